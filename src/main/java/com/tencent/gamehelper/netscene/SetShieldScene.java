/*
 * Packs the game, role, group, the three settings and the type into one fixed map. getParams
 * returns it, and no reply handling is overridden, so local state isn't updated here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the role's shield settings of a group or contact (type "group"); a value of -1 leaves
 * that setting as it is.
 */
public class SetShieldScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public SetShieldScene(int gameId, long roleId, long groupId, int shield, int encryption, int mute, String type) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        // shield, encryption and mute each go out as given; passing -1 keeps a setting, e.g. (1,
        // -1, -1) changes only shield.
        params.put("shield", shield);
        params.put("encryption", encryption);
        params.put("mute", mute);
        params.put("type", type);
    }

    @Override
    protected String getPath() {
        return "/game/setshield";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
