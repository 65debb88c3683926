package com.tencent.gamehelper.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static com.tencent.gamehelper.server.ServerState.require;

/** Per-game paths: /game/battlesettings. */
public final class GameHandlers {
    private GameHandlers() {}

    static final String[] BATTLE_FIELDS = {"isShowBattle", "isShowPrivacy", "getBtType", "isShowSkill",
            "isShowIntro", "isShowQueue", "isShowEquip"};

    /** /game/battlesettings: gameId, userId → the game's settings; a game without settings answers all zeros. */
    public static JSONObject battleSettings(ServerState state, Map<String, String> p) throws JSONException {
        String gameId = require(p, "gameId").trim();
        require(p, "userId");
        JSONObject s = state.battleSettings.get(gameId);
        JSONObject data = new JSONObject();
        for (String f : BATTLE_FIELDS) data.put(f, s == null ? 0 : s.optInt(f));
        return Reply.ok(data);
    }
}
