/*
 * Singleton storage of GroupMemberShip rows, one per role in each group (f_roleId with
 * f_belongToGroupId); no events are posted.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.GroupMemberShip;

public class GroupMemberShipStorage extends BaseStorage<GroupMemberShip> {
    private static final GroupMemberShipStorage instance = new GroupMemberShipStorage();

    private GroupMemberShipStorage() {
        super(GroupMemberShip.class, "f_roleId", "f_belongToGroupId");
    }

    public static GroupMemberShipStorage getInstance() {
        return instance;
    }
}
