/*
 * A row view that its adapter reuses. bind resets every view and listener from one ChatMessage
 * each time, so nothing from an earlier message lingers. The user's own messages sit on the right
 * with the picture after them, and others sit on the left with the picture first. A package opens
 * PkgLuckyActivity with its data, and a long press in an administered room asks to put the sender
 * out through KickOutUserNetScene. A tap on a failed state passes this row to the fragment's
 * resendMessage.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.KickOutUserNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.chat.pkg.PkgLuckyActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * One message of a chat list: the sender's picture and name, the text or picture (a lucky package
 * opens PkgLuckyActivity), and for the user's own messages their state (a failed one is sent again
 * on a tap).
 */
public class ChatMessageItem extends LinearLayout {
    /**
     * The message last bound, so callers can ask which message this row shows.
     */
    private ChatMessage message;

    public ChatMessageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessage getMessage() {
        return message;
    }

    void bind(final BaseChatFragment fragment, final int position, final ChatMessage message, boolean showName,
              final Contact adminRoom, String avatar) {
        this.message = message;
        final MsgInfo info = message.msgInfo;
        LinearLayout row = (LinearLayout) findViewById(R.id.chat_item_row);
        TextView name = (TextView) findViewById(R.id.chat_item_name);
        TextView content = (TextView) findViewById(R.id.chat_item_content);
        ImageView image = (ImageView) findViewById(R.id.chat_item_image);
        ImageView avatarView = (ImageView) findViewById(R.id.chat_item_avatar);
        TextView state = (TextView) findViewById(R.id.chat_item_state);

        setGravity(message.isSelf ? Gravity.RIGHT : Gravity.LEFT);
        // The picture is removed and added back at the end or the start, since a reused row may
        // have it on either side.
        row.removeView(avatarView);
        row.addView(avatarView, message.isSelf ? row.getChildCount() : 0);
        ImageLoader.getInstance().displayImage(avatar, avatarView);
        // Names show only when asked for and never on own messages. The role name is used unless
        // it is empty, in which case the user name is.
        name.setVisibility(showName && !message.isSelf ? VISIBLE : GONE);
        name.setText(TextUtils.isEmpty(info.f_fromRoleName) ? info.f_fromUserName : info.f_fromRoleName);
        content.setText(message.getContent());
        // Style 0 draws the bubble for the sender's side, and any other style clears the
        // background with resource 0.
        content.setBackgroundResource(message.displayStyle == 0 ? (message.isSelf ? R.drawable.chat_bubble_self
                : R.drawable.chat_bubble_other) : 0);

        boolean picture = info.f_type == ChatMessage.TYPE_IMAGE;
        image.setVisibility(picture ? VISIBLE : GONE);
        content.setVisibility(picture ? GONE : VISIBLE);
        if (picture) {
            String path = info.f_content == null ? "" : info.f_content;
            ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path, image);
        }

        // Listeners are set or cleared on every bind, so a reused row drops those of its previous
        // message.
        content.setOnClickListener(info.f_type != ChatMessage.TYPE_PKG ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), PkgLuckyActivity.class).putExtra("PKG_MSG_JSON", info.f_data));
            }
        });
        // A long press opens the kick-out dialog only in an administered room and only on someone
        // else's message. Returning true marks the long press as handled.
        content.setOnLongClickListener(adminRoom == null || message.isSelf ? null : new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmKickOut(fragment, adminRoom, info);
                return true;
            }
        });

        // Status 0 hides the state. Any status other than sending or failed reads as sent, and
        // only a failed one takes a tap.
        state.setVisibility(message.isSelf && info.f_status != 0 ? VISIBLE : GONE);
        state.setText(info.f_status == ChatMessage.STATUS_SENDING ? "发送中" : info.f_status == ChatMessage.STATUS_FAILED
                ? "发送失败，点击重发" : "已发送");
        state.setOnClickListener(info.f_status != ChatMessage.STATUS_FAILED ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment gets the position, this row and the content type to send again.
                fragment.resendMessage(position, ChatMessageItem.this, info.f_type);
            }
        });
    }

    /** The room's administrator puts the sender of a message out of the room, for that message. */
    private void confirmKickOut(final BaseChatFragment fragment, final Contact room, final MsgInfo info) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle("请出房间");
        dialog.setContent("因【发言违规】将" + info.f_fromRoleName + "请出房间？");
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The request carries the sender's role, the message's server id, the room, the
                // reported text and emoji links, and a fixed reason.
                KickOutUserNetScene scene = new KickOutUserNetScene(info.f_fromRoleId, info.f_svrId, room.f_roleId, "1",
                        "发言违规", info.f_content, info.f_emojiLinks);
                scene.setCallback(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
                        // The success text shows on a zero result and return code; otherwise the
                        // server's message is shown.
                        TGTToast.showToast(result == 0 && returnCode == 0 ? "已请出房间" : msg);
                    }
                });
                NetSceneQueue.getInstance().enqueue(scene);
            }
        });
        dialog.show(fragment.getFragmentManager(), "kick_out_user");
    }
}
