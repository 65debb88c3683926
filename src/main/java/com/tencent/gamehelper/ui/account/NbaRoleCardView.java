/*
 * Renders one role card for this game in a layout chosen by the inherited style, with the same
 * mapping and flow as the other role card views: getLayoutRes chooses the layout, and bindContent
 * fills it. bindContent hands most per-style work to a RoleCardBinder and calls updateGaps for
 * styles 1 and 3, which writes win count, win rate and position name and shows the list spacers.
 * Style 2 is filled by this class's own fillTexts, which writes name, server, level, job, club and
 * online state. Every other style ends by writing the job short name, job name and club name.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;

public class NbaRoleCardView extends BaseRoleCardView {

    public NbaRoleCardView(Context context, int style) {
        super(context, style);
    }

    /**
     * Style 0 gives home_role_list_item, 2 gives discover_role_card, 3 and 4 keep the
     * specify_item_nba_role default, 5 gives common_item_role, and any other value, 1 included,
     * gives item_nba_role.
     */
    @Override
    protected int getLayoutRes() {
        int res = R.layout.specify_item_nba_role;
        if (style == 0) {
            res = R.layout.home_role_list_item;
        } else if (style == 2) {
            res = R.layout.discover_role_card;
        } else if (style != 3 && style != 4) {
            res = style == 5 ? R.layout.common_item_role : R.layout.item_nba_role;
        }
        return res;
    }

    /**
     * Binds roleData according to style. The club TextView written at the end must exist in the
     * chosen layout, since unlike the job and level views it is not null-checked.
     */
    @Override
    protected void bindContent() {
        RoleCardBinder binder = new RoleCardBinder(context);
        TextView tv_total_win;
        TextView tv_win_rate;
        TextView tv_role_rating;
        switch (style) {
            // In the home layout the guild image is hidden and the club image shown, each only
            // when the layout contains it.
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                ImageView bangpaiImg = (ImageView) findViewById(R.id.iv_bangpai);
                if (bangpaiImg != null) {
                    bangpaiImg.setVisibility(View.GONE);
                }
                ImageView bangImg = (ImageView) findViewById(R.id.iv_club);
                if (bangImg != null) {
                    bangImg.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                binder.bindRoleCardState(rootView, roleData, position);
                updateGaps();
                break;
            // Style 2 returns after fillTexts, so the shared job and club binding below is
            // skipped.
            case 2:
                fillTexts();
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                updateGaps();
                break;
            // With no role to show, the card gets placeholders: 0 wins, 0% win rate and a label
            // meaning "no position".
            case 4:
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                tv_total_win = (TextView) findViewById(R.id.tgt_myrole_total_win);
                tv_win_rate = (TextView) findViewById(R.id.tgt_myrole_tv_win_rate);
                tv_role_rating = (TextView) findViewById(R.id.tgt_myrole_tv_job);
                tv_total_win.setText("0");
                tv_win_rate.setText("0%");
                tv_role_rating.setText("无职位");
                Drawable star = getResources().getDrawable(R.drawable.star);
                star.setBounds(0, 0, star.getMinimumWidth(),star.getMinimumHeight());
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // When marginEnabled is set, both circles get the normal shape and the margin
                // views are shown. main_layout gets a 44dp top and 4dp right margin, and
                // webviewtag a 69dp top margin, with dp converted to pixels through DisplayUtil.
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
        // The short job name goes into the view with the level id, and the full job name into the
        // career view. Missing keys give empty strings.
        String jobShortName = roleData.optString("jobShortName", "");
        String jobName = roleData.optString("jobName", "");
        String bangpaiName = roleData.optString("clubName", "");
        TextView tvJob = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView tvBangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView tvTeam = (TextView) findViewById(R.id.tgt_myrole_iv_level);
        if (tvTeam != null) {
            tvTeam.setText(jobShortName);
        }
        if (tvJob != null) {
            tvJob.setText(jobName);
        }
        tvBangpai.setText(bangpaiName);
    }

    /**
     * Reads win rate, win count and position name from roleData into the stat views, then shows
     * the top spacer only on the first card and the bottom spacer only on the last.
     */
    @Override
    protected void updateGaps() {
        String total_winRate;
        String total_count;
        String posName;
        TextView tv_total_win;
        TextView tv_win_rate;
        TextView tv_role_rating;
        View mGaptop;
        View mGapBottom;
        total_winRate = roleData.optString("winRate");
        total_count = roleData.optString("winCount");
        posName = roleData.optString("posName", "");
        tv_total_win = (TextView) findViewById(R.id.tgt_myrole_total_win);
        tv_win_rate = (TextView) findViewById(R.id.tgt_myrole_tv_win_rate);
        tv_role_rating = (TextView) findViewById(R.id.tgt_myrole_tv_job);

        mGaptop = findViewById(R.id.gaptop);
        mGapBottom = findViewById(R.id.gapbottom);
        // Both spacers start hidden, so only position 0 and position total - 1 show one. A single
        // card, with total 1, shows both.
        mGaptop.setVisibility(View.GONE);
        mGapBottom.setVisibility(View.GONE);

        tv_total_win.setText("" + total_count);
        // The rate is shown as stored with a percent sign appended, so a winRate of "56" displays
        // as "56%".
        tv_win_rate.setText(total_winRate + "%");
        // An empty position name only clears the compound drawables and leaves the existing text.
        // A non-empty name replaces the text.
        if (TextUtils.isEmpty(posName)) {
            tv_role_rating.setCompoundDrawables(null, null, null, null);
        } else {
            tv_role_rating.setText(posName);
            Drawable star = getResources().getDrawable(R.drawable.star);
            star.setBounds(0, 0, star.getMinimumWidth(),star.getMinimumHeight());
        }
        if (position == 0) {
            mGaptop.setVisibility(VISIBLE);
        }
        if (position == total - 1) {
            mGapBottom.setVisibility(VISIBLE);
            // A positive gapHeight overrides the bottom spacer's height in pixels; otherwise the
            // layout height stays.
            if (gapHeight > 0) {
                mGapBottom.getLayoutParams().height = gapHeight;
            }
        }
    }

    @Override
    protected void fillTexts() {
        TextView roleName = (TextView) findViewById(R.id.dc_role_name);
        TextView server = (TextView) findViewById(R.id.role_server);
        TextView level = (TextView) findViewById(R.id.level);
        TextView job = (TextView) findViewById(R.id.job);
        TextView bangpaiName = (TextView) findViewById(R.id.club_name);
        TextView gameOnline = (TextView) findViewById(R.id.game_online);
        ImageView onlineimg = (ImageView) findViewById(R.id.online_img);

        String totalServer;

        roleName.setText(roleData.optString("roleName"));
        // Area and server are joined with a space and trimmed, so an empty area with server "S1"
        // shows just "S1".
        totalServer = roleData.optString("areaName") + " " + roleData.optString("serverName");
        totalServer = totalServer.trim();
        server.setText(totalServer);
        // A missing level defaults to -1, which shows an empty string. Level 12 shows "LV.12".
        int leveNumber = roleData.optInt("level", -1);
        level.setText(leveNumber >= 0 ? "LV." + leveNumber : "");
        job.setText(roleData.optString("jobName"));
        bangpaiName.setText(roleData.optString("clubName"));

        // gameOnline equal to 1 shows the "online" label with the zone_server_state_1 icon. Any
        // other value, including a missing key, shows "offline" with zone_server_state_2.
        if (roleData.optInt("gameOnline", 0) == 1) {
            gameOnline.setText("在线");
            onlineimg.setImageResource(R.drawable.zone_server_state_1);
        } else {
            gameOnline.setText("离线");
            onlineimg.setImageResource(R.drawable.zone_server_state_2);
        }
    }
}
