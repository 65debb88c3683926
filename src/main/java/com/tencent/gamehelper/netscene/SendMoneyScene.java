/*
 * Collects the room, role, game, amount, message and receiver type at construction. The reply
 * carrying the order id isn't handled here, so the caller reads it.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Orders a lucky package of the role into a room: its amount (packet), message and receivers;
 * answered with the package's order id.
 */
public class SendMoneyScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public SendMoneyScene(long roleId, int gameId, long groupId, int packet, String message, int receiverType) {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // Unlike most of the scenes here, a missing account doesn't stop construction: userId and
        // token are then sent as empty text.
        params.put("userId", account == null ? "" : account.userId);
        params.put("token", account == null ? "" : account.token);
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        params.put("groupId", groupId);
        // packet and receiverType are sent as given; no range is checked here.
        params.put("packet", packet);
        params.put("message", message);
        params.put("receiverType", receiverType);
    }

    @Override
    protected String getPath() {
        return "/game/sendmoney";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
