/*
 * Receives the WeChat authorisation result for the sub-account login fragment. Both paths first
 * hide loading and clear waitingResult. On success, the auth code is returned through the login
 * activity's own intent and the activity finishes; on failure, a message is shown.
 */
package com.tencent.gamehelper.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The end of the WeChat authorisation for a sub-account: the auth code goes back as the login
 * screen's result (REQUEST_TYPE 2, WX_AUTH_CODE); a failure is told.
 */
class WxSubAccountLoginListener implements WxLoginCallback {
    private final WxSubAccountLoginFragment fragment;

    WxSubAccountLoginListener(WxSubAccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String authCode) {
        fragment.hideLoading();
        fragment.waitingResult = false;
        // With no loginActivity, the code is dropped; loading has already been hidden, so the
        // screen stays usable.
        if (fragment.loginActivity == null) {
            return;
        }
        Intent data = fragment.loginActivity.getIntent();
        data.putExtra("REQUEST_TYPE", 2);
        data.putExtra("WX_AUTH_CODE", authCode);
        fragment.loginActivity.setResult(Activity.RESULT_OK, data);
        fragment.loginActivity.finish();
    }

    @Override
    public void onFailure(String errMsg) {
        fragment.hideLoading();
        fragment.waitingResult = false;
        // An empty or null errMsg falls back to the fixed retry message.
        fragment.showToast(TextUtils.isEmpty(errMsg) ? "微信登录失败，请稍后重试" : errMsg);
    }
}
