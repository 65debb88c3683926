/*
 * Checks the group settings screens of role 300101. The setup signs in, loads the init data, sets
 * game 10011 and role 300101, fetches the chat roles, then fetches the members of own group 500001
 * and team-up room 500006. The single test shows the group's info, mutes and pins it, and opens
 * the room as owner to kick a member through ChatMembersActivity. Last it dissolves the own group
 * from the first screen, still open. Each step is checked on the local managers and on the fake
 * server state, and confirm() answers the dialogs each destructive step raises.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.netscene.ChatRolesNetScene;
import com.tencent.gamehelper.netscene.GroupMemberScene;
import com.tencent.gamehelper.netscene.InitDataScene;
import com.tencent.gamehelper.nfsol.R;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings of the groups of role 300101 (user 1001): its own group 500001 and its team-up room 500006. */
public class ChatSettingActivityTest extends AppTestBase {

    /**
     * InitDataScene must be sent before getRoleByRoleId, since the role is read from the data that
     * scene stored.
     */
    @Before
    public void roleWithGroups() throws Exception {
        signIn("1001", "token1001");
        send(new InitDataScene());
        AccountMgr.getInstance().setCurrentGame(10011, false);
        AccountMgr.getInstance().setCurrentRole(RoleManager.getInstance().getRoleByRoleId(300101), false);
        send(new ChatRolesNetScene(10011, false, true));
        send(new GroupMemberScene(500001, 300101, true));
        send(new GroupMemberScene(500006, 300101, false));
    }

    /**
     * Waits until a support DialogFragment with the tag is attached, then clicks its positive
     * button. If the activity is not a support FragmentActivity the wait never succeeds. The
     * dialog must be an AlertDialog or the cast throws.
     */
    private void confirm(Activity activity, String tag) throws Exception {
        waitFor(() -> activity instanceof android.support.v4.app.FragmentActivity
                && ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void groupInfoNotifyPinKickAndDissolve() throws Exception {
        ChatSettingActivity setting = launch(ChatSettingActivity.class, new Intent().putExtra("chat_group_id", 500001L));
        assertEquals("王者五排车队", ((TextView) setting.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("群主：孤影剑客", ((TextView) setting.findViewById(R.id.tv_owner)).getText().toString());
        // The member grid of the own group must have four entries once the member scene has been
        // answered.
        assertEquals(4, ((GridView) setting.findViewById(R.id.gv_self_group)).getAdapter().getCount());
        final TextView notice = (TextView) setting.findViewById(R.id.self_group_setting_view).findViewById(R.id.tv_announce_content);
        // The announcement and the group's contact properties arrive asynchronously. The
        // properties row has to exist before the mute below can update it.
        waitFor(() -> "每晚八点五排，准时上线".equals(notice.getText().toString())
                && ContactPropertiesManager.getInstance().getContactProperties(500001, 300101, 0) != null);

        setting.findViewById(R.id.cb_mute).performClick();
        // Muting sets the local f_notifyState to 1 and a server shield of 1 under the key
        // "role/group".
        waitFor(() -> ContactPropertiesManager.getInstance().getContactProperties(500001, 300101, 0).f_notifyState == 1);
        assertEquals(1, server.state().shields.get("300101/500001").getInt("shield"));
        setting.findViewById(R.id.cb_make_top).performClick();
        assertTrue(ContactPropertiesManager.getInstance().getContactProperties(500001, 300101, 0).f_pushTopTime > 0);

        // The room is opened as its owner, with open_black_owner_id naming the owner role.
        ChatSettingActivity room = launch(ChatSettingActivity.class, new Intent().putExtra("chat_group_id", 500006L)
                .putExtra("is_owner", true).putExtra("open_black_owner_id", 300101L));
        room.findViewById(R.id.tv_member_count).performClick();
        // The member-count click only records a started intent, so that intent is launched here as
        // a real activity.
        ChatMembersActivity members = launch(ChatMembersActivity.class, started(room, ChatMembersActivity.class));
        ListView list = (ListView) members.findViewById(R.id.chat_members_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The list's rows are made so that getChildAt(1), the second member's row, exists to be
        // clicked.
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.chat_member_kick).performClick();
        confirm(members, "kick_member");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // After the confirmed kick, the room's server member list is only the owner, 300101.
        assertEquals("[300101]", server.state().group(500006).getJSONArray("members").toString());

        setting.findViewById(R.id.btn_quit).performClick();
        // The quit button of the own group asks for confirmation under the tag "dialogFragment".
        // The screen finishes once the dissolve is done.
        confirm(setting, "dialogFragment");
        waitFor(setting::isFinishing);
        // Dissolving removes the group on the server and its friendship and contact locally. The
        // screen returns RESULT_OK with EXIT_BY_DISSOLVE_SELF_GROUP set.
        assertNull(server.state().group(500001));
        assertNull(RoleFriendShipManager.getInstance().getShipByRoleContact(300101, 500001));
        assertNull(ContactManager.getInstance().getContact(500001));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(shadowOf(setting).getResultIntent().getBooleanExtra("EXIT_BY_DISSOLVE_SELF_GROUP", false));
        // Role 400101 is still not a member of the room, which matches the member list of [300101]
        // left by the kick.
        assertFalse(server.state().isMember(server.state().group(500006), 400101));
    }
}
