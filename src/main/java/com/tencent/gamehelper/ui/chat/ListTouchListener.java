/*
 * Touch listener on the message list that asks the fragment to hide its panels when a finger goes
 * down.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the message list puts the keyboard and the emoji and photo panels away.
 */
class ListTouchListener implements View.OnTouchListener {
    private final BaseChatFragment fragment;

    ListTouchListener(BaseChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.hidePanels();
        }
        // Returning false leaves the event unconsumed, so the list still gets it for scrolling and
        // item clicks.
        return false;
    }
}
