/*
 * When run, ends every loading indicator of the NiZhan panel and its host and toasts a non-empty
 * message. For a Long obj it also hands an ErrorItem row to handleResult under that id.
 */
package com.tencent.gamehelper.ui.account;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * A request of the NiZhan panel failed: the loading ends and the message shows; for battle
 * records (obj: the role id) the list ends with the error row.
 */
class SceneErrorTask implements Runnable {
    private final NiZhanRoleCardFragment fragment;
    private final Object obj;
    private final int errCode;
    private final int errInfo;
    private final String errMsg;

    SceneErrorTask(NiZhanRoleCardFragment fragment, Object obj, int errCode, int errInfo, String errMsg) {
        this.fragment = fragment;
        this.obj = obj;
        this.errCode = errCode;
        this.errInfo = errInfo;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        fragment.hideLoading();
        fragment.dataListener.hideLoadMore();
        fragment.dataListener.onLoadFinished();
        // An empty or null message shows no toast.
        if (!TextUtils.isEmpty(errMsg)) {
            Toast.makeText(fragment.getContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
        // Any other obj type, null included, shows no error row.
        if (obj instanceof Long) {
            fragment.handleResult(obj + "", new ErrorItem(fragment));
        }
    }
}
