/*
 * An abstract role card built on a FrameLayout rather than an Android Fragment. The constructor
 * inflates the layout the subclass names. bindData stores the role, user, game and extras, and
 * refresh then calls the subclass's onLoad, but only once a role and a user are set. The show,
 * hide, prepare, release, resume and title hooks do nothing here and are there for subclasses to
 * override. A static factory picks the concrete card for a game id.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.gamehelper.ui.personhomepage.PersonHomeListener;
import com.tencent.gamehelper.ui.personhomepage.RoleCardOwner;

public abstract class BaseRoleCardFragment extends FrameLayout implements RoleCardOwner {
	public int gameType;
	protected int mode;
	protected int cardStyle = 0;
	
	/**
	 * Both ids start at -1, so the load guard refuses to load until bindData supplies real values.
	 */
	protected long roleId = -1;
	protected long userId = -1;
	/**
	 * bindData replaces this map rather than merging into it.
	 */
	protected SparseArray extras = new SparseArray();
	protected boolean highlighted = false;
	protected boolean editable = false;
	protected boolean expanded = false;
	
	protected Activity activity;
	protected Context context;
	protected View rootView;

	protected RoleCardListener dataListener;
	protected PersonHomeListener homeCallback;
	protected LinearLayout container;
	
	public BaseRoleCardFragment(Activity activity, Context context, int cardStyle, int gameType) {
		super(context);
		
		this.cardStyle = cardStyle;
		this.gameType  = gameType;
		
		// getLayoutId runs during the base constructor, before any subclass field initializers, so
		// an override may only rely on cardStyle and gameType, which are assigned just above.
		int layout = getLayoutId();
		this.context = context;
		this.activity = activity;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(layout, null);
		addView(rootView);
		
		// roleId and userId still hold -1 here, so onLoad does not run from the constructor; the
		// first load comes from bindData followed by refresh.
		loadIfReady();
	}

	/**
	 * Only stores the values; nothing reloads until refresh is called.
	 */
	public void bindData(long roleId, long userId, int gameType, SparseArray extras) {
		this.roleId = roleId;
		this.userId = userId;
		this.gameType = gameType;
		this.extras = extras;
	}
	
	public void refresh() {
		reloadData();
	}
	
	public void setDataListener(RoleCardListener listener) {
		this.dataListener = listener;
	}
	
	public void setHomeCallback(PersonHomeListener cb) {
		this.homeCallback = cb;
	}
	
	public void onShow() {
		
	}
	
	public void onHide() {
		
	}
	
	public void onPrepare(Object data) {
		
	}
	
	public void onRelease() {
		
	}
	
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	protected void reloadData() {
		loadIfReady();
	}

	abstract protected int getLayoutId();
	abstract protected void onLoad();
	
	private void loadIfReady() {
		// A roleId of 0 is accepted, but userId must be positive. For example, roleId 0 with
		// userId 5 loads, while userId 0 skips the load.
		if (roleId >= 0 && userId > 0) {
			onLoad();
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * Games 10012 and 20001 get their own card classes and the listed ids share the common card.
	 * Any other id, for example 10005, returns null, so callers must check for null.
	 */
	public static BaseRoleCardFragment create(int gameId, int cardStyle, Context ctx, Activity activity) {
		BaseRoleCardFragment fragment = null;
		
		switch (gameId) {
			case 10012:
				fragment = new NiZhanRoleCardFragment(activity, ctx, cardStyle, gameId);
				break;
			case 20001:
				fragment = new SmobaRoleCardFragment(activity, ctx, cardStyle, gameId);
				break;
			case 10001:
			case 10002:
			case 10003:
			case 10006:
			case 10007:
			case 10008:
			case 10010:
			case 10013:
			case 10015:
			case 10016:
			case 10017:
			case 10018:
			case 10020:
			case 10021:
			case 10022:
			case 10023:
			case 10024:
			case 10025:
			case 10026:
			case 10027:
			case 10028:
			case 10029:
			case 10030:
			case 10031:
			case 10032:
				fragment = new CommonRoleCardFragment(activity, ctx, cardStyle, gameId);
		}
		
		return fragment;
	}

	public void setContainer(LinearLayout container) {
		this.container = container;
	}

	public void onResume() {

	}

	public void onTitleChanged(String title) {

	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
