/*
 * Holds image loader options for plain pictures and avatars, and the same rounded dp-to-pixel
 * conversion as DensityUtils.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.gamehelper.nfsol.R;

/**
 * Display helpers: screen sizes, and the image options that the app's lists load pictures with.
 */
public class DisplayUtil {
    /** Kept in memory once loaded. */
    public static DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).build();
    /** Avatars: the default avatar while loading, when empty and on failure; cached. */
    public static final DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
            .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).build();

    public static int dp2px(Context context, int dp) {
        // The 0.5 rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
