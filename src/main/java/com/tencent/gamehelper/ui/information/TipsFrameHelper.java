/*
 * Shows load state in a vertical tips frame in place of a content view. show empties the frame,
 * adds a centred message and swaps visibility. showLoading and showRetry then add a spinner or a
 * button around that message, and hideTips brings the content back.
 */
package com.tencent.gamehelper.ui.information;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;

/**
 * Shows a page's state in its tips frame in place of its content: loading, or a failed load with
 * a retry button.
 */
public class TipsFrameHelper {
    private final BaseActivity activity;
    private final LinearLayout tipsFrame;
    private final View content;

    public TipsFrameHelper(BaseActivity activity, LinearLayout tipsFrame, View content) {
        this.activity = activity;
        this.tipsFrame = tipsFrame;
        this.content = content;
        tipsFrame.setGravity(Gravity.CENTER);
        tipsFrame.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Every state starts from an empty frame. The label is returned for callers that want to
     * change it further.
     */
    private TextView show(String text) {
        tipsFrame.removeAllViews();
        TextView tips = new TextView(activity);
        tips.setText(text);
        tips.setGravity(Gravity.CENTER);
        tipsFrame.addView(tips);
        tipsFrame.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        return tips;
    }

    public void showLoading() {
        show("正在加载…");
        // Index 0 puts the spinner above the message, which show added first.
        tipsFrame.addView(new ProgressBar(activity), 0);
    }

    public void showRetry(View.OnClickListener listener) {
        show("加载失败，请检查网络后重试");
        Button retry = new Button(activity);
        retry.setText("重试");
        retry.setOnClickListener(listener);
        // Added last, so the button sits below the message. Each click calls the given listener,
        // and a null listener leaves the button inert.
        tipsFrame.addView(retry);
    }

    public void hideTips() {
        tipsFrame.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }
}
