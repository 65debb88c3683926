/*
 * Sends a group invitation. The three arguments are stored once in the parameter map and sent
 * unchanged.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * Brings the roles (roleIds, "a|b") into the role's group; with no group (groupId 0) a new group of
 * the role's, with them, is made. Answered with the group {groupId}.
 */
public class InviteGroupMemberScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public InviteGroupMemberScene(long roleId, long groupId, String roleIds) {
        params.put("roleId", roleId);
        // groupId 0 is passed through as is; the server then makes the new group.
        params.put("groupId", groupId);
        params.put("roleIds", roleIds);
    }

    @Override
    protected String getPath() {
        return "/game/invitegroupmember";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
