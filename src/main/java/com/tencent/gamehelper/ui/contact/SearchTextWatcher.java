/*
 * Packs onTextChanged's arguments into a MSG_SEARCH message for ContactHandlerCallback: start and
 * before in arg1 and arg2, the text as obj, and count in the data bundle.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Sends each change of the search box's text to the tab shown, through ContactFragment's handler.
 */
class SearchTextWatcher implements TextWatcher {
    private final ContactFragment fragment;

    SearchTextWatcher(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A search message still waiting is dropped first, so fast typing leaves only the newest
        // text queued.
        fragment.handler.removeMessages(ContactHandlerCallback.MSG_SEARCH);
        Message msg = fragment.handler.obtainMessage(ContactHandlerCallback.MSG_SEARCH, start, before, s.toString());
        msg.getData().putInt("count", count);
        fragment.handler.sendMessage(msg);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
