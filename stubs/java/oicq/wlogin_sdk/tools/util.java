/* Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk): lets the app's code run; checks nothing real. */
package oicq.wlogin_sdk.tools;

/** Log switches, byte helpers and the result codes the stand-in answers with. */
public class util {
    /** Answer of a request: success. */
    public static final int S_SUCCESS = 0;
    /** Returned at once by a request: sent; the answer comes through the WtloginListener. */
    public static final int E_PENDING = -1001;
    /** Wrong or empty password, or an account unknown to the stand-in. */
    public static final int E_WRONG_PASSWORD = 1;
    /** A picture code is needed (or the one given was wrong). */
    public static final int E_NEED_PICTURE = 2;
    /** The account has a device lock: an SMS code is needed (or the one given was wrong). */
    public static final int E_NEED_DEVLOCK = 160;
    /** No stored sign-in (A1) for the account, or no challenge waiting for an answer. */
    public static final int E_NO_SIGN_IN = 15;

    public static int LOG_LEVEL;
    public static boolean LOGCAT_OUT;

    public static void printException(Exception e) {
        e.printStackTrace();
    }

    /** Upper-case hex of the bytes; "" for null. */
    public static String buf_to_string(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
