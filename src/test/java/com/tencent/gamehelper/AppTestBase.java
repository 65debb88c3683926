package com.tencent.gamehelper;

import android.app.Activity;
import android.content.Intent;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.global.GameSelection;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.server.StubServer;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement with the seed and points the app at it; drives activities and
 * waits for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(AppTestBase.class.getResourceAsStream("/seed.json"));
        AppPrefs.getInstance().putString(BaseNetScene.KEY_SERVER_URL, server.url());
        AppPrefs.getInstance().putString(ClientLongConnectionService.KEY_HOST, "127.0.0.1");
        AppPrefs.getInstance().putInt(ClientLongConnectionService.KEY_PORT, server.longConnectionPort());
        AccountMgr.getInstance().setPlatformAccountInfo(null);
        AccountMgr.getInstance().setCurrentRole(null, false);
        GameSelection.selectedGameId = 0;
    }

    @After
    public void stopServer() throws InterruptedException {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // The app's background requests end here, before the next test's server and account.
        settle();
        server.stop();
    }

    /**
     * Waits until the app's background requests (a login's settings bring chat roles, groups,
     * messages...) have ended: none has come for 300 ms (9 s at most).
     */
    protected void settle() throws InterruptedException {
        for (int i = 0, before = -1; i < 30 && before != server.requests().size(); i++) {
            before = server.requests().size();
            for (int j = 0; j < 10; j++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(30);
            }
        }
    }

    /** Starts the activity as Android would (created, started, resumed and shown). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Signs the platform user in as a login leaves it: the saved user id and token, and the account. */
    protected void signIn(String userId, String token) {
        AppPrefs.getInstance().putString("user_id", userId);
        AppPrefs.getInstance().putString("token", token);
        AccountMgr.PlatformAccountInfo info = new AccountMgr.PlatformAccountInfo();
        info.isLogin = true;
        info.userId = userId;
        info.token = token;
        AccountMgr.getInstance().setPlatformAccountInfo(info);
    }

    /** Queues the scene as the app does and waits for its end; gives the callback's two codes. */
    protected int[] send(BaseNetScene scene) throws Exception {
        final int[][] codes = new int[1][];
        scene.setCallback((errType, errCode, msg, json, userData) -> codes[0] = new int[]{errType, errCode});
        NetSceneQueue.getInstance().enqueue(scene);
        waitFor(() -> codes[0] != null);
        return codes[0];
    }

    /** Runs the main looper, advancing its clock, until the condition holds (20 s at most). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Waits until the activity has started one of the given type, and gives its intent. */
    protected Intent started(final Activity from, final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the activity has started one of the given type for a result. */
    protected ShadowActivity.IntentForResult startedForResult(final Activity from, final Class<?> type) throws Exception {
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            for (ShadowActivity.IntentForResult started; (started = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (started.intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
