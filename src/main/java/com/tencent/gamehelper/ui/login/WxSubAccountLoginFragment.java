/*
 * Offers one action for a sub-account: starting the external login through
 * LoginStateUtils.startWeChatLogin with a WxSubAccountLoginListener callback. A click shows
 * loading and sets waitingResult. When the fragment next resumes with that flag set, it clears the
 * loading, resets the flag and hides the keyboard, so returning to this screen takes down the
 * indicator. The unbind tip carries a clickable WxUnbindTipsSpan, and showUnbindDialog builds the
 * confirmation that WxUnbindConfirmListener handles.
 */
package com.tencent.gamehelper.ui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.LoginStateUtils;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;

/**
 * 微信登录
 *
 */
public class WxSubAccountLoginFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Null when the host activity is not a LoginActivity, so any use needs a null check.
	 */
	LoginActivity loginActivity;

	boolean waitingResult;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_wx_subaccount_login, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		FragmentActivity activity = getActivity();
		if (activity instanceof LoginActivity)
			loginActivity = (LoginActivity)activity;

		initViews();
		initData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// waitingResult is true only between startWxLogin and the next onResume.
		if (waitingResult)
		{
			hideLoading();
			waitingResult = false;
			KeyboardUtil.hideKeyboard(getView());
		}
	}

	private void initViews()
	{
		View root = getView();
		// Without a root view, neither the button nor the tip is wired.
		if (root == null)
			return;

		root.findViewById(R.id.btn_wx_login).setOnClickListener(this);

		// 解绑提示；
		TextView unbindTips = (TextView) root.findViewById(R.id.tv_unbind_tips);
		String click_here_text = getString(R.string.click_here);
		String account_text = getString(R.string.wx);
		String unbind_tips = getString(R.string.sub_account_unbind_tips, account_text, click_here_text, account_text);
		SpannableString spString = new SpannableString(unbind_tips);

		WxUnbindTipsSpan mSpan = new WxUnbindTipsSpan(this);
		// The span starts at the first match of click_here_text, and the formatted tip must
		// contain it for the range to be valid.
		int start = unbind_tips.indexOf(click_here_text);
		spString.setSpan(mSpan, start, start + click_here_text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), start, start + click_here_text.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		unbindTips.setText(spString);
		unbindTips.setMovementMethod(LinkMovementMethod.getInstance());
		unbindTips.setHighlightColor(getResources().getColor(R.color.transparent));
	}

	private void initData()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_wx_login:
				startWxLogin();
				break;
		}
	}

	private void startWxLogin() {
		showLoading(getString(R.string.login_loading));
		// The flag is set before the login starts, so the next onResume clears the loading shown
		// here.
		waitingResult = true;

		LoginStateUtils.startWeChatLogin(wxLoginCallback);
	}

	private WxLoginCallback wxLoginCallback = new WxSubAccountLoginListener(this);

	final void showUnbindDialog() {
		// 显示解绑提示对话框
		CustomDialogFragment dialog = new CustomDialogFragment();
		dialog.setTitle(getString(R.string.tips));
		dialog.setContent(getString(R.string.login_unbind_tips));
		// The confirm listener receives both this fragment and the dialog it was built for.
		dialog.setConfirmListener(new WxUnbindConfirmListener(this, dialog));
		dialog.show(getFragmentManager(), "unbind_sub_account");
	}
}
