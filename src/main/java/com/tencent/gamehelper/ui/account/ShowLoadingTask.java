/*
 * Runnable that sets the loading text and makes the fragment's loading view visible.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.view.LoadingView;

/**
 * Shows the NiZhan panel's loading view with the text.
 */
class ShowLoadingTask implements Runnable {
    private final NiZhanRoleCardFragment fragment;
    private final String content;

    ShowLoadingTask(NiZhanRoleCardFragment fragment, String content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void run() {
        // The view is looked up once from rootView and cached on the fragment, where later runs
        // reuse it. rootView must therefore be inflated before the first run.
        if (fragment.loadingView == null) {
            fragment.loadingView = (LoadingView) fragment.rootView.findViewById(R.id.loading_view);
        }
        fragment.loadingView.setText(content);
        fragment.loadingView.setVisibility(View.VISIBLE);
    }
}
