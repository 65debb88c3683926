/*
 * Role card view that picks a layout for its style and fills it. Most styles hand the binding to a
 * RoleCardBinder, and then the guild and job texts are filled where the layout has those views.
 * Style 2 only calls fillTexts and returns early. The fields style, rootView, roleData, roleList,
 * position, total and gameType come from BaseRoleCardView.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;

/**
 * The role card of a game that shows no stats of its own: the role, its guild (guildName) and
 * job (jobName), in the layout of the style.
 */
class PlainRoleCardView extends BaseRoleCardView {

    PlainRoleCardView(Context context, int style) {
        super(context, style);
    }

    @Override
    protected int getLayoutRes() {
        // Styles 3 and 4 share a layout; style 1 and any unknown style fall to the default layout.
        switch (style) {
            case 0:
                return R.layout.home_role_list_item;
            case 2:
                return R.layout.discover_role_card;
            case 3:
            case 4:
                return R.layout.specify_item_common_role;
            case 5:
                return R.layout.common_item_role;
            default:
                return R.layout.item_common_role;
        }
    }

    @Override
    protected void bindContent() {
        // A new binder is built on every bind, on the view's context.
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                break;
            case 2:
                // Returns instead of breaking, so the guild and job texts below are skipped for
                // style 2.
                fillTexts();
                return;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                // Only style 3 and the default case adjust the list gaps; the other styles leave
                // them as inflated.
                updateGaps();
                break;
            case 4:
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                break;
            default:
                binder.bindRoleCardState(rootView, roleData, position);
                updateGaps();
                break;
        }
        TextView guild = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        // Null checks are needed because not every style's layout has these views; a missing key
        // shows as empty text.
        if (guild != null) {
            guild.setText(roleData.optString("guildName"));
        }
        if (career != null) {
            career.setText(roleData.optString("jobName"));
        }
    }

    /** The top gap over the first card of a list, the bottom gap under the last. */
    @Override
    protected void updateGaps() {
        // Example: with total 3, position 0 shows the top gap, position 2 shows the bottom gap and
        // position 1 shows neither; with total 1 the single card shows both.
        View top = findViewById(R.id.gaptop);
        View bottom = findViewById(R.id.gapbottom);
        if (top != null) {
            top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }
        if (bottom != null) {
            bottom.setVisibility(position == total - 1 ? View.VISIBLE : View.GONE);
        }
    }
}
