/*
 * Each public method picks a URL out of the card and calls open, which builds WebViewParams with
 * the application context and hands them to LoginStateUtils. The own-role methods take the game id
 * from the caller; openRoleUrl reads it from the card's data.
 */
package com.tencent.gamehelper.utils;

import android.text.TextUtils;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.webview.WebViewParams;

import org.json.JSONObject;

/**
 * Opens the pages of a role card: the card reply {"data": {...}} holds their URLs under their keys
 * (heroUrl, skinUrl, abilityUrl, toolUrl, achUrl; the card's own page under roleCardUrl or roleUrl).
 * The signed-in user's own roles open with the role's login; other users' roles open plainly.
 */
public class RoleCardJumper {

    public static void openMyRoleUrl(int gameId, JSONObject roleCard, String urlKey) {
        // Own pages open with an empty title.
        open(gameId, url(roleCard, urlKey), "", true);
    }

    public static void openRoleUrl(JSONObject roleCard, String title, String urlKey) {
        // The game id comes from the card's data; a card without one gives 0.
        open(data(roleCard).optInt("gameId"), url(roleCard, urlKey), title, false);
    }

    public static void openOwnRoleCard(int gameType, JSONObject roleCard) {
        open(gameType, cardUrl(roleCard), "", true);
    }

    public static void openRoleCard(JSONObject roleCard, String careerName, int gameType) {
        open(gameType, cardUrl(roleCard), careerName, false);
    }

    private static JSONObject data(JSONObject roleCard) {
        JSONObject data = roleCard.optJSONObject("data");
        // A card without a data object is read as the data itself, so flat replies and wrapped
        // replies both work.
        return data != null ? data : roleCard;
    }

    private static String url(JSONObject roleCard, String key) {
        // optString gives "" for a missing key, which open then treats as no URL.
        return data(roleCard).optString(key);
    }

    private static String cardUrl(JSONObject roleCard) {
        String url = url(roleCard, "roleCardUrl");
        // roleCardUrl wins; roleUrl is used only when roleCardUrl is empty or absent.
        return TextUtils.isEmpty(url) ? url(roleCard, "roleUrl") : url;
    }

    /** A card without the URL opens nothing. */
    private static void open(int gameId, String url, String title, boolean withRole) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewParams params = new WebViewParams();
        params.context = AppContextHolder.getInstance().getContext();
        params.url = url;
        params.title = title;
        params.gameId = gameId;
        params.openWithRole = withRole;
        LoginStateUtils.openWebView(params);
    }
}
