/*
 * Sends a request to /game/kickoutbtgroup carrying the game id, group id, roleId and kickRoleId;
 * handleResponse returns 0 without reading the reply, so no local data changes here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KickOutBtGroupNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public KickOutBtGroupNetScene(int gameId, long groupId, long roleId, long kickRoleId) {
        params.put("gameId", gameId);
        params.put("groupId", groupId);
        params.put("roleId", roleId);
        params.put("kickRoleId", kickRoleId);
    }

    @Override
    protected String getPath() {
        return "/game/kickoutbtgroup";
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
