/*
 * Fits BaseChatHelper to chats between app users, where messages have message type 1 and are
 * matched by user ids rather than role ids. The base class drives loading and sending and calls
 * back into belongs, query and selfKey, which all read the contact. So loadMessages, or
 * setContact, must run before any load or send. Every new message starts from newMsg, which fills
 * the sender from the signed-in user's own contact.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;

import java.util.List;

/**
 * The messages of a platform chat between the signed-in user and another user: loading and
 * sending.
 */
public class ChatPresenter extends BaseChatHelper {
    /**
     * The other user; while it is null, belongs rejects every message.
     */
    private AppContact contact;
    private AppFriendShip friendShip;

    public ChatPresenter(BaseChatFragment fragment) {
        super(fragment);
    }

    public AppContact getContact() {
        return contact;
    }

    public void setContact(AppContact contact) {
        this.contact = contact;
    }

    public AppFriendShip getFriendShip() {
        return friendShip;
    }

    public void setFriendShip(AppFriendShip friendShip) {
        this.friendShip = friendShip;
    }

    public AppContact getSelfContact() {
        return AppContactManager.getInstance().getMySelfContact();
    }

    @Override
    boolean belongs(MsgInfo info) {
        long self = selfKey();
        // Accepts only non-group type-1 messages going either way between the two user ids.
        return contact != null && info.f_groupId == 0 && info.f_msgType == 1
                && ((info.f_fromUserId == self && info.f_toUserId == contact.f_userId)
                || (info.f_fromUserId == contact.f_userId && info.f_toUserId == self));
    }

    @Override
    List<MsgInfo> query(int count, int offset) {
        String self = String.valueOf(selfKey()), other = String.valueOf(contact.f_userId);
        // The same filter as belongs, in SQL; the bound values are the pair, then the pair
        // reversed, and the limit reads offset, then count.
        return MsgStorage.getInstance().getSelectItemList(
                "f_groupId = 0 AND f_msgType = 1 AND ((f_fromUserId = ? AND f_toUserId = ?) OR (f_fromUserId = ? AND f_toUserId = ?))",
                new String[]{self, other, other, self}, "f_createTime DESC", offset + "," + count);
    }

    @Override
    long selfKey() {
        AppContact self = getSelfContact();
        // 0 when no own contact is known.
        return self == null ? 0 : self.f_userId;
    }

    public void loadMessages(ConnectCallback callback, AppContact self, AppFriendShip friendShip, AppContact contact) {
        // Both are stored before load, whose query and belongs read the contact.
        this.friendShip = friendShip;
        this.contact = contact;
        load(callback, PAGE_SIZE);
    }

    /** No position of the other user is kept on this device, so the distance is told as unknown. */
    public void openDistance(BaseActivity activity, AppContact self, AppFriendShip friendShip, AppContact contact, boolean fromPush) {
        activity.showToast("暂无" + (contact == null ? "对方" : contact.f_nickname) + "的位置信息");
    }

    /** A new message from the user to the other user. */
    private MsgInfo newMsg() {
        MsgInfo info = new MsgInfo();
        info.f_msgType = 1;
        info.f_fromUserId = selfKey();
        info.f_toUserId = contact.f_userId;
        AppContact self = getSelfContact();
        if (self != null) {
            MsgInfo.initAppInfoByAppContact(info, self);
        }
        return info;
    }

    /** The typed text (with its emojis), or null when it is blank. */
    public OutgoingMessage createTextMessage(String text, List emojis, int contentType) {
        return newTextMessage(newMsg(), text, emojis, contentType);
    }

    public void sendMessage(ChatMessage message) {
        // An OutgoingMessage keeps its own content type; any other ChatMessage is sent with type
        // 1.
        send(message.msgInfo, message instanceof OutgoingMessage ? ((OutgoingMessage) message).contentType : 1);
    }

    public void resendMessage(ChatMessageItem item, int contentType, AppContact self, AppFriendShip friendShip, AppContact contact) {
        resend(item, contentType);
    }

    public void sendImage(String path) {
        MsgInfo info = newMsg();
        // The content holds the local file path, and f_type and the send content type are both
        // TYPE_IMAGE.
        info.f_type = ChatMessage.TYPE_IMAGE;
        info.f_content = path;
        send(info, ChatMessage.TYPE_IMAGE);
    }
}
