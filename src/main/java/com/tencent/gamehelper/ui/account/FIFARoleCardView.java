/*
 * Builds the role card view for one game in one of several styles, choosing a layout by style and
 * filling it from roleData. bindContent passes the common parts to a RoleCardBinder and adds
 * style-specific extras. For every style except 2 it then writes the guild name and sets a level
 * icon chosen by guildId. updateGaps writes the cash, money, game-age and nation values and sets
 * the list-row spacers, and bindContent calls it for styles 1 and 3.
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

public class FIFARoleCardView extends BaseRoleCardView {

    public FIFARoleCardView(Context context, int style) {
        super(context, style);
    }

    /**
     * Style 0 gives the home list row, 2 the discover card, 3 and 4 the game-specific default, 5
     * the common card, and 1 or any other value the item layout.
     */
    @Override
    protected int getLayoutRes() {
        int layoutRes = R.layout.specify_item_fifa_role;
        if (this.style == 0) {
            layoutRes = R.layout.home_role_list_item;
        } else if (this.style == 2) {
            layoutRes = R.layout.discover_role_card;
        } else if (this.style != 3 && this.style != 4) {
            // styles 3 and 4 keep the game-specific layout
            layoutRes = this.style == 5 ? R.layout.common_item_role : R.layout.item_fifa_role;
        }
        return layoutRes;
    }

    @Override
    protected void bindContent() {
        // tvLevel, guild and guildId are declared before the switch because the shared code after
        // it uses them too. Every case except 2 reaches that code.
        RoleCardBinder binder = new RoleCardBinder(context);
        TextView tvLevel;
        String guild;
        int guildId;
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
                // The shared code below sets this icon again in every case that reaches it, either
                // from guildId or to this same fallback drawable.
                tvLevel = (TextView) findViewById(R.id.tgt_myrole_iv_level);
                tvLevel.setBackgroundResource(R.drawable.ic_qqxuanwu_level);
                break;

            case 4:
                TextView cash, money;
                TextView gameAge, nation;
                // The empty header shows "--" in all four fields instead of reading roleData.
                binder.bindEmptyRoleHeader(this.rootView, roleList, dataCallback, position);
                cash = (TextView) findViewById(R.id.tgt_myrole_tv_cash);
                money = (TextView) findViewById(R.id.tgt_myrole_tv_money);
                gameAge = (TextView) findViewById(R.id.tgt_myrole_tv_game_age);
                nation = (TextView) findViewById(R.id.tgt_myrole_tv_nation);
                cash.setText("--");
                money.setText("--");
                gameAge.setText("--");
                nation.setText("--");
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
        // A missing guild writes an empty string, so no earlier text stays in the bangpai view.
        guild = this.roleData.optString("guild", "");
        TextView tvBangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        tvBangpai.setText(guild);
        // The icon key is "fifa" plus guildId. A guildId of 12 looks up "fifa12", and a missing
        // guildId looks up "fifa0". With no entry, ic_qqxuanwu_level is used.
        guildId = this.roleData.optInt("guildId", 0);
        tvLevel = (TextView) findViewById(R.id.tgt_myrole_iv_level);
        if (tvLevel != null) {
            if (IconResources.iconMap.get("fifa" + guildId) != null) {
                tvLevel.setBackgroundResource(IconResources.iconMap.get("fifa" + guildId));
            } else {
                tvLevel.setBackgroundResource(R.drawable.ic_qqxuanwu_level);
            }
        }
    }

    /**
     * Writes the four values as they come from roleData. It then hides both spacers, shows the top
     * one for position 0 and the bottom one for position total - 1. With position 3 of total 4
     * only the bottom one shows.
     */
    @Override
    protected void updateGaps() {
        String cash = this.roleData.optString("cash");
        String money = this.roleData.optString("money");
        String gameAge = this.roleData.optString("gameAge");
        String nation = this.roleData.optString("nation");
        TextView textCash = (TextView) findViewById(R.id.tgt_myrole_tv_cash);
        TextView textMoney = (TextView) findViewById(R.id.tgt_myrole_tv_money);
        TextView textGameAge = (TextView) findViewById(R.id.tgt_myrole_tv_game_age);
        TextView textNation = (TextView) findViewById(R.id.tgt_myrole_tv_nation);
        textCash.setText(cash);
        textMoney.setText(money);
        textGameAge.setText(gameAge);
        textNation.setText(nation);
        View topGap = this.findViewById(R.id.gaptop);
        View bottomGap = this.findViewById(R.id.gapbottom);
        topGap.setVisibility(View.GONE);
        bottomGap.setVisibility(View.GONE);
        if (this.position == 0) {
            topGap.setVisibility(View.VISIBLE);
        }
        if (this.position == this.total - 1) {
            bottomGap.setVisibility(View.VISIBLE);
            // A positive gapHeight replaces the bottom spacer's height in its params object; zero
            // or less keeps the layout's height.
            if (this.gapHeight > 0) {
                ViewGroup.LayoutParams params = bottomGap.getLayoutParams();
                params.height = this.gapHeight;
            }
        }
    }

}
