/*
 * Each method writes one line to TLog under the LoginStatistics tag, joining the user and game id
 * into the text; the methods keep no state, so a start and its success are tied only by their
 * order and user in the log.
 */
package com.tencent.gamehelper.statistics;

import com.tencent.common.log.TLog;

/**
 * Notes the steps of the login screen in the app's log: page open and close, and the start and
 * success of each kind of login.
 */
public class LoginStatistics {
    private static final String TAG = "LoginStatistics";

    public static void reportLoginPageOpen() {
        TLog.i(TAG, "login page open");
    }

    public static void reportLoginPageClose() {
        TLog.i(TAG, "login page close");
    }

    public static void reportLoginStart(String user) {
        TLog.i(TAG, "login start " + user);
    }

    public static void reportGameLoginStart(String user, int gameId) {
        // Example: user u1 and game 8 log game login start u1 game 8.
        TLog.i(TAG, "game login start " + user + " game " + gameId);
    }

    public static void reportSubAccountLoginStart(String user) {
        TLog.i(TAG, "sub-account login start " + user);
    }

    public static void reportLoginSuccess(String user) {
        TLog.i(TAG, "login success " + user);
    }

    public static void reportGameLoginSuccess(String user, int gameId) {
        TLog.i(TAG, "game login success " + user + " game " + gameId);
    }

    public static void reportSubAccountLoginSuccess(String user) {
        TLog.i(TAG, "sub-account login success " + user);
    }

    public static void reportFastLoginStart() {
        TLog.i(TAG, "fast login start");
    }

    public static void reportFastLoginFail(String reason) {
        // The only error-level line here (TLog.e), so a failed fast login stands out among the
        // info lines.
        TLog.e(TAG, "fast login fail " + reason);
    }

    public static void reportFastLoginSuccess() {
        TLog.i(TAG, "fast login success");
    }
}
