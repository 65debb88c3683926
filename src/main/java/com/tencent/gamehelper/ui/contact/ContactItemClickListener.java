/*
 * A tap outside the category range is ignored. Otherwise the chosen index, the page and the more
 * flag are reset and the old members are cleared before loadCategory runs, so the previous
 * category's members are not kept in the list.
 */
package com.tencent.gamehelper.ui.contact;

import android.view.View;
import android.widget.AdapterView;

/**
 * A category of the group tab is chosen: its members show on the right, a paged one from its
 * first page.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
    private final GroupContactFragment fragment;

    ContactItemClickListener(GroupContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= fragment.categories.size()) {
            return;
        }
        fragment.categoryIndex = position;
        fragment.pageIndex = 0;
        fragment.hasMore = false;
        fragment.items.clear();
        fragment.categoryAdapter.notifyDataSetChanged();
        fragment.loadCategory();
    }
}
