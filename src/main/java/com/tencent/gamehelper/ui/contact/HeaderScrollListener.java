/*
 * Implements the list's pinned-header callback with an empty method, so scrolling the right list
 * triggers no header work.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.view.PinnedHeaderListView;

/**
 * The group tab's right list pins no header (it is shown with showPinnedHeader(false)); its group
 * header with the join button stays above the list, so nothing changes as the list scrolls.
 */
class HeaderScrollListener implements PinnedHeaderListView.PinnedHeaderListener {
    HeaderScrollListener(GroupContactFragment fragment) {
    }

    @Override
    public void onPinnedHeaderChanged(PinnedHeaderListView list, int firstVisibleItem) {
    }
}
