/*
 * A lazily built singleton around the WeChat SDK API. The first getWxApi call creates the API with
 * the application context and registers the app id with it; every later call returns that same
 * object.
 */
package com.tencent.gamehelper.ui.share;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's one link to WeChat, registered with the app's WeChat app id.
 */
public class WxApiHolder {
    public static final String WX_APP_ID = "wx_gamehelper";
    private static final WxApiHolder instance = new WxApiHolder();
    private IWXAPI wxApi;

    public static WxApiHolder getInstance() {
        return instance;
    }

    /**
     * synchronized, so two threads making the first call at once don't create and register two API
     * objects.
     */
    public synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getInstance().getContext(), WX_APP_ID);
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }
}
