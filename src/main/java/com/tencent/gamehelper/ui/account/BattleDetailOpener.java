/*
 * Static helper shared by the record click listeners: it checks the tapped list item and passes
 * its URL to LoginStateUtils.openWebView through a WebViewParams.
 */
package com.tencent.gamehelper.ui.account;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.utils.LoginStateUtils;
import com.tencent.gamehelper.webview.WebViewParams;

/**
 * Opens the detail page of a battle record (its battleDetail URL): the own role's with the role's
 * login, another user's plainly. Other rows open nothing.
 */
final class BattleDetailOpener {
    private BattleDetailOpener() {
    }

    static void open(Object item, int gameId, boolean own) {
        // Title, error and end rows are not HomePagePlayGameInfo, and a record without a
        // battleDetail URL has nothing to open, so both return quietly.
        if (!(item instanceof HomePagePlayGameInfo) || TextUtils.isEmpty(((HomePagePlayGameInfo) item).battleDetail)) {
            return;
        }
        WebViewParams params = new WebViewParams();
        // The application context is used, so callers need not pass an activity.
        params.context = AppContextHolder.getInstance().getContext();
        params.url = ((HomePagePlayGameInfo) item).battleDetail;
        params.gameId = gameId;
        params.openWithRole = own;
        LoginStateUtils.openWebView(params);
    }
}
