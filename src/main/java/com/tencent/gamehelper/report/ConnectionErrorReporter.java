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

    /** A notification that could not be opened again (code) of a game. */
    public static void report(int code, int type, int gameId) {
        reportEvent(code, type, gameId);
    }

    public static void reportEvent(int code, int type, int gameId) {
        TLog.i(TAG, "event " + code + " type=" + type + " gameId=" + gameId);
    }

    public static void reportNotification(int gameId) {
        TLog.i(TAG, "notification gameId=" + gameId);
    }

    /** The long connection's handshake answer was too long. */
    public static void reportLengthError(int length) {
        TLog.e(TAG, "long connection: answer of " + length + " bytes");
    }

    /** The long connection's handshake was answered with another action. */
    public static void reportActionError(int action) {
        TLog.e(TAG, "long connection: answer action " + action);
    }

    public static void reportException(String text) {
        TLog.e(TAG, "long connection: " + text);
    }

    public static void reportStartFinished() {
        TLog.i(TAG, "start finished in " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
