/*
 * Renders one role card for this game in one of several layouts chosen by the integer style
 * inherited from BaseRoleCardView. getLayoutRes picks the layout for the style, and bindContent
 * then fills it. bindContent hands most per-style work to a RoleCardBinder and, for styles 1 and
 * 3, calls updateGaps to write the score totals and show the list spacers. Every style except 2
 * ends with a shared step that writes the guild name, the job name and a job icon from roleData.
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

public class JifengRoleCardView extends BaseRoleCardView {
    public JifengRoleCardView(Context context, int style) {
        super(context, style);
    }

    /**
     * Maps style to a layout: 0 gives home_role_list_item, 2 gives discover_role_card, 3 and 4
     * keep the specify_item_jifeng_role default, 5 gives common_item_role, and any other value, 1
     * included, gives item_jifeng_role. For example, style 4 skips both the 0 and 2 branches,
     * fails the third test and returns the default.
     */
    @Override
    protected int getLayoutRes() {
        int res = R.layout.specify_item_jifeng_role;
        if (style == 0) {
            res = R.layout.home_role_list_item;
        } else if (style == 2) {
            res = R.layout.discover_role_card;
        } else if (style != 3 && style != 4) {
            res = style == 5 ? R.layout.common_item_role : R.layout.item_jifeng_role;
        }
        return res;
    }

    /**
     * Binds roleData into the views of the layout chosen for the current style. The ids looked up
     * after the switch must exist in that layout; the guild TextView is not null-checked, while
     * the career and level views are.
     */
    @Override
    protected void bindContent() {
        RoleCardBinder binder = new RoleCardBinder(context);
        TextView total_survial;
        TextView total_fightRank;
        TextView total_fightPoint;
        TextView total_pvp;
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                ImageView clubImage = (ImageView) findViewById(R.id.iv_bangpai);
                clubImage.setBackgroundResource(R.drawable.ic_club_jifeng);
                break;
            case 1:
                binder.bindRoleCardState(rootView, roleData, position);
                updateGaps();
                break;
            // Style 2 returns right after fillTexts, so the shared guild, job and icon binding
            // below never runs for it.
            case 2:
                fillTexts();
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                updateGaps();
                break;
            // Style 4 has no role data to show, so each of the four score totals is filled with a
            // literal "0" instead of going through updateGaps.
            case 4:
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                total_pvp = (TextView) findViewById(R.id.tgt_myrole_total_pvp);
                total_survial = (TextView) findViewById(R.id.tgt_myrole_total_survialPoint);
                total_fightRank = (TextView) findViewById(R.id.tgt_myrole_total_fightRank);
                total_fightPoint = (TextView) findViewById(R.id.tgt_myrole_total_fightPoint);
                total_pvp.setText("0");
                total_fightRank.setText("0");
                total_fightPoint.setText("0");
                total_survial.setText("0");
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // When marginEnabled is set, both circles get the normal shape and both margin
                // views are shown. main_layout gets a 44dp top and 4dp right margin, and
                // webviewtag gets a 69dp top margin, with dp converted to pixels through
                // DisplayUtil.
                if (marginEnabled) {
                    View leftCircle = rootView.findViewById(R.id.left_circle);
                    View rightCircle = rootView.findViewById(R.id.right_circle);
                    leftCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    rightCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    rootView.findViewById(R.id.first_margin).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.second_margin).setVisibility(View.VISIBLE);
                    View mainLayout = rootView.findViewById(R.id.main_layout);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                    param.setMargins(0, DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 4), 0);
                    View wv = rootView.findViewById(R.id.webviewtag);
                    RelativeLayout.LayoutParams wvparam = (RelativeLayout.LayoutParams) wv.getLayoutParams();
                    wvparam.setMargins(0, DisplayUtil.dp2px(context, 69), 0, 0);
                    wv.setLayoutParams(wvparam);
                }
                break;
            default:
                break;
        }
        // The job falls back to 0, and the job and guild names fall back to empty strings, when
        // roleData lacks those keys.
        int job = roleData.optInt("job", 0);
        String jobname = roleData.optString("jobName", "");
        String camp = roleData.optString("guildName", "");
        TextView tvBangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView iv_level = (TextView) findViewById(R.id.tgt_myrole_iv_level);
        TextView camp_text = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        tvBangpai.setText(camp);
        if (camp_text != null) {
            camp_text.setText(jobname);
        }
        if (iv_level != null) {
            // The icon key is "jifeng" plus the job number, so job 3 looks up "jifeng3". If
            // iconMap has no entry for that key, the jifeng2 drawable is used.
            if (IconResources.iconMap.get("jifeng" + job) != null) {
                iv_level.setBackgroundResource(IconResources.iconMap.get("jifeng" + job));
            } else {
                iv_level.setBackgroundResource(R.drawable.jifeng2);
            }
        }
    }

    /**
     * Writes the survival, fight rank, fight point and pvp values from roleData into the score
     * TextViews as plain text. It then shows the top spacer only on the first card and the bottom
     * spacer only on the last one.
     */
    @Override
    protected void updateGaps() {
        String pvpPoint;
        String survialPoint;
        String fightRank;
        String fightPoint;
        TextView total_survial;
        TextView total_fightRank;
        TextView total_fightPoint;
        TextView total_pvp;
        survialPoint = roleData.optString("survialPoint", "");
        fightRank = roleData.optString("fightRank", "");
        fightPoint = roleData.optString("fightPoint", "");
        pvpPoint = roleData.optString("pvpPoint");
        total_pvp = (TextView) findViewById(R.id.tgt_myrole_total_pvp);
        total_survial = (TextView) findViewById(R.id.tgt_myrole_total_survialPoint);
        total_fightRank = (TextView) findViewById(R.id.tgt_myrole_total_fightRank);
        total_fightPoint = (TextView) findViewById(R.id.tgt_myrole_total_fightPoint);
        total_pvp.setText("" + pvpPoint);
        total_fightRank.setText("" + fightRank);
        total_fightPoint.setText("" + fightPoint);
        total_survial.setText("" + survialPoint);
        View gaptop = findViewById(R.id.gaptop);
        View gapbot = findViewById(R.id.gapbottom);
        // Both spacers are hidden first so that each call starts from a known state. With total 3,
        // position 0 shows only the top gap and position 2 only the bottom gap. With total 1,
        // position 0 shows both.
        gaptop.setVisibility(View.GONE);
        gapbot.setVisibility(View.GONE);
        if (position == 0) {
            gaptop.setVisibility(VISIBLE);
        }
        if (position == total - 1) {
            gapbot.setVisibility(VISIBLE);
            // A positive gapHeight overrides the bottom spacer's height in pixels. Zero or a
            // negative value leaves the layout's own height in place.
            if (gapHeight > 0) {
                gapbot.getLayoutParams().height = gapHeight;
            }
        }
    }
}
