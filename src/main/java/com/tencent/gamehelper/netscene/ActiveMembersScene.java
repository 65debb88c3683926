/*
 * Request for a group's recent speakers. The constructor puts the relation's group, the owning
 * role, the page and the type into the params, and the base class posts them to
 * /game/activemembers.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.HashMap;
import java.util.Map;

/**
 * The members of the relation's group who spoke lately, the latest first: {onlineNum, list:
 * [contacts]}, a page at a time; type 1 counts the online ones.
 */
public class ActiveMembersScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    /**
     * The group id is taken from f_roleId, because a group relation stores the group there and the
     * role in f_belongToRoleId.
     */
    public ActiveMembersScene(RoleFriendShip ship, int page, int type) {
        params.put("groupId", ship.f_roleId);
        params.put("roleId", ship.f_belongToRoleId);
        params.put("page", page);
        params.put("type", type);
    }

    @Override
    protected String getPath() {
        return "/game/activemembers";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
