package com.tencent.gamehelper.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display helpers: the image options that the app's lists load pictures with.
 */
public class DisplayUtil {
    /** Kept in memory once loaded. */
    public static DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).build();
}
