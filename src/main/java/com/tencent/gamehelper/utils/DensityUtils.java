package com.tencent.gamehelper.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.gamehelper.nfsol.R;

/**
 * Image options of role pictures, and dp sizes.
 */
public class DensityUtils {
    /** Role icons: the default avatar while loading, when empty and on failure; cached. */
    public static final DisplayImageOptions defaultImageOptions = DisplayUtil.AVATAR_OPTIONS;
    /** Role card backgrounds: the loading background until the picture is there; cached. */
    public static final DisplayImageOptions backgroundOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.home_page_common_role_loading_bg)
            .showImageForEmptyUri(R.drawable.home_page_common_role_loading_bg)
            .showImageOnFail(R.drawable.home_page_common_role_loading_bg).cacheInMemory(true).cacheOnDisk(true).build();

    public static int dp2px(Context context, int dp) {
        return DisplayUtil.dp2px(context, dp);
    }
}
