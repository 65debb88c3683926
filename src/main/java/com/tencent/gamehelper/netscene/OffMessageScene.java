/*
 * Has no request of its own; handleResponse forwards a clean, non-null reply to PushDispatcher as
 * the chatMessage command and returns the dispatcher's result.
 */
package com.tencent.gamehelper.netscene;

import org.json.JSONObject;

/**
 * The offline messages that a push brings ({gameId, notify, param: [messages]}): handed on as a
 * chatMessage push.
 */
public class OffMessageScene extends BaseNetScene {

    @Override
    public int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        // On an error or a null body, errCode is returned and nothing is dispatched.
        if (errCode == 0 && errType == 0 && json != null) {
            return PushDispatcher.dispatch("chatMessage", json);
        }
        return errCode;
    }
}
