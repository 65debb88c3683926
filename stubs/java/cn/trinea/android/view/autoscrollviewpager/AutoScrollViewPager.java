/* Replacement for Trinea's android-auto-scroll-view-pager library (not served by a registry): a ViewPager that
 * pages by itself; only the members that the app calls. */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Moves to the next page every interval ms while auto-scroll runs (wrapping to the first page
 * after the last), with the page animation slowed by the duration factor. A touch pauses it until
 * the finger is lifted. With SLIDE_BORDER_MODE_TO_PARENT, a drag outward at the first or last
 * page goes to the parent view.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private int slideBorderMode;
    private double autoScrollFactor = 1.0;
    private boolean autoScroll;
    private boolean pausedByTouch;
    private float downX;
    private FactorScroller scroller;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                if (scroller != null) {
                    scroller.factor = autoScrollFactor;
                }
                setCurrentItem((getCurrentItem() + 1) % count, true);
                if (scroller != null) {
                    scroller.factor = 1.0;
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    private static class FactorScroller extends Scroller {
        double factor = 1.0;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }

    public AutoScrollViewPager(Context context) {
        super(context);
        setScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    private void setScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new FactorScroller(getContext(), (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    /** Starts auto-scroll, the first move after delay ms. */
    public void startAutoScroll(int delay) {
        autoScroll = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, delay);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setAutoScrollDurationFactor(double factor) {
        autoScrollFactor = factor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        boolean outward = (getCurrentItem() == 0 && downX <= ev.getX())
                || (getCurrentItem() == count - 1 && downX >= ev.getX());
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(!(slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && outward));
        }
        return super.dispatchTouchEvent(ev);
    }
}
