/*
 * Both public methods funnel into open, which builds WebViewParams with the application context
 * and hands them to LoginStateUtils. They differ only in the openWithRole flag and in where the
 * game id comes from.
 */
package com.tencent.gamehelper.utils;

import android.text.TextUtils;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.webview.WebViewParams;

import org.json.JSONObject;

/**
 * Opens the grade page of a role card: the own role's with its login, another user's plainly.
 */
public class HomeUtils {

    public static void openMyGradePage(int gameId, JSONObject roleCard, String url) {
        open(gameId, url, true);
    }

    public static void openGradePage(JSONObject roleCard, String url) {
        JSONObject data = roleCard.optJSONObject("data");
        // The game id is read from the card's data object when there is one, else from the card
        // itself; a missing id gives 0.
        open(data != null ? data.optInt("gameId") : roleCard.optInt("gameId"), url, false);
    }

    private static void open(int gameId, String url, boolean withRole) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewParams params = new WebViewParams();
        params.context = AppContextHolder.getInstance().getContext();
        params.url = url;
        params.gameId = gameId;
        params.openWithRole = withRole;
        LoginStateUtils.openWebView(params);
    }
}
