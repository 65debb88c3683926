/*
 * Tests the long-connection service through a real login. It registers and signs in a QQ account,
 * sets the prefs and short server and local intervals, and launches WelcomeActivity. It then
 * catches the service that login starts and runs it. Three stages are checked on the server's
 * record for user 1001: open with at least two heartbeats, a room leave after markConnecting, and
 * closed once the service is destroyed.
 */
package com.tencent.gamehelper.ui.chat.longconnection;

import android.app.Application;
import android.content.Intent;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LongConnectionManagerTest extends AppTestBase {

    /**
     * Locks the shared server state while reading the record for 1001.
     */
    private JSONObject connection() {
        synchronized (server.state()) {
            return server.state().longConnections.get("1001");
        }
    }

    @Test
    public void afterLoginItAuthenticatesBeatsLeavesTheRoomInTheBackgroundAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WtloginHelper.registerAccount("10001", "pwd", "小明Ming");
        new WtloginHelper(app).GetStWithPasswd("10001", 1600000018L, 1L, 0, "pwd", new WUserSigInfo());
        AppPrefs.getInstance().putString("account_name", "10001");
        signIn("1001", "token1001");
        AppPrefs.getInstance().putInt("g_last_login_account_type", 1);
        server.state().settings.put("heartbeatInterval", 1).put("delayCloseTcp", 1);
        // Short local intervals let two heartbeats and the delayed leave happen within the test's
        // waits.
        AppPrefs.getInstance().putLong("HEARTBEAT_INTERVAL", 500);
        AppPrefs.getInstance().putLong("DELAYCLOSETCP", 500);
        launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));

        // The login starts the service; it connects with the new token and beats.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        ServiceController<ClientLongConnectionService> service =
                Robolectric.buildService(ClientLongConnectionService.class, started[0]).create().startCommand(0, 1);
        waitFor(() -> connection() != null && connection().optBoolean("open") && connection().optInt("heartbeats") >= 2);

        // In a chat room, and with no screen of the app in front: the leave-room packet goes after the delay.
        LongConnectionManager.getInstance(false, null, 0).markConnecting();
        waitFor(() -> connection().optInt("leftRoom") == 1);

        service.destroy();
        waitFor(() -> !connection().optBoolean("open"));
        // After destroy, getInstance with these arguments returns null rather than a live manager.
        assertEquals(null, LongConnectionManager.getInstance(false, null, 0));
    }
}
