/*
 * Static helpers that write start-up, connection and usage events as TLog lines under one tag:
 * failures go to TLog.e and events to TLog.i. Two static fields are shared between calls. init
 * should run first so that reportStartFinished measures from it. setChatGroupId sets the group
 * appended to later page and click lines.
 */
package com.tencent.gamehelper.report;

import com.tencent.common.log.TLog;

import org.json.JSONObject;

/**
 * Notes the failures on the way into the app and how long the start took, in the app's log.
 */
public class ConnectionErrorReporter {
    private static final String TAG = "ConnectionErrorReporter";
    /**
     * Stays 0 until init runs; calling reportStartFinished before init then logs the whole epoch
     * time in ms.
     */
    private static long startTime;
    /**
     * Shared by all callers: the last setChatGroupId call applies to every later page and click
     * line, and nothing here resets it.
     */
    private static long chatGroupId;

    public static void init() {
        startTime = System.currentTimeMillis();
    }

    public static void report(int flag, int errorCode, String msg, JSONObject response) {
        // A null response is left out rather than printed as null.
        TLog.e(TAG, "flag=" + flag + " errorCode=" + errorCode + " " + msg + (response == null ? "" : " " + response));
    }

    /** A notification that could not be opened again (code) of a game. */
    public static void report(int code, int type, int gameId) {
        // Same as reportEvent, logged at info level.
        reportEvent(code, type, gameId);
    }

    public static void reportEvent(int code, int type, int gameId) {
        TLog.i(TAG, "event " + code + " type=" + type + " gameId=" + gameId);
    }

    /** The chat group whose settings are open; the events that follow belong to it. */
    public static void setChatGroupId(long groupId) {
        chatGroupId = groupId;
    }

    public static void reportPageEvent(int eventId, int pageId) {
        // group= shows the last value given to setChatGroupId, or 0 if none was set.
        TLog.i(TAG, "page " + eventId + " of " + pageId + " group=" + chatGroupId);
    }

    public static void reportClickEvent(int eventId, int pageId) {
        TLog.i(TAG, "click " + eventId + " on " + pageId + " group=" + chatGroupId);
    }

    public static void reportNotification(int gameId) {
        TLog.i(TAG, "notification gameId=" + gameId);
    }

    /** The long connection's handshake answer was too long. */
    public static void reportLengthError(int length) {
        // The length is logged as given; nothing here compares it with a limit.
        TLog.e(TAG, "long connection: answer of " + length + " bytes");
    }

    /** The long connection's handshake was answered with another action. */
    public static void reportActionError(int action) {
        // Only the action number is logged, at error level.
        TLog.e(TAG, "long connection: answer action " + action);
    }

    public static void reportException(String text) {
        TLog.e(TAG, "long connection: " + text);
    }

    public static void report(String msg) {
        TLog.e(TAG, msg);
    }

    public static void reportStartFinished() {
        // Logs elapsed ms since init, e.g. init at 1000 and this call at 3500 log 2500.
        TLog.i(TAG, "start finished in " + (System.currentTimeMillis() - startTime) + " ms");
    }

    public static void reportPageEnter(int eventId, String channelName, String extra, String pageName, String channelId) {
        // Arguments are concatenated as given, so a null one prints as null.
        TLog.i(TAG, "page enter " + pageName + " eventId=" + eventId + " channel=" + channelId + " " + channelName + " " + extra);
    }

    public static void reportPageExit(int eventId) {
        TLog.i(TAG, "page exit eventId=" + eventId);
    }

    /** infos: a JSON array of the items that the user has seen. */
    public static void reportInfoExposure(String infos, int eventId, int modId, int pos1, int pos2, long channelId) {
        // infos is printed as given after the positions; it isn't parsed here.
        TLog.i(TAG, "info exposure eventId=" + eventId + " modId=" + modId + " pos=" + pos1 + "," + pos2
                + " channel=" + channelId + " " + infos);
    }
}
