/*
 * Toggles whether a role receives messages: the constructor derives the new value from the role's
 * current f_receive and sends it. On success handleResponse writes it to the matching local role
 * and, when enabling, enqueues a full ChatRolesNetScene for the game.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetRoleReceiveNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();
    private int gameId;
    private String uin;
    private long roleId;
    private boolean receive;

    public SetRoleReceiveNetScene(Role curRole) {
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        this.gameId = curRole.f_gameId;
        this.uin = curRole.f_uin;
        this.roleId = curRole.f_roleId;
        // A toggle: f_receive 1 gives false, sent as 0; any other value, e.g. 0, gives true, sent
        // as 1.
        this.receive = curRole.f_receive == 1 ? false : true;
        params.put("userId", info.userId);
        params.put("token", info.token);
        params.put("roleId", roleId);
        params.put("receive", receive ? 1 : 0);
    }
    @Override
    protected String getPath() {
        return "/game/setrolereceive";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int retCode, int innerCode, String msg, JSONObject responseJson) {

        if (retCode == 0 && innerCode == 0) {
            // Searches the stored roles with the same game and uin and updates only the first one
            // whose roleId matches.
            List<Role> allRoles = RoleManager.getInstance().getRoleByGameIdAndUin(gameId,uin);
            for (Role r : allRoles) {
                if (r.f_roleId == roleId) {
                    r.f_receive = receive ? 1 : 0;
                    RoleStorage.getInstance().addOrUpdate(r);
                    break;
                }
            }
            // Enabling reloads the game's chat roles, with neither refresh nor message sync.
            if (receive) {
                ChatRolesNetScene netScene = new ChatRolesNetScene(gameId, false, false);
                NetSceneQueue.getInstance().enqueue(netScene);
            }
        }


        return 0;
    }
}
