/*
 * Runnable posted with the result of a failed Smoba request. Whatever the scene, it closes the
 * dialog, hides the load-more footer and reports the load as finished before any toast. Only a
 * records request also gets the error row.
 */
package com.tencent.gamehelper.ui.account;

import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * A request of the Smoba panel failed: the loading ends and the message shows; for battle
 * records (scene: the role id) the list ends with the error row.
 */
class RequestResultTask implements Runnable {
    private final SmobaRoleCardFragment fragment;
    private final Object scene;
    private final int errType;
    private final int errCode;
    private final JSONObject data;
    private final String errMsg;

    RequestResultTask(SmobaRoleCardFragment fragment, Object scene, int errType, int errCode, JSONObject data, String errMsg) {
        this.fragment = fragment;
        this.scene = scene;
        this.errType = errType;
        this.errCode = errCode;
        this.data = data;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        fragment.dismissLoading();
        fragment.dataListener.hideLoadMore();
        fragment.dataListener.onLoadFinished();
        // An empty message shows no toast, but the loading still ends.
        if (!TextUtils.isEmpty(errMsg)) {
            Toast.makeText(fragment.getContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
        // Only a Long scene is a records request; its value, turned into a string, tells
        // onLoadResult which role the error row belongs to.
        if (scene instanceof Long) {
            fragment.onLoadResult(scene + "", new RecordsErrorItem(fragment));
        }
    }
}
