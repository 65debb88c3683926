/*
 * Builds one of two login requests, told apart by the type parameter. Type 1 resends the saved
 * account name, user id and token with the saved ticket's signature. Type 2 sends an authorization
 * code. Both carry autoLogin as 1 or 0. On a clean reply handleResponse saves the new token both
 * to AppPrefs and to the in-memory account, so later scenes that read the account send it.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.tools.util;

/**
 * Logs the saved account in to the app's server: a QQ account with its token and sign-in ticket,
 * or a WeChat account with its auth code. The reply's data holds the new token and the user id.
 */
public class LoginScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public LoginScene(boolean isWXAuth, boolean autoLogin) {
        String uin = AppPrefs.getInstance().getString("account_name");
        params.put("type", 1);
        params.put("uin", uin);
        params.put("userId", AppPrefs.getInstance().getString("user_id"));
        params.put("token", AppPrefs.getInstance().getString("token"));
        Ticket ticket = AppPrefs.getInstance().getTicket(uin, 64);
        // With no saved ticket an empty sig is sent instead of failing; util.buf_to_string turns
        // the signature bytes into the text that is sent.
        params.put("sig", ticket == null ? "" : util.buf_to_string(ticket._sig));
        params.put("autoLogin", autoLogin ? 1 : 0);
    }

    public LoginScene(String authCode, boolean isWXAuth, boolean autoLogin) {
        params.put("type", 2);
        params.put("code", authCode);
        params.put("wxAuth", isWXAuth ? 1 : 0);
        params.put("autoLogin", autoLogin ? 1 : 0);
    }

    @Override
    protected String getPath() {
        return "/user/login";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    /** Keeps the new token, also in the signed-in account when there is one. */
    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode == 0 && errType == 0 && data != null) {
            AppPrefs.getInstance().putString("token", data.optString("token"));
            AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
            // There may be no account object yet at login, so only the saved preference is sure to
            // get the token.
            if (account != null) {
                account.token = data.optString("token");
            }
        }
        // Returns 0 whatever the reply holds.
        return 0;
    }
}
