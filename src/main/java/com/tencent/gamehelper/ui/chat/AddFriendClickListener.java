/*
 * Queues a NetSceneAddFriend for the friendship's user id on NetSceneQueue. Its callback returns
 * early when the fragment has no activity. Otherwise it posts to the UI thread, where success
 * hides the addfriendframe bar in the fragment's view and anything else shows msg as a toast.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;

import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.netscene.NetSceneAddFriend;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONObject;

/**
 * "Add friend" on a chat with a user who is no friend: the friendship is asked for; once made, the
 * bar goes; a refusal is shown.
 */
class AddFriendClickListener implements View.OnClickListener {
    private final AppChatFragment fragment;
    private final AppFriendShip ship;

    AddFriendClickListener(AppChatFragment fragment, AppFriendShip ship) {
        this.fragment = fragment;
        this.ship = ship;
    }

    @Override
    public void onClick(View v) {
        // The user id is sent as a string made by concatenation, e.g. 678 becomes "678".
        NetSceneAddFriend scene = new NetSceneAddFriend("" + ship.f_userId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, final String msg, JSONObject root, Object userData) {
                // A fragment without an activity drops the result entirely; nothing is hidden or
                // shown.
                if (fragment.getActivity() == null) {
                    return;
                }
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding the bar needs both codes at zero and a live view; the bar is
                        // looked up again on each success rather than kept.
                        if (result == 0 && returnCode == 0 && fragment.getView() != null) {
                            fragment.getView().findViewById(R.id.addfriendframe).setVisibility(View.GONE);
                        } else {
                            fragment.showToast(msg);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
