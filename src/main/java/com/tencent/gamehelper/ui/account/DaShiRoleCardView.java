/*
 * Renders one DaShi role card whose layout and binding depend on the style number kept by the base
 * class. getLayoutRes maps the style to a layout, and bindContent fills it through a
 * RoleCardBinder. It then shows the registration year and month and the ext text. updateGaps
 * toggles the top and bottom spacers by the card's position. Style 2 returns right after fillTexts
 * and skips that shared step.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;
import com.tencent.gamehelper.utils.DateParser;
import com.tencent.gamehelper.utils.DisplayUtil;

public class DaShiRoleCardView extends BaseRoleCardView {

    public DaShiRoleCardView(Context context, int style) {
        super(context, style);
    }

    @Override
    protected int getLayoutRes() {
        // Style 1 and any unlisted style fall through to item_ds_role; styles 3 and 4 share the
        // specify layout.
        int layout = R.layout.specify_item_ds_role;
        switch (style) {
        case 0:
            layout = R.layout.home_role_list_item_two;
            break;
        case 2:
            layout = R.layout.discover_role_card;
            break;
        case 3:
        case 4:
            layout = R.layout.specify_item_ds_role;
            break;
        case 5:
            layout = R.layout.common_item_role;
            break;
        default:
            layout = R.layout.item_ds_role;
        }
        return layout;
    }

    @Override
    protected void bindContent() {
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
        case 0:
            binder.bindBasicInfo(rootView, roleData);
            break;
        case 1:
            // Gaps are updated after the binder has filled the card, for both style 1 and style 3.
            binder.bindRoleCardState(rootView, roleData, position);
            updateGaps();
            break;
        case 2:
            fillTexts();
            return;
        case 3:
            binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
            updateGaps();
            break;
        case 4:

            // Style 4 binds only the empty header, without gap updates.
            binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
            break;
        case 5:
            binder.bindRoleCard(rootView, roleData, gameType);
            // marginEnabled switches to the spaced variant, with normal-shape circles, visible
            // margin spacers, and a 44 dp main-layout offset and 69 dp webviewtag offset.
            if (marginEnabled) {
                View leftCircle = rootView.findViewById(R.id.left_circle);
                View rightCircle = rootView.findViewById(R.id.right_circle);
                leftCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                rightCircle.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                rootView.findViewById(R.id.first_margin).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.second_margin).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.main_layout).getLayoutParams();
                layoutParams.setMargins(0, DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 4), 0);

                View webviewtag = rootView.findViewById(R.id.webviewtag);
                RelativeLayout.LayoutParams webLayoutParam = (RelativeLayout.LayoutParams) webviewtag.getLayoutParams();
                webLayoutParam.setMargins(0, DisplayUtil.dp2px(context, 69), 0, 0);
                webviewtag.setLayoutParams(webLayoutParam);
            }
            break;
        }
        // A missing registerTime becomes an empty string, and a missing ext gives empty text in
        // the team view.
        String registerTime = roleData.optString("registerTime", "");
        String ext = roleData.optString("ext");
        TextView tv_reg_time = (TextView) findViewById(R.id.tgt_myrole_tv_reg_time_2);
        TextView tv_bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        // registerTime is split on "-". The text is shown only when both year and month are
        // non-zero and the view exists. For example, "2016-05-20" gives shortYear 16 and month 5.
        int regDateArray[] = DateParser.splitDate(registerTime, "-");
        if ((regDateArray[0] != 0 && regDateArray[1] != 0 && tv_reg_time != null)) {
            String year = "" + regDateArray[0];
            // substring(2, 4) needs a year of at least four digits; a shorter non-zero year throws
            // StringIndexOutOfBoundsException.
            int shortYear = Integer.parseInt(year.substring(2, 4));
            tv_reg_time.setVisibility(View.VISIBLE);
            // The home_role_card_reg_time format receives the short year first, then the month.
            tv_reg_time.setText(getResources().getString(R.string.home_role_card_reg_time, shortYear, regDateArray[1]));
        }
        // The team view is used without a null check, so every layout reaching this point must
        // contain it.
        tv_bangpai.setText(ext);
    }

    @Override
    protected void updateGaps() {
        View topGap = findViewById(R.id.gaptop);
        View bottomGap = findViewById(R.id.gapbottom);
        // Both spacers are hidden first. Position 0 then shows the top gap and position total - 1
        // shows the bottom gap, so a single card shows both.
        topGap.setVisibility(View.GONE);
        bottomGap.setVisibility(View.GONE);
        if (position == 0) {
            topGap.setVisibility(View.VISIBLE);
        }
        if (position == total - 1) {
            bottomGap.setVisibility(View.VISIBLE);
            // The bottom gap takes gapHeight only when it is positive; otherwise it keeps its
            // layout height.
            if (gapHeight > 0) {
                bottomGap.getLayoutParams().height = gapHeight;
            }
        }
    }

}
