package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.List;

/**
 * The relations of the user's roles to contacts and groups.
 */
public class RoleFriendShipManager {
    private static final RoleFriendShipManager instance = new RoleFriendShipManager();

    public static RoleFriendShipManager getInstance() {
        return instance;
    }

    /** The chat rooms the user's roles are in. */
    public List<RoleFriendShip> getAllChatRoomShip() {
        return RoleFriendShipStorage.getInstance().getSelectItemList("f_type = 3", null);
    }
}
