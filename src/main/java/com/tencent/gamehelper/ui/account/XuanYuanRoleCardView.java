/*
 * Renders one role card for a single game from a role data object, in one of several styles.
 * getLayoutRes picks the layout for the current style, and bindContent fills it. A style-specific
 * branch hands most fields to RoleCardBinder. Then, for every style except 2, a shared tail sets
 * the career name and the registration year and month. Styles 1 and 3 also call updateGaps, which
 * writes fight point, online time and mate name and shows the top or bottom spacer by list
 * position. The inherited fields (style, roleData, position, total, gapHeight, marginEnabled) are
 * all read during binding, so they need their values before bindContent runs.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;
import com.tencent.gamehelper.utils.DateParser;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * 轩辕角色卡片视图
 */
public class XuanYuanRoleCardView extends BaseRoleCardView {

    /**
     * style drives both the layout choice and the bind branch; only 0 to 5 have explicit handling,
     * and any other value gets the default layout and runs just the shared tail of bindContent.
     */
    public XuanYuanRoleCardView(Context context, int style) {
        super(context, style);
    }

    /**
     * Styles 3 and 4 share one game-specific layout, so the filled header and the empty header
     * find the same view ids; style 1 and any unlisted style fall through to the last return.
     */
    @Override
    protected int getLayoutRes() {
        // 按样式选择布局
        if (style == 0) {
            return R.layout.home_role_list_item;
        } else if (style == 2) {
            return R.layout.discover_role_card;
        } else if (style == 3 || style == 4) {
            return R.layout.specify_item_xuanyuan_role;
        } else if (style == 5) {
            return R.layout.common_item_role;
        }
        return R.layout.item_xuanyuan_role;
    }

    @Override
    protected void bindContent() {
        // A new binder is made on every bind and is given the root view and data explicitly.
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                // 轩辕特定的标签背景
                ImageView iv_bangpai = (ImageView) findViewById(R.id.iv_bangpai);
                ImageView iv_regTime = (ImageView) findViewById(R.id.iv_regTime);
                TextView lv = (TextView) findViewById(R.id.tgt_myrole_iv_level);
                // These badges are restyled after bindBasicInfo, so the backgrounds set here are
                // the ones left in place; the guild badge is hidden and the registration badge
                // shown for this game.
                iv_bangpai.setVisibility(View.GONE);
                iv_regTime.setVisibility(View.VISIBLE);
                iv_regTime.setBackgroundResource(R.drawable.ic_register_light);
                lv.setBackgroundResource(R.drawable.ic_xuanyuan_level_light);
                break;
            case 1:
                binder.bindRoleCardState(rootView, roleData, position);
                updateGaps();
                break;
            // Style 2 returns instead of breaking, so fillTexts is its only binding and the career
            // and registration tail below never runs for it.
            case 2:
                fillTexts();
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                updateGaps();
                break;
            case 4:
                // Style 4 is the empty-header card: after the binder lays out the header, the four
                // currency totals are set to "0" rather than read from roleData.
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                TextView tv_jiFen = (TextView) findViewById(R.id.tgt_myrole_total_jiFen);
                TextView tv_dianjuan = (TextView) findViewById(R.id.tgt_myrole_total_dianjuan);
                TextView tv_suiyin = (TextView) findViewById(R.id.tgt_myrole_total_suiyin);
                TextView tv_yinliang = (TextView) findViewById(R.id.tgt_myrole_total_yinliang);
                tv_jiFen.setText("0");
                tv_suiyin.setText("0");
                tv_yinliang.setText("0");
                tv_dianjuan.setText("0");
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // With marginEnabled, both circles switch to the normal shape and the two margin
                // spacers are shown. main_layout is offset 44dp from the top and 4dp from the
                // right, and webviewtag 69dp from the top. The casts require both views to sit
                // inside a RelativeLayout.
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
        // Each view in this shared tail is looked up by id and null-checked before use, because
        // not every style's layout contains it.
        String careerName = roleData.optString("careerName", "");
        String createTime = roleData.optString("createTime", "");
        TextView tv_career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView tv_reg_time = (TextView) findViewById(R.id.tgt_myrole_tv_reg_time);
        View tv_bangpai = findViewById(R.id.tgt_myrole_tv_bangpai);
        if (tv_bangpai != null) {
            tv_bangpai.setVisibility(View.GONE);
        }
        if (tv_career != null) {
            tv_career.setText(careerName);
        }
        // Registration time is shown only when the first two parts of the split date are non-zero.
        // If they hold 2015 and 7, "2015".substring(2, 4) gives "15", which parses to 15, and the
        // string resource is filled with 15 and 7. A year of 2005 gives "05", which becomes 5.
        int[] regTimeArr = DateParser.splitDate(createTime, "-");
        if (regTimeArr[0] != 0 && regTimeArr[1] != 0 && tv_reg_time != null) {
            int year = Integer.parseInt(("" + regTimeArr[0]).substring(2, 4));
            tv_reg_time.setVisibility(View.VISIBLE);
            tv_reg_time.setText(getResources().getString(R.string.home_role_card_reg_time, year,
                    regTimeArr[1]));
        }
    }

    @Override
    protected void updateGaps() {
        // All three values are read without a default and written straight into their views.
        String gameTime = roleData.optString("gameTime");
        String fightPoint = roleData.optString("gs");
        String mateName = roleData.optString("mateName");
        TextView tv_fightPoint = (TextView) findViewById(R.id.tgt_myrole_total_fightPoint);
        TextView tv_time = (TextView) findViewById(R.id.tgt_myrole_tv_online_time);
        TextView tv_mate = (TextView) findViewById(R.id.tgt_myrole_tv_mate_name);
        View gaptop = findViewById(R.id.gaptop);
        View gapbottom = findViewById(R.id.gapbottom);
        // Both spacers are reset to GONE first, so each call decides them from position alone
        // rather than from an earlier state.
        gaptop.setVisibility(View.GONE);
        gapbottom.setVisibility(View.GONE);
        tv_fightPoint.setText("" + fightPoint);
        tv_time.setText(gameTime);
        tv_mate.setText(mateName);
        // Only the first card gets the top spacer and only the last (position equal to total − 1)
        // gets the bottom one; with total 1, position 0 gets both. A positive gapHeight replaces
        // the bottom spacer's height, and zero or less keeps the layout's own.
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
