/*
 * Handles pushed chat message batches. onPush decides whether the whole batch or only its
 * cross-game entries apply to the selected game. handleMessages parses each entry, drops stored
 * duplicates and messages of the closed chat room, then routes the rest by type to event posts,
 * storage writes, activity launches or per-session handlers. Session handlers look up the local
 * role and contact; when one is missing they queue a network fetch whose callback runs
 * handleMessages again on the saved JSON with fetching turned off. Resolved messages gather in one
 * list that is stored as a batch, and their non-group server ids are sent in a MsgSyncScene.
 */
package com.tencent.gamehelper.netscene;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.global.GameSelection;
import com.tencent.gamehelper.report.ConnectionErrorReporter;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.KickOutUserActivity;
import com.tencent.gamehelper.ui.chat.MsgSummaryFormatter;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;
import com.tencent.gamehelper.ui.chat.openblack.FullMemberActivity;
import com.tencent.gamehelper.ui.chat.openblack.OpenGameActivity;
import com.tencent.gamehelper.utils.AccountUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageScene extends BaseNetScene {
    /**
     * Application context, used for notifications, resources, broadcasts and activity starts.
     * Activities started from it need FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context = AppContextHolder.getInstance().getContext();
    /**
     * Posts every chat notification. Both notification methods post under an id derived from the
     * contact, so a newer message from the same contact replaces the older notification.
     */
    private NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Static, so the sound throttle in both notification methods is shared by all instances of
     * this scene. It is set on every posted notification, whether or not that notification played
     * a sound.
     */
    private static long lastNotifyTime = 0l;

    @Override
    protected String getCommandName() {
        return "chatMessage";
    }

    @Override
    protected Map<String, Object> getExtraParams() {
        return null;
    }

    /**
     * Runs only when both errCode and errType are 0. It always returns 0, so callers learn nothing
     * about how many messages were handled.
     */
    @Override
    public int onPush(int errCode, final int errType, String errMsg, final JSONObject root) {
        if (errCode == 0 && errType == 0) {

            // optInt gives 0 when "gameId" is absent. A value of 0 skips both the cross-game test
            // and the chat-role fetch below.
            final int gameId = root.optInt("gameId");

            JSONArray array = root.optJSONArray("param");
            if (array != null) {
                boolean notify = false;
                // The "notify" flag only controls the notifications shown by the group,
                // game-friend and platform-friend handlers. Other branches ignore it.
                if (root.optInt("notify") == 1) {
                    notify = true;
                }

                // Keeps entries that have a "c2c" key and cross == 1. Only these are handled when
                // the push belongs to a game other than the selected one.
                JSONArray crossGameArray = new JSONArray();
                for (int index = 0; index < array.length(); index++) {
                    JSONObject json = array.optJSONObject(index);
                    if (json != null) {
                        if (json.has("c2c") && json.optInt("cross") == 1) {
                            crossGameArray.put(json);
                        }
                    }
                }

                boolean crossGameFetch = false;
                // crossGameFetch is set in two cases. First, a game is selected and the push's
                // gameId differs from it, for example selected 5 and push 7. Second, no game is
                // selected (0) and the push's game item exists locally but is not marked selected.
                // A negative selectedGameId matches neither branch, so the batch is handled in
                // full.
                if (gameId > 0) {
                    if (GameSelection.selectedGameId > 0) {
                        if (gameId != GameSelection.selectedGameId) {
                            crossGameFetch = true;
                        }
                    } else if (GameSelection.selectedGameId == 0) {
                        GameItem game = null;
                        // A NullPointerException from the game lookup is swallowed and game stays
                        // null, so the batch is then treated as belonging to the current game.
                        try {
                            game = GameManager.getInstance().getGameItemById(gameId);
                        } catch (NullPointerException e) {
                        }
                        if (game != null && game.f_isSelected == false) {
                            crossGameFetch = true;
                        }
                    }
                }

                if (crossGameFetch) {
                    // If the push is for another game and no entry is cross-game, nothing in the
                    // batch is processed.
                    if (crossGameArray != null && crossGameArray.length() > 0) {
                        handleMessages(notify, crossGameArray, true, gameId);
                    }
                } else {

                    // 尚未拉取过该游戏的聊天角色时，先拉取
                    if (gameId > 0) {
                        // The per-user, per-game preference is non-zero once chat roles have been
                        // fetched. The fetch is only queued here; handleMessages runs right after
                        // without waiting for it.
                        boolean hasChatRole = AppPrefs.getInstance().getInt("KEY_HAS_CHATROLE_" + AccountUtils.getUserId() + "_" + gameId) != 0;
                        if (!hasChatRole) {
                            ChatRolesNetScene chatRolesScene = new ChatRolesNetScene(gameId, true, true);
                            NetSceneQueue.getInstance().enqueue(chatRolesScene);
                        }
                    }

                    handleMessages(notify, array, true, gameId);
                }
            }
        }
        return 0;
    }

    // 关系类型是否属于需要同步或清理消息的群类型
    private boolean needsMessageSync(RoleFriendShip ship) {
        if (ship != null) {
            if (ship.f_type == 2 ||
                    ship.f_type == 3 ||
                    ship.f_type == 6 ||
                    ship.f_type == 9 ||
                    ship.f_type == 10 ||
                    ship.f_type == 12 ||
                    ship.f_type == 13 ||
                    ship.f_type == 15) {

                return true;
            }
        }
        return false;
    }

    /**
     * The two maps are local to this call and key pending JSON by role id and by user id. Each id
     * is fetched once per call, and its callback runs this method again over every message queued
     * under that id. Such reruns pass isFetchContact false, so a message whose contact is still
     * unknown after the fetch is dropped instead of triggering another request.
     */
    public void handleMessages(final boolean notify, final JSONArray array, boolean isFetchContact, final int gameId) {
        HashMap<Long, JSONArray> requestRoleIds = new HashMap<Long, JSONArray>();
        HashMap<Long, JSONArray> requestUserIds = new HashMap<Long, JSONArray>();

        // Collects messages whose session was resolved. They are written in one batch after the
        // loop rather than one at a time.
        List<MsgInfo> list = new ArrayList<MsgInfo>();
        int len = array.length();
        for (int index = 0; index < len; index++) {
            try {
                // Each entry has its own try, so a malformed entry or any exception thrown while
                // handling it is printed and skipped, and the loop moves on to the next entry.
                final JSONObject json = array.getJSONObject(index);
                final MsgInfo info = ChatMsgHelper.parseMsg(json);
                if (info != null) {

                    // This sync request is queued before the duplicate and closed-room checks
                    // below. A repeated group message can therefore still trigger a sync. The
                    // per-group preference defaults to true, so sync happens unless it was
                    // switched off for that group.
                    if (info.f_msgType == 0 && info.f_groupId > 0) {
                        List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(info.f_groupId);
                        if (ships != null && ships.size() > 0) {

                            if (needsMessageSync(ships.get(0)) &&
                                    AppPrefs.getInstance().getBoolean("CHATROOM_OFFLINE_MESSAGE_" + info.f_groupId, true)) {
                                ChatRoomSyncScene crss = new ChatRoomSyncScene(info.f_groupId);
                                NetSceneQueue.getInstance().enqueue(crss);
                            }
                        }
                    }

                    // 已经存在的消息以及已关闭聊天室的消息忽略掉
                    if (!MsgStorage.getInstance().exist(info) && (info.f_msgType != 0 || info.f_groupId <= 0
                            || info.f_groupId != AppPrefs.getInstance().getLong("CLOSE_CHATROOM_MESSAGE"))) {
                        // 推荐的聊天群消息，单独处理，不插入到DB和列表
                        if (info.f_type == 46) {
                            EventCenter.getInstance().postEvent(EventId.ON_RECOMMEND_CHAT_ROOM_UPDATE, info);
                        }
                        // 助威变化，有数据时才通知
                        else if (info.f_msgType == 0 && info.f_type == 45) {
                            if (!TextUtils.isEmpty(info.f_data)) {
                                EventCenter.getInstance().postEvent(EventId.ON_CHEER_CHANGE, info);
                            }
                        }
                        // 拉取视频播放信息
                        else if(info.f_msgType == 0 && info.f_type == 35) {
                            EventCenter.getInstance().postEvent(EventId.ON_LIVE_PLAY_INFO_CHANGE, info);
                        }
                        // vip 入场消息
                        else if(info.f_msgType == 0 && info.f_type == 41) {
                            // Subscribers of the first event receive the raw JSON; the live-room
                            // event receives the parsed MsgInfo.
                            EventCenter.getInstance().postEvent(EventId.ON_CHAT_VIP_ENTER, json);
                            EventCenter.getInstance().postEvent(EventId.ON_LIVEROOM_PUSH_MSG, info);
                        }
                        // vip 离场消息
                        else if(info.f_msgType == 0 && info.f_type == 42) {
                            EventCenter.getInstance().postEvent(EventId.ON_CHAT_VIP_EXIT, json);
                        }
                        // 动态未读数量
                        else if(info.f_msgType == 0 && info.f_type == 43) {
                            EventCenter.getInstance().postEvent(EventId.ON_MOMENT_UNREAD_NUM, json);
                        }
                        // 新的动态提示
                        else if(info.f_msgType == 0 && info.f_type == 44) {
                            // The push's gameId is written into the JSON itself before posting, so
                            // subscribers read it from the event payload.
                            json.put("gameId", gameId);
                            EventCenter.getInstance().postEvent(EventId.ON_NEW_MOMENT_TIP, json);
                        }
                        // 直播间推送消息，37、38 不入库
                        else if(info.f_msgType == 0 && info.f_type >= 37 && info.f_type <= 39) {
                            EventCenter.getInstance().postEvent(EventId.ON_LIVEROOM_PUSH_MSG, info);
                            // continue skips the session routing below, so types 37 and 38 are
                            // never stored. Type 39 goes on to be stored through the group or
                            // game-friend handler.
                            if(info.f_type == 37 || info.f_type == 38){
                                continue;
                            }
                            // 其余类型继续按会话处理
                            if (info.f_groupId > 0) {
                                handleGroupMsg(list, notify, json, info, isFetchContact, gameId);
                            } else if (info.f_groupId == 0) {
                                handleGameFriendMsg(requestRoleIds, list, notify, json, info, isFetchContact, gameId);
                            }
                        }
                        // 开黑信息
                        else if(info.f_msgType == 0 && (info.f_type >= 19 && info.f_type <= 27 || info.f_type == 29 || info.f_type == 31 || info.f_type == 32 || info.f_type == 34)){
                            EventCenter.getInstance().postEvent(EventId.ON_OPENBLACK_PUSH_MSG, info);
                            if(info.f_type == 22) {
                                JSONObject object = null;
                                // If f_data is not valid JSON the error is printed, object stays
                                // null, and nothing is launched. The ON_OPENBLACK_PUSH_MSG event
                                // has already been posted by then.
                                try {
                                    object = new JSONObject(info.f_data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if(object != null){
                                    int gameIdBlack = object.optInt("gameId");
                                    long roleIdBlack = object.optLong("roleId");
                                    long groupIdBlack = object.optLong("groupId");
                                    String modeInfoBlack = object.optString("modeInfo");

                                    Intent intent = new Intent(AppContextHolder.getInstance().getContext(), FullMemberActivity.class);
                                    intent.putExtra("GAMEID", gameIdBlack);
                                    intent.putExtra("ROLEID", roleIdBlack);
                                    intent.putExtra("GROUPID", groupIdBlack);
                                    intent.putExtra("KEY_MODELINFO", modeInfoBlack);
                                    // Needed because the activity is started from the application
                                    // context, not from an activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AppContextHolder.getInstance().getContext().startActivity(intent);
                                }
                            }
                            else if(info.f_type == 24) {
                                MsgStorage.getInstance().addOrUpdate(info);
                            } else if(info.f_type == 25) {
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(info.f_data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // 房间状态
                                if(object != null) {
                                    // A missing status defaults to -1 and counts as "not counting
                                    // down", which removes the saved room-status entry.
                                    int status = object.optInt("status", -1);
                                    long countDown = object.optLong("countDown");
                                    long ownerRoleId = object.optLong("ownerRoleId");

                                    // Only rooms owned by one of this account's roles are tracked.
                                    // Any other owner id skips the entry with no state change.
                                    if(ownerRoleId <= 0 || !RoleManager.getInstance().containsRole(ownerRoleId)){
                                        continue;
                                    }

                                    // The preference stores an absolute expiry time in
                                    // milliseconds. For example, countDown 30 saved at time T
                                    // gives T + 30000. Any other status, or a countDown of 0 or
                                    // less, clears the entry.
                                    if(status == 0 && countDown > 0){
                                        AppPrefs.getInstance().putLong("OPENBLACK_OWNER_ROOMSTATUS_" + ownerRoleId,
                                                System.currentTimeMillis() + countDown * 1000);
                                    } else {
                                        AppPrefs.getInstance().remove("OPENBLACK_OWNER_ROOMSTATUS_" + ownerRoleId);
                                    }
                                }
                            } else if(info.f_type == 26){

                                // 老消息不处理
                                if(info.f_createTime > 0 && (AppPrefs.getInstance().getLong("long_time_stamp") + System.currentTimeMillis()) / 1000 -
                                        info.f_createTime > 120){
                                    continue;
                                }

                                JSONObject object = null;
                                try {
                                    object = new JSONObject(info.f_data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if(object != null){
                                    int gameIdBlack = object.optInt("gameId");
                                    long roleIdBlack = object.optLong("roleId");
                                    long groupIdBlack = object.optLong("groupId");
                                    String sponsorGameData = object.optString("sponsorGameData");
                                    // isStartUp defaults to -1, so the game screen only opens when
                                    // the payload explicitly sets it to 1 and sponsorGameData is
                                    // non-empty.
                                    int isStartUp = object.optInt("isStartUp", -1);

                                    if(!TextUtils.isEmpty(sponsorGameData) && isStartUp == 1) {
                                        Intent intent = new Intent(AppContextHolder.getInstance().getContext(), OpenGameActivity.class);
                                        intent.putExtra("GAMEID", gameIdBlack);
                                        intent.putExtra("ROLEID", roleIdBlack);
                                        intent.putExtra("GROUPID", groupIdBlack);
                                        intent.putExtra("SPONSORGAMEDATA", sponsorGameData);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        AppContextHolder.getInstance().getContext().startActivity(intent);
                                    }
                                }
                            } else if(info.f_type == 31) {
                                // Appending "" makes a null f_content show as the text "null"
                                // instead of failing. Type 31 uses the centred toast and type 32
                                // the plain one.
                                TGTToast.showToastCenter(AppContextHolder.getInstance().getContext(), info.f_content + "", Toast.LENGTH_LONG);
                            } else if(info.f_type == 32) {
                                TGTToast.showToast(AppContextHolder.getInstance().getContext(), info.f_content + "", Toast.LENGTH_LONG);
                            }
                        }
                        // 跑马灯
                        else if(info.f_msgType == 0 && info.f_type == 16) {
                            EventCenter.getInstance().postEvent(EventId.ON_LIVETEXT_CHAT_MOVE, info);
                        }
                        // 更新延迟发送时间
                        else if (info .f_msgType == 0 && info.f_type == 13) {
                            // Type 13 and 14 look up the contact by the message's group id. If it
                            // is not known locally the update is dropped and nothing is fetched.
                            Contact contact = ContactManager.getInstance().getContact(info.f_groupId);
                            if (contact != null) {
                                // The old value is saved before the update so a larger delay can
                                // be detected. The contact is written back even when the JSON has
                                // no "duration" key, in which case it is unchanged. For example, 5
                                // to 10 posts 10, but 10 to 5 posts nothing.
                                int duration = contact.f_duration;
                                if (json.has("duration")) {
                                    contact.f_duration = json.optInt("duration");
                                }
                                ContactStorage.getInstance().addOrUpdate(contact);

                                // 通知界面刷新
                                if (duration < contact.f_duration) {
                                    EventCenter.getInstance().postEvent(EventId.ON_SEND_MESSAGE_DELAY_CHANGE, contact.f_duration);
                                }
                            }
                        }
                        // 更新发送图片延迟时间
                        else if (info .f_msgType == 0 && info.f_type == 14) {
                            Contact contact = ContactManager.getInstance().getContact(info.f_groupId);
                            if (contact != null) {
                                // Same rule as the text delay above, applied to the photo delay.
                                // Only an increase of photoDuration is posted to the UI.
                                int photoDuration = contact.f_photoDuration;
                                if (json.has("photoDuration")) {
                                    contact.f_photoDuration = json.optInt("photoDuration");
                                }
                                ContactStorage.getInstance().addOrUpdate(contact);

                                // 通知界面刷新
                                if (photoDuration < contact.f_photoDuration) {
                                    EventCenter.getInstance().postEvent(EventId.ON_SEND_PHOTO_DELAY_CHANGE, contact.f_photoDuration);
                                }
                            }
                        }
                        // 被踢出房间
                        else if (info .f_msgType == 0 && info.f_type == 33) {
                            // A type 33 message without a positive group id is neither stored nor
                            // acted on.
                            if (info.f_groupId > 0) {
                                // 删除消息
                                List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(info.f_groupId);
                                if (ships != null && ships.size() > 0) {
                                    if (needsMessageSync(ships.get(0))) {
                                        // Removes the kicked role's stored messages in this group,
                                        // but only for groups whose first relation passes
                                        // needsMessageSync.
                                        MsgStorage.getInstance().deleteSomeoneMsg(info.f_groupId, info.f_toRoleId);
                                    }
                                }

                                Role role = AccountMgr.getInstance().getCurrentRole();
                                if (role != null && info.f_toRoleId == role.f_roleId) {
                                    // Pattern.quote makes any regex characters in the role name
                                    // match literally. Only the first occurrence of the name is
                                    // replaced with "您", and only when the kicked role is the
                                    // current role.
                                    info.f_content = info.f_content.replaceFirst(Pattern.quote(role.f_roleName), "您");
                                    MsgStorage.getInstance().addOrUpdate(info);
                                } else {
                                    MsgStorage.getInstance().addOrUpdate(info);
                                }

                                EventCenter.getInstance().postEvent(EventId.ON_GROUP_KICK_OUT_USER, info);

                                GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
                                if (role != null && item != null) {
                                    // The preference key combines the current game id and role id,
                                    // so the kick-out screen appears at most once per game and
                                    // role. The flag is set before the reason is parsed.
                                    boolean hasRecord = AppPrefs.getInstance().getBoolean("HAVE_KICK_OUT_RECORD_" + item.f_gameId + "_" + role.f_roleId);
                                    if (info.f_toRoleId == role.f_roleId && !hasRecord) {
                                        AppPrefs.getInstance().putBoolean("HAVE_KICK_OUT_RECORD_" + item.f_gameId + "_" + role.f_roleId, true);
                                        // The reason is the text between the first "【" and the
                                        // following "】". For example, "x【spam】y" gives "spam". If
                                        // there is no "【", the array index throws and the outer
                                        // catch skips the rest. The message has already been
                                        // stored and the event posted by then, and the flag is
                                        // already set.
                                        String reason = info.f_content.split("【")[1].split("】")[0];
                                        Intent intent = new Intent(AppContextHolder.getInstance().getContext(), KickOutUserActivity.class);
                                        intent.putExtra("punish_reason", reason);
                                        intent.putExtra("GROUP_ID", info.f_groupId);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        AppContextHolder.getInstance().getContext().startActivity(intent);
                                    }
                                }
                            }
                        }
                        else if (info .f_msgType == 0 && (info.f_type == 3 ||
                                info.f_type == 15)) {
                            if (info.f_groupId > 0) {
                                // 删除消息
                                List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(info.f_groupId);
                                if (ships != null && ships.size() > 0) {
                                    // For type 3 the target role's stored group messages are
                                    // removed. Type 15 keeps them and only gets the name
                                    // substitution below.
                                    if (needsMessageSync(ships.get(0)) && info.f_type == 3) {
                                        MsgStorage.getInstance().deleteSomeoneMsg(info.f_groupId, info.f_toRoleId);
                                    }
                                }
                            }

                            // When there is no current role, the message content is stored
                            // unchanged.
                            Role role = AccountMgr.getInstance().getCurrentRole();
                            if (role != null) {
                                if (info.f_toRoleId == role.f_roleId) {
                                    info.f_content = info.f_content.replaceFirst(Pattern.quote(role.f_roleName), "您");
                                }
                            }
                            MsgStorage.getInstance().addOrUpdate(info);
                        } else if (info.f_msgType == 0 && (info.f_type == 7 || info.f_type == 10)) {
                            Role role = AccountMgr.getInstance().getCurrentRole();
                            // roleId stays 0 when there is no current role, and the relation
                            // lookup and member request then run with 0.
                            long roleId = 0;
                            if (role != null) {
                                roleId = role.f_roleId;
                            }
                            boolean isOwner = false;
                            RoleFriendShip rfs = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, info.f_groupId);
                            // A relation of type 7 between the current role and this group marks
                            // the current role as owner for the member request.
                            if (rfs != null && rfs.f_type == 7) {
                                isOwner = true;
                            }
                            GroupMemberScene gms = new GroupMemberScene(info.f_groupId, roleId, isOwner);
                            gms.setCallback(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(int errCode, int errType, String errMsg, JSONObject reply, Object userData) {
                                    if (errCode == 0 && errType == 0) {
                                        // 群成员变更
                                        EventCenter.getInstance().postEvent(EventId.ON_SELF_GROUP_MEMBER_MODIFY, null);
                                    }
                                }
                            });
                            NetSceneQueue.getInstance().enqueue(gms);
                            // The message is stored at once, without waiting for the member
                            // refresh queued above. The callback only posts the change event when
                            // the request succeeds.
                            MsgStorage.getInstance().addOrUpdate(info);
                        } else if (info .f_msgType == 0 && info.f_type == 9) {
                            Role role = AccountMgr.getInstance().getCurrentRole();
                            if (role != null) {
                                // The callback posts the dissolve event whatever the result code.
                                // With no current role nothing is queued, but the message is still
                                // stored.
                                GroupDissolveScene gds = new GroupDissolveScene(role);
                                gds.setCallback(new NetSceneCallback() {
                                    @Override
                                    public void onNetEnd(int errCode, int errType, String errMsg, JSONObject reply, Object userData) {
                                        // 解散群
                                        EventCenter.getInstance().postEvent(EventId.ON_SELF_GROUP_DISSOLVE, null);
                                    }
                                });
                                NetSceneQueue.getInstance().enqueue(gds);
                            }
                            MsgStorage.getInstance().addOrUpdate(info);
                        } else if (info .f_msgType == 0 && info.f_type == 12) {
                            // 修改群名称
                            String name = json.optString("groupName");
                            Contact contact = ContactManager.getInstance().getContact(info.f_groupId);
                            if (contact != null) {
                                // The group's display name is kept in the contact's f_roleName.
                                // The message is stored only on this path. When the contact is
                                // unknown, storing waits for the rerun after the member fetch.
                                contact.f_roleName = name;
                                ContactStorage.getInstance().update(contact);
                                Intent intent = new Intent("ACTION_MODIFY_SELF_GROUP_NAME");
                                intent.putExtra("MODIFIED_GROUP_NAME", name);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                MsgStorage.getInstance().addOrUpdate(info);
                            } else {
                                if (isFetchContact) {
                                    Role role = AccountMgr.getInstance().getCurrentRole();
                                    long roleId = 0;
                                    if (role != null) {
                                        roleId = role.f_roleId;
                                    }

                                    // After a successful member fetch the same JSON is run again
                                    // with isFetchContact false. A second missing contact then
                                    // ends the rerun instead of starting another fetch.
                                    GroupMemberScene gms = new GroupMemberScene(info.f_groupId, roleId, false);
                                    gms.setCallback(new NetSceneCallback() {
                                        @Override
                                        public void onNetEnd(int errCode, int errType, String errMsg, JSONObject reply, Object userData) {
                                            if (errCode == 0 && errType == 0) {
                                                JSONArray jsonArray = new JSONArray();
                                                jsonArray.put(json);
                                                // 拉取群信息后重新处理该消息
                                                handleMessages(notify, jsonArray, false, gameId);
                                            }
                                        }
                                    });
                                    NetSceneQueue.getInstance().enqueue(gms);
                                }
                            }
                        }
                        // 群聊会话
                        else if (info.f_groupId > 0 && info.f_msgType == 0) {
                            // Generic msgType 0 messages, including type 39 from above, reach the
                            // session handlers only if no earlier type branch matched.
                            handleGroupMsg(list, notify, json, info, isFetchContact, gameId);
                        }
                        // 游戏好友会话
                        else if (info.f_groupId == 0 && info.f_msgType == 0) {
                            handleGameFriendMsg(requestRoleIds, list, notify, json, info, isFetchContact, gameId);
                        }
                        // 好友会话(系统消息)
                        else if (info.f_groupId == 0 && info.f_msgType == 2 && info.f_type == 6) {
                            // Only msgType 2 messages of type 6 are routed here. Other msgType 2
                            // types, and any msgType without a branch, are silently ignored.
                            handleSystemFriendMsg(requestRoleIds, list, notify, json, info, isFetchContact, gameId);
                        }
                        // 平台好友会话
                        else if (info.f_groupId == 0 && info.f_msgType == 1) {
                            handlePlatformFriendMsg(requestUserIds, list, notify, json, info, isFetchContact, gameId);
                        }
                        // 系统消息, 平台好友同意消息
                        else if (info.f_groupId == 0 && info.f_msgType == 4) {
                            handlePlatformAgreeMsg(requestRoleIds, requestUserIds, list, notify, json, info, isFetchContact, gameId);
                        }
                        // 系统消息，平台好友添加消息
                        else if (info.f_groupId == 0 && info.f_msgType == 5) {
                            handlePlatformAddMsg(requestRoleIds, requestUserIds, list, notify, json, info, isFetchContact, gameId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Messages are only stored and synced here when at least one session handler resolved its
        // contact.
        if (list.size() > 0) {

            List<MsgInfo> msgList = new ArrayList<MsgInfo>();
            for (MsgInfo info : list) {
                // System friend messages (msgType 2, type 6) are left out of the batch write
                // because handleSystemFriendMsg already stores them itself for the stypes it
                // handles. They are still counted for the server-id sync below.
                if (!(info.f_type == 6 && info.f_msgType == 2)) {
                    msgList.add(info);
                }
            }

            MsgStorage.getInstance().addOrUpdateList(msgList);
            StringBuilder svridsSB = new StringBuilder("");
            // Only messages with a group id of 0 or less contribute ids, joined with "|". For
            // example, server ids 101 and 102 give "101|102". When all collected messages are
            // group messages the string is empty and no MsgSyncScene is queued.
            for (int index = 0; index < list.size(); index++) {
                MsgInfo info = list.get(index);
                if (info.f_groupId <= 0) {
                    if (svridsSB.length() > 0) {
                        svridsSB.append("|");
                    }
                    svridsSB.append(info.f_svrId);
                }
            }
            String svrs = svridsSB.toString();
            if (!TextUtils.isEmpty(svrs)) {
                MsgSyncScene mss = new MsgSyncScene(svrs);
                NetSceneQueue.getInstance().enqueue(mss);
            }
        }
    }

    /**
     * Copies icon, name and description from a Contact or a Role into the message's sender fields.
     * Any other object type, or a null argument, leaves the message unchanged.
     */
    private void fillSenderInfo(MsgInfo info, Object sender) {
        if (sender != null && info != null) {
            if (sender instanceof Contact) {
                Contact contact = (Contact) sender;
                info.f_fromRoleIcon = contact.f_roleIcon;
                info.f_fromRoleName = contact.f_roleName;
                info.f_fromRoleDesc = contact.f_roleDesc;
            } else if (sender instanceof Role) {
                Role role = (Role) sender;
                info.f_fromRoleIcon = role.f_roleIcon;
                info.f_fromRoleName = role.f_roleName;
                info.f_fromRoleDesc = role.f_roleDesc;
            }
        }
    }

    /**
     * The JSON is appended to the list kept for roleId, and a RoleInfoScene is queued only when
     * this is the first entry for that id. The callback reads the map entry when it runs, so it
     * reprocesses every message queued for the id up to that point. A failed request leaves those
     * messages unhandled.
     */
    private void fetchRoleInfo(final Map<Long, JSONArray> roleMap,
                   final boolean notify, final JSONObject json, final long roleId, final int gameId) {

        if (!roleMap.containsKey(roleId)) {
            roleMap.put(roleId, new JSONArray());
        }
        roleMap.get(roleId).put(json);
        if (roleMap.get(roleId).length() <= 1) {
            RoleInfoScene ris = new RoleInfoScene(roleId);
            ris.setCallback(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errCode, int errType, String errMsg, JSONObject reply, Object userData) {
                    if (errCode == 0 && errType == 0) {
                        JSONArray jsonArray = roleMap.get(roleId);
                        handleMessages(notify, jsonArray, false, gameId);
                    }
                }
            });
            NetSceneQueue.getInstance().enqueue(ris);
        }
    }

    /**
     * Works like fetchRoleInfo, but keyed by platform user id and fetched with UserInfoNetScene.
     */
    private void fetchUserInfo(final Map<Long, JSONArray> userMap,
                   final boolean notify, final JSONObject json, final long userId, final int gameId) {

        if (!userMap.containsKey(userId)) {
            userMap.put(userId, new JSONArray());
        }
        userMap.get(userId).put(json);
        if (userMap.get(userId).length() <= 1) {
            UserInfoNetScene uis = new UserInfoNetScene(userId);
            uis.setCallback(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errCode, int errType, String errMsg, JSONObject reply, Object userData) {
                    if (errCode == 0 && errType == 0) {
                        JSONArray jsonArray = userMap.get(userId);
                        handleMessages(notify, jsonArray, false, gameId);
                    }
                }
            });
            NetSceneQueue.getInstance().enqueue(uis);
        }
    }

    // 游戏好友会话, 系统消息
    private void handleSystemFriendMsg(Map<Long, JSONArray> requestRoleIds,
            List<MsgInfo> list, boolean notify, JSONObject json, MsgInfo info, boolean isFetchContact, int gameId) throws JSONException {
        // The message is handled only when the sender's contact and the receiving local role are
        // both known. Sender details are filled from the contact even if the role lookup later
        // fails.
        if (json != null && info != null && list != null) {
            boolean handled = false;
            // 直接从本地取
            Contact contact = ContactManager.getInstance().getContact(info.f_fromRoleId);
            if (contact != null) {
                fillSenderInfo(info, contact);
            }

            Role role = RoleManager.getInstance().getRoleByRoleId(info.f_toRoleId);
            if (contact != null && role != null) {
                handled = true;
            }

            if (handled) {
                // The fourth item of the first "links" entry must hold a JSON string. If "links"
                // is missing or shorter, getJSONArray or getString throws JSONException, which is
                // caught in handleMessages and skips this message.
                String linkVal = json.getJSONArray("links").getJSONArray(0).getString(3);
                JSONObject linkJo = new JSONObject(linkVal);
                info.f_sysMsgId = linkJo.optString("msgId");

                int stype = linkJo.optInt("stype");
                // For stype 3 every stored message with the same sysMsgId gets the new links. The
                // incoming message is only inserted when no such message exists, so it updates
                // rather than duplicates.
                if (stype == 3) {
                    List<MsgInfo> all = MsgStorage.getInstance().getSelectItemList("f_sysMsgId = ?", new String[]{info.f_sysMsgId});
                    for (MsgInfo item : all) {
                        item.f_emojiLinks = json.optString("links");
                        MsgStorage.getInstance().update(item);
                    }

                    if (all.size() <= 0) {
                        info.f_emojiLinks = json.optString("links");
                        MsgStorage.getInstance().addOrUpdate(info);
                    }
                } else if (stype == 1) {//添加好友答复
                    int result = linkJo.optInt("result", -1);
                    if (result == 1) {
                        EventCenter.getInstance().postEvent(EventId.ON_GAMEFRIEND_UPDATE, info);
                    }
                    MsgStorage.getInstance().addOrUpdate(info);

                } else if (stype == 2) {//删除好友通知
                    EventCenter.getInstance().postEvent(EventId.ON_GAMEFRIEND_UPDATE, info);
                    MsgStorage.getInstance().addOrUpdate(info);

                } else if (stype == 0) { // 添加好友请求

                    // A repeated friend request with an already stored sysMsgId returns early,
                    // before the message is added to the batch list, so it is neither stored again
                    // nor synced.
                    List<MsgInfo> sameSysMsgs = MsgStorage.getInstance().getSelectItemList("f_sysMsgId = ?", new String[]{info.f_sysMsgId});
                    if (sameSysMsgs.size() > 0) {
                        return;
                    }
                    info.f_requestId = linkJo.optString("requestId");
                    // Older messages with the same requestId are deleted first, so each request
                    // keeps only its latest message.
                    List<MsgInfo> sameRequestMsgs = MsgStorage.getInstance().getSelectItemList("f_requestId = ?", new String[]{info.f_requestId});
                    // 删除同一请求之前的消息
                    if (sameRequestMsgs.size() > 0) {
                        MsgStorage.getInstance().delList(sameRequestMsgs);
                    }
                    MsgStorage.getInstance().addOrUpdate(info);
                }
                // Every stype path that does not return early reaches this line, including stype
                // values with no branch, which are listed but not stored.
                list.add(info);
            } else {
                if (isFetchContact) {
                    // The fetch is keyed by the sender's role id. The rerun then finds the contact
                    // and goes through the stype handling above.
                    if (info.f_fromRoleId > 0 && info.f_groupId <= 0) {
                        fetchRoleInfo(requestRoleIds, notify, json, info.f_fromRoleId, gameId);
                    }
                }
            }
        }
    }

    // 群聊会话
    private void handleGroupMsg(List<MsgInfo> list, boolean notify,
                   JSONObject json, MsgInfo info, boolean isFetchContact, int gameId) {
        if (json != null && info != null && list != null) {

            // A missing typeName becomes "", and the notification then falls back to
            // MsgSummaryFormatter's summary.
            String typeName = json.optString("typeName", "");

            // 直接从本地取
            boolean handleMessage = false;
            // The first attempt covers a message sent by one of this account's own roles to a
            // known group. It needs the sending role and the group contact.
            Role role = RoleManager.getInstance().getRoleByRoleId(info.f_fromRoleId);
            Contact contact = ContactManager.getInstance().getContact(info.f_groupId);
            if (role != null && contact != null) {
                handleMessage = true;
            }

            if (!handleMessage) {
                // Otherwise the group's relations are scanned for the first one whose contact and
                // owning local role are both present. contact and role keep the last pair tried,
                // so the fallback below may see a non-null contact even when no pair matched.
                List<RoleFriendShip> fsdataList = RoleFriendShipManager.getInstance().getShipByContact(info.f_groupId);
                if (fsdataList != null && fsdataList.size() > 0) {
                    for (RoleFriendShip fsdata : fsdataList) {
                        if (handleMessage) {
                            break;
                        }
                        contact = ContactManager.getInstance().getContact(fsdata.f_roleId);
                        role = RoleManager.getInstance().getRoleByRoleId(fsdata.f_belongToRoleId);
                        if (contact != null && role != null) {
                            handleMessage = true;
                        }
                    }
                }
            }

            if (handleMessage) {
                list.add(info);
                if (notify) {
                    // No notification is shown for messages the resolved local role sent itself.
                    if (role.f_roleId != info.f_fromRoleId) {
                        showGameChatNotification(info, contact, role, typeName);
                    }
                }
            } else {
                if (isFetchContact) {
                    // 获取当前roleId下群列表
                    if (info.f_groupId > 0 && contact == null) {
                        int groupType = json.optInt("groupType");
                        // Only groups whose groupType is 1000 trigger a member fetch followed by a
                        // rerun. Other unknown groups drop the message.
                        if (groupType == 1000) {
                            Role currentRole = AccountMgr.getInstance().getCurrentRole();
                            long roleId = 0;
                            if (currentRole != null) {
                                roleId = currentRole.f_roleId;
                            }
                            GroupMemberScene gms = new GroupMemberScene(info.f_groupId, roleId, false);
                            gms.setCallback(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(int errCode, int errType, String errMsg, JSONObject reply, Object userData) {
                                    if (errCode == 0 && errType == 0) {
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(json);
                                        handleMessages(notify, jsonArray, false, gameId);
                                    }
                                }
                            });
                            NetSceneQueue.getInstance().enqueue(gms);
                        }
                    }
                }
            }
        }
    }

    // 游戏好友会话, 缺少好友关系时补建
    private void handleGameFriendMsg(Map<Long, JSONArray> requestRoleIds,
                   List<MsgInfo> list, boolean notify, JSONObject json, MsgInfo info, boolean isFetchContact, int gameId) {
        if (json != null && info != null && list != null) {

            String typeName = json.optString("typeName", "");

            boolean handleMessage = false;
            // The first attempt is an incoming message: the contact is the sender and the local
            // role is the receiver. The second attempt below swaps them for an outgoing message.
            Contact contact = ContactManager.getInstance().getContact(info.f_fromRoleId);
            Role role = RoleManager.getInstance().getRoleByRoleId(info.f_toRoleId);
            if (contact != null && role != null) {
                handleMessage = true;
                RoleFriendShip rfs = RoleFriendShipManager.getInstance().getShipByRoleContact(info.f_toRoleId, info.f_fromRoleId);
                // When the two sides resolve but no relation is stored, one of type 4 is created.
                // This makes the conversation visible to later relation lookups.
                if (rfs == null) {
                    rfs = new RoleFriendShip();
                    rfs.f_belongToRoleId = info.f_toRoleId;
                    rfs.f_roleId = info.f_fromRoleId;
                    rfs.f_type = 4;
                    RoleFriendShipStorage.getInstance().addOrUpdate(rfs);
                }
            }

            if (!handleMessage) {
                role = RoleManager.getInstance().getRoleByRoleId(info.f_fromRoleId);
                contact = ContactManager.getInstance().getContact(info.f_toRoleId);
                if (role != null && contact != null) {
                    handleMessage = true;
                    RoleFriendShip rfs = RoleFriendShipManager.getInstance().getShipByRoleContact(info.f_fromRoleId, info.f_toRoleId);
                    if (rfs == null) {
                        rfs = new RoleFriendShip();
                        rfs.f_belongToRoleId = info.f_fromRoleId;
                        rfs.f_roleId = info.f_toRoleId;
                        rfs.f_type = 4;
                        RoleFriendShipStorage.getInstance().addOrUpdate(rfs);
                    }
                }
            }

            if (handleMessage) {
                list.add(info);
                if (notify) {
                    // For game-friend notifications uuid and uid are 0, so
                    // showPlatformChatNotification keys the notification on the contact's role id.
                    if (role.f_roleId != info.f_fromRoleId) {
                        showPlatformChatNotification(info, 0, contact.f_roleId, 0, role.f_roleId, typeName);
                    }
                }
            } else {
                if (isFetchContact) {
                    // The id to fetch is the party that is not a local role. If the sender is one
                    // of this account's roles the receiver is fetched instead. The fetch still
                    // requires a positive sender id and no group.
                    long fromRoleId = info.f_fromRoleId;
                    if (RoleManager.getInstance().containsRole(info.f_fromRoleId)) {
                        fromRoleId = info.f_toRoleId;
                    }
                    if (info.f_fromRoleId > 0 && info.f_groupId <= 0) {
                        fetchRoleInfo(requestRoleIds, notify, json, fromRoleId, gameId);
                    }
                }
            }
        }
    }

    // 平台好友会话
    private void handlePlatformFriendMsg(Map<Long, JSONArray> requestUserIds, List<MsgInfo> list,
                               boolean notify, JSONObject json, MsgInfo info, boolean isFetchContact,
                               int gameId) {
        if (json != null && info != null && list != null) {
            // Without the user's own platform contact, every platform message is dropped without a
            // fetch.
            AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
            if (mySelfContact == null) {
                return;
            }

            String typeName = json.optString("typeName", "");
            boolean handleMessage = false;

            AppContact friendContact = null;
            long requestUserId = 0;
            // An incoming message is checked first, then an outgoing one. requestUserId records
            // the other party so an unknown friend can be fetched by user id.
            if (info.f_toUserId == mySelfContact.f_userId) { // 收到的消息
                requestUserId = info.f_fromUserId;
                friendContact = AppContactManager.getInstance().getAppContact(info.f_fromUserId);
                if (friendContact != null) {
                    handleMessage = true;
                }
            }

            if (!handleMessage && info.f_fromUserId == mySelfContact.f_userId) { // 发出的消息
                requestUserId = info.f_toUserId;
                friendContact = AppContactManager.getInstance().getAppContact(info.f_toUserId);
                if (friendContact != null) {
                    handleMessage = true;
                }
            }

            if (handleMessage) {

                list.add(info);
                if (notify) {
                    // Messages the user sent are added to the list but never notify.
                    if (mySelfContact.f_userId != info.f_fromUserId) {
                        showPlatformChatNotification(info, friendContact.f_userId, info.f_fromRoleId,
                                mySelfContact.f_userId, info.f_toRoleId, typeName);
                    }
                }
            } else {
                if (isFetchContact) {
                    if (requestUserId > 0) {
                        fetchUserInfo(requestUserIds, notify, json, requestUserId, gameId);
                    }
                }
            }
        }
    }

    // 系统消息, 平台好友同意消息
    private void handlePlatformAgreeMsg(Map<Long, JSONArray> requestRoleIds,
                   Map<Long, JSONArray> requestUserIds, List<MsgInfo> list, boolean notify,
                   JSONObject json, MsgInfo info, boolean isFetchContact, int gameId) {
        if (json != null && info != null && list != null) {

            AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
            if (mySelfContact == null) {
                return;
            }

            String typeName = json.optString("typeName", "");
            // 发送方是自己
            if (info.f_fromUserId == mySelfContact.f_userId) {
                Contact contact = ContactManager.getInstance().getContact(info.f_toRoleId);
                if (contact != null) {
                    list.add(info);
                } else {
                    if (isFetchContact) {
                        fetchRoleInfo(requestRoleIds, notify, json, info.f_toRoleId, gameId);
                    }
                }
            }
            // 发送方是别人, 接收方是自己的角色
            else {
                // Messages whose receiving role is not one of this account's roles are dropped
                // without a fetch.
                if (RoleManager.getInstance().containsRole(info.f_toRoleId)) {
                    AppContact friendContact = AppContactManager.getInstance().getAppContact(info.f_fromUserId);
                    if (friendContact != null) {
                        list.add(info);
                        // This notification is posted whenever the friend contact is known; the
                        // notify flag is not consulted.
                        showPlatformChatNotification(info,friendContact.f_userId, info.f_fromRoleId, 0, info.f_toRoleId, typeName);
                    } else {
                        if (isFetchContact) {
                            fetchUserInfo(requestUserIds, notify, json, info.f_fromUserId, gameId);
                        }
                    }
                }
            }
        }
    }

    // 系统消息, 平台好友添加消息
    private void handlePlatformAddMsg(Map<Long, JSONArray> requestRoleIds,
                   Map<Long, JSONArray> requestUserIds,
                   List<MsgInfo> list, boolean notify, JSONObject json, MsgInfo info, boolean isFetchContact, int gameId) {
        if (json != null && info != null && list != null) {

            AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
            if (mySelfContact == null) {
                return;
            }

            String typeName = json.optString("typeName", "");
            // 接收方是自己, 发送方是别人
            if (info.f_toUserId == mySelfContact.f_userId) {
                Contact contact = ContactManager.getInstance().getContact(info.f_fromRoleId);
                if (contact != null) {
                    list.add(info);
                    // uuid is 0 here, so the notification is keyed and titled by the sender's role
                    // id and name.
                    showPlatformChatNotification(info, 0, info.f_fromRoleId, mySelfContact.f_userId, info.f_toRoleId, typeName);
                } else {
                    if (isFetchContact) {
                        fetchRoleInfo(requestRoleIds, notify, json, info.f_fromRoleId, gameId);
                    }
                }
            }
            // 发送方是自己的角色, 接收方是别人
            else {
                // Messages whose sending role is not one of this account's roles are dropped
                // without a fetch.
                if (RoleManager.getInstance().containsRole(info.f_fromRoleId)) {
                    AppContact friendContact = AppContactManager.getInstance().getAppContact(info.f_toUserId);
                    if (friendContact != null) {
                        list.add(info);
                    } else {
                        if (isFetchContact) {
                            fetchUserInfo(requestUserIds, notify, json, info.f_toUserId, gameId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows nothing when the chat screen is open with this same contact, as recorded by the two
     * chatting preferences. The caller must pass a non-null role, because its name is used in the
     * title.
     */
    private void showGameChatNotification(MsgInfo info, Contact contact, Role role, String typeName) {
        boolean chatting = AppPrefs.getInstance().getBoolean("KEY_STATE_CHATTING", false);
        long roleId = AppPrefs.getInstance().getLong("KEY_CHATTING_FRINED_ROLE_ID");
        if (contact != null && info != null && !(chatting && (roleId == contact.f_roleId))) {

            if (TextUtils.isEmpty(typeName)) {
                typeName = MsgSummaryFormatter.getSummary(info);
            }

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_notification_large);
            // The title is the group or contact name followed by the local role name in brackets,
            // for example "Team(Hero)".
            String title = contact.f_roleName + "(" + role.f_roleName + ")";
            String ticket = info.f_fromRoleName + ": " + typeName;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_notification)
                    .setContentTitle(title)
                    .setTicker(ticket)
                    .setLargeIcon(largeIcon)
                    .setAutoCancel(true);

            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
            intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contact.f_roleId);
            intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", role.f_roleId);
            intent.putExtra("XGPUSH", "XGPUSH");

            builder.setContentText(info.f_fromRoleName + ": " + typeName);

            // FLAG_NO_CREATE only checks whether a matching PendingIntent already exists and
            // returns null if not. A null result is reported, with a code chosen by whether the
            // message is a group message, and the real intent is created just below either way.
            PendingIntent pi = PendingIntent.getActivity(context, (int) contact.f_roleId, intent, PendingIntent.FLAG_NO_CREATE);
            if (pi == null) {
                if (info.f_groupId == 0) {
                    ConnectionErrorReporter.report(21203, 13, role.f_gameId);
                } else {
                    ConnectionErrorReporter.report(21204, 13, role.f_gameId);
                }
            }

            // The request code is the contact id cast to int, and it is reused as the notification
            // id. Later messages from the same contact update the extras and replace the earlier
            // notification.
            builder.setContentIntent(PendingIntent.getActivity(context, (int) contact.f_roleId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            String accountName = AppPrefs.getInstance().getString("account_name");
            boolean enable = AppPrefs.getInstance().getBoolean("global_message_notification_sound" + accountName, true);
            long time = System.currentTimeMillis();
            // Sound and lights play only when the account's global sound setting is on, more than
            // 3 s have passed since the last notification, and the contact's properties do not
            // mute it. For example, notifications at 0 s, 2 s and 4 s: the first may sound, the
            // other two are silent, because each one resets the timer.
            if (enable && Math.abs(time - lastNotifyTime) > 3 * 1000) {
                ContactProperties properties = ContactPropertiesManager.getInstance().getContactProperties(contact.f_roleId, role.f_roleId, 0);
                if (properties == null || properties.f_notifyUnSound == 0) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                }
            }

            lastNotifyTime = time;

            notificationManager.notify((int) contact.f_roleId, builder.build());
        }
    }

    private void showPlatformChatNotification(MsgInfo info, long uuid, long friendRoleId, long uid, long toRoleId, String typeName) {
        // A notification needs either a platform user id (uuid) or a friend role id. When both are
        // 0 nothing is shown.
        if (info != null && (uuid > 0 || friendRoleId > 0)) {
            boolean chatting = AppPrefs.getInstance().getBoolean("KEY_STATE_PLATFORM_CHATTING", false);
            long mUUID = AppPrefs.getInstance().getLong("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID");
            long mFriendRoleId = AppPrefs.getInstance().getLong("KEY_CHATTING_FRINED_ROLE_ID");

            // The notification is suppressed when the platform chat screen is open with this same
            // user, or with this same friend role.
            if (uuid > 0 && chatting && (uuid == mUUID)) {
                return;
            }

            if (friendRoleId > 0 && chatting && (friendRoleId == mFriendRoleId)) {
                return;
            }

            String title = null;
            // A user-keyed notification is titled with the sender's user name, and a role-keyed
            // one with the sender's role name.
            if (uuid > 0) {
                title = info.f_fromUserName;
            } else {
                title = info.f_fromRoleName;
            }

            if (TextUtils.isEmpty(typeName)) {
                typeName = MsgSummaryFormatter.getSummary(info);
            }

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_notification_large);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_notification)
                    .setContentTitle(title)
                    .setTicker(title + ": " + typeName)
                    .setContentText("" + typeName)
                    .setLargeIcon(largeIcon)
                    .setAutoCancel(true);

            Intent intent = new Intent(context, PrivateChatTransitActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES");
            intent.putExtra("KEY_CHAT_RECEIVED_USER_ID", uid);
            intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", toRoleId);
            intent.putExtra("KEY_CHAT_FRIEND_USER_ID", uuid);
            intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", friendRoleId);
            intent.putExtra("forced", false);
            intent.putExtra("gameId", info.f_gameId);

            // The request code and the notification id are both uuid when it is positive, and
            // friendRoleId otherwise, cast to int. Each conversation therefore keeps a single
            // notification that later messages replace.
            builder.setContentIntent(PendingIntent.getActivity(context, (int) (uuid > 0 ? uuid : friendRoleId),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT));

            String accountName = AppPrefs.getInstance().getString("account_name");
            boolean enable = AppPrefs.getInstance().getBoolean("global_message_notification_sound" + accountName, true);
            long time = System.currentTimeMillis();
            if (enable && Math.abs(time - lastNotifyTime) > 3 * 1000) {
                // Mute settings are looked up for the same friend key paired with the user's own
                // id (uid, or toRoleId when uid is 0) and the session type derived from the
                // message.
                ContactProperties properties = ContactPropertiesManager.getInstance().getContactProperties(
                        (uuid > 0 ? uuid : friendRoleId), (uid > 0 ? uid : toRoleId), SessionMgr.getInstance().getSessionTypeFromMsg(info));
                if (properties == null || properties.f_notifyUnSound == 0) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                }
            }

            lastNotifyTime = time;

            notificationManager.notify((int) (uuid > 0 ? uuid : friendRoleId), builder.build());
        }
    }
}
