/*
 * Fetches a remote SDK config in the background and stores its enable flag, client package and
 * client version in the "tgp_game_plugin" preferences. The constructor calls scheduleLoad, which
 * starts a thread that runs loadConfig; loadConfig builds a query URL describing the device and
 * installed package versions, downloads it through HttpUtil and passes the JSON to saveConfig. The
 * loading, configLoaded and retryCount fields, guarded by the instance lock, keep loads from
 * overlapping and stop them after a success or two attempts.
 */
package com.tencent.sdk.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class SdkConfigManager {
    private Context context;
    private SharedPreferences prefs;
    private boolean loading;
    private boolean configLoaded;
    private int retryCount;
    /**
     * These caches stay null until first read, then hold the looked-up version, 0 for a package
     * that is not installed.
     */
    private Integer cachedSgameVersion;
    private Integer cachedHelperVersion;
    private Integer cachedSmobaVersion;

    public SdkConfigManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("tgp_game_plugin", Context.MODE_PRIVATE);
        scheduleLoad();
    }

    private void scheduleLoad() {
        // Checked here to avoid starting a thread for nothing, and again inside the thread because
        // the state may change before it runs.
        if (shouldLoad()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (shouldLoad()) {
                        loadConfig(context);
                    }
                }
            }).start();
        }
    }

    private String buildConfigUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://qt.qq.com/lua/tgp_app/get_sdk_config");

        Uri.Builder builder = Uri.parse(sb.toString()).buildUpon();
        builder.appendQueryParameter("model", Build.MODEL);
        builder.appendQueryParameter("game_ver", "" + getSgameVersion());
        builder.appendQueryParameter("gamehelper_ver", "" + getHelperVersion());
        builder.appendQueryParameter("gamehelper_smoba_ver", "" + getSmobaVersion());
        builder.appendQueryParameter("os_ver", "" + Build.VERSION.SDK_INT);
        builder.appendQueryParameter("os_type", "Android");
        builder.appendQueryParameter("ram", "" + getRamMb());

        return builder.build().toString();
    }

    private long getRamMb() {
        long totalRam = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(outInfo);
                // totalMem is in bytes; shifting right by 20 divides by 1048576, so 4294967296
                // bytes gives 4096. Below API 16 the value stays 0.
                totalRam = (outInfo.totalMem >> 20);
            }
        } catch (final Throwable e) {
            LogUtil.error("SDKConfigMgr", "getRam", e);
        }

        return totalRam;
    }

    private void loadConfig(Context context) {
        LogUtil.info("SDKConfigMgr", "start async task to load config, retry time:" + retryCount + ", loaded:" + configLoaded + ", loading:" + loading);
        try {
            synchronized (this) {
                // Checking and setting the flag together under the lock stops two threads from
                // both starting a download; the later one returns at once.
                if (loading) {
                    LogUtil.info("SDKConfigMgr", "mLoading config, return");
                    return;
                }
                loading = true;
                // Counted when the attempt starts, so failed downloads also count toward the limit
                // in shouldLoad.
                retryCount++;
            }
            String url = buildConfigUrl();
            LogUtil.debug("SDKConfigMgr", "configUrl:" + url);
            byte[] data = HttpUtil.download(context, url);
            if (data != null) {
                String json = new String(data, Charset.forName("UTF-8"));
                saveConfig(json);
                synchronized (this) {
                    // Set whenever bytes arrived, even if saveConfig could not parse them, since
                    // saveConfig catches its own errors.
                    configLoaded = true;
                }
                LogUtil.info("SDKConfigMgr", "config phonelist:" + json);
            }
        } catch (final Throwable e) {
            LogUtil.warn("SDKConfigMgr", "downloadError");
        } finally {
            synchronized (this) {
                // Cleared in finally so an exception cannot leave the flag set and block later
                // loads.
                loading = false;
            }
        }
    }

    private void saveConfig(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Missing fields fall back to enabled true, the default client package and version 0;
            // text that is not JSON throws and nothing is written.
            boolean enable = object.optBoolean("enable", true);
            String client = object.optString("client", "com.tencent.gamehelper.smoba");
            int clientVersion = object.optInt("client_ver", 0);
            SharedPreferences.Editor editor = prefs.edit();
            synchronized (this) {
                editor.putBoolean("enable", enable);
                editor.putString("client", client);
                editor.putInt("client_ver", clientVersion);
                editor.apply();
            }
        } catch (final Throwable e) {
            LogUtil.error("SDKConfigMgr", "", e);
        }
    }

    private synchronized boolean shouldLoad() {
        // True only while no config has loaded, none is running and fewer than two attempts have
        // begun; after two failed downloads retryCount is 2, so it stays false.
        return !configLoaded && !loading && retryCount < 2;
    }

    private int getSgameVersion() {
        if (cachedSgameVersion != null) {
            return cachedSgameVersion.intValue();
        }
        cachedSgameVersion = getPackageVersion("com.tencent.tmgp.sgame");
        return cachedSgameVersion.intValue();
    }

    int getHelperVersion() {
        if (cachedHelperVersion != null) {
            return cachedHelperVersion.intValue();
        }
        cachedHelperVersion = getPackageVersion("com.tencent.gamehelper");
        return cachedHelperVersion.intValue();
    }

    int getSmobaVersion() {
        if (cachedSmobaVersion != null) {
            return cachedSmobaVersion.intValue();
        }
        cachedSmobaVersion = getPackageVersion("com.tencent.gamehelper.smoba");
        return cachedSmobaVersion.intValue();
    }

    /**
     * Any lookup failure, such as an uninstalled package, is logged at debug level and reported as
     * 0.
     */
    int getPackageVersion(String pkg) {
        int version = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            version = info.versionCode;
        } catch (final Throwable e) {
            LogUtil.debug("SDKConfigMgr", "", e);
        }

        return version;
    }
}
