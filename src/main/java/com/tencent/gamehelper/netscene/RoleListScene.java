/*
 * Built with a game id and name and the account's userId and token, it requests the user's roles
 * in that game. handleResponse parses each entry into a Role and stamps the game id, the name and
 * the reply order on it. It then removes the game's stored roles that the reply no longer lists,
 * and only after that saves the new ones. RoleManager supplies the game's current roles, and
 * RoleStorage does both the delete and the save.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fetches the user's roles in a game and stores them in place of the game's stored roles.
 */
public class RoleListScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Every parsed role gets this id and name, overriding any values the parser set.
     */
    private final int gameId;
    private final String gameName;

    public RoleListScene(int gameId, String gameName) {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("gameId", gameId);
        this.gameId = gameId;
        this.gameName = gameName;
    }

    @Override
    protected String getPath() {
        return "/game/rolelist";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("data");
        // An error, or data that isn't an array, returns errCode and keeps the stored roles; an
        // empty array removes all of the game's stored roles.
        if (errCode != 0 || errType != 0 || array == null) {
            return errCode;
        }
        List<Role> roles = new ArrayList<Role>();
        Set<Long> ids = new HashSet<Long>();
        for (int i = 0; i < array.length(); i++) {
            Role role = Role.parseRole(array.optJSONObject(i));
            role.f_gameId = gameId;
            role.f_gameName = gameName;
            // f_order is the position in the reply, e.g. the third entry gets 2, so the stored
            // roles keep the server's order.
            role.f_order = i;
            roles.add(role);
            ids.add(role.f_roleId);
        }
        List<Role> stale = new ArrayList<Role>();
        for (Role role : RoleManager.getInstance().getRolesByGameId(gameId)) {
            if (!ids.contains(role.f_roleId)) {
                stale.add(role);
            }
        }
        // Only roles of this game that are missing from the reply are deleted, and this runs
        // before the save; roles of other games are untouched.
        RoleStorage.getInstance().delList(stale);
        RoleStorage.getInstance().addOrUpdateList(roles);
        return 0;
    }
}
