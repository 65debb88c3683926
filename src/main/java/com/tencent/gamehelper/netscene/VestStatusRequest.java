/*
 * Reads the signed-in account once at construction and keeps its userId both for the request and
 * for the preference key. On a clean reply, it stores the data's open value as an int in AppPrefs.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether the user has the vest (马甲) function on; the answer (1 on, 0 off) is kept under
 * USER_OPEN_VEST_FLAG_ and the user id.
 */
public class VestStatusRequest extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Captured at construction, so the flag is stored under the user who sent the request even if
     * the account changes before the reply.
     */
    private final String userId;

    public VestStatusRequest() {
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        userId = info.userId;
        params.put("userId", info.userId);
        params.put("token", info.token);
    }

    @Override
    protected String getPath() {
        return "/user/veststatus";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode == 0 && errType == 0 && data != null) {
            // A missing open field stores 0, the same as off; e.g. user 7 with open 1 stores 1
            // under USER_OPEN_VEST_FLAG_7.
            AppPrefs.getInstance().putInt("USER_OPEN_VEST_FLAG_" + userId, data.optInt("open"));
        }
        // 0 is returned even on an error, and the stored flag then keeps its earlier value.
        return 0;
    }
}
