/*
 * Runnable that redraws the home page header from stored user data, and does nothing once the
 * fragment has no activity.
 */
package com.tencent.gamehelper.ui.personhomepage;

/**
 * The stored users changed: the header shows the page user again.
 */
class ContactChangedTask implements Runnable {
    private final HomePageFragment fragment;

    ContactChangedTask(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            fragment.updateHeader();
        }
    }
}
