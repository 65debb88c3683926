/*
 * Hands one loaded page to BaseChatFragment in a fixed order: the has-more flag, then the records,
 * then a load update that scrolls to showIndex, so the redraw sees the new records.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.model.MsgInfo;

import java.util.List;

/**
 * Takes the messages that a chat helper loaded from storage to the chat screen: whether older ones
 * are left, and the message to show.
 */
class ConnectCallback {
    private final BaseChatFragment fragment;

    ConnectCallback(BaseChatFragment fragment) {
        this.fragment = fragment;
    }

    void onLoaded(List<MsgInfo> records, boolean hasMore, int showIndex) {
        fragment.hasMoreMsg = hasMore;
        fragment.onRecordsLoaded(records);
        fragment.onMessagesUpdated(BaseChatHelper.UPDATE_LOAD, showIndex, 0);
    }
}
