/*
 * Sends the account, the tickets, the bind type and a force flag together with the signed-in
 * user's credentials. On a clean reply, handleResponse turns the reply's account object into a
 * Role row with f_roleId -1 and each entry of roles into a Role, then saves them all in one
 * RoleStorage batch. setAccount changes only the fallback uin used for that account row, not the
 * uin already placed in params.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds another game account to the signed-in user in a game: a QQ account (type 1) with its
 * sign-in tickets, or a WeChat account (type 2) with its auth code in sig. The reply's account and
 * its roles in the game are stored.
 */
public class RoleLoginScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final int gameId;
    /**
     * Not final, so setAccount can replace it; only handleResponse reads it.
     */
    private String account;

    public RoleLoginScene(int gameId, String account, String sig, String sig2, boolean force, int type) {
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        this.gameId = gameId;
        this.account = account;
        params.put("userId", info.userId);
        params.put("token", info.token);
        params.put("gameId", gameId);
        params.put("type", type);
        params.put("uin", account);
        params.put("sig", sig);
        params.put("sig2", sig2);
        // force goes out as 1 or 0.
        params.put("force", force ? 1 : 0);
    }

    /** The account as the user gave it; it names the bound account when the reply has no uin. */
    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    protected String getPath() {
        return "/game/rolelogin";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // An error or a missing data object returns errCode and stores nothing.
        if (errCode != 0 || errType != 0 || data == null) {
            return errCode;
        }
        List<Role> list = new ArrayList<Role>();
        JSONObject item = data.optJSONObject("account");
        if (item != null) {
            Role accountItem = new Role();
            // The account row gets roleId -1 and the constructor's game id, not values taken from
            // the reply.
            accountItem.f_roleId = -1;
            accountItem.f_gameId = gameId;
            // If the reply's uin is missing or empty, the account from the constructor or from
            // setAccount is used instead.
            accountItem.f_uin = TextUtils.isEmpty(item.optString("uin")) ? account : item.optString("uin");
            accountItem.f_roleName = item.optString("nickname");
            accountItem.f_roleIcon = item.optString("icon");
            accountItem.f_isMainRole = item.optBoolean("isMainUin");
            // accountType defaults to 1 when absent, while isMainUin and order default to false
            // and 0.
            accountItem.f_accountType = item.optInt("accountType", 1);
            accountItem.f_order = item.optInt("order");
            list.add(accountItem);
        }
        JSONArray roles = data.optJSONArray("roles");
        for (int i = 0; roles != null && i < roles.length(); i++) {
            // Game roles are stored as parseRole returns them; unlike RoleListScene, no game id or
            // order is stamped on them and no stale role is deleted.
            list.add(Role.parseRole(roles.optJSONObject(i)));
        }
        RoleStorage.getInstance().addOrUpdateList(list);
        return 0;
    }
}
