/*
 * Sends the saved account name and, when asked, its ticket signature to confirm a login, then
 * saves the returned token and user id in AppPrefs. requestType starts at 0, and setRequestType
 * overwrites it in the same map. Because getParams returns that map, the change only counts if it
 * is made before the request is sent.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.AppPrefs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.tools.util;

/**
 * Checks a QQ login that the sign-in SDK has just made (the saved account and, with withSig, its
 * ticket) with the app's server; the reply's data holds the token, user id, uin, nickname and
 * avatar of the account. Request type 1 asks again after the user confirmed the bind reminder.
 */
public class LoginSigScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public LoginSigScene(boolean withSig) {
        String uin = AppPrefs.getInstance().getString("account_name");
        // Without withSig the ticket is never read, and sig is sent empty.
        Ticket ticket = withSig ? AppPrefs.getInstance().getTicket(uin, 64) : null;
        params.put("uin", uin);
        params.put("sig", ticket == null ? "" : util.buf_to_string(ticket._sig));
        params.put("requestType", 0);
    }

    public void setRequestType(int requestType) {
        params.put("requestType", requestType);
    }

    @Override
    protected String getPath() {
        return "/user/loginsig";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    /** Keeps the token and the user id, which the next start's token login sends. */
    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode == 0 && errType == 0 && data != null) {
            AppPrefs.getInstance().putString("token", data.optString("token"));
            AppPrefs.getInstance().putString("user_id", data.optString("userId"));
        }
        // Returns 0 on every path; a failed reply only skips the saving.
        return 0;
    }
}
