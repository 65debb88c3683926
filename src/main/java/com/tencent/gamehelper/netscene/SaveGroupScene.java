/*
 * Sends the role, the group and a save flag of 1 or 0. On a clean reply, it looks up the stored
 * relation between the role and the group through RoleFriendShipManager and rewrites that
 * relation's type. Nothing is stored when no relation exists yet.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps (saves) a group that users made among the role's groups, or no longer; the stored relation
 * follows (7 saved, 8 not).
 */
public class SaveGroupScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final long roleId;
    private final long groupId;
    /**
     * Kept so handleResponse can pick the type: true gives 7, false gives 8.
     */
    private final boolean save;

    public SaveGroupScene(long roleId, long groupId, boolean save) {
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        params.put("save", save ? 1 : 0);
        this.roleId = roleId;
        this.groupId = groupId;
        this.save = save;
    }

    @Override
    protected String getPath() {
        return "/game/savegroup";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        // The lookup runs before the error check, but its result is used only when the reply is
        // clean. errCode is returned either way, unlike the scenes here that always return 0.
        RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, groupId);
        if (errCode == 0 && errType == 0 && ship != null) {
            ship.f_type = save ? 7 : 8;
            RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        }
        return errCode;
    }
}
