/*
 * The handler runs on the looper it is given, and ContactFragment and its tabs send it messages. A
 * search message carries the keyword in obj, start and before in arg1 and arg2, and count in the
 * data bundle. It goes to whichever tab is current when it is handled.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ContactFragment's handler, shared with its tabs: a search (the search box's text) goes to the
 * tab shown; a tab's refresh end stops the pull-to-refresh spinner.
 */
class ContactHandlerCallback extends Handler {
    static final int MSG_SEARCH = 1;
    static final int MSG_REFRESH_DONE = 2;

    private final ContactFragment fragment;

    ContactHandlerCallback(ContactFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEARCH:
                if (fragment.currentFragment != null) {
                    fragment.currentFragment.onSearch((String) msg.obj, msg.arg1, msg.arg2, msg.getData().getInt("count"));
                }
                break;
            case MSG_REFRESH_DONE:
                // Drops any refresh-end messages still queued, so several tabs that end together
                // stop the spinner only once.
                removeMessages(MSG_REFRESH_DONE);
                if (fragment.refreshLayout != null) {
                    fragment.refreshLayout.setRefreshing(false);
                }
                break;
        }
    }
}
