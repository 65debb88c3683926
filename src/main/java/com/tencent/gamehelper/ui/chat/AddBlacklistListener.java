/*
 * Click handler of the blacklist confirm dialog. It closes the dialog, then queues an
 * AddBlacklistScene for the chat contact's user id on NetSceneQueue. When the scene ends, success
 * sets the activity's blacklisted flag and RESULT_OK and posts finish to the UI thread; any other
 * result shows the returned message.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.view.View;

import com.tencent.gamehelper.netscene.AddBlacklistScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.json.JSONObject;

/**
 * "Add to blacklist" confirmed: the user goes on the blacklist, and the settings close with
 * RESULT_OK (the chat closes too); a refusal is shown.
 */
class AddBlacklistListener implements View.OnClickListener {
    private final PlatformChatSettingActivity activity;
    private final CustomDialogFragment dialog;

    AddBlacklistListener(PlatformChatSettingActivity activity, CustomDialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the request is sent, so it is gone whatever the outcome.
        dialog.dismiss();
        // The id is sent as a string built by concatenation, e.g. 12345 becomes "12345".
        AddBlacklistScene scene = new AddBlacklistScene("" + activity.contact.f_userId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
                // Both codes must be zero. Any other pair leaves the flag unset and the activity
                // open.
                if (result == 0 && returnCode == 0) {
                    activity.blacklisted = true;
                    // setResult comes before finish so the caller receives RESULT_OK. Only finish
                    // is posted to the UI thread; the flag and result are set on the callback's
                    // own thread.
                    activity.setResult(Activity.RESULT_OK);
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
