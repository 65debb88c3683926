/*
 * Drives the chat message flow end to end against the test server. Each test signs in, loads init
 * data, sets the current game and role, and touches SessionMgr so its instance exists before
 * messages arrive. It then either sends ChatRolesNetScene, whose groups lead to pulled messages,
 * or sends a push broadcast that leads to a fetch, a stored message, a notification and a confirm.
 * Sessions are looked up by role and owning role, and the checks use waitFor because the follow-up
 * requests end after send returns.
 */
package com.tencent.gamehelper.netscene;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.server.ChatScreenHandlers;
import com.tencent.gamehelper.storage.MsgStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatMessageSceneTest extends AppTestBase {

    /**
     * Returns the session kept for roleId under belongRoleId, with 0 as the first argument; it is
     * null until a message creates it.
     */
    private Session session(long roleId, long belongRoleId) {
        return SessionMgr.getInstance().getSession(0, roleId, belongRoleId);
    }

    @Test
    public void pulledAndPushedMessagesAreStoredInSessionsAndNotified() throws Exception {
        signIn("1001", "token1001");
        send(new InitDataScene());
        AccountMgr.getInstance().setCurrentGame(10011, false);
        AccountMgr.getInstance().setCurrentRole(RoleManager.getInstance().getRoleByRoleId(300101), false);
        // The result is unused; the call makes sure the manager's instance exists before any
        // message is handled.
        SessionMgr.getInstance();

        // The chat roles bring the groups; their messages are pulled (the chat room's also synced).
        send(new ChatRolesNetScene(10011, false, true));
        // Both group sessions come from follow-up requests that finish after send returns, so the
        // test waits for both to exist.
        waitFor(() -> session(500001, 300101) != null && session(500002, 300101) != null);
        assertEquals("今晚八点开黑", session(500001, 300101).f_msgContent);
        // One new message is counted for the group's single seeded message.
        assertEquals(1, session(500001, 300101).f_newMsg);
        assertEquals("欢迎来到聊天室", session(500002, 300101).f_msgContent);
        waitFor(() -> server.requests().contains("/game/chatroomsync"));

        // An offline message push from a role not known yet: fetched, stored, notified, confirmed.
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast reaches the app's push receiver; custom_content carries one offMessage
        // entry from role 300301, for which the test has stored nothing beforehand.
        context.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .putExtra("title", "莉莉安").putExtra("content", "在吗？一起排位")
                .putExtra("custom_content", "{\"action\":\"offMessage\",\"gameId\":10011,\"notify\":1,\"param\":[{\"msgId\":9003,"
                        + "\"svrId\":9003,\"msgType\":0,\"gameId\":10011,\"fromRoleId\":300301,\"toRoleId\":300101,\"c2c\":1,"
                        + "\"fromRoleName\":\"莉莉安\",\"content\":\"在吗？一起排位\",\"createTime\":1735700200}]}"));
        // The server records confirmed message ids per user, and the wait ends once user 1001 has
        // any.
        waitFor(() -> server.state().confirmed.containsKey("1001"));
        assertEquals(9003L, (long) server.state().confirmed.get("1001").get(0));
        Session friend = session(300301, 300101);
        assertEquals("在吗？一起排位", friend.f_msgContent);
        assertEquals(1, friend.f_newMsg);
        // Exactly one stored row has svrId 9003, so the pushed message is stored once.
        assertEquals(1, MsgStorage.getInstance().getSelectItemList("f_svrId = 9003", null).size());
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Only this push posts a notification in this test, so its title can be read from the
        // first one.
        assertEquals(1, shown.size());
        assertEquals("莉莉安", shadowOf(shown.get(0)).getContentTitle());
    }

    @Test
    public void newSessionCountsEveryNewMessage() throws Exception {
        signIn("1001", "token1001");
        send(new InitDataScene());
        AccountMgr.getInstance().setCurrentGame(10011, false);
        AccountMgr.getInstance().setCurrentRole(RoleManager.getInstance().getRoleByRoleId(300101), false);
        SessionMgr.getInstance();
        // A second message for group 500001 is added on the server before the pull; together with
        // the seeded one, the group must count two new messages, not one.
        server.state().messages.add(new JSONObject().put("msgId", 9011).put("msgType", 0).put("type", 0).put("gameId", 10011)
                .put("groupId", 500001).put("fromRoleId", 400101).put("content", "带上辅助").put("createTime", 1735700050));

        send(new ChatRolesNetScene(10011, false, true));
        waitFor(() -> session(500001, 300101) != null);
        assertEquals(2, session(500001, 300101).f_newMsg);
    }

    @Test
    public void sentTeamUpInvitationsAreStoredWhenTheReplyHasNoLinks() throws Exception {
        signIn("1001", "token1001");
        send(new InitDataScene());
        AccountMgr.getInstance().setCurrentGame(10011, false);
        // The handler is replaced by one that returns the usual reply without its links field, the
        // case this test covers.
        server.register("/game/invitebtfriend", (state, p) -> {
            JSONObject reply = ChatScreenHandlers.inviteBtFriend(state, p);
            reply.getJSONObject("data").remove("links");
            return reply;
        });

        // Both constructors of the invite scene, with five ids and with three, must end in
        // success.
        assertArrayEquals(new int[]{0, 0}, send(new InviteBtFriendNetScene(500006, 0, 300101, 0, 300301)));
        assertArrayEquals(new int[]{0, 0}, send(new InviteBtFriendNetScene(500006, 300101, 500001)));
        List<JSONObject> sent = server.state().messages;
        // The two invitations are the last two messages the server received; each must be stored
        // locally exactly once, with type 17 and its msgId as svrId.
        for (JSONObject invitation : sent.subList(sent.size() - 2, sent.size())) {
            assertEquals(1, MsgStorage.getInstance().getSelectItemList("f_svrId = ? AND f_type = 17",
                    new String[]{invitation.optString("msgId")}).size());
        }
    }
}
