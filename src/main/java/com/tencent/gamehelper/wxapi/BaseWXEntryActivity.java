package com.tencent.gamehelper.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.gamehelper.ui.login.WxLoginCallback;
import com.tencent.gamehelper.ui.share.WxApiHolder;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat answers the app: hands an authorisation's result to the waiting login callback.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static WxLoginCallback loginCallback;

    public static void setLoginCallback(WxLoginCallback callback) {
        loginCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiHolder.getInstance().getWxApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WxLoginCallback callback = loginCallback;
        loginCallback = null;
        if (callback == null || !(resp instanceof SendAuth.Resp)) {
            return;
        }
        if (resp.errCode == 0) {
            callback.onSuccess(((SendAuth.Resp) resp).code);
        } else {
            callback.onFailure("微信授权失败：" + resp.errCode);
        }
    }
}
