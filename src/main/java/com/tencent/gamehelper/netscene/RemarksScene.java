/*
 * Builds its params afresh on each getParams call from the signed-in account, so a token that
 * changed after construction is still the one used. handleResponse writes every remark in the
 * reply's data array to AppPrefs, with one key per user.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The remarks the user has given other users; each is kept under REMARK_ and the user id.
 */
public class RemarksScene extends BaseNetScene {

    @Override
    protected String getPath() {
        return "/user/remarks";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("data");
        // On an error or a missing array nothing is written, yet 0 is returned in every case, so a
        // failure can't be seen in the result.
        if (errCode == 0 && errType == 0 && array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Keys use the numeric userId, e.g. user 42 gives REMARK_42. A later remark for
                // the same user overwrites the earlier one, and remarks of users missing from the
                // reply are not cleared.
                AppPrefs.getInstance().putString("REMARK_" + item.optLong("userId"), item.optString("remark"));
            }
        }
        return 0;
    }
}
