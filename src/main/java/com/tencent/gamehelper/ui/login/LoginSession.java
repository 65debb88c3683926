/*
 * Holds one process-wide sig info object for the QQ sign-in calls to share. It is created when the
 * class loads.
 */
package com.tencent.gamehelper.ui.login;

import oicq.wlogin_sdk.request.WUserSigInfo;

/**
 * The QQ sign-in state that the login calls share.
 */
public class LoginSession {
    private static final LoginSession instance = new LoginSession();
    public WUserSigInfo userSigInfo = new WUserSigInfo();

    public static LoginSession getInstance() {
        return instance;
    }
}
