/*
 * Builds the list row that holds the role card panel, reusing one panel view per game from the
 * fragment's viewCache. Each call also writes the fragment's current panel, canRefresh and swipe
 * state, so building this row is what switches them when the chosen game changes.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tencent.gamehelper.ui.account.BaseRoleCardFragment;

/**
 * The row with the role card panel of the page's chosen game (selectedGameId); each game's panel
 * is made once and kept in viewCache. A game without panel shows an empty row, and the page has
 * nothing to pull to refresh then.
 */
class PersonalInfoItem {
    private final HomePageFragment fragment;

    PersonalInfoItem(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    View getView(ViewGroup parent) {
        int gameId = fragment.selectedGameId;
        BaseRoleCardFragment panel = (BaseRoleCardFragment) fragment.viewCache.get(gameId);
        // A null from createRoleCard is not cached, so the next call tries that game again.
        if (panel == null) {
            panel = fragment.createRoleCard(gameId, fragment.pageUserId, fragment.selfUserId);
            if (panel != null) {
                fragment.viewCache.put(gameId, panel);
            }
        }
        fragment.roleCardFragment = panel;
        fragment.canRefresh = panel != null;
        fragment.swipeContainer.setEnabled(panel != null);
        if (panel == null) {
            View empty = new View(parent.getContext());
            empty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            return empty;
        }
        // A cached panel may still sit in an older row, and an Android view can have only one
        // parent, so it is detached first unless it already belongs to this parent.
        if (panel.getParent() instanceof ViewGroup && panel.getParent() != parent) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        // Rows of an AbsListView need its LayoutParams; the height wraps the panel's content.
        panel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return panel;
    }
}
