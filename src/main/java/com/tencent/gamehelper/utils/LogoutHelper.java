/*
 * Resets the platform account info and current role that AccountMgr holds to null; it does nothing
 * else.
 */
package com.tencent.gamehelper.utils;

import com.tencent.gamehelper.manager.AccountMgr;

/**
 * Drops the signed-in account from memory once the login has ended.
 */
public class LogoutHelper {

    public static void onLogout() {
        AccountMgr.getInstance().setPlatformAccountInfo(null);
        AccountMgr.getInstance().setCurrentRole(null, false);
    }
}
