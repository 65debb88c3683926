/*
 * NetSceneCallback for a vest change. onNetEnd moves all handling onto the fragment activity's UI
 * thread. There, when showLoading is set, it first hides the loading. On success it then reloads
 * the roles and refreshes the adapter; otherwise it toasts errMsg.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONObject;

/**
 * The end of a vest change: the list shows the stored roles again on success, a refusal is shown
 * as a toast; with showLoading the progress hint closes.
 */
public class VestResultCallback implements NetSceneCallback {
    private final VestRoleFragment fragment;
    private final boolean showLoading;
    private final Role role;
    private final int status;

    public VestResultCallback(VestRoleFragment fragment, boolean showLoading, Role role, int status) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.role = role;
        this.status = status;
    }

    @Override
    public void onNetEnd(final int errType, final int errCode, final String errMsg, JSONObject json, Object userData) {
        Activity activity = fragment.getActivity();
        // A fragment that is no longer attached has no activity; the result is then dropped, with
        // no hiding and no toast.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showLoading) {
                    fragment.hideLoading();
                }
                // The parameters arrive as errType then errCode, the reverse of
                // SetVestRequest.handleResponse. Both must be zero, so the order does not affect
                // this test.
                if (errType == 0 && errCode == 0) {
                    fragment.loadVestRoles();
                    // The adapter may still be null if the list was never built; the refresh is
                    // then skipped.
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                } else {
                    fragment.showToast(errMsg);
                }
            }
        });
    }
}
