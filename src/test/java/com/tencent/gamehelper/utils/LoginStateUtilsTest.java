/*
 * Tests how the app handles a login state that has stopped working. It covers a token the server
 * rejects at launch and a sign-in lost while tickets are refreshed. It also covers ticket renewal
 * when the main screen starts, with a re-login prompt for expired linked accounts, the refresh of
 * WeChat tokens and the role-bind check before a role web page opens. State is set up through
 * WtloginHelper accounts, RoleStorage rows and AppPrefs. Results are read from the activities the
 * application starts, its broadcasts and its toasts.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.server.Reply;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.ui.login.LoginSession;
import com.tencent.gamehelper.ui.login.ReLoginActivity;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview.WebViewParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginStateUtilsTest extends AppTestBase {
    /**
     * The application context; the app starts many screens from it, so startedByApp and broadcast
     * both read its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs the account in with the QQ sign-in stand-in (it then has its A1 and tickets). */
    private void signIn(String uin) {
        WtloginHelper.registerAccount(uin, "pw", "nick" + uin);
        new WtloginHelper(app).GetStWithPasswd(uin, 1600000018L, 1L, 0, "pw", new WUserSigInfo());
    }

    /**
     * Stores an account row with role id -1. The tests use type 1 for uins signed in through
     * WtloginHelper and type 2 for ids paired with putAppOpenid.
     */
    private Role account(String uin, int type) {
        Role role = new Role();
        role.f_roleId = -1;
        role.f_uin = uin;
        role.f_accountType = type;
        RoleStorage.getInstance().add(role);
        return role;
    }

    /** Waits until the app has started an activity of the type from any context, and gives its intent. */
    private Intent startedByApp(final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll takes intents off the queue until one of the given type shows up; intents
            // of other types are dropped for good.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private boolean broadcast(String action) {
        // Scans every broadcast sent since the test began, not only new ones, so a broadcast is
        // found however early it was sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void expiredLoginLogsOutAndReopensTheStart() throws Exception {
        signIn("10001");
        AppPrefs.getInstance().putString("account_name", "10001");
        AppPrefs.getInstance().putString("user_id", "1001");
        // A token that differs from the server's makes the saved login fail at launch.
        // WelcomeActivity is then restarted with the account name, the saved login and its A1 are
        // cleared, and a logout broadcast is sent.
        AppPrefs.getInstance().putString("token", "token-of-another-device");
        AppPrefs.getInstance().putInt("g_last_login_account_type", 1);
        launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));

        Intent again = startedByApp(WelcomeActivity.class);
        assertEquals("10001", again.getStringExtra("login_account"));
        waitFor(() -> AppPrefs.getInstance().getString("account_name").isEmpty()
                && AppPrefs.getInstance().getString("token").isEmpty());
        assertFalse(new WtloginHelper(app).IsUserHaveA1("10001", 1600000018L));
        assertTrue(broadcast("action_tencent_game_tool_logout"));
    }

    @Test
    public void lostLoginStateFlagsTheAccountAndReopensTheStartWithAutoLogin() throws Exception {
        AppPrefs.getInstance().putString("account_name", "10001");
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowActivity.IntentForResult login = startedForResult(welcome, LoginActivity.class);
        // A login result whose token the server does not accept marks LOGIN_STATE_FAILURE_ plus
        // the uin and resets the account type to 0. It then restarts WelcomeActivity with
        // a_utoLogin set and sends ACTION_30003.
        shadowOf(welcome).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("REQUEST_TYPE", 1)
                .putExtra("token", "token-of-another-device").putExtra("uin", "10001").putExtra("userId", "1001"));

        Intent again = startedByApp(WelcomeActivity.class);
        assertTrue(again.getBooleanExtra("a_utoLogin", false));
        assertTrue(AppPrefs.getInstance().getBoolean("LOGIN_STATE_FAILURE_10001", false));
        assertEquals(0, AppPrefs.getInstance().getInt("g_last_login_account_type"));
        waitFor(() -> broadcast("ACTION_30003"));
    }

    @Test
    public void ticketLostWhileRefreshingEndsTheLogin() throws Exception {
        signIn("10001");
        AppPrefs.getInstance().putString("account_name", "10001");
        // The sign-in data is cleared after the refresh starts, so the refresh meets a missing
        // ticket. It then ends the login with a toast, the failure flag and ACTION_30003.
        LoginStateUtils.refreshTickets(app, 64);
        new WtloginHelper(app).ClearUserLoginData("10001", 1600000018L);

        waitFor(() -> "登录态已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppPrefs.getInstance().getBoolean("LOGIN_STATE_FAILURE_10001", false));
        assertTrue(broadcast("ACTION_30003"));
    }

    @Test
    public void mainScreenStartRenewsTheTicketAndAsksExpiredBoundAccountsToLogInAgain() throws Exception {
        signIn("10001");
        signIn("10002");
        // 10002 keeps its account row but loses its sign-in data, so it counts as expired. 10001
        // stays signed in and is the account whose ticket is renewed.
        new WtloginHelper(app).ClearUserLoginData("10002", 1600000018L);
        account("10001", 1);
        account("10002", 1);
        account("oWxGone", 2);
        AppPrefs.getInstance().putAppOpenid("oWxGone", "oWxGone");
        AppPrefs.getInstance().putString("account_name", "10001");
        signIn("1001", "token1001");
        // An empty sig info with no uin; once the uin is filled in, the main screen has renewed
        // the ticket for account_name 10001.
        LoginSession.getInstance().userSigInfo = new WUserSigInfo();
        launch(MainActivity.class, new Intent());

        waitFor(() -> "10001".equals(LoginSession.getInstance().userSigInfo.uin));
        Intent intent = startedByApp(ReLoginActivity.class);
        @SuppressWarnings("unchecked")
        List<Role> roles = (List<Role>) intent.getSerializableExtra("KEY_RELOGIN_ACCOUNT");
        List<String> uins = new ArrayList<String>();
        for (Role role : roles) {
            uins.add(role.f_uin);
        }
        // Only the two expired accounts are listed, 10002 and the WeChat account oWxGone; 10001
        // renewed without trouble and is left out.
        assertEquals(2, uins.size());
        assertTrue(uins.contains("10002") && uins.contains("oWxGone"));
        String text = ((TextView) launch(ReLoginActivity.class, intent).findViewById(R.id.tv_relogin_accounts))
                .getText().toString();
        assertTrue(text.contains("10002"));
    }

    @Test
    public void weChatTokensAreRefreshed() throws Exception {
        String uin = "oWx8Kq2LmN4pZ0rT5yU7vB1cD3";
        account(uin, 2);
        AppPrefs.getInstance().putAppOpenid(uin, uin);
        // The refresh covers accounts of type 2 that have an openid. The server replaces this
        // account's tokens, and the new access and refresh tokens are saved under keys ending in
        // the uin.
        LoginStateUtils.refreshWxTokens();

        waitFor(() -> !AppPrefs.getInstance().getString("WX_REFRESH_TOKEN_" + uin).isEmpty());
        assertNotEquals("at-wx1003", server.state().account("1003").optString("accessToken"));
        assertEquals(server.state().account("1003").optString("accessToken"),
                AppPrefs.getInstance().getString("WX_ACCESS_TOKEN_" + uin));
        assertEquals(server.state().account("1003").optString("refreshToken"),
                AppPrefs.getInstance().getString("WX_REFRESH_TOKEN_" + uin));
    }

    @Test
    public void weChatTokenReplyWithoutDataStillAsksAnAccountWithoutOpenidToLogInAgain() throws Exception {
        String uin = "oWx8Kq2LmN4pZ0rT5yU7vB1cD3";
        account(uin, 2);
        AppPrefs.getInstance().putAppOpenid(uin, uin);
        account("oWxNoOpenid", 2);
        signIn("1001", "token1001");
        // Token refresh now replies OK with no data. The account with an openid is still not
        // listed for re-login and the error flag stays false. The account without an openid is
        // listed.
        server.register("/user/tokenrefresh", (state, p) -> Reply.ok(null));
        LoginStateUtils.reloginExpiredAccounts(app);

        @SuppressWarnings("unchecked")
        List<Role> roles = (List<Role>) startedByApp(ReLoginActivity.class).getSerializableExtra("KEY_RELOGIN_ACCOUNT");
        assertEquals(1, roles.size());
        assertEquals("oWxNoOpenid", roles.get(0).f_uin);
        assertFalse(AppPrefs.getInstance().getBoolean("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET", false));
    }

    @Test
    public void webPageWithRoleOpensOnlyAfterTheRoleBindCheck() throws Exception {
        WebViewParams params = new WebViewParams();
        params.context = app;
        params.url = server.url() + "/act/501";
        params.title = "活动";
        params.gameId = 10011;
        params.openWithRole = true;
        // No role is stored yet for game 10011, so openWebView shows RoleBindAlertActivity instead
        // of the page.
        LoginStateUtils.openWebView(params);
        startedByApp(RoleBindAlertActivity.class);

        Role role = new Role();
        role.f_roleId = 300101;
        role.f_gameId = 10011;
        role.f_uin = "10001";
        RoleStorage.getInstance().add(role);
        // With a role for game 10011 stored, the same params open WebViewActivity. The url goes
        // under key_open_url_with_role and the title becomes the activity's title.
        LoginStateUtils.openWebView(params);
        Intent page = startedByApp(WebViewActivity.class);
        assertEquals(params.url, page.getStringExtra("key_open_url_with_role"));
        assertEquals("活动", page.getStringExtra("key_webview_title"));
        assertEquals("活动", launch(WebViewActivity.class, page).getTitle().toString());
    }
}
