/*
 * Sends the message id and game id from the constructor; the notification in the reply isn't
 * parsed or stored here.
 */
package com.tencent.gamehelper.receiver;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a system notification that a push announced; the caller shows it.
 */
public class SysNotificationScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public SysNotificationScene(int msgId, int gameId) {
        // Both ids are sent as given and unchecked.
        params.put("msgId", msgId);
        params.put("gameId", gameId);
    }

    @Override
    protected String getPath() {
        return "/game/sysnotification";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
