/*
 * Handles the QQ login screen's buttons. Back closes the host activity, and the account button
 * toggles the drop-down under the account frame. Password login and fast login both clear
 * loginReady before starting, and QLoginListener sets it back when a try fails.
 */
package com.tencent.gamehelper.ui.login;

import android.view.View;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.KeyboardUtil;

/**
 * The buttons of the QQ login screen: back, login, the account list and fast login. A login
 * starts only while loginReady, so a second tap waits for the first login's end.
 */
class QLoginClickListener implements View.OnClickListener {
    private final QLoginFragment fragment;

    QLoginClickListener(QLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qlogin_back:
            // Both back buttons close the whole host activity, not just this fragment.
            case R.id.tgt_id_login_back:
                fragment.activity.finish();
                break;
            case R.id.game_tools_btn_login:
                if (fragment.loginReady) {
                    // Cleared before the login starts, so further taps are ignored until a failed
                    // answer sets it back to true.
                    fragment.loginReady = false;
                    // Hides the keyboard so the loading indicator is not covered. Fast login has
                    // no text box to hide.
                    KeyboardUtil.hideKeyboard(v);
                    fragment.showLoading(fragment.getString(R.string.login_loading));
                    fragment.doPasswordLogin();
                }
                break;
            case R.id.tgt_id_login_more_account:
                // The same button opens and closes the list, depending on whether it is showing
                // now.
                if (fragment.accountPopup.isShowing()) {
                    fragment.accountPopup.dismiss();
                } else {
                    fragment.accountPopup.showAsDropDown(fragment.accountFrame);
                }
                break;
            case R.id.tgt_id_login_fastlogin:
                if (fragment.loginReady) {
                    fragment.loginReady = false;
                    fragment.showLoading(fragment.getString(R.string.login_loading));
                    fragment.startQuickLogin();
                }
                break;
        }
    }
}
