/*
 * Carries out an ActionParam for a game. A target class wins over a url. When there is neither,
 * nothing happens.
 */
package com.tencent.gamehelper.jump;

import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.entity.ActionParam;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.utils.LoginStateUtils;
import com.tencent.gamehelper.webview.WebViewParams;

import java.util.Iterator;

/**
 * Opens the screen that an action names: its target class with the open parameters as extras,
 * or, for an action with a url, the in-app web page.
 */
public class GameJumpHelper {

    public static void handleAction(Context context, GameItem gameItem, ActionParam action) {
        if (action.targetClass != null) {
            Intent intent = new Intent();
            intent.setClassName(context, action.targetClass);
            // game_ID is set first, so an openParam key of the same name overwrites it, as a
            // string.
            intent.putExtra("game_ID", gameItem.f_gameId);
            for (Iterator<String> keys = action.openParam.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, action.openParam.optString(key));
            }
            // Starting an activity from a context that is not an activity needs a new task.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (action.openParam.has("url")) {
            WebViewParams params = new WebViewParams();
            params.context = context;
            params.url = action.openParam.optString("url");
            params.title = action.openParam.optString("title");
            params.gameId = gameItem.f_gameId;
            LoginStateUtils.openWebView(params);
        }
    }
}
