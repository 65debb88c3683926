/*
 * Routes the SMS screen's two buttons to the static sign-in helper. Both use the account in
 * DevVerifyActivity's static field and the shared sig info.
 */
package com.tencent.gamehelper.ui.login;

import android.view.View;
import android.widget.EditText;

import com.tencent.gamehelper.global.ChatConstants;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.AccountUtils;

import java.nio.charset.Charset;

/**
 * The SMS step's buttons: resend asks for a new code to the chosen phone, verify sends the typed
 * code.
 */
class DevVerifyClickListener implements View.OnClickListener {
    private final DevVerifyActivity activity;

    DevVerifyClickListener(DevVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resendSMS:
                // The resend uses the same SMS type as the first send on the device-lock step.
                QLoginFragment.loginHelper.RefreshSMSData(DevVerifyActivity.account, ChatConstants.devlockSmsType,
                        AccountUtils.getUserSigInfo());
                break;
            case R.id.verifySMS:
                // The code box is looked up by id and read at click time. The text is sent as
                // UTF-8 bytes, empty included.
                String code = ((EditText) activity.findViewById(R.id.et_sms_code)).getText().toString();
                QLoginFragment.loginHelper.CheckSMSAndGetSt(DevVerifyActivity.account,
                        code.getBytes(Charset.forName("UTF-8")), AccountUtils.getUserSigInfo());
                break;
        }
    }
}
