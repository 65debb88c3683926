/*
 * Handles a common role change response on the UI thread, but only while the fragment is still
 * attached to an activity. needCallback alone decides whether the loading hint is hidden and
 * whether failures are shown.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;

import org.json.JSONObject;

/**
 * The end of a common role change: the list shows the stored roles again on success; with
 * needCallback the progress hint closes and a refusal is shown as a toast.
 */
public class RoleChangeCallback implements NetSceneCallback {
    private final CommonRoleFragment fragment;
    private final boolean needCallback;
    private final Role role;
    private final int operType;

    public RoleChangeCallback(CommonRoleFragment fragment, boolean needCallback, Role role, int operType) {
        this.fragment = fragment;
        this.needCallback = needCallback;
        this.role = role;
        this.operType = operType;
    }

    @Override
    public void onNetEnd(final int errType, final int errCode, final String errMsg, JSONObject json, Object userData) {
        Activity activity = fragment.getActivity();
        // A detached fragment gets no update at all, even on success.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (needCallback) {
                    fragment.hideLoading();
                }
                // Success means both codes are zero; a failure without needCallback stays silent.
                if (errType == 0 && errCode == 0) {
                    fragment.reloadRoles();
                } else if (needCallback) {
                    fragment.showToast(errMsg);
                }
            }
        });
    }
}
