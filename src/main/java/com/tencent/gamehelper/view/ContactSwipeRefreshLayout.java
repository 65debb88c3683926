/*
 * A SwipeRefreshLayout with no added behavior, kept as its own type for the contacts page.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the contacts page, around the pager of its tabs.
 */
public class ContactSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * For creation from code.
     */
    public ContactSwipeRefreshLayout(Context context) {
        super(context);
    }

    /**
     * For inflation from XML.
     */
    public ContactSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
