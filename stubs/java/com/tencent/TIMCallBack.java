/*
 * Plain stand-in for the IM SDK's callback (com.tencent.TIMCallBack), which no registry serves:
 * the answer to a group request.
 */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
