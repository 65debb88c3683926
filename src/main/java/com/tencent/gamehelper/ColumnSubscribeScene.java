/*
 * A network request that subscribes to a column or ends the subscription, built for the
 * BaseNetScene queue. The parameters are fixed at construction, and on success the reply's
 * subTotal is written back into the same ColumnInfo object, so anything holding it sees the new
 * subscriber count.
 */
package com.tencent.gamehelper;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.BaseNetScene;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribes the user to a column (action 1) or ends the subscription (action 0); the column's
 * subscriber count follows the reply.
 */
public class ColumnSubscribeScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final ColumnInfo columnInfo;

    /**
     * Reads the account at construction, so a platform account must already be set in AccountMgr.
     * Later sign-in changes do not reach this request.
     */
    public ColumnSubscribeScene(ColumnInfo columnInfo, int action) {
        this.columnInfo = columnInfo;
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("columnId", columnInfo.f_columnId);
        params.put("action", action);
    }

    @Override
    protected String getPath() {
        return "/game/columnsubscribe";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    /**
     * subTotal is copied only when the call succeeded and data carries the key; otherwise the
     * count stays unchanged. The method returns 0 in every case.
     */
    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode == 0 && errType == 0 && data != null && data.has("subTotal")) {
            columnInfo.f_subTotal = data.optInt("subTotal");
        }
        return 0;
    }
}
