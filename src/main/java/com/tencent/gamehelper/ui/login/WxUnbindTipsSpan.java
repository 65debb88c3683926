/*
 * A clickable span in the WeChat unbind tip; its tap forwards to the sub-account login fragment's
 * showUnbindDialog, whose confirm button is WxUnbindConfirmListener.
 */
package com.tencent.gamehelper.ui.login;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "click here" of the WeChat unbind tip: asks whether to verify and unbind the account.
 */
class WxUnbindTipsSpan extends ClickableSpan {
    private final WxSubAccountLoginFragment fragment;

    WxUnbindTipsSpan(WxSubAccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        fragment.showUnbindDialog();
    }
}
