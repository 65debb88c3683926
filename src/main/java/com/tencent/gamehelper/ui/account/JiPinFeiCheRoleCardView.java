/*
 * Builds the role card view for one game in one of several styles, choosing a layout by style and
 * filling it from roleData. Unlike the sibling card views, bindContent has no shared field code
 * after its switch, so each style's case does all its own filling through a RoleCardBinder.
 * updateGaps writes the money and car counts and sets the list-row spacers, and bindContent calls
 * it for styles 1 and 3.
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

public class JiPinFeiCheRoleCardView extends BaseRoleCardView {

    public JiPinFeiCheRoleCardView(Context context, int style) {
        super(context, style);
    }

    /**
     * Style 0 gives the home list row, 2 the discover card, 3 and 4 the game-specific default, 5
     * the common card, and 1 or any other value the item layout.
     */
    @Override
    protected int getLayoutRes() {
        int layoutRes = R.layout.specify_item_jipinfeiche_role;
        if (this.style == 0) {
            layoutRes = R.layout.home_role_list_item;
        } else if (style == 2) {
            layoutRes = R.layout.discover_role_card;
        } else if (this.style != 3 && this.style != 4) {
            // styles 3 and 4 keep the game-specific layout
            layoutRes = this.style == 5 ? R.layout.common_item_role : R.layout.item_jipinfeiche_role;
        }
        return layoutRes;
    }

    @Override
    protected void bindContent() {
        // Nothing follows the switch, so the break in case 2 ends the method just as a return
        // would. A style with no case leaves the layout unbound.
        RoleCardBinder binder = new RoleCardBinder(context);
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
                fillTexts();
                break;

            case 0:
                binder.bindBasicInfo(this.rootView, this.roleData);
                // The home row replaces the level view's background with yinsu_level after the
                // binder fills the basic info.
                TextView level = (TextView) findViewById(R.id.tgt_myrole_iv_level);
                level.setBackgroundResource(R.drawable.yinsu_level);
                break;

            case 4:
                TextView sp;
                TextView car;

                // The empty header shows "0" for both counts instead of reading roleData.
                binder.bindEmptyRoleHeader(this.rootView, roleList, dataCallback, position);
                sp = (TextView) findViewById(R.id.tgt_myrole_tv_sp);
                car = (TextView) findViewById(R.id.tgt_myrole_tv_car);
                sp.setText("0");
                car.setText("0");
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
    }

    /**
     * money goes into the sp view and carNum into the car view, written as they come from
     * roleData.
     */
    @Override
    protected void updateGaps() {
        String money = this.roleData.optString("money");
        String carNum = this.roleData.optString("carNum");
        TextView allMoney = (TextView) findViewById(R.id.tgt_myrole_tv_sp);
        TextView allCar = (TextView) findViewById(R.id.tgt_myrole_tv_car);
        allMoney.setText(money);
        allCar.setText(carNum);

        // Both spacers are hidden first so only the current position decides them. The top one
        // shows for position 0 and the bottom one for position total - 1, so position 1 of total 2
        // shows only the bottom one.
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
