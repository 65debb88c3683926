/*
 * The parameter map is filled once in the constructor and returned as is by getParams. Unlike the
 * account-based scenes, no user id or token is sent.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * The notice of a group: {notice, noticeTime (s), isManager (the role may change it)}.
 */
public class GroupNoticeScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public GroupNoticeScene(int gameId, long roleId, long groupId) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("groupId", groupId);
    }

    @Override
    protected String getPath() {
        return "/game/groupnotice";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
