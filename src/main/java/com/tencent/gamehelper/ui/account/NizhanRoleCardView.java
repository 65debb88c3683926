/*
 * Renders one role card for this game from the roleData JSON, with the layout and binding chosen
 * by style. getLayoutRes maps style to a layout. bindContent hands the style-specific part to a
 * RoleCardBinder and then fills nobility, clan, job name and job icon, except for style 2, which
 * fills its texts and returns early. updateGaps writes four summary stats and shows the top or
 * bottom gap for the first or last position.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;
import com.tencent.gamehelper.utils.DisplayUtil;

public class NizhanRoleCardView extends BaseRoleCardView {

    public NizhanRoleCardView(Context context, int style) {
        super(context, style);
    }

    @Override
    protected int getLayoutRes() {
        // Style 0 maps to home_role_list_item, 2 to discover_role_card and 5 to common_item_role.
        // Styles 3 and 4 keep specify_item_nizhan_role, and any other style, such as 1, uses
        // item_nizhan_role.
        int layoutId = R.layout.specify_item_nizhan_role;
        if (style == 0) {
            layoutId = R.layout.home_role_list_item;
        } else if (style == 2) {
            layoutId = R.layout.discover_role_card;
        } else if (style != 3 && style != 4) {
            layoutId = style == 5 ? R.layout.common_item_role : R.layout.item_nizhan_role;
        }
        return layoutId;
    }

    @Override
    protected void bindContent() {
        // A new binder is built on every bind.
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                break;
            case 1:
                // Style 1 also fills the stats and gaps through updateGaps.
                binder.bindRoleCardState(rootView, roleData, position);
                updateGaps();
                break;
            case 2:
                // Style 2 returns before the shared nobility, clan and job block below.
                fillTexts();
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                binder.bindSideItems(rootView, roleData);
                break;
            case 4:
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                TextView noRoleMsg = ((TextView) rootView.findViewById(R.id.no_role_msg));
                // selectable picks which of two no-role messages is shown.
                if (selectable) {
                    noRoleMsg.setText("你可能还没有创建角色哟~~");
                } else {
                    noRoleMsg.setText("他可能还没有创建角色哟~~");
                }
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // With marginEnabled, both circles get the normal shape and the two margin views
                // appear. The main layout gets a 44dp top and 4dp right margin, and the web tag a
                // 69dp top margin.
                if (marginEnabled) {
                    View statusLeftCircle = rootView.findViewById(R.id.left_circle);
                    View statusRightCircle = rootView.findViewById(R.id.right_circle);
                    statusLeftCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    statusRightCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    rootView.findViewById(R.id.first_margin).setVisibility(VISIBLE);
                    rootView.findViewById(R.id.second_margin).setVisibility(VISIBLE);
                    View mainLayout = rootView.findViewById(R.id.main_layout);
                    RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                    mainLayoutParams.setMargins(0, DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 4), 0);
                    View webTag = rootView.findViewById(R.id.webviewtag);
                    RelativeLayout.LayoutParams webTagLayoutParams = (RelativeLayout.LayoutParams) webTag.getLayoutParams();
                    webTagLayoutParams.setMargins(0, DisplayUtil.dp2px(context, 69), 0, 0);
                    webTag.setLayoutParams(webTagLayoutParams);
                }
                break;
        }
        // The shared block runs for every style except 2. A missing job reads as 0, and missing
        // names read as empty strings.
        int jobId = roleData.optInt("job", 0);
        String jobName = roleData.optString("jobName", "");
        String faction = roleData.optString("clanName", "");
        String nobility = roleData.optString("nobilityLevel", "");
        TextView nobilityText = (TextView) findViewById(R.id.tgt_myrole_tv_nobilityLevel);
        View nobilityView = findViewById(R.id.nobility_view);
        View nobilityLogo = findViewById(R.id.nobility_logo);
        TextView tgt_myrole_tv_bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView grade = (TextView) findViewById(R.id.tgt_myrole_iv_level);
        TextView tgt_myrole_tv_career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        // A nobility of "0" hides the nobility view, and any other non-empty value shows the logo
        // and text. An empty value leaves the view as it was.
        if (nobilityText != null && !TextUtils.isEmpty(nobility)) {
            if (!TextUtils.equals("0", nobility)) {
                nobilityView.setVisibility(View.VISIBLE);
                nobilityLogo.setBackgroundResource(R.drawable.nobility_logo);
                nobilityText.setText(nobility);
            } else {
                nobilityView.setVisibility(View.GONE);
            }
        }
        tgt_myrole_tv_bangpai.setText(faction);
        if (tgt_myrole_tv_career != null) {
            tgt_myrole_tv_career.setText(jobName);
        }
        if (grade != null) {
            // The icon key is "nz" plus the job id, so job 3 gives "nz3". When iconMap has no
            // entry, the nz1 drawable is used.
            if (IconResources.iconMap.get("nz" + jobId) != null) {
                grade.setBackgroundResource(IconResources.iconMap.get("nz" + jobId));
            } else {
                grade.setBackgroundResource(R.drawable.nz1);
            }
        }
    }

    @Override
    protected void updateGaps() {
        // optString with no default gives an empty string for a missing key, so missing stats show
        // as blank text.
        String winRate = roleData.optString("winRate", "");
        String winCount = roleData.optString("winCount");
        String kill = roleData.optString("kill");
        String kd = roleData.optString("kd");
        TextView tgt_myrole_total_jifen = (TextView) findViewById(R.id.tgt_myrole_total_jifen);
        TextView tgt_myrole_total_ranking = (TextView) findViewById(R.id.tgt_myrole_total_ranking);
        TextView tgt_myrole_total_individualRanking = (TextView) findViewById(R.id.tgt_myrole_total_individualRanking);
        TextView tgt_myrole_total_kd = (TextView) findViewById(R.id.tgt_myrole_total_kd);
        View topGap = findViewById(R.id.gaptop);
        View bottomGap = findViewById(R.id.gapbottom);
        // Both gaps are hidden first, then shown by position, so a reused view doesn't keep a gap
        // from an earlier position.
        topGap.setVisibility(View.GONE);
        bottomGap.setVisibility(View.GONE);
        tgt_myrole_total_jifen.setText(kill + "");
        tgt_myrole_total_individualRanking.setText(winRate + "");
        tgt_myrole_total_ranking.setText(winCount + "");
        tgt_myrole_total_kd.setText(kd + "");
        // Position 0 shows the top gap and position total - 1 the bottom gap. A single card, with
        // total 1, shows both.
        if (position == 0) {
            topGap.setVisibility(View.VISIBLE);
        }
        if (position == total - 1) {
            bottomGap.setVisibility(View.VISIBLE);
            // A positive gapHeight sets the bottom gap's height in its layout params.
            if (gapHeight > 0) {
                ViewGroup.LayoutParams params = bottomGap.getLayoutParams();
                params.height = gapHeight;
            }
        }
    }
}
