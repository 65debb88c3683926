package com.tencent.gamehelper.report;

import com.tencent.common.log.TLog;

/**
 * Notes the user's visits and clicks that the app counts, in the app's log.
 */
public class ReportManager {
    private static final String TAG = "ReportManager";

    public static void reportMyHomePage() {
        TLog.i(TAG, "my home page");
    }

    public static void reportOtherHomePage(String userId) {
        TLog.i(TAG, "home page of " + userId);
    }

    public static void reportOwnRoleClick(int gameId, long roleId) {
        TLog.i(TAG, "own role " + roleId + " of game " + gameId);
    }

    public static void reportRoleClick(int gameId, long roleId, String userId) {
        TLog.i(TAG, "role " + roleId + " of game " + gameId + " of user " + userId);
    }

    public static void reportRoleManageClick(int gameId) {
        TLog.i(TAG, "role management of game " + gameId);
    }
}
