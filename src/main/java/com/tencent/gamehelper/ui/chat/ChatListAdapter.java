/*
 * Turns the fragment's messageHelper messages into ChatMessageItem rows. It reads the helper's
 * list on every call instead of copying it, so a change shows only after notifyDataSetChanged. The
 * setters supply what each row needs: the relation decides whether names show, and the role and
 * contact decide whether the room is administered. The self contact, contact id and friendship
 * pick the pictures in a platform chat.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.nfsol.R;

/**
 * The message list of a chat: a ChatMessageItem for each message of the chat's helper. A group's
 * messages show their senders' names; in a room that the user's role administers, another's
 * message can be reported to put its sender out.
 */
public class ChatListAdapter extends BaseAdapter {
    private final BaseChatFragment fragment;
    private AppContact mySelfContact;
    private long contactId;
    private AppFriendShip friendShip;
    private Role role;
    private Contact contact;
    private RoleFriendShip ship;

    public ChatListAdapter(BaseChatFragment fragment) {
        this.fragment = fragment;
    }

    public void setMySelfContact(AppContact mySelfContact) {
        this.mySelfContact = mySelfContact;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setFriendShip(AppFriendShip friendShip) {
        this.friendShip = friendShip;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setShip(RoleFriendShip ship) {
        this.ship = ship;
    }

    @Override
    public int getCount() {
        // There are no rows until the fragment has a helper. getItem assumes a helper exists and
        // that the position is in range.
        return fragment.messageHelper == null ? 0 : fragment.messageHelper.getMessages().size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.messageHelper.getMessages().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a ChatMessageItem; otherwise the layout is
        // inflated, and its root must be a ChatMessageItem or the cast throws.
        ChatMessageItem item = convertView instanceof ChatMessageItem ? (ChatMessageItem) convertView
                : (ChatMessageItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false);
        // Same group rule as ChatHelper.isGroup: any relation type except 0, 4 and 5.
        boolean group = ship != null && ship.f_type != 0 && ship.f_type != 4 && ship.f_type != 5;
        // The contact is passed as the room only when a role is set and the contact's admin flag
        // is 1; null turns the report long-press off.
        Contact adminRoom = role != null && contact != null && contact.f_belongToAdmin == 1 ? contact : null;
        ChatMessage message = (ChatMessage) getItem(position);
        item.bind(fragment, position, message, group, adminRoom, avatarOf(message));
        return item;
    }

    /** The sender's picture: the user's own (role or platform user), or the other side's. */
    private String avatarOf(ChatMessage message) {
        // For f_msgType 1 the sender is a platform user, matched by user id as in ChatMessage.
        if (message.msgInfo.f_msgType == 1) {
            if (message.isSelf) {
                return mySelfContact == null ? null : mySelfContact.f_avatar;
            }
            // The other user is looked up by the friendship's user id when a friendship is set,
            // and otherwise by contactId. An unknown user gives a null picture.
            AppContact other = AppContactManager.getInstance().getAppContact(friendShip != null ? friendShip.f_userId : contactId);
            return other == null ? null : other.f_avatar;
        }
        // In a role chat, the user's own message shows the current role's icon. The icon stored in
        // the message is used when no role is set or the message is someone else's.
        return message.isSelf && role != null ? role.f_roleIcon : message.msgInfo.f_fromRoleIcon;
    }
}
