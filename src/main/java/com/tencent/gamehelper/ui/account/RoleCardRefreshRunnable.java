/*
 * Resets the card pager after roleList changes. It clears the cached pages, notifies the adapter,
 * and jumps back to the previously selected role without animation.
 */
package com.tencent.gamehelper.ui.account;

/**
 * Shows the panel's roles again: the list is padded for the cycling pager once, the pages are
 * made anew, and the pager stays on the role it showed.
 */
class RoleCardRefreshRunnable implements Runnable {
    private final CommonRoleCardFragment fragment;

    RoleCardRefreshRunnable(CommonRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // the padding moves the pager, which would store its new page as the selected one
        int selected = fragment.selectedPosition;
        if (!fragment.isPlaceholderAdded && fragment.roleList.size() > 0) {
            fragment.addPlaceholderRoles();
        }
        fragment.roleCardViews.clear();
        fragment.pagerAdapter.notifyDataSetChanged();
        // If the saved index is beyond the real role count, for example 3 after the list shrank to
        // 2 roles, the pager falls back to the first role.
        int current = selected < fragment.pagerAdapter.getRealCount() ? selected : 0;
        fragment.roleViewPager.setCurrentItem(fragment.pagerAdapter.getStartPosition() + current, false);
        fragment.pageIndicator.invalidate();
    }
}
