/*
 * Singleton storage of AppFriendShip rows, one per f_userId under each f_belongToUserId, so the
 * same user may have a row under several owners; all three kinds of change are posted as
 * ON_STG_APPFRIENDSHIP events.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.AppFriendShip;

public class AppFriendShipStorage extends BaseStorage<AppFriendShip> {
    private static final AppFriendShipStorage instance = new AppFriendShipStorage();

    private AppFriendShipStorage() {
        super(AppFriendShip.class, "f_userId", "f_belongToUserId");
        addEvent = EventId.ON_STG_APPFRIENDSHIP_ADD;
        modEvent = EventId.ON_STG_APPFRIENDSHIP_MOD;
        delEvent = EventId.ON_STG_APPFRIENDSHIP_DEL;
    }

    public static AppFriendShipStorage getInstance() {
        return instance;
    }
}
