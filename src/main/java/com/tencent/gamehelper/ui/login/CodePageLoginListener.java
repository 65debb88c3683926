/*
 * Handles the sign-in's two captcha callbacks for one CodePageActivity. A checked code either
 * finishes the login or clears the box and shows the error. A refreshed picture either replaces
 * the image or shows the error.
 */
package com.tencent.gamehelper.ui.login;

import android.graphics.BitmapFactory;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

/**
 * The QQ sign-in's answers on the captcha step: a right code finishes the login, a wrong one is
 * told and cleared; a new picture replaces the shown one.
 */
class CodePageLoginListener extends WtloginListener {
    private final CodePageActivity activity;

    CodePageLoginListener(CodePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnCheckPictureAndGetSt(String account, byte[] input, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
        if (ret == util.S_SUCCESS) {
            // The login fragment may no longer exist. The captcha screen closes anyway, and the
            // success is then passed to no one.
            if (QLoginFragment.instance != null) {
                QLoginFragment.instance.onLoginSuccess(account, sigInfo);
            }
            activity.finish();
        } else {
            // The wrong code is cleared so the next try starts empty. The picture is not refreshed
            // here.
            activity.inputCode.setText("");
            activity.showToast(errMsg.getMessage());
        }
    }

    @Override
    public void OnRefreshPictureData(String account, WUserSigInfo sigInfo, byte[] picture, int ret, ErrMsg errMsg) {
        if (ret == util.S_SUCCESS) {
            // Decodes the new picture bytes into the shown image.
            activity.codeImage.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
        } else {
            activity.showToast(errMsg.getMessage());
        }
    }
}
