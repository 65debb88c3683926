/*
 * Serves three modes chosen by intent extras in onCreate. With neither REQUEST_ADD_MEMBER nor a
 * chosen role id, it only lists the current role's groups by name. Otherwise it shows the current
 * role's friends as a multiple-choice list, leaves out those already in the target group and
 * checks the chosen friend first. invite joins the checked role ids and runs two network scenes in
 * sequence: InviteGroupMemberScene, then GroupMemberScene for the group in the reply, after which
 * the activity finishes with RESULT_OK.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.GroupMemberScene;
import com.tencent.gamehelper.netscene.InviteGroupMemberScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chats of the current role (opened with no extras from the contacts' group tab): their
 * names, or a line that there is none. Opened to bring friends of the current role into a group
 * chat: into the group KEY_CHATTING_FRINED_ROLE_ID (REQUEST_ADD_MEMBER, its members left out), or
 * into a new group of the role's with the app friend's role REQUEST_INVOKE_GROUP_WITH_APP_FRIEND
 * (chosen at first); the group is stored and RESULT_OK goes back.
 */
public class InvokeGroupChatActivity extends BaseActivity {
    /**
     * Row i of the list is friend i here, which invite relies on to map checked positions to role
     * ids.
     */
    private final List<Contact> friends = new ArrayList<Contact>();
    private ListView list;
    private Role role;
    /**
     * 0 means a new group is made; any other value is the group that members are added to.
     */
    private long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean addMember = getIntent().getBooleanExtra("REQUEST_ADD_MEMBER", false);
        // The group id is read only in add-member mode; otherwise it stays 0.
        groupId = addMember ? getIntent().getLongExtra("KEY_CHATTING_FRINED_ROLE_ID", 0) : 0;
        long chosen = getIntent().getLongExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", 0);
        // With neither mode asked for, only the group list is built: no friend list and no confirm
        // button.
        if (!addMember && chosen == 0) {
            showGroupChats();
            return;
        }
        setContentView(R.layout.activity_invoke_group_chat);
        setTitle(getString(addMember ? R.string.group_add_member : R.string.group_invoke));
        role = AccountMgr.getInstance().getCurrentRole();
        List<String> names = new ArrayList<String>();
        // With no current role the friend list is empty, and invite then refuses.
        for (Contact friend : role == null ? new ArrayList<Contact>() : ContactManager.getInstance().getFriendsByRole(role)) {
            // In add-member mode friends already in the group are left out; in new-group mode
            // every friend stays.
            if (groupId == 0 || !ContactManager.getInstance().isContactInGroup(groupId, friend.f_roleId)) {
                friends.add(friend);
                names.add(friend.f_roleName);
            }
        }
        list = (ListView) findViewById(R.id.invoke_friend_list);
        list.setEmptyView(findViewById(R.id.invoke_friend_empty));
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < friends.size(); i++) {
            // Only the row whose role id equals chosen starts checked.
            list.setItemChecked(i, friends.get(i).f_roleId == chosen);
        }
        findViewById(R.id.invoke_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
    }

    private void showGroupChats() {
        setTitle(getString(R.string.invoke_group_chat_title));
        List<String> names = new ArrayList<String>();
        for (Contact group : ContactManager.getInstance().getGroupByRole(AccountMgr.getInstance().getCurrentRole())) {
            names.add(group.f_roleName);
        }
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.invoke_group_chat_empty);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // The empty text replaces the list when the role has no groups.
        setContentView(names.isEmpty() ? empty : list);
    }

    private void invite() {
        StringBuilder roleIds = new StringBuilder();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < friends.size(); i++) {
            if (checked.get(i)) {
                // The checked role ids are joined with "|": 11, 22 and 33 give "11|22|33".
                roleIds.append(roleIds.length() > 0 ? "|" : "").append(friends.get(i).f_roleId);
            }
        }
        // Nothing is sent without a role or at least one checked friend; a toast asks the user to
        // pick friends.
        if (role == null || roleIds.length() == 0) {
            showToast("请选择好友");
            return;
        }
        InviteGroupMemberScene scene = new InviteGroupMemberScene(role.f_roleId, groupId, roleIds.toString());
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, final String msg, JSONObject root, Object userData) {
                JSONObject data = root == null ? null : root.optJSONObject("data");
                // Success needs result 0, return code 0 and a data object; otherwise the server's
                // message is shown.
                if (result != 0 || returnCode != 0 || data == null) {
                    showToast(msg);
                    return;
                }
                // The group id comes from the reply's data, which also covers a group made just
                // now; the last argument is true in new-group mode.
                GroupMemberScene members = new GroupMemberScene(data.optLong("groupId"), role.f_roleId, groupId == 0);
                members.setCallback(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
                        // Whatever this second scene returns, the activity reports RESULT_OK and
                        // finishes on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }
                });
                NetSceneQueue.getInstance().enqueue(members);
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
