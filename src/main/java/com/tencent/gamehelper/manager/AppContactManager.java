package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;

import java.util.List;

/**
 * Platform users as stored from the server; the signed-in user among them.
 */
public class AppContactManager {
    private static final AppContactManager instance = new AppContactManager();

    public static AppContactManager getInstance() {
        return instance;
    }

    public AppContact getAppContact(long userId) {
        List<AppContact> list = AppContactStorage.getInstance().getSelectItemList("f_userId = ?",
                new String[]{String.valueOf(userId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The signed-in user; created from the account when the server has not told more yet. */
    public AppContact getMySelfContact() {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account == null || account.userId == null || account.userId.length() == 0) {
            return null;
        }
        long userId = Long.parseLong(account.userId);
        AppContact contact = getAppContact(userId);
        if (contact == null) {
            contact = new AppContact();
            contact.f_userId = userId;
            contact.f_nickname = account.nickName;
            AppContactStorage.getInstance().addOrUpdate(contact);
        }
        return contact;
    }
}
