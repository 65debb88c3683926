/*
 * Sends custom key-value analytics events, adding the signed-in account's uin and any shared
 * common properties before handing them to StatService. The traceEvent overloads funnel into the
 * one taking a uin string, which builds the final Properties; the boolean overloads look up the
 * account first. It also gathers device fields into Properties and reads boolean feature switches
 * from the library's custom config.
 */
package com.tencent.common.stats;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.base.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Properties;

public class MtaHelper {
    public static boolean debugEnabled = false;

    private static Context appContext = null;
    private static String uin = null;
    /**
     * When set, its String keys are merged into every event after the uin, so a same-named key
     * here overrides the caller's value.
     */
    private static Properties commonProps = null;

    private static void addCommonProperties(Properties properties) {
        if (commonProps != null) {
            for (Object key : commonProps.keySet()) {
                if (key instanceof String) {
                    properties.setProperty((String) key, commonProps.getProperty((String) key));
                }
            }
        }
    }

    public static void traceEvent(String eventId) {
        traceEvent(eventId, null);
    }

    public static void traceEvent(String eventId, Properties properties) {
        // Events from this overload carry the uin by default.
        traceEvent(eventId, properties, true);
    }

    public static void traceEvent(String eventId, boolean addUin) {
        traceEvent(eventId, null, addUin);
    }

    /**
     * With addUin false, null is passed, so no uin property is added; else the signed-in account's uin.
     */
    public static void traceEvent(String eventId, Properties properties, boolean addUin) {
        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // The static uin is refreshed on every call, even when addUin is false and nothing is
        // sent.
        uin = accountInfo != null ? accountInfo.uin : null;
        traceEvent(eventId, properties, addUin ? uin : null);
    }

    public static void traceEvent(String eventId, Properties properties, String uin) {
        try {
            // A caller's Properties object is filled in place, so it holds uin and common keys
            // after the call.
            if (properties == null) {
                properties = new Properties();
            }
            if (!TextUtils.isEmpty(uin)) {
                properties.setProperty("uin", uin);
            }
            addCommonProperties(properties);
            if (debugEnabled) {
                TLog.d("MtaHelper", "traceEvent eventId:" + eventId + " " + properties);
            }
            // Fetched lazily and kept in the static field for later events.
            if (appContext == null) {
                appContext = AppContextHolder.getInstance().getContext();
            }
            StatService.trackCustomKVEvent(appContext, eventId, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Properties getDeviceProperties() {
        Properties properties = new Properties();
        // Appending an empty string turns a null field into the text "null", because Properties
        // rejects null values.
        properties.setProperty("model", Build.MODEL + "");
        properties.setProperty("os_ver", Build.VERSION.SDK_INT + "");
        properties.setProperty("os_name", Build.VERSION.RELEASE + "");
        properties.setProperty("manufacturer", Build.MANUFACTURER + "");
        return properties;
    }

    public static boolean isFeatureEnabled(String flag) {
        boolean enabled = false;
        try {
            // The key joins the flag and a suffix: flag "x" with suffix "y" reads "x_y".
            // parseBoolean gives true only for "true" in any letter case, so a missing value or
            // any exception yields false.
            String enabledFlag = StatConfig.getCustomProperty(flag + "_" + AppContextHolder.getInstance().getPropertyKeySuffix());
            enabled = Boolean.parseBoolean(enabledFlag);
        } catch (Exception e) {}

        return enabled;
    }
}
