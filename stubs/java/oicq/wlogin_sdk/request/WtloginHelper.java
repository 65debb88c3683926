/* Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk): lets the app's code run; checks nothing real. */
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

/**
 * Signs in the accounts given to registerAccount and keeps the signed-in ones (uin, A1 flag, nick)
 * in the SharedPreferences file "wtlogin_standin" of the context it was built with. Requests return
 * util.E_PENDING and answer through the listener on the main looper. App ids are not checked.
 * The picture code is "abcd" and the SMS code "123456".
 */
public class WtloginHelper {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, String[]> ACCOUNTS = new HashMap<String, String[]>();
    private static final Map<String, Integer> CHALLENGES = new HashMap<String, Integer>();
    private static int nextChallenge;

    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile WtloginListener listener;

    public WtloginHelper(Context context) {
        prefs = context.getSharedPreferences("wtlogin_standin", Context.MODE_PRIVATE);
    }

    /** Test hook: password logins accept this uin with this password; nick is its nickname. */
    public static synchronized void registerAccount(String uin, String password, String nick) {
        ACCOUNTS.put(uin, new String[] {password, nick});
    }

    /** Test hook: the next password login with the right password answers this code (util.E_NEED_PICTURE or util.E_NEED_DEVLOCK; 0 clears). */
    public static synchronized void setNextChallenge(int code) {
        nextChallenge = code;
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public void SetImgType(int type) {
    }

    public void SetDevlockMobileType(int type) {
    }

    public List<WloginLoginInfo> GetAllLoginInfo() {
        List<WloginLoginInfo> list = new ArrayList<WloginLoginInfo>();
        for (String account : accounts()) {
            list.add(new WloginLoginInfo(account, toUin(account)));
        }
        return list;
    }

    /** Fills info for a kept account; leaves it as it is for any other. */
    public void GetBasicUserInfo(String account, WloginSimpleInfo info) {
        if (accounts().contains(account)) {
            info._uin = toUin(account);
            info._nick = prefs.getString("nick_" + account, "").getBytes(UTF8);
        }
    }

    public boolean IsUserHaveA1(String account, long appId) {
        return prefs.getBoolean("a1_" + account, false);
    }

    public boolean IsNeedLoginWithPasswd(String account, long appId) {
        return !IsUserHaveA1(account, appId);
    }

    /** Drops the account's A1 and tickets; the account stays listed. */
    public boolean ClearUserLoginData(String account, long appId) {
        prefs.edit().remove("a1_" + account).commit();
        return true;
    }

    /** The account's ticket of sigType while it has A1, else null. */
    public Ticket GetLocalTicket(String account, long appId, int sigType) {
        return IsUserHaveA1(account, appId) ? ticket(account, sigType) : null;
    }

    /** The ticket of sigType carried by a sig info that a successful request filled, else null. */
    public static Ticket GetUserSigInfoTicket(WUserSigInfo sigInfo, int sigType) {
        return sigInfo == null || sigInfo.uin == null ? null : ticket(sigInfo.uin, sigType);
    }

    public int GetStWithPasswd(final String account, final long appId, final long subAppId, final int sigMap,
            final String password, WUserSigInfo sigInfo) {
        int code;
        synchronized (WtloginHelper.class) {
            String[] known = ACCOUNTS.get(account);
            if (known == null || TextUtils.isEmpty(password) || !TextUtils.equals(known[0], password)) {
                code = util.E_WRONG_PASSWORD;
            } else if (nextChallenge != 0) {
                code = nextChallenge;
                nextChallenge = 0;
                CHALLENGES.put(account, code);
            } else {
                code = util.S_SUCCESS;
            }
        }
        final int ret = code;
        final WUserSigInfo info = finish(account, sigInfo, ret);
        answer(l -> l.OnGetStWithPasswd(account, appId, subAppId, sigMap, password, info, ret, errMsg(ret)));
        return util.E_PENDING;
    }

    /** Succeeds while the account has A1, else answers util.E_NO_SIGN_IN. */
    public int GetStWithoutPasswd(final String account, final long appId, final long dstAppId, final long subAppId,
            final int sigMap, WUserSigInfo sigInfo) {
        final int ret = IsUserHaveA1(account, appId) ? util.S_SUCCESS : util.E_NO_SIGN_IN;
        final WUserSigInfo info = finish(account, sigInfo, ret);
        answer(l -> l.OnGetStWithoutPasswd(account, appId, dstAppId, sigMap, subAppId, info, ret, errMsg(ret)));
        return util.E_PENDING;
    }

    /** A PNG picture showing the code to type. */
    public byte[] GetPictureData(String account) {
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        canvas.drawText("abcd", 16, 36, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public String GetPicturePrompt(String account) {
        return errMsg(util.E_NEED_PICTURE).getMessage();
    }

    public DevlockInfo GetDevLockInfo(String account) {
        DevlockInfo info = new DevlockInfo();
        // Fixed masked numbers, the same for any account; the real SDK gives the phones bound to
        // that account's device lock.
        info.Mobile = "138****8000";
        info.BakMobile = "139****9000";
        return info;
    }

    public int CheckPictureAndGetSt(final String account, final byte[] input, WUserSigInfo sigInfo) {
        final int ret = check(account, util.E_NEED_PICTURE, "abcd", input);
        final WUserSigInfo info = finish(account, sigInfo, ret);
        answer(l -> l.OnCheckPictureAndGetSt(account, input, info, ret, errMsg(ret)));
        return util.E_PENDING;
    }

    public int RefreshPictureData(final String account, WUserSigInfo sigInfo) {
        final int ret = waiting(account, util.E_NEED_PICTURE) ? util.S_SUCCESS : util.E_NO_SIGN_IN;
        final WUserSigInfo info = sigInfo == null ? new WUserSigInfo() : sigInfo;
        final byte[] picture = ret == util.S_SUCCESS ? GetPictureData(account) : null;
        answer(l -> l.OnRefreshPictureData(account, info, picture, ret, errMsg(ret)));
        return util.E_PENDING;
    }

    /** Sends (pretends to) an SMS code; answers 5 messages left and a 60 s limit. */
    public int RefreshSMSData(final String account, final long smsAppId, WUserSigInfo sigInfo) {
        final int ret = waiting(account, util.E_NEED_DEVLOCK) ? util.S_SUCCESS : util.E_NO_SIGN_IN;
        final WUserSigInfo info = sigInfo == null ? new WUserSigInfo() : sigInfo;
        answer(l -> l.OnRefreshSMSData(account, smsAppId, info, 5L, 60L, ret, errMsg(ret)));
        return util.E_PENDING;
    }

    public int CheckSMSAndGetSt(final String account, final byte[] input, WUserSigInfo sigInfo) {
        final int ret = check(account, util.E_NEED_DEVLOCK, "123456", input);
        final WUserSigInfo info = finish(account, sigInfo, ret);
        answer(l -> l.OnCheckSMSAndGetSt(account, input, info, ret, errMsg(ret)));
        return util.E_PENDING;
    }

    /** QQ quick login is not offered by the stand-in. */
    public Intent PrepareQloginIntent(long appId, long subAppId, String appVersion) {
        return null;
    }

    public WUserSigInfo ResolveQloginIntent(Intent data) {
        return null;
    }

    /** Calls the listener set at that time, on the main looper. */
    private void answer(final Consumer<WtloginListener> call) {
        main.post(() -> {
            WtloginListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }

    private static synchronized boolean waiting(String account, int challenge) {
        Integer waiting = CHALLENGES.get(account);
        return waiting != null && waiting == challenge;
    }

    /** Answer to a challenge: success and done when input is right, the challenge again when wrong. */
    private static synchronized int check(String account, int challenge, String answer, byte[] input) {
        if (!waiting(account, challenge)) {
            return util.E_NO_SIGN_IN;
        }
        if (input == null || !answer.equals(new String(input, UTF8))) {
            return challenge;
        }
        CHALLENGES.remove(account);
        return util.S_SUCCESS;
    }

    /** On success keeps the account (A1, nick) and marks the sig info with its uin. */
    private WUserSigInfo finish(String account, WUserSigInfo sigInfo, int ret) {
        WUserSigInfo info = sigInfo == null ? new WUserSigInfo() : sigInfo;
        if (ret != util.S_SUCCESS) {
            return info;
        }
        info.uin = account;
        List<String> list = accounts();
        if (!list.contains(account)) {
            list.add(account);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("accounts", TextUtils.join(",", list)).putBoolean("a1_" + account, true);
        synchronized (WtloginHelper.class) {
            String[] known = ACCOUNTS.get(account);
            if (known != null) {
                editor.putString("nick_" + account, known[1] == null ? "" : known[1]);
            }
        }
        editor.commit();
        return info;
    }

    private List<String> accounts() {
        String joined = prefs.getString("accounts", "");
        return joined.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(joined.split(",")));
    }

    private static Ticket ticket(String account, int sigType) {
        return new Ticket(("sig" + sigType + "-" + account).getBytes(UTF8));
    }

    private static long toUin(String account) {
        try {
            return Long.parseLong(account);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static ErrMsg errMsg(int ret) {
        switch (ret) {
            case util.S_SUCCESS:
                return new ErrMsg("");
            case util.E_WRONG_PASSWORD:
                return new ErrMsg("帐号或密码错误，请重新输入。");
            case util.E_NEED_PICTURE:
                return new ErrMsg("请输入图片中的字符。");
            case util.E_NEED_DEVLOCK:
                return new ErrMsg("帐号已开启设备锁，请输入短信验证码。");
            default:
                return new ErrMsg("登录已失效，请重新登录。");
        }
    }
}
