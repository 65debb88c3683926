/*
 * Singleton storage of AppContact rows in the AppContact table, one row per f_userId; adds,
 * changes and deletes are posted as the ON_STG_APPCONTACT events when the caller asks to notify.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.AppContact;

public class AppContactStorage extends BaseStorage<AppContact> {
    private static final AppContactStorage instance = new AppContactStorage();

    private AppContactStorage() {
        super(AppContact.class, "f_userId");
        addEvent = EventId.ON_STG_APPCONTACT_ADD;
        modEvent = EventId.ON_STG_APPCONTACT_MOD;
        delEvent = EventId.ON_STG_APPCONTACT_DEL;
    }

    public static AppContactStorage getInstance() {
        return instance;
    }
}
