/*
 * Acknowledges delivered messages by sending their server ids with the account's credentials. The
 * reply is not handled here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirms to the server that the messages (server ids joined by "|") have arrived, so that they
 * are not delivered again.
 */
public class MsgSyncScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public MsgSyncScene(String svrIds) {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // With no account, the id and token are sent as empty strings instead of throwing, so the
        // scene can be built before sign-in.
        params.put("userId", account == null ? "" : account.userId);
        params.put("token", account == null ? "" : account.token);
        params.put("svrIds", svrIds);
    }

    @Override
    protected String getPath() {
        return "/game/msgsync";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
