package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

/**
 * The chat screen, opened with KEY_CHAT_SCENES (the kind of chat) and the keys of the contact
 * (KEY_CHAT_CONTACT_PRIMARY_KEY) and of the user's role (KEY_CHAT_ROLE_PRIMARY_KEY).
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.chat_title));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("KEY_CHAT_SCENES") + "\n"
                + getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0) + "\n"
                + getIntent().getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 0));
        setContentView(text);
    }
}
