/*
 * Network callback for adding an account: success (errType and errCode both 0) needs no work here,
 * and any other result shows errMsg as a toast.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;

import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONObject;

/**
 * The end of adding an account (RoleLoginScene): a refusal is shown as a toast. On success the
 * scene has stored the account and its roles, and the storage events refresh the lists.
 */
public class LoginCallback implements NetSceneCallback {
    private final MainMinorAccountFragment fragment;

    public LoginCallback(MainMinorAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetEnd(int errType, int errCode, final String errMsg, JSONObject json, Object userData) {
        // The fragment may be detached by the time the answer comes; with no activity there is
        // nowhere to show the toast.
        Activity activity = fragment.getActivity();
        if (activity == null || (errType == 0 && errCode == 0)) {
            return;
        }
        // The toast is posted to the UI thread, since onNetEnd's thread is not known to be that
        // one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.showToast(errMsg);
            }
        });
    }
}
