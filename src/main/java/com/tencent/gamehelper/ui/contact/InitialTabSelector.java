/*
 * Calls the page change listener by hand with the pager's current item. It is skipped while there
 * is no adapter or no pages, because onPageSelected looks up a fragment at that position.
 */
package com.tencent.gamehelper.ui.contact;

/**
 * Makes the page the pager opened on ContactFragment's current tab (the pager tells no page
 * change for its first page).
 */
class InitialTabSelector implements Runnable {
    private final ContactFragment fragment;

    InitialTabSelector(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter != null && fragment.adapter.getCount() > 0) {
            fragment.pageChangeListener.onPageSelected(fragment.pager.getCurrentItem());
        }
    }
}
