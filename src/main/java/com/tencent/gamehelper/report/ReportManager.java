/*
 * Each static method writes one info-level line to TLog under the ReportManager tag, built by
 * string concatenation from its arguments; nothing is kept or counted here, and the methods share
 * no state, so they can be called in any order.
 */
package com.tencent.gamehelper.report;

import com.tencent.common.log.TLog;

/**
 * Notes the user's visits to the app's pages and home pages, and what the user does in chats and
 * on role cards, in the app's log.
 */
public class ReportManager {
    private static final String TAG = "ReportManager";

    public static void reportRoleManageOpen(int gameId) {
        TLog.i(TAG, "role manage open, gameId=" + gameId);
    }

    /**
     * Takes no game id, unlike reportRoleManageOpen, so an open line and its close line can only
     * be paired by their order in the log.
     */
    public static void reportRoleManageClose() {
        TLog.i(TAG, "role manage close");
    }

    /** The page (its id) is shown; from says where it was entered from. */
    public static void reportPageEnter(int pageId, int from) {
        // Example: pageId 5 entered from 2 logs page enter 5 from 2.
        TLog.i(TAG, "page enter " + pageId + " from " + from);
    }

    public static void reportPageLeave(int pageId) {
        TLog.i(TAG, "page leave " + pageId);
    }

    public static void reportEmojiClick(int gameId) {
        TLog.i(TAG, "emoji of game " + gameId);
    }

    public static void reportEnterLiveChat(int gameId, long roomId) {
        TLog.i(TAG, "live chat room " + roomId + " of game " + gameId);
    }

    public static void reportPkgClick(int gameId, long roleId) {
        TLog.i(TAG, "lucky package button of role " + roleId + " of game " + gameId);
    }

    public static void reportPkgSent(int gameId, long roleId) {
        TLog.i(TAG, "lucky package sent by role " + roleId + " of game " + gameId);
    }

    public static void reportMyHomePage() {
        TLog.i(TAG, "my home page");
    }

    /**
     * A null userId is logged as the text null, since string concatenation turns it into that.
     */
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
