/*
 * Handles the confirm button of the QQ unbind dialog. It closes the dialog, asks the shared login
 * helper for an intent to the QQ app, and starts that intent for a result under the fragment's
 * unbindRequestCode. A loading indicator is shown while the result is awaited.
 */
package com.tencent.gamehelper.ui.login;

import android.content.Intent;
import android.view.View;

import com.tencent.gamehelper.manager.AppInfoManager;
import com.tencent.gamehelper.view.CustomDialogFragment;

/**
 * The confirm of the QQ unbind dialog: the account is verified in the QQ app (its login answers
 * the fragment's unbind request, code 2); without a QQ app that can, the user is told so.
 */
class UnbindAccountListener implements View.OnClickListener {
    private final QLoginFragment fragment;
    private final CustomDialogFragment dialog;

    UnbindAccountListener(QLoginFragment fragment, CustomDialogFragment dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = QLoginFragment.loginHelper.PrepareQloginIntent(1600000018L, 1L,
                AppInfoManager.getInstance().getAppVersion());
        // A null intent means no QQ app can do the quick login; the user gets a toast, and no
        // loading is shown in that case.
        if (intent == null) {
            fragment.showToast("4.6以上版本手Q才能支持快速登录");
            return;
        }
        // Loading is shown before the QQ app starts, so it covers the whole wait for the result.
        fragment.showLoading("登录中……");
        fragment.startActivityForResult(intent, fragment.unbindRequestCode);
    }
}
