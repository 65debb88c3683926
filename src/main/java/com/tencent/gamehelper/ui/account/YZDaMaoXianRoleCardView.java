/*
 * Renders one role card for a single game, with layout and binding chosen by style. bindContent
 * runs a per-style RoleCardBinder branch. Then, for all styles but 2, a shared tail writes job
 * name, guild and a job-keyed level badge. updateGaps, called for styles 1 and 3, only toggles the
 * top and bottom spacers according to the card's position in the list.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * YZ大冒险角色卡片视图
 */
public class YZDaMaoXianRoleCardView extends BaseRoleCardView {

    /**
     * style selects the layout and the bind branch; values outside 0 to 5 get the default layout
     * and only the shared tail.
     */
    public YZDaMaoXianRoleCardView(Context context, int style) {
        super(context, style);
    }

    @Override
    protected int getLayoutRes() {
        // 按样式选择布局
        if (style == 0) {
            return R.layout.home_role_list_item;
        } else if (style == 2) {
            return R.layout.discover_role_card;
        } else if (style == 3 || style == 4) {
            return R.layout.specify_item_yzdamaoxian_role;
        } else if (style == 5) {
            return R.layout.common_item_role;
        }
        // Style 1 and any unlisted style land on this default layout.
        return R.layout.item_yzdamaoxian_role;

    }

    @Override
    protected void bindContent() {
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                break;
            case 1:
                binder.bindRoleCardState(rootView, roleData, position);
                updateGaps();
                break;
            // The early return leaves fillTexts as the only binding for style 2, skipping the tail
            // below.
            case 2:
                fillTexts();
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                updateGaps();
                break;
            case 4:
                // For this card the empty header is only laid out by the binder; no stat fields
                // are zeroed afterwards.
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // marginEnabled switches the circles to the normal shape, shows both margin
                // spacers and sets main_layout margins (top 44dp, right 4dp) and a webviewtag top
                // margin of 69dp. The casts need RelativeLayout parameters on both views.
                if (marginEnabled) {
                    View left_circle = rootView.findViewById(R.id.left_circle);
                    View right_circle = rootView.findViewById(R.id.right_circle);
                    left_circle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    right_circle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    View first_margin = rootView.findViewById(R.id.first_margin);
                    first_margin.setVisibility(View.VISIBLE);
                    View second_margin = rootView.findViewById(R.id.second_margin);
                    second_margin.setVisibility(View.VISIBLE);
                    View mainLayout = rootView.findViewById(R.id.main_layout);
                    RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                    mainLayoutParams.setMargins(0, DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 4), 0);
                    View webviewtag = rootView.findViewById(R.id.webviewtag);
                    RelativeLayout.LayoutParams wparams = (RelativeLayout.LayoutParams) webviewtag.getLayoutParams();
                    wparams.setMargins(0, DisplayUtil.dp2px(context, 69), 0, 0);
                    webviewtag.setLayoutParams(wparams);
                }
                break;
            default:
                break;
        }
        // The career slot shows jobName here, with "" when the key is absent.
        String jobName = roleData.optString("jobName", "");
        String guild = roleData.optString("guild", "");
        int job = roleData.optInt("job", 0);
        TextView tv_bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView tv_career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView tv_level = (TextView) findViewById(R.id.tgt_myrole_iv_level);
        if (tv_career != null) {
            tv_career.setText(jobName);
        }
        // The guild view has no null check, so each layout reaching this point must include it.
        tv_bangpai.setText(guild);
        if (tv_level != null) {
            // The level badge key is "yzdmx" plus the job, for example job 2 gives "yzdmx2". When
            // the map has no entry for that key, R.drawable.ic_yzdmx_level_light is used,
            // including for the default job 0 unless the map holds "yzdmx0".
            if (IconResources.iconMap.get("yzdmx" + job) != null) {
                tv_level.setBackgroundResource(IconResources.iconMap.get("yzdmx" + job));
            } else {
                tv_level.setBackgroundResource(R.drawable.ic_yzdmx_level_light);
            }
        }
    }

    @Override
    protected void updateGaps() {
        TextView tv_ladderPoints = (TextView) findViewById(R.id.tgt_myrole_ladderPoints);// 积分
        TextView tv_kill = (TextView) findViewById(R.id.tgt_myrole_kill_num);// 击杀数
        TextView tv_total_kd = (TextView) findViewById(R.id.tgt_myrole_total_kd);// KD
        TextView tv_total_assistPoint = (TextView) findViewById(R.id.tgt_myrole_total_assistPoint);// 助攻
        View gaptop = findViewById(R.id.gaptop);
        View gapbottom = findViewById(R.id.gapbottom);
        // Both spacers are hidden first so every call decides them from position and total alone.
        gaptop.setVisibility(View.GONE);
        gapbottom.setVisibility(View.GONE);
        // Position 0 shows the top spacer and position total − 1 shows the bottom one; with one
        // card both show. gapHeight only resizes the bottom spacer when it is above 0.
        if (position == 0) {
            gaptop.setVisibility(View.VISIBLE);
        }
        if (position == total - 1) {
            gapbottom.setVisibility(View.VISIBLE);
            if (gapHeight > 0) {
                gapbottom.getLayoutParams().height = gapHeight;
            }
        }
    }
}
