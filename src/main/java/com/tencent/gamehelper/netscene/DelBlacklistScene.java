/*
 * Unblacklist request for a platform user. getParams adds the signed-in account's userId and
 * token. On success, handleResponse looks up the stored relation between the friend and that
 * account through AppFriendShipManager and deletes it from AppFriendShipStorage.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a platform user off the signed-in user's blacklist; the stored relation is dropped.
 */
public class DelBlacklistScene extends BaseNetScene {
    private final String friendUserId;

    public DelBlacklistScene(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    @Override
    protected String getPath() {
        return "/user/delblacklist";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("friendUserId", friendUserId);
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        if (errCode == 0 && errType == 0) {
            AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
            // Both ids must be numeric strings. When no relation is stored there is nothing to
            // delete, and the reply still counts as success.
            AppFriendShip ship = AppFriendShipManager.getInstance().getShip(Long.parseLong(friendUserId),
                    Long.parseLong(account.userId));
            if (ship != null) {
                AppFriendShipStorage.getInstance().del(ship);
            }
        }
        return errCode;
    }
}
