/*
 * One process-wide holder for background execution: a fixed pool of four threads for runnables,
 * and a single HandlerThread looper. The looper is started the first time it is requested and then
 * shared, so work posted to handlers on it runs one task at a time. It also reads the installed
 * version code.
 */
package com.tencent.gamehelper.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.gamehelper.global.AppContextHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background threads: a pool for network work and one looper for storage work.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    /**
     * At most four tasks run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private HandlerThread looperThread;

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Synchronized, so that concurrent first calls start only one HandlerThread.
     */
    public synchronized Looper getLooper() {
        if (looperThread == null) {
            looperThread = new HandlerThread("ThreadPool");
            looperThread.start();
        }
        return looperThread.getLooper();
    }

    /** The version code of the installed app. */
    public int getVersionCode() {
        Context context = AppContextHolder.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package name that cannot be found yields 0, so callers comparing versions see a
            // mismatch.
            return 0;
        }
    }
}
