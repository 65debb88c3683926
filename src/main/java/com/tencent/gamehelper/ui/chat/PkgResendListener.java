/*
 * Subclass of PkgResendReceiver. On a resend it reads the fragment's chatHelper and sends the
 * order's package message to the current contact, using the helper's ship and role.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.ui.chat.pkg.PkgResendReceiver;

/**
 * A lucky package of the room was sent again (its order paid again): the room sends its message.
 */
class PkgResendListener extends PkgResendReceiver {
    private final LiveVideoChatFragment fragment;

    PkgResendListener(LiveVideoChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onResend(String orderId, String pkgMsg) {
        // chatHelper is read on every call. If the helper, its contact or its role is null, the
        // resend is dropped without any notice.
        ChatHelper helper = fragment.chatHelper;
        if (helper != null && helper.getContact() != null && helper.getChatRole() != null) {
            helper.sendPkgMessage(orderId, pkgMsg, helper.getChatShip(), helper.getChatRole(), helper.getContact());
        }
    }
}
