package com.tencent.gamehelper.ui.login;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

/**
 * The login screen, opened for a result with REQUEST_TYPE; it hosts the login fragments.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }

    public int getRequestType() {
        return getIntent().getIntExtra("REQUEST_TYPE", 0);
    }
}
