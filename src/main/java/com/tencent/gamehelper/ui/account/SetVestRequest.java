/*
 * Builds the request parameters once, in the constructor, from the current platform account and
 * the role; getParams hands out that same map. The base class sends them to the setvest path.
 * handleResponse then writes the new status into the caller's Role and stores it.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the role a vest (马甲) role (status 1) or a plain one again (status 0); on success the
 * role is stored with its new f_vest.
 */
public class SetVestRequest extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final Role role;
    private final int status;

    public SetVestRequest(Role role, int status) {
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        this.role = role;
        this.status = status;
        // userId and token are read when the request is built, so they stay as they were at
        // construction.
        params.put("userId", info.userId);
        params.put("token", info.token);
        params.put("gameId", role.f_gameId);
        params.put("roleId", role.f_roleId);
        params.put("vest", status);
    }

    @Override
    protected String getPath() {
        return "/game/setvest";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        // The role changes only when both codes are zero; on any error Role and storage keep the
        // old f_vest. The return is 0 either way.
        if (errCode == 0 && errType == 0) {
            // The caller's Role object is changed in place, so any holder of it sees the new
            // status.
            role.f_vest = status;
            RoleStorage.getInstance().addOrUpdate(role);
        }
        return 0;
    }
}
