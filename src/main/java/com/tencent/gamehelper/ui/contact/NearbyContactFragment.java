/*
 * Reads the nearby list from preferences rather than the network. A JSON array of role ids is kept
 * under a key built from KEY_NEARBY_ROLES, the user id and the game id, and loadContacts turns
 * each id into a stored Contact. refresh queues the same scene for the current game and ends the
 * refresh when the scene returns, whatever the outcome.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Handler;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneGameRoles;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby tab: the roles of the current game's players near the user (as NetSceneGameRoles last
 * stored them, nearest first) whose name holds the keyword. Pull to refresh fetches them again.
 */
public class NearbyContactFragment extends ContactListFragment {

    static NearbyContactFragment newInstance(final Handler handler, final String keyword) {
        NearbyContactFragment fragment = new NearbyContactFragment();
        fragment.setup(handler, keyword);
        return fragment;
    }

    @Override
    List<Contact> loadContacts(Role role, String keyword) {
        List<Contact> roles = new ArrayList<Contact>();
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Without an account or a current game the key can't be built, so the list is empty.
        if (account == null || game == null) {
            return roles;
        }
        try {
            // The key is the prefix, then the user id, an underscore and the game id, so each user
            // keeps a separate list for each game.
            JSONArray ids = new JSONArray(AppPrefs.getInstance().getString(
                    NetSceneGameRoles.KEY_NEARBY_ROLES + account.userId + "_" + game.f_gameId));
            for (int i = 0; i < ids.length(); i++) {
                // Ids whose contact isn't stored, or whose name is null, are dropped; the rest
                // keep the array's order.
                Contact contact = ContactManager.getInstance().getContact(ids.getLong(i));
                if (contact != null && contact.f_roleName != null
                        && contact.f_roleName.toLowerCase().contains(keyword.toLowerCase())) {
                    roles.add(contact);
                }
            }
        } catch (Exception e) {
            // none stored yet
        }
        // A failure part way through the array still returns the contacts gathered before it;
        // nothing stored at all gives an empty list.
        return roles;
    }

    @Override
    int getEmptyText() {
        return R.string.contact_nearby_empty;
    }

    @Override
    public void refresh() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        if (game == null) {
            refreshDone();
            return;
        }
        NetSceneGameRoles scene = new NetSceneGameRoles(game.f_gameId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object userData) {
                // Called for success and failure alike, so the refresh ends either way.
                refreshDone();
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
