/*
 * Click listener for the bind reminder's confirm button; it only forwards to the fragment's
 * requestLoginRefresh, which sends the login check again.
 */
package com.tencent.gamehelper.ui.login;

import android.view.View;

/**
 * The confirm of the bind reminder: the login check is asked again with request type 1.
 */
class UnbindRefreshListener implements View.OnClickListener {
    private final QLoginFragment fragment;

    UnbindRefreshListener(QLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestLoginRefresh();
    }
}
