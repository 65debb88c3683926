/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk): lets the app's code run; talks to no WeChat. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Makes the stand-in WeChat link. WeChat counts as installed. After registerApp, sendReq(SendAuth.Req)
 * answers as WeChat would: it starts the activity <package>.wxapi.WXEntryActivity (new task) with
 * the answer in the extras "wx_standin_err_code" (int, 0), "wx_standin_code" (the auth code) and
 * "wx_standin_state" (the request's state); handleIntent(that intent, handler) then calls
 * handler.onResp with a SendAuth.Resp. The code is "wxcode-" + state unless setNextAuthCode set one.
 * sendReq returns false before registerApp, for other requests, or when the activity can't start.
 */
public final class WXAPIFactory {
    private static String nextAuthCode;

    private WXAPIFactory() {
    }

    /** Test hook: the auth code of the next SendAuth answer (null: "wxcode-" + state). */
    public static synchronized void setNextAuthCode(String code) {
        nextAuthCode = code;
    }

    private static synchronized String takeAuthCode(String state) {
        String code = nextAuthCode != null ? nextAuthCode : "wxcode-" + state;
        nextAuthCode = null;
        return code;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                String state = ((SendAuth.Req) req).state;
                String pkg = context.getPackageName();
                Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("wx_standin_err_code", 0)
                        .putExtra("wx_standin_code", takeAuthCode(state))
                        .putExtra("wx_standin_state", state);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra("wx_standin_code")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_standin_err_code", 0);
                resp.code = intent.getStringExtra("wx_standin_code");
                resp.state = intent.getStringExtra("wx_standin_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
