/*
 * Runnable that checks the fragment's dialog when it runs, so it does nothing if the dialog was
 * never made or is already closed.
 */
package com.tencent.gamehelper.ui.account;

/**
 * Closes the Smoba panel's loading dialog.
 */
class DismissLoadingTask implements Runnable {
    private final SmobaRoleCardFragment fragment;

    DismissLoadingTask(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.dialog != null && fragment.dialog.isShowing()) {
            fragment.dialog.dismiss();
        }
    }
}
