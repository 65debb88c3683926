/*
 * Builds one Emoji for each name, in the order given; duplicate names give duplicate entries.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * The emojis that the chat keyboard offers, in order.
 */
public class EmojiConfig {
    private final List<Emoji> emojis = new ArrayList<Emoji>();

    EmojiConfig(String[] names) {
        for (String name : names) {
            emojis.add(new Emoji(name));
        }
    }

    /**
     * Returns the internal list itself, not a copy, so every caller shares it.
     */
    public List<Emoji> getEmojiList() {
        return emojis;
    }
}
