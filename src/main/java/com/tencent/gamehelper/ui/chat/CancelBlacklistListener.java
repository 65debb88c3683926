/*
 * Runs as a dialog's confirm listener. The click closes the dialog and queues a DelBlacklistScene
 * for the contact's user id. Its callback then writes the activity's blacklisted flag and button
 * text, or shows the server's message. It works on PlatformChatSettingActivity's fields directly
 * rather than through methods of its own.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;

import com.tencent.gamehelper.netscene.DelBlacklistScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.json.JSONObject;

/**
 * "Remove from blacklist" confirmed: the user comes off the blacklist and the button offers to add
 * again; a refusal is shown.
 */
class CancelBlacklistListener implements View.OnClickListener {
    private final PlatformChatSettingActivity activity;
    private final CustomDialogFragment dialog;

    CancelBlacklistListener(PlatformChatSettingActivity activity, CustomDialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the request is queued, so it closes at once whatever the
        // outcome.
        dialog.dismiss();
        // The scene takes the contact's user id as text.
        DelBlacklistScene scene = new DelBlacklistScene("" + activity.contact.f_userId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
                // Success needs both the transport result and the server's return code to be zero.
                // Any other pair leaves the flag as it was and toasts msg.
                if (result == 0 && returnCode == 0) {
                    activity.blacklisted = false;
                    activity.setButtonTextOnUi(activity.blacklistButton, "加入黑名单");
                } else {
                    activity.showToast(msg);
                }
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
