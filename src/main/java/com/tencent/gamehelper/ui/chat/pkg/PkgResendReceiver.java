/*
 * A subclass registers this receiver for the resend action and implements onResend. getStringExtra
 * gives null for any extra that the broadcast lacks.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_PKG_RESEND_SUCCESS (a lucky package sent again, with its PKG_ORDER_ID and
 * PKG_MSG) and hands it on.
 */
public abstract class PkgResendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onResend(intent.getStringExtra("PKG_ORDER_ID"), intent.getStringExtra("PKG_MSG"));
    }

    protected abstract void onResend(String orderId, String pkgMsg);
}
