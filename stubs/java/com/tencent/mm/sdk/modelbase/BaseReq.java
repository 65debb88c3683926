/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk): lets the app's code run; talks to no WeChat. */
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat through IWXAPI.sendReq. */
public abstract class BaseReq {
}
