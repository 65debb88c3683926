/*
 * Adds a response cache on top of BaseNetScene, one SceneCacheStorage row per key from
 * getCacheKey. cacheResponse writes bytes under that key, getCachedBytes reads them back, and
 * handleHttpResponse replays bytes through onResponse with the from-cache flag raised.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.model.SceneCache;
import com.tencent.gamehelper.storage.SceneCacheStorage;

import java.util.List;

import org.apache.http.Header;

public abstract class SceneCacheNetScene extends BaseNetScene {

    @Override
    protected void cacheResponse(byte[] bytes) {
        String key = getCacheKey();
        // A null or empty key means responses are not saved.
        if (!TextUtils.isEmpty(key)) {
            saveCache(key, bytes);
        }
    }

    @Override
    protected byte[] getCachedBytes() {
        SceneCache sceneCache = findCache();
        return sceneCache != null ? sceneCache.f_sceneCache : null;
    }

    private SceneCache findCache() {
        String key = getCacheKey();
        // Only the first row matching the key is used; no row gives null bytes.
        List<SceneCache> list = SceneCacheStorage.getInstance().getSelectItemList("f_key = ?", new String[]{key});
        if (list == null || list.size() == 0)
            return null;
        return list.get(0);
    }
    private void saveCache(String key, byte[] bytes) {
        SceneCache sceneCache = new SceneCache();
        sceneCache.f_key = key;
        sceneCache.f_sceneCache = bytes;
        SceneCacheStorage.getInstance().addOrUpdate(sceneCache);
    }

    public void handleHttpResponse(int statusCode, Header[] headers, byte[] bytes) {
        //处理响应期间标记为缓存数据
        setFromCache(true);
        onResponse(statusCode,headers,bytes);
        setFromCache(false);
    }

    protected abstract String getCacheKey();

}
