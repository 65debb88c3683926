/*
 * Bottom sheet with two active actions for the chat role carried in the arguments bundle: view the
 * battle group chat and invite to it. The third action is hidden. If the role already has a battle
 * group, the actions open the group chat or send an invite. Otherwise they open
 * OpenBlackSettingActivity with KEY_ENTER 0 or 1. An invite rejected with code -30409 offers to
 * make the battle record public through openBattle(), which then sends the invite again. context
 * serves strings, activity launches and the progress indicator; activity serves the fragment
 * dialog and UI-thread posting.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BattleOpenScene;
import com.tencent.gamehelper.netscene.InviteBtFriendNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * @功能：战绩弹框
 */
public class BattleDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be an Activity for the view-group action, which casts it.
     */
    private Context context;
    private Bundle arguments;
    /**
     * May be null, in which case the offer to make the record public is never shown.
     */
    private Activity activity;

    public BattleDialog(Context context, Activity activity) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.activity = activity;
        setContentView(R.layout.dialog_open_black);

        setupViews();
        // The label comes from the current account role, while the click handlers look up the role
        // from the arguments; both test f_battleGroupId > 0.
        updateInviteButtonText();
    }

    private void setupViews() {
        findViewById(R.id.tv_function1).setOnClickListener(this);
        findViewById(R.id.tv_function2).setOnClickListener(this);
        findViewById(R.id.tv_function3).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_function2).setVisibility(View.GONE);
        if(getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Anchors the dialog to the bottom at full screen width.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
        }
    }

    private void updateInviteButtonText() {
        Role role = AccountMgr.getInstance().getCurrentRole();
        TextView inviteTxt = (TextView) findViewById(R.id.tv_function3);
        if(role != null && role.f_battleGroupId > 0) {
            inviteTxt.setText(context.getString(R.string.battle_send_invite));
        }else {
            inviteTxt.setText(context.getString(R.string.battle_create_room));
        }
    }

    /**
     * Must be set before any tap; the click handlers read it then, not here.
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_function1:
                // Without arguments the method returns before dismiss(), so the dialog stays open.
                if(null != arguments) {
                    long roleId = arguments.getLong("KEY_CHAT_ROLE_PRIMARY_KEY");
                    Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
                    // If no role matches the key, nothing opens, but the dialog is still
                    // dismissed.
                    if(role != null) {
                        if(role.f_battleGroupId > 0) {
                            OpenBlackChatFragment.open((Activity) context, roleId, role.f_battleGroupId, null, null, 0, 0L);
                        }else {
                            Intent intent = new Intent(context, OpenBlackSettingActivity.class);
                            intent.putExtra("KEY_ENTER", 0);
                            if(arguments != null) {
                                intent.putExtra("KEY_DIALOG_ARGUMENTS", arguments);
                            }
                            context.startActivity(intent);
                        }
                    }
                } else {
                    return;
                }
                break;
            case R.id.tv_function3:
                if(null != arguments) {
                    long roleId = arguments.getLong("KEY_CHAT_ROLE_PRIMARY_KEY");
                    Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
                    if(role != null) {
                        if(role.f_battleGroupId > 0) {
                            sendBattleInvite(role);
                        }else {
                            Intent intent = new Intent(context, OpenBlackSettingActivity.class);
                            intent.putExtra("KEY_ENTER", 1);
                            if(arguments != null) {
                                intent.putExtra("KEY_DIALOG_ARGUMENTS", arguments);
                            }
                            context.startActivity(intent);
                        }
                    }
                }else {
                    return;
                }

                break;
        }
        // Reached by the cancel button, by any other view, and after either action has been
        // handled.
        dismiss();
    }

    /**
     * 发送战报组队邀请
     *
     * @param role
     */
    private void sendBattleInvite(Role role) {
        if (arguments == null || role == null) {
            return;
        }
        InviteBtFriendNetScene scene = null;
        // The invite type picks the constructor. Friend chats pass receiver, role, friend and
        // contact ids; group chats pass role and contact ids. Any other value, -1 included, sends
        // no request and shows no progress.
        if (arguments.getInt(InviteBtFriendNetScene.inviteSceneKey, -1) == InviteBtFriendNetScene.TYPE_FRIEND) {
            scene = new InviteBtFriendNetScene(role.f_battleGroupId, arguments.getLong("KEY_CHAT_RECEIVED_USER_ID"),
                    arguments.getLong("KEY_CHAT_ROLE_PRIMARY_KEY"), arguments.getLong("KEY_CHAT_FRIEND_USER_ID"),
                    arguments.getLong("KEY_CHAT_CONTACT_PRIMARY_KEY"));
        } else if (arguments.getInt(InviteBtFriendNetScene.inviteSceneKey, -1) == InviteBtFriendNetScene.TYPE_GROUP) {
            scene = new InviteBtFriendNetScene(role.f_battleGroupId, arguments.getLong("KEY_CHAT_ROLE_PRIMARY_KEY"), arguments.getLong("KEY_CHAT_CONTACT_PRIMARY_KEY"));
        }
        // The progress indicator is shown only when context is a BaseActivity; the callback hides
        // it under the same test.
        if (scene != null) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showProgress(context.getString(R.string.battle_inviting));
            }
            scene.setCallback(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responses, Object userData) {
                    if ((context instanceof BaseActivity)) {
                        ((BaseActivity) context).hideProgress();
                    }
                    if (errType == 0 && errCode == 0) {
                        TGTToast.showToast(context.getString(R.string.battle_send_success));
                    } else {
                        // This code alone leads to the offer to publish the record; other errors
                        // show their message, and a null message prints as "null".
                        if(errCode == -30409) {
                            showInviteFailDialog(errMsg);
                        }else {
                            TGTToast.showToast("" + errMsg);
                        }
                    }
                }
            });
            NetSceneQueue.getInstance().enqueue(scene);
        }
    }

    /**
     * 显示公开战绩后继续邀请的弹框
     *
     * @param errMsg
     */
    private void showInviteFailDialog(String errMsg) {
        // The fragment dialog needs a FragmentActivity's fragment manager; any other activity gets
        // no prompt.
        if(activity == null || !(activity instanceof FragmentActivity)) {
            return;
        }
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle("邀请失败");
        dialog.setContent(errMsg);
        dialog.setConfirmText("公开战绩继续邀请");
        dialog.setCancelText("取消邀请");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is dismissed before the publish request starts.
                dialog.dismiss();
                openBattle();
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(((FragmentActivity)activity).getSupportFragmentManager(), "showInviteFailDialog");
    }

    /**
     * 公开战绩
     */
    private void openBattle() {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在公开战绩...");
        loadingDialog.show();
        // Not null here, because this path is reached only through sendBattleInvite, which returns
        // early on null arguments.
        final long roleId = arguments.getLong("KEY_CHAT_ROLE_PRIMARY_KEY");
        final Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // The game id is 0 when there is no current game.
        BattleOpenScene openScene = new BattleOpenScene(roleId, game != null ? game.f_gameId : 0, 0, 1);
        openScene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject responses, Object userData) {
                // activity is known to be non-null, since showInviteFailDialog returned early
                // otherwise.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if(errType == 0 && errCode == 0) {
                            // Uses the role fetched before the request; the re-sent invite goes
                            // through the same callback, so it can fail again.
                            if(role != null && role.f_battleGroupId > 0) {
                                sendBattleInvite(role);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("FROM_OTHERS", true);
                            bundle.putBoolean("IS_MATCH_HIDDEN", false);
                            bundle.putLong("ROLE_ID", roleId);
                            // Posted on every successful publish, with ROLE_ID set to the chat
                            // role key.
                            EventCenter.getInstance().postEvent(EventId.ON_MATCH_VISIBLE_CHANGE, bundle);
                        }else {
                            TGTToast.showToast("" + errMsg);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(openScene);
    }
}
