/*
 * Starts the app's shared services when the process starts: it registers the context holder, the
 * image loader and RoleManager for account logins. It then keeps a count of started activities, so
 * other code can tell whether any screen is visible.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.RoleManager;

/**
 * The application: holds its context for the app's parts and knows whether a screen of it is
 * in the foreground.
 */
public class MainApplication extends Application {
    /**
     * Written only by the lifecycle callbacks below; read by PluginProcessHelper.
     */
    public static boolean isForeground = false;
    private int startedActivities = 0;

    public static Context getAppContext() {
        return AppContextHolder.getInstance().getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs first, because the getters of AppContextHolder, AppPrefs and ThreadPool all
        // reach the context through it.
        AppContextHolder.getInstance().setContext(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The EventRegistry is not kept, so this registration is never dropped and lasts for the
        // life of the process.
        new EventRegistry().register(EventId.ON_PLATFORM_ACCOUNT_LOGIN, RoleManager.getInstance());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Counting starts and stops, rather than tracking one activity, keeps the flag
                // true during a switch between screens: B starts (count 2) before A stops (count
                // 1).
                isForeground = ++startedActivities > 0;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                isForeground = --startedActivities > 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
