package com.tencent.gamehelper.ui.chat;

/**
 * Gives the player's view (its full screen) to the live-video room; the video player calls it.
 */
public class PlayerViewListener {
    final LiveVideoChatFragment fragment;

    PlayerViewListener(LiveVideoChatFragment fragment) {
        this.fragment = fragment;
    }
}
