/*
 * Builds the role card view for one game in one of several styles, choosing a layout by style and
 * filling it from roleData. bindContent passes the common parts to a RoleCardBinder and adds
 * style-specific extras. For every style except 2 it then writes the vip and job name texts.
 * updateGaps writes four totals into views whose ids differ from the roleData keys, then sets the
 * list-row spacers; bindContent calls it for styles 1 and 3.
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
import com.tencent.gamehelper.utils.DisplayUtil;

public class HuoyingRoleCardView extends BaseRoleCardView {

    public HuoyingRoleCardView(Context context, int style) {
        super(context, style);
    }

    /**
     * Style 0 gives the home list row, 2 the discover card, 3 and 4 the game-specific default, 5
     * the common card, and 1 or any other value the item layout.
     */
    @Override
    protected int getLayoutRes() {
        int layoutRes = R.layout.specify_item_huoying_role;
        if (this.style == 0) {
            layoutRes = R.layout.home_role_list_item;
        } else if (this.style == 2) {
            layoutRes = R.layout.discover_role_card;
        } else if (this.style != 3 && this.style != 4) {
            // styles 3 and 4 keep the game-specific layout
            layoutRes = this.style == 5 ? R.layout.common_item_role : R.layout.item_huoying_role;
        }
        return layoutRes;
    }

    @Override
    protected void bindContent() {
        // The four total views are declared before the switch for the empty header in case 4;
        // updateGaps looks them up again on its own.
        RoleCardBinder binder = new RoleCardBinder(context);
        TextView jiFen, dianjuan;
        TextView suiyin, yinliang;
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
                // The home row gives the bangpai icon the vip drawable and the level view the job
                // drawable. This matches the code below the switch, which puts vip into the
                // bangpai text and jobName into the career text.
                binder.bindBasicInfo(this.rootView, this.roleData);
                TextView level = (TextView) findViewById(R.id.tgt_myrole_iv_level);
                ImageView ivBangpai = (ImageView) findViewById(R.id.iv_bangpai);
                ivBangpai.setBackgroundResource(R.drawable.ic_huoying_vip);
                level.setBackgroundResource(R.drawable.ic_huoying_job);
                break;

            case 4:
                // The empty header puts "0" in all four totals instead of reading roleData.
                binder.bindEmptyRoleHeader(this.rootView, roleList, dataCallback, position);
                jiFen = (TextView) findViewById(R.id.tgt_myrole_total_jiFen);
                dianjuan = (TextView) findViewById(R.id.tgt_myrole_total_dianjuan);
                suiyin = (TextView) findViewById(R.id.tgt_myrole_total_suiyin);
                yinliang = (TextView) findViewById(R.id.tgt_myrole_total_yinliang);

                jiFen.setText("0");
                suiyin.setText("0");
                yinliang.setText("0");
                dianjuan.setText("0");
                break;

            case 5:
                binder.bindRoleCard(this.rootView, this.roleData, this.gameType);
                // With marginEnabled, both circles use the normal shape and the margin views
                // appear. main_layout gets a 44dp top and 4dp right margin, and webviewtag a 69dp
                // top margin, in pixels. The casts need RelativeLayout.LayoutParams or they throw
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
        // Missing keys give empty strings. The bangpai view is written without a check, while
        // career is set only when the layout has it.
        String jobName = this.roleData.optString("jobName", "");
        String vip = this.roleData.optString("vip", "");
        TextView bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        bangpai.setText(vip);
        if (career != null) {
            career.setText(jobName);
        }
    }

    /**
     * The keys map to views by position, not by name: gold goes to jiFen, ninjiaNum to suiyin,
     * highestPower to yinliang and cash to dianjuan. This pairing must be kept when either side
     * changes. Both spacers are hidden first, then shown for the first and last positions.
     */
    @Override
    protected void updateGaps() {
        String highestPower = this.roleData.optString("highestPower");
        String ninjiaNum = this.roleData.optString("ninjiaNum");
        String cash = this.roleData.optString("cash", "");
        String gold = this.roleData.optString("gold", "");

        TextView jiFen, dianjuan;
        jiFen = (TextView) findViewById(R.id.tgt_myrole_total_jiFen);
        dianjuan = (TextView) findViewById(R.id.tgt_myrole_total_dianjuan);
        TextView suiyin = (TextView) findViewById(R.id.tgt_myrole_total_suiyin);
        TextView yinliang = (TextView) findViewById(R.id.tgt_myrole_total_yinliang);

        View topGap = this.findViewById(R.id.gaptop);
        View bottomGap = this.findViewById(R.id.gapbottom);
        topGap.setVisibility(View.GONE);
        bottomGap.setVisibility(View.GONE);

        jiFen.setText("" + gold);
        suiyin.setText("" + ninjiaNum);
        yinliang.setText("" + highestPower);
        dianjuan.setText("" + cash);

        // With position 0 of total 1, both this and the bottom spacer show.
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
