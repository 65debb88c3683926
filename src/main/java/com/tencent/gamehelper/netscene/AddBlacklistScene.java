/*
 * Blacklist request for a platform user. getParams adds the signed-in account's userId and token
 * when the request is sent. On success, handleResponse writes a type-3 relation between the friend
 * and that account into AppFriendShipStorage.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts a platform user on the signed-in user's blacklist; the stored relation becomes blacklisted (3).
 */
public class AddBlacklistScene extends BaseNetScene {
    private final String friendUserId;

    public AddBlacklistScene(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    @Override
    protected String getPath() {
        return "/user/addblacklist";
    }

    @Override
    protected Map<String, Object> getParams() {
        // Credentials are read when the params are built, not in the constructor, so they belong
        // to the account that is signed in at send time.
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
            AppFriendShip ship = new AppFriendShip();
            // Both friendUserId and the account's userId must be numeric strings, because both are
            // parsed as longs here.
            ship.f_userId = Long.parseLong(friendUserId);
            ship.f_belongToUserId = Long.parseLong(account.userId);
            ship.f_type = 3;
            AppFriendShipStorage.getInstance().addOrUpdate(ship);
        }
        // errCode here is the reply's result field, as the base class passes it.
        return errCode;
    }
}
