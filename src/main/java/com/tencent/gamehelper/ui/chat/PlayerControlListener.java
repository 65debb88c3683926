package com.tencent.gamehelper.ui.chat;

/**
 * Gives the player's controls to the live-video room; the video player calls it.
 */
public class PlayerControlListener {
    final LiveVideoChatFragment fragment;

    PlayerControlListener(LiveVideoChatFragment fragment) {
        this.fragment = fragment;
    }
}
