/*
 * Click handler that flips chatHelper's bubble style and relabels switchStyleView with the action
 * the next click will do. It then asks the fragment to refresh its messages with UPDATE_STATE.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;

/**
 * Turns the room's message bubbles on or off; the label offers the other style.
 */
class SwitchStyleClickListener implements View.OnClickListener {
    private final LiveVideoChatFragment fragment;

    SwitchStyleClickListener(LiveVideoChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean bubble = !fragment.chatHelper.isBubbleStyle();
        fragment.chatHelper.setBubbleStyle(bubble);
        // The label names the opposite action: with bubbles now on, it offers to turn them off.
        fragment.switchStyleView.setText(bubble ? "关闭气泡" : "开启气泡");
        fragment.onMessagesUpdated(BaseChatHelper.UPDATE_STATE, -1, 0);
    }
}
