/*
 * Two unrelated static helpers: a check for an installed package through the PackageManager, and
 * clearing all of the app's notifications.
 */
package com.tencent.gamehelper.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.gamehelper.global.AppContextHolder;

/**
 * Helpers about the apps on the device and the app's notifications.
 */
public class NotificationHelper {

    /** True when an app of that package is installed. */
    public static boolean isAppInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and catching it
            // gives the false answer.
            AppContextHolder.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Brings the app's message notifications up to date as a page leaves the screen: with clear,
     * all of them are taken away; otherwise they stay as they are.
     */
    public static void updateNotification(Context context, boolean clear) {
        if (clear) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
