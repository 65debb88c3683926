/*
 * Handles the SMS-send answer on the device-lock step. On success it opens the SMS screen with the
 * account, the device-lock info, the messages left and the time limit, then closes this step. On
 * failure it shows the error and stays.
 */
package com.tencent.gamehelper.ui.login;

import android.content.Intent;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

/**
 * The QQ sign-in's answer on the device-lock step: once the SMS code is sent, DevVerifyActivity
 * takes over (with the messages left and the time limit) and this step closes.
 */
class DevProtectLoginListener extends WtloginListener {
    private final DevProtectActivity activity;

    DevProtectLoginListener(DevProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnRefreshSMSData(String account, long smsAppId, WUserSigInfo sigInfo, long remainMsgCount,
            long timeLimit, int ret, ErrMsg errMsg) {
        // The step stays open with the message, so the user can start verification again.
        if (ret != util.S_SUCCESS) {
            activity.showToast(errMsg.getMessage());
            return;
        }
        Intent intent = new Intent(activity, DevVerifyActivity.class);
        intent.putExtra("ACCOUNT", account);
        // Passes on the device-lock info this step was opened with, so the SMS screen has it too.
        intent.putExtra("DEVLOCKINFO", activity.devlockInfo);
        intent.putExtra("REMAINMSGCNT", remainMsgCount);
        intent.putExtra("TIMELIMIT", timeLimit);
        activity.startActivity(intent);
        // Finishing here means back from the SMS screen does not return to this step.
        activity.finish();
    }
}
