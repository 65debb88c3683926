/*
 * Checks where the launch screen sends the user: to the login screen, to game selection or to the
 * main screen. The choice depends on the saved login in AppPrefs, on the account registered with
 * WtloginHelper and on the games the test server returns for it. Each test seeds that state before
 * it calls launch, because WelcomeActivity reads it when it starts. Results from the screens it
 * opens are handed back by hand with receiveResult. Browser links are checked through the AppPrefs
 * key the activity writes.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.global.GameSelection;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.game.GameSelectActivity;
import com.tencent.gamehelper.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestBase {

    /**
     * A plain home-screen start with no data, unlike the ACTION_VIEW intent that
     * browserLinkIsStoredAndPlainLaunchDropsIt uses to show that a link is kept.
     */
    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN);
    }

    /** Signs the account in with the QQ sign-in stand-in and stores the saved login, as a past login left it. */
    private void saveQQLogin(String uin, String userId, String token) throws Exception {
        // Registering first is needed: GetStWithPasswd signs in only an account the helper already
        // knows, and the later prefs then point at an account that has sign-in data.
        WtloginHelper.registerAccount(uin, "pwd", "nick" + uin);
        new WtloginHelper(activityContext()).GetStWithPasswd(uin, 1600000018L, 1L, 0, "pwd", new WUserSigInfo());
        // These four prefs keys are the saved login WelcomeActivity looks for; with them set it
        // logs in on its own instead of opening LoginActivity.
        AppPrefs.getInstance().putString("account_name", uin);
        AppPrefs.getInstance().putString("user_id", userId);
        AppPrefs.getInstance().putString("token", token);
        // Account type 1 is the same value that loginResultIsStoredAndLeadsToMain reads back after
        // a login result with REQUEST_TYPE 1.
        AppPrefs.getInstance().putInt("g_last_login_account_type", 1);
    }

    /**
     * Returns the application, not an activity; it serves for the cache directory and for the
     * WtloginHelper constructor.
     */
    private android.content.Context activityContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void noSavedLoginShowsSplashThenOpensLogin() throws Exception {
        Bitmap logo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The logo is read from the cache directory under GameSelection.LOGO_FILE_NAME, so a real
        // PNG is written there to make the logo view show a BitmapDrawable.
        String path = activityContext().getCacheDir().getAbsolutePath() + GameSelection.LOGO_FILE_NAME;
        logo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(path));
        AppPrefs.getInstance().putString(AppPrefs.LOGO_PATH_KEY, "{\"openParam\":{\"url\":\"http://x\"}}");

        WelcomeActivity welcome = launch(WelcomeActivity.class, launcher());
        String copyright = ((TextView) welcome.findViewById(R.id.tv_copyright)).getText().toString();
        assertEquals(welcome.getString(R.string.copyright), copyright);
        assertTrue(((ImageView) welcome.findViewById(R.id.tgt_id_welcome_logo)).getDrawable() instanceof BitmapDrawable);
        // Right after launch nothing has been opened yet; the login screen is asked for later,
        // after the splash, and startedForResult picks it up then.
        assertNull(shadowOf(welcome).getNextStartedActivityForResult());

        ShadowActivity.IntentForResult login = startedForResult(welcome, LoginActivity.class);
        // REQUEST_TYPE 3 and request code 1129 are the exact values the activity sends;
        // loginResultIsStoredAndLeadsToMain answers that request with REQUEST_TYPE 1.
        assertEquals(3, login.intent.getIntExtra("REQUEST_TYPE", 0));
        assertEquals(1129, login.requestCode);
    }

    @Test
    public void savedQQLoginLoadsInitDataAndOpensMain() throws Exception {
        saveQQLogin("10001", "1001", "token1001");
        // The start time is taken before launch so the check below proves the main screen opens no
        // sooner than one second after the splash appears.
        long start = System.currentTimeMillis();
        WelcomeActivity welcome = launch(WelcomeActivity.class, launcher());

        Intent main = started(welcome, MainActivity.class);
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals("WelcomeActivity2", main.getStringExtra("from"));
        assertTrue(welcome.isFinishing());
        // The saved login goes to the server's /user/login. The init data it loads sets game 10011
        // and role 300101 as current. The saved token ends up in the platform account.
        assertTrue(server.requests().contains("/user/login"));
        assertEquals(10011, AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        assertEquals(300101, AccountMgr.getInstance().getCurrentRole().f_roleId);
        assertEquals(AppPrefs.getInstance().getString("token"), AccountMgr.getInstance().getPlatformAccountInfo().token);
    }

    @Test
    public void accountWithoutGamesSelectsGamesFirst() throws Exception {
        // Account 10002 has no games on the test server, so WelcomeActivity opens
        // GameSelectActivity for a result before it opens the main screen.
        saveQQLogin("10002", "1002", "token1002");
        WelcomeActivity welcome = launch(WelcomeActivity.class, launcher());
        ShadowActivity.IntentForResult select = startedForResult(welcome, GameSelectActivity.class);

        GameSelectActivity games = launch(GameSelectActivity.class, select.intent);
        ((ListView) games.findViewById(R.id.game_list)).setItemChecked(2, true);
        games.findViewById(R.id.btn_confirm).performClick();
        waitFor(games::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(games).getResultCode());
        // Robolectric does not pass results between activities, so the OK result is handed to
        // WelcomeActivity by hand after GameSelectActivity finishes.
        shadowOf(welcome).receiveResult(select.intent, Activity.RESULT_OK, null);

        started(welcome, MainActivity.class);
        assertEquals(10014, AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
    }

    @Test
    public void backingOutOfGameSelectionCloses() throws Exception {
        saveQQLogin("10002", "1002", "token1002");
        WelcomeActivity welcome = launch(WelcomeActivity.class, launcher());
        ShadowActivity.IntentForResult select = startedForResult(welcome, GameSelectActivity.class);
        // A cancelled game selection shows a toast and finishes the launch screen. The toast is
        // posted, not shown at once, hence the wait.
        shadowOf(welcome).receiveResult(select.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("游戏添加失败，请稍后再打开app尝试", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginResultIsStoredAndLeadsToMain() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class, launcher());
        ShadowActivity.IntentForResult login = startedForResult(welcome, LoginActivity.class);
        // These extras have the shape of a LoginActivity result. userId is stored in the platform
        // account and the account type is saved as 1.
        Intent result = new Intent().putExtra("REQUEST_TYPE", 1).putExtra("token", "token1001")
                .putExtra("uin", "10001").putExtra("userId", "1001").putExtra("nickName", "小明Ming");
        shadowOf(welcome).receiveResult(login.intent, Activity.RESULT_OK, result);

        assertEquals("1001", AccountMgr.getInstance().getPlatformAccountInfo().userId);
        assertEquals(1, AppPrefs.getInstance().getInt("g_last_login_account_type"));
        started(welcome, MainActivity.class);

        // The second launch opens LoginActivity again. Cancelling it finishes the activity instead
        // of going on to the main screen.
        WelcomeActivity again = launch(WelcomeActivity.class, launcher());
        shadowOf(again).receiveResult(startedForResult(again, LoginActivity.class).intent, Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void browserLinkIsStoredAndPlainLaunchDropsIt() {
        String link = "tencentgamehelper://open?page=info";
        launch(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // An ACTION_VIEW start stores its whole URI string under this key, and a later plain start
        // clears it to an empty string.
        assertEquals(link, AppPrefs.getInstance().getString("KEY_START_APP_FROM_BROWSWER_CONFIG"));
        launch(WelcomeActivity.class, launcher());
        assertEquals("", AppPrefs.getInstance().getString("KEY_START_APP_FROM_BROWSWER_CONFIG"));
    }
}
