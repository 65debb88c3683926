/*
 * Switches one area between a tips panel and the swipe-refresh content. showLoading and showRetry
 * rebuild the panel and hide the content, and hide does the reverse. After any call exactly one of
 * the two views is visible.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The tips over a list that loads: "loading" while it loads, a retry prompt when it failed; the
 * list shows once the tips are hidden.
 */
public class LoadingTipsHelper {
    private final Context context;
    private final LinearLayout tipsView;
    private final SwipeRefreshLayout contentView;

    public LoadingTipsHelper(Context context, LinearLayout tipsView, SwipeRefreshLayout contentView) {
        this.context = context;
        this.tipsView = tipsView;
        this.contentView = contentView;
        tipsView.setGravity(Gravity.CENTER);
    }

    public void showLoading() {
        tipsView.removeAllViews();
        // Drops the retry listener left by an earlier failure, so a tap while loading does
        // nothing.
        tipsView.setOnClickListener(null);
        tipsView.addView(new ProgressBar(context));
        tipsView.addView(text("正在加载..."));
        show();
    }

    /** A prompt that runs the retry when tapped. */
    public void showRetry(final Runnable retry) {
        tipsView.removeAllViews();
        tipsView.addView(text("加载失败，点击重试"));
        // The whole panel is the tap target. The listener stays until showLoading clears it, so
        // each tap runs retry again.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retry must not be null. It runs on the UI thread.
                retry.run();
            }
        });
        show();
    }

    public void hide() {
        tipsView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void show() {
        tipsView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private TextView text(String message) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
