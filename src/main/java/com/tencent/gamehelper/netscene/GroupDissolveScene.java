/*
 * Passes the role's id and game id to ChatGroupsNetScene's constructor and adds no behaviour of
 * its own.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Role;

/**
 * After a group was dissolved: loads the role's chat groups again, which drops the dissolved one
 * with its relation and conversation.
 */
public class GroupDissolveScene extends ChatGroupsNetScene {

    public GroupDissolveScene(Role role) {
        super(role.f_roleId, role.f_gameId);
    }
}
