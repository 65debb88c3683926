/*
 * Keeps stored chat sessions in step with messages, friendships, official accounts and identity
 * changes. eventProc groups changed messages by a per-conversation key and passes each group to a
 * handler for its message type; updateSessionDb then finds or creates the matching Session and
 * updateSessionData copies the newest message into it. Deletions rebuild a session from its last
 * remaining message or remove it. While setStopUpdateSession(true) holds, batches made only of
 * group messages wait in mMaplist until updateSessionManual or clearUpdateSession flushes them.
 * The merge and ...2UserId methods rewrite message rows and move sessions to a new type and owner.
 */
package com.tencent.gamehelper.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.core.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneGetContacts;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.UserInfoNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.utils.AccountUtils;
import com.tencent.sdk.config.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance that reacts to message, friendship, official-account and role events.
 * Session rows are written through SessionStorage, while message rows are also rewritten directly
 * on StorageManager's current database.
 */
public class SessionMgr implements EventListener {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile SessionMgr sInstance = null;
    /**
     * Holds this object's event subscriptions; they are registered once, in the constructor.
     */
    private EventRegistry mProxy = new EventRegistry();
    /**
     * Subscribes to eight events while constructing, so nothing is handled until getInstance has
     * been called at least once.
     */
    private SessionMgr() {
        mProxy.register(EventId.ON_STG_MSG_ADD, this);
        mProxy.register(EventId.ON_STG_MSG_MOD, this);
        mProxy.register(EventId.ON_STG_MSG_DEL, this);
        mProxy.register(EventId.ON_STG_ROLEFRIENDSHIP_DEL, this);
        mProxy.register(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        mProxy.register(EventId.ON_STG_APPFRIENDSHIP_MOD, this);
        mProxy.register(EventId.ON_STG_OFFICIAL_DEL, this);
        mProxy.register(EventId.ON_ROLE_CHANGE_NOVEST, this);
    }
    
    /**
     * Lazily creates the instance; the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static SessionMgr getInstance() {
        if (sInstance == null) {
            synchronized (SessionMgr.class) {
                if (sInstance == null) {
                    sInstance = new SessionMgr();
                }
            }
        }
        return sInstance;
    }

    
    /**
     * Builds the key that groups messages of one conversation. It always starts with f_msgType, so
     * every group holds one message type. Group messages key on the group id alone, e.g. type 0 in
     * group 55 gives "0_55". Otherwise the ids depend on type: type 1 from user 7 to user 9 gives
     * "1_7_9" and the reply gives "1_9_7", so the two directions form separate groups. Types 0, 3
     * and any other type fall to the last branch and use the role id fields.
     */
    private String getSessionKeyFromMsg(MsgInfo msgInfo) {
        if (msgInfo.f_groupId > 0) {
            return msgInfo.f_msgType +"_"+msgInfo.f_groupId;
        } else {
            if (msgInfo.f_msgType == 1) {
                return msgInfo.f_msgType + "_" + msgInfo.f_fromUserId + "_" + msgInfo.f_toUserId;
            } else if (msgInfo.f_msgType == 2) {
                return msgInfo.f_msgType + "_" + msgInfo.f_toRoleId;
            } else if (msgInfo.f_msgType == 4) {
                return msgInfo.f_msgType + "_" + msgInfo.f_fromUserId + "_" + msgInfo.f_toRoleId;
            } else if (msgInfo.f_msgType == 5) {
                return msgInfo.f_msgType + "_" + msgInfo.f_fromRoleId + "_" + msgInfo.f_toUserId;
            } else {
                return msgInfo.f_msgType+"_"+msgInfo.f_fromRoleId + "_" +msgInfo.f_toRoleId; 
            }
        }
    }


    /**
     * Routes one key group to its type handler by looking only at element 0, which is enough
     * because the key makes each group share one f_msgType. Null or empty lists and types outside
     * 0 to 5 do nothing. Every handler sorts the given list in place, newest first.
     */
    private void updateSessionFromMsgList(List<MsgInfo> msgList){
        if(msgList != null && msgList.size() > 0){
            if (msgList.get(0).f_msgType == 0) {
                onGameMsgListAddOrUpdae(msgList);
            } else if (msgList.get(0).f_msgType == 1 || msgList.get(0).f_msgType == 3) {
                onPlatformOrPublicMsgListAddOrUpdate(msgList);
              } else if (msgList.get(0).f_msgType == 2) {
                onPackMsgListAddOrUpdate(msgList);
              } else if (msgList.get(0).f_msgType == 4 || msgList.get(0).f_msgType == 5) {
                onRoleUserMsgListAddOrUpdate(msgList);
              }
            
        }
    }
    
    /**
     * Orders messages newest first, so after sorting element 0 is the latest message.
     * Collections.sort is stable, so messages with equal f_createTime keep their arrival order.
     */
    private Comparator<MsgInfo> mComparator = new Comparator<MsgInfo>() {
        // 按创建时间倒序
        public int compare(MsgInfo m1, MsgInfo m2) {
            if(m1.f_createTime > m2.f_createTime) {
                return -1;
            } else if(m1.f_createTime == m2.f_createTime) {
                return 0;
            } else {
                return 1;
            }
        }
    };
    /**
     * Read by eventProc when a batch arrives; it only changes behaviour for batches in which every
     * message has a positive f_groupId.
     */
    private boolean mStopUpdateSession = false;
    public void setStopUpdateSession(boolean stop) {
        this.mStopUpdateSession = stop;
    }
    
    /**
     * Buffer of deferred group messages keyed by getSessionKeyFromMsg. eventProc appends to it and
     * trims each list to 100 entries; updateSessionManual flushes and empties the whole map, and
     * clearUpdateSession flushes one key.
     */
    private Map<String, List<MsgInfo>> mMaplist = new HashMap<String, List<MsgInfo>>();
    /**
     * Flushes the whole buffer on the ThreadPool looper rather than on the caller's thread: each
     * buffered list goes through updateSessionFromMsgList, then the map is emptied. Clearing after
     * the loop rather than inside it keeps the key set unchanged while it is being iterated, which
     * a HashMap would otherwise reject.
     */
    public void updateSessionManual() {
        
        new Handler(ThreadPool.getInstance().getLooper()).post(new Runnable() {
            
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                if (mMaplist != null && mMaplist.size() > 0) {
                    for (String key : mMaplist.keySet()) {
                        List<MsgInfo> msgList = mMaplist.get(key);
                        updateSessionFromMsgList(msgList);
                    }
                    
                    mMaplist.clear();
                }
                LogUtil.debug("cost_time", "update manual " +(System.currentTimeMillis() - time));
            }
        });
    }
    
    /**
     * Flushes one conversation's buffer at once, on the caller's thread. Only the last buffered
     * message is passed on, so the unread counting in updateSessionDb sees just that one message.
     * E.g. if key "0_55" buffers m1, m2, m3 in arrival order, only m3 updates the session and the
     * key then maps to an empty list. A null message, an unknown key or an empty list changes
     * nothing.
     */
    public void clearUpdateSession(MsgInfo msgInfo) {
        if (msgInfo != null) {
            String key = getSessionKeyFromMsg(msgInfo);
            if (mMaplist.containsKey(key)) {
                List<MsgInfo> list = mMaplist.get(key);
                if (list != null && list.size() > 0) {
                    List<MsgInfo> lastMsgList = new ArrayList<MsgInfo>();
                    // The tail is the newest arrival, since eventProc appends at the end and trims
                    // from the front.
                    lastMsgList.add(list.get(list.size() - 1));
                    updateSessionFromMsgList(lastMsgList);
                    // The key stays with an empty list, so later events append to it instead of
                    // creating a new entry.
                    mMaplist.put(key, new ArrayList<MsgInfo>());
                }
            }
        }
    }
    
    /**
     * Central dispatcher for the registered events. Message add and modify batches are grouped per
     * conversation before sessions are updated; deletions are handled one message at a time;
     * friendship, official-account and role events remove or convert sessions. The non-message
     * cases catch exceptions (printing them, except for the role event), so one bad item ends that
     * event's loop without reaching the caller.
     */
    @Override
    public void eventProc(EventId eventId, Object param) {
        switch (eventId) {
            case ON_STG_MSG_ADD:
                List<MsgInfo> msgList = (List<MsgInfo>) param;
                // A null or empty batch ends processing at once, without touching the buffer.
                if (msgList == null || msgList.size() == 0) {
                    return;
                }
                
                //得到p2p消息的来自joinRoleId
                final Set<Long> roleIdSet = new HashSet<Long>();
                // Only private messages of type 1 or 4 qualify, and only when their sender role
                // already appears as f_roleId of a type 0 or 8 session. This costs one storage
                // query per message, and the set collapses duplicates to one network request per
                // role.
                for (MsgInfo msgInfo : msgList) {
                    if (msgInfo.f_groupId > 0) {
                        continue;
                    }
                    if (msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4) {
                        if (msgInfo.f_fromRoleId > 0) {
                            List<Session> sessionList = SessionStorage.getInstance().getSelectItemList("(f_roleId = ? AND (f_sessionType == 0 OR f_sessionType == 8))", new String[]{""+msgInfo.f_fromRoleId});
                            if (sessionList != null && sessionList.size() > 0) {
                                roleIdSet.add(msgInfo.f_fromRoleId);
                            }
                        }
                    }
                }
                
                if (roleIdSet.size() > 0) {
                    for (final long roleId : roleIdSet) {
                        //查询好友关系
                        NetSceneGetContacts queryContact = new NetSceneGetContacts(roleId, null);
                        queryContact.setCallback(new NetSceneCallback() {
                            
                            @Override
                            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData, Object extendData) {
                                // On a successful reply the contact is read back from
                                // ContactManager rather than from responseData. If its f_vest is
                                // not 1 and it has a positive f_userId, its messages and sessions
                                // are converted by onContactChange2UserId; failed replies are
                                // ignored.
                                if (flag == 0 && errCode == 0 && responseData != null) {
                                    Contact contact = ContactManager.getInstance().getContact(roleId);
                                    if (contact != null && contact.f_vest != 1) {
                                        if (contact.f_userId > 0) {
                                            onContactChange2UserId(contact);
                                        }
                                    }
                                }
                            }
                        });
                        NetSceneQueue.getInstance().enqueue(queryContact);
                    }
                }
                
                //是否所有消息都是群组消息，如果是，停止刷新期间先缓存，之后再手动刷新数据库
                boolean isAllGroupMsg = true;
                for (MsgInfo msgInfo : msgList) {
                    if (msgInfo.f_groupId <= 0) {
                        isAllGroupMsg = false;
                        break;
                    }
                }
                
                // When updates are stopped and the batch is all group messages, messages go
                // straight into the shared buffer and are not written now; otherwise a fresh map
                // is used and written out below.
                Map<String, List<MsgInfo>> tempMap = (mStopUpdateSession && isAllGroupMsg) ? mMaplist : new HashMap<String, List<MsgInfo>>();
                
                
                for (MsgInfo msgInfo : msgList) {
                    String key = getSessionKeyFromMsg(msgInfo);
                    if (tempMap.containsKey(key)) {
                        tempMap.get(key).add(msgInfo);
                    } else {
                        List<MsgInfo> list = new ArrayList<MsgInfo>();
                        list.add(msgInfo);
                        tempMap.put(key, list);
                    }
                    List<MsgInfo> mList = tempMap.get(key);
                    // Each list is capped at 100 by dropping its oldest entry as soon as it grows
                    // past that, so a buffered conversation never holds more than its latest 100
                    // messages; e.g. the 101st append removes element 0.
                    if (mList != null && mList.size() > 100) {
                        mList.remove(0);
                    }
                    
                    
                }
                
                // This is the negation of the condition that chose the buffer, so buffered batches
                // are never written here and wait for a manual flush.
                if (!mStopUpdateSession || !isAllGroupMsg) {
                    for (Map.Entry<String, List<MsgInfo>> entry : tempMap.entrySet()) {
                        List<MsgInfo> list = entry.getValue();
                        if (list == null || list.size() <= 0) {
                            continue;
                        }
                        updateSessionFromMsgList(list);
                    }
                }
                
                
                break;
            case ON_STG_MSG_MOD:
                msgList = (List<MsgInfo>) param;
                if (msgList == null || msgList.size() == 0) {
                    return;
                }
                
                // Modified messages are grouped the same way but are never buffered or capped, so
                // edits update sessions immediately even while updates are stopped.
                Map<String, List<MsgInfo>> map = new HashMap<String, List<MsgInfo>>();
                for (MsgInfo msgInfo : msgList) {
                    String key = getSessionKeyFromMsg(msgInfo);
                    if (map.containsKey(key)) {
                        map.get(key).add(msgInfo);
                    } else {
                        List<MsgInfo> list = new ArrayList<MsgInfo>();
                        list.add(msgInfo);
                        map.put(key, list);
                    }
                }
                
                for (String key : map.keySet()) {
                    List<MsgInfo> list = map.get(key);
                    if (list == null || list.size() <= 0) {
                        continue;
                    }
                    updateSessionFromMsgList(list);
                }
                

                break;
            case ON_STG_MSG_DEL:
                msgList = null;
                try {
                    msgList = (List<MsgInfo>) param;
                } catch (Exception e) {
                }
                if (msgList == null || msgList.size() == 0) {
                    return;
                }
                
                // Deletions are handled per message, each one recomputing its session from what is
                // left in storage. Types other than 0, 1, 3, 4 and 5 leave sessions untouched.
                for (MsgInfo msgInfo : msgList) {
                    if (msgInfo.f_msgType == 0) {
                        onGameMsgDel(msgInfo);
                    } else if (msgInfo.f_msgType == 1 || msgInfo.f_msgType == 3) {
                        onPlatformOrPublicMsgDel(msgInfo);
                    } else if (msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
                        onUserIdRoleIdMsgDel(msgInfo);
                    }
                }
                break;
                
            case ON_STG_ROLEFRIENDSHIP_DEL:
                try {
                    // Each deleted role friendship may remove its private session through
                    // onContactDel; an exception ends the loop for the rest of the list.
                    List<RoleFriendShip> friendShipList = (List<RoleFriendShip>) param;
                    if (friendShipList == null || friendShipList.size() == 0) {
                        break;
                    }
                    
                    for (RoleFriendShip roleFriendShip : friendShipList) {
                        onContactDel(roleFriendShip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_MOD:
                try {
                    List<AppFriendShip> friendShipList = (List<AppFriendShip>) param;
                    if (friendShipList == null || friendShipList.size() == 0) {
                        break;
                    }
                    for (AppFriendShip friendShip : friendShipList) {
                        // When an app friendship reaches TYPE_ENDED, the type 1 session with that
                        // user, owned by f_belongToUserId, is deleted; this branch does not delete
                        // its messages.
                        if (friendShip.f_type == AppFriendShipManager.TYPE_ENDED) {
                            Session session = getSession(1, friendShip.f_userId, friendShip.f_belongToUserId);
                            if (session != null) {
                                SessionStorage.getInstance().del(session);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ON_STG_OFFICIAL_DEL:
                try {
                    // For each removed official account, the type 3 session owned by the current
                    // user's id is deleted along with its messages. Nothing happens when
                    // getMySelfContact returns null, because the owner id comes from it.
                    List<OfficialAccountsItem> accountList = (List<OfficialAccountsItem>) param;
                    AppContact myAppContact = AppContactManager.getInstance().getMySelfContact();
                    if (accountList == null || accountList.size() == 0 || myAppContact == null) {
                        break;
                    }
                    for (OfficialAccountsItem item : accountList) {
                        Session session = getSession(3, item.f_accountId, myAppContact.f_userId);
                        if (session != null) {
                            MsgStorage.getInstance().delMsgBySession(session);
                            SessionStorage.getInstance().del(session);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ON_ROLE_CHANGE_NOVEST:
                try {
                    // A role whose f_vest is not 1 has its private messages and sessions
                    // converted; a failed cast or any other error is ignored.
                    onRoleChange2UserId((Role) param);
                } catch (Exception e) {
                    
                }
                break;
        }
    }

    /**
     * Deletes the type 0 session between f_roleId and its owner f_belongToRoleId when the deleted
     * friendship has one of the listed f_type values; other types and a null item do nothing. The
     * single session is wrapped in a list because delList takes a list.
     */
    public void onContactDel(RoleFriendShip item) {
        if (item != null && (item.f_type == 1 || 
                            item.f_type == 2 || 
                            item.f_type == 3 || 
                            item.f_type == 6 ||
                            item.f_type == 7 || 
                            item.f_type == 8 || 
                            item.f_type == 9 || 
                            item.f_type == 10 || 
                            item.f_type == 11 || 
                            item.f_type == 13 || 
                            item.f_type == 15)) {
            Session session = getInstance().getSession(0, item.f_roleId, item.f_belongToRoleId);
            if (session != null) {
                List<Session> sessionList = new ArrayList<Session>();
                sessionList.add(session);
                SessionStorage.getInstance().delList(sessionList);
            }
        }
    }
    
    /**
     * Synchronized on this instance, like onGameMsgListAddOrUpdae, so the two never run at once.
     * After the sort, a type 1 batch is applied only when the current user sent or received the
     * newest message, and a type 3 batch only when the user's id appears in its role id fields.
     * The owner is always the user id, and nothing happens while logged out.
     */
    private synchronized void onPlatformOrPublicMsgListAddOrUpdate(List<MsgInfo> msgList) {
        if (msgList == null || msgList.size() <= 0) return;
        Collections.sort(msgList, mComparator);
        MsgInfo info = msgList.get(0);
        AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
        if (info.f_msgType == 1 && mySelf != null) {
            if (info.f_fromUserId == mySelf.f_userId || info.f_toUserId == mySelf.f_userId) {
                updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, mySelf.f_userId);
            }
        } else if (info.f_msgType == 3 && mySelf != null) {
            if (info.f_fromRoleId == mySelf.f_userId || info.f_toRoleId == mySelf.f_userId) {
                updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, mySelf.f_userId);
            }
        }
    }
    
    /**
     * Handles type 0 batches. A private batch (f_groupId 0) can update two sessions: the sender's
     * when the sender is a local role, and the receiver's when the receiver is local and the
     * newest message has f_status 0. A group batch updates one session per stored friendship row
     * on the group, subject to the rules below.
     */
    private synchronized void onGameMsgListAddOrUpdae(List<MsgInfo> msgList) {
        if (msgList == null || msgList.size() <= 0) return;
        Collections.sort(msgList, mComparator);
        MsgInfo info = msgList.get(0);
        if (info.f_groupId == 0) {
            if (RoleManager.getInstance().containsRole(info.f_fromRoleId)) {
                updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, info.f_fromRoleId);
            }
            if (RoleManager.getInstance().containsRole(info.f_toRoleId)&&info.f_status==0) {
                // Before the receiver's session is written, a missing sender contact is created
                // from the local role, so a chat between two local roles has a contact on both
                // sides.
                if (ContactManager.getInstance().getContact(info.f_fromRoleId) == null) {
                    Role role = RoleManager.getInstance().getRoleByRoleId(info.f_fromRoleId);
                    if (role != null) {
                        Contact contact = role.toContact();
                        ContactStorage.getInstance().addOrUpdate(contact);
                    }
                }
                updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, info.f_toRoleId);
            }
        } else {
            List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(info.f_groupId);
            if (shipList != null && shipList.size() > 0) {
                for (RoleFriendShip ship : shipList) {
                    
                    if (ship.f_type == 2 || 
                            ship.f_type == 3 || 
                            ship.f_type == 6 || 
                            ship.f_type == 9 || 
                            ship.f_type == 10 ||
                            ship.f_type == 12 ||
                            ship.f_type == 13 ||
                            ship.f_type == 15) {
                        // Rows with one of the listed f_type values are only updated for the
                        // currently selected role; rows owned by other roles are skipped.
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        if (currentRole != null && currentRole.f_roleId == ship.f_belongToRoleId) {
                            // Type 12 rows file the message under a folder session: parentRoleId
                            // is the folder contact's role id, found through the member contact's
                            // f_parentGroupId, so the session's f_roleId becomes the folder id. If
                            // either contact is missing, nothing is written.
                            if (ship.f_type == 12) {
                                Contact contact = ContactManager.getInstance().getContact(ship.f_roleId);
                                if (contact != null) {
                                    Contact folderContact = ContactManager.getInstance().getContact(contact.f_parentGroupId);
                                    if (folderContact != null) {
                                        updateSessionDb(getSessionTypeFromMsg(info), folderContact.f_roleId, msgList, ship.f_belongToRoleId);
                                    }
                                }
                            } else {
                                // A message with f_status 0 updates the owner's session; with any
                                // other status it does so only when the owner sent it.
                                if (info.f_status==0) {
                                    updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, ship.f_belongToRoleId);
                                } else {
                                    if(info.f_fromRoleId==ship.f_belongToRoleId) {
                                        updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, ship.f_belongToRoleId);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        
                        // Rows of other f_type values skip the current-role check, so every owning
                        // role is updated, still under the same f_status rule.
                        if (info.f_status==0) {
                            updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, ship.f_belongToRoleId);
                        } else {
                            if(info.f_fromRoleId==ship.f_belongToRoleId) {
                                updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, ship.f_belongToRoleId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Type 2 batches are owned by the receiving role. Without a group id getSessionRoleIdByMsg
     * returns 0 for type 2, so each receiving role has one such session with f_roleId 0.
     */
    private void onPackMsgListAddOrUpdate(List<MsgInfo> msgList) {
        if (msgList == null || msgList.size() <= 0) return;
        Collections.sort(msgList, mComparator);
        MsgInfo info = msgList.get(0);
        updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, info.f_toRoleId);
    }
    
    /**
     * Types 4 and 5 pair a user id with a role id. For type 4 the current user owns the session
     * when they are f_fromUserId, otherwise the local role f_toRoleId does; type 5 mirrors this
     * with f_toUserId and f_fromRoleId. If neither side is local, or no user is logged in, nothing
     * is written.
     */
    private void onRoleUserMsgListAddOrUpdate(List<MsgInfo> msgList) {
        if (msgList == null || msgList.size() <= 0) return;
        Collections.sort(msgList, mComparator);
        MsgInfo info = msgList.get(0);
        AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
        
        if (mySelf != null) {
            if (info.f_msgType == 4) {
                if (info.f_fromUserId == mySelf.f_userId) {
                    updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, mySelf.f_userId);
                } else {
                    if (RoleManager.getInstance().containsRole(info.f_toRoleId)) {
                        updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, info.f_toRoleId);
                    }
                }
            } else if (info.f_msgType == 5) {
                if (info.f_toUserId == mySelf.f_userId) {
                    updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, mySelf.f_userId);
                } else {
                    if (RoleManager.getInstance().containsRole(info.f_fromRoleId)) {
                        updateSessionDb(getSessionTypeFromMsg(info), 0, msgList, info.f_fromRoleId);
                    }
                }
            }
        }
        
    }
    
    
    /**
     * Finds or creates the session identified by sessionType, the other-party id and owner roleId,
     * taking minMsgInfo from element 0, which callers have made the newest message. A positive
     * parentRoleId overrides the computed other-party id, as for folder sessions. An existing
     * session is only rewritten when that message is not older than f_lastMsgUpdateTime, so a late
     * batch of old messages never rolls the preview back.
     */
    private void updateSessionDb(int sessionType,long parentRoleId, List<MsgInfo> msgList,long roleId) {
        if (msgList == null || msgList.size() <= 0) return;
        MsgInfo minMsgInfo = msgList.get(0);
        long sessionRoleId = parentRoleId > 0 ? parentRoleId : getSessionRoleIdByMsg(minMsgInfo, roleId);
        Session session = getSession(sessionType, sessionRoleId, roleId);
        // Unread count is the stored f_newMsg plus messages newer than the stored time. E.g.
        // f_newMsg 2, f_lastMsgUpdateTime 100 and batch times 120, 110, 90 give 2 + 2 = 4, and the
        // 120 message becomes the preview; had the newest been 90, the session would stay as it
        // is. A new session counts the whole batch.
        int newCount = 0;
        if (session != null) {
            newCount = session.f_newMsg;
            for (MsgInfo msg : msgList) {
                if (msg.f_createTime > session.f_lastMsgUpdateTime) {
                    newCount++;
                }
            }
        } else {
            newCount = msgList.size();
        }
        
        
        if (session != null) {
            if (minMsgInfo.f_createTime >= session.f_lastMsgUpdateTime) {
                updateSessionData(session, parentRoleId, minMsgInfo, roleId);
                session.f_newMsg = newCount;
                SessionStorage.getInstance().update(session);
            }
        } else {
            Session newSession = new Session();
            updateSessionData(newSession, parentRoleId, minMsgInfo, roleId);
            newSession.f_newMsg = newCount;
            SessionStorage.getInstance().add(newSession);
        }
    }

    /**
     * Copies one message's preview, ids, status, time and type into the session and refreshes its
     * display name and pin time; a null session is ignored. The body only runs when the message is
     * not older than f_lastMsgUpdateTime, so a caller moving a session back to an older message
     * sets that time first, as updateSessionAfterDelMsg does. The row is not saved here; callers
     * save it.
     */
    private void updateSessionData(Session session, long parentRoleId, 
            MsgInfo minMsgInfo, long roleId) {
        if (session != null) {
            //第一次插入或者消息到来时间不早于session本身
            if (minMsgInfo.f_createTime >= session.f_lastMsgUpdateTime) {
                session.f_belongRoleId = roleId;
                session.f_groupId = minMsgInfo.f_groupId;
                if (minMsgInfo.f_content != null) {
                    // Newlines become spaces so the preview stays on one line; a null f_content
                    // gives empty previews.
                    session.f_msgContent = minMsgInfo.f_content.replaceAll("\n", " ");
                    session.f_showContent = minMsgInfo.f_content.replaceAll("\n", " ");
                    // For f_type 30 the preview is prefixed with roleName from the JSON in f_data
                    // and two spaces, e.g. name A and content hi give "A  hi"; if parsing fails
                    // the unprefixed text stays.
                    if (minMsgInfo.f_type == 30) {
                        try {
                            JSONObject jsonObject = new JSONObject(minMsgInfo.f_data);
                            String name = jsonObject.getString("roleName");
                            session.f_msgContent = name + "  " +session.f_msgContent;
                            session.f_showContent = name + "  " +session.f_showContent;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    session.f_msgContent = "";
                    session.f_showContent = "";
                }
                session.f_msgId = minMsgInfo.f_msgId;
                session.f_msgStatus = minMsgInfo.f_status;
                // Computed the same way updateSessionDb looked the session up, so the row's
                // f_roleId matches the lookup key.
                session.f_roleId = parentRoleId > 0 ? parentRoleId : getSessionRoleIdByMsg(minMsgInfo, roleId);
                session.f_lastMsgUpdateTime = minMsgInfo.f_createTime;
                session.f_sessionType = getSessionTypeFromMsg(minMsgInfo);
                // The name source depends on the session type: role name for 0 and 8, app contact
                // nickname for 1 and 9, official account name for 3. When a lookup returns null,
                // the previous f_roleName is kept.
                if (session.f_sessionType == 0) {
                    RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, session.f_roleId);
                    // A friendship of f_type 13 gets a compound name: "我的" plus the role name when
                    // the owner is the contact's f_owner, otherwise the owner contact's name, "的"
                    // and the role name. If either contact is missing, f_roleName is left
                    // unchanged.
                    if (friendShip != null && friendShip.f_type == 13) {
                        Contact contact = ContactManager.getInstance().getContact(friendShip.f_roleId);
                        if (contact != null) {
                            Contact parentContact = ContactManager.getInstance().getContact(contact.f_owner);
                            if (parentContact != null) {
                                if (roleId == contact.f_owner) {
                                    session.f_roleName = "我的" + ContactManager.getInstance().getRoleNameById(session.f_roleId);
                                } else {
                                    session.f_roleName = parentContact.f_roleName + "的" + ContactManager.getInstance().getRoleNameById(session.f_roleId);
                                }
                            }
                        }
                    } else {
                        session.f_roleName = ContactManager.getInstance().getRoleNameById(session.f_roleId);  
                    }
                    
                } else if (session.f_sessionType == 1) {
                    AppContact appContact = AppContactManager.getInstance().getAppContact(session.f_roleId);
                    if (appContact != null) {
                        session.f_roleName = appContact.f_nickname;
                    }
                } else if (session.f_sessionType == 3) {
                    OfficialAccountsItem officialAccount = OfficialAccountManager.getInstance().getOfficialAccountById(session.f_roleId);
                    if (officialAccount != null) {
                        session.f_roleName = officialAccount.f_name;
                    }
                } else if (session.f_sessionType == 8) {
                    session.f_roleName = ContactManager.getInstance().getRoleNameById(session.f_roleId);
                } else if (session.f_sessionType == 9) {
                    AppContact appContact = AppContactManager.getInstance().getAppContact(session.f_roleId);
                    if (appContact != null) {
                        session.f_roleName = appContact.f_nickname;
                    }
                }
                session.f_emojiLinks = minMsgInfo.f_emojiLinks;
                session.f_msgType = minMsgInfo.f_type;
                if (minMsgInfo.f_msgType == 0 ||  minMsgInfo.f_msgType == 2 || minMsgInfo.f_msgType == 5) {
                    if (minMsgInfo.f_fromRoleId != roleId) {
                        session.f_newMsg += 1;
                    }
                } else if (minMsgInfo.f_msgType == 1 || minMsgInfo.f_msgType == 3 || minMsgInfo.f_msgType == 4) {
                    if (minMsgInfo.f_fromUserId != roleId) {
                        session.f_newMsg += 1;
                    }
                }
                session.f_sessionType = getSessionTypeFromMsg(minMsgInfo);
                
                // The pin time is copied from the contact properties for this other party, owner
                // and type, so ordering by f_pushTopTime follows them; without properties the old
                // value stays.
                ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(session.f_roleId, session.f_belongRoleId, session.f_sessionType);
                if (contactProperties != null) {
                    session.f_pushTopTime = contactProperties.f_pushTopTime;
                }
            }
        }
    }
    
    /**
     * Returns the id of the other party, relative to owner roleId or to the current user. A group
     * id wins when set; type 2 without a group gives 0. For types 4, 5 and 1 the side that is not
     * the current user is picked, mixing user and role ids; e.g. a type 4 sent by the current user
     * gives f_toRoleId, otherwise f_fromUserId. Everything else, including those types while
     * logged out, compares role ids with roleId: from 11 to 22 with roleId 22 gives 11.
     */
    private long getSessionRoleIdByMsg(MsgInfo minMsgInfo, long roleId) {
        long sessionRoleId = 0l;
        if (minMsgInfo.f_groupId != 0) { // 团队
            sessionRoleId = minMsgInfo.f_groupId;
        }  else if (minMsgInfo.f_msgType != 2) { // 单聊
            AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
            if (minMsgInfo.f_msgType == 4 && mySelf != null) {
                if (minMsgInfo.f_fromUserId == mySelf.f_userId) {
                    sessionRoleId = minMsgInfo.f_toRoleId;
                } else {
                    sessionRoleId = minMsgInfo.f_fromUserId;
                }
            } else if (minMsgInfo.f_msgType == 5 && mySelf != null) {
                if (minMsgInfo.f_toUserId == mySelf.f_userId) {
                    sessionRoleId = minMsgInfo.f_fromRoleId;
                } else {
                    sessionRoleId = minMsgInfo.f_toUserId;
                }
            } else if (minMsgInfo.f_msgType == 1 && mySelf != null) {
                if (minMsgInfo.f_fromUserId != mySelf.f_userId) {
                    sessionRoleId = minMsgInfo.f_fromUserId;
                } else {
                    sessionRoleId = minMsgInfo.f_toUserId;
                }
            } else {
                if (minMsgInfo.f_fromRoleId != roleId) {
                    sessionRoleId = minMsgInfo.f_fromRoleId;
                } else {
                    sessionRoleId = minMsgInfo.f_toRoleId;
                }
            }
        }
        
        return sessionRoleId;
    }

    /**
     * Looks up a session by exact type, other-party id and owner; the third argument is matched
     * against f_belongRoleId. Returns the first row, or null when there is none.
     */
    public Session getSession(int sessionType, long roleId, long parentRoleId) {
        List<Session> list = SessionStorage.getInstance().getSelectItemList("f_sessionType = ? AND f_roleId = ? AND f_belongRoleId = ?", 
                new String[]{""+sessionType, ""+roleId, ""+parentRoleId});
        return (list != null && list.size() != 0) ? list.get(0) : null;
    }

    /**
     * A deleted type 4 or 5 message can belong to two sessions, one owned by its user id and one
     * by its role id, so both are looked up and each is rebuilt from its last stored message or
     * removed. Nothing happens while logged out.
     */
    private void onUserIdRoleIdMsgDel(MsgInfo msgInfo) {
        if (msgInfo == null) return;
        AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
        if (mySelf == null) return;
        
        if (msgInfo.f_msgType == 4) {
            Session session = getSession(getSessionTypeFromMsg(msgInfo), getSessionRoleIdByMsg(msgInfo, msgInfo.f_fromUserId), msgInfo.f_fromUserId);
            if (session != null) {
                updateSessionAfterDelMsg(MsgStorage.getInstance().getLastBySession(session), 0, session);
            }
            session = getSession(getSessionTypeFromMsg(msgInfo), getSessionRoleIdByMsg(msgInfo, msgInfo.f_toRoleId), msgInfo.f_toRoleId);
            if (session != null) {
                updateSessionAfterDelMsg(MsgStorage.getInstance().getLastBySession(session),0, session);
            }
        } else if (msgInfo.f_msgType == 5) {
            Session session = getSession(getSessionTypeFromMsg(msgInfo), getSessionRoleIdByMsg(msgInfo, msgInfo.f_toUserId), msgInfo.f_toUserId);
            if (session != null) {
                updateSessionAfterDelMsg(MsgStorage.getInstance().getLastBySession(session),0, session);
            }
            session = getSession(getSessionTypeFromMsg(msgInfo), getSessionRoleIdByMsg(msgInfo, msgInfo.f_fromRoleId), msgInfo.f_fromRoleId);
            if (session != null) {
                updateSessionAfterDelMsg(MsgStorage.getInstance().getLastBySession(session), 0, session);
            }
        }
    }

    /**
     * Type 1 and 3 sessions are owned by the current user's id, so only that one session is
     * rebuilt after a deletion.
     */
    private void onPlatformOrPublicMsgDel(MsgInfo msgInfo) {
        if (msgInfo == null) return;
        AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
        if (mySelf != null) {
            Session session = getSession(getSessionTypeFromMsg(msgInfo), getSessionRoleIdByMsg(msgInfo, mySelf.f_userId), mySelf.f_userId);
            if (session != null) {
                updateSessionAfterDelMsg(MsgStorage.getInstance().getLastBySession(session), 0, session);
            }
        }
    }

    
    /**
     * Mirrors the type 0 add path: in a private chat the sender's and, for f_status 0, the
     * receiver's session are rebuilt when those roles are local. In a group, friendship rows with
     * f_type 0 are skipped, and only rows whose f_roleId equals the group id are used.
     */
    private void onGameMsgDel(MsgInfo msgInfo) {
        if (msgInfo == null) return;
        if (msgInfo.f_groupId == 0) {
            if (RoleManager.getInstance().containsRole(msgInfo.f_fromRoleId)) {
                Session session = getSession(getSessionTypeFromMsg(msgInfo), getSessionRoleIdByMsg(msgInfo, msgInfo.f_fromRoleId), msgInfo.f_fromRoleId);
                if (session != null) {
                    updateSessionAfterDelMsg(MsgStorage.getInstance().getLastBySession(session), 0, session);
                }
            }

            if (RoleManager.getInstance().containsRole(msgInfo.f_toRoleId)&&msgInfo.f_status==0) {
                Session session = getSession(getSessionTypeFromMsg(msgInfo), getSessionRoleIdByMsg(msgInfo, msgInfo.f_toRoleId), msgInfo.f_toRoleId);
                if (session != null) {
                    updateSessionAfterDelMsg(MsgStorage.getInstance().getLastBySession(session), 0, session);
                }
            }

        } else {

            List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(msgInfo.f_groupId);
            if (shipList != null && shipList.size() > 0) {
                for (RoleFriendShip ship : shipList) {
                    if (ship.f_type == 0) {
                        continue;
                    }
                    if (msgInfo.f_groupId == ship.f_roleId) {
                        if (ship.f_type == 12) {
                            Contact contact = ContactManager.getInstance().getContact(ship.f_roleId);
                            if (contact != null) {
                                Contact folderContact = ContactManager.getInstance().getContact(contact.f_parentGroupId);
                                if (folderContact != null) {
                                    Session session = getSession(getSessionTypeFromMsg(msgInfo), folderContact.f_roleId, ship.f_belongToRoleId);
                                    if (session != null) {
                                        // For a folder session the replacement message is the
                                        // first element from ChatMsgHelper.getMsgListByShip, or
                                        // null, and the folder id goes in as parentRoleId so
                                        // f_roleId stays on the folder.
                                        List<MsgInfo> list = ChatMsgHelper.getMsgListByShip(ship, 1, 0);
                                        updateSessionAfterDelMsg((list != null && list.size() > 0) ? list.get(0) : null, folderContact.f_roleId, session);
                                    }
                                }
                            }
                        } else {
                            Session session = getSession(getSessionTypeFromMsg(msgInfo), getSessionRoleIdByMsg(msgInfo, ship.f_belongToRoleId), ship.f_belongToRoleId);
                            if (session != null) {
                                updateSessionAfterDelMsg(MsgStorage.getInstance().getLastBySession(session), 0, session);
                            }
                        }
                    }
                }
            }

        }
    }
    
    /**
     * Rebuilds a session after one of its messages was deleted. A null message means nothing is
     * left, so the session row is deleted. Otherwise f_lastMsgUpdateTime is first set to that
     * message's time so the time check in updateSessionData passes even though the message is
     * older; then the preview is refreshed and the unread count reset to 0.
     */
    private void updateSessionAfterDelMsg(MsgInfo msgInfo, long parentRoleId,Session session) {
        if (msgInfo == null) {
            List<Session> list = new ArrayList<Session>();
            list.add(session);
            SessionStorage.getInstance().delList(list);
        } else {
            session.f_lastMsgUpdateTime = msgInfo.f_createTime;
            updateSessionData(session, parentRoleId, msgInfo, session.f_belongRoleId);
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }
    }
    
    /**
     * Builds the session list for one role in game gameId; role must not be null. A role with
     * f_vest 1 gets its own type 0, 2 and 9 sessions plus the current user's type 3 sessions; any
     * other role also gets the user's type 1 and 8 sessions. When logged out, "-1" is bound as the
     * user owner id.
     */
    public List<Session> getRoleAndPlatformSession(Role role, int gameId) {
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        List<Session> realSessionList = null;
        if (role.f_vest == 1) {
            realSessionList = SessionStorage.getInstance().getSelectItemList(
                    "((f_belongRoleId = ? AND (f_sessionType = 0 OR f_sessionType = 2 OR f_sessionType = 9)) OR (f_belongRoleId = ? AND (f_sessionType = 3)))", 
                        new String[]{""+role.f_roleId, 
                            appContact != null ? ""+appContact.f_userId : "-1"}, 
                    "f_pushTopTime DESC, f_lastMsgUpdateTime DESC", null);
        } else {
            realSessionList = SessionStorage
                    .getInstance()
                    .getSelectItemList(
                            "((f_belongRoleId = ? AND (f_sessionType = 0 OR f_sessionType = 2 OR f_sessionType = 9)) OR (f_belongRoleId = ? AND (f_sessionType = 1 OR f_sessionType = 3 OR f_sessionType = 8)))",
                            new String[] { "" + role.f_roleId,
                                    // 如果没有登录，则userId为-1
                                    appContact != null ? "" + appContact.f_userId : "-1" },
                            "f_pushTopTime DESC, f_lastMsgUpdateTime DESC", null);
        }
        // Type 3 sessions are kept only when their official account is known and has this gameId;
        // unknown accounts are dropped.
        List<Session> result = new ArrayList<Session>();
        // 只增加游戏内的公众号
        for (Session session : realSessionList) {
            if (session.f_sessionType == 3) {
                OfficialAccountsItem item = OfficialAccountManager.getInstance().getOfficialAccountById(session.f_roleId);
                if (item == null) {
                    continue;
                }
                if (item.f_gameId == gameId) {
                    result.add(session);
                }
            } else {
                result.add(session);
            }
        }
        
        // Records other-party ids already present through a friendship of type 1, 7 or 8, so the
        // same party found under another role below is not added twice.
        Set<Long> friendSet = new HashSet<Long>();
        
        // 在result中找好友关系
        for (Session session : result) {
            if (session.f_sessionType == 0) {
                RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(session.f_belongRoleId, session.f_roleId);
                if (friendShip != null && (friendShip.f_type == 1 || 
                                           friendShip.f_type == 7 || 
                                           friendShip.f_type == 8)) {
                    friendSet.add(session.f_roleId);
                }
            }
        }
        
        // 在所有好友关系中查询
        List<Session> newSessionList = new ArrayList<Session>();
        // For every other role of this game, its type 0 sessions with a friendship of type 1, 7 or
        // 8 are appended, first one per other-party id winning; within each role's query the
        // pinned and most recent session comes first.
        List<Role> allRoleList = RoleManager.getInstance().getRolesByGameId(gameId);
        for (Role thisRole : allRoleList) {
            if (thisRole.f_roleId != role.f_roleId) {
                List<Session> sessList = SessionStorage.getInstance().getSelectItemList(
                        "(f_belongRoleId = ? AND f_sessionType = 0)", 
                            new String[]{""+thisRole.f_roleId}, 
                        "f_pushTopTime DESC, f_lastMsgUpdateTime DESC", null);
                for (Session session : sessList) {
                    RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(session.f_belongRoleId, session.f_roleId);
                    if (friendShip != null && (friendShip.f_type == 1 || 
                                               friendShip.f_type == 7 || 
                                               friendShip.f_type == 8)) {
                        if (!friendSet.contains(session.f_roleId)) {
                            friendSet.add(session.f_roleId);
                            newSessionList.add(session);
                        }
                    }
                }
            }
        }
        result.addAll(newSessionList);
        // A final sort is needed because appended sessions come from separate queries: higher
        // f_pushTopTime first, then newer f_lastMsgUpdateTime, e.g. (pin 0, time 50) sorts after
        // (pin 5, time 10).
        Collections.sort(result, new Comparator<Session>() {
            @Override
            public int compare(Session lhs,Session rhs) {
                if(lhs.f_pushTopTime!=rhs.f_pushTopTime){
                    return Long.compare(rhs.f_pushTopTime, lhs.f_pushTopTime);
                }
                return Long.compare(rhs.f_lastMsgUpdateTime, lhs.f_lastMsgUpdateTime);
            }
        });
        return result;
    }
    
    /**
     * True only for session types 4, 5, 6 and 7.
     */
    public boolean isFolder(int sessionType) {
        return sessionType == 4
                || sessionType == 5
                || sessionType == 6
                || sessionType == 7;
    }
    
    /**
     * True for type 0 sessions without a group and for types 1, 8 and 9; type 0 group sessions and
     * all other types are not private.
     */
    public boolean isPrivateSession(Session session) {
        if ((session.f_sessionType == 0 && session.f_groupId == 0)
                || session.f_sessionType == 1
                || session.f_sessionType == 8
                || session.f_sessionType == 9) {
            return true;
        }
        return false;
    }
    
    /***
     * 查询所有角色间的私聊会话
     */
    private List<Session> getAllRolePrivateChatSession() {
        return SessionStorage.getInstance().
                getSelectItemList("(f_groupId = 0 AND f_sessionType = 0) ", null, null,  null);
    }
    
 
    /***
     * 合并所有角色间的私聊会话
     */
    public void mergePrivateChatSession() {
        // Converts every type 0 private session according to whether each side is linked to a user
        // id. Both sides' ids go into one contact request; the reply is parsed in the callback and
        // the sessions are rewritten in a Runnable posted to AppContextHolder's handler.
        // MERGE_PRIVATE_CHAT_SESSION is set to false when there is nothing to do or the pass has
        // finished, and to true when the request fails or returns no list.
        final List<Session> privateChatSession = getAllRolePrivateChatSession();
        if (privateChatSession == null || privateChatSession.size() <= 0) {
            AppPrefs.getInstance().putBoolean("MERGE_PRIVATE_CHAT_SESSION", false);
            return;
        }
        Set<Long> roleIdSet = new HashSet<Long>();
        for (Session session : privateChatSession) {
            roleIdSet.add(session.f_belongRoleId);
            roleIdSet.add(session.f_roleId);
        }
        
        List<Long> roleIdList = new ArrayList<Long>();
        for (long roleId : roleIdSet) {
            roleIdList.add(roleId);
        }
        
        NetSceneGetContacts getContactsScene = new NetSceneGetContacts(roleIdList, null);
        getContactsScene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, final JSONObject responseData, Object extendData) {
                if (flag != 0 || errCode != 0 || responseData == null) {
                    AppPrefs.getInstance().putBoolean("MERGE_PRIVATE_CHAT_SESSION", true);
                    return;
                }
                JSONObject json = responseData.optJSONObject("data");
                // A reply without a data object returns without touching the preference.
                if (json == null) {
                    return;
                }
                JSONArray jsonArr = json.optJSONArray("list");
                if (jsonArr == null || jsonArr.length() <= 0) {
                    AppPrefs.getInstance().putBoolean("MERGE_PRIVATE_CHAT_SESSION", true);
                    return;
                }
                // Contacts are keyed by f_roleId; an entry that fails to parse is skipped, and any
                // session needing it is then skipped below.
                final Map<Long, Contact> userInfoMap = new HashMap<Long, Contact>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    try {
                        Contact contact = Contact.parseContact(jsonArr.getJSONObject(i));
                        if (contact != null) {
                            userInfoMap.put(contact.f_roleId, contact);
                        }
                    } catch (Exception e) {}
                }
                
                
                AppContextHolder.getInstance().getHandler().post(new Runnable() {
                    
                    @Override
                    public void run() {
                        for (Session session : privateChatSession) {
                            Contact belongContact = userInfoMap.get(session.f_belongRoleId);
                            Contact roleContact = userInfoMap.get(session.f_roleId);
                            if (belongContact == null || roleContact == null) {
                                continue;
                            }
                            // A side counts as a user when f_vest is not 1 and f_userId is
                            // positive. Both users lead to a type 1 session, only the owner to
                            // type 8, only the other party to type 9; with neither, just the
                            // message rows are refreshed. E.g. an owner with f_userId 300 and a
                            // role-only partner goes to mergeURChatSession.
                            if (belongContact.f_vest != 1 && belongContact.f_userId > 0 && 
                                    roleContact.f_vest != 1 && roleContact.f_userId > 0) { // u u
                                mergeUUChatSession(session, belongContact.f_userId, roleContact.f_userId, belongContact, roleContact);
                            }
                            else if (belongContact.f_vest != 1 && belongContact.f_userId > 0) { // u r
                                mergeURChatSession(session, belongContact.f_userId, session.f_roleId, belongContact, roleContact);
                            }
                            else if (roleContact.f_vest != 1 && roleContact.f_userId > 0) { // r u
                                mergeRUChatSession(session, session.f_belongRoleId, roleContact.f_userId, belongContact, roleContact);
                            }
                            else { // r r
                                mergeRRChatSession(session, session.f_belongRoleId, session.f_roleId, belongContact, roleContact);
                            }
                        }
                        AppPrefs.getInstance().putBoolean("MERGE_PRIVATE_CHAT_SESSION", false);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(getContactsScene);
        
    }
    
    
    /**
     * Maps a message type to a session type: 0, 1, 2 and 3 keep their number; type 4 compares
     * f_fromUserId and type 5 f_toUserId with the trimmed account user id, giving 8 on a match and
     * 9 otherwise. A null message or any other type gives -1. E.g. account "123" and a type 4
     * message with f_fromUserId 123 give 8.
     */
    public int getSessionTypeFromMsg(MsgInfo msgInfo) {
        int sessionType = -1;
        if (msgInfo != null) {
            if (msgInfo.f_msgType == 0) {
                sessionType = 0;
            } else if (msgInfo.f_msgType == 2) {
                sessionType = 2;
            } else if (msgInfo.f_msgType == 4) {
                sessionType = TextUtils.equals(AccountUtils.getUserId().trim(), msgInfo.f_fromUserId+"") ? 8 : 9;
            } else if (msgInfo.f_msgType == 5) {
                sessionType = TextUtils.equals(AccountUtils.getUserId().trim(), msgInfo.f_toUserId+"") ? 8 : 9;
            } else if (msgInfo.f_msgType == 1) {
                sessionType = 1;
            } else if (msgInfo.f_msgType == 3) {
                sessionType = 3;               
            }
        }
        return sessionType;
    }
    
    /***
     * 合并两个都是user的会话
     * @param belongRoleId
     * @param roleId
     */
    private void mergeUUChatSession(Session privateSession, long belongRoleId, long roleId, Contact belongContact, Contact roleContact) {
        // Both sides have user ids. Type 0 messages in each direction become type 1, taking
        // MsgInfo.getCVFromContact values of the sending side's contact and f_toUserId of the
        // other user. The session then becomes type 1, owned by belongRoleId (the owner's user id)
        // with roleId (the partner's user id) as other party. If that session already exists,
        // unread counts are summed into it and it is refreshed from its last stored message
        // instead of adding a second row.
        if (privateSession == null || belongContact == null || roleContact == null) {
            return;
        }
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();

        // 修改消息
        ContentValues cv = MsgInfo.getCVFromContact(belongContact);
        cv.put("f_msgType", 1);
        cv.put("f_toUserId", roleId);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)",
                new String[] {"" + privateSession.f_roleId, "" + privateSession.f_belongRoleId, "0"});

        cv = MsgInfo.getCVFromContact(roleContact);
        cv.put("f_msgType", 1);
        cv.put("f_toUserId", belongRoleId);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)",
                new String[] {"" + privateSession.f_belongRoleId, "" + privateSession.f_roleId, "0"});

        // 获取contact详情
        AppContact appFriend = AppContactManager.getInstance().getAppContact(roleId);
        // A partner not yet known as an app contact gets a UserInfoNetScene request for their user
        // info.
        if (appFriend == null) {
            UserInfoNetScene userInfoNetScene = new UserInfoNetScene(roleId);
            NetSceneQueue.getInstance().enqueue(userInfoNetScene);
        }

        // 插入到新的会话
        SessionStorage.getInstance().del(privateSession);
        // Deleted under its old type and ids, then the same object is retargeted and reused as the
        // new row.
        privateSession.f_sessionType = 1;
        privateSession.f_belongRoleId = belongRoleId;
        privateSession.f_roleId = roleId;
        Session session = getSession(privateSession.f_sessionType, privateSession.f_roleId, privateSession.f_belongRoleId);
        // No session yet under the new identity, so the moved one is saved with the partner's
        // f_userName as its name.
        if (session == null) {
            privateSession.f_roleName = "" + roleContact.f_userName;
            SessionStorage.getInstance().addOrUpdate(privateSession);
        } else {
            // Folding into an existing session: e.g. 3 unread moved onto 2 gives 5. The existing
            // session is refreshed and saved only when getLastBySession finds a message.
            int newCount = privateSession.f_newMsg + session.f_newMsg;
            MsgInfo info = MsgStorage.getInstance().getLastBySession(session);
            if (info != null) {
                // Passing the session's own f_roleId as parentRoleId keeps its other-party id
                // instead of recomputing it from the message.
                updateSessionData(session, session.f_roleId, info, session.f_belongRoleId);
                session.f_newMsg = newCount;
                SessionStorage.getInstance().addOrUpdate(session);
            }
        }
    }

    /**
     * The owner side has a user id and the partner is only a role. Outgoing messages become type 4
     * with the owner's contact values; incoming ones become type 5 with f_toUserId set to the
     * owner's user id. The session becomes type 8 owned by that user id, keeping the partner's
     * role id and taking its f_roleName, or folds into an existing type 8 session by summing
     * unread counts.
     */
    private void mergeURChatSession(Session privateSession, long belongRoleId, long roleId,Contact belongContact, Contact roleContact) {
        if (privateSession == null || belongContact == null || roleContact == null) {
            return;
        }
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();

        // 修改消息
        ContentValues cv = MsgInfo.getCVFromContact(belongContact);
        cv.put("f_msgType", 4);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)",
                new String[] {"" + privateSession.f_roleId, "" + privateSession.f_belongRoleId, "0"});

        cv = MsgInfo.getCVFromContact(roleContact);
        cv.put("f_msgType", 5);
        cv.put("f_toUserId", belongRoleId);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)",
                new String[] {"" + privateSession.f_belongRoleId, "" + privateSession.f_roleId, "0"});

        // 插入到新的会话
        SessionStorage.getInstance().del(privateSession);
        privateSession.f_sessionType = 8;
        privateSession.f_belongRoleId = belongRoleId;
        privateSession.f_roleId = roleId;
        Session session = getSession(privateSession.f_sessionType, privateSession.f_roleId, privateSession.f_belongRoleId);
        if (session == null) {
            privateSession.f_roleName = "" + roleContact.f_roleName;
            SessionStorage.getInstance().addOrUpdate(privateSession);
        } else {
            int newCount = privateSession.f_newMsg + session.f_newMsg;
            MsgInfo info = MsgStorage.getInstance().getLastBySession(session);
            if (info != null) {
                updateSessionData(session, session.f_roleId, info, session.f_belongRoleId);
                session.f_newMsg = newCount;
                SessionStorage.getInstance().addOrUpdate(session);
            }
        }
    }

    /**
     * Mirror of mergeURChatSession for a partner with a user id and a role-only owner. Outgoing
     * messages become type 5 addressed to the partner's user id; incoming ones become type 4 with
     * f_toRoleId set to the owner role. The session becomes type 9, still owned by the role, with
     * the partner's user id and f_userName; unknown partners get a user info request. Only
     * privateSession is checked for null; its caller skips sessions with a missing contact.
     */
    private void mergeRUChatSession(Session privateSession, long belongRoleId, long roleId,Contact belongContact, Contact roleContact) {
        if (privateSession == null) {
            return;
        }
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();

        // 修改消息
        ContentValues cv = MsgInfo.getCVFromContact(belongContact);
        cv.put("f_msgType", 5);
        cv.put("f_toUserId", roleId);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)",
                new String[] {"" + privateSession.f_roleId, "" + privateSession.f_belongRoleId, "0"});

        cv = MsgInfo.getCVFromContact(roleContact);
        cv.put("f_msgType", 4);
        cv.put("f_toRoleId", belongRoleId);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)",
                new String[] {"" + privateSession.f_belongRoleId, "" + privateSession.f_roleId, "0"});
        
        // 获取contact详情
        AppContact appFriend = AppContactManager.getInstance().getAppContact(roleId);
        if (appFriend == null) {
            UserInfoNetScene userInfoNetScene = new UserInfoNetScene(roleId);
            NetSceneQueue.getInstance().enqueue(userInfoNetScene);
        }

        // 插入到新的会话
        SessionStorage.getInstance().del(privateSession);
        privateSession.f_sessionType = 9;
        privateSession.f_belongRoleId = belongRoleId;
        privateSession.f_roleId = roleId;
        Session session = getSession(privateSession.f_sessionType, privateSession.f_roleId, privateSession.f_belongRoleId);
        if (session == null) {
            privateSession.f_roleName = "" + roleContact.f_userName;
            SessionStorage.getInstance().addOrUpdate(privateSession);
        } else {
            int newCount = privateSession.f_newMsg + session.f_newMsg;
            MsgInfo info = MsgStorage.getInstance().getLastBySession(session);
            if (info != null) {
                updateSessionData(session, session.f_roleId, info, session.f_belongRoleId);
                session.f_newMsg = newCount;
                SessionStorage.getInstance().addOrUpdate(session);
            }
        }
    }
    
    /**
     * Neither side has a user id: type 0 messages in both directions only take values from their
     * sender's contact, and message types and the session itself stay unchanged.
     */
    private void mergeRRChatSession(Session privateSession, long belongRoleId, long roleId,Contact belongContact, Contact roleContact) {
        if (privateSession == null) {
            return;
        }
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();

        // 修改消息
        ContentValues cv = MsgInfo.getCVFromContact(belongContact);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)",
                new String[] {"" + privateSession.f_roleId, "" + privateSession.f_belongRoleId, "0"});

        cv = MsgInfo.getCVFromContact(roleContact);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)",
                new String[] {"" + privateSession.f_belongRoleId, "" + privateSession.f_roleId, "0"});
    }
    
    /**
     * Called when a local role now has a user id. Its private messages and sessions move to the
     * current user in two rounds: type 5 messages sent by the role and type 4 messages addressed
     * to it become type 1, and its type 9 sessions become type 1; then its remaining type 0
     * messages become 4 or 5 and its type 0 sessions become type 8.
     */
    public void onRoleChange2UserId(Role role) {
        
        // A null role or one with f_vest 1 is left alone.
        if (role == null || role.f_vest == 1) return;
        Log.e("test", "onRoleChange2UserId " + role.f_roleName);
        // This query only serves as an early exit: if the role owns no private session of type 0
        // or 9, no messages are rewritten either.
        List<Session> sessionList = SessionStorage.getInstance().getSelectItemList(
                "(f_sessionType = ? AND f_belongRoleId = ? AND f_groupId = 0) OR (f_sessionType = ? AND f_belongRoleId = ? AND f_groupId = 0)", 
                    new String[]{"0", 
                                 ""+role.f_roleId, 
                                 "9", 
                                 ""+role.f_roleId});
        if (sessionList == null || sessionList.size() <= 0) {
            return;
        }
        
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();

        // 先修改接收消息的类型
        ContentValues cv = MsgInfo.getCVFromRole(role);
        // Type 5 messages sent by the role become type 1 with MsgInfo.getCVFromRole values; type 4
        // messages addressed to it become type 1 and, when logged in, get the current user as
        // f_toUserId.
        cv.put("f_msgType", 1);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_fromRoleId = ? AND f_msgType = ? AND f_groupId = 0)",
                new String[] {"" + role.f_roleId, "5"});
        // 修改发出消息引用
        cv = new ContentValues();
        cv.put("f_msgType", 1);
        
        AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
        if (mySelf != null) {
            cv.put("f_toUserId", mySelf.f_userId);
        }
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_msgType = ? AND f_groupId = 0)",
                new String[] {"" + role.f_roleId, "4"});
        
        
        // Each type 9 session of the role becomes a type 1 session owned by the current user,
        // folded into an existing one by summing unread counts. While logged out these sessions
        // stay as they are, although the message rewrites above still happen.
        List<Session> hiddentPrivateSessionList = SessionStorage.getInstance().getSelectItemList(
                "f_belongRoleId = ? AND f_sessionType = ?  AND f_groupId = 0",
                    new String[]{""+role.f_roleId, "9"});
        if (hiddentPrivateSessionList != null && hiddentPrivateSessionList.size() > 0) {
            for (Session session : hiddentPrivateSessionList) {
                if (mySelf != null) {
                    SessionStorage.getInstance().del(session);
                    session.f_sessionType = 1;
                    session.f_belongRoleId = mySelf.f_userId;
                    Session existingSession = getSession(session.f_sessionType, session.f_roleId, session.f_belongRoleId);
                    if (existingSession == null) {
                        SessionStorage.getInstance().addOrUpdate(session);
                    } else {
                        int newMsgCount = session.f_newMsg + existingSession.f_newMsg;
                        MsgInfo info = MsgStorage.getInstance().getLastBySession(existingSession);
                        if (info != null) {
                            updateSessionData(existingSession, existingSession.f_roleId, info, existingSession.f_belongRoleId);
                            existingSession.f_newMsg = newMsgCount;
                            SessionStorage.getInstance().addOrUpdate(existingSession);
                        }
                    }
                }
              
            }
        }
        
        // 再修改接收消息的类型
        cv = MsgInfo.getCVFromRole(role);
        // Remaining type 0 private messages sent by the role become type 4; those addressed to it
        // become type 5, with the same user id handling as above.
        cv.put("f_msgType", 4);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_fromRoleId = ? AND f_msgType = ? AND f_groupId = 0)",
                new String[] {"" + role.f_roleId, "0"});
        // 修改发出消息引用
        cv = new ContentValues();
        cv.put("f_msgType", 5);
        if (mySelf != null) {
            cv.put("f_toUserId", mySelf.f_userId);
        }
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_msgType = ? AND f_groupId = 0)",
                new String[] {"" + role.f_roleId, "0"});
       
        
        
        // 修改所有会话中的引用
        List<Session> normalPrivateSessionList = SessionStorage.getInstance().getSelectItemList(
                "f_belongRoleId = ? AND f_sessionType = ?  AND f_groupId = 0",
                    new String[]{""+role.f_roleId, "0"});
        // The role's type 0 sessions then become type 8 owned by the current user, merged the same
        // way.
        if (normalPrivateSessionList != null && normalPrivateSessionList.size() > 0) {
            for (Session session : normalPrivateSessionList) {
                if (mySelf != null) {
                    SessionStorage.getInstance().del(session);
                    session.f_sessionType = 8;
                    session.f_belongRoleId = mySelf.f_userId;
                    Session existingSession = getSession(session.f_sessionType, session.f_roleId, session.f_belongRoleId);
                    if (existingSession == null) {
                        SessionStorage.getInstance().addOrUpdate(session);
                    } else {
                        int newMsgCount = session.f_newMsg + existingSession.f_newMsg;
                        MsgInfo info = MsgStorage.getInstance().getLastBySession(existingSession);
                        if (info != null) {
                            updateSessionData(existingSession, existingSession.f_roleId, info, existingSession.f_belongRoleId);
                            existingSession.f_newMsg = newMsgCount;
                            SessionStorage.getInstance().addOrUpdate(existingSession);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Called when a contact role is linked to user id f_userId; a null contact, f_vest 1 or a
     * non-positive id does nothing. The user's info is requested, then the contact's type 4 and 5
     * private messages become type 1 and its type 8 sessions become type 1; after that its type 0
     * messages become 5 or 4 and its type 0 sessions type 9. Sessions keep their owner and switch
     * their other-party id from the role id to the user id.
     */
    public void onContactChange2UserId(Contact contact) {
        if (contact == null || contact.f_vest == 1 || contact.f_userId <= 0) {
            return;
        }
        Log.e("test", "onContactChange2UserId " + contact.f_roleName);
        UserInfoNetScene userInfoNetScene = new UserInfoNetScene(contact.f_userId);
        NetSceneQueue.getInstance().enqueue(userInfoNetScene);
        
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        
        ContentValues cv  = new ContentValues();
        cv.put("f_msgType", 1);
        cv.put("f_toUserId", contact.f_userId);
        // Type 4 messages addressed to the role become type 1 to the contact's user id; type 5
        // messages it sent become type 1 with MsgInfo.getCVFromContact values.
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_msgType = ? AND f_groupId = 0)",
                new String[] {"" + contact.f_roleId, "4"});
        
        cv = MsgInfo.getCVFromContact(contact);
        cv.put("f_msgType", 1);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_fromRoleId = ? AND f_msgType = ? AND f_groupId = 0)",
                new String[] {"" + contact.f_roleId, "5"});
        
        // Type 8 sessions with the role become type 1 sessions with its user id and f_userName,
        // folded into any existing type 1 session with that user by summing unread counts.
        List<Session> hiddentUserSessionList = SessionStorage.getInstance().getSelectItemList(
                "f_roleId = ? AND f_sessionType = ? AND f_groupId = 0",
                    new String[]{""+contact.f_roleId, "8"});
        
        if (hiddentUserSessionList != null && hiddentUserSessionList.size() > 0) {
            for (Session session : hiddentUserSessionList) {
                SessionStorage.getInstance().del(session);
                session.f_sessionType = 1;
                session.f_roleId = contact.f_userId;
                session.f_roleName = contact.f_userName;
                Session existingSession = getSession(session.f_sessionType, session.f_roleId, session.f_belongRoleId);
                if (existingSession == null) {
                    SessionStorage.getInstance().addOrUpdate(session);
                } else {
                    int newMsgCount = session.f_newMsg + existingSession.f_newMsg;
                    MsgInfo info = MsgStorage.getInstance().getLastBySession(existingSession);
                    if (info != null) {
                        updateSessionData(existingSession, existingSession.f_roleId, info, existingSession.f_belongRoleId);
                        existingSession.f_newMsg = newMsgCount;
                        SessionStorage.getInstance().addOrUpdate(existingSession);
                    }
                }
            }
        }
        
        cv = new ContentValues();
        cv.put("f_msgType", 5);
        cv.put("f_toUserId", contact.f_userId);
        // Remaining type 0 private messages to the role become type 5 addressed to its user id;
        // those it sent become type 4 with its contact values.
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_toRoleId = ? AND f_msgType = ? AND f_groupId = 0)",
                new String[] {"" + contact.f_roleId, "0"});
        
        cv = MsgInfo.getCVFromContact(contact);
        cv.put("f_msgType", 4);
        db.update(MsgInfo.dbInfo.tableName, cv, "(f_fromRoleId = ? AND f_msgType = ? AND f_groupId = 0)",
                new String[] {"" + contact.f_roleId, "0"});
        
        // Type 0 sessions with the role become type 9 sessions with its user id, merged the same
        // way as above.
        List<Session> normalUserSessionList = SessionStorage.getInstance().getSelectItemList(
                "f_roleId = ? AND f_sessionType = ? AND f_groupId = 0",
                    new String[]{""+contact.f_roleId, "0"});
        if (normalUserSessionList != null && normalUserSessionList.size() > 0) {
            for (Session session : normalUserSessionList) {
                SessionStorage.getInstance().del(session);
                session.f_sessionType = 9;
                session.f_roleId = contact.f_userId;
                session.f_roleName = contact.f_userName;
                Session existingSession = getSession(session.f_sessionType, session.f_roleId, session.f_belongRoleId);
                if (existingSession == null) {
                    SessionStorage.getInstance().addOrUpdate(session);
                } else {
                    int newMsgCount = session.f_newMsg + existingSession.f_newMsg;
                    MsgInfo info = MsgStorage.getInstance().getLastBySession(existingSession);
                    if (info != null) {
                        updateSessionData(existingSession, existingSession.f_roleId, info, existingSession.f_belongRoleId);
                        existingSession.f_newMsg = newMsgCount;
                        SessionStorage.getInstance().addOrUpdate(existingSession);
                    }
                }
            }
        }
        
    }
}
