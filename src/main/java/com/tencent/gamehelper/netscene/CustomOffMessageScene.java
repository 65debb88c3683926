/*
 * Fetch of one offline message by id. The constructor captures the signed-in account, using empty
 * strings when there is none, and the base class posts it. A successful reply's data is tagged
 * with the push's notify value and dispatched as a chatMessage push.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches an offline message that a push announced by its id, and hands it on as a chatMessage
 * push; status is the push's notify value.
 */
public class CustomOffMessageScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final int status;

    public CustomOffMessageScene(long showMessageId, int gameId, int status) {
        // Credentials are captured here at construction, not when the request is sent.
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account == null ? "" : account.userId);
        params.put("token", account == null ? "" : account.token);
        params.put("id", showMessageId);
        params.put("gameId", gameId);
        this.status = status;
    }

    @Override
    protected String getPath() {
        return "/game/customoffmessage";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode == 0 && errType == 0 && data != null) {
            try {
                // Writes the push's notify value into the data under "notify" before the data is
                // dispatched.
                data.put("notify", status);
            } catch (JSONException e) {
                return -1;
            }
            PushDispatcher.dispatch("chatMessage", data);
        }
        return 0;
    }
}
