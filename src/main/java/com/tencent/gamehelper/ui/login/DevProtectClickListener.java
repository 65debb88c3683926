/*
 * Any click asks the sign-in helper to send a device-lock SMS for the account held in
 * DevProtectActivity's static field, using the shared sig info.
 */
package com.tencent.gamehelper.ui.login;

import android.view.View;

import com.tencent.gamehelper.global.ChatConstants;
import com.tencent.gamehelper.utils.AccountUtils;

/**
 * The device-lock step's "start verify": asks for an SMS code to the chosen phone.
 */
class DevProtectClickListener implements View.OnClickListener {
    private final DevProtectActivity activity;

    DevProtectClickListener(DevProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is not checked, so every view using this listener triggers the
        // same request.
        QLoginFragment.loginHelper.RefreshSMSData(DevProtectActivity.account, ChatConstants.devlockSmsType,
                AccountUtils.getUserSigInfo());
    }
}
