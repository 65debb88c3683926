/*
 * A process-wide holder that MainApplication fills first with the application context and a
 * main-thread handler; most singletons reach the context through it. init and initAppEnv prepare
 * the signed-in user's session, the settings request, the database and the stored version.
 */
package com.tencent.gamehelper.global;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.gamehelper.core.ThreadPool;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.netscene.GameSettingNetScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.storage.StorageManager;

/**
 * Holds the application context, the main-thread handler and the signed-in user's environment.
 */
public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();
    private Context context;
    private Handler mainHandler;

    public static AppContextHolder getInstance() {
        return instance;
    }

    /** Called by MainApplication at start. */
    public void setContext(Context context) {
        // Storing the application context rather than the caller avoids keeping an activity alive.
        this.context = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public Context getContext() {
        return context;
    }

    /**
     * getMainHandler and getHandler return the same handler, which posts to the main looper.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    /** The custom edition is a build made for a single game; this build is the general one. */
    public boolean isCustomEdition() {
        return false;
    }

    /**
     * Sets up the business layer for the signed-in user: the sessions follow the stored messages
     * from now on, and the game settings (with the chat roles they bring) are loaded; the md5 of
     * the last settings lets the server answer that nothing changed.
     */
    public void init(Application application, String userId) {
        // Resets the context and handler from the given application before anything below uses
        // them.
        setContext(application);
        // Called only to create the SessionMgr singleton before the settings request runs.
        SessionMgr.getInstance();
        NetSceneQueue.getInstance().enqueue(new GameSettingNetScene(true));
    }

    /**
     * Makes the signed-in user's environment ready: the database, and the app version that the
     * saved data now belongs to (WelcomeActivity starts from the saved data while it matches).
     */
    public void initAppEnv() {
        // Opening the database first means later storage calls find it ready. The version is
        // written only after that step.
        StorageManager.getInstance().getCurDb();
        AppPrefs.getInstance().putInt("CURRENT_VERSION", ThreadPool.getInstance().getVersionCode());
    }

}
