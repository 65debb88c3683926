/*
 * Retry action that clears hasGameLoadError before calling refreshContent, so the new load starts
 * with the error flag cleared.
 */
package com.tencent.gamehelper.ui.personhomepage;

/**
 * The retry of the page's games after they failed to load.
 */
class EmptyGameRetryTask implements Runnable {
    private final HomePageFragment fragment;

    EmptyGameRetryTask(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hasGameLoadError = false;
        fragment.refreshContent();
    }
}
