/*
 * Tests the game chats of role 300101 in game 10011: the live-video room 500007 and the team-up
 * menu of group 500001. The setup loads the init data, sets the game and role, and fetches the
 * chat roles. It then waits until the room's friendship and the stored message with server id 9006
 * both exist before settling, so each test opens a room whose history is already stored. chat()
 * builds the launch intent all tests share, and lastMessage() reads the server's newest record.
 * The tests cover entering and sending in the room, an admin putting a sender out, grabbing a
 * lucky package, and team-up invitations including the refused case and the ability chooser.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.netscene.ChatRolesNetScene;
import com.tencent.gamehelper.netscene.InitDataScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.openblack.AbilityRequestActivity;
import com.tencent.gamehelper.ui.chat.openblack.BattleDialog;
import com.tencent.gamehelper.ui.chat.pkg.PkgLuckyActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game chats of role 300101 (user 1001): the live-video room 500007 and the team-up menu of group 500001. */
public class GameChatTest extends AppTestBase {

    @Before
    public void roleWithGroups() throws Exception {
        signIn("1001", "token1001");
        send(new InitDataScene());
        AccountMgr.getInstance().setCurrentGame(10011, false);
        AccountMgr.getInstance().setCurrentRole(RoleManager.getInstance().getRoleByRoleId(300101), false);
        SessionMgr.getInstance();
        send(new ChatRolesNetScene(10011, false, true));
        // Waits on both the room's friendship and its stored message. Checking only one could let
        // a test open the room before its history is stored.
        waitFor(() -> RoleFriendShipManager.getInstance().getShipByRoleContact(300101, 500007) != null
                && !MsgStorage.getInstance().getSelectItemList("f_svrId = 9006", null).isEmpty());
        settle();
    }

    /**
     * A game chat needs the scene, the group as contact key and the role as role key, all passed
     * as longs.
     */
    private Intent chat(long groupId) {
        return new Intent().putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES").putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId)
                .putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 300101L);
    }

    private JSONObject lastMessage() {
        List<JSONObject> messages = server.state().messages;
        return messages.get(messages.size() - 1);
    }

    @Test
    public void liveRoomEntersShowsMessagesAndOnlineCountAndSends() throws Exception {
        // The online count is passed as the string "128" and shown as "128人在线".
        ChatActivity room = launch(ChatActivity.class, chat(500007).putExtra("groupOnlineNum", "128"));
        assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.chat_fragment) instanceof LiveVideoChatFragment);
        assertEquals("128人在线", ((TextView) room.findViewById(R.id.live_online_num)).getText().toString());
        // Once the chat frame is visible, the server must have recorded exactly one chat event for
        // this entry.
        waitFor(() -> room.findViewById(R.id.chat_frame).getVisibility() == android.view.View.VISIBLE);
        assertEquals(1, server.state().chatEvents.size());
        final ListView list = (ListView) room.findViewById(R.id.listview);
        // Three items are expected: item 1 is a text message, and item 2 is a lucky package shown
        // as "[红包] 恭喜发财".
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("比赛马上开始", ((ChatMessage) list.getAdapter().getItem(1)).getContent().toString());
        assertEquals("[红包] 恭喜发财", ((ChatMessage) list.getAdapter().getItem(2)).getContent().toString());

        ((EditText) room.findViewById(R.id.chat_msg_input)).setText("主队加油");
        room.findViewById(R.id.chat_action_send).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4
                && ((ChatMessage) list.getAdapter().getItem(3)).msgInfo.f_status == ChatMessage.STATUS_SENT);
        assertEquals("主队加油", lastMessage().getString("content"));
        // The server record carries the room as groupId, so the message went to the room and not
        // to a friend.
        assertEquals(500007, lastMessage().getLong("groupId"));
    }

    @Test
    public void roomAdminPutsASenderOutByLongPress() throws Exception {
        // The server is changed first and the chat roles are fetched again. Only after that fetch
        // does the stored room contact show admin flag 1 and duration 5.
        server.state().group(500007).put("admins", new JSONArray().put(300101)).put("duration", 5);
        send(new ChatRolesNetScene(10011, false, true));
        waitFor(() -> ContactManager.getInstance().getContact(500007).f_belongToAdmin == 1);
        assertEquals(5, ContactManager.getInstance().getContact(500007).f_duration);

        ChatActivity room = launch(ChatActivity.class, chat(500007));
        final ListView list = (ListView) room.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // performLongClick returns true only if the long press was handled, so an ignored long
        // press fails here.
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.chat_item_content).performLongClick());
        // A one-element array lets the lambda keep the fragment it found. The wait also needs the
        // fragment's dialog to exist before its button is clicked.
        final android.support.v4.app.DialogFragment[] confirm = new android.support.v4.app.DialogFragment[1];
        waitFor(() -> (confirm[0] = (android.support.v4.app.DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("kick_out_user")) != null && confirm[0].getDialog() != null);
        ((android.app.AlertDialog) confirm[0].getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmed kick removes sender 400101 from the room's members on the server.
        waitFor(() -> !server.state().isMember(server.state().group(500007), 400101));
    }

    @Test
    public void luckyPackageOfTheRoomShowsAndIsGrabbed() throws Exception {
        ChatActivity room = launch(ChatActivity.class, chat(500007));
        final ListView list = (ListView) room.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(2, null, list).findViewById(R.id.chat_item_content).performClick();
        // The package click only records the started intent, which is launched here so the package
        // screen can be checked.
        PkgLuckyActivity pkg = launch(PkgLuckyActivity.class, started(room, PkgLuckyActivity.class));
        assertEquals("10", ((TextView) pkg.findViewById(R.id.tv_pkg_money)).getText().toString());
        assertEquals("恭喜发财", ((TextView) pkg.findViewById(R.id.tv_pkg_msg)).getText().toString());
        final ListView grabs = (ListView) pkg.findViewById(R.id.lv_pkg_sent);
        waitFor(() -> grabs.getAdapter().getCount() == 1);
        // One grab is listed, and the summary reads one of two packets with 5 of 10 taken. The
        // server's first money record holds that grab by 300101.
        assertEquals("已领取1/2个，共5/10", ((TextView) pkg.findViewById(R.id.tv_pkg_distribute)).getText().toString());
        assertEquals(300101, server.state().moneys.get(0).getJSONArray("grabs").getJSONObject(0).getLong("roleId"));
    }

    @Test
    public void teamUpMenuInvitesTheGroupAndTheAbilityIsChosen() throws Exception {
        ChatActivity chat = launch(ChatActivity.class, chat(500001));
        // Arguments that name no invite kind send nothing, so no progress is left showing.
        Bundle noKind = new Bundle();
        noKind.putLong("KEY_CHAT_ROLE_PRIMARY_KEY", 300101L);
        // The chat activity fills both constructor arguments of the dialog.
        BattleDialog bare = new BattleDialog(chat, chat);
        bare.setArguments(noKind);
        bare.findViewById(R.id.tv_function3).performClick();
        // No invite was sent, so the activity shows no progress.
        assertFalse(chat.isShowingProgress());

        chat.findViewById(R.id.function_battle).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("发送开黑邀请", ((TextView) menu.findViewById(R.id.tv_function3)).getText().toString());
        // The third entry of the battle menu sends the team-up invitation, stored locally as a
        // message of f_type 17.
        menu.findViewById(R.id.tv_function3).performClick();
        waitFor(() -> !MsgStorage.getInstance().getSelectItemList("f_type = 17", null).isEmpty());
        assertEquals(500001, lastMessage().getLong("groupId"));
        // The invitation goes to group 500001, and its text is built from the inviter's role name
        // and the room's name.
        assertEquals("孤影剑客邀请你加入开黑房间孤影剑客的开黑房间", lastMessage().getString("content"));

        // Hidden battle records: the invitation is refused until the records are made public from its dialog.
        server.state().anyRole(300101).put("battleHidden", true);
        // The message count is taken before inviting, so the wait below sees exactly one new
        // message after the confirmation.
        int sent = server.state().messages.size();
        chat.findViewById(R.id.function_battle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_function3).performClick();
        // The refused invitation shows a dialog tagged "showInviteFailDialog". Its positive button
        // makes the records public, and the invitation is then sent.
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("showInviteFailDialog") != null);
        ((android.app.AlertDialog) ((android.support.v4.app.DialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag("showInviteFailDialog")).getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.state().messages.size() == sent + 1);
        // The server's role now has battleHidden false, so the dialog did make the records public.
        assertEquals(false, server.state().anyRole(300101).getBoolean("battleHidden"));

        // The ability chooser gets three options, with "不限" selected at position 0.
        AbilityRequestActivity ability = launch(AbilityRequestActivity.class, new Intent()
                .putStringArrayListExtra("data_list", new ArrayList<String>(Arrays.asList("不限", "钻石以上", "王者")))
                .putExtra("selected_txt", "不限").putExtra("TITLE", "能力要求").putExtra("item_position", 0));
        ListView options = (ListView) ability.findViewById(R.id.ability_selected_list);
        // Clicking position 2 returns "王者" with RESULT_OK and finishes the chooser.
        options.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(ability).getResultCode());
        assertEquals("王者", shadowOf(ability).getResultIntent().getStringExtra("selected_txt"));
        assertTrue(ability.isFinishing());
    }
}
