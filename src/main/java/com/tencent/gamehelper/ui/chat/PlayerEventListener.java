package com.tencent.gamehelper.ui.chat;

/**
 * Gives the player's events (prepared, played, failed) to the live-video room; the video player calls it.
 */
public class PlayerEventListener {
    final LiveVideoChatFragment fragment;

    PlayerEventListener(LiveVideoChatFragment fragment) {
        this.fragment = fragment;
    }
}
