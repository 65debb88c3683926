/* Stand-in for the XG push SDK (com.tencent.android.tpush): lets the app's code run; reaches no push server. */
package com.tencent.android.tpush;

/** Result of a register or unregister call. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
