/*
 * Sends only the current role's id, which is read from AccountMgr on each getParams call. The
 * header in the reply is left to the caller, because no reply handling is overridden.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

/**
 * The current role's job header: the reply's data is a JSON text with roleJob, preText, afterText,
 * roleIcon, openParam and jobUrl.
 */
public class RoleJobScene extends BaseNetScene {

    @Override
    protected String getPath() {
        return "/game/rolejob";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        Role role = AccountMgr.getInstance().getCurrentRole();
        // With no current role, the request still goes out, with roleId 0.
        params.put("roleId", role != null ? role.f_roleId : 0);
        return params;
    }
}
