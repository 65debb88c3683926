/*
 * Wraps a PagerAdapter, multiplying its count by ROUNDS while cycling and mapping each position
 * back with modulo before it calls instantiate or destroy. Change notices go one way through an
 * observer. The wrapped adapter's changes reach the pager through the superclass notify. This
 * class's notifyDataSetChanged is forwarded down to the wrapped adapter and comes back through
 * that observer. Because getItemPosition answers POSITION_NONE, every notice makes the pager
 * rebuild its pages.
 */
package com.tencent.gamehelper.ui.adapter;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages another adapter round and round: while cycling (and with more than one page) it has many
 * times the pages of the adapter, each position showing page position % count; the pager starts
 * in the middle, at a multiple of the count, so it can move both ways from the first page.
 */
public class CyclePagerAdapter extends PagerAdapter {
    /**
     * The number of copies of the real pages while cycling; its half sets the start.
     */
    private static final int ROUNDS = 1000;
    private final PagerAdapter adapter;
    private boolean cycleEnabled = true;

    public CyclePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // CyclePagerAdapter.super is required here: calling the overridden
                // notifyDataSetChanged would forward to the wrapped adapter and loop back into
                // this observer forever.
                CyclePagerAdapter.super.notifyDataSetChanged();
            }
        });
    }

    public void setCycleEnabled(boolean cycleEnabled) {
        this.cycleEnabled = cycleEnabled;
        // Toggling changes getCount, so the pager is told at once.
        super.notifyDataSetChanged();
    }

    public boolean isCycling() {
        return cycleEnabled && adapter.getCount() > 1;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    /** The page of the adapter at the position. */
    public int getRealPosition(int position) {
        int count = adapter.getCount();
        // A zero count returns 0 rather than dividing by zero. Example: count 3 and position 1501
        // give 1501 % 3 = 1.
        return count == 0 ? 0 : position % count;
    }

    /** Where the pager starts: the adapter's first page. */
    public int getStartPosition() {
        // ROUNDS / 2 is 500 in integer math. With 4 real pages the start is 2000, and 2000 % 4 = 0
        // is the first page, with about 2000 positions on either side.
        return isCycling() ? ROUNDS / 2 * adapter.getCount() : 0;
    }

    @Override
    public int getCount() {
        // With cycling off or a single page the real count is used, so one page never scrolls into
        // copies of itself.
        return isCycling() ? adapter.getCount() * ROUNDS : adapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, getRealPosition(position), object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Positions of repeated copies cannot be matched back to pages, so every page is dropped
        // and recreated on each notify.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
