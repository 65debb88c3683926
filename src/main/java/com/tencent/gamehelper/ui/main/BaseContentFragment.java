/*
 * Turns the two signals a paged fragment receives, being resumed and the user-visible hint, into
 * one showContent call. The call runs once both hold, whichever comes last. showContent runs
 * onShow and then onVisible, which by default reaches reloadContent through onVisibleData.
 */
package com.tencent.gamehelper.ui.main;

import com.tencent.gamehelper.BaseFragment;

/**
 * The base of a page that a pager or a tab host shows: it tells the page when it is resumed,
 * paused, shown to the user and asked to refresh. Every hook is empty here; a page overrides the
 * ones it needs.
 */
public class BaseContentFragment extends BaseFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shows the page here only if it is already resumed; otherwise onResume makes the call, so
        // each time the page becomes visible, showContent runs once.
        if (isVisibleToUser && isResumed()) {
            showContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResumeData runs on every resume, before showContent, whether or not the page is
        // visible.
        onResumeData();
        if (getUserVisibleHint()) {
            showContent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onContentPaused();
    }

    /** The page has come in front of the user. */
    private void showContent() {
        onShow();
        onVisible();
    }

    /** Called each time the page comes in front of the user. */
    protected void onShow() {
    }

    /** Called each time the page comes in front of the user, after onShow; loads its data. */
    public void onVisible() {
        onVisibleData();
    }

    protected void onVisibleData() {
        reloadContent();
    }

    protected void reloadContent() {
    }

    /** Called each time the page is resumed, shown or not. */
    public void onResumeData() {
    }

    protected void onContentPaused() {
    }

    /** Asks the page to load its data again. */
    public void refreshContent() {
        onContentRefresh();
    }

    protected void onContentRefresh() {
    }

    public void reloadData() {
    }
}
