/*
 * Requests a game's group messages after lastMsgId and, on a clean reply, passes the reply's data
 * object to PushDispatcher under "chatMessage", so it takes the same route as a pushed chat
 * message. Parameters, including the account's token at that moment, are fixed when the scene is
 * built.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Pulls the messages of the user's groups in a game that are newer than the given message id,
 * and hands them on as a chatMessage push.
 */
public class GroupMsgNetScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public GroupMsgNetScene(int gameId, long lastMsgId) {
        // Needs a signed-in account, since account is dereferenced without a check.
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("gameId", gameId);
        params.put("lastMsgId", lastMsgId);
    }

    @Override
    protected String getPath() {
        return "/game/groupmsg";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode == 0 && errType == 0 && data != null) {
            PushDispatcher.dispatch("chatMessage", data);
        }
        // Returns 0 on every path; a failed reply only skips the dispatch.
        return 0;
    }
}
