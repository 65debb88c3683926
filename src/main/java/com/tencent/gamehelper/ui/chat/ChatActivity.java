package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;

/**
 * A chat (KEY_CHAT_SCENES, for example APP_CHAT_SCENES with a platform user) with the contact
 * KEY_CHAT_CONTACT_PRIMARY_KEY.
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long contactId = getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0);
        AppContact contact = AppContactManager.getInstance().getAppContact(contactId);
        setTitle(contact != null ? contact.f_nickname : String.valueOf(contactId));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("KEY_CHAT_SCENES") + " " + contactId);
        setContentView(text);
    }
}
