/*
 * Renders a route-picker overlay for URL-sourced live video. It builds one "线路N" item per route
 * URL from VideoUrls, with the URL stored in the item's tag. The item whose tag equals
 * config.route is coloured orange, and its label is copied into the route text in the bottom bar.
 * Tapping an item asks VideoController to switch route. selectRoute writes config.route and
 * switchRoute compares against it, so the shared ConfigVideo holds the current route. Tapping the
 * backdrop container hides the overlay.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.List;

public class RouteView extends BasicView implements View.OnClickListener {
    private VideoController listener;
    private ConfigVideo config;
    private TextView fullRouteText;

    public RouteView(Context context, View bottomControl, int screenWidth, int bottomMargin,
                     ConfigVideo config, VideoController controller) {
        super(context);
        this.config = config;
        this.listener = controller;
        // Inflated with attach set to true, so the layout's views become children of this view and
        // the findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.live_route_view, this, true);
        ViewHelper.from(this).apply();
        findViewById(R.id.container).setOnClickListener(this);
        // The route text belongs to the bottom control bar passed in, not to this overlay's
        // layout.
        fullRouteText = (TextView) bottomControl.findViewById(R.id.live_full_route);
        // 视图初始化
        buildRouteItems();
        // Runs after the items exist; if config.route matches no tag, nothing is highlighted and
        // the bottom text is left unchanged.
        selectRoute(this.config.route, false);
        // 设置底部偏移
        View routeContentView = findViewById(R.id.live_route_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) routeContentView.getLayoutParams();
        // Places the panel 10dp above the given bottom margin; the right margin is the screen
        // width minus 10dp, for example 1080 - 30 = 1050 px at a density of 3.
        params.bottomMargin = bottomMargin + DensityUtils.dp2px(context, 10);
        params.rightMargin = screenWidth - DensityUtils.dp2px(context, 10);
        routeContentView.setLayoutParams(params);
    }

    @Override
    public void refresh() {
        // Existing rows are reused, and rows are added or removed to match the route list; with 2
        // rows and 4 routes, rows 0-1 are relabelled and 2-3 are inflated, while with 4 rows and 1
        // route, row 0 is relabelled and the row at index 1 is removed three times.
        List<String> routeList = VideoUrls.getRouteList(this.config);
        LinearLayout container = (LinearLayout) findViewById(R.id.live_route_content);
        int curChildCount = container.getChildCount();
        int targetChildCount = routeList.size();
        int modifyCount = Math.min(curChildCount, targetChildCount);
        int maxCount = Math.max(curChildCount, targetChildCount);
        for (int idx = 0; idx < maxCount; ++idx) {
            if (idx < modifyCount) {
                String routeUrl = routeList.get(idx);
                ViewGroup viewGroup = (ViewGroup) container.getChildAt(idx);
                // Reused rows are expected to hold their label as child 0.
                TextView label = (TextView) viewGroup.getChildAt(0);
                label.setText("线路" + (idx + 1));
                label.setTextColor(getResources().getColor(R.color.white));
                viewGroup.setOnClickListener(this);
                viewGroup.setTag(routeUrl);
            } else if (idx >= curChildCount && idx < maxCount) {
                String routeUrl = routeList.get(idx);
                View routeItemView = LayoutInflater.from(getContext()).inflate(R.layout.live_route_item_view, null);
                TextView label = (TextView) routeItemView.findViewById(R.id.live_route_text);
                label.setText("线路" + (idx + 1));
                routeItemView.setOnClickListener(this);
                routeItemView.setTag(routeUrl);
                container.addView(routeItemView);
            } else if (idx >= targetChildCount && idx < maxCount) {
                // 前面的多余条目已移除，待删条目总在targetChildCount处
                container.removeView((ViewGroup) container.getChildAt(targetChildCount));
            }
        }
        // Selection is reapplied because the tags may now hold different URLs.
        selectRoute(config.route, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                setVisibility(GONE);
                fullRouteText.setSelected(false);
                break;
            // Every route row uses this id, so the clicked row's tag identifies which route was
            // chosen.
            case R.id.live_route_item:
                //切换线路
                String route = (String) v.getTag();
                // The highlight moves only when a switch was requested, but the overlay is hidden
                // in either case.
                boolean switched = switchRoute(route);
                if (switched)
                    selectRoute(route, true);
                setVisibility(GONE);
                break;
        }
    }

    private void buildRouteItems() {
        ViewGroup routeContent = (ViewGroup) findViewById(R.id.live_route_content);
        // Items are built only for source 1; any other source leaves the panel empty.
        if (this.config.source == 1) {
            List<String> routeUrlList = VideoUrls.getRouteList(this.config);
            int idx = 0;
            for (String routeUrl : routeUrlList) {
                View routeItemView = LayoutInflater.from(getContext()).inflate(R.layout.live_route_item_view, null);
                TextView label = (TextView) routeItemView.findViewById(R.id.live_route_text);
                label.setText("线路" + (idx + 1));
                routeItemView.setOnClickListener(this);
                routeItemView.setTag(routeUrl);
                routeContent.addView(routeItemView);
                idx++;
            }
        }
    }

    private boolean switchRoute(String route) {
        LinearLayout container = (LinearLayout) findViewById(R.id.live_route_content);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup viewGroup = (ViewGroup) container.getChildAt(i);
            String curRoute = (String) viewGroup.getTag();
            // A switch needs a row with this URL that also differs from the route already set.
            if (TextUtils.equals(curRoute, route) && !TextUtils.equals(route, config.route)) {
                listener.switchRoute(route);
                return true;
            }
        }
        // An empty list, or the route already playing, gives false, so nothing is reselected.
        return false;
    }

    /**
     * Every label is reset to white first, so at most one row, the first tag match, ends up
     * orange.
     */
    private void selectRoute(String route, boolean updateMainUi) {
        resetRouteColors();
        // 选中浮层中的条目
        LinearLayout container = (LinearLayout) findViewById(R.id.live_route_content);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup viewGroup = (ViewGroup) container.getChildAt(i);
            String curRoute = (String) viewGroup.getTag();
            if (!TextUtils.equals(curRoute, route))
                continue;
            // 更新配置
            this.config.route = route;
            // 更新浮层
            TextView label = (TextView) viewGroup.getChildAt(0);
            label.setTextColor(getResources().getColor(R.color.live_text_orange));
            // 底部控制器
            fullRouteText.setText("线路" + (i + 1));
            // updateMainUi is true only for a user tap, which also clears the bottom text's
            // selected state.
            if (updateMainUi)
                fullRouteText.setSelected(false);
            break;
        }
    }

    private void resetRouteColors() {
        LinearLayout container = (LinearLayout) findViewById(R.id.live_route_content);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup viewGroup = (ViewGroup) container.getChildAt(i);
            TextView label = (TextView) viewGroup.getChildAt(0);
            label.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
