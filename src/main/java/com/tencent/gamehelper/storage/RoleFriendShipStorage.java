package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.RoleFriendShip;

public class RoleFriendShipStorage extends BaseStorage<RoleFriendShip> {
    private static final RoleFriendShipStorage instance = new RoleFriendShipStorage();

    private RoleFriendShipStorage() {
        super(RoleFriendShip.class, "f_roleId", "f_belongToRoleId");
    }

    public static RoleFriendShipStorage getInstance() {
        return instance;
    }
}
