/*
 * Builds a request for sub-comments under one comment at /game/infosubcomments. It sends the item
 * id as iInfoId, along with the comment id, comment time, sub-comment id and the my flag.
 * handleResponse returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InfoSubCommentsNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public InfoSubCommentsNetScene(long  infoId, long  commentId, long commentTime, long subCommentId, int my) {
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // gameId falls back to 0 without a current game and userId to 0 without an own contact, so
        // the request is still built.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("userId", appContact != null ? appContact.f_userId : 0L);
        params.put("commentId", commentId);
        params.put("commentTime", commentTime);
        params.put("iInfoId", infoId);
        params.put("subCommentId", subCommentId);
        params.put("my", my);
    }


    @Override
    protected String getPath() {
        return "/game/infosubcomments";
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
