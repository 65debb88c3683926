/*
 * Receives the reply to the QQ login check and handles it on the main thread. On success it copies
 * the account fields from the reply's data object into the fragment's login intent and finishes
 * with that result. On failure it lets the user try again and shows the server's message.
 */
package com.tencent.gamehelper.ui.login;

import android.content.Intent;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONObject;

/**
 * The server's answer to the QQ login check: the account (token, uin, userId, nickName) goes back
 * as the login screen's result; a failure ends the try with the server's message.
 */
class QLoginSceneCallback implements NetSceneCallback {
    private final QLoginFragment fragment;

    QLoginSceneCallback(QLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject json,
            Object userData) {
        // Called on a background thread; the screen is changed on the main thread.
        AppContextHolder.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null reply, or one without a data object, counts as a failure even when both
                // codes are 0.
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (errType == 0 && errCode == 0 && data != null) {
                    Intent intent = fragment.getLoginIntent();
                    intent.putExtra("token", data.optString("token"));
                    intent.putExtra("uin", data.optString("uin"));
                    intent.putExtra("userId", data.optString("userId"));
                    // The server's key is lower-case nickname, but the extra is named nickName;
                    // both names must stay as they are.
                    intent.putExtra("nickName", data.optString("nickname"));
                    fragment.finishWithResult();
                } else {
                    // Loading is hidden and loginReady is set back to true before the toast, so
                    // the login screen can be used again after a failed try.
                    fragment.hideLoading();
                    fragment.loginReady = true;
                    fragment.showToast(errMsg);
                }
            }
        });
    }
}
