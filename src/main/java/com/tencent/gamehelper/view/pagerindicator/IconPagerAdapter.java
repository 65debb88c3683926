package com.tencent.gamehelper.view.pagerindicator;

/**
 * What IconPageIndicator needs of its pager's adapter.
 */
public interface IconPagerAdapter {
    /** The dot of the page. */
    int getIconResId(int index);

    /** The number of different pages (a cyclic adapter repeats them). */
    int getIconCount();
}
