/*
 * Keeps ContactFragment's currentFragment in step with the pager; RefreshListener uses that field
 * to reach the tab shown. On each selection the indicator is also moved. When the tab already has
 * a view, it is given the search box's full text through onSearch.
 */
package com.tencent.gamehelper.ui.contact;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;

/**
 * The tab shown becomes ContactFragment's current tab and is marked on the indicator; a tab that
 * shows another keyword than the search box's is given the box's.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private final ContactFragment fragment;

    TabPageChangeListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        BaseContactFragment current = fragment.adapter.getFragment(position);
        // Set even when the adapter returns null. currentFragment can then be null, and
        // RefreshListener ends a refresh at once in that case.
        fragment.currentFragment = current;
        fragment.indicator.setCurrentItem(position);
        // A tab without a view is skipped. The text comparison avoids searching again when the tab
        // already shows the box's keyword.
        if (current != null && current.getView() != null
                && !TextUtils.equals(current.getSearchText(), fragment.getSearchText())) {
            current.onSearch(fragment.searchEdit.getText().toString(), 0, 0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
