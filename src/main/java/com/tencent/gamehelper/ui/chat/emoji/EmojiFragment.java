/*
 * Fragment that shows one page of emoji in a grid and reports picks to a selection listener. The
 * caller sets the emoji list, a context and the listener as plain fields. The grid adapter and the
 * item click listener are each built with this fragment rather than with the data itself.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.nfsol.R;

import java.util.List;

public class EmojiFragment extends BaseFragment {
    List emojis;
    Context context;

    private AdapterView.OnItemClickListener itemClickListener = new EmojiItemClickListener(this);

    EmojiSelectListener emojiSelectListener;
    public void setEmojiData(List emojis, Context context) {
        this.emojis = emojis;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji, container, false);
        initGridView(view);
        return view;
    }

    private void initGridView(View view) {
        GridView gridView = (GridView) view.findViewById(R.id.tgt_chat_gridview_emoji);
        // The adapter is handed the fragment, not the list, so it works from whatever the emojis
        // field holds.
        EmojiGridAdapter gridAdapter = new EmojiGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    public void setEmojiSelectListener(EmojiSelectListener listener) {
        this.emojiSelectListener = listener;
    }
}
