/*
 * Sends the given folder and cacheVersion to the button cache endpoint and treats every reply as
 * handled. The reply body is never read; a nonzero retCode or innerCode only logs the server
 * message, and the result is 0 either way.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.sdk.config.LogUtil;

public class ButtonCacheNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public ButtonCacheNetScene(String folder, int cacheVersion) {
        params.put("folder", folder);
        params.put("cacheVersion", cacheVersion);
    }
    @Override
    protected String getPath() {
        return "/game/getbuttoncache";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int retCode, int innerCode, String msg, JSONObject responseJson) {
        if (retCode != 0 || innerCode != 0) {
            LogUtil.error("ButtonCacheNetScene", msg, null);
        }
        return 0;
    }
}
