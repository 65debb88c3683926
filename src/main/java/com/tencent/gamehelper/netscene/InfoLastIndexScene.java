/*
 * Requests the current game's information list starting from an index, with the parameters
 * captured when the scene is built.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The current game's latest information from lastIndex on (0 = from the start); the reply's
 * data.lastIndex is where the next request starts, 0 when there is no more.
 */
public class InfoLastIndexScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public InfoLastIndexScene(int lastIndex) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the request goes out with gameId 0 rather than failing. A game
        // chosen after construction does not change it.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("lastIndex", lastIndex);
    }

    @Override
    protected String getPath() {
        return "/game/infolastindex";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
