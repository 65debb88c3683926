/*
 * Routes captcha-screen clicks to the static sign-in helper held by QLoginFragment. Each call
 * passes the account kept by the activity and the shared sig info.
 */
package com.tencent.gamehelper.ui.login;

import android.view.View;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.AccountUtils;

import java.nio.charset.Charset;

/**
 * The captcha step's buttons: check sends the typed code, refresh asks for a new picture.
 */
class CodePageClickListener implements View.OnClickListener {
    private final CodePageActivity activity;

    CodePageClickListener(CodePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tgt_id_login_btnCode:
                // The typed code is sent as UTF-8 bytes, and an empty box sends an empty array.
                // Clicks on any other view fall through the switch and are ignored.
                byte[] code = activity.inputCode.getText().toString().getBytes(Charset.forName("UTF-8"));
                QLoginFragment.loginHelper.CheckPictureAndGetSt(activity.account, code, AccountUtils.getUserSigInfo());
                break;
            case R.id.tgt_id_login_refresh:
                QLoginFragment.loginHelper.RefreshPictureData(activity.account, AccountUtils.getUserSigInfo());
                break;
        }
    }
}
