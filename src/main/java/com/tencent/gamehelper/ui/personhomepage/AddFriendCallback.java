/*
 * Handles the reply to an add-friend request. It hides the progress on the UI thread and shows msg
 * unless both result and returnCode are 0.
 */
package com.tencent.gamehelper.ui.personhomepage;

import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONObject;

/**
 * The answer to "add friend": the progress closes, a refusal is shown. The stored relation tells
 * the page the rest (FriendshipChangedTask).
 */
class AddFriendCallback implements NetSceneCallback {
    private final HomePageFragment fragment;

    AddFriendCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetEnd(final int result, final int returnCode, final String msg, JSONObject root, Object userData) {
        // A fragment without an activity has no screen to update, so the reply is dropped; the
        // check covers only the moment the reply arrives.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.hideProgress();
                if (result != 0 || returnCode != 0) {
                    fragment.showToast(msg);
                }
            }
        });
    }
}
