/* Stand-in for the XG push SDK (com.tencent.android.tpush): lets the app's code run; reaches no push server. */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Registers and unregisters at once: the callback's onSuccess comes on the main looper. */
public final class XGPushManager {
    private static volatile boolean registered;

    private XGPushManager() {
    }

    /** Answers onSuccess("xg-standin-token", 0). */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        registered = true;
        // The same fixed token on every device and every registration; the XG SDK answers with the
        // device's own token from its server.
        answer(callback, "xg-standin-token");
    }

    /** Answers onSuccess(null, 0). */
    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        registered = false;
        answer(callback, null);
    }

    /** Test hook: whether push is registered now. */
    public static boolean isRegistered() {
        return registered;
    }

    static void setRegistered(boolean value) {
        registered = value;
    }

    private static void answer(final XGIOperateCallback callback, final Object data) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(data, 0));
    }
}
