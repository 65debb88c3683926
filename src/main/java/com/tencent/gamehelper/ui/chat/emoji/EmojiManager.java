/*
 * Lazily built singleton that holds one EmojiConfig, read from the chat_emoji_names string array
 * on the first getInstance call.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;

import com.tencent.gamehelper.nfsol.R;

/**
 * The chat's emojis, read once from the app's resources (chat_emoji_names).
 */
public class EmojiManager {
    private static EmojiManager instance;
    private final EmojiConfig config;

    private EmojiManager(Context context) {
        config = new EmojiConfig(context.getResources().getStringArray(R.array.chat_emoji_names));
    }

    /**
     * The method is synchronized, so two first calls at once cannot build two instances. The
     * application context is used rather than the caller's, so the static field holds no activity.
     * Later calls ignore their context.
     */
    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context.getApplicationContext());
        }
        return instance;
    }

    public EmojiConfig getEmojiConfig() {
        return config;
    }
}
