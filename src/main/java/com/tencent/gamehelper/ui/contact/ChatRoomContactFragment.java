/*
 * newInstance passes the shared handler and the current keyword to setup. ContactListFragment
 * calls loadContacts on every reload with the trimmed keyword.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Handler;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat rooms tab: the chat rooms (relation type 3) of the current role whose name holds the
 * keyword.
 */
public class ChatRoomContactFragment extends ContactListFragment {

    static ChatRoomContactFragment newInstance(final Handler handler, final String keyword) {
        ChatRoomContactFragment fragment = new ChatRoomContactFragment();
        fragment.setup(handler, keyword);
        return fragment;
    }

    @Override
    List<Contact> loadContacts(Role role, String keyword) {
        List<Contact> rooms = new ArrayList<Contact>();
        for (Contact room : ContactManager.getInstance().getGroupByRoleAndType(role, 3)) {
            // The match ignores case, so "ab" finds "AB Room". An empty keyword matches every
            // named room, and a room without a name is always left out.
            if (room.f_roleName != null && room.f_roleName.toLowerCase().contains(keyword.toLowerCase())) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    @Override
    int getEmptyText() {
        return R.string.contact_chat_room_empty;
    }
}
