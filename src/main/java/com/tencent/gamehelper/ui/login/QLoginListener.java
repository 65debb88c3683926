/*
 * Sends the answers to password and password-less sign-in into one handler. Success goes to the
 * fragment's onLoginSuccess. On any failure the loading is hidden and login is re-enabled, and
 * then a captcha screen, a device-lock screen or the error message follows according to the code.
 */
package com.tencent.gamehelper.ui.login;

import android.content.Intent;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

/**
 * The QQ sign-in's answers to the login screen: success goes on to onLoginSuccess; a picture code
 * opens CodePageActivity and a device lock DevProtectActivity; any other answer ends the try with
 * its message.
 */
class QLoginListener extends WtloginListener {
    private final QLoginFragment fragment;

    QLoginListener(QLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnGetStWithPasswd(String account, long appId, long subAppId, int sigMap, String password,
            WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
        onAnswer(account, sigInfo, ret, errMsg);
    }

    @Override
    public void OnGetStWithoutPasswd(String account, long appId, long dstAppId, int sigMap, long subAppId,
            WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
        onAnswer(account, sigInfo, ret, errMsg);
    }

    private void onAnswer(String account, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
        if (ret == util.S_SUCCESS) {
            // On success loginReady stays false and the loading stays shown, so no second login
            // can start while onLoginSuccess finishes this one.
            fragment.onLoginSuccess(account, sigInfo);
            return;
        }
        // The try ends here; a verification screen, when one opens, finishes the login itself.
        fragment.hideLoading();
        fragment.loginReady = true;
        if (ret == util.E_NEED_PICTURE) {
            Intent intent = new Intent(fragment.activity, CodePageActivity.class);
            intent.putExtra("ACCOUNT", account);
            // The prompt and picture bytes are those the helper holds for this account, so the
            // captcha screen opens already showing them.
            intent.putExtra("PROMPT", QLoginFragment.loginHelper.GetPicturePrompt(account));
            intent.putExtra("CODE", QLoginFragment.loginHelper.GetPictureData(account));
            fragment.activity.startActivity(intent);
        } else if (ret == util.E_NEED_DEVLOCK) {
            Intent intent = new Intent(fragment.activity, DevProtectActivity.class);
            intent.putExtra("ACCOUNT", account);
            // The device-lock info the helper holds for this account goes to the device-lock step,
            // which passes it on to the SMS screen.
            intent.putExtra("DEVLOCKINFO", QLoginFragment.loginHelper.GetDevLockInfo(account));
            fragment.activity.startActivity(intent);
        } else {
            // Any other code shows the message and leaves the form as it is for another try.
            fragment.showToast(errMsg.getMessage());
        }
    }
}
