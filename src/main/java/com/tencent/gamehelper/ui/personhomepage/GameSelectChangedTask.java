/*
 * Runnable that reloads the home page through refreshData after the selected games change. It
 * skips the reload while the fragment is detached or its rootView is not built.
 */
package com.tencent.gamehelper.ui.personhomepage;

/**
 * The selected games changed: the page loads again with them.
 */
class GameSelectChangedTask implements Runnable {
    private final HomePageFragment fragment;

    GameSelectChangedTask(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null && fragment.rootView != null) {
            fragment.refreshData();
        }
    }
}
