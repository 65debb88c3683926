/*
 * Finds a game's official account by its id in OfficialAccountStorage and keeps no state itself.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.OfficialAccountStorage;

import java.util.List;

/**
 * The official accounts of the games, as stored.
 */
public class OfficialAccountManager {
    private static final OfficialAccountManager instance = new OfficialAccountManager();

    public static OfficialAccountManager getInstance() {
        return instance;
    }

    public OfficialAccountsItem getOfficialAccountById(long accountId) {
        List<OfficialAccountsItem> list = OfficialAccountStorage.getInstance().getSelectItemList("f_accountId = ?",
                new String[]{String.valueOf(accountId)});
        // When several rows share the id, the first one is returned. When none matches, the result
        // is null.
        return list.isEmpty() ? null : list.get(0);
    }
}
