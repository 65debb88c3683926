package com.tencent.honor_img;

import android.content.Context;

/**
 * Which battle-picture features the server has opened, kept in the app's settings.
 */
public class HonorPicConfig {

    public static void setEnabled(Context context, String feature, boolean enabled) {
        context.getSharedPreferences("honor_pic_config", Context.MODE_PRIVATE).edit().putBoolean(feature, enabled).commit();
    }
}
