package com.tencent.gamehelper.ui.login;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

/**
 * The login screen, opened for a result with REQUEST_TYPE (1: QQ login, 3: the start's login
 * flow) or, to add an account, with login_type (1, 2), game_ID, login_account and key_login_title.
 * It hosts QLoginFragment, which reads those extras from this screen's intent and returns the
 * account as this screen's result.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.login);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, new QLoginFragment(), "qq_login")
                    .commit();
        }
    }

    public int getRequestType() {
        return getIntent().getIntExtra("REQUEST_TYPE", 0);
    }
}
