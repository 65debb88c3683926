package com.tencent.gamehelper.report;

import com.tencent.common.log.TLog;

import org.json.JSONObject;

/**
 * Notes the failures on the way into the app and how long the start took, in the app's log.
 */
public class ConnectionErrorReporter {
    private static final String TAG = "ConnectionErrorReporter";
    private static long startTime;

    public static void init() {
        startTime = System.currentTimeMillis();
    }

    public static void report(int flag, int errorCode, String msg, JSONObject response) {
        TLog.e(TAG, "flag=" + flag + " errorCode=" + errorCode + " " + msg + (response == null ? "" : " " + response));
    }

    public static void report(String msg) {
        TLog.e(TAG, msg);
    }

    public static void reportStartFinished() {
        TLog.i(TAG, "start finished in " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
