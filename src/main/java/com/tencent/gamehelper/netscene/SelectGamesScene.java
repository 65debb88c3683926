/*
 * Captures the account's userId and token with the list of game ids at construction and sends
 * them. No reply handling is overridden, so nothing local changes here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the games the user plays (ids joined by ",").
 */
public class SelectGamesScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public SelectGamesScene(String gameIds) {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        // gameIds is sent as the caller joined it, e.g. "1,5,12"; nothing is split or checked
        // here.
        params.put("gameIds", gameIds);
    }

    @Override
    protected String getPath() {
        return "/user/selectgames";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
