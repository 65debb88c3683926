/*
 * Sends a friend request for one user and stores the relation the server returns. The account's id
 * and token are read in getParams, when the request is built, not in the constructor. The stored
 * relation comes only from the reply, so the ids saved are the server's, read as longs, not the
 * string passed in.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a platform user as the signed-in user's friend; the relation that the server answers
 * ({friendUserId, type}) is stored.
 */
public class NetSceneAddFriend extends BaseNetScene {
    private final String friendUserId;

    public NetSceneAddFriend(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    @Override
    protected String getPath() {
        return "/user/addfriend";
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
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode == 0 && errType == 0 && data != null) {
            AppFriendShip ship = new AppFriendShip();
            ship.f_userId = data.optLong("friendUserId");
            // f_belongToUserId is the reply's userId, the owner of the relation, and f_type is its
            // type; missing keys give 0.
            ship.f_belongToUserId = data.optLong("userId");
            ship.f_type = data.optInt("type");
            AppFriendShipStorage.getInstance().addOrUpdate(ship);
        }
        return errCode;
    }
}
