/*
 * Sends the joined openids with the all flag as 1 or 0; the per-openid token map in the reply
 * isn't parsed here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * Refreshes the WeChat tokens of the given openids (joined by "|"); the reply's data maps each
 * openid to {accessToken, refreshToken}, or to {errorcode} when it can't be refreshed.
 */
public class TokenRefreshScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public TokenRefreshScene(String openIds, boolean all) {
        // openIds goes out as one string, e.g. "a|b" for two ids; nothing splits it here.
        params.put("openids", openIds);
        params.put("all", all ? 1 : 0);
    }

    @Override
    protected String getPath() {
        return "/user/tokenrefresh";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
