/*
 * Click handler for the add-account footer: it starts the login screen for a result and raises the
 * fragment's refresh flag first.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Intent;
import android.view.View;

import com.tencent.gamehelper.ui.login.LoginActivity;

/**
 * The "add account" footer: opens the login screen to add a minor account to the game (login_type
 * 2, which offers QQ and WeChat); its result comes to MainMinorAccountFragment.onActivityResult
 * with request code 100.
 */
public class AccountFootClickListener implements View.OnClickListener {
    private final MainMinorAccountFragment fragment;

    public AccountFootClickListener(MainMinorAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no activity to build the intent from, so the click does nothing.
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        intent.putExtra("login_type", 2);
        intent.putExtra("game_ID", fragment.gameId);
        // Raised before the screen opens, so the flag is already set whatever the login screen
        // returns.
        fragment.needsRefresh = true;
        fragment.startActivityForResult(intent, 100);
    }
}
