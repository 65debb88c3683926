/*
 * A card for game 10001, the id create maps to it, that picks one of several layouts by style and
 * lets RoleCardBinder fill in most fields. After the style-specific binding it sets the guild
 * name, the job name and a job icon looked up in IconResources.iconMap. updateGaps shows spacer
 * views at the top of the first card and the bottom of the last, using the position and total
 * passed to setData.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.rolecard.RoleCardBinder;

public class BnsRoleCardView extends BaseRoleCardView {

	public BnsRoleCardView(Context ctx, int cardStyle) {
		super(ctx, cardStyle);
	}

	@Override
	protected int getLayoutRes() {
		// Styles 3 and 4 keep this layout, 0, 2 and 5 each get their own, and every other value,
		// including 1 and for example 7, gets item_bns_role.
		int res = R.layout.specify_item_bns_role;
		
		if (style == 0) {
			res = R.layout.home_role_list_item;
		} else if (style == 2) {
			res = R.layout.discover_role_card;
		} else if (style == 3 || style == 4) {
			// 3 and 4 keep the default layout
		} else if (style == 5) {
			res = R.layout.common_item_role;
		} else {
			res = R.layout.item_bns_role;
		}
		
		return res;
	}

	@Override
	protected void bindContent() {
		RoleCardBinder binder = new RoleCardBinder(context);
		
		switch(style) {
			case 0:
				binder.bindBasicInfo(rootView, roleData);
				break;
			case 1:
				binder.bindRoleCardState(rootView, roleData, position);
				
				updateGaps();
				break;
			case 2:
				fillTexts();
				// Style 2 returns here, so the discover card skips the job, guild and icon fields
				// set below.
				return;
			case 3:
				binder.bindRoleHeader(roleList, dataCallback, rootView, roleData, position);
				updateGaps();
				break;
			case 4:
				binder.bindEmptyRoleHeader(rootView, roleList, dataCallback, position);
				break;
			case 5:
				binder.bindRoleCard(rootView, roleData, gameType);
				// With margins enabled, the circles get the normal background, both margin views
				// are shown, the main layout gets a 44dp top and 4dp right margin, and the web tag
				// moves to a 69dp top margin.
				if (marginEnabled) {
					View left = rootView.findViewById(R.id.left_circle);
					View right = rootView.findViewById(R.id.right_circle);
					left.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
					right.setBackgroundResource(R.drawable.role_attr_circle_normal_shape);
					rootView.findViewById(R.id.first_margin).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.second_margin).setVisibility(View.VISIBLE);
					final View mainView = rootView.findViewById(R.id.main_layout);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
					params.setMargins(0, DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 4), 0);
					final View webTag = rootView.findViewById(R.id.webviewtag);
					RelativeLayout.LayoutParams webTagParams = (RelativeLayout.LayoutParams) webTag.getLayoutParams();
					webTagParams.setMargins(0, DisplayUtil.dp2px(context, 69) , 0, 0);
					webTag.setLayoutParams(webTagParams);
				}
				break;

		}
		// Any style that does not return early, including unlisted ones that skip the binder,
		// reaches this tail.
		int job = roleData.optInt("job",0);
		String jobname = roleData.optString("jobName","");
		String sectName = roleData.optString("guildName","");//帮派名
		TextView levelText = (TextView)findViewById(R.id.tgt_myrole_iv_level);
		TextView careerText = (TextView)findViewById(R.id.tgt_myrole_tv_career);
		TextView sectNameText = (TextView)findViewById(R.id.tgt_myrole_tv_bangpai);
		// Every layout that reaches this line needs a tgt_myrole_tv_bangpai view, since unlike the
		// level and career views it is not checked for null.
		sectNameText.setText(sectName);
		
	if (careerText!=null)	{
	careerText.setText(jobname);
	}
	if (levelText!=null)	{
		// The icon key is "bns" plus the job number, for example job 3 gives "bns3". A missing job
		// or a key not in the map falls back to bns1.
		if(IconResources.iconMap.get("bns"+job)!=null)
		{
			levelText.setBackgroundResource(IconResources.iconMap.get("bns"+job));
		}
		else
		{
			levelText.setBackgroundResource(R.drawable.bns1);
		}
	}
	}


	@Override
	protected void updateGaps() {
		View gaptop = findViewById(R.id.gaptop);
		View gapbottom = findViewById(R.id.gapbottom);
		
		// Both gaps are hidden first so that a recycled card does not keep gaps from an earlier
		// position.
		gaptop.setVisibility(View.GONE);
		gapbottom.setVisibility(View.GONE);
		
		if (position == 0) {
			gaptop.setVisibility(View.VISIBLE);
		}
		
		// With one card (total 1, position 0), both gaps show. A positive gapHeight changes only
		// the bottom gap's layout params.
		if (position == total-1) {
			gapbottom.setVisibility(View.VISIBLE);
			if (gapHeight > 0) {
				ViewGroup.LayoutParams lp = gapbottom.getLayoutParams();
				lp.height = gapHeight;
			}
		}
	}
}
