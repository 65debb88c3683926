/*
 * Network callback for a notification-setting change made in PlatformChatSettingActivity. On the
 * UI thread it either calls saveNotifyState or flips tipsCheckBox back and shows the server's
 * message.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONObject;

/**
 * The server took the notification setting: it is stored; or it refused: the box goes back and the
 * reason is shown.
 */
class NotifyStateCallback implements NetSceneCallback {
    private final PlatformChatSettingActivity activity;

    NotifyStateCallback(PlatformChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetEnd(final int result, final int returnCode, final String msg, JSONObject root, Object userData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 0 && returnCode == 0) {
                    activity.saveNotifyState();
                } else {
                    // The box is inverted from its current state, which undoes the click that sent
                    // the request.
                    activity.tipsCheckBox.setChecked(!activity.tipsCheckBox.isChecked());
                    activity.showToast(msg);
                }
            }
        });
    }
}
