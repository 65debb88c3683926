package com.tencent.gamehelper.webview;

import android.content.Context;

/**
 * What LoginStateUtils.openWebView needs to open a page in WebViewActivity.
 */
public class WebViewParams {
    public Context context;
    public String url;
    public String title;
    public int gameId;
    public boolean openWithRole;
    public int eventId;
    public int modId;
    public int buttonId;
    public boolean cache;
    public String folder;
    public String start;
    public long roleId;
    public boolean loadLocalUrlDirect;
    public String buttonName;
    public boolean isBack;
    public boolean isEncrypt;
    public boolean switchGame;
    public boolean withCookie;
    public boolean needToAddParamForNormal;
    public boolean addHashCode;
}
