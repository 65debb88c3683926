/*
 * Supplies the activity row for HomePageAdapter: a plain View as wide as the list and 0 pixels
 * high, so the row takes no space.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * The row of the page user's activities. The app keeps none of them, so the row is empty.
 */
class ActivityItem {
    private final HomePageFragment fragment;

    ActivityItem(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    View getView(View convertView, ViewGroup parent) {
        // A recycled view is returned unchanged; the adapter only passes views of this row's type,
        // so it is always such an empty row.
        if (convertView != null) {
            return convertView;
        }
        View row = new View(parent.getContext());
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        return row;
    }
}
