/*
 * An abstract card that shows one game role from a JSON string whose "data" object holds the role
 * fields. setData parses that object, stores the game, total and position, and rebinds. bindView
 * then sets the shared widgets (the main-role badge, the web tag and the icon click) and hands off
 * to the subclass's bindContent. The static create maps a game id to its card subclass. A click on
 * the role icon reaches the listener only when the role belongs to the current account.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.utils.NumberParser;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.nfsol.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRoleCardView extends FrameLayout implements View.OnClickListener {
	protected String placeholder = "???";
	protected int style = 1;
	/**
	 * -1 keeps the layout's own bottom gap height; a subclass applies the value only when it is
	 * positive.
	 */
	protected int gapHeight = -1;
	private RoleIconClickListener iconClickListener = null;
	protected RoleDataCallback dataCallback = null;
	/**
	 * setData with a role list clears and refills this same list object instead of replacing the
	 * reference.
	 */
	protected List roleList = new ArrayList();
	protected boolean marginEnabled = false;
	
	protected JSONObject roleData;
	protected int gameType;
	protected int total;
	protected int position;
	
	protected Context context;
	protected View rootView;

	protected String roleId;
	private String rawJson;

	protected long userId;

	private RoleModel roleModel;

	protected boolean selectable = false;

	public BaseRoleCardView(Context ctx, int cardStyle) {
		super(ctx);
		
		// style is set before getLayoutRes runs so that subclasses can choose their layout by
		// style during construction.
		this.style = cardStyle;
		
		int layout = getLayoutRes();
		this.context = ctx;
		
		LayoutInflater inflater = LayoutInflater.from(ctx);
		rootView = inflater.inflate(layout, null);
		addView(rootView);
		
		// roleData is still null at this point, so this call does nothing; the card fills in only
		// after setData.
		bindView();
	}

	protected void bindView() {
		if (roleData != null) {
			View webtag = findViewById(R.id.webviewtag);
			
			String roleUrl = roleData.optString("roleUrl");
			String roleCardUrl = roleData.optString("roleCardUrl");
			roleId = roleData.optString("roleId");
			String sUserId = roleData.optString("userId");
			// NumberParser turns the role and user id strings into longs for the local role
			// lookup.
			Role role = RoleManager.getInstance().getRoleByRoleId(NumberParser.parseLong(roleId));
			userId = NumberParser.parseLong(sUserId);
			boolean isMainRole = roleData.optBoolean("isMainRole");

			try {
				// 角色信息
				findViewById(R.id.tgt_myrole_card_view);
                View mainRole = findViewById(R.id.tgt_myrole_tv_main_role);
				if (iconClickListener != null && roleData != null) {
					boolean isRoleCardClickListener = RoleIconClickListener.class.isInstance(iconClickListener);
					if (isRoleCardClickListener) {
						// The icon listener is attached only if setIconClickListener was called
						// before this bind; setting it later takes effect only at the next rebind.
						findViewById(R.id.tgt_myrole_iv_role_icon).setOnClickListener(this);
					}
				}

				// A locally stored role record decides the main-role badge. The JSON isMainRole
				// flag is used only when no local record exists.
				if (role != null) {
                    if (role.f_isMainRole) {
                        mainRole.setVisibility(View.VISIBLE);
                    } else {
                        mainRole.setVisibility(View.GONE);
                    }
				} else {
                    if (isMainRole) {
                        mainRole.setVisibility(View.VISIBLE);
                    } else {
                        mainRole.setVisibility(View.GONE);
                    }
				}

				// The web tag shows only when roleId is non-empty and at least one of roleUrl or
				// roleCardUrl is non-empty. For example, roleId "12" with an empty roleUrl and a
				// non-empty roleCardUrl shows it.
				if (TextUtils.isEmpty(roleId) || (TextUtils.isEmpty(roleUrl) && TextUtils.isEmpty(roleCardUrl))) {
					if (webtag != null) {
						webtag.setVisibility(View.GONE);
					}
				} else {
					if (webtag != null) {
						webtag.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				// A failure while setting the shared widgets is only logged, and bindContent below
				// still runs.
				e.printStackTrace();
			}
			
			bindContent();
		}
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public String getRoleId() {
		return roleId;
	}
	
	protected abstract int getLayoutRes();
	protected abstract void bindContent();
	protected abstract void updateGaps();
	
	protected void rebind() {
		bindView();
	}

	public void setMarginEnabled(boolean marginEnabled) {
		this.marginEnabled = marginEnabled;
	}

	public void setIconClickListener(RoleIconClickListener iconClickListener) {
		this.iconClickListener = iconClickListener;
	}

	public void setDataCallback(RoleDataCallback cb) {
		this.dataCallback = cb;
	}
	
	/**
	 * Replaces roleList with roles and rebinds. The other overload leaves roleList unchanged.
	 */
	public void setData(String rawContent, int game, int total, int position, List roles) {
		this.rawJson = rawContent;
		
		try {
			// Both invalid JSON and a missing "data" key leave roleData as an empty object, so
			// binding still runs and the optX reads fall back to their defaults.
			roleData = new JSONObject(rawContent).getJSONObject("data");
		} catch (JSONException e) {
			roleData = new JSONObject();
			e.printStackTrace();
		} catch (Exception e) {
			roleData = new JSONObject();
			e.printStackTrace();
		}
		
		this.gameType = game;
		this.total = total;
		this.position = position;
		this.roleList.clear();
		// roles must not be null, because ArrayList.addAll throws on a null collection.
		this.roleList.addAll(roles);
		
		rebind();
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setData(String rawContent, int game, int total, int position) {
		this.rawJson = rawContent;
		
		try {
			roleData = new JSONObject(rawContent).getJSONObject("data");
		} catch (JSONException e) {
			roleData = new JSONObject();
			e.printStackTrace();
		} catch (Exception e) {
			roleData = new JSONObject();
			e.printStackTrace();
		}
		
		this.gameType = game;
		this.total = total;
		this.position = position;
		
		rebind();
	}

	/**
	 * Unknown game ids return null.
	 */
	public static BaseRoleCardView create(int gameId, int style, Context ctx) {
		BaseRoleCardView view = null;

		switch (gameId) {
			case 10001:
				view = new BnsRoleCardView(ctx, style);
				break;

			case 10002:
				view = new TiandaoRoleCardView(ctx, style);
				break;

			case 10003:
				view = new NbaRoleCardView(ctx, style);
				break;

			case 10006:
				view = new YinSuRoleCardView(ctx, style);
				break;

			case 10007:
				view = new DaoFengRoleCardView(ctx,style);
				break;

			case 10008:
				view = new ShangguRoleCardView(ctx,style);
				break;

			case 10010:
				view = new CodRoleCardView(ctx,style);
				break;

			case 10012:
				view = new NizhanRoleCardView(ctx, style);
				break;

			case 10013:
				view = new QQFeiCheRoleCardView(ctx, style);
				break;

			case 10016:
				view = new QiangShenJiRoleCardView(ctx, style);
				break;

			case 10015:
				view = new HuoyingRoleCardView(ctx, style);
				break;

			case 10017:
				view = new YulongRoleCardView(ctx, style);
				break;

			case 10018:
				view = new XuanYuanRoleCardView(ctx, style);
				break;

			case 10020:
				view = new QQXuanWuRoleCardView(ctx, style);
				break;

			case 10021:
				view = new XuanWuRoleCardView(ctx, style);
				break;

			case 10022:
				view = new DouZhanShenRoleCardView(ctx, style);
				break;

			case 10023:
				view = new JifengRoleCardView(ctx, style);
				break;

			case 10024:
				view = new DaShiRoleCardView(ctx, style);
				break;

			case 10025:
				view = new XunXianRoleCardView(ctx, style);
				break;

			case 10026:
				view = new WangPaiRoleCardView(ctx, style);
				break;

			case 10027:
				view = new ZZLeiTingRoleCardView(ctx, style);
				break;

			case 10028:
				view = new SZHaoJieRoleCardView(ctx, style);
				break;

			case 10029:
				view = new YZDaMaoXianRoleCardView(ctx, style);
				break;
			case 10030:
				view = new XinLiuXingRoleCardView(ctx, style);
				break;
			case 10031:
				view = new FIFARoleCardView(ctx, style);
				break;
			case 10032:
				view = new JiPinFeiCheRoleCardView(ctx, style);
				break;

			case 20001:
			    view = new WangZheRongYaoRoleCardView(ctx, style);
			    break;
		}

		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tgt_myrole_iv_role_icon:
				// The owner id from the JSON is compared as a string with the current account's
				// userId, so only the account's own role forwards the click.
				String owner = roleData.optString("userId");
				if (TextUtils.equals(AccountMgr.getInstance().getPlatformAccountInfo().userId, owner)) {
					iconClickListener.onIconClick(roleData);
				}
				break;
		}
	}
	
	/**
	 * Uses style 1 by default.
	 */
	public static BaseRoleCardView create(int gameId, Context ctx) {
		return create(gameId, 1, ctx);
	}
	
	public String getRawJson() {
		return rawJson;
	}

	/**
	 * Fills the text fields of layouts that contain every id looked up here. The views are not
	 * null-checked, so a layout missing one of them throws.
	 */
	protected void fillTexts() {
		TextView name = (TextView) findViewById(R.id.dc_role_name);
		TextView server = (TextView) findViewById(R.id.role_server);
		TextView level = (TextView) findViewById(R.id.level);
		TextView job = (TextView) findViewById(R.id.job);
		TextView club = (TextView) findViewById(R.id.club_name);
		TextView state = (TextView) findViewById(R.id.game_online);
		ImageView stateImg = (ImageView) findViewById(R.id.online_img);
		
		TextView nobilityLv = (TextView) findViewById(R.id.nobility);
		
		String roleName = roleData.optString("roleName");
		String srvName = roleData.optString("areaName");
		srvName = srvName.trim();
		// A missing level reads as -1 and shows an empty label; a level of 30 shows "LV.30".
		int lv = roleData.optInt("level", -1);
		String jobStr = roleData.optString("jobName");
		String clubStr = roleData.optString("clubName");
		int onLine = roleData.optInt("gameOnline", 0);
		
		name.setText(roleName);
		server.setText(srvName);
		level.setText(lv >= 0 ? "LV." + lv : "");
		job.setText(jobStr);
		club.setText(clubStr);
		
		// Only gameOnline equal to 1 counts as online, and a missing or any other value shows
		// offline.
		if (onLine == 1) {
			state.setText("在线");
			stateImg.setImageResource(R.drawable.zone_server_state_1);
		} else {
			state.setText("离线");
			stateImg.setImageResource(R.drawable.zone_server_state_2);
		}

		int nobilityLevel = roleData.optInt("nobilityLevel");
		// A missing nobilityLevel reads as 0 and hides the label.
		if (nobilityLevel > 0) {
			nobilityLv.setVisibility(View.VISIBLE);
			nobilityLv.setText(nobilityLevel + "");
		} else {
			nobilityLv.setVisibility(View.GONE);
		}
	}

	public RoleModel getRoleModel() {
		return roleModel;
	}

	/**
	 * Only stored; binding does not read it.
	 */
	public void setRoleModel(RoleModel roleModel) {
		this.roleModel = roleModel;
	}
}
