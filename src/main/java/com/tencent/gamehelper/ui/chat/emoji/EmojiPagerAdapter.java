/*
 * FragmentStatePagerAdapter that splits the emoji list into pages of PAGE_SIZE. For each page it
 * makes a new EmojiFragment with that page's slice, the context and the shared select listener.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The emoji keyboard's pages: an EmojiFragment for each PAGE_SIZE emojis.
 */
public class EmojiPagerAdapter extends FragmentStatePagerAdapter {
    public static final int PAGE_SIZE = 20;
    private final List emojis;
    private final EmojiSelectListener listener;
    private final Context context;

    public EmojiPagerAdapter(FragmentManager manager, List emojis, EmojiSelectListener listener, Context context) {
        super(manager);
        this.emojis = emojis;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        // This is ceiling division: 41 emojis give (41 + 19) / 20 = 3 pages, 40 give 2, and 0 give
        // 0.
        return (emojis.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Fragment getItem(int position) {
        EmojiFragment fragment = new EmojiFragment();
        int from = position * PAGE_SIZE;
        // The last page gets the remainder, so page 2 of 41 is subList(40, 41), one emoji. subList
        // is a view of the shared list, not a copy.
        fragment.setEmojiData(emojis.subList(from, Math.min(from + PAGE_SIZE, emojis.size())), context);
        fragment.setEmojiSelectListener(listener);
        return fragment;
    }
}
