/*
 * Thin wrappers over android.util.Log, so callers depend on one logging entry point. f writes at
 * info level exactly like i, so the two differ only in which one the caller picks.
 */
package com.tencent.common.log;

import android.util.Log;

/**
 * The app's log: i, e and d go to the Android log; f marks lines worth keeping (written at info level).
 */
public class TLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.i(tag, msg);
    }
}
