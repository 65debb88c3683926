/*
 * Builds the role card view for one game in one of several styles, choosing a layout by style and
 * filling it from roleData. bindContent passes most of the work to a RoleCardBinder and adds
 * style-specific extras. For every style except 2 it then writes the sect name, the job name and a
 * level icon chosen by job. updateGaps writes the power total and sets the list-row spacers, and
 * bindContent calls it for styles 1 and 3.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;
import com.tencent.gamehelper.utils.DisplayUtil;

public class DouZhanShenRoleCardView extends BaseRoleCardView {

    public DouZhanShenRoleCardView(Context context, int style) {
        super(context, style);
    }

    /**
     * Style 0 gives the home list row, 2 the discover card, 3 and 4 the game-specific default, 5
     * the common card, and 1 or any other value the item layout.
     */
    @Override
    protected int getLayoutRes() {
        int layoutRes = R.layout.specify_item_dzs_role;
        if (this.style == 0) {
            layoutRes = R.layout.home_role_list_item;
        } else if (this.style == 2) {
            layoutRes = R.layout.discover_role_card;
        } else if (this.style != 3 && this.style != 4) {
            // styles 3 and 4 keep the game-specific layout
            layoutRes = this.style == 5 ? R.layout.common_item_role : R.layout.item_dzs_role;
        }
        return layoutRes;
    }

    @Override
    protected void bindContent() {
        // Every case except 2 goes on to the shared field code after the switch; style 2 returns
        // before reaching it.
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 1:
                binder.bindRoleCardState(this.rootView, this.roleData, this.position);
                updateGaps();
                break;
            case 3:
                binder.bindRoleHeader(this.roleList, this.dataCallback, this.rootView, this.roleData, position);
                updateGaps();
                break;
            case 2:
                // the discover card fills its own texts and skips the shared fields below
                fillTexts();
                return;
            case 0:
                binder.bindBasicInfo(this.rootView, this.roleData);
                break;
            case 4:
                TextView fightPoint;
                // The empty header shows "0" as the fight point instead of reading power from
                // roleData.
                binder.bindEmptyRoleHeader(this.rootView, roleList, dataCallback, position);
                fightPoint = (TextView) findViewById(R.id.tgt_myrole_total_fightPoint);
                fightPoint.setText("0");
                break;
            case 5:
                binder.bindRoleCard(this.rootView, this.roleData, this.gameType);
                // With marginEnabled, both circles switch to the normal shape and the margin views
                // appear. main_layout gets a 44dp top and 4dp right margin, and webviewtag a 69dp
                // top margin, converted to pixels. Both layout params must be
                // RelativeLayout.LayoutParams for the casts to succeed.
                if (marginEnabled) {
                    View left_circle = this.rootView.findViewById(R.id.left_circle);
                    View right_circle = this.rootView.findViewById(R.id.right_circle);
                    left_circle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    right_circle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    this.rootView.findViewById(R.id.first_margin).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(R.id.second_margin).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.rootView.findViewById(R.id.main_layout).getLayoutParams();
                    layoutParams.setMargins(0, DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 4), 0);
                    View webview = this.rootView.findViewById(R.id.webviewtag);
                    RelativeLayout.LayoutParams webviewLayoutParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
                    webviewLayoutParams.setMargins(0, DisplayUtil.dp2px(context, 69), 0, 0);
                    webview.setLayoutParams(webviewLayoutParams);
                }
                break;
        }
        // Missing names give empty strings and a missing job gives 0. The bangpai view is written
        // without a check, while career and level are set only when the chosen layout has them.
        String sectName = this.roleData.optString("sectName", "");
        String jobName = this.roleData.optString("jobName", "");
        int job = roleData.optInt("job", 0);
        TextView bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView level = (TextView) findViewById(R.id.tgt_myrole_iv_level);
        TextView career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        bangpai.setText(sectName);
        if (career != null) {
            career.setText(jobName);
        }
        if (level != null) {
            // 斗战神图标
            if (IconResources.iconMap.get("douzhanshen" + job) != null) {
                // The key is "douzhanshen" plus the job, so job 3 gives "douzhanshen3". The stored
                // value is the drawable id.
                level.setBackgroundResource(IconResources.iconMap.get("douzhanshen" + job));
            } else {
                // With no stored icon for the job, douzhanshen1 is used, so a missing job key gets
                // this icon unless "douzhanshen0" has an entry.
                level.setBackgroundResource(R.drawable.douzhanshen1);
            }
        }
    }

    /**
     * Writes power into the fight-point text, then hides both spacers and shows the top one for
     * position 0 and the bottom one for position total - 1. For example, position 0 of total 1
     * shows both.
     */
    @Override
    protected void updateGaps() {
        String power = this.roleData.optString("power");
        TextView textFightPoint = (TextView) this.findViewById(R.id.tgt_myrole_total_fightPoint);
        View topGap = this.findViewById(R.id.gaptop);
        View bottomGap = this.findViewById(R.id.gapbottom);
        topGap.setVisibility(View.GONE);
        bottomGap.setVisibility(View.GONE);
        textFightPoint.setText("" + power);
        if (this.position == 0) {
            topGap.setVisibility(View.VISIBLE);
        }
        if (this.position == this.total - 1) {
            bottomGap.setVisibility(View.VISIBLE);
            // A positive gapHeight replaces the bottom spacer's height in its params object;
            // otherwise the layout's height stays.
            if (this.gapHeight > 0) {
                ViewGroup.LayoutParams params = bottomGap.getLayoutParams();
                params.height = this.gapHeight;
            }
        }
    }
}
