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

    public static void reportStartFinished() {
        TLog.i(TAG, "start finished in " + (System.currentTimeMillis() - startTime) + " ms");
    }

    public static void reportPageEnter(int eventId, String channelName, String extra, String pageName, String channelId) {
        TLog.i(TAG, "page enter " + pageName + " eventId=" + eventId + " channel=" + channelId + " " + channelName + " " + extra);
    }

    public static void reportPageExit(int eventId) {
        TLog.i(TAG, "page exit eventId=" + eventId);
    }

    /** infos: a JSON array of the items that the user has seen. */
    public static void reportInfoExposure(String infos, int eventId, int modId, int pos1, int pos2, long channelId) {
        TLog.i(TAG, "info exposure eventId=" + eventId + " modId=" + modId + " pos=" + pos1 + "," + pos2
                + " channel=" + channelId + " " + infos);
    }
}
