/*
 * Connects the player's speak box to the live room: each text goes out through the fragment's
 * sendText.
 */
package com.tencent.gamehelper.ui.chat;

import java.util.ArrayList;

/**
 * What the player's controls ask of the live-video room: the speak box's text goes to the room's chat.
 */
public class PlayerControlListener {
    final LiveVideoChatFragment fragment;

    PlayerControlListener(LiveVideoChatFragment fragment) {
        this.fragment = fragment;
    }

    public void sendMessage(String msg) {
        // A new empty Long list and the value 1 are passed with every message.
        fragment.sendText(msg, new ArrayList<Long>(), 1);
    }
}
