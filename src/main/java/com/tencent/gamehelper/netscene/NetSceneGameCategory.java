/*
 * Requests a game's category tabs and saves them as JSON text on the stored game.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a game's contact categories, the tabs of the contacts page in order ([{id, name}]), and
 * stores them on the stored game as f_parentContactOrder; none leaves it empty (the default tabs).
 */
public class NetSceneGameCategory extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final int gameId;

    public NetSceneGameCategory(int gameId) {
        params.put("gameId", gameId);
        this.gameId = gameId;
    }

    @Override
    protected String getPath() {
        return "/game/gamecategory";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        // Here data is an array, not an object, so it is read with optJSONArray.
        JSONArray tabs = json == null ? null : json.optJSONArray("data");
        if (errCode != 0 || errType != 0 || tabs == null) {
            return errCode;
        }
        GameItem game = GameStorage.getInstance().getItemByGameId(gameId);
        // A game that is not stored is not created; the reply is dropped and 0 is returned.
        if (game == null) {
            return 0;
        }
        // An empty array stores "" rather than "[]", so an empty value means the server sent no
        // categories; [{"id":1,"name":"a"}] is saved as that JSON text.
        game.f_parentContactOrder = tabs.length() > 0 ? tabs.toString() : "";
        GameStorage.getInstance().addOrUpdate(game);
        return 0;
    }
}
