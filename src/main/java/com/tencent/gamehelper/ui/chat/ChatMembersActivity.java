/*
 * Lists the members of the group of the relation passed in the intent. For the full list it shows
 * the stored members at once, then queues a GroupMemberScene and reads storage again when that
 * ends, whatever the result. For the active list it fills members from the response's data.list. A
 * kick goes through a confirm dialog, a KickOutBtGroupNetScene, deletion of the stored membership
 * and another read of storage. Every change to members happens on the UI thread, followed by
 * notifyDataSetChanged.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.ActiveMembersScene;
import com.tencent.gamehelper.netscene.GroupMemberScene;
import com.tencent.gamehelper.netscene.KickOutBtGroupNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.GroupMemberShipStorage;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the group of the relation CHAT_ROLE_FRIEND_SHIP: all of them (CHAT_MEMBER_TYPE 0,
 * from storage, then as the server has them) or the active ones (1). The owner of a team-up group
 * can put a member out of it.
 */
public class ChatMembersActivity extends BaseActivity {
    /**
     * Read from the intent and used in onCreate without a null check, so the CHAT_ROLE_FRIEND_SHIP
     * extra is required.
     */
    private RoleFriendShip ship;
    /**
     * MemberAdapter's rows, changed only on the UI thread.
     */
    private final List<Contact> members = new ArrayList<Contact>();
    private MemberAdapter adapter;
    /**
     * Computed once in onCreate; MemberAdapter offers the kick button only when it is true.
     */
    private boolean canKick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_members);
        ship = (RoleFriendShip) getIntent().getSerializableExtra("CHAT_ROLE_FRIEND_SHIP");
        // A missing type means 0, and any value other than 1 gets the full list.
        int type = getIntent().getIntExtra("CHAT_MEMBER_TYPE", 0);
        setTitle(getString(type == 1 ? R.string.chat_active_members : R.string.chat_members));
        // The group's contact is looked up by ship.f_roleId, the same id used to query its
        // members.
        Contact group = ContactManager.getInstance().getContact(ship.f_roleId);
        // Kicking needs all of the following: the full list, a team-up group, a stored group
        // contact, and the user's role as the group's owner. For example, owner 7 with
        // f_belongToRoleId 7 allows it, while owner 8 does not.
        canKick = type == 0 && RoleFriendShip.isOpenBlackGroup(ship) && group != null && group.f_owner == ship.f_belongToRoleId;
        ListView list = (ListView) findViewById(R.id.chat_members_list);
        // The empty view shows while members is empty, including before the first load ends.
        list.setEmptyView(findViewById(R.id.chat_members_empty));
        adapter = new MemberAdapter();
        list.setAdapter(adapter);
        if (type == 1) {
            loadActiveMembers();
        } else {
            showStoredMembers();
            GroupMemberScene scene = new GroupMemberScene(ship.f_roleId, ship.f_belongToRoleId, false);
            scene.setCallback(new NetSceneCallback() {
                @Override
                public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
                    // The network callback hands the refresh to the UI thread. The result is not
                    // checked, so a failed request shows storage as it stands.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showStoredMembers();
                        }
                    });
                }
            });
            NetSceneQueue.getInstance().enqueue(scene);
        }
    }

    /**
     * The whole list is replaced from storage, so repeated calls do not duplicate rows.
     */
    private void showStoredMembers() {
        members.clear();
        members.addAll(GroupMemberShipManager.getInstance().getGroupMemberByGroup(ship.f_roleId));
        adapter.notifyDataSetChanged();
    }

    private void loadActiveMembers() {
        ActiveMembersScene scene = new ActiveMembersScene(ship, 1, 1);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, final String msg, JSONObject root, Object userData) {
                // A missing root, data or list all lead to a toast of msg instead of new rows.
                JSONObject data = root == null ? null : root.optJSONObject("data");
                final JSONArray list = data == null ? null : data.optJSONArray("list");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null) {
                            showToast(msg);
                            return;
                        }
                        // Parsed members are appended to what members already holds.
                        for (int i = 0; i < list.length(); i++) {
                            members.add(Contact.parseContact(list.optJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    private void confirmKick(final Contact member) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle("移出房间");
        dialog.setContent("将" + member.f_roleName + "移出房间？");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                kick(member);
            }
        });
        dialog.show(getSupportFragmentManager(), "kick_member");
    }

    private void kick(final Contact member) {
        // With no current game, game id 0 is sent.
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        KickOutBtGroupNetScene scene = new KickOutBtGroupNetScene(game == null ? 0 : game.f_gameId, ship.f_roleId,
                ship.f_belongToRoleId, member.f_roleId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, final String msg, JSONObject root, Object userData) {
                // Only on success is the membership deleted from storage, keyed by the member's
                // role and the group id. The next showStoredMembers therefore leaves that member
                // out.
                if (result == 0 && returnCode == 0) {
                    GroupMemberShip membership = new GroupMemberShip();
                    membership.f_roleId = member.f_roleId;
                    membership.f_belongToGroupId = ship.f_roleId;
                    GroupMemberShipStorage.getInstance().del(membership);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same success test chooses between re-reading storage and showing the
                        // server's message.
                        if (result == 0 && returnCode == 0) {
                            showStoredMembers();
                        } else {
                            showToast(msg);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /**
     * Binds rows of members onto recycled views. The kick listener is replaced on each bind, so it
     * always targets the member the row currently shows.
     */
    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatMembersActivity.this).inflate(R.layout.chat_member_item, parent, false);
            }
            final Contact member = members.get(position);
            ((TextView) convertView.findViewById(R.id.chat_member_name)).setText(member.f_roleName);
            View kick = convertView.findViewById(R.id.chat_member_kick);
            // The user's own role is never offered for removal, even to the owner.
            kick.setVisibility(canKick && member.f_roleId != ship.f_belongToRoleId ? View.VISIBLE : View.GONE);
            kick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmKick(member);
                }
            });
            return convertView;
        }
    }
}
