/*
 * Schedules game clocks with AlarmManager and turns each firing into a notification. addAlarm
 * packs the clock's fields into a broadcast intent for AlarmReceiver, and the receiver checks the
 * deadline again before posting. The clock id serves as both request code and notification id.
 */
package com.tencent.gamehelper.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tencent.gamehelper.nfsol.R;

/**
 * The user's game clocks: each is an alarm that, when it rings before its deadline, shows a
 * notification with the clock's title and content.
 */
public class AlarmUtils {

    public static void addAlarm(Context context, long clockId, long time, long deadline, int type, String title,
                                String content, String url, boolean repeat) {
        // A deadline of 0 or less means none; otherwise a start after the deadline is dropped,
        // e.g. time 200 with deadline 100 schedules nothing.
        if (deadline > 0 && time > deadline) {
            return;
        }
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("clockId", clockId);
        intent.putExtra("deadline", deadline);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        // UPDATE_CURRENT with the clock's request code refreshes the extras of an earlier pending
        // intent for the same clock, so re-adding it replaces the earlier alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) clockId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (repeat) {
            // A repeating alarm fires daily from time onwards; the receiver's deadline check is
            // what stops it from notifying.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pending);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, time, pending);
        }
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long deadline = intent.getLongExtra("deadline", 0);
            // Needed because a daily repeat keeps firing after the deadline; such late firings
            // post nothing.
            if (deadline > 0 && System.currentTimeMillis() > deadline) {
                return;
            }
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_notification)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("content"))
                    .setAutoCancel(true)
                    .build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Using the clock id as the notification id means a later firing of the same clock
            // replaces its earlier notification.
            manager.notify((int) intent.getLongExtra("clockId", 0), notification);
        }
    }
}
