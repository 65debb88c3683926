/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk): lets the app's code run; talks to no WeChat. */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request; errCode 0 is success. */
public abstract class BaseResp {
    public int errCode;
}
