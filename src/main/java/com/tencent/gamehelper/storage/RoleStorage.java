/*
 * Singleton storage of Role rows matched on f_roleId, f_gameId and f_uin together, so the same
 * role id under another game or uin is a separate row; all three kinds of change are posted.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Role;

public class RoleStorage extends BaseStorage<Role> {
    private static final RoleStorage instance = new RoleStorage();

    private RoleStorage() {
        super(Role.class, "f_roleId", "f_gameId", "f_uin");
        addEvent = EventId.ON_STG_ROLE_ADD;
        modEvent = EventId.ON_STG_ROLE_MOD;
        delEvent = EventId.ON_STG_ROLE_DEL;
    }

    public static RoleStorage getInstance() {
        return instance;
    }
}
