/*
 * Implemented by WxSubAccountLoginListener, which returns the auth code as the screen's result or
 * shows the failure message.
 */
package com.tencent.gamehelper.ui.login;

/**
 * The end of a WeChat authorisation: the auth code, or the failure's message (null when unknown).
 */
public interface WxLoginCallback {
    void onSuccess(String authCode);

    void onFailure(String errMsg);
}
