/*
 * Builds role cards for one game in several display styles, chosen by the integer style passed to
 * the constructor. getLayoutRes maps each style to a layout. bindContent then fills that layout,
 * mostly through RoleCardBinder, and for some styles tweaks icons, zero placeholders or margins.
 * After the style-specific part, every style except 2 hides the guild line and shows the
 * registration year and month taken from createTime. updateGaps writes four role statistics and
 * shows the top and bottom spacers only for the first and last card in a list.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.utils.DateParser;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;

public class SZHaoJieRoleCardView extends BaseRoleCardView {
    public SZHaoJieRoleCardView(Context context, int style) {
        super(context, style);
    }

    @Override
    protected int getLayoutRes() {
        // Styles 3 and 4 share one layout. Style 1, and any value not listed, falls through to
        // item_haojie_role.
        if (style == 0) {
            //首页
            return R.layout.home_role_list_item;
        } else if (style == 2) {
            //发现
            return R.layout.discover_role_card;
        } else if (style == 3 ||
                style == 4) {
            return R.layout.specify_item_haojie_role;
        } else if (style == 5) {
            return R.layout.common_item_role;
        } else {
            return R.layout.item_haojie_role;
        }
    }

    @Override
    protected void bindContent() {
        // A new binder is created on each bind, and it uses the view's context.
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);

                // The home-page card reuses a shared layout. For this game the guild icon is
                // hidden and the registration-time icon is shown in its place.
                ImageView iv_bangpai = (ImageView) findViewById(R.id.iv_bangpai);
                iv_bangpai.setVisibility(View.GONE);
                ImageView iv_regTime = (ImageView) findViewById(R.id.iv_regTime);
                iv_regTime.setVisibility(View.VISIBLE);
                iv_regTime.setBackgroundResource(R.drawable.ic_register_light);
                TextView levelView = (TextView) findViewById(R.id.tgt_myrole_iv_level);
                levelView.setBackgroundResource(R.drawable.ic_haojie_level_light);
                break;
            case 1:
                binder.bindRoleCardState(rootView, roleData, position);
                // Styles 1 and 3 fill the statistics and spacers after the binder has run.
                updateGaps();
                break;
            case 2:
                fillTexts();
                // The discover style returns here, so the registration-time block below never runs
                // for it.
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                updateGaps();
                break;
            case 4:
                // The empty-role header shows literal zeros for all four statistics instead of
                // reading roleData.
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);

                TextView tv_totalHeroPoints = (TextView) findViewById(R.id.tgt_myrole_total_heroPoint);
                TextView tv_totalSkinNum = (TextView) findViewById(R.id.tgt_myrole_total_skinNum);
                TextView tv_winRate = (TextView) findViewById(R.id.tgt_myrole_win_rate);
                TextView tv_killNum = (TextView) findViewById(R.id.tgt_myrole_kill_num);
                tv_totalHeroPoints.setText("0");
                tv_totalSkinNum.setText("0");
                tv_winRate.setText("0");
                tv_killNum.setText("0");
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // With marginEnabled, both circles get the normal shape, the two margin views are
                // shown, and the main layout and the tag view are pushed down by 44 dp and 69 dp.
                // The main layout also gets a 4 dp right margin.
                if (marginEnabled) {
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
                    rlparams = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
                    rlparams.setMargins(0, DisplayUtil.dp2px(context, 69), 0, 0);
                    tagView.setLayoutParams(rlparams);

                }
                break;
        }
        // An absent createTime yields an empty string here rather than null.
        String regtime = roleData.optString("createTime", "");
        final TextView tv_regtime = (TextView) findViewById(R.id.tgt_myrole_tv_reg_time);
        View bangpai = findViewById(R.id.tgt_myrole_tv_bangpai);
        // The guild text view is not present in every layout, so it is only hidden when found.
        if (bangpai != null) bangpai.setVisibility(View.GONE);

        int[] dateArr = DateParser.splitDate(regtime, "-");
        // The date is shown only when both the first and second parts are nonzero. For example,
        // parts [2016, 5, …] pass this check.
        if (dateArr[0] != 0 && dateArr[1] != 0) {
            if (tv_regtime != null) {
                // Keeps the last two digits of a four-digit year. For example, 2016 becomes
                // "2016", the substring is "16", and it is parsed to 16, then formatted into the
                // string together with month 5.
                int year = Integer.parseInt(("" + dateArr[0]).substring(2, 4));
                tv_regtime.setVisibility(View.VISIBLE);
                tv_regtime.setText(getResources().getString(R.string.home_role_card_reg_time,
                        year, dateArr[1]));
            }
        }
    }

    @Override
    protected void updateGaps() {
        // The four statistics are copied as strings exactly as stored in roleData, with no
        // formatting.
        String heroNum = roleData.optString("heroNum");
        String skinNum = roleData.optString("skinNum");
        String winRate = roleData.optString("winRate");
        String killNum = roleData.optString("killNum");

        TextView heroPoint = (TextView) findViewById(R.id.tgt_myrole_total_heroPoint);
        TextView skinNumTextView = (TextView) findViewById(R.id.tgt_myrole_total_skinNum);
        TextView winRateTextView = (TextView) findViewById(R.id.tgt_myrole_win_rate);
        TextView killNumTextView = (TextView) findViewById(R.id.tgt_myrole_kill_num);

        View gapTopView = findViewById(R.id.gaptop);
        View gapBottomView = findViewById(R.id.gapbottom);
        // Both spacers are hidden first, because a recycled card may still show a spacer from an
        // earlier position.
        gapTopView.setVisibility(View.GONE);
        gapBottomView.setVisibility(View.GONE);

        heroPoint.setText(heroNum);
        skinNumTextView.setText(skinNum);
        winRateTextView.setText(winRate);
        killNumTextView.setText(killNum);

        // Only the first card gets the top spacer. With total 1, the single card gets both the top
        // and bottom spacers.
        if (position == 0) {
            gapTopView.setVisibility(View.VISIBLE);
        }

        if (position == total -1) {
            gapBottomView.setVisibility(View.VISIBLE);
            // When gapHeight is 0 or less, the bottom spacer keeps the height set in its layout.
            if (gapHeight > 0) {
                gapBottomView.getLayoutParams().height = gapHeight;
            }
        }
    }

}
