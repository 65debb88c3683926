/*
 * Reports custom key-value events through the stat library from one shared instance, tagging each
 * with the app key and install channel held in a single StatSpecifyReportedInfo. Callers set the
 * key and channel, then call trackEvent, which reapplies the send strategy before each report.
 */
package com.tencent.common.stats;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.base.AppContextHolder;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.util.Properties;

public class MtaBgEventUtil {
    private static volatile MtaBgEventUtil instance = null;
    private Context context = null;
    private StatSpecifyReportedInfo statInfo = new StatSpecifyReportedInfo();

    private MtaBgEventUtil(Context ctx) {
        // Keeps the application context, so the long-lived singleton does not hold on to whatever
        // shorter-lived context was passed in.
        context = ctx.getApplicationContext();
    }

    public synchronized static MtaBgEventUtil getInstance() {
        if (instance == null) {
            instance = new MtaBgEventUtil(AppContextHolder.getInstance().getContext());
        }

        return instance;
    }

    public void trackEvent(String eventId, Properties properties) {
        try {
            // Reapplied on every event, so each report goes out under periodic sending every 30
            // minutes.
            configureStrategy();
            StatServiceImpl.trackCustomKVEvent(context, eventId, properties, statInfo);
        } catch (final Throwable e) {
            // Catching Throwable means a reporting failure is only logged and never reaches the
            // caller.
            TLog.e("MtaBgEventUtil", "", e);
        }
    }

    public void setAppKeyAndChannel(String appKey, boolean sgameMta, String channel) {
        statInfo.setAppKey(appKey);
        statInfo.setInstallChannel(channel);
    }

    private static void configureStrategy() {
        StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
        StatConfig.setSendPeriodMinutes(30);
        // 启用智能上报机制
        StatConfig.setEnableSmartReporting(true);
    }

}
