/*
 * Base for pages shown inside a scrolling-header container. Subclasses supply the view to scroll
 * and react when they are chosen. The progress helpers forward to the host when it is a
 * BaseActivity and otherwise do nothing.
 */
package com.tencent.gamehelper.ui.league;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;

/**
 * A content page under a scrolling header: the container scrolls the page's scrollable view and
 * tells the page when it is selected. The progress dialog is the host activity's.
 */
public abstract class LeagueContentFragment extends BaseFragment {

    /** The view that the container scrolls with its header. */
    public abstract View getScrollableView();

    /** Called by the container when this page becomes the selected one. */
    public abstract void onContentSelected();

    /** The host activity; null while the page is not attached. */
    public Context getContext() {
        return getActivity();
    }

    public void showProgress(String text) {
        FragmentActivity activity = getActivity();
        // The instanceof check also fails when the page is detached and getActivity returns null,
        // so the call is skipped instead of throwing.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress(text);
        }
    }

    public void hideProgress() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }
}
