/*
 * Passes the outcome of entering the room to LiveVideoChatFragment: success calls onChatReady,
 * failure shows the given text as a toast.
 */
package com.tencent.gamehelper.ui.chat;

/**
 * The live-video room was entered (the newest message comes into view) or could not be (the
 * reason is shown).
 */
class ConnectingCallback {
    private final LiveVideoChatFragment fragment;

    ConnectingCallback(LiveVideoChatFragment fragment) {
        this.fragment = fragment;
    }

    void onConnected() {
        fragment.onChatReady();
    }

    void onFailed(String msg) {
        fragment.showToast(msg);
    }
}
