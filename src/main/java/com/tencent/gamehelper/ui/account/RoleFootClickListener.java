/*
 * Builds the login Intent from MainMinorAccountFragment's gameId and current role, and does
 * nothing while the fragment has no activity.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Intent;
import android.view.View;

import com.tencent.gamehelper.ui.login.LoginActivity;

/**
 * The "add role" footer: opens the login screen for the chosen account (login_account), so that
 * the account is signed in again and its roles in the game, new ones too, are brought in; the
 * result comes to MainMinorAccountFragment.onActivityResult with request code 100.
 */
public class RoleFootClickListener implements View.OnClickListener {
    private final MainMinorAccountFragment fragment;

    public RoleFootClickListener(MainMinorAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        intent.putExtra("login_type", 1);
        intent.putExtra("game_ID", fragment.gameId);
        // Without a current role, the login screen gets no preset account.
        if (fragment.currentRole != null) {
            intent.putExtra("login_account", fragment.currentRole.f_uin);
        }
        // needsRefresh is set before the login screen starts, whatever the outcome of the login.
        fragment.needsRefresh = true;
        fragment.startActivityForResult(intent, 100);
    }
}
