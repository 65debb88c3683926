/*
 * Sets up the login screen from its intent. It always adds the QQ login fragment. For a
 * sub-account it adds a hidden WeChat fragment and tabs to switch between the two. For request
 * type 3 it shows a WeChat button instead. That button gets an auth code, logs in to the server
 * through a network scene, stores the answer in AppPrefs and finishes with a result.
 */
package com.tencent.gamehelper.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.netscene.LoginScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.LoginStateUtils;

import org.json.JSONObject;

/**
 * The login screen, opened for a result with REQUEST_TYPE (1: QQ login, 3: the start's login
 * flow) or, to add an account, with login_type (1, 2), game_ID, login_account and key_login_title.
 * It hosts QLoginFragment, which reads those extras from this screen's intent and returns the
 * QQ account as this screen's result. Adding a sub-account (login_type 2) offers WeChat too
 * (WxSubAccountLoginFragment, which returns the auth code); the start's login flow offers the
 * WeChat login, which logs in to the server and returns REQUEST_TYPE 2 with the account kept in
 * the prefs.
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG_QQ = "qq_login";
    private static final String TAG_WX = "wx_login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.login);
        // Sub-account mode comes only from login_type 2. Type 1 or a missing extra gives the
        // screen without tabs.
        boolean subAccount = getIntent().getIntExtra("login_type", 0) == 2;
        // Fragments are added only on first creation. After recreation the fragment manager
        // restores them with their tags and hidden state, and adding them again would stack
        // duplicates.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, new QLoginFragment(), TAG_QQ);
            if (subAccount) {
                Fragment wx = new WxSubAccountLoginFragment();
                // The WeChat page starts hidden so the QQ page shows first.
                transaction.add(R.id.login_container, wx, TAG_WX).hide(wx);
            }
            transaction.commit();
        }
        // The tab listener is set on every creation, including after recreation, because listeners
        // are not restored with the views.
        if (subAccount) {
            RadioGroup tabs = (RadioGroup) findViewById(R.id.login_tabs);
            tabs.setVisibility(View.VISIBLE);
            tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    FragmentManager manager = getSupportFragmentManager();
                    Fragment qq = manager.findFragmentByTag(TAG_QQ);
                    Fragment wx = manager.findFragmentByTag(TAG_WX);
                    boolean showWx = checkedId == R.id.login_tab_wx;
                    // Both pages stay added and are only hidden or shown by tag, so each keeps
                    // what was typed into it while the other is chosen.
                    manager.beginTransaction().hide(showWx ? qq : wx).show(showWx ? wx : qq).commit();
                }
            });
        } else if (getRequestType() == 3) {
            View wxLogin = findViewById(R.id.btn_login_wx);
            wxLogin.setVisibility(View.VISIBLE);
            wxLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWxLogin();
                }
            });
        }
    }

    public int getRequestType() {
        // Returns 0 when the extra is missing, which matches neither special case above.
        return getIntent().getIntExtra("REQUEST_TYPE", 0);
    }

    private void startWxLogin() {
        // The progress stays up until WeChat fails or the server answer is handled.
        showProgress(getString(R.string.login_loading));
        LoginStateUtils.startWeChatLogin(new WxLoginCallback() {
            @Override
            public void onSuccess(String authCode) {
                loginWithWxCode(authCode);
            }

            @Override
            public void onFailure(String errMsg) {
                hideProgress();
                showToast(TextUtils.isEmpty(errMsg) ? "微信登录失败，请稍后重试" : errMsg);
            }
        });
    }

    /**
     * Logs the WeChat account in to the server with the auth code, and keeps the account in the
     * prefs where the start reads it (and the code for the next start's login).
     */
    private void loginWithWxCode(final String authCode) {
        LoginScene scene = new LoginScene(authCode, true, false);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject json,
                    Object userData) {
                // The network callback's thread is not assumed, so all UI and result work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // A missing data object counts as failure, just like a non-zero errType or
                        // errCode, and only the server's message is shown.
                        JSONObject data = json == null ? null : json.optJSONObject("data");
                        if (errType != 0 || errCode != 0 || data == null) {
                            showToast(errMsg);
                            return;
                        }
                        String uin = data.optString("uin");
                        AppPrefs prefs = AppPrefs.getInstance();
                        // The auth code is kept alongside the session so a later start can log in
                        // again with it.
                        prefs.putString("WX_AUTH_CODE", authCode);
                        prefs.putString("token", data.optString("token"));
                        prefs.putString("user_id", data.optString("userId"));
                        prefs.putString("account_name", uin);
                        prefs.putString("nickname", data.optString("nickname"));
                        // The access token, refresh token and app openid are stored per uin, not
                        // as single values.
                        prefs.setAccessToken(uin, data.optString("accessToken"));
                        prefs.setRefreshToken(uin, data.optString("refreshToken"));
                        prefs.putAppOpenid(uin, data.optString("appOpenid"));
                        // The result reuses the incoming intent with REQUEST_TYPE set to 2, so the
                        // caller can tell this WeChat login from a QQ one.
                        setResult(RESULT_OK, getIntent().putExtra("REQUEST_TYPE", 2));
                        finish();
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
