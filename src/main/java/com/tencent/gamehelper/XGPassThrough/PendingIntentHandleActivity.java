/*
 * Turns a push notification tap into a screen. For the two URI actions, the carried intent URI is
 * parsed and started, and this activity closes itself. For any other action, or when parsing or
 * starting fails, the action and content are shown as plain text in a TextView.
 */
package com.tencent.gamehelper.XGPassThrough;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

/**
 * Opened by a push notification: key_pendingintent_service_action says what it is, and
 * key_pendingintent_service_intent carries it. A carried intent URI (ACTION_ALARMWEBVIEW,
 * ACTION_ZONE) is started; other content (a notification's data, ACTION_XUANWUPUSH) is shown.
 */
public class PendingIntentHandleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getStringExtra("key_pendingintent_service_action");
        String content = getIntent().getStringExtra("key_pendingintent_service_intent");
        // A null action matches neither constant, because the constant is the receiver of equals.
        if ("ACTION_ALARMWEBVIEW".equals(action) || "ACTION_ZONE".equals(action)) {
            try {
                startActivity(Intent.parseUri(content, Intent.URI_INTENT_SCHEME));
                // Finishing right away keeps this trampoline screen out of the back stack.
                finish();
                return;
            } catch (Exception e) {
                // an unreadable intent is shown as text below
            }
        }
        setTitle(getString(R.string.notification_title));
        TextView text = new TextView(this);
        text.setText(action + "\n" + content);
        setContentView(text);
    }
}
