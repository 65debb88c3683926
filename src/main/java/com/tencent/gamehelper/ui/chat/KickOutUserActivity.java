/*
 * Activity that shows only a title and a plain TextView built in code, with no layout file.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

/**
 * Tells the user that their role was put out of a chat room (GROUP_ID), and why (punish_reason).
 */
public class KickOutUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.kick_out_title));
        TextView text = new TextView(this);
        // The punish_reason extra is the format argument of kick_out_reason. If the extra is
        // missing, null is passed on as that argument.
        text.setText(getString(R.string.kick_out_reason, getIntent().getStringExtra("punish_reason")));
        setContentView(text);
    }
}
