/*
 * Builds one text from the re-login tip followed by the uin of each Role passed in
 * KEY_RELOGIN_ACCOUNT, and shows it in the accounts text view.
 */
package com.tencent.gamehelper.ui.login;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;

import java.util.List;

/**
 * Tells the user which bound accounts (KEY_RELOGIN_ACCOUNT) must log in again.
 */
public class ReLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relogin);
        // The extra is read as a serialized List of Role; the unchecked cast does not check the
        // element types.
        @SuppressWarnings("unchecked")
        List<Role> accounts = (List<Role>) getIntent().getSerializableExtra("KEY_RELOGIN_ACCOUNT");
        StringBuilder text = new StringBuilder(getString(R.string.relogin_tips));
        // Each uin is put after a newline, so with two roles the text is the tip, then each uin on
        // its own line.
        for (Role account : accounts) {
            text.append('\n').append(account.f_uin);
        }
        ((TextView) findViewById(R.id.tv_relogin_accounts)).setText(text);
    }
}
