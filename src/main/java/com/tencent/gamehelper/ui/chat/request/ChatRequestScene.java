/*
 * getPath and getParams hand BaseNetScene the values that the builder passed in. handleResponse
 * returns the server's error code as is and reads nothing from the JSON. Any use of the reply is
 * left to the callback that the builder set.
 */
package com.tencent.gamehelper.ui.chat.request;

import com.tencent.gamehelper.netscene.BaseNetScene;

import org.json.JSONObject;

import java.util.Map;

/**
 * A request of the chat that ChatRequestBuilder made: its path and params; the reply goes to the
 * callback.
 */
public class ChatRequestScene extends BaseNetScene {
    private final String path;
    private final Map<String, Object> params;

    ChatRequestScene(String path, Map<String, Object> params) {
        this.path = path;
        this.params = params;
    }

    @Override
    protected String getPath() {
        return path;
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        return errCode;
    }
}
