/*
 * Callback for joining the IM group. On success it passes the context, intent, group key, role key
 * and order id it was built with to LiveVideoChatFragment.postJoinGroup. On failure it shows a
 * toast with the SDK's description after a fixed prefix.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.content.Intent;

import com.tencent.TIMCallBack;
import com.tencent.gamehelper.view.TGTToast;

/**
 * The room's IM group was joined: the room opens (with its package order, if any); or the reason
 * it was not is shown.
 */
class JoinGroupCallback implements TIMCallBack {
    /**
     * All five values are captured at construction, so the callback still has the request's values
     * when it fires later.
     */
    private final Context context;
    private final Intent intent;
    private final long groupId;
    private final long roleKey;
    private final String orderId;

    JoinGroupCallback(Context context, Intent intent, long groupId, long roleKey, String orderId) {
        this.context = context;
        this.intent = intent;
        this.groupId = groupId;
        this.roleKey = roleKey;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess() {
        LiveVideoChatFragment.postJoinGroup(context, intent, groupId, roleKey, orderId);
    }

    @Override
    public void onError(int code, String desc) {
        // The error code is left out of the toast. A null desc would print as "null" through
        // string concatenation.
        TGTToast.showToast("进入房间失败：" + desc);
    }
}
