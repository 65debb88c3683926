/*
 * Gives ContactListFragment the friends tab's data. loadContacts reads the stored friends of a
 * role for a keyword from ContactManager. refresh queues a NetSceneRoleFriend for the current
 * role, and its callback only reports that the refresh is over.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Handler;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.NetSceneRoleFriend;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The friends tab: the current role's friends whose name holds the keyword. Pull to refresh
 * fetches them again.
 */
public class FriendContactFragment extends ContactListFragment {

    /**
     * setup is given the handler and the starting keyword. Tabs are built through this method, not
     * through a constructor with arguments.
     */
    static FriendContactFragment newInstance(final Handler handler, final String keyword) {
        FriendContactFragment fragment = new FriendContactFragment();
        fragment.setup(handler, keyword);
        return fragment;
    }

    @Override
    List<Contact> loadContacts(Role role, String keyword) {
        return ContactManager.getInstance().getFriendsByRole(role, keyword);
    }

    @Override
    int getEmptyText() {
        return R.string.contact_friend_empty;
    }

    @Override
    public void refresh() {
        Role role = AccountMgr.getInstance().getCurrentRole();
        // With no current role there is nothing to fetch, so refreshDone is called at once instead
        // of leaving the spinner to RefreshListener's timeout.
        if (role == null) {
            refreshDone();
            return;
        }
        NetSceneRoleFriend scene = new NetSceneRoleFriend(role.f_roleId, role.f_openId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object userData) {
                // Called whatever errType and errCode say, so a failed fetch ends the refresh the
                // same way as a good one.
                refreshDone();
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
