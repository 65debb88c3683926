/*
 * Reads the installed app's version name through the package manager, using the shared app
 * context; the single instance keeps no state, so each call asks the system again.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.gamehelper.global.AppContextHolder;

/**
 * Facts about the installed app.
 */
public class AppInfoManager {
    private static final AppInfoManager instance = new AppInfoManager();

    public static AppInfoManager getInstance() {
        return instance;
    }

    /** The version name of the installed app ("" when unknown). */
    public String getAppVersion() {
        Context context = AppContextHolder.getInstance().getContext();
        // Flags 0 ask only for the basic package info. A missing package or a null version name
        // both give "", so callers never get null.
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
