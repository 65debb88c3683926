/*
 * Stored cache entry: the reply bytes of a scene, kept under its string key.
 */
package com.tencent.gamehelper.model;

/**
 * The last good reply of a scene, kept under the scene's cache key.
 */
public class SceneCache {
    public String f_key;
    public byte[] f_sceneCache;
}
