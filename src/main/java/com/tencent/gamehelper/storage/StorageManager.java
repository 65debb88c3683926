/*
 * getCurDb is the one way to the database: it keeps one SQLiteOpenHelper for the application
 * context it was made with, and when AppContextHolder gives another context it closes the helper
 * and clears BaseStorage's created-table set, so each storage makes its table again on the new
 * connection. The helper's onCreate and onUpgrade do nothing, since the tables come from the
 * storages.
 */
package com.tencent.gamehelper.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.gamehelper.global.AppContextHolder;

/**
 * Opens the app's SQLite database; each storage makes its own table in it.
 */
public class StorageManager {
    private static final StorageManager instance = new StorageManager();
    private SQLiteOpenHelper helper;
    private Context openedFor;

    public static StorageManager getInstance() {
        return instance;
    }

    /** The database; opened again when the app has started anew (a new application context). */
    public synchronized SQLiteDatabase getCurDb() {
        Context context = AppContextHolder.getInstance().getContext();
        if (helper != null && openedFor != context) {
            close();
        }
        if (helper == null) {
            openedFor = context;
            // The version stays 1 and onUpgrade is empty, so a model given new fields gets no new
            // columns in an existing file: CREATE TABLE IF NOT EXISTS leaves an old table as it
            // is.
            helper = new SQLiteOpenHelper(context, "gamehelper.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        BaseStorage.createdTables.clear();
    }
}
