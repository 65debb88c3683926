/* Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk): lets the app's code run; checks nothing real. */
package oicq.wlogin_sdk.sharemem;

/** Basic facts of a kept account, filled by WtloginHelper.GetBasicUserInfo; the byte fields are never null. */
public class WloginSimpleInfo {
    public long _uin;
    public byte[] _nick = new byte[0];
    public byte[] _face = new byte[0];
    public byte[] _img_url = new byte[0];
}
