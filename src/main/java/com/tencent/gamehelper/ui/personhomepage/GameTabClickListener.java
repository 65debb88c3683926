/*
 * Switches the home page to the tapped game tab. It records the previous and current indexes and
 * takes that game's id from selectedGameIds. It then marks only the tapped tab as selected and
 * redraws the list.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.view.View;

/**
 * A tap on a game tab (its view id is its index): that game's role card panel shows.
 */
class GameTabClickListener implements View.OnClickListener {
    private final HomePageFragment fragment;

    GameTabClickListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int index = v.getId();
        // Ids outside selectedGameIds, such as View.NO_ID (-1), are ignored, so the get below
        // stays in range.
        if (index < 0 || index >= fragment.selectedGameIds.size()) {
            return;
        }
        fragment.lastTabIndex = fragment.currentTabIndex;
        fragment.currentTabIndex = index;
        fragment.selectedGameId = (Integer) fragment.selectedGameIds.get(index);
        fragment.tabCount = fragment.tabContent.getChildCount();
        for (int i = 0; i < fragment.tabCount; i++) {
            fragment.tabContent.getChildAt(i).setSelected(i == index);
        }
        // isLoaded is set before notifyDataSetChanged, so the rebuilt rows see the page as loaded.
        fragment.isLoaded = true;
        fragment.adapter.notifyDataSetChanged();
    }
}
