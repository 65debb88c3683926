/*
 * Role card view for one game whose layout and binding depend on style. bindContent lets
 * RoleCardBinder fill the style-specific parts, then sets the family name, career name and level
 * icon. updateGaps fills four currency totals and shows the top and bottom gaps according to the
 * row's position in the list.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;

public class TiandaoRoleCardView extends BaseRoleCardView{

    /**
     * Styles 3 and 4 keep specify_item_tiandao_role, and styles 0, 2 and 5 get their own layouts.
     * Every other style, including 1, uses item_tiandao_role.
     */
    @Override
    protected int getLayoutRes() {
        int layout = R.layout.specify_item_tiandao_role;
        if (style == 0) {
            layout = R.layout.home_role_list_item;
        } else if (style == 2) {
            layout = R.layout.discover_role_card;
        } else if(style != 3 && style != 4){
            layout = style == 5 ? R.layout.common_item_role : R.layout.item_tiandao_role;
        }
        return layout;
    }

    @Override
    protected void bindContent() {
        RoleCardBinder binder = new RoleCardBinder(context);
        // Style 2 returns right after fillTexts, so the shared family, career and level code below
        // never runs for it.
        switch (style) {
            case 0:
                binder.bindBasicInfo(rootView, roleData);
                break;
            case 1:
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
                // With no role bound, the four totals are set to 0 instead of being read from
                // roleData.
                binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
                TextView jiFenView = (TextView)findViewById(R.id.tgt_myrole_total_jiFen);
                TextView dianjuanView= (TextView)findViewById(R.id.tgt_myrole_total_dianjuan);
                TextView suiyinView = (TextView)findViewById(R.id.tgt_myrole_total_suiyin);
                TextView yinliangView= (TextView)findViewById(R.id.tgt_myrole_total_yinliang);
                jiFenView.setText("0");
                suiyinView.setText("0");
                yinliangView.setText("0");
                dianjuanView.setText("0");
                break;
            case 5:
                binder.bindRoleCard(rootView, roleData, gameType);
                // marginEnabled switches both circles to the normal background and shows both
                // margin views. It also sets main_layout's margins to 44dp top and 4dp right, and
                // the web view tag's top margin to 69dp.
                if(marginEnabled) {
                    View leftView = rootView.findViewById(R.id.left_circle);
                    View rightView = rootView.findViewById(R.id.right_circle);
                    leftView.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    rightView.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
                    rootView.findViewById(R.id.first_margin).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.second_margin).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rootView.findViewById(R.id.main_layout).getLayoutParams();
                    params.setMargins(0, DisplayUtil.dp2px(context, 44),
                            DisplayUtil.dp2px(context, 4), 0);
                    View webview = rootView.findViewById(R.id.webviewtag);
                    RelativeLayout.LayoutParams wParams = (RelativeLayout.LayoutParams)webview.getLayoutParams();
                    wParams.setMargins(0,DisplayUtil.dp2px(context, 69),0,0);
                    webview.setLayoutParams(wParams);
                }
                break;
        }

        // Missing fields fall back to empty names and level 0.
        String familyName = roleData.optString("familyName", "");
        String careerName = roleData.optString("careerName", "");
        int level = roleData.optInt("career",0);
        TextView tv_bangpai = (TextView) findViewById(R.id.tgt_myrole_tv_bangpai);
        TextView iv_level = (TextView) findViewById(R.id.tgt_myrole_iv_level);
        TextView tv_career = (TextView) findViewById(R.id.tgt_myrole_tv_career);
        if(tv_career!=null) {
            tv_career.setText(careerName);
        }
        // Unlike the career and level views, tv_bangpai is not null-checked, so every layout that
        // reaches this line must contain it.
        tv_bangpai.setText(familyName);
        if(iv_level!=null) {
            // The icon key is "tiandao" followed by the career number, so career 3 looks up
            // "tiandao3". A key missing from iconMap falls back to tiandao0.
            if (IconResources.iconMap.get("tiandao" + level)!=null){
                iv_level.setBackgroundResource(
                        IconResources.iconMap.get("tiandao" + level));
            }else {
                iv_level.setBackgroundResource(R.drawable.tiandao0);
            }
        }
    }

    /**
     * Fills four totals from roleData, where missing fields read as empty strings. It then shows
     * the top gap only on the first row and the bottom gap only on the last, applying gapHeight
     * when it is not negative. For example, with total 5 and position 4 only the bottom gap shows,
     * and with total 1 both gaps show.
     */
    @Override
    protected void updateGaps() {
        String yinLiang = roleData.optString("yinLiang");
        String suiYin = roleData.optString("suiYin");
        String dianQuan = roleData.optString("dianQuan");
        String jiFen = roleData.optString("jiFen");
        TextView jiFenView = (TextView)findViewById(R.id.tgt_myrole_total_jiFen);
        TextView dianjuanView= (TextView)findViewById(R.id.tgt_myrole_total_dianjuan);
        TextView suiyinView = (TextView)findViewById(R.id.tgt_myrole_total_suiyin);
        TextView yinliangView= (TextView)findViewById(R.id.tgt_myrole_total_yinliang);
        View gapTop = findViewById(R.id.gaptop);
        View gapBottom = findViewById(R.id.gapbottom);
        gapTop.setVisibility(View.GONE);
        gapBottom.setVisibility(View.GONE);
        jiFenView.setText(""+jiFen);
        suiyinView.setText(""+suiYin);
        yinliangView.setText(""+yinLiang);
        dianjuanView.setText(""+dianQuan);
        if(position==0){
            gapTop.setVisibility(View.VISIBLE);
        }
        if(position==total-1){
            gapBottom.setVisibility(View.VISIBLE);
            if(gapHeight>=0){
                gapBottom.getLayoutParams().height = gapHeight;
            }
        }
    }

    public TiandaoRoleCardView(Context context, int style) {
        super(context, style);
    }
}
