/*
 * Handles the confirm button of the WeChat unbind dialog. It dismisses the dialog and then
 * triggers the fragment's WeChat login button, so the unbind reuses that button's authorisation
 * flow.
 */
package com.tencent.gamehelper.ui.login;

import android.view.View;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.view.CustomDialogFragment;

/**
 * The confirm of the WeChat unbind dialog: the account is verified by the WeChat login button's
 * authorisation, whose code goes back as the screen's result.
 */
class WxUnbindConfirmListener implements View.OnClickListener {
    private final WxSubAccountLoginFragment fragment;
    private final CustomDialogFragment dialog;

    WxUnbindConfirmListener(WxSubAccountLoginFragment fragment, CustomDialogFragment dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // performClick runs the button's own listener, so any change to that listener also changes
        // this unbind path.
        fragment.getView().findViewById(R.id.btn_wx_login).performClick();
    }
}
