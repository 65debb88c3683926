/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): lets the app's code run; reaches no push server. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Registering and unregistering only remember the state. */
public final class MiPushClient {
    private static volatile boolean registered;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        registered = true;
    }

    public static void unregisterPush(Context context) {
        registered = false;
    }

    /** Test hook: whether push is registered now. */
    public static boolean isRegistered() {
        return registered;
    }
}
