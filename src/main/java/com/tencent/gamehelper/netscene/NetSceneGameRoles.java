/*
 * Requests the nearby roles for a game, parses each into a Contact, and saves two things: the
 * contacts themselves, and their ids in reply order under a setting for each user and game. The
 * user id is taken at construction, so the setting belongs to the account signed in then, even if
 * the reply comes later.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the roles of the game's players near the user, nearest first, and stores them as
 * contacts; their ids, in order, are kept in the setting KEY_NEARBY_ROLES + userId + "_" + gameId
 * (a JSON array), which the nearby tab reads.
 */
public class NetSceneGameRoles extends BaseNetScene {
    public static final String KEY_NEARBY_ROLES = "NEARBY_ROLES_";
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final String userId;
    private final int gameId;

    public NetSceneGameRoles(int gameId) {
        // Needs a signed-in account, because account is used without a null check.
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("gameId", gameId);
        this.userId = account.userId;
        this.gameId = gameId;
    }

    @Override
    protected String getPath() {
        return "/game/gameroles";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("data");
        if (errCode != 0 || errType != 0 || array == null) {
            return errCode;
        }
        List<Contact> roles = new ArrayList<Contact>();
        JSONArray ids = new JSONArray();
        // An entry that parseContact turns into null is left out of both lists, so the ids and the
        // stored contacts stay in step.
        for (int i = 0; i < array.length(); i++) {
            Contact role = Contact.parseContact(array.optJSONObject(i));
            if (role != null) {
                roles.add(role);
                ids.put(role.f_roleId);
            }
        }
        // Example: userId "1001" and gameId 20 give "NEARBY_ROLES_1001_20". An empty reply array
        // saves "[]", replacing the previous list.
        AppPrefs.getInstance().putString(KEY_NEARBY_ROLES + userId + "_" + gameId, ids.toString());
        ContactStorage.getInstance().addOrUpdateList(roles);
        return 0;
    }
}
