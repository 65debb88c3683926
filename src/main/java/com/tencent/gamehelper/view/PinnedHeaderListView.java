package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that can keep a header pinned at its top: while the pinned header is shown, the listener
 * is told the first visible row whenever the list scrolls, so that it can set the header for it.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderListener {
        void onPinnedHeaderChanged(PinnedHeaderListView list, int firstVisibleItem);
    }

    private PinnedHeaderListener pinnedHeaderListener;

    private boolean pinnedHeaderShown;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderListener(PinnedHeaderListener listener) {
        this.pinnedHeaderListener = listener;
    }

    public void showPinnedHeader(boolean show) {
        this.pinnedHeaderShown = show;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pinnedHeaderShown && pinnedHeaderListener != null) {
            pinnedHeaderListener.onPinnedHeaderChanged(this, getFirstVisiblePosition());
        }
    }
}
