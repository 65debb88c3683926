/*
 * Log-only callback for leaving the IM group, with the LiveVideoChat tag on both outcomes.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.TIMCallBack;
import com.tencent.common.log.TLog;

/**
 * The end of leaving the room's IM group (the room has closed by then): noted in the log.
 */
class QuitGroupCallback implements TIMCallBack {
    private final long roomKey;

    QuitGroupCallback(LiveVideoChatFragment fragment) {
        // The key is copied at construction, so the log names the room even after the fragment
        // changes or is gone.
        roomKey = fragment.contactKey;
    }

    @Override
    public void onSuccess() {
        TLog.i("LiveVideoChat", "left the IM group of room " + roomKey);
    }

    @Override
    public void onError(int code, String desc) {
        TLog.e("LiveVideoChat", "leaving the IM group of room " + roomKey + " failed: " + code + " " + desc);
    }
}
