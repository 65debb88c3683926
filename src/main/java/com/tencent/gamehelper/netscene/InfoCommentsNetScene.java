/*
 * Builds a request for one page of comments on an item at /game/infocomments; handleResponse
 * returns 0 without reading the reply, so nothing is stored here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InfoCommentsNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public InfoCommentsNetScene(long iInfoId, int page) {
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to gameId 0 when no current game is set and to userId 0 when there is no own
        // contact, so the request is still built.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("userId", appContact != null ? appContact.f_userId : 0L);
        params.put("iInfoId", iInfoId);
        params.put("page", page);
    }

    /**
     * Adds or replaces an optional from entry; without a call the request has no from key.
     */
    public void setFrom(int from) {
        params.put("from", from);
    }

    @Override
    protected String getPath() {
        return "/game/infocomments";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int code, int subCode, String msg, JSONObject object) {
        return 0;
    }

}
