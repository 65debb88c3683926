/*
 * Runs a one-second animation that drives both the text size and a counted number from the same 0
 * to 1 fraction, reporting start and end to the listener.
 */
package com.tencent.gamehelper.ui.personhomepage.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Counts a grade up in a text view while its text grows from one size to another.
 */
public class GradeAnimator {
    /**
     * In milliseconds.
     */
    private static final long DURATION = 1000;

    public interface AnimListener {
        void onAnimStart();

        void onAnimEnd();
    }

    public void startGradeAnim(final TextView view, final int fromTextSize, final int toTextSize, final int fromValue,
            final int toValue, final AnimListener listener) {
        // Animating a plain fraction lets one value drive both the size and the number.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Sizes are in pixels; for example, 20 to 40 at f = 0.5 gives 30px.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fromTextSize + (toTextSize - fromTextSize) * f);
                // The int cast truncates, so 0 to 7 at f = 0.5 shows 3.
                view.setText(String.valueOf((int) (fromValue + (toValue - fromValue) * f)));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The listener is called without a null check, so it must not be null.
                listener.onAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set here because truncation in the last update can stop short of toValue.
                view.setText(String.valueOf(toValue));
                listener.onAnimEnd();
            }
        });
        animator.start();
    }
}
