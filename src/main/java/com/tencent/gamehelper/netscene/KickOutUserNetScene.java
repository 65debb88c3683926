/*
 * Sends a request to /game/kickoutuser naming the role to kick, a message id, group id, reason
 * type, reason text, message and links; handleResponse returns 0 without reading the reply, so
 * nothing is stored locally.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KickOutUserNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    /**
     * String arguments go into the map as given, so a null argument becomes a null entry.
     */
    public KickOutUserNetScene(long beKickRoleId, long messageId, long groupId, String reasonType, String reason, String message, String links) {
        params.put("beKickRoleId", beKickRoleId);
        params.put("messageId", messageId);
        params.put("groupId", groupId);
        params.put("reasonType", reasonType);
        params.put("reason", reason);
        params.put("message", message);
        params.put("links", links);
    }

    @Override
    protected String getPath() {
        return "/game/kickoutuser";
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
