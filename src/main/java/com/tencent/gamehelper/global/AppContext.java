/*
 * A singleton facade over AccountMgr and AppContextHolder for the questions screens ask: whether
 * to log in, the context, and the main handler.
 */
package com.tencent.gamehelper.global;

import android.content.Context;
import android.os.Handler;

/**
 * App-wide state that the screens ask about.
 */
public class AppContext {
    private static final AppContext instance = new AppContext();

    public static AppContext getInstance() {
        return instance;
    }

    /** A login is required when no platform account is signed in. */
    public boolean isLoginRequired() {
        // Only a missing account info object counts; an info object whose isLogin is false still
        // means no login is required.
        return com.tencent.gamehelper.manager.AccountMgr.getInstance().getPlatformAccountInfo() == null;
    }

    public Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    /** The main thread's handler. */
    public Handler getHandler() {
        return AppContextHolder.getInstance().getHandler();
    }
}
