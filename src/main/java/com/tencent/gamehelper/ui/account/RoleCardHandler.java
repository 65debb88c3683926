/*
 * Binds a Handler to the main looper whatever thread constructs it, so anything posted through it
 * runs on the UI thread.
 */
package com.tencent.gamehelper.ui.account;

import android.os.Handler;
import android.os.Looper;

/**
 * The card pager panel's handler on the main thread.
 */
class RoleCardHandler extends Handler {
    private final CommonRoleCardFragment fragment;

    RoleCardHandler(CommonRoleCardFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }
}
