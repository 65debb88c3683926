/*
 * Converts dp to pixels using the display density and reads the screen width. It also holds shared
 * Universal Image Loader options for different kinds of pictures.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.gamehelper.nfsol.R;

/**
 * Screen sizes, and the image loading options of the app's lists.
 */
public class DensityUtils {
    /** Pictures of list items and headers: kept in memory and on disk. */
    public static DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /** Ad pictures: kept on disk only, as they are shown at full screen width. */
    public static DisplayImageOptions adImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).build();
    /** Role card backgrounds: the loading background until the picture is there; cached. */
    public static final DisplayImageOptions backgroundOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.home_page_common_role_loading_bg)
            .showImageForEmptyUri(R.drawable.home_page_common_role_loading_bg)
            .showImageOnFail(R.drawable.home_page_common_role_loading_bg).cacheInMemory(true).cacheOnDisk(true).build();

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // widthPixels is the width in the current orientation, so it changes when the device is
        // rotated.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
