/*
 * Reads the current role when constructed and hands its role id and game id to ChatGroupsNetScene;
 * all request and reply work is inherited.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;

/**
 * After the chat roles have loaded: loads the chat groups of the current role (none without one).
 */
public class RefreshNetScene extends ChatGroupsNetScene {

    public RefreshNetScene() {
        this(AccountMgr.getInstance().getCurrentRole());
    }

    private RefreshNetScene(Role role) {
        // With no current role, both ids become 0.
        super(role == null ? 0 : role.f_roleId, role == null ? 0 : role.f_gameId);
    }
}
