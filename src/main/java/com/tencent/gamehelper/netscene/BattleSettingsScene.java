/*
 * Request for a game's battle settings. The game and user ids are posted to /game/battlesettings,
 * and only the caller's callback reads the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * Which battle features the server opens for the game.
 */
public class BattleSettingsScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public BattleSettingsScene(int gameId, String userId) {
        params.put("gameId", gameId);
        params.put("userId", userId);
    }

    @Override
    protected String getPath() {
        return "/game/battlesettings";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
