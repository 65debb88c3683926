/*
 * Turns a RoleFriendShip into the request: the relation's f_roleId is sent as the group id, its
 * owner f_belongToRoleId as the role, and the page number with them. The reply is not handled
 * here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.HashMap;
import java.util.Map;

/**
 * The online members of the relation's group: {onlineNum, list: [contacts]}, a page at a time.
 */
public class OnlineMembersScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public OnlineMembersScene(RoleFriendShip ship, int page) {
        params.put("groupId", ship.f_roleId);
        params.put("roleId", ship.f_belongToRoleId);
        // page goes out as given; nothing here checks it or tracks the next page.
        params.put("page", page);
    }

    @Override
    protected String getPath() {
        return "/game/onlinemembers";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
