/*
 * Checks LoginActivity and its verification screens under Robolectric, with the login SDK stub and
 * the test server from AppTestBase. The flows covered are QQ password login, the picture-code and
 * device-lock steps, restoring the last account, add-account mode, and WeChat login through
 * WXEntryActivity. Each test fills the fields and clicks the buttons, then launches any screen
 * that was started and waits for the login screen to finish. It then reads the result intent, the
 * preferences and the server's recorded requests. A challenge set on the stub before a click makes
 * that login require a verification step.
 */
package com.tencent.gamehelper.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.global.ChatConstants;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.nfsol.wxapi.WXEntryActivity;
import com.tencent.gamehelper.ui.share.WxApiHolder;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /** WxApiHolder keeps its WeChat link for the process, but each test runs in a new application. */
    @Before
    public void dropWxApi() throws Exception {
        // The field is reached by reflection and set to null, so the next use builds a new WeChat
        // link in this test's application.
        Field wxApi = WxApiHolder.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        wxApi.set(WxApiHolder.getInstance(), null);
    }

    private void loginWith(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.game_tools_et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.game_tools_et_login_pwd)).setText(password);
        // Fields must be filled before the click, since the click starts the login with whatever
        // text the fields hold.
        login.findViewById(R.id.game_tools_btn_login).performClick();
    }

    /** Waits until the screen has finished, and gives its result (which must be RESULT_OK). */
    private Intent okResult(Activity activity) throws Exception {
        // Finishing comes after asynchronous replies, so the method waits for it. The result
        // intent can be null if the screen set none.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private void toastSays(String text) throws Exception {
        // Toasts follow asynchronous replies, so the latest toast's text is polled until it
        // matches.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void qqPasswordLoginIsCheckedByServerAndLeadsToMain() throws Exception {
        WtloginHelper.registerAccount("10001", "pw10001", "小明Ming");
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowActivity.IntentForResult forLogin = startedForResult(welcome, LoginActivity.class);
        LoginActivity login = launch(LoginActivity.class, forLogin.intent);

        // A wrong password only shows a toast; the screen stays open, so the same screen can try
        // again.
        loginWith(login, "10001", "wrong");
        toastSays("帐号或密码错误，请重新输入。");
        assertFalse(login.isFinishing());

        loginWith(login, "10001", "pw10001");
        Intent result = okResult(login);
        // REQUEST_TYPE 1 marks a QQ login result. The token is the one the server holds for user
        // 1001 and is also saved in preferences.
        assertEquals(1, result.getIntExtra("REQUEST_TYPE", 0));
        assertEquals("10001", result.getStringExtra("uin"));
        assertEquals("1001", result.getStringExtra("userId"));
        assertEquals("小明Ming", result.getStringExtra("nickName"));
        assertEquals(server.state().account("1001").optString("token"), result.getStringExtra("token"));
        assertEquals(result.getStringExtra("token"), AppPrefs.getInstance().getString("token"));
        // A non-empty sig sent to /user/loginsig shows the app passed the SDK's signature to the
        // server.
        assertFalse(server.lastParams("/user/loginsig").get("sig").isEmpty());

        // Handing the result back to WelcomeActivity is what makes it start MainActivity.
        shadowOf(welcome).receiveResult(forLogin.intent, Activity.RESULT_OK, result);
        started(welcome, MainActivity.class);
    }

    @Test
    public void captchaStepShowsRefreshesAndChecksTheCode() throws Exception {
        WtloginHelper.registerAccount("10001", "pw", "小明Ming");
        // The next password login asks for a picture code, so the login screen starts
        // CodePageActivity instead of finishing.
        WtloginHelper.setNextChallenge(util.E_NEED_PICTURE);
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("REQUEST_TYPE", 1));
        loginWith(login, "10001", "pw");

        CodePageActivity page = launch(CodePageActivity.class, started(login, CodePageActivity.class));
        assertEquals("请输入图片中的字符。", ((TextView) page.findViewById(R.id.tgt_id_login_image_prompt)).getText().toString());
        ImageView image = (ImageView) page.findViewById(R.id.tgt_id_login_code);
        // Each refresh sets a new drawable, so comparing by reference shows the image was
        // reloaded.
        Drawable first = image.getDrawable();
        assertNotNull(first);
        page.findViewById(R.id.tgt_id_login_refresh).performClick();
        waitFor(() -> image.getDrawable() != first);

        ((EditText) page.findViewById(R.id.tgt_id_login_inputCode)).setText("abcd");
        // A submitted code ends the challenge: the code page finishes, and then the login screen
        // finishes with the account in its result.
        page.findViewById(R.id.tgt_id_login_btnCode).performClick();
        waitFor(page::isFinishing);
        assertEquals("10001", okResult(login).getStringExtra("uin"));
    }

    @Test
    public void deviceLockStepsSendAndCheckTheSmsCode() throws Exception {
        WtloginHelper.registerAccount("10001", "pw", "小明Ming");
        // The next login asks for a device-lock check, which opens DevProtectActivity with the two
        // masked phone numbers.
        WtloginHelper.setNextChallenge(util.E_NEED_DEVLOCK);
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("REQUEST_TYPE", 1));
        loginWith(login, "10001", "pw");

        DevProtectActivity protect = launch(DevProtectActivity.class, started(login, DevProtectActivity.class));
        assertEquals("138****8000", ((TextView) protect.findViewById(R.id.mbMobile)).getText().toString());
        assertEquals("139****9000", ((TextView) protect.findViewById(R.id.bakMobile)).getText().toString());
        // Choosing the backup phone unchecks the main one and sets the static devlockSmsType to
        // 11.
        protect.findViewById(R.id.radio_bak).performClick();
        assertFalse(((RadioButton) protect.findViewById(R.id.radio_mb)).isChecked());
        assertEquals(11L, ChatConstants.devlockSmsType);
        protect.findViewById(R.id.startVerify).performClick();
        Intent verifyIntent = started(protect, DevVerifyActivity.class);
        assertEquals(5L, verifyIntent.getLongExtra("REMAINMSGCNT", 0));
        // Starting verification closes the protect screen and passes a remaining SMS count of 5 to
        // DevVerifyActivity.
        assertTrue(protect.isFinishing());

        DevVerifyActivity verify = launch(DevVerifyActivity.class, verifyIntent);
        verify.findViewById(R.id.resendSMS).performClick();
        toastSays("验证码已发送，还可发送5次");
        ((EditText) verify.findViewById(R.id.et_sms_code)).setText("123456");
        verify.findViewById(R.id.verifySMS).performClick();
        waitFor(verify::isFinishing);
        assertEquals("10001", okResult(login).getStringExtra("uin"));
        // devlockSmsType is static and outlives this test, so it is set back to 9.
        ChatConstants.devlockSmsType = 9L;
    }

    /** Opens the login screen and logs in with a challenge; gives its controller. */
    private ActivityController<LoginActivity> loginChallenged(String account, int challenge) {
        WtloginHelper.registerAccount(account, "pw", "nick" + account);
        WtloginHelper.setNextChallenge(challenge);
        // Built through a controller rather than launch, so the caller can later pause, stop and
        // destroy the login screen.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("REQUEST_TYPE", 1)).setup();
        loginWith(controller.get(), account, "pw");
        return controller;
    }

    @Test
    public void verificationStepsEndWhenTheLoginScreenWasClosedMeanwhile() throws Exception {
        ActivityController<LoginActivity> first = loginChallenged("10002", util.E_NEED_PICTURE);
        Intent codeIntent = started(first.get(), CodePageActivity.class);
        // The login screen is destroyed before its code step ends; the code page must still finish
        // without it.
        first.pause().stop().destroy();
        CodePageActivity page = launch(CodePageActivity.class, codeIntent);
        ((EditText) page.findViewById(R.id.tgt_id_login_inputCode)).setText("abcd");
        page.findViewById(R.id.tgt_id_login_btnCode).performClick();
        waitFor(page::isFinishing);

        ActivityController<LoginActivity> second = loginChallenged("10001", util.E_NEED_DEVLOCK);
        DevProtectActivity protect = launch(DevProtectActivity.class, started(second.get(), DevProtectActivity.class));
        protect.findViewById(R.id.startVerify).performClick();
        Intent verifyIntent = started(protect, DevVerifyActivity.class);
        second.pause().stop().destroy();
        DevVerifyActivity verify = launch(DevVerifyActivity.class, verifyIntent);
        ((EditText) verify.findViewById(R.id.et_sms_code)).setText("123456");
        verify.findViewById(R.id.verifySMS).performClick();
        waitFor(verify::isFinishing);
        WtloginHelper helper = new WtloginHelper(RuntimeEnvironment.getApplication());
        // IsUserHaveA1 is true for both accounts only if each step completed its login after its
        // login screen was gone.
        assertTrue(helper.IsUserHaveA1("10002", 1600000018L) && helper.IsUserHaveA1("10001", 1600000018L));
    }

    @Test
    public void mainLoginRestoresLastAccountAndLogsInUnlessItFailed() throws Exception {
        WtloginHelper.registerAccount("10001", "pw", "小明Ming");
        new WtloginHelper(RuntimeEnvironment.getApplication()).GetStWithPasswd("10001", 1600000018L, 1L, 0, "pw", new WUserSigInfo());
        AppPrefs.getInstance().putString("account_name", "10001");
        // The failure flag for account 10001 makes the main-login mode fill in the form and wait
        // instead of logging in.
        AppPrefs.getInstance().putBoolean("LOGIN_STATE_FAILURE_10001", true);
        Intent intent = new Intent().putExtra("REQUEST_TYPE", 3);

        LoginActivity failed = launch(LoginActivity.class, intent);
        assertEquals("10001", ((EditText) failed.findViewById(R.id.game_tools_et_login_account)).getText().toString());
        assertEquals("123456", ((EditText) failed.findViewById(R.id.game_tools_et_login_pwd)).getText().toString());

        // With the flag cleared the same intent logs in by itself; the first screen stays open,
        // and only one /user/loginsig request is recorded in all.
        AppPrefs.getInstance().putBoolean("LOGIN_STATE_FAILURE_10001", false);
        LoginActivity login = launch(LoginActivity.class, intent);
        Intent result = okResult(login);
        assertEquals(1, result.getIntExtra("REQUEST_TYPE", 0));
        assertEquals("1001", result.getStringExtra("userId"));
        assertFalse(failed.isFinishing());
        assertEquals(1, Collections.frequency(server.requests(), "/user/loginsig"));
    }

    @Test
    public void addAccountModeShowsTitleAndReturnsTheAccount() throws Exception {
        WtloginHelper.registerAccount("10002", "pw", "阿强");
        // login_type 1 with a game id, fixed account and title opens add-account mode: a shown
        // title and back button, and an account field that cannot take focus.
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("login_type", 1)
                .putExtra("game_ID", 10011).putExtra("login_account", "10002").putExtra("key_login_title", "添加QQ帐号"));
        TextView title = (TextView) login.findViewById(R.id.tgt_id_login_title);
        assertTrue(title.isShown());
        assertEquals("添加QQ帐号", title.getText().toString());
        assertTrue(login.findViewById(R.id.tgt_id_login_back).isShown());
        EditText account = (EditText) login.findViewById(R.id.game_tools_et_login_account);
        assertEquals("10002", account.getText().toString());
        assertFalse(account.isFocusable());

        ((EditText) login.findViewById(R.id.game_tools_et_login_pwd)).setText("pw");
        login.findViewById(R.id.game_tools_btn_login).performClick();
        Intent result = okResult(login);
        assertEquals(1, result.getIntExtra("REQUEST_TYPE", 0));
        assertEquals("10002", result.getStringExtra("account_name"));
        assertEquals("阿强", result.getStringExtra("nickname"));
        // This mode returns the account name and nickname and sends no /user/loginsig request.
        assertFalse(server.requests().contains("/user/loginsig"));
    }

    @Test
    public void weChatSubAccountLoginReturnsTheAuthCodeAndTheTipAsksToUnbind() throws Exception {
        // The WeChat stub will hand out this auth code on the next authorization.
        WXAPIFactory.setNextAuthCode("wxcode1003");
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("login_type", 2));
        // Switching to the WeChat tab shows the wx_login fragment and hides qq_login.
        login.findViewById(R.id.login_tab_wx).performClick();
        FragmentManager fragments = login.getSupportFragmentManager();
        View wx = fragments.findFragmentByTag("wx_login").getView();
        waitFor(wx::isShown);
        assertFalse(fragments.findFragmentByTag("qq_login").getView().isShown());

        TextView tips = (TextView) wx.findViewById(R.id.tv_unbind_tips);
        Spanned text = (Spanned) tips.getText();
        // The unbind tip is a Spanned text; clicking its first ClickableSpan opens the
        // unbind_sub_account dialog fragment.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
        // A DialogFragment creates its dialog only when it is shown, so the wait checks both the
        // fragment and its dialog.
        waitFor(() -> fragments.findFragmentByTag("unbind_sub_account") != null
                && ((DialogFragment) fragments.findFragmentByTag("unbind_sub_account")).getDialog() != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag("unbind_sub_account")).getDialog();
        assertEquals(login.getString(R.string.login_unbind_tips), shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog, and the WeChat login can go on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        wx.findViewById(R.id.btn_wx_login).performClick();
        // Launching the WXEntryActivity intent the login screen started is how the auth code comes
        // back to it.
        launch(WXEntryActivity.class, started(login, WXEntryActivity.class));
        Intent result = okResult(login);
        // In this mode the result carries REQUEST_TYPE 2 and the raw auth code for the caller.
        assertEquals(2, result.getIntExtra("REQUEST_TYPE", 0));
        assertEquals("wxcode1003", result.getStringExtra("WX_AUTH_CODE"));
    }

    @Test
    public void weChatLoginOfTheStartLogsInAndLeadsToMain() throws Exception {
        WXAPIFactory.setNextAuthCode("wxcode1003");
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowActivity.IntentForResult forLogin = startedForResult(welcome, LoginActivity.class);
        LoginActivity login = launch(LoginActivity.class, forLogin.intent);
        login.findViewById(R.id.btn_login_wx).performClick();
        // From the start screen, the auth code is also saved and exchanged: server account 1003's
        // access token is stored under its preference key.
        launch(WXEntryActivity.class, started(login, WXEntryActivity.class));

        Intent result = okResult(login);
        assertEquals(2, result.getIntExtra("REQUEST_TYPE", 0));
        assertEquals("wxcode1003", AppPrefs.getInstance().getString("WX_AUTH_CODE"));
        assertEquals(server.state().account("1003").optString("accessToken"),
                AppPrefs.getInstance().getString("WX_IKXTNF_IROLP_aAd0Ye3GcV3sJ5lN7eU5dP2kL7"));
        shadowOf(welcome).receiveResult(forLogin.intent, Activity.RESULT_OK, result);
        started(welcome, MainActivity.class);
        // After MainActivity starts, the account manager holds user 1003 with login type 2.
        assertEquals("1003", AccountMgr.getInstance().getPlatformAccountInfo().userId);
        assertEquals(2, AccountMgr.getInstance().getPlatformAccountInfo().loginType);
    }
}
