/*
 * Builds the role card view for one game in one of several styles, choosing a layout by style and
 * filling it from roleData. getLayoutRes picks the layout, and bindContent hands the common parts
 * to a RoleCardBinder and adds extras for each style. For every style except 2 it then writes the
 * career and registration-time fields. updateGaps writes the kill, win, head-shot and rank totals
 * and sets the list-row spacers, and bindContent calls it for styles 1 and 3. style, position,
 * total, gapHeight and roleData come from BaseRoleCardView and are read here, so they must be set
 * before bindContent runs.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;
import com.tencent.gamehelper.utils.DateParser;
import com.tencent.gamehelper.utils.DisplayUtil;

public class DaoFengRoleCardView extends BaseRoleCardView {

    public DaoFengRoleCardView(Context context, int style) {
        super(context, style);
    }

    /**
     * Maps style to a layout: 0 gives the home list row, 2 the discover card, 3 and 4 the
     * game-specific default, 5 the common card, and 1 or any other value the item layout, so a
     * style of 7 also gets item_daofeng_role.
     */
    @Override
    protected int getLayoutRes() {
        int layoutRes = R.layout.specify_item_daofeng_role;
        if (this.style == 0) {
            layoutRes = R.layout.home_role_list_item;
        } else if (this.style == 2) {
            layoutRes = R.layout.discover_role_card;
        } else if (this.style != 3 && this.style != 4) {
            // styles 3 and 4 keep the game-specific layout
            layoutRes = this.style == 5 ? R.layout.common_item_role : R.layout.item_daofeng_role;
        }
        return layoutRes;
    }

    @Override
    protected void bindContent() {
        // A new binder is made on each call. Every case except 2 goes on to the shared field code
        // after the switch, and a style with no case still runs that shared code.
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
                // The home row hides the bangpai icon and shows the registration icon next to the
                // registration-time text that is set below the switch.
                ImageView iconBangpai = (ImageView) findViewById(R.id.iv_bangpai);
                ImageView iconRegTime = (ImageView) findViewById(R.id.iv_regTime);
                iconBangpai.setVisibility(View.GONE);
                iconRegTime.setVisibility(View.VISIBLE);
                iconRegTime.setBackgroundResource(R.drawable.ic_register_light);
                break;

            case 4:
                TextView killPoint, winPoint;
                TextView headShootPoint, personalRank;
                // The empty header puts "0" in all four total fields instead of reading them from
                // roleData.
                binder.bindEmptyRoleHeader(this.rootView, roleList, dataCallback, position);
                killPoint = (TextView) findViewById(R.id.tgt_myrole_total_killPoint);
                winPoint = (TextView) findViewById(R.id.tgt_myrole_total_winPoint);
                headShootPoint = (TextView) findViewById(R.id.tgt_myrole_total_headShootPoint);
                personalRank = (TextView) findViewById(R.id.tgt_myrole_total_personalRank);
                killPoint.setText("0");
                winPoint.setText("0");
                headShootPoint.setText("0");
                personalRank.setText("0");
                break;
            case 5:
                binder.bindRoleCard(this.rootView, this.roleData, this.gameType);
                // With marginEnabled, both circles switch to the normal shape and the two margin
                // views are shown. main_layout moves to a 44dp top and 4dp right margin, and
                // webviewtag to a 69dp top margin, with each value converted to pixels. Both
                // views' layout params must be RelativeLayout.LayoutParams, or the casts throw
                // ClassCastException.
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
        // Missing keys give empty strings, so the career text is cleared rather than left as it
        // was.
        String careerName = this.roleData.optString("careerName", "");
        String registerTime = this.roleData.optString("registerTime", "");
        TextView tvCareer = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView tvRegTime = (TextView) findViewById(R.id.tgt_myrole_tv_reg_time);
        TextView tvBangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        // The bangpai text is hidden for every style that reaches here. Only tvCareer is
        // null-checked; tvBangpai and tvRegTime are used directly.
        tvBangpai.setVisibility(View.GONE);
        if (tvCareer != null) {
            tvCareer.setText(careerName);
        }
        // The registration time is shown only when the first two split values are both nonzero.
        // Otherwise tvRegTime keeps the visibility its layout gives it.
        int[] arr = DateParser.splitDate(registerTime, "-");
        if (arr[0] != 0 && arr[1] != 0) {
            // The year keeps its third and fourth digits, so 2015 becomes 15, which is formatted
            // together with arr[1] into home_role_card_reg_time. The year needs at least four
            // digits for substring(2, 4) to succeed.
            int year = Integer.parseInt(("" + arr[0]).substring(2, 4));
            tvRegTime.setVisibility(View.VISIBLE);
            tvRegTime.setText(getResources().getString(R.string.home_role_card_reg_time, year, arr[1]));
        }
    }

    /**
     * Writes the four totals from roleData, then sets the spacers. Both are hidden first so the
     * result depends only on the current position. The top one returns for position 0 and the
     * bottom one for position total - 1. With total 1 both show; with position 2 of total 3 only
     * the bottom one shows.
     */
    @Override
    protected void updateGaps() {
        String kill = this.roleData.optString("kill");
        String win = this.roleData.optString("win");
        String headShoot = this.roleData.optString("headShoot");
        String personRank = this.roleData.optString("personRank");
        TextView killPoint = (TextView) this.findViewById(R.id.tgt_myrole_total_killPoint);
        TextView winPoint = (TextView) this.findViewById(R.id.tgt_myrole_total_winPoint);
        TextView headShootPoint = (TextView) this.findViewById(R.id.tgt_myrole_total_headShootPoint);
        TextView personalRank = (TextView) this.findViewById(R.id.tgt_myrole_total_personalRank);

        View topGap = this.findViewById(R.id.gaptop);
        View bottomGap = this.findViewById(R.id.gapbottom);
        topGap.setVisibility(View.GONE);
        bottomGap.setVisibility(View.GONE);

        killPoint.setText("" + kill);
        winPoint.setText("" + win);
        headShootPoint.setText("" + headShoot);
        personalRank.setText("" + personRank);

        if (this.position == 0) {
            topGap.setVisibility(View.VISIBLE);
        }
        if (this.position == this.total - 1) {
            bottomGap.setVisibility(View.VISIBLE);
            // A positive gapHeight replaces the bottom spacer's height in its existing params
            // object; zero or less keeps the layout's height.
            if (this.gapHeight > 0) {
                ViewGroup.LayoutParams params = bottomGap.getLayoutParams();
                params.height = this.gapHeight;
            }
        }
    }

}
