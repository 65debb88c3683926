/*
 * Reports the user's coordinates, together with the account id and token read when the scene is
 * built. The reply is not handled here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server where the user is.
 */
public class LocationUpdateScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    /**
     * Needs a signed-in account, because account is used without a null check; the doubles are
     * sent as given.
     */
    public LocationUpdateScene(double latitude, double longitude) {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
    }

    @Override
    protected String getPath() {
        return "/user/location";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
