/*
 * Looks up one conversation's stored settings by contact, owner and session type. It queries
 * ContactPropertiesStorage with a bound WHERE clause on every call and keeps nothing itself.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;

import java.util.List;

/**
 * The user's settings per conversation (pinned, notifications).
 */
public class ContactPropertiesManager {
    private static final ContactPropertiesManager instance = new ContactPropertiesManager();

    public static ContactPropertiesManager getInstance() {
        return instance;
    }

    /** The settings of the conversation of the given session type, or null when none are kept. */
    public ContactProperties getContactProperties(long roleId, long belongToRoleId, int sessionType) {
        // All three keys are passed as bound arguments. For example, role 7, owner 3 and type 1
        // select the rows with f_roleId 7, f_belongToRoleId 3 and f_properType 1.
        List<ContactProperties> list = ContactPropertiesStorage.getInstance().getSelectItemList(
                "f_roleId = ? AND f_belongToRoleId = ? AND f_properType = ?",
                new String[]{String.valueOf(roleId), String.valueOf(belongToRoleId), String.valueOf(sessionType)});
        // Only the first matching row is returned, so when several rows share the same keys the
        // rest are ignored.
        return list.isEmpty() ? null : list.get(0);
    }
}
