/*
 * Asks the pager's parent to stop intercepting touches during down and move events, and allows
 * interception again on any other action. Returning false leaves the event to the pager itself.
 */
package com.tencent.gamehelper.ui.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * While a finger is on the card pager, the lists around it leave the swipe to the pager.
 */
class RoleCardTouchListener implements View.OnTouchListener {
    private final CommonRoleCardFragment fragment;

    RoleCardTouchListener(CommonRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        }
        return false;
    }
}
