/*
 * A singleton key-value store over the app_prefs SharedPreferences file. Every put stores text,
 * and every get reads any stored value through toString and converts it. The store is fetched on
 * each call through AppContextHolder, so MainApplication must have set the context first.
 */
package com.tencent.gamehelper.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WtloginHelper;

/**
 * The app's key-value settings, kept in SharedPreferences. Values are stored as text, so a key
 * written with one type reads with another (an empty or unreadable number reads as 0).
 * AppConfig is the same store under an older name.
 */
public class AppPrefs {
    public static final String LOGO_PATH_KEY = "LOGO_PATH_KEY";
    /**
     * The fixed app id passed to the sign-in SDK when looking up local tickets.
     */
    private static final long WTLOGIN_APP_ID = 1600000018L;
    private static final AppPrefs instance = new AppPrefs();

    public static AppPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    private String read(String key) {
        // Reading through getAll lets a value stored with another type still be read, as its text
        // form.
        Object value = prefs().getAll().get(key);
        return value == null ? null : value.toString();
    }

    /** Writes the changes to the device now (they are seen at once in any case). */
    public void commit() {
        // Commits an empty edit, so only apply writes still pending are forced to disk.
        prefs().edit().commit();
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public String getString(String key) {
        String value = read(key);
        // A missing key reads as an empty string, never null.
        return value == null ? "" : value;
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // The long is cast, so a stored value outside the int range wraps instead of failing.
        return (int) getLong(key);
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public long getLong(String key) {
        String value = read(key);
        try {
            // A missing, empty or non-numeric value reads as 0; for example, "12a" gives 0.
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = read(key);
        // The default applies only when the value is missing or empty. Any other text except
        // "true" (in any case) reads as false.
        return TextUtils.isEmpty(value) ? defValue : Boolean.parseBoolean(value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** The sign-in ticket of the given type that the QQ sign-in SDK keeps for the account. */
    public Ticket getTicket(String uin, int type) {
        // The ticket comes from the SDK's own local store, not from this preferences file.
        WtloginHelper helper = new WtloginHelper(AppContextHolder.getInstance().getContext());
        return helper.GetLocalTicket(uin, WTLOGIN_APP_ID, type);
    }

    public String getOpenId(String uin) {
        return getString("WX_OPENID_" + uin);
    }

    public void putAppOpenid(String uin, String openId) {
        putString("WX_OPENID_" + uin, openId);
    }

    public void setAccessToken(String uin, String token) {
        putString("WX_ACCESS_TOKEN_" + uin, token);
    }

    public void setRefreshToken(String uin, String token) {
        putString("WX_REFRESH_TOKEN_" + uin, token);
    }
}
