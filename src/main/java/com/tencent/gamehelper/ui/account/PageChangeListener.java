/*
 * Passes the settled page index to activity.updateTabSelection, so the tabs follow swipes as well
 * as setCurrentItem calls.
 */
package com.tencent.gamehelper.ui.account;

import android.support.v4.view.ViewPager;

/**
 * Highlights the tab of the page that the pager shows.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final RoleManageActivity activity;

    public PageChangeListener(RoleManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateTabSelection(position);
    }

    /**
     * Scroll progress and scroll state are not needed; only the settled page matters.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
