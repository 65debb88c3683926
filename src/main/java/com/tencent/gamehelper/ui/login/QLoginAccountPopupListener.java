/*
 * Fills the QQ login form when an account is picked from the drop-down list. The password box is
 * set according to whether the sign-in helper still holds an A1 for that account.
 */
package com.tencent.gamehelper.ui.login;

import com.tencent.gamehelper.view.AccountPopupListener;

/**
 * An account picked from the list fills the account box; an account that still has its
 * sign-in (A1) gets the placeholder password, any other an empty one.
 */
class QLoginAccountPopupListener implements AccountPopupListener {
    private final QLoginFragment fragment;

    QLoginAccountPopupListener(QLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountSelected(String account) {
        fragment.accountEdit.setText(account);
        // Asks the helper whether this account still has an A1 for the given app id.
        if (QLoginFragment.loginHelper.IsUserHaveA1(account, 1600000018L)) {
            fragment.pwdEdit.setText("123456");
        } else {
            fragment.pwdEdit.setText("");
        }
    }
}
