/* Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk): lets the app's code run; checks nothing real. */
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * Answers of WtloginHelper's requests, called on the main looper; override the ones needed.
 * ret is one of the util codes; errMsg is never null.
 */
public class WtloginListener {
    public void OnGetStWithPasswd(String account, long appId, long subAppId, int sigMap, String password,
            WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithoutPasswd(String account, long appId, long dstAppId, int sigMap, long subAppId,
            WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnCheckPictureAndGetSt(String account, byte[] input, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnRefreshPictureData(String account, WUserSigInfo sigInfo, byte[] picture, int ret, ErrMsg errMsg) {
    }

    public void OnRefreshSMSData(String account, long smsAppId, WUserSigInfo sigInfo, long remainMsgCount,
            long timeLimit, int ret, ErrMsg errMsg) {
    }

    public void OnCheckSMSAndGetSt(String account, byte[] input, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }
}
