/*
 * Ties the home page list's scroll position to the fragment's title bar and role card panel. Both
 * fields are read from the fragment on every scroll callback, so a null one is just skipped.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.view.View;
import android.widget.AbsListView;

/**
 * The home page's list scrolls: the title bar shows once the list has left its top, and when the
 * end of the list is in view the role card panel loads its next page or tells that there is no more.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
    private final HomePageFragment fragment;

    ListScrollListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.titleView != null) {
            // The title stays gone only while row 0 is the first visible row; any later first row
            // shows it.
            fragment.titleView.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
        }
        // totalItemCount > 0 keeps an empty list from counting as at its end. For example, first 5
        // plus 4 visible reaches a total of 9 and fires, and it fires again on every scroll
        // callback while the end stays in view, always onHide before onShow.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && fragment.roleCardFragment != null) {
            fragment.roleCardFragment.onHide();
            fragment.roleCardFragment.onShow();
        }
    }
}
