/*
 * Runnable that writes the group key and the role key into the intent it was given. It also writes
 * the order id, but only when that id is non-empty, and then starts the activity from the stored
 * context.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens the live-video room that was joined: the intent, with the room's and the role's keys (and
 * the package order that the room is to send, if any).
 */
class JoinGroupTask implements Runnable {
    private final long roleKey;
    private final long groupId;
    private final Intent intent;
    private final Context context;
    private final String orderId;

    JoinGroupTask(long roleKey, long groupId, Intent intent, Context context, String orderId) {
        this.roleKey = roleKey;
        this.groupId = groupId;
        this.intent = intent;
        this.context = context;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        // The extras go into the caller's own intent object, so running the task again overwrites
        // the same keys rather than building a new intent.
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleKey);
        // Null and empty order ids are both skipped, and any PKG_ORDER_ID already on the intent
        // stays as it was.
        if (!TextUtils.isEmpty(orderId)) {
            intent.putExtra("PKG_ORDER_ID", orderId);
        }
        context.startActivity(intent);
    }
}
