package com.tencent.gamehelper;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribes the user to a column (action 1) or ends the subscription (action 0).
 */
public class ColumnSubscribeScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public ColumnSubscribeScene(ColumnInfo columnInfo, int action) {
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
}
