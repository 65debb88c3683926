/*
 * Singleton storage of RoleCard rows, one per f_roleId, with no events posted on any write.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.RoleCard;

public class RoleCardStorage extends BaseStorage<RoleCard> {
    private static final RoleCardStorage instance = new RoleCardStorage();

    private RoleCardStorage() {
        super(RoleCard.class, "f_roleId");
    }

    public static RoleCardStorage getInstance() {
        return instance;
    }
}
