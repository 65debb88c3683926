/*
 * Thin wrappers over Android's Log; only the debug methods check the enabled switch, while info,
 * warn and error always write.
 */
package com.tencent.sdk.config;

import android.util.Log;

public class LogUtil {
    private static boolean enabled = true;
    public static final void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static final void debug(String tag, String msg, Throwable e) {
        if (enabled) {
            Log.d(tag, msg, e);
        }
    }

    public static final void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static final void warn(String tag, String msg) {
        // Goes to Log.e, so warnings appear at error priority.
        Log.e(tag, msg);
    }

    public static final void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

}
