/*
 * Sends a user's avatar URL to the server as friendUserId and avatar on /user/reportavatar; the
 * response is not read and handleResponse always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportAvatarNetScene extends BaseNetScene {
    private Map<String,Object> params = new HashMap();
    public ReportAvatarNetScene(String userId,String avatarUrl){
        params.put("friendUserId",userId);
        params.put("avatar",avatarUrl);
    }
    @Override
    protected String getPath() {
        return "/user/reportavatar";
    }

    @Override
    protected Map<String,Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
            return 0;
    }
}
