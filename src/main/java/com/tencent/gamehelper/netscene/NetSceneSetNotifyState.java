/*
 * Collects the signed-in account's userId and token, the other user's id and the two settings into
 * one map at construction. getParams returns that map, and no reply handling is overridden here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the signed-in user's message notifications of a chat with another user on (1) or off (0);
 * sound as notify, -1 leaving it as it is.
 */
public class NetSceneSetNotifyState extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public NetSceneSetNotifyState(String friendUserId, int notify, int sound) {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("friendUserId", friendUserId);
        // notify and sound go out exactly as given; nothing here checks that they are 0, 1 or, for
        // sound, -1.
        params.put("notify", notify);
        params.put("sound", sound);
    }

    @Override
    protected String getPath() {
        return "/user/setnotifystate";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
