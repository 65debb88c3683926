/*
 * Extends the support ViewPager so a caller can stop page swipes. While canScroll is false, both
 * touch hooks answer false without calling the pager's own handling, so the pager neither takes
 * gestures from its children nor moves. The flag starts true and can be flipped at any time.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home page's pager: swiping can be turned off.
 */
public class HomePageBaseViewPager extends ViewPager {
    private boolean canScroll = true;

    /** The page callbacks of the home page's pagers. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public HomePageBaseViewPager(Context context) {
        super(context);
    }

    public HomePageBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean canScroll() {
        return canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with scrolling off the parent's handling is skipped entirely
        // and its drag state is not updated.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
