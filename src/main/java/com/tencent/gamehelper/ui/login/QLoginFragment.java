/*
 * Runs password login and quick login on one screen for three modes kept in loginType. Mode 0 is
 * the main login; modes 1 and 2 show a title bar and return their result to the launching
 * activity. onViewCreated publishes the fragment as the static instance, reads the intent extras,
 * builds the views and creates the static loginHelper. The device-lock and code screens later put
 * their own listeners on that helper, and onResume takes it back. Password and quick-login
 * requests report through QLoginListener. Success ends in onLoginSuccess, which either saves the
 * account and queues a LoginSigScene check (mode 0) or writes result extras and finishes the
 * activity.
 */
package com.tencent.gamehelper.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.global.AppContext;
import com.tencent.gamehelper.global.ChatConstants;
import com.tencent.gamehelper.manager.AppInfoManager;
import com.tencent.gamehelper.netscene.LoginSigScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.statistics.LoginStatistics;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.utils.AccountUtils;
import com.tencent.sdk.config.LogUtil;
import com.tencent.gamehelper.utils.NotificationHelper;
import com.tencent.gamehelper.view.AccountPopupListener;
import com.tencent.gamehelper.view.AccountPopupWindow;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.MyLinearLayout;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class QLoginFragment extends BaseFragment {

	/**
	 * Set in onViewCreated and cleared in onDestroy, so other screens such as DevVerifyActivity
	 * reach this fragment only while it is alive.
	 */
	public static QLoginFragment instance = null;
	/**
	 * Replaced each time initLogin runs. Several screens call SetListener on it, and the last one
	 * to register receives the callbacks.
	 */
	public static WtloginHelper loginHelper;

	BaseActivity activity;
	AccountPopupWindow accountPopup;

	// 登录类型
	int loginType = 0;

	/**
	 * Read from "game_ID" only when "login_type" is present, defaulting to -1 if that extra is
	 * missing. Without "login_type" it stays 0.
	 */
	int gameId;

	private MyLinearLayout mainLayout;
	View accountFrame;
	EditText accountEdit;
	EditText pwdEdit;
	/**
	 * Filled lazily by getLoginIntent; result extras are collected on this one object.
	 */
	private Intent cachedIntent;
	private String presetAccount;
	private String loginTitle;

	// 快速登录标记
	final private int quickLoginRequestCode = 256;
	/**
	 * Matched in onActivityResult separately from quickLoginRequestCode (256), so the two codes
	 * must stay different.
	 */
	final int unbindRequestCode = 2;
	// 是否通过QQ快速登录
	boolean fastLogin = false;
	// 是否允许点击登录按钮（避免多次点击）
	boolean loginReady = true;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_qq_login, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// activity must be set before readLoginArgs, which reads the intent from it.
		activity = (BaseActivity) getActivity();
		instance = this;

		// Runs before initViews and initLogin, because both branch on loginType and presetAccount.
		readLoginArgs();

		initViews();
		initLogin();

		if (loginType == 0) {
			LoginStatistics.reportLoginPageOpen();
		}
	}

	private void readLoginArgs() {
		Intent intent = activity.getIntent();
		if (intent != null && intent.hasExtra("login_type")) {
			int loginType = intent.getIntExtra("login_type", 0);
			gameId = intent.getIntExtra("game_ID", -1);
			// Any other value keeps mode 0. For example, login_type 5 opens the main login,
			// although gameId has already been read.
			if (loginType == 0 || loginType == 1 || loginType == 2) {
				this.loginType = loginType;
			}
		}

		if (intent != null && intent.hasExtra("login_account")) {
			String account = intent.getStringExtra("login_account");
			if (!TextUtils.isEmpty(account)) {
				this.presetAccount = account;
			}
		}

		if (intent != null && intent.hasExtra("key_login_title")) {
			String title = intent.getStringExtra("key_login_title");
			if (!TextUtils.isEmpty(title)) {
				this.loginTitle = title;
			}
		}
	}

	private void initViews() {
		View fragView = getView();

		mainLayout = (MyLinearLayout) fragView.findViewById(R.id.tgt_id_logoin_main);
		accountFrame = fragView.findViewById(R.id.tgt_id_login_account_frame);

		View btnAccount = fragView.findViewById(R.id.tgt_id_login_more_account);
		View btnBack = fragView.findViewById(R.id.tgt_id_login_back);

		accountEdit = (EditText) fragView.findViewById(R.id.game_tools_et_login_account);

		// A preset account is locked: the field cannot take focus and the account-list button is
		// hidden. INVISIBLE keeps the button's space in the layout.
		if (!TextUtils.isEmpty(presetAccount)) {
			accountEdit.setText("" + presetAccount);
			accountEdit.setFocusable(false);
			btnAccount.setVisibility(View.INVISIBLE);
		}
		pwdEdit = (EditText) fragView.findViewById(R.id.game_tools_et_login_pwd);

		View loginLogo = fragView.findViewById(R.id.tgt_id_logo_view);
		View loginButton = fragView.findViewById(R.id.game_tools_btn_login);
		View fastLoginView = fragView.findViewById(R.id.tgt_id_login_fastlogin);

		View btnMainBack = fragView.findViewById(R.id.iv_qlogin_back);
		btnMainBack.setOnClickListener(clickListener);

		// The quick-login entry is removed when that package is not installed.
		if (!NotificationHelper.isAppInstalled("com.tencent.mobileqq")) {
			fastLoginView.setVisibility(View.GONE);
		}

		TextView loginTitle = (TextView) fragView.findViewById(R.id.tgt_id_login_title);
		View topBar = fragView.findViewById(R.id.tgt_id_login);

		btnBack.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		btnAccount.setOnClickListener(clickListener);
		fastLoginView.setOnClickListener(clickListener);

		// 解绑提示；
		TextView qqTips = (TextView) fragView.findViewById(R.id.tv_unbind_tips);
		String click_here_text = getString(R.string.click_here);
		String account_text = getString(R.string.qq);
		String unbind_tips = getString(R.string.sub_account_unbind_tips, account_text, click_here_text, account_text);
		SpannableString spString = new SpannableString(unbind_tips);

		QLoginUnbindTipsSpan mSpan = new QLoginUnbindTipsSpan(this);
		// The span range starts at the first match of click_here_text. The formatted tip must
		// contain that text, or indexOf gives -1 and the range is invalid.
		int start = unbind_tips.indexOf(click_here_text);
		spString.setSpan(mSpan, start, start + click_here_text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), start, start + click_here_text.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		qqTips.setText(spString);
		// LinkMovementMethod lets the span receive taps, and the transparent highlight shows no
		// colour while it is pressed.
		qqTips.setMovementMethod(LinkMovementMethod.getInstance());
		qqTips.setHighlightColor(getResources().getColor(R.color.transparent));

		// Modes 1 and 2 show a title bar with a back button. A title from the intent replaces the
		// default "添加帐号". Only mode 2 shows the unbind tips, and it always hides quick login, even
		// when the package is installed.
		if (loginType == 1 || loginType == 2) {
			loginLogo.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
			loginTitle.setVisibility(View.VISIBLE);
			loginTitle.setText("添加帐号");
			if (!TextUtils.isEmpty(this.loginTitle)) {
				loginTitle.setText(this.loginTitle);
			}
			SkinManager.getInstance().applySkin(topBar, "base_title_bar_drawable_bg");

			if (this.loginType == 2) {
				View unbindTipsLayout = fragView.findViewById(R.id.tv_unbind_tips);
				unbindTipsLayout.setVisibility(View.VISIBLE);

				fastLoginView.setVisibility(View.GONE);
			}
		} else {
			loginLogo.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.GONE);
			loginTitle.setVisibility(View.GONE);
			topBar.setBackgroundColor(Color.TRANSPARENT);
			// In mode 0 the close button is hidden whenever the app requires a login.
			if (AppContext.getInstance().isLoginRequired()) {
				btnMainBack.setVisibility(View.GONE);
			} else {
				btnMainBack.setVisibility(View.VISIBLE);
			}
		}

		mainLayout.setOnSizeChangeListener(new QLoginResizeListener(this, fragView));
	}

	private void initLogin() {
		util.LOG_LEVEL = 1;
		// Logcat output from the login library is on only in non-release builds.
		util.LOGCAT_OUT = !ChatConstants.isRelease;

		// Each call builds a new helper and replaces the static one that the other login screens
		// use.
		loginHelper = new WtloginHelper(activity.getApplicationContext());
		loginHelper.SetListener(loginListener);
		loginHelper.SetImgType(4);
		accountPopup = new AccountPopupWindow(activity);
		// 初始化账号列表弹窗；
		accountPopup.setAccountList(loginHelper.GetAllLoginInfo(), popupListener);

		// Mode 0 restores the account last saved under "account_name" by onLoginSuccess. It starts
		// an automatic login when a local A1 exists and no failure flag is set for that uin.
		if (loginType == 0) {
			String oldName = AppPrefs.getInstance().getString("account_name");
			if (!TextUtils.isEmpty(oldName)) {
				WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
				loginHelper.GetBasicUserInfo(oldName, simpleInfo);
				if (simpleInfo != null) {

					// A uin of 0 leaves both fields as they are.
					if (simpleInfo._uin > 0) {
						accountEdit.setText("" + simpleInfo._uin);
						// 本地已有A1时填入占位密码；
						if (loginHelper.IsUserHaveA1("" + simpleInfo._uin, 1600000018L)) {
							pwdEdit.setText("123456");
						} else {
							pwdEdit.setText("");
						}
					}

					// The flag key is "LOGIN_STATE_FAILURE_" plus the uin, e.g.
					// LOGIN_STATE_FAILURE_10001. onLoginSuccess resets it to false, which allows
					// this automatic login next time.
					if (loginHelper.IsUserHaveA1("" + simpleInfo._uin, 1600000018L)
							&& !AppPrefs.getInstance().getBoolean("LOGIN_STATE_FAILURE_" + simpleInfo._uin, false)) {
						showLoading("登录中……");
						requestLoginCheck();
					}
				}
			}
		} else if (!TextUtils.isEmpty(presetAccount)) {
			accountEdit.setText(presetAccount);
			if (loginHelper.IsUserHaveA1(presetAccount, 1600000018L)) {
				pwdEdit.setText("123456");
			} else {
				pwdEdit.setText("");
			}
		}
	}

	private void requestLoginCheck() {
		LoginSigScene scene = new LoginSigScene(true);
		scene.setCallback(sigCallback);
		NetSceneQueue.getInstance().enqueue(scene);
	}

	/**
	 * Same scene as requestLoginCheck, but with request type 1; both report to sigCallback.
	 */
	final void requestLoginRefresh() {
		LoginSigScene scene = new LoginSigScene(true);
		scene.setRequestType(1);
		scene.setCallback(sigCallback);
		NetSceneQueue.getInstance().enqueue(scene);
	}

	final void showUnbindDialog(String errorMsg) {
		CustomDialogFragment dialog = new CustomDialogFragment();
		dialog.setTitle("绑定提醒");
		dialog.setContent(errorMsg);
		// Confirming the dialog runs UnbindRefreshListener, which is given this fragment.
		dialog.setConfirmListener(new UnbindRefreshListener(this));

		dialog.show(getFragmentManager(), "unbind_dialog");
	}

	private NetSceneCallback sigCallback = new QLoginSceneCallback(this);

	@Override
	public void onResume() {
		super.onResume();
		// Takes the shared helper's callbacks back after a device-lock or code screen has held
		// them.
		loginHelper.SetListener(loginListener);
	}

	private View.OnClickListener clickListener = new QLoginClickListener(this);

	final void showUnbindConfirm() {
		// 显示解绑QQ提示对话框
		CustomDialogFragment dialog = new CustomDialogFragment();
		dialog.setTitle(getString(R.string.tips));
		dialog.setContent(getString(R.string.login_unbind_tips));
		dialog.setConfirmListener(new UnbindAccountListener(this, dialog));
		dialog.show(getFragmentManager(), "unbind_account");
	}

	final void doPasswordLogin() {
		WUserSigInfo sigInfo = AccountUtils.getUserSigInfo();
		String user = accountEdit.getText().toString();
		// Each mode reports its own start event; an unknown mode reports none.
		if (loginType == 1) {
			LoginStatistics.reportGameLoginStart(user, gameId);
		} else if (loginType == 0) {
			LoginStatistics.reportLoginStart(user);
		} else if (loginType == 2) {
			LoginStatistics.reportSubAccountLoginStart(user);
		}
		int ret = 0;
		// The password path sends pwdEdit's text. The other path asks for tickets without a
		// password, using what the helper holds locally.
		boolean needPassword = loginHelper.IsNeedLoginWithPasswd(accountEdit.getText().toString(), 1600000018L);
		if (needPassword)// 需要密码时用密码登录，否则用本地票据登录
			ret = loginHelper.GetStWithPasswd(accountEdit.getText().toString(), 1600000018L, 1L, 9965600,
				pwdEdit.getText().toString(), sigInfo);
		else
			ret = loginHelper.GetStWithoutPasswd(accountEdit.getText().toString(), 1600000018L, 1600000018L, 1L,
				9965600, sigInfo);

		// -1001 表示请求已发出，结果在回调中返回
		if (ret != util.E_PENDING)
		{
			// Any other code means no callback follows, so the loading indicator is cleared here
			// and a toast is shown.
			hideLoading();
			showToast("输入参数有误，请检查。");
		}
	}

	final void startQuickLogin() {
		// A null intent means quick login cannot start. In that case loginReady is reset so the
		// login button works again.
		Intent intent = loginHelper.PrepareQloginIntent(1600000018L, 1L, AppInfoManager.getInstance().getAppVersion());
		boolean avail = intent != null;
		LogUtil.debug("QLoginFragment", "是否支持快速登录？" + avail);
		if (!avail) {
			hideLoading();
			showToast("4.6以上版本手Q才能支持快速登录");
			loginReady = true;
		} else {
			LoginStatistics.reportFastLoginStart();

			try {
				// 发起activity给用户选择
				startActivityForResult(intent, quickLoginRequestCode);
			}
			catch (Exception e) {
				// If launching the chooser throws, the same reset happens but no toast is shown.
				hideLoading();
				loginReady = true;
				LogUtil.debug("QLoginFragment", "快速登录失败，请提示用户输入密码登录。");
			}
		}
	}

	private AccountPopupListener popupListener = new QLoginAccountPopupListener(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == quickLoginRequestCode) {
			try {
				// Loading and loginReady are reset first, whatever the result; a follow-up login
				// shows its own loading.
				hideLoading();
				loginReady = true;
				if (data == null) {
					LogUtil.debug("QLoginFragment", "用户异常返回");
				} else {
					WUserSigInfo sigInfo = loginHelper.ResolveQloginIntent(data);
					if (sigInfo == null) {
						LoginStatistics.reportFastLoginFail(data.toString());
						showToast("快速登录失败，请改用普通登录");
					} else {
						// The resolved sig info takes the _domains of the current account's sig
						// info before the ticket request is sent.
						sigInfo._domains = AccountUtils.getUserSigInfo()._domains;

						String user = sigInfo.uin;
						accountEdit.setText(user);
						pwdEdit.setText("123456");

						// fastLogin is set only in mode 0, so onLoginSuccess reports a fast-login
						// success only for the main login.
						switch (loginType) {
							case 1:
							case 2:
								break;
							default:
								fastLogin = true;
								break;
						}

						showLoading("登录中……");
						// Logs in with an empty password and the sig info resolved from QQ. The
						// outcome arrives through loginListener; any code but -1001 means no
						// callback follows, so the loading state is cleared here.
						if (loginHelper.GetStWithPasswd(user, 1600000018L, 1L, 9965600, "",
								sigInfo) != util.E_PENDING) {
							hideLoading();
							showToast("快速登录失败，请改用普通登录");
						}
					}
				}
			}
			catch (Exception e) {
				// Any exception in the quick-login branch is only logged; by then loading and
				// loginReady have already been reset.
				util.printException(e);
			}
		} else if (requestCode == unbindRequestCode) {
			hideLoading();
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String account = bundle.getString("ACCOUNT");
					ErrMsg errMsg = (ErrMsg) bundle.getParcelable("ERRMSG");
					WUserSigInfo info = (WUserSigInfo) bundle.getParcelable("USERSIG");
					// util.S_SUCCESS continues through onLoginSuccess with the returned account
					// and sig info. Any other code shows the ErrMsg text, and codes 41 and 116
					// also write a debug log.
					if (resultCode == util.S_SUCCESS) {
						onLoginSuccess(account, info);
					}
					else {
						if (resultCode != 41 && resultCode != 116) {
							showToast(errMsg.getMessage());
						} else {
							LogUtil.debug("QLoginFragment", "lhsig received");
							showToast(errMsg.getMessage());
						}
					}
				}
			}
		}
	}

	public void onLoginSuccess(String userAccount, WUserSigInfo sigInfo) {
		// Clearing the flag allows initLogin to try the automatic login for this account next
		// time.
		AppPrefs.getInstance().putBoolean("LOGIN_STATE_FAILURE_" + userAccount, false);// 标记登录成功，清理掉失败状态

		WloginSimpleInfo info = new WloginSimpleInfo();
		loginHelper.GetBasicUserInfo(userAccount, info);
		// new String on the avatar and nick byte arrays decodes them with the platform default
		// charset.
		LogUtil.debug("QLoginFragment", "userAccount:" + userAccount + " 头像：" + util.buf_to_string(info._face) + ", " + new String(info._img_url));
		if (loginType == 1) {
			LoginStatistics.reportGameLoginSuccess(userAccount, gameId);
		} else if (loginType == 0) {
			LoginStatistics.reportLoginSuccess(userAccount);
		} else if (loginType == 2) {
			LoginStatistics.reportSubAccountLoginSuccess(userAccount);
		}

		if (fastLogin) {
			LoginStatistics.reportFastLoginSuccess();
		}

		// Mode 0 stores account, avatar and nickname in prefs (initLogin reads "account_name"
		// back) and then runs the sig check. Other modes put the same values as extras on the
		// cached intent, with REQUEST_TYPE 1, and return them through finishWithResult.
		if (loginType == 0) {
			AppPrefs.getInstance().putString("account_name", userAccount);
			AppPrefs.getInstance().putString("avatar", new String(info._img_url));
			AppPrefs.getInstance().putString("nickname", new String(info._nick));

			requestLoginCheck();
		} else {
			getLoginIntent().putExtra("account_name", userAccount);
			getLoginIntent().putExtra("avatar", new String(info._img_url));
			getLoginIntent().putExtra("nickname", new String(info._nick));
			getLoginIntent().putExtra("REQUEST_TYPE", 1);
			finishWithResult();
		}
	}

	private WtloginListener loginListener = new QLoginListener(this);


	@Override
	public void onDestroy() {
		// Cleared first, so DevVerifyActivity stops forwarding results once this fragment is gone.
		instance = null;
		if (loginType == 0) {
			LoginStatistics.reportLoginPageClose();
		}
		super.onDestroy();
		loginListener = null;
		// The static helper is left without a listener until some screen registers one again in
		// onCreate or onResume.
		loginHelper.SetListener(null);
	}

	/**
	 * Returns the activity's intent, or a new one if there is none, and keeps it, so extras put in
	 * across several calls end up on the same object.
	 */
	final Intent getLoginIntent() {
		if (cachedIntent == null) {
			cachedIntent = activity.getIntent();
			if (cachedIntent == null) {
				cachedIntent = new Intent();
			}
		}
		return cachedIntent;
	}

	protected void finishWithResult() {
		hideLoading();
		Intent data = getLoginIntent();
		if (activity instanceof LoginActivity) {
			int reqType = ((LoginActivity) activity).getRequestType();
			// LoginActivity request types 3 and 4 add REQUEST_TYPE 1 to the result. The activity
			// always finishes with RESULT_OK and the cached intent.
			if (reqType == 3 || reqType == 4) {
				data.putExtra("REQUEST_TYPE", 1);
			}
		}
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
