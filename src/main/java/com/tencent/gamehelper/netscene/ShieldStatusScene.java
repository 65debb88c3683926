/*
 * Sends the game, role, group and type fixed at construction; the three settings in the reply
 * aren't parsed here, so the caller reads them.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * The role's shield settings of a group or contact (type "group"): {shield, notify, mute}.
 */
public class ShieldStatusScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public ShieldStatusScene(int gameId, long roleId, long groupId, String type) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        // type chooses group or contact and is sent unchecked.
        params.put("type", type);
    }

    @Override
    protected String getPath() {
        return "/game/shieldstatus";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
