/* Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk): lets the app's code run; checks nothing real. */
package oicq.wlogin_sdk.sharemem;

/** One account kept by the sign-in helper. */
public class WloginLoginInfo {
    public String mAccount;
    public long mUin;

    public WloginLoginInfo(String account, long uin) {
        mAccount = account;
        mUin = uin;
    }
}
