/*
 * A clickable span whose tap makes the QQ login fragment show its unbind confirmation; it holds
 * the fragment only to forward the click.
 */
package com.tencent.gamehelper.ui.login;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "click here" of the QQ unbind tip: asks whether to verify and unbind the account.
 */
class QLoginUnbindTipsSpan extends ClickableSpan {
    private final QLoginFragment fragment;

    QLoginUnbindTipsSpan(QLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        fragment.showUnbindConfirm();
    }
}
