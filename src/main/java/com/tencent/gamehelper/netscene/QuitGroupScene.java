/*
 * Sends the role id and group id given to the constructor from a fixed map. No reply handling is
 * overridden, so nothing local changes here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * The role leaves a group; its owner dissolving it.
 */
public class QuitGroupScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    /**
     * Both ids are sent as given; no parameter chooses between leaving the group and dissolving
     * it.
     */
    public QuitGroupScene(long roleId, long groupId) {
        params.put("roleId", roleId);
        params.put("groupId", groupId);
    }

    @Override
    protected String getPath() {
        return "/game/quitgroup";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
