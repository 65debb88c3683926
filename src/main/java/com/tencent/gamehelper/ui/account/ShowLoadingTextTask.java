/*
 * Runnable that puts the text into the fragment's loading dialog and shows it.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.view.LoadingDialog;

/**
 * Shows the Smoba panel's loading dialog with the text.
 */
class ShowLoadingTextTask implements Runnable {
    private final SmobaRoleCardFragment fragment;
    private final String text;

    ShowLoadingTextTask(SmobaRoleCardFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        // The dialog is created lazily on the fragment's activity and kept there, so later runs
        // only change the message of that one dialog.
        if (fragment.dialog == null) {
            fragment.dialog = new LoadingDialog(fragment.activity);
        }
        fragment.dialog.setMessage(text);
        fragment.dialog.show();
    }
}
