/*
 * Adapter over the page fragment's emojis field. The count is zero while that field is null. Rows
 * are inflated from emoji_item and reused, and each row shows the emoji's name as text.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;

/**
 * The emojis of one keyboard page, each shown by its name.
 */
class EmojiGridAdapter extends BaseAdapter {
    private final EmojiFragment fragment;

    EmojiGridAdapter(EmojiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.emojis == null ? 0 : fragment.emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.context).inflate(R.layout.emoji_item, parent, false);
        }
        ((TextView) convertView).setText(((Emoji) getItem(position)).name);
        return convertView;
    }
}
