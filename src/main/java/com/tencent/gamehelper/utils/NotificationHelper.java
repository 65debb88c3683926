package com.tencent.gamehelper.utils;

import android.content.pm.PackageManager;

import com.tencent.gamehelper.global.AppContextHolder;

/**
 * Helpers about the apps on the device.
 */
public class NotificationHelper {

    /** True when an app of that package is installed. */
    public static boolean isAppInstalled(String packageName) {
        try {
            AppContextHolder.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
