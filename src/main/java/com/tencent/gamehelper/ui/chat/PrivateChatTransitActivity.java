/*
 * Pass-through activity that copies every extra of its own intent onto a new ChatActivity intent,
 * starts it and finishes at once.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;

/**
 * Passes a private chat opened from a notification on to the chat screen, with the extras it came
 * with (KEY_CHAT_SCENES, the user, role and contact keys, forced, gameId, friendNotify).
 */
public class PrivateChatTransitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ChatActivity.class);
        // getExtras returns null when the intent has no extras. In that case the copy is skipped
        // and ChatActivity starts without extras.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing straight away keeps this screen off the back stack.
        finish();
    }
}
