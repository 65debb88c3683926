/*
 * Requests one game's details and copies them onto the game already stored, updating only the
 * fields set in handleResponse.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a game's info (name, icons, chat and role switches, param, chat text) and stores it on
 * the stored game; a game that is not stored is left out.
 */
public class NetSceneGameInfo extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final int gameId;

    public NetSceneGameInfo(int gameId) {
        params.put("gameId", gameId);
        this.gameId = gameId;
    }

    @Override
    protected String getPath() {
        return "/game/gameinfo";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode != 0 || errType != 0 || data == null) {
            return errCode;
        }
        // Only a stored game is updated; if there is none, 0 is returned without saving.
        GameItem game = GameStorage.getInstance().getItemByGameId(gameId);
        if (game == null) {
            return 0;
        }
        // The menu, order and selection are kept. The fields set here are overwritten even when
        // the reply lacks them, and then become "" or false.
        game.f_gameName = data.optString("name");
        game.f_gameLogo = data.optString("icon");
        game.f_bigGameLogo = data.optString("icon2");
        game.f_chat = data.optBoolean("chat");
        game.f_role = data.optBoolean("role");
        game.f_param = data.optString("param");
        game.f_chatText = data.optString("chatText");
        GameStorage.getInstance().addOrUpdate(game);
        return 0;
    }
}
