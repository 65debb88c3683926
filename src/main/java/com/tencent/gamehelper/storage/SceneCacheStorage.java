/*
 * Singleton storage of SceneCache rows, one per f_key, written and read without events.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.model.SceneCache;

public class SceneCacheStorage extends BaseStorage<SceneCache> {
    private static final SceneCacheStorage instance = new SceneCacheStorage();

    private SceneCacheStorage() {
        super(SceneCache.class, "f_key");
    }

    public static SceneCacheStorage getInstance() {
        return instance;
    }
}
