package com.tencent.gamehelper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.gamehelper.ui.adapter.CyclePagerAdapter;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageBaseViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager whose neighbouring pages show beside the current one, smaller: the pages given to
 * addScaleView shrink with their distance from the middle, over at most scalePageCount pages.
 * With a CyclePagerAdapter it can page round and round.
 */
public class ScaleViewPager extends HomePageBaseViewPager {
    private static final float MIN_SCALE = 0.85f;
    private final List<View> scaleViews = new ArrayList<View>();
    private int scalePageCount = 1;
    private boolean singlePage;

    public ScaleViewPager(Context context) {
        this(context, null);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
        setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (singlePage || !scaleViews.contains(page)) {
                    return;
                }
                float distance = Math.min(Math.abs(position), scalePageCount);
                float scale = 1 - (1 - MIN_SCALE) * distance / scalePageCount;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    public void addScaleView(View view) {
        if (!scaleViews.contains(view)) {
            scaleViews.add(view);
        }
    }

    public void setScalePageCount(int count) {
        scalePageCount = Math.max(1, count);
    }

    public void setSinglePage(boolean singlePage) {
        this.singlePage = singlePage;
    }

    public void setPrevMargin(int margin) {
        setPadding(margin, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setNextMargin(int margin) {
        setPadding(getPaddingLeft(), getPaddingTop(), margin, getPaddingBottom());
    }

    public void setLocked(boolean locked) {
        setCanScroll(!locked);
    }

    /** Shows the adapter's pages, from the first one. */
    public void setCycleAdapter(CyclePagerAdapter adapter) {
        setAdapter(adapter);
        setCurrentItem(adapter.getStartPosition(), false);
    }

    /** Pages round and round, or only from the first page to the last. */
    public void setCycle(boolean cycle) {
        if (getAdapter() instanceof CyclePagerAdapter) {
            CyclePagerAdapter adapter = (CyclePagerAdapter) getAdapter();
            adapter.setCycleEnabled(cycle);
            setCurrentItem(adapter.getStartPosition(), false);
        }
    }
}
