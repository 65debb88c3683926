/*
 * Singleton storage of RoleFriendShip rows keyed by f_roleId with f_belongToRoleId, posting adds,
 * changes and deletes; ContactStorage's db() also makes this table before its own.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.RoleFriendShip;

public class RoleFriendShipStorage extends BaseStorage<RoleFriendShip> {
    private static final RoleFriendShipStorage instance = new RoleFriendShipStorage();

    private RoleFriendShipStorage() {
        super(RoleFriendShip.class, "f_roleId", "f_belongToRoleId");
        addEvent = EventId.ON_STG_ROLEFRIENDSHIP_ADD;
        modEvent = EventId.ON_STG_ROLEFRIENDSHIP_MOD;
        delEvent = EventId.ON_STG_ROLEFRIENDSHIP_DEL;
    }

    public static RoleFriendShipStorage getInstance() {
        return instance;
    }
}
