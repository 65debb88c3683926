/*
 * Handles the sign-in's SMS answers for one DevVerifyActivity. A resend success updates the
 * activity's counters and tells how many sends are left. A right code goes to the activity's
 * onLoginSuccess. Any failure just shows the error.
 */
package com.tencent.gamehelper.ui.login;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

/**
 * The QQ sign-in's answers on the SMS step: a resent code updates the messages left and the time
 * limit; a right code finishes the login; a failure is told.
 */
class DevVerifyLoginListener extends WtloginListener {
    private final DevVerifyActivity activity;

    DevVerifyLoginListener(DevVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnRefreshSMSData(String account, long smsAppId, WUserSigInfo sigInfo, long remainMsgCount,
            long timeLimit, int ret, ErrMsg errMsg) {
        if (ret == util.S_SUCCESS) {
            // These values overwrite the ones the screen was opened with, from the device-lock
            // step's extras.
            activity.remainMsgCount = remainMsgCount;
            activity.timeLimit = timeLimit;
            // Example: with remainMsgCount 2, the toast ends in "2次".
            activity.showToast("验证码已发送，还可发送" + remainMsgCount + "次");
        } else {
            activity.showToast(errMsg.getMessage());
        }
    }

    @Override
    public void OnCheckSMSAndGetSt(String account, byte[] input, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
        if (ret == util.S_SUCCESS) {
            // Unlike the captcha step, the activity itself finishes the login here, not the login
            // fragment.
            activity.onLoginSuccess(account, sigInfo);
        } else {
            activity.showToast(errMsg.getMessage());
        }
    }
}
