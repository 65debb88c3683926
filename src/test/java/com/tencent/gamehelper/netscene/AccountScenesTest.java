/*
 * Checks a run of account scenes against the test server after user 1001 signs in and the init
 * data is loaded. The all-uin scene fills the accounts per game and the selected game list, and
 * the avatars scene sets the contact's avatar fields. The report scene reaches the server, and the
 * button cache scene returns 0 or -1 by folder. The last part builds an anonymous cached scene and
 * checks what a second send of the same scene delivers.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.SceneCacheStorage;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The scenes of the chat-data work that no joined code sends yet, queued as the app queues scenes. */
public class AccountScenesTest extends AppTestBase {

    @Test
    public void allUinsAvatarsReportButtonAndSceneCacheWork() throws Exception {
        // Sign-in and InitDataScene come first, so every later scene runs with this user and the
        // init data already stored.
        signIn("1001", "token1001");
        send(new InitDataScene());

        // send gives back a pair of codes; {0, 0} is the success result here, while the folder the
        // server has nothing for gives -1 in the second slot.
        assertArrayEquals(new int[]{0, 0}, send(new AllUinNetScene()));
        assertEquals(1, RoleManager.getInstance().getAccountsByGameId(10012).size());
        assertTrue(RoleManager.getInstance().getAccountByGameIdAndUin(10011, "10001").f_isMainRole);
        assertEquals(Arrays.asList(10011, 10012), GameManager.getInstance().getSelectedGameIdList());

        send(new AvatarsNetScene("1001"));
        AppContact me = AppContactManager.getInstance().getAppContact(1001);
        assertEquals(server.url() + "/avatar/1001.png", me.f_avatar);
        assertTrue(me.f_avatars.contains("originUrl"));

        send(new ReportAvatarNetScene("1003", server.url() + "/avatar/1003.png"));
        assertEquals("1003", server.state().avatarReports.get(0).optString("userId"));

        assertArrayEquals(new int[]{0, 0}, send(new ButtonCacheNetScene("menu", 1)));
        assertArrayEquals(new int[]{0, -1}, send(new ButtonCacheNetScene("nothing", 1)));

        // A cached scene keeps its good reply, and replays it before asking again.
        final List<Boolean> fromCache = new ArrayList<Boolean>();
        // The anonymous scene only supplies key, path, params and a handler, so the caching
        // behaviour under test comes from SceneCacheNetScene itself.
        SceneCacheNetScene cached = new SceneCacheNetScene() {
            @Override
            protected String getCacheKey() {
                return "button_menu";
            }

            @Override
            protected String getPath() {
                return "/game/getbuttoncache";
            }

            @Override
            protected Map<String, Object> getParams() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("folder", "menu");
                params.put("cacheVersion", 0);
                return params;
            }

            @Override
            protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
                // Each delivery records isFromCache, so the list shows the order of replayed and
                // network replies.
                fromCache.add(isFromCache());
                return 0;
            }
        };
        send(cached);
        // After the first send, exactly one row is stored under the key, so the good reply was
        // kept.
        assertEquals(1, SceneCacheStorage.getInstance().getSelectItemList("f_key = ?", new String[]{"button_menu"}).size());
        send(cached);
        // The second send gives two deliveries, three in all, and the last may land after send
        // returns, hence the wait; the expected order is network, cache, network.
        waitFor(() -> fromCache.size() == 3);
        assertEquals(Arrays.asList(false, true, false), fromCache);
    }
}
