/*
 * Keeps the contact, role and relation of a chat between one of the user's roles and another role
 * or a group. It answers the base class's overridden methods from them: belongs filters messages
 * for this chat, query reads stored ones by relation, selfKey marks the user's own messages and
 * isPhotoAllowed gates pictures. The send methods build a MsgInfo through newMsg and pass it to
 * the base send. Every path reads the three fields, so they must be set, normally by loadMessages,
 * before anything else is called.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;

import org.json.JSONObject;

import java.util.List;

/**
 * The messages of a chat between one of the user's roles and a role or group (a group, a private
 * game chat, a live-video room): loading, sending and the bubble style.
 */
public class ChatHelper extends BaseChatHelper {
    /**
     * While contact or role is null, belongs matches nothing and selfKey returns 0.
     */
    private Contact contact;
    private Role role;
    private RoleFriendShip ship;
    private boolean bubbleStyle = true;

    public ChatHelper(BaseChatFragment fragment) {
        super(fragment);
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Role getChatRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public RoleFriendShip getChatShip() {
        return ship;
    }

    public void setShip(RoleFriendShip ship) {
        this.ship = ship;
    }

    public boolean isBubbleStyle() {
        return bubbleStyle;
    }

    public void setBubbleStyle(boolean bubbleStyle) {
        this.bubbleStyle = bubbleStyle;
    }

    /**
     * A relation counts as a group unless its f_type is 0, 4 or 5, and a null relation never does.
     * This decides whether messages are matched and addressed by group id or by role id.
     */
    private boolean isGroup() {
        return ship != null && ship.f_type != 0 && ship.f_type != 4 && ship.f_type != 5;
    }

    @Override
    boolean belongs(MsgInfo info) {
        if (contact == null || role == null) {
            return false;
        }
        // In a group, the contact's role id serves as the group id.
        if (isGroup()) {
            return info.f_groupId == contact.f_roleId;
        }
        // A private chat accepts only type-0 messages outside any group that pass between the two
        // roles in either direction. For example, with role 10 and contact 20, messages 10→20 and
        // 20→10 match but 10→30 does not.
        return info.f_groupId == 0 && info.f_msgType == 0
                && ((info.f_fromRoleId == role.f_roleId && info.f_toRoleId == contact.f_roleId)
                || (info.f_fromRoleId == contact.f_roleId && info.f_toRoleId == role.f_roleId));
    }

    @Override
    List<MsgInfo> query(int count, int offset) {
        return ChatMsgHelper.getMsgListByShip(ship, count, offset);
    }

    @Override
    long selfKey() {
        // With no role the key is 0, and ChatMessage then counts only f_from 2 as the user's own.
        return role == null ? 0 : role.f_roleId;
    }

    /** A photo may be sent unless the room forbids it (a negative photo interval) to all but its admins. */
    @Override
    boolean isPhotoAllowed() {
        // For example, a photo interval of -1 for a non-admin returns false. An interval of 0, or
        // an admin flag of 1, allows the photo, and so does a null contact.
        return contact == null || contact.f_photoDuration >= 0 || contact.f_belongToAdmin == 1;
    }

    /**
     * The chat is stored before loading so that query, belongs and selfKey, which read these
     * fields, answer for this chat.
     */
    public void loadMessages(ConnectCallback callback, RoleFriendShip ship, Role role, Contact contact, int count) {
        this.ship = ship;
        this.role = role;
        this.contact = contact;
        load(callback, count);
    }

    /** No position of the other role is kept on this device, so its distance is told as unknown. */
    public void openDistance(BaseActivity activity, Role self, Role chatRole, Contact contact, boolean fromPush) {
        activity.showToast("暂无" + (contact == null ? "对方" : contact.f_roleName) + "的位置信息");
    }

    /** A new message from the role to the chat. */
    private MsgInfo newMsg() {
        // Requires role and contact to be set; a null one throws a NullPointerException below.
        MsgInfo info = new MsgInfo();
        info.f_msgType = 0;
        info.f_gameId = role.f_gameId;
        info.f_fromRoleId = role.f_roleId;
        MsgInfo.initRoleInfoByRole(info, role);
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // The platform user id is added only when the account holds non-empty text. Long.parseLong
        // throws NumberFormatException if that text is not a number.
        if (account != null && account.userId != null && account.userId.length() > 0) {
            info.f_fromUserId = Long.parseLong(account.userId);
        }
        // A group message carries the group id and no receiver, while a private one names the
        // receiving role.
        if (isGroup()) {
            info.f_groupId = contact.f_roleId;
        } else {
            info.f_toRoleId = contact.f_roleId;
        }
        return info;
    }

    /** The typed text (with its mentioned role ids), or null when it is blank. */
    public OutgoingMessage createTextMessage(String text, List uids, int msgType) {
        return newTextMessage(newMsg(), text, uids, msgType);
    }

    public void sendMessage(OutgoingMessage message, RoleFriendShip ship, Role role, Contact contact) {
        send(message.msgInfo, message.contentType);
    }

    public void resendMessage(ChatMessageItem item, int contentType, RoleFriendShip ship, Role role, Contact contact) {
        resend(item, contentType);
    }

    /** A lucky package paid under orderId; pkgMsg is the package's JSON (packet, message, receiverType) or its message. */
    public void sendPkgMessage(String orderId, String pkgMsg, RoleFriendShip ship, Role role, Contact contact) {
        JSONObject data;
        try {
            // Text that is not a JSON object is taken as the package's message itself; for
            // example, hi becomes {"message":"hi"}.
            data = new JSONObject(pkgMsg);
        } catch (Exception e) {
            data = new JSONObject();
            try {
                data.put("message", pkgMsg);
            } catch (Exception ignored) {
                // a string always goes into a JSON object
            }
        }
        MsgInfo info = newMsg();
        info.f_type = ChatMessage.TYPE_PKG;
        try {
            // The order id goes under moneyId and replaces any moneyId already in the given JSON.
            data.put("moneyId", orderId);
        } catch (Exception ignored) {
            // a string always goes into a JSON object
        }
        info.f_data = data.toString();
        // optString yields empty text for a missing key, so a package without a message gets the
        // tag alone.
        info.f_content = "[红包]" + data.optString("message");
        send(info, ChatMessage.TYPE_PKG);
    }

    public void sendPhoto(String path, RoleFriendShip ship, Role role, Contact contact) {
        MsgInfo info = newMsg();
        info.f_type = ChatMessage.TYPE_IMAGE;
        info.f_content = path;
        send(info, ChatMessage.TYPE_IMAGE);
    }
}
