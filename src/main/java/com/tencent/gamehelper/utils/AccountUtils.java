package com.tencent.gamehelper.utils;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.login.LoginSession;

import oicq.wlogin_sdk.request.WUserSigInfo;

/**
 * Helpers about the signed-in account and the app's texts.
 */
public class AccountUtils {

    /** The signed-in user's id, as the login stored it ("" when none). */
    public static String getUserId() {
        return AppPrefs.getInstance().getString("user_id");
    }

    /** QQ accounts are numbers; WeChat accounts are open ids. */
    public static boolean isQQAccount(String uin) {
        // matches needs the whole string to be digits, so "" and "12a" give false; null is caught
        // before matches is called.
        return uin != null && uin.matches("[0-9]+");
    }

    /** The copyright line of the splash screen; on one line, or with the rights on a second. */
    public static String getCopyrightText(boolean singleLine) {
        String text = AppContextHolder.getInstance().getContext().getString(R.string.copyright);
        // Only newlines are swapped for spaces, so a two-line text becomes one line with a space
        // where the break was.
        return singleLine ? text.replace('\n', ' ') : text;
    }

    /**
     * The sig info that the QQ sign-in requests share (LoginSession's), with the cookie domains
     * that the tickets are asked for; the domains are added on first use.
     */
    public static WUserSigInfo getUserSigInfo() {
        WUserSigInfo sigInfo = LoginSession.getInstance().userSigInfo;
        // An empty domain list marks first use; checking it keeps later calls from running
        // addCookieDomains again on the same shared object.
        if (sigInfo._domains.isEmpty()) {
            LoginStateUtils.addCookieDomains(sigInfo);
        }
        return sigInfo;
    }
}
