/*
 * Reads and writes integer preferences in AppPrefs under keys that include the signed-in platform
 * user's id, so each account keeps separate values. Every call builds the key again from the
 * account that is current at that moment.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.global.AppPrefs;

/**
 * Settings of the signed-in user, kept apart from those of other accounts.
 */
public class UserConfigManager {
    private static final UserConfigManager instance = new UserConfigManager();

    public static UserConfigManager getInstance() {
        return instance;
    }

    /**
     * For user "123" and name "x", the key is "USER_CONFIG_123_x". With no account, the user part
     * is empty and the key becomes "USER_CONFIG__x", which is shared by all sessions that have no
     * account.
     */
    private String key(String name) {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        return "USER_CONFIG_" + (account == null ? "" : account.userId) + "_" + name;
    }

    public int getInt(String name) {
        return AppPrefs.getInstance().getInt(key(name));
    }

    public void putInt(String name, int value) {
        AppPrefs.getInstance().putInt(key(name), value);
    }
}
