/*
 * Builds role cards for a game whose statistics are money, gold and tickets, plus a force name and
 * a career, with the layout chosen by the integer style. getLayoutRes picks a layout per style,
 * and bindContent fills it through RoleCardBinder plus small per-style adjustments. Every style
 * except 2 then writes forceName into the guild line and career into the career field. updateGaps
 * writes the three currency values and shows the spacers only at the ends of the list.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;

public class ShangguRoleCardView extends BaseRoleCardView {
    public ShangguRoleCardView(Context context, int style) {
        super(context, style);
    }

    @Override
    protected int getLayoutRes() {
        // Styles 3 and 4 share the specify layout, and style 1 or any unlisted value uses
        // item_shanggu_role.
        if (style == 0) {
            //首页
            return R.layout.home_role_list_item;
        } else if (style == 2) {
            //发现
            return R.layout.discover_role_card;
        } else if (style == 3 ||
                style == 4) {
            return R.layout.specify_item_shanggu_role;
        } else if (style == 5) {
            return R.layout.common_item_role;
        } else {
            return R.layout.item_shanggu_role;
        }
    }

    @Override
    protected void bindContent() {
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                //首页样式
                ImageView iv_bangpai = (ImageView) findViewById(R.id.iv_bangpai);
                // The home-page card reuses the shared layout but swaps in this game's guild and
                // career icons.
                iv_bangpai.setBackgroundResource(R.drawable.ic_club_shanggu);
                TextView levelView = (TextView) findViewById(R.id.tgt_myrole_iv_level);
                levelView.setBackgroundResource(R.drawable.ic_career_shangu);
                break;
            case 1:
                binder.bindRoleCardState(rootView, roleData, position);
                // After the binder runs, styles 1 and 3 also fill the currency values and spacers.
                updateGaps();
                break;
            case 2:
                fillTexts();
                // Returning here means the discover style never gets forceName or career written.
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                updateGaps();
                break;
            case 4: {
                // The empty header shows zero for money, gold and tickets instead of reading
                // roleData.
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                TextView moneyTextView = (TextView)findViewById(R.id.tgt_myrole_total_money);
                TextView jinbiTextView = (TextView)findViewById(R.id.tgt_myrole_total_jinbi);
                TextView ticketTextView = (TextView)findViewById(R.id.tgt_myrole_total_ticket);
                moneyTextView.setText("0");
                jinbiTextView.setText("0");
                ticketTextView.setText("0");
            }
                break;
            case 5: {
                binder.bindRoleCard(rootView, roleData, gameType);
                // With marginEnabled, the card gets the normal circle shapes and visible margin
                // views. The main layout is shifted by 44 dp from the top and 4 dp from the right,
                // and the tag view by 69 dp from the top.
                if ( marginEnabled){
                    RelativeLayout.LayoutParams rlparams = null;

                    View left_circle = rootView.findViewById(R.id.left_circle);
                    left_circle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    View right_circle = rootView.findViewById(R.id.right_circle);
                    right_circle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    View first_margin = rootView.findViewById(R.id.first_margin);
                    first_margin.setVisibility(View.VISIBLE);
                    View second_margin  = rootView.findViewById(R.id.second_margin);
                    second_margin.setVisibility(View.VISIBLE);
                    View main_layout = rootView.findViewById(R.id.main_layout);
                    rlparams = (RelativeLayout.LayoutParams)main_layout.getLayoutParams();
                    rlparams.setMargins(0, DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 4), 0);
                    View tagView = rootView.findViewById(R.id.webviewtag);
                    rlparams = (RelativeLayout.LayoutParams)tagView.getLayoutParams();
                    rlparams.setMargins(0, DisplayUtil.dp2px(context, 69), 0, 0);
                    tagView.setLayoutParams(rlparams);
                }
            }
            break;
        }
        // Missing keys yield empty strings, so the views below are cleared rather than left stale.
        String career = roleData.optString("career", "");
        String forceName = roleData.optString("forceName", "");

        final TextView tv_bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        final TextView tab_career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        // Unlike the career view, the guild text view is written without a null check, so every
        // layout used by styles other than 2 must contain it.
        tv_bangpai.setText(forceName);
        if (tab_career != null) {
            tab_career.setText(career);
        }
    }

    @Override
    protected void updateGaps() {
        // gold is shown in the view named jinbi, and money in the money view.
        String gold = roleData.optString("gold", "");
        String ticket = roleData.optString("ticket", "");
        String money = roleData.optString("money", "");

        TextView moneyTextView = (TextView)findViewById(R.id.tgt_myrole_total_money);
        TextView jinbiTextView = (TextView)findViewById(R.id.tgt_myrole_total_jinbi);
        TextView ticketTextView = (TextView)findViewById(R.id.tgt_myrole_total_ticket);

        View gapTopView = findViewById(R.id.gaptop);
        View gapBottomView = findViewById(R.id.gapbottom);
        // Both spacers are reset before deciding, so a recycled card does not keep a spacer from
        // an earlier position.
        gapTopView.setVisibility(View.GONE);
        gapBottomView.setVisibility(View.GONE);

        moneyTextView.setText("" + money);
        jinbiTextView.setText("" + gold);
        ticketTextView.setText("" + ticket);

        if (position == 0) {
            gapTopView.setVisibility(View.VISIBLE);
        }

        // Only the last card (position total - 1) gets the bottom spacer. A positive gapHeight
        // overrides the spacer's layout height.
        if (position == total -1) {
            gapBottomView.setVisibility(View.VISIBLE);
            if (gapHeight > 0) {
                gapBottomView.getLayoutParams().height = gapHeight;
            }
        }
    }

}
