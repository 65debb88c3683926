/*
 * Checks the settings scene and the chat groups scene against the test server. The first test logs
 * in through the login helper and starts WelcomeActivity, then waits for the chain of settings,
 * chat roles and chat groups to finish and checks what each step stored. It then resends the
 * settings scene with the stored md5 and checks that the local game row is left as it was. The
 * second test takes a role out of its only group on the server and checks that the role's
 * friendship to the group goes away on the next sync.
 */
package com.tencent.gamehelper.netscene;

import android.content.Intent;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.server.ChatHandlers;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameSettingNetSceneTest extends AppTestBase {

    @Test
    public void loginLoadsSettingsChatRolesAndGroupsAndKeepSkipsAnUnchangedReply() throws Exception {
        // The account is registered and given a ticket with the login helper before the app
        // starts, so the start finds a logged-in account for 10001.
        WtloginHelper.registerAccount("10001", "pwd", "小明Ming");
        new WtloginHelper(RuntimeEnvironment.getApplication()).GetStWithPasswd("10001", 1600000018L, 1L, 0, "pwd", new WUserSigInfo());
        AppPrefs.getInstance().putString("account_name", "10001");
        signIn("1001", "token1001");
        AppPrefs.getInstance().putInt("g_last_login_account_type", 1);
        launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));

        // The sub-group's starter conversation comes last: settings → chat roles → the current role's chat groups.
        waitFor(() -> SessionMgr.getInstance().getSession(0, 500003, 300101) != null
                && AppPrefs.getInstance().getInt("KEY_HAS_CHATROLE_1001_10011") == 2);
        // The wait was on the last item of the chain, so the settings, chat role and group checks
        // below all see finished data.
        assertEquals("二队集合", SessionMgr.getInstance().getSession(0, 500003, 300101).f_msgContent);
        assertEquals(30000, AppPrefs.getInstance().getLong("HEARTBEAT_INTERVAL"));
        assertTrue(GameStorage.getInstance().getItemByGameId(10011).f_menuConfig.contains("推荐"));
        assertEquals(2, AppPrefs.getInstance().getInt("KEY_HAS_CHATROLE_1001_10011"));
        assertEquals("王者五排车队", ContactManager.getInstance().getContact(500001).f_roleName);
        // The friendship types differ by link: 7 and 12 for the current role's group and
        // sub-group, and 3 for the other role's group.
        assertEquals(7, RoleFriendShipManager.getInstance().getShipByRoleContact(300101, 500001).f_type);
        assertEquals(3, RoleFriendShipManager.getInstance().getShipByRoleContact(300102, 500002).f_type);
        assertEquals(12, RoleFriendShipManager.getInstance().getShipByRoleContact(300101, 500003).f_type);

        // Asked again with the md5 of the same settings, the server answers keep and the stored game stays.
        GameItem game = GameStorage.getInstance().getItemByGameId(10011);
        // The local name is changed first, so any overwrite by the reply would show.
        game.f_gameName = "本地";
        GameStorage.getInstance().addOrUpdate(game);
        // The second slot of the result is 0 for the keep reply as well as for a full one.
        assertEquals(0, send(new GameSettingNetScene(true))[1]);
        // The md5 sent is the one stored for this path after the earlier reply.
        assertEquals(AppPrefs.getInstance().getString("SCENE_MD5_/game/setting"), server.lastParams("/game/setting").get("md5"));
        assertEquals("本地", GameStorage.getInstance().getItemByGameId(10011).f_gameName);
    }

    @Test
    public void roleThatLeftItsLastGroupLosesTheGroupOnTheNextChatGroupsSync() throws Exception {
        signIn("1001", "token1001");
        send(new InitDataScene());
        // Left out when empty, as a server leaves out an empty field.
        server.register("/game/chatgroups", (state, p) -> {
            JSONObject reply = ChatHandlers.chatGroups(state, p);
            // The check is on the reply's own array, so only an empty list is dropped.
            if (reply.getJSONObject("data").getJSONArray("attributeList").length() == 0) {
                reply.getJSONObject("data").remove("attributeList");
            }
            return reply;
        });
        assertArrayEquals(new int[]{0, 0}, send(new ChatGroupsNetScene(300102, 10011)));
        // After the first sync, role 300102 is in group 500002 with type 3.
        assertEquals(3, RoleFriendShipManager.getInstance().getShipByRoleContact(300102, 500002).f_type);

        // Removing member 1 takes the role out of its only group, so the next reply's
        // attributeList is empty and the handler above drops it.
        server.state().group(500002).getJSONArray("members").remove(1);
        assertArrayEquals(new int[]{0, 0}, send(new ChatGroupsNetScene(300102, 10011)));
        // Even with the field missing, the stored friendship must be cleared.
        assertNull(RoleFriendShipManager.getInstance().getShipByRoleContact(300102, 500002));
    }
}
