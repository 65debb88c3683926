/*
 * Requests one page of a role's timeline in the current game, with all parameters fixed at
 * construction.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The role's timeline in the current game: the information released before time (in seconds),
 * newest first.
 */
public class InfoTimeScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public InfoTimeScene(long roleId, long time) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, gameId 0 is sent; time is passed on unchanged, in seconds.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("roleId", roleId);
        params.put("time", time);
    }

    @Override
    protected String getPath() {
        return "/game/infotime";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
