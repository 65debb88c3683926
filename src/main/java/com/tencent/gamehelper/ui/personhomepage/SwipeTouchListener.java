/*
 * Does on the swipe container what the list's touch listener does on the list: the fragment's back
 * handling runs when the finger goes down, and returning false lets the container still get the
 * gesture.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the pull-to-refresh area closes the picture picker when it shows; the touch goes on as usual.
 */
class SwipeTouchListener implements View.OnTouchListener {
    private final HomePageFragment fragment;

    SwipeTouchListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first event of a gesture triggers it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.handleBackPressed();
        }
        return false;
    }
}
