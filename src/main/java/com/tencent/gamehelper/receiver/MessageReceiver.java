/*
 * Turns push-service text messages into Android notifications or background work, chosen by the
 * "action" field of each message's custom JSON. onTextMessage parses the custom content and passes
 * it to dispatchMessage. dispatchMessage first drops messages for games the user has not selected,
 * then branches on the action. Some branches post a notification at once, some queue a network
 * scene, and friend-online alerts run on a worker thread that sends one role query at a time. The
 * last title, content and context are kept in fields so the shared netCallback can build its
 * notification when a scene answers.
 */
package com.tencent.gamehelper.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Time;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.gamehelper.XGPassThrough.PendingIntentHandleActivity;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.report.ConnectionErrorReporter;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.CustomOffMessageScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.OffMessageScene;
import com.tencent.gamehelper.netscene.RoleInfoScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;
import com.tencent.gamehelper.ui.zone.ZoneStateActivity;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.sdk.config.LogUtil;
import com.tencent.gamehelper.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each dispatch writes the title, content and context fields. netCallback reads them when a
 * response arrives, not when its request was queued, so it uses whatever the most recent dispatch
 * stored.
 */
public class MessageReceiver extends XGPushBaseReceiver {
    private String title;
    private String content;
    private Context context;
    /**
     * Shared callback for the sysNotification scene. It turns the scene's "data" object into a
     * notification that opens PendingIntentHandleActivity with the action
     * ACTION_NOTIFICATION_EVENT.
     */
    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object reqContext) {
            // A notification is built only when both error values are 0 and a body came back; any
            // other outcome just logs errMsg.
            if (errType == 0 && errCode == 0 && responseData != null){
                // reqContext holds {messageId, gameId}
                int [] ids = (int [])reqContext;
                try {
                    JSONObject dataObj = responseData.getJSONObject("data");
                    try{
                        // A gameId of 0 is replaced by the first entry of the comma-separated
                        // gameIdList: "12,7" gives 12. A parse failure is printed and the 0 is
                        // kept. A gameId of -1 (absent from the push) is not replaced.
                        if (ids[1] == 0)
                            ids[1] = Integer.parseInt(dataObj.getString("gameIdList").split(",")[0]);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The resolved gameId is written into the data object as well as into its own
                    // extra, so the serialized JSON carries it too.
                    dataObj.put("gameId", ids[1]);
                    String data = dataObj.toString();
                    Intent intent = new Intent(context, PendingIntentHandleActivity.class);
                    // PendingIntentHandleActivity reads the action key and the serialized payload
                    // key to decide what to open when the notification is tapped.
                    intent.putExtra("key_pendingintent_service_action", "ACTION_NOTIFICATION_EVENT");
                    intent.putExtra("key_pendingintent_service_intent", data);
                    intent.putExtra("key_pendingintent_activity_messageid", ids[0]);
                    intent.putExtra("gameId", ids[1]);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    String userName = AppPrefs.getInstance().getString("account_name");
                    // The sound setting is stored per account by appending the account name to the
                    // key, and defaults to on.
                    boolean showVoice = AppPrefs.getInstance().getBoolean("global_message_notification_sound" + userName, true);

                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_notification_large);

                    // Vibration is the base default; the auto-cancel flag removes the notification
                    // once it is tapped.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.app_notification)
                            .setLargeIcon(largeIcon)
                            .setTicker(title)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setAutoCancel(true);

                    if (showVoice){
                        // setDefaults replaces the earlier value rather than adding to it, so both
                        // flags are passed together to keep vibration when sound is on.
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    }

                    // The current time in milliseconds, truncated to an int, serves as both the
                    // PendingIntent request code and the notification id. Because the codes
                    // differ, FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier,
                    // still-visible notification.
                    int notify = (int) System.currentTimeMillis();
                    builder.setContentIntent(PendingIntent.getActivity(context, notify, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.notify(notify, builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                LogUtil.warn("MessageReceiver", "MessageReceiver:"+errMsg);
            }
        }
    };

    /**
     * Registration, unregistration and tag callbacks are left empty; onTextMessage is the only
     * callback here with any behaviour.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode,
            XGPushRegisterResult message) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        LogUtil.debug("MessageReceiver", "~~~ onTextMessage message = " + message);
        // A null message is ignored.
        if (message != null) {
            // The fields are set before dispatch, and dispatchMessage sets them again from the
            // same values.
            this.title = message.getTitle();
            this.context = context;
            this.content = message.getContent();
            String title = this.title;
            String content = this.content;
            String customContent = message.getCustomContent();
            try {
                // Custom content that is not valid JSON makes the JSONObject constructor throw,
                // and the message is dropped with no log.
                dispatchMessage(context, title, content, new JSONObject(customContent));
            } catch (Exception e) {
            }

        }
    }

    /**
     * Can also be called directly with a context, title, content and custom JSON.
     */
    public void dispatchMessage(Context context, String title, String content,JSONObject jsonObject){
        // Nothing happens unless the context and JSON are non-null and both title and content are
        // non-empty.
        if (context!=null && !TextUtils.isEmpty(title)&&!TextUtils.isEmpty(content)
                && jsonObject!=null){
            this.context = context;
            this.title = title;
            this.content = content;
            try {
                // Only a positive gameId is filtered. A missing gameId becomes -1 and skips the
                // check, so messages without a game reach every branch.
                int gameId = jsonObject.optInt("gameId",-1);
                if (gameId>0){
                    boolean flag = false;
                    for (int selectedId : GameManager.getInstance().getSelectedGameIdList()) {
                        // The loop does not stop at a match; once flag becomes true no later id
                        // can reset it. A gameId of 5 with the selected list [2, 5, 9] passes.
                        flag = ((selectedId == gameId) ? true : flag);
                    }
                    if (!flag){
                        return;
                    }
                }
            } catch (Exception e) {
            }
            try {
                // Every branch except friendNotify reads this "notify" value (1 means true);
                // x5push ignores it.
                boolean notify = jsonObject.optInt("notify") == 1;
                String action = jsonObject.optString("action","");
                int gameId = jsonObject.optInt("gameId",-1);
                // actNotification: "param" is an intent URI whose "alarm_main_url" extra is the
                // page to show in WebViewActivity.
                if (action.equals("actNotification")){
                    if (notify){
                        ConnectionErrorReporter.reportNotification(gameId);
                        String param = jsonObject.optString("param","");
                        String url;
                        try {
                            // Any failure in parsing the URI or building the web intent ends the
                            // dispatch with no notification.
                            url = Intent.parseUri(param,Intent.URI_INTENT_SCHEME).getStringExtra("alarm_main_url");
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("open_url", url);
                            intent.putExtra("game_ID", gameId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The web intent is serialized back into a URI string so it can travel
                            // as a string extra inside the wrapper intent.
                            url = intent.toUri(Intent.URI_INTENT_SCHEME);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        Intent intent = new Intent(context, PendingIntentHandleActivity.class);
                        intent.putExtra("key_pendingintent_service_action", "ACTION_ALARMWEBVIEW");
                        intent.putExtra("key_pendingintent_service_intent", url);
                        intent.putExtra("gameId",gameId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The per-day counter key is built from a clock in the GMT+8 zone.
                        // Time.month is zero-based, so the middle part of the key runs from 0 to
                        // 11.
                        Time time = new Time("GMT+8");
                        time.setToNow();
                        String showDate = time.year + "." + time.month + "." + time.monthDay;
                        // The count is incremented and saved before the branch. If no count is
                        // stored yet for the day, the first alarm gets 1 and shows a notification,
                        // and each later alarm that day takes the red-point path.
                        int count = AppPrefs.getInstance().getInt("alarm_activity_count_" + showDate) + 1;
                        AppPrefs.getInstance().putInt("alarm_activity_count_" + showDate, count);
                        //不显示通知栏，在我的游戏中显示小红点
                        if (count>=2){
                            // The red-point flag is stored per game, and UPDATE_GRIDVIEW_ACTION is
                            // broadcast so a listener can refresh its game grid.
                            AppPrefs.getInstance().putBoolean("need_show_redpoint_"+gameId, true);
                            Intent broadcastIntent = new Intent("UPDATE_GRIDVIEW_ACTION");
                            context.sendBroadcast(broadcastIntent);
                        }else{
                            String userName = AppPrefs.getInstance().getString("account_name");
                            boolean showVoice = AppPrefs.getInstance().getBoolean("global_message_notification_sound" + userName, true);

                            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_notification_large);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.drawable.app_notification)
                                    .setLargeIcon(largeIcon)
                                    .setTicker(title)
                                    .setContentTitle(title)
                                    .setContentText(content)
                                    .setWhen(System.currentTimeMillis())
                                    .setDefaults(Notification.DEFAULT_VIBRATE)
                                    .setAutoCancel(true);
                            if (showVoice){
                                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                            }
                            // As in netCallback, a time-based id keeps each alarm notification and
                            // its PendingIntent separate.
                            int notifyID = (int) System.currentTimeMillis();
                            builder.setContentIntent(PendingIntent.getActivity(context, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyID, builder.build());
                        }
                    }
                } else if (action.equals("areaOperate")){
                    // areaOperate: "param" holds a JSON string with operateTime, gameId and delay.
                    if (notify){
                        ConnectionErrorReporter.reportNotification(gameId);
                        try{
                            JSONObject param = new JSONObject(jsonObject.getString("param"));
                            // operateTime and delay are multiplied by 1000, so they are in
                            // seconds. With operateTime 1,000 and delay 600, a notification is
                            // posted only when the clock reads from 1,000,000 to 1,600,000 ms.
                            long operateTime = JsonUtils.getLong(param, "operateTime")*1000;
                            int gid = param.getInt("gameId");
                            long duration = JsonUtils.getLong(param, "delay")*1000;
                            long currentTime = System.currentTimeMillis();
                            // Outside the window, including before the operation starts, nothing
                            // is shown and nothing is stored.
                            if (currentTime >= operateTime && currentTime <= operateTime+duration ){
                                // ZoneStateActivity receives the gameId from inside param, while
                                // the wrapper intent carries the outer message gameId.
                                Intent intent = new Intent(context, ZoneStateActivity.class);
                                intent.putExtra("key_pendingintent_activity_gameid", gid);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Intent zoneIntent = new Intent(context, PendingIntentHandleActivity.class);
                                zoneIntent.putExtra("key_pendingintent_service_action", "ACTION_ZONE");
                                zoneIntent.putExtra("key_pendingintent_service_intent", intent.toUri(Intent.URI_INTENT_SCHEME));
                                zoneIntent.putExtra("gameId", gameId);
                                zoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                String userName = AppPrefs.getInstance().getString("account_name");
                                boolean showVoice = AppPrefs.getInstance().getBoolean("global_message_notification_sound" + userName, true);

                                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_notification_large);

                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                        .setSmallIcon(R.drawable.app_notification)
                                        .setLargeIcon(largeIcon)
                                        .setTicker(title)
                                        .setContentTitle(title)
                                        .setContentText(content)
                                        .setWhen(System.currentTimeMillis())
                                        .setDefaults(Notification.DEFAULT_VIBRATE)
                                        .setAutoCancel(true);
                                if (showVoice){
                                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                                }
                                int notifyID = (int) System.currentTimeMillis();
                                builder.setContentIntent(PendingIntent.getActivity(context, notifyID, zoneIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyID, builder.build());
                            }
                        }catch (Exception e){
                            // Any parse error in param is printed and no notification is posted.
                            e.printStackTrace();
                        }
                    }
                } else if ("friendNotify".equals(action)){
                    // friendNotify: "param" is an array of entries with fromRoleId, time and
                    // message.
                    if (jsonObject.optInt("notify")==1){
                        final JSONArray jsonArray = jsonObject.optJSONArray("param");
                        // An empty or missing array returns before the event is reported.
                        if (jsonArray==null || jsonArray.length()==0)return;
                        ConnectionErrorReporter.reportEvent(21207,13,gameId);
                        // The work runs on a new thread because the loop blocks on a latch until
                        // each role query answers.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Repeated fromRoleId values in the same array are handled once;
                                // only the first entry for a role is kept.
                                List<Long> dup = new ArrayList<Long>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject object = jsonArray.optJSONObject(i);
                                    final long roleId = JsonUtils.getLong(object, "fromRoleId");
                                    if (dup.contains(roleId)) {
                                        continue;
                                    }
                                    dup.add(roleId);
                                    // The wall clock is shifted by the offset stored under
                                    // long_time_stamp, and the same shifted value is saved as this
                                    // role's notify time on success.
                                    long sysTime = AppPrefs.getInstance().getLong("long_time_stamp") + System.currentTimeMillis();
                                    final long currentTime = sysTime;
                                    // Milliseconds since this role last produced a friend
                                    // notification. With nothing stored, this is the full shifted
                                    // clock value.
                                    long lastNotify = sysTime - AppPrefs.getInstance().getLong("KEY_FRIEND_GAME_ONLINE_NOTIFY_TIME_" + roleId);
                                    long time = JsonUtils.getLong(object, "time");
                                    Contact contact = null;
                                    try {
                                        contact = ContactManager.getInstance().getContact(roleId);
                                    } catch (NullPointerException e) {
                                        continue;
                                    }
                                    // Entries are skipped if their time (in seconds) is more than
                                    // 1,800 seconds old, if this role was notified less than
                                    // 300,000 ms ago, or if no contact is known. An entry sent 40
                                    // minutes ago is dropped.
                                    if (currentTime / 1000 - time > 30 * 60 || lastNotify < 5 * 60 * 1000 || contact == null) {
                                        continue;
                                    }
                                    // Without a friendship record there is no own role to open the
                                    // chat with, so the entry is skipped.
                                    final List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(roleId);
                                    if (ships == null || ships.size() == 0) {
                                        continue;
                                    }
                                    // A fresh latch per role makes each RoleInfoScene finish
                                    // before the next role is queried, so requests go out one at a
                                    // time.
                                    final CountDownLatch latch = new CountDownLatch(1);
                                    RoleInfoScene scene = new RoleInfoScene(roleId);
                                    scene.setCallback(new NetSceneCallback() {
                                        @Override
                                        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object reqContext) {
                                            // The latch is released before the notification is
                                            // built, so the worker thread can move to the next
                                            // role while this callback finishes.
                                            latch.countDown();
                                            Contact ct = ContactManager.getInstance().getContact(roleId);
                                            // After the query, the contact is read again; only
                                            // online status 3 or 4 produces a notification.
                                            if (ct != null && (ct.f_onlineStatus == 3 || ct.f_onlineStatus==4)) {
                                                AppPrefs.getInstance().putLong("KEY_FRIEND_GAME_ONLINE_NOTIFY_TIME_" + roleId, currentTime);
                                                // The first friendship record supplies the role id
                                                // the chat opens under.
                                                RoleFriendShip ship = ships.get(0);
                                                String msg = object.optString("message");
                                                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_notification_large);
                                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                                        .setSmallIcon(R.drawable.app_notification)
                                                        .setContentTitle("好友上线提醒")
                                                        .setTicker(msg)
                                                        .setLargeIcon(largeIcon)
                                                        .setAutoCancel(true);

                                                Intent intent = new Intent(context, PrivateChatTransitActivity.class);
                                                intent.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES");
                                                intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", roleId);
                                                intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", ship.f_belongToRoleId);
                                                intent.putExtra("forced", true);
                                                intent.putExtra("friendNotify", "friendNotify");
                                                builder.setContentText(msg);
                                                // The role id, truncated to an int, is the request
                                                // code and notification id, so a newer alert for the
                                                // same friend replaces the older one and its intent.
                                                builder.setContentIntent(PendingIntent.getActivity(context, (int) roleId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                                                String userName = AppPrefs.getInstance().getString("account_name");
                                                boolean showVoice = AppPrefs.getInstance().getBoolean("global_message_notification_sound" + userName, true);
                                                if (showVoice){
                                                    // This branch sets sound and lights and no
                                                    // vibration. With sound off, no defaults are set at
                                                    // all.
                                                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                                                }

                                                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                                nm.notify((int)roleId, builder.build());
                                            }
                                        }
                                    });
                                    NetSceneQueue.getInstance().enqueue(scene);
                                    try {
                                        // If interrupted, the wait ends early and the loop goes on
                                        // to the next role.
                                        latch.await();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    }
                } else if("sysNotification".equals(action)){
                    // sysNotification: the notification text comes from the server. The message id
                    // in param is sent to SysNotificationScene, and netCallback posts the
                    // notification with the current title and content.
                    if (matchesRoleFilter(jsonObject, gameId, false)){
                        JSONObject paramObj = new JSONObject(jsonObject.getString("param"));
                        int msgId = paramObj.optInt("id");
                        SysNotificationScene scene = new SysNotificationScene(msgId, gameId);
                        // The user data gives netCallback the message id and gameId, since the
                        // response alone is used to build the payload.
                        scene.setUserData(new int[]{msgId, gameId});
                        scene.setCallback(netCallback);
                        NetSceneQueue.getInstance().enqueue(scene);
                       
                    }
                }else if (action.equals("x5push")){
                    // x5push posts a notification regardless of the notify flag, with "nothing" as
                    // the payload string.
                    Intent intent = new Intent(context, PendingIntentHandleActivity.class);
                    intent.putExtra("key_pendingintent_service_action", "ACTION_XUANWUPUSH");
                    intent.putExtra("key_pendingintent_service_intent", "nothing");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String userName = AppPrefs.getInstance().getString("account_name");
                    boolean showVoice = AppPrefs.getInstance().getBoolean("global_message_notification_sound" + userName, true);
                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_notification_large);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.app_notification)
                            .setLargeIcon(largeIcon)
                            .setTicker(title)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setAutoCancel(true);
                    if (showVoice){
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    }
                    int notifyID = (int) System.currentTimeMillis();
                    builder.setContentIntent(PendingIntent.getActivity(context, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyID, builder.build());
                } else if ("offMessage".equals(action)){
                    // offMessage: param is an array here, so the role filter reads its first
                    // element.
                    if (matchesRoleFilter(jsonObject, gameId, true)){
                        // The push body is passed straight to handleResponse with zero error
                        // values, as if it were a successful server reply.
                        new OffMessageScene().handleResponse(0,0, null, jsonObject);
                    }
                } else if ("customOffMessage".equals(action)){
                    // customOffMessage needs param as a nested object; a missing or non-object
                    // param, or a role mismatch, ends the dispatch.
                    JSONObject param = jsonObject.optJSONObject("param");
                    if (param == null || !matchesRoleFilter(jsonObject, gameId, false)) return;
                    // The notify value is passed to the scene as a status, with 0 when absent.
                    int status = jsonObject.optInt("notify", 0);
                    long showMessageId = JsonUtils.getLong(param, "id");
                    CustomOffMessageScene scene = new CustomOffMessageScene(showMessageId, gameId, status);
                    NetSceneQueue.getInstance().enqueue(scene);
                }
            } catch (Exception e) {
                // Any other failure in a branch, such as a malformed param in sysNotification, is
                // logged and the message is dropped.
                LogUtil.error("", "" + e.getMessage(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Clicks and displays of notifications posted by the push service are not handled here.
     */
    @Override
    public void onNotifactionClickedResult(Context context,
             XGPushClickedResult message) {
    }

    @Override
    public void onNotifactionShowedResult(Context context,
            XGPushShowedResult message) {
       
    }

    // False only when the game's main role is outside the listed areaIds or serverIds of "param".
    public static boolean matchesRoleFilter(JSONObject jsonObject, int gameId, boolean isArray){
        // Both checks start as matches, so a missing or unparseable param, a missing main role, or
        // absent id lists all give true.
        boolean matchesArea = true;
        boolean matchesServ = true;
        if (jsonObject != null){
            String param;
            JSONObject object = null;
            // In array mode only the first element of param is inspected.
            if (isArray){
                try {
                    param = jsonObject.getString("param");
                    object = new JSONArray(param).getJSONObject(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    param = jsonObject.getString("param");
                    object = new JSONObject(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (object != null){
                Role mainRole = null;
                // A failure while looking up the main role is swallowed and treated as no role,
                // which disables the filter.
                try {
                    mainRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
                } catch (Exception e) {
                }
                if (mainRole != null){
                    JSONArray areaIds = object.optJSONArray("areaIds");
                    if (areaIds != null){
                        // Once the key is present, a match is required. An empty areaIds array
                        // therefore rejects every role.
                        matchesArea = false;
                        for (int i = 0; i < areaIds.length(); i++) {
                            int area = areaIds.optInt(i);
                            // With areaIds [3, 5] and a main role in area 5, matchesArea ends
                            // true.
                            if (area == mainRole.f_areaId){
                                matchesArea = true;
                            }
                        }
                    }
                    JSONArray serverIds = object.optJSONArray("serverIds");
                    if (serverIds != null){
                        matchesServ = false;
                        for (int i = 0; i < serverIds.length(); i++) {
                            int serverId = serverIds.optInt(i);
                            if (serverId == mainRole.f_serverId){
                                matchesServ = true;
                            }
                        }
                    }
                }
            }
        }
        // Both lists must match when present. A role whose area matches but whose server is
        // missing from serverIds is rejected.
        return (matchesArea && matchesServ) ? true : false;
    }

}
