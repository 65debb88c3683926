/*
 * Runnable that hides the fragment's loading view if it exists; when the view is null, nothing
 * happens.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

/**
 * Hides the NiZhan panel's loading view.
 */
class HideLoadingTask implements Runnable {
    private final NiZhanRoleCardFragment fragment;

    HideLoadingTask(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.loadingView != null) {
            fragment.loadingView.setVisibility(View.GONE);
        }
    }
}
