/*
 * Drives paging for the group tab. Each scroll callback checks whether the last row is on screen
 * and, if it is, asks the current category's provider for the next page with a
 * ContactLoadCallback. The loadingMore flag is set here and cleared by the callback, so only one
 * page request is in flight at a time.
 */
package com.tencent.gamehelper.ui.contact;

import android.widget.AbsListView;

import com.tencent.gamehelper.model.ContactCategory;

/**
 * The group tab's right list of a paged category: when its end shows and the group has more
 * members, the next page loads (with the loading row at the end).
 */
class ContactScrollListener implements AbsListView.OnScrollListener {
    private final GroupContactFragment fragment;

    ContactScrollListener(GroupContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows, first visible 12 and 8 visible, the sum is 20, equal to
        // totalItemCount, so the end shows. With 7 visible the sum is 19 and nothing loads.
        if (totalItemCount <= 0 || firstVisibleItem + visibleItemCount < totalItemCount
                || !fragment.hasMore || fragment.loadingMore || fragment.categories.isEmpty()) {
            return;
        }
        ContactCategory category = (ContactCategory) fragment.categories.get(fragment.categoryIndex);
        ContactListProvider provider = (ContactListProvider) fragment.categoryManager.getCategoryMap().get(category.type);
        fragment.loadingMore = true;
        // Advanced before the request, so the provider is asked for the page after the last one
        // loaded.
        fragment.pageIndex++;
        fragment.showLoadingFooter();
        // One provider serves every category of a type, so it is pointed at the current category
        // before the page is asked for.
        provider.setCategory(category);
        provider.loadPage(fragment.pageIndex, new ContactLoadCallback(fragment));
    }
}
