/*
 * Requests a game's package settings and keeps the whole data object as JSON text in AppPrefs, one
 * entry per game.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.AppPrefs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's lucky-package settings (the amounts a package can have); kept as the setting
 * "<gameId>PKG_MONEY_JSON".
 */
public class MoneyInfoScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final int gameId;

    public MoneyInfoScene(int gameId, long roleId) {
        this.gameId = gameId;
        params.put("gameId", gameId);
        params.put("roleId", roleId);
    }

    @Override
    protected String getPath() {
        return "/game/moneyinfo";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode == 0 && errType == 0 && data != null) {
            // Key example: gameId 20 gives "20PKG_MONEY_JSON". A later reply for the same game
            // replaces the text; a failed one leaves it as it was.
            AppPrefs.getInstance().putString(gameId + "PKG_MONEY_JSON", data.toString());
        }
        return errCode;
    }
}
