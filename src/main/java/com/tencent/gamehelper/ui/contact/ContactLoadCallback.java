/*
 * Brings a page load's network result back to the group tab. onNetEnd may arrive off the UI
 * thread, so all work is posted to the main handler, where the fragment's paging flags and lists
 * are read and written. ContactScrollListener sets loadingMore and creates this callback. This
 * callback clears loadingMore, so a later scroll to the end can ask for another page.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONObject;

/**
 * A page of the group tab's paged category has been fetched: on the UI thread, the right list
 * shows the members of the pages loaded so far (in place of the loading row), and whether more
 * remain is noted; a refresh ends.
 */
class ContactLoadCallback implements NetSceneCallback {
    private final GroupContactFragment fragment;

    ContactLoadCallback(GroupContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object userData) {
        AppContextHolder.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the early return, so a fragment without a view or categories
                // never stays in the loading state and blocks further pages. The result codes are
                // not looked at, so success and failure end the same way.
                fragment.loadingMore = false;
                fragment.refreshDone();
                if (fragment.getView() == null || fragment.categories.isEmpty()) {
                    return;
                }
                // items is emptied so that loadCategory rebuilds it rather than adding to the rows
                // already there, the loading row included.
                fragment.items.clear();
                fragment.loadCategory();
                ContactCategory category = (ContactCategory) fragment.categories.get(fragment.categoryIndex);
                ContactListProvider provider = (ContactListProvider) fragment.categoryManager.getCategoryMap().get(category.type);
                // Read after the page is in, so ContactScrollListener stops asking for pages once
                // the provider for this category's type reports no more.
                fragment.hasMore = provider.hasMore();
            }
        });
    }
}
