/*
 * Renders one role card for a single game, choosing layout and binding by style. bindContent
 * delegates to RoleCardBinder per style. Then, except for style 2, a shared tail puts gender in
 * the career slot and the guild in the guild slot. updateGaps, used by styles 1 and 3, writes
 * couple nickname, play count and win rate and shows spacers only at the first and last list
 * positions.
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
 * YinSu 角色卡片视图
 */
public class YinSuRoleCardView extends BaseRoleCardView {

    /**
     * style picks the layout and the bind branch; any value other than 0 to 5 gets the default
     * layout and only the shared tail.
     */
    public YinSuRoleCardView(Context context, int style) {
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
            return R.layout.specify_item_yinsu_role;
        } else if (style == 5) {
            return R.layout.common_item_role;
        }
        // Style 1 and any unlisted style use this default layout.
        return R.layout.item_yinsu_role;
    }

    @Override
    protected void bindContent() {
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                // The level background is set after bindBasicInfo, so this drawable is what
                // remains even if the binder assigned one.
                TextView lvView = (TextView) findViewById(R.id.tgt_myrole_iv_level);
                lvView.setBackgroundResource(R.drawable.yinsu_level);
                break;
            case 1:
                binder.bindRoleCardState(rootView, roleData, position);
                updateGaps();
                break;
            // Returning skips the gender and guild tail, leaving fillTexts as the only binding for
            // style 2.
            case 2:
                fillTexts();
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                ImageView imageView = (ImageView) findViewById(R.id.tgt_myrole_iv_role_icon);
                updateGaps();
                break;
            case 4:
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                // On the empty header all three stat views, including the couple nickname, are set
                // to "0".
                TextView tv_couple = (TextView) findViewById(R.id.tgt_myrole_couple_nick);
                TextView tv_play_count = (TextView) findViewById(R.id.tgt_myrole_play_count);
                TextView tv_winRate = (TextView) findViewById(R.id.tgt_myrole_win_rate);
                tv_couple.setText("0");
                tv_play_count.setText("0");
                tv_winRate.setText("0");
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // marginEnabled restyles both circles, shows the margin spacers and offsets
                // main_layout (top 44dp, right 4dp) and webviewtag (top 69dp). Both need
                // RelativeLayout parameters for the casts.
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
        String guild = roleData.optString("guild", "");
        // gender is read without a default and shown in the career slot, which is null-checked
        // because not every layout has it.
        String gender = roleData.optString("gender");
        TextView tv_bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView tv_career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        if (tv_career != null) {
            tv_career.setText(gender);
        }
        // The guild view is not null-checked, so every layout reaching this line must contain it.
        tv_bangpai.setText(guild);
    }

    @Override
    protected void updateGaps() {
        // The three stats are read without defaults and shown after concatenation with "".
        String playCount = roleData.optString("playCount");
        String winRate = roleData.optString("winRate");
        String coupleNick = roleData.optString("coupleNick");
        TextView tv_couple = (TextView) findViewById(R.id.tgt_myrole_couple_nick);
        TextView tv_play_count = (TextView) findViewById(R.id.tgt_myrole_play_count);
        TextView tv_win_rate = (TextView) findViewById(R.id.tgt_myrole_win_rate);
        View gaptop = findViewById(R.id.gaptop);
        View gapbottom = findViewById(R.id.gapbottom);
        // Resetting both spacers to GONE first makes the outcome depend only on position and
        // total.
        gaptop.setVisibility(View.GONE);
        gapbottom.setVisibility(View.GONE);
        tv_couple.setText("" + coupleNick);
        tv_play_count.setText("" + playCount);
        tv_win_rate.setText("" + winRate);
        // Only position 0 shows the top spacer and only total − 1 shows the bottom one; one card
        // shows both. A gapHeight above 0 sets the bottom spacer's height.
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
