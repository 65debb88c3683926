/*
 * Renders a quality-picker overlay. Its items are labelled through VideoController.getQualityInfo,
 * and each item's quality key is stored in its tag. For source 0 the items come from
 * config.qualityList, which the player fills from SDK net-video info; for source 1 they come from
 * VideoUrls, with the current quality as a fallback. The item matching config.quality is shown
 * bold, larger and selected, and its label is copied into the quality text in the bottom bar. A
 * tap switches quality through the controller, and selectQuality writes config.quality on the
 * shared config.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.DensityUtils;
import com.tencent.gamehelper.utils.ViewHelper;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoUrls;
import com.tencent.gamehelper.video.player.VideoController;

import java.util.ArrayList;
import java.util.List;

public class SourceView extends BasicView implements View.OnClickListener {
    private VideoController listener;
    private ConfigVideo config;
    private TextView fullQualityText;//底部栏内的清晰度文本

    public SourceView(Context context, View bottomControl, int bottomMargin, ConfigVideo config, VideoController controller) {
        super(context);
        this.config = config;
        this.listener = controller;
        LayoutInflater.from(context).inflate(R.layout.live_source_view, this, true);
        ViewHelper.from(this).apply();
        findViewById(R.id.container).setOnClickListener(this);
        // The quality text belongs to the bottom control bar passed in, not to this overlay's
        // layout.
        fullQualityText = (TextView) bottomControl.findViewById(R.id.live_full_source);//底部栏内的清晰度文本
        // 视图初始化
        buildQualityItems();
        // Runs after the items exist; with no matching tag, no item is styled as selected and the
        // bottom text keeps its value.
        selectQuality(this.config.quality, false);
        // 设置底部偏移
        View qualityContentView = findViewById(R.id.live_quality_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qualityContentView.getLayoutParams();
        // Only the bottom margin is set here, 10dp above the given margin.
        params.bottomMargin = bottomMargin + DensityUtils.dp2px(context, 10);
        qualityContentView.setLayoutParams(params);
    }

    /**
     * 刷新码率List
     */
    @Override
    public void refresh() {
        // Always reads VideoUrls here, whatever the source; when that list is empty and a current
        // quality is set, the list becomes that single quality.
        List<String> qualityList = VideoUrls.getQualityList(this.config);
        if (qualityList.size() <= 0 && !TextUtils.isEmpty(this.config.quality)) {
            qualityList.add(this.config.quality);
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.live_quality_content);
        int curChildCount = container.getChildCount();
        int targetChildCount = qualityList.size();
        int modifyCount = Math.min(curChildCount, targetChildCount);
        int maxCount = Math.max(curChildCount, targetChildCount);
        // Rows are reused, added or removed to match the list; with 3 rows and 1 quality, row 0 is
        // relabelled and the row at index 1 is removed twice.
        for (int idx = 0; idx < maxCount; ++idx) {
            if (idx < modifyCount) {
                String quality = qualityList.get(idx);
                ViewGroup viewGroup = (ViewGroup) container.getChildAt(idx);
                List<Object> meta = listener.getQualityInfo(quality);
                TextView label = (TextView) viewGroup.getChildAt(0);
                // The label is element 0 of the info list, which VideoPlayer gives as the display
                // label for the key.
                label.setText((String) meta.get(0));
                // Colour and the selected style are reset here, and selectQuality at the end
                // reapplies the highlight.
                label.setTextColor(getResources().getColor(R.color.white));
                viewGroup.setOnClickListener(this);
                viewGroup.setTag(quality);
            } else if (idx >= curChildCount && idx < maxCount) {
                String quality = qualityList.get(idx);
                List<Object> meta = listener.getQualityInfo(quality);
                View qualityItemView = LayoutInflater.from(getContext()).inflate(R.layout.live_source_item_view, null);
                TextView label = (TextView) qualityItemView.findViewById(R.id.live_quality_text);
                label.setText((String) meta.get(0));
                qualityItemView.setOnClickListener(this);
                qualityItemView.setTag(quality);
                container.addView(qualityItemView);
            } else if (idx >= targetChildCount && idx < maxCount) {
                // 前面的多余条目已移除，待删条目总在targetChildCount处
                container.removeView((ViewGroup) container.getChildAt(targetChildCount));
            }
        }
        selectQuality(config.quality, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                setVisibility(GONE);
                fullQualityText.setSelected(false);
                break;
            // Every quality row uses this id, so the clicked row's tag holds the chosen quality
            // key.
            case R.id.live_quality_item:
                //切换清晰度
                String quality = (String) v.getTag();
                boolean switched = switchQuality(quality);
                // The style moves only when a switch was requested, but the overlay is hidden
                // either way.
                if (switched)
                    selectQuality(quality, true);
                setVisibility(GONE);
                break;
        }
    }

    private void buildQualityItems() {
        ViewGroup qualityContent = (ViewGroup) findViewById(R.id.live_quality_content);
        List<String> qualityList = new ArrayList<String>();
        // For source 0 this iterates the config's own list, so the items match whatever the player
        // last wrote there.
        if (this.config.source == 0)
            qualityList = this.config.qualityList;
        else if (this.config.source == 1) {
            qualityList = VideoUrls.getQualityList(this.config);
            // For source 1 an empty URL list falls back to a single item for config.quality, with
            // no emptiness check on that value here.
            if (qualityList.size() <= 0)
                qualityList.add(this.config.quality);
        }
        for (String quality : qualityList) {
            List<Object> meta = listener.getQualityInfo(quality);
            View qualityItemView = LayoutInflater.from(getContext()).inflate(R.layout.live_source_item_view, null);
            TextView label = (TextView) qualityItemView.findViewById(R.id.live_quality_text);
            label.setText((String) meta.get(0));
            qualityItemView.setOnClickListener(this);
            qualityItemView.setTag(quality);
            qualityContent.addView(qualityItemView);
        }
    }

    private boolean switchQuality(String quality) {
        LinearLayout container = (LinearLayout) findViewById(R.id.live_quality_content);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup viewGroup = (ViewGroup) container.getChildAt(i);
            String curQuality = (String) viewGroup.getTag();
            // Switching needs a row with this key that also differs from the quality already set.
            if (TextUtils.equals(curQuality, quality) && !TextUtils.equals(quality, config.quality)) {
                listener.switchQuality(quality);
                return true;
            }
        }
        // An empty list, or the quality already playing, gives false, so nothing is reselected.
        return false;
    }

    /**
     * All rows are first reset to the normal 28px style, so only the first tag match gets the bold
     * 32px selected style.
     */
    private void selectQuality(String quality, boolean updateMainUi) {
        resetQualityStyles();//修改清晰度条目文本格式,即设为默认格式
        // 选中浮层中的
        LinearLayout container = (LinearLayout) findViewById(R.id.live_quality_content);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup viewGroup = (ViewGroup) container.getChildAt(i);
            String curQuality = (String) viewGroup.getTag();
            if (!TextUtils.equals(curQuality, quality))//条目内文本标签的值与所选清晰度不符
                continue;
            // 更新配置
            this.config.quality = quality;
            // 更新浮层
            List<Object> meta = listener.getQualityInfo(quality);
            TextView label = (TextView) viewGroup.getChildAt(0);
            label.setTypeface(null, Typeface.BOLD);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.n_textsize_32px));
            label.setSelected(true);
            // 底部控制器
            fullQualityText.setText((String) meta.get(0));
            // updateMainUi is true only for a user tap, which also clears the bottom text's
            // selected state.
            if (updateMainUi)
                fullQualityText.setSelected(false);
            break;
        }
    }

    private void resetQualityStyles() {//修改清晰度条目文本格式,即设为默认格式
        LinearLayout container = (LinearLayout) findViewById(R.id.live_quality_content);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup viewGroup = (ViewGroup) container.getChildAt(i);
            TextView label = (TextView) viewGroup.getChildAt(0);
            label.setTypeface(null, Typeface.NORMAL);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.n_textsize_28px));
            label.setSelected(false);
        }
    }
}
