/*
 * Reads platform users from AppContactStorage and creates a minimal row for the signed-in user
 * when none is stored yet.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;

import org.json.JSONArray;
import org.json.JSONException;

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
        // Returns the first row when several match.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The user's avatars (the stored list of picture URLs), or null when the user is not stored. */
    public JSONArray getAppContactAvatars(long userId) {
        AppContact contact = getAppContact(userId);
        if (contact == null) {
            return null;
        }
        try {
            // A null or empty stored value reads as an empty array, and text that is not a JSON
            // array also yields an empty array.
            return new JSONArray(contact.f_avatars == null || contact.f_avatars.length() == 0 ? "[]" : contact.f_avatars);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The signed-in user; created from the account when the server has not told more yet. */
    public AppContact getMySelfContact() {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account == null || account.userId == null || account.userId.length() == 0) {
            return null;
        }
        // userId must be numeric text; any other value throws NumberFormatException.
        long userId = Long.parseLong(account.userId);
        AppContact contact = getAppContact(userId);
        if (contact == null) {
            contact = new AppContact();
            contact.f_userId = userId;
            contact.f_nickname = account.nickName;
            // Stores a row with only the id and nickname, so later calls find it and server data
            // can update it.
            AppContactStorage.getInstance().addOrUpdate(contact);
        }
        return contact;
    }
}
