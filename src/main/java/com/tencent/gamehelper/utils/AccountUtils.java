package com.tencent.gamehelper.utils;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.nfsol.R;

/**
 * Helpers about the signed-in account and the app's texts.
 */
public class AccountUtils {

    /** The copyright line of the splash screen; on one line, or with the rights on a second. */
    public static String getCopyrightText(boolean singleLine) {
        String text = AppContextHolder.getInstance().getContext().getString(R.string.copyright);
        return singleLine ? text.replace('\n', ' ') : text;
    }
}
