/*
 * Item click handler for a page grid. It looks up the tapped position in the fragment's emojis and
 * passes that Emoji to emojiSelectListener, or does nothing when no listener is set.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the tapped emoji of a keyboard page to the page's listener.
 */
class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    private final EmojiFragment fragment;

    EmojiItemClickListener(EmojiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.emojiSelectListener != null) {
            // The cast requires the emojis list to hold Emoji objects.
            fragment.emojiSelectListener.onEmojiSelected((Emoji) fragment.emojis.get(position));
        }
    }
}
