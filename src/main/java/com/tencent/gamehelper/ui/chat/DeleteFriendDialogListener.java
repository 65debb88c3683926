/*
 * Handles the confirm button of the delete-friend dialog in PlatformChatSettingActivity. It
 * dismisses the dialog, then queues a DelFriendScene for the contact's user id. On success the
 * callback sets the result and finishes the activity on the UI thread; otherwise it shows the
 * server's message.
 */
package com.tencent.gamehelper.ui.chat;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.tencent.gamehelper.netscene.DelFriendScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;

import org.json.JSONObject;

/**
 * "Delete friend" confirmed: the friendship ends, and the settings close with result 2 (the chat
 * closes too); a refusal is shown.
 */
class DeleteFriendDialogListener implements View.OnClickListener {
    private final PlatformChatSettingActivity activity;

    DeleteFriendDialogListener(PlatformChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is found by the tag it was shown under; this is null once it is gone, so
        // dismiss is guarded.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("del_friend_dialog");
        if (dialog != null) {
            dialog.dismiss();
        }
        DelFriendScene scene = new DelFriendScene("" + activity.contact.f_userId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
                // Both the transport result and the server return code must be 0.
                if (result == 0 && returnCode == 0) {
                    activity.setResult(2);
                    // finish is posted to the UI thread, so it runs there whichever thread
                    // delivers the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                } else {
                    activity.showToast(msg);
                }
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
