/*
 * A singleton pass-through to the shared ImageLoader, which MainApplication.onCreate initialises;
 * calls before that point cannot load.
 */
package com.tencent.gamehelper.imagesave;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads pictures that the caller places itself (the listener gets the bitmap).
 */
public class MyImageLoader {
    private static final MyImageLoader instance = new MyImageLoader();

    public static MyImageLoader getInstance() {
        return instance;
    }

    public void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        // Loading is asynchronous, and the listener receives the result instead of a view.
        ImageLoader.getInstance().loadImage(url, options, listener);
    }
}
