/*
 * Renders one role card whose layout and binding depend on the style code passed to the
 * constructor. getLayoutRes picks the layout for the style, and bindContent fills it through a
 * RoleCardBinder, adding extra steps for some styles such as gap views and margins. For every
 * style except 2, bindContent ends by writing the role's careerName and armyName from roleData
 * into two text views. updateGaps shows the top gap only for the first position and the bottom gap
 * only for the last, using position, total and gapHeight from the base class.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;

public class ZZLeiTingRoleCardView extends BaseRoleCardView{
    public ZZLeiTingRoleCardView(Context context, int style) {
        super(context, style);
    }

    @Override
    protected int getLayoutRes() {
        // Styles 3 and 4 keep this default. Styles 0, 2 and 5 get their own layouts, and any other
        // value, including 1, gets item_zzlt_role.
        int contentLayout = R.layout.specify_item_zzlt_role;
        if(style == 0){
            contentLayout = R.layout.home_role_list_item;
        }else if(style == 2){
            contentLayout = R.layout.discover_role_card;
        }else if(style == 5){
            contentLayout = R.layout.common_item_role;
        }else if(style != 3 && style != 4){
            contentLayout = R.layout.item_zzlt_role;
        }
        return contentLayout;
    }

    @Override
    protected void bindContent() {
        RoleCardBinder binder = new RoleCardBinder(context);
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                ((TextView) findViewById(R.id.tgt_myrole_iv_level)).setBackgroundResource(R.drawable.pilot_light);
                break;
            case 1:
                binder.bindRoleCardState(rootView, roleData, position);
                updateGaps();
                break;
            case 3:
                binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
                updateGaps();
                break;
            case 4:
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                break;
            case 2:
                fillTexts();
                // Style 2 returns here, so its card never gets the career and army texts written
                // below.
                return ;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // Runs only with marginEnabled. Both circles get the normal shape, the two margin
                // views appear, main_layout gets 44dp top and 4dp right margins on its params
                // object, and the tag view gets a 69dp top margin.
                if (marginEnabled) {
                    View left = rootView.findViewById(R.id.left_circle);
                    View right = rootView.findViewById(R.id.right_circle);
                    left.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    right.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    rootView.findViewById(R.id.first_margin).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.second_margin).setVisibility(View.VISIBLE);
                    View layout = rootView.findViewById(R.id.main_layout);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
                            .getLayoutParams();
                    params.setMargins(0, com.tencent.gamehelper.utils.DisplayUtil.dp2px(context, 44), com.tencent.gamehelper.utils.DisplayUtil.dp2px(context, 4), 0);
                    View tag = rootView.findViewById(R.id.webviewtag);
                    RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams) tag
                            .getLayoutParams();
                    tagParams.setMargins(0, com.tencent.gamehelper.utils.DisplayUtil.dp2px(context, 69), 0, 0);
                    tag.setLayoutParams(tagParams);
                }
                break;
        }
        // optString with an empty default means a missing key sets empty text on the view.
        String career = roleData.optString("careerName", "");
        String bangpai = roleData.optString("armyName", "");
        TextView occupationTv = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        TextView bangpaiTv = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        if (occupationTv != null) {
            occupationTv.setText(career);
        }
        bangpaiTv.setText(bangpai);
    }

    @Override
    protected void updateGaps() {
        View gapTop = findViewById(R.id.gaptop);
        View gapBottom = findViewById(R.id.gapbottom);
        // Both gaps are hidden first so only the position checks below decide what shows. In a
        // one-item list (position 0, total 1) both gaps end up visible.
        gapTop.setVisibility(View.GONE);
        gapBottom.setVisibility(View.GONE);
        if(position == 0){
            gapTop.setVisibility(View.VISIBLE);
        }
        if(position == total -1){
            gapBottom.setVisibility(View.VISIBLE);

            // The bottom gap's height is overridden only for a positive gapHeight. Zero or less
            // keeps the height from the layout.
            if(gapHeight > 0) {
                gapBottom.getLayoutParams().height = gapHeight;
            }
        }
    }
}
