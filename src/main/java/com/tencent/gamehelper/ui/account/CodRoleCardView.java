/*
 * Renders one COD role card whose layout and binding depend on the style number kept by the base
 * class. getLayoutRes maps the style to a layout, and bindContent fills that layout through a
 * RoleCardBinder. It then sets the team name, rank name and rank badge from roleData. updateGaps
 * writes three stat fields and shows the top or bottom spacer by the card's position in the list.
 * Style 2 returns from bindContent right after fillTexts, so it skips the shared rank and team
 * step.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * COD 角色卡片
 */
public class CodRoleCardView extends BaseRoleCardView {
    public CodRoleCardView(Context context, int style) {
        super(context, style);
    }

    @Override
    protected int getLayoutRes() {
        // Every branch, including default, reassigns this value, so style 1 and any unlisted style
        // end up with item_cod_role.
        int layout = R.layout.specify_item_cod_role;
        switch (style) {
        case 0:
            layout = R.layout.home_role_list_item;
            break;
        case 2:
            layout = R.layout.discover_role_card;
            break;
        case 3:
        case 4:
            layout = R.layout.specify_item_cod_role;
            break;
        case 5:
            layout = R.layout.common_item_role;
            break;
        default:
            layout = R.layout.item_cod_role;
        }
        return layout;
    }

    @Override
    protected void bindContent() {
        // A new binder is built on each bind, and rootView and roleData are passed in on every
        // call.
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
        case 0:
            binder.bindBasicInfo(rootView, roleData);
            break;
        case 1:
            binder.bindRoleCardState(rootView, roleData, position);
            // Stat texts and spacer gaps are written after the binder has filled the card, for
            // both style 1 and style 3.
            updateGaps();
            break;
        case 2:
            fillTexts();
            // Returning here skips the rank, rank-name and team-name step below, so those views
            // are not touched for this style.
            return;

        case 3:
            binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
            ImageView roleIcon = (ImageView) findViewById(R.id.tgt_myrole_iv_role_icon);
            updateGaps();
            break;
        case 4:

            // Style 4 binds a header with no role data, and the three stat fields are forced to
            // "0" instead of being read from roleData.
            binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
            TextView jifen = (TextView) findViewById(R.id.tgt_myrole_total_jifen);
            TextView ranking = (TextView) findViewById(R.id.tgt_myrole_total_ranking);
            TextView individualRanking = (TextView) findViewById(R.id.tgt_myrole_total_individualRanking);
            jifen.setText("0");
            individualRanking.setText("0");
            ranking.setText("0");

            break;
        case 5:
            binder.bindRoleCard(rootView, roleData, gameType);
            // marginEnabled switches to the spaced variant: both circles get the normal shape and
            // both margin spacers become visible. The main layout and webviewtag are also pushed
            // down by 44 dp and 69 dp.
            if (marginEnabled) {
                View leftCircle = rootView.findViewById(R.id.left_circle);
                View rightCircle = rootView.findViewById(R.id.right_circle);
                leftCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                rightCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                rootView.findViewById(R.id.first_margin).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.second_margin).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.main_layout).getLayoutParams();
                // Sets a top margin of 44 dp and a right margin of 4 dp; the left and bottom
                // margins become 0.
                layoutParams.setMargins(0, DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 4), 0);

                View webviewtag = rootView.findViewById(R.id.webviewtag);
                RelativeLayout.LayoutParams webLayoutParam = (RelativeLayout.LayoutParams) webviewtag.getLayoutParams();
                webLayoutParam.setMargins(0, DisplayUtil.dp2px(context, 69), 0, 0);
                webviewtag.setLayoutParams(webLayoutParam);
            }
            break;
        }
        // A missing rank gives 0 and missing names give empty strings, so the texts below are
        // blanked rather than left unchanged.
        int rank = roleData.optInt("rank", 0);
        String rankName = roleData.optString("rankName", "");
        String teamName = roleData.optString("teamName", "");
        TextView tv_bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView tv_career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView iv_level = (TextView) findViewById(R.id.tgt_myrole_iv_level);
        tv_bangpai.setText(teamName);
        // The career and level views are null-checked because a layout may lack them, but the team
        // view is used directly, so every layout reaching this point must contain it.
        if (tv_career != null) {
            tv_career.setText(rankName);
        }
        if (iv_level != null) {
            // The badge key is "cod" followed by the rank; for example, rank 3 looks up "cod3". A
            // rank with no map entry falls back to the cod1 drawable.
            if (IconResources.iconMap.get("cod" + rank) != null) {
                iv_level.setBackgroundResource(IconResources.iconMap.get("cod" + rank));
            } else {
                iv_level.setBackgroundResource(R.drawable.cod1);
            }
        }
    }

    @Override
    protected void updateGaps() {
        // optString without a default returns an empty string for a missing key, so a missing stat
        // shows as blank text.
        String winRate = roleData.optString("winRate");
        String winCount = roleData.optString("winCount");
        String hitRate = roleData.optString("hitRate");
        TextView jifen = (TextView) findViewById(R.id.tgt_myrole_total_jifen);
        TextView ranking = (TextView) findViewById(R.id.tgt_myrole_total_ranking);
        TextView individualRanking = (TextView) findViewById(R.id.tgt_myrole_total_individualRanking);

        View topGap = findViewById(R.id.gaptop);
        View bottomGap = findViewById(R.id.gapbottom);
        // Both gaps are reset to hidden before the position checks, so only the ones matching the
        // current position end up visible.
        topGap.setVisibility(View.GONE);
        bottomGap.setVisibility(View.GONE);

        // The field-to-stat mapping is: jifen shows hitRate, individualRanking shows winRate and
        // ranking shows winCount.
        jifen.setText(hitRate + "");
        individualRanking.setText(winRate + "");
        ranking.setText(winCount + "");

        // With a single card (total 1, position 0) both gaps show. The bottom gap takes gapHeight
        // only when it is positive; otherwise it keeps its layout height.
        if (position == 0) {
            topGap.setVisibility(View.VISIBLE);
        }
        if (position == total - 1) {
            bottomGap.setVisibility(View.VISIBLE);
            if (gapHeight > 0) {
                bottomGap.getLayoutParams().height = gapHeight;
            }
        }
    }
}
