/*
 * Confirm handler for removing the page user from the blacklist. It closes the dialog and builds a
 * DelBlacklistScene for pageUserId. It attaches a callback that shows the server's message on
 * failure, then puts the scene on the shared NetSceneQueue.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.view.View;

import com.tencent.gamehelper.netscene.DelBlacklistScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.json.JSONObject;

/**
 * "Remove from blacklist" confirmed: the dialog closes and the request goes out; a refusal is
 * shown. The dropped relation tells the page the rest (FriendshipChangedTask).
 */
class BlacklistConfirmListener implements View.OnClickListener {
    private final HomePageFragment fragment;
    private final CustomDialogFragment dialog;

    BlacklistConfirmListener(HomePageFragment fragment, CustomDialogFragment dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Concatenating with an empty string turns the long id into its decimal text; for example,
        // 10001 becomes "10001".
        DelBlacklistScene scene = new DelBlacklistScene("" + fragment.pageUserId);
        // The callback is attached before the scene is queued, so it is in place however soon the
        // request ends.
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, final String msg, JSONObject root, Object userData) {
                // Success shows nothing here. A failure message needs the fragment to still be
                // attached, and it is posted with runOnUiThread so the toast is shown on the UI
                // thread.
                if ((result != 0 || returnCode != 0) && fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showToast(msg);
                        }
                    });
                }
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
