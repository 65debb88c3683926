/*
 * Singleton storage of OfficialAccountsItem rows, one per f_accountId; only deletes are posted, as
 * ON_STG_OFFICIAL_DEL, while adds and changes are stored without events.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.OfficialAccountsItem;

public class OfficialAccountStorage extends BaseStorage<OfficialAccountsItem> {
    private static final OfficialAccountStorage instance = new OfficialAccountStorage();

    private OfficialAccountStorage() {
        super(OfficialAccountsItem.class, "f_accountId");
        delEvent = EventId.ON_STG_OFFICIAL_DEL;
    }

    public static OfficialAccountStorage getInstance() {
        return instance;
    }
}
