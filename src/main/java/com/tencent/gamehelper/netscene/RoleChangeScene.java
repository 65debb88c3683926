/*
 * Keeps the Role object it was built with and sends the account's userId and token with that
 * role's game id, role id and operType. On a clean reply it sets the same object's f_common and
 * saves it through RoleStorage, so the caller's Role instance is changed in place.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes the role from the user's common roles (operType 0) or adds it (any other operType);
 * on success the role is stored with its new flag.
 */
public class RoleChangeScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final Role role;
    /**
     * Kept so handleResponse knows which flag to store: 0 clears f_common, and any other value
     * sets it to 1, e.g. operType 2 still gives 1.
     */
    private final int operType;

    public RoleChangeScene(Role role, int operType) {
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        this.role = role;
        this.operType = operType;
        params.put("userId", info.userId);
        params.put("token", info.token);
        params.put("gameId", role.f_gameId);
        params.put("roleId", role.f_roleId);
        params.put("operType", operType);
    }

    @Override
    protected String getPath() {
        return "/game/rolechange";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        // The flag changes only after the server accepts; on failure the role keeps its old
        // f_common. The result is 0 either way.
        if (errCode == 0 && errType == 0) {
            role.f_common = operType == 0 ? 0 : 1;
            RoleStorage.getInstance().addOrUpdate(role);
        }
        return 0;
    }
}
