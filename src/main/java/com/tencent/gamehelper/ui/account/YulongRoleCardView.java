/*
 * Renders one role card for a single game from a role data object, picking layout and binding by
 * style. bindContent runs a per-style RoleCardBinder branch. Then, except for style 2, a shared
 * tail writes career, country name and an optional official title. updateGaps, reached from styles
 * 1 and 3, fills achievement, country post and family post and shows spacers only at the list
 * ends.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * Yulong 角色卡片视图
 */
public class YulongRoleCardView extends BaseRoleCardView {

    /**
     * style decides both layout and bind branch; values outside 0 to 5 get the default layout and
     * only the shared tail.
     */
    public YulongRoleCardView(Context context, int style) {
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
            return R.layout.specify_item_yulong_role;
        } else if (style == 5) {
            return R.layout.common_item_role;
        }
        // Style 1 and any unlisted style use this default layout.
        return R.layout.item_yulong_role;
    }

    @Override
    protected void bindContent() {
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                // Yulong 特定的标签背景
                ImageView iv_bangpai = (ImageView) findViewById(R.id.iv_bangpai);
                // Both badges are set after bindBasicInfo, so these game-specific drawables are
                // the ones left in place.
                iv_bangpai.setBackgroundResource(R.drawable.ic_club_yulong);
                TextView lv = (TextView) findViewById(R.id.tgt_myrole_iv_level);
                lv.setBackgroundResource(R.drawable.ic_yulong_role);
                break;
            case 1:
                binder.bindRoleCardState(rootView, roleData, position);
                updateGaps();
                break;
            case 2:
                // The early return makes fillTexts the whole binding for style 2, skipping career,
                // country and title below.
                fillTexts();
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                updateGaps();
                break;
            case 4:
                // On the empty header the three stat views are set to "0" instead of reading
                // roleData.
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                TextView tv_total_achievement = (TextView) findViewById(R.id.tgt_myrole_total_achievement);
                TextView tv_total_countryPosName = (TextView) findViewById(R.id.tgt_myrole_total_countryPosName);
                TextView tv_total_familyPosName = (TextView) findViewById(R.id.tgt_myrole_total_familyPosName);
                tv_total_achievement.setText("0");
                tv_total_countryPosName.setText("0");
                tv_total_familyPosName.setText("0");
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // marginEnabled restyles both circles, shows the two margin spacers and sets
                // main_layout margins (top 44dp, right 4dp) and a webviewtag top margin of 69dp.
                // The casts require RelativeLayout parameters.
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
        // All three fields default to "" when missing from roleData.
        String careerName = roleData.optString("careerName", "");
        String officialPosName = roleData.optString("officialPosName", "");
        String countryName = roleData.optString("countryName", "");
        TextView tv_career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView tv_bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView tv_officialPosName = (TextView) findViewById(R.id.tgt_myrole_tv_officialPosName);
        // The guild slot shows the country name and is used without a null check, so each layout
        // reaching here must contain it.
        tv_bangpai.setText(countryName);// 国家
        if (tv_career != null) {
            tv_career.setText(careerName);
        }
        // The title is shown only when officialPosName is non-empty and the view exists. When it
        // is empty, this code leaves the view's visibility unchanged, so the layout's own
        // visibility stands.
        if (!TextUtils.isEmpty(officialPosName)) {// 官职
            if (tv_officialPosName != null) {
                tv_officialPosName.setVisibility(View.VISIBLE);
                tv_officialPosName.setText(officialPosName);
            }
        }
    }

    @Override
    protected void updateGaps() {
        // Each field defaults to "", so a missing key shows as blank text.
        String familyPosName = roleData.optString("familyPosName", "");//职位
        String achievement = roleData.optString("achievement", "");
        String countryPosName = roleData.optString("countryPosName", "");
        TextView tv_achievement = (TextView) findViewById(R.id.tgt_myrole_total_achievement);
        TextView tv_countryPos = (TextView) findViewById(R.id.tgt_myrole_total_countryPosName);
        TextView tv_familyPos = (TextView) findViewById(R.id.tgt_myrole_total_familyPosName);
        View gaptop = findViewById(R.id.gaptop);
        View gapbottom = findViewById(R.id.gapbottom);
        // Both spacers are hidden first so each call decides them from position and total alone.
        gaptop.setVisibility(View.GONE);
        gapbottom.setVisibility(View.GONE);
        tv_achievement.setText("" + achievement);
        tv_countryPos.setText("" + countryPosName);
        tv_familyPos.setText("" + familyPosName);
        // The top spacer appears only at position 0 and the bottom one only at total − 1; a single
        // card gets both. gapHeight resizes the bottom spacer only when it is positive.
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
