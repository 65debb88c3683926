/*
 * BroadcastReceiver that takes PKG_ORDER_ID and PKG_MSG from the broadcast and passes them to
 * chatHelper.sendPkgMessage with the helper's ship, role and contact.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A lucky package was paid for outside the room (ACTION_PKG_SEND_SUCCESS_BY_LICENSE, with its
 * PKG_ORDER_ID and PKG_MSG): the room sends its message.
 */
class PkgSendReceiver extends BroadcastReceiver {
    private final LiveVideoChatFragment fragment;

    PkgSendReceiver(LiveVideoChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If there is no helper, contact or role, the broadcast is ignored. Missing extras reach
        // sendPkgMessage as null strings.
        ChatHelper helper = fragment.chatHelper;
        if (helper != null && helper.getContact() != null && helper.getChatRole() != null) {
            helper.sendPkgMessage(intent.getStringExtra("PKG_ORDER_ID"), intent.getStringExtra("PKG_MSG"),
                    helper.getChatShip(), helper.getChatRole(), helper.getContact());
        }
    }
}
