/*
 * Implemented by whoever inserts the chosen emoji. EmojiPagerAdapter passes the same instance to
 * every page.
 */
package com.tencent.gamehelper.ui.chat.emoji;

/**
 * Told of the emoji that the user tapped on the emoji keyboard.
 */
public interface EmojiSelectListener {
    void onEmojiSelected(Emoji emoji);
}
