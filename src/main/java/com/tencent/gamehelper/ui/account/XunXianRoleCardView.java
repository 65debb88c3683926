/*
 * Renders one role card for a single game from a role data object, choosing a layout and a binding
 * path by style. bindContent hands most fields to RoleCardBinder in a per-style branch. Then, for
 * every style except 2, a shared tail writes career name, guild name and a level badge chosen by
 * the numeric job. For styles 1 and 3, updateGaps fills fight, xy, cash and title count and shows
 * spacers only at the list ends.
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
 * 寻仙角色卡片视图
 */
public class XunXianRoleCardView extends BaseRoleCardView {

    /**
     * style 0 to 5 each have a branch; any other value uses the default layout and only the shared
     * tail of bindContent.
     */
    public XunXianRoleCardView(Context context, int style) {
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
            return R.layout.specify_item_xunxian_role;
        } else if (style == 5) {
            return R.layout.common_item_role;
        }
        // Style 1 and any unlisted style use this default layout.
        return R.layout.item_xuanxian_role;
    }

    @Override
    protected void bindContent() {
        // A new binder is created per bind and is passed the views and data it works on.
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                break;
            case 1:
                binder.bindRoleCardState(rootView, roleData, position);
                updateGaps();
                break;
            // Returning here skips the career, guild and level-icon tail entirely for style 2.
            case 2:
                fillTexts();
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                updateGaps();
                break;
            case 4:
                // On the empty header the four stat fields are set to "0" instead of being read
                // from roleData.
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                TextView tv_fight = (TextView) findViewById(R.id.tgt_myrole_fight);
                TextView tv_xianyu = (TextView) findViewById(R.id.tgt_myrole_xianyu);
                TextView tv_monkey = (TextView) findViewById(R.id.tgt_myrole_monkey);
                TextView tv_title_count = (TextView) findViewById(R.id.tgt_myrole_title_count);
                tv_fight.setText("0");
                tv_xianyu.setText("0");
                tv_monkey.setText("0");
                tv_title_count.setText("0");
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // marginEnabled restyles the circles, shows both margin spacers and offsets
                // main_layout (top 44dp, right 4dp) and webviewtag (top 69dp). Both views must
                // have RelativeLayout parameters for the casts to succeed.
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
        String careerName = roleData.optString("careerName", "");
        String guild = roleData.optString("guild", "");
        // job defaults to 0 when roleData has no "job" entry, and it feeds the icon key below.
        int job = roleData.optInt("job", 0);
        TextView tv_bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView tv_career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView tv_level = (TextView) findViewById(R.id.tgt_myrole_iv_level);
        if (tv_career != null) {
            tv_career.setText(careerName);
        }
        // Unlike the career and level views, the guild view is used without a null check, so every
        // layout that reaches this line must contain it.
        tv_bangpai.setText(guild);
        if (tv_level != null) {
            // The icon key is "xunxian" followed by the job number, for example job 3 gives
            // "xunxian3". A key with no entry in the map falls back to R.drawable.xunxian1.
            if (IconResources.iconMap.get("xunxian" + job) != null) {
                tv_level.setBackgroundResource(IconResources.iconMap.get("xunxian" + job));
            } else {
                tv_level.setBackgroundResource(R.drawable.xunxian1);
            }
        }
    }

    @Override
    protected void updateGaps() {
        // The four stats are read without defaults and concatenated with "" before being shown.
        String fight = roleData.optString("fight");
        String xy = roleData.optString("xy");
        String cash = roleData.optString("cash");
        String titleCount = roleData.optString("titleCount");
        TextView tv_fight = (TextView) findViewById(R.id.tgt_myrole_fight);
        TextView tv_xianyu = (TextView) findViewById(R.id.tgt_myrole_xianyu);
        TextView tv_monkey = (TextView) findViewById(R.id.tgt_myrole_monkey);
        TextView tv_title_count = (TextView) findViewById(R.id.tgt_myrole_title_count);
        View gaptop = findViewById(R.id.gaptop);
        View gapbottom = findViewById(R.id.gapbottom);
        // Both spacers start hidden on every call, so the result depends only on position and
        // total.
        gaptop.setVisibility(View.GONE);
        gapbottom.setVisibility(View.GONE);
        tv_fight.setText("" + fight);
        tv_xianyu.setText("" + xy);
        tv_monkey.setText("" + cash);
        tv_title_count.setText("" + titleCount);
        // The top spacer shows only at position 0 and the bottom one only at total − 1; a
        // single-card list shows both. A bottom gapHeight above 0 overrides the layout height.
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
