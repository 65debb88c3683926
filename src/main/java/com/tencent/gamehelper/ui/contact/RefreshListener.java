/*
 * Arms a timeout before starting the refresh. Any earlier MSG_REFRESH_DONE is removed and a new
 * one is scheduled REFRESH_TIMEOUT ms later, so a tab that never reports back still ends the
 * refresh.
 */
package com.tencent.gamehelper.ui.contact;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh: the tab shown refreshes; the spinner stops when the tab says its refresh has
 * ended, or after REFRESH_TIMEOUT ms at most.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 10000 ms, that is ten seconds.
     */
    static final long REFRESH_TIMEOUT = 10000;

    private final ContactFragment fragment;

    RefreshListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Removing first stops a timeout left by an earlier pull from ending this refresh early.
        fragment.handler.removeMessages(ContactHandlerCallback.MSG_REFRESH_DONE);
        fragment.handler.sendEmptyMessageDelayed(ContactHandlerCallback.MSG_REFRESH_DONE, REFRESH_TIMEOUT);
        if (fragment.currentFragment != null) {
            fragment.currentFragment.refresh();
        } else {
            // With no tab to refresh, the done message is sent at once; the delayed one stays
            // queued as well.
            fragment.handler.sendEmptyMessage(ContactHandlerCallback.MSG_REFRESH_DONE);
        }
    }
}
