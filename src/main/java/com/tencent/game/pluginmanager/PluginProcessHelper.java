/*
 * Reports background state by reading the static flag that MainApplication's activity lifecycle
 * callbacks keep up to date.
 */
package com.tencent.game.pluginmanager;

import com.tencent.gamehelper.MainApplication;

/**
 * About the app's process.
 */
public class PluginProcessHelper {

    /** Whether no screen of the app is in the foreground. */
    public static boolean isProcessBackground() {
        return !MainApplication.isForeground;
    }
}
