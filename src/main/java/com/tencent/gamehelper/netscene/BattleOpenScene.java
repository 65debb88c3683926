/*
 * Request that shows (1) or hides (0) one type of a role's battle records. The constructor fills
 * the form fields and the base class posts them to /game/battleopen, with no local handling of the
 * reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the role's battle records visible to others (open 1) or hides them (open 0).
 */
public class BattleOpenScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public BattleOpenScene(long roleId, int gameId, int type, int open) {
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        params.put("type", type);
        params.put("open", open);
    }

    @Override
    protected String getPath() {
        return "/game/battleopen";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
