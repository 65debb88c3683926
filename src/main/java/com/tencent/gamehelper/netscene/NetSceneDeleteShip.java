/*
 * Asks the server to end the relations between several of the user's roles and one contact, then
 * deletes the matching stored relations. The constructor keeps the role ids as a list of strings
 * so that handleResponse can test each stored relation's owner against it.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ends the relations of the user's roles (roleIds, "a|b") to a contact or room; on success the
 * stored relations go too.
 */
public class NetSceneDeleteShip extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final List<String> roleIds;
    private final long contactRoleId;

    public NetSceneDeleteShip(String roleIds, long contactRoleId, int type, int subType, int gameId) {
        params.put("roleIds", roleIds);
        params.put("friendRoleId", contactRoleId);
        params.put("type", type);
        params.put("subType", subType);
        params.put("gameId", gameId);
        // split takes a regular expression, so the bar is escaped; "11|12" gives ["11", "12"]. A
        // null roleIds throws here.
        this.roleIds = Arrays.asList(roleIds.split("\\|"));
        this.contactRoleId = contactRoleId;
    }

    @Override
    protected String getPath() {
        return "/game/deleteship";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        if (errCode == 0 && errType == 0) {
            for (RoleFriendShip ship : RoleFriendShipManager.getInstance().getShipByContact(contactRoleId)) {
                // Only relations owned by a listed role are deleted: with roleIds "11|12", a
                // relation of role 13 to the same contact stays. The owner id is compared as text,
                // so it must be written the same way as in roleIds.
                if (roleIds.contains(String.valueOf(ship.f_belongToRoleId))) {
                    RoleFriendShipStorage.getInstance().del(ship);
                }
            }
        }
        return errCode;
    }
}
