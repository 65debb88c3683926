/*
 * Sends a grab-money request to /game/grabmoney with the role id, game id and money id given to
 * the constructor; handleResponse returns 0 without reading the code, message or JSON, so nothing
 * is stored locally.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GrabMoneyNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GrabMoneyNetScene(long roleId, int gameId, String moneyId) {
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        params.put("moneyId", moneyId);
    }

    @Override
    protected String getPath() {
        return "/game/grabmoney";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int code, int subcode, String msg, JSONObject json) {
        return 0;
    }
}
