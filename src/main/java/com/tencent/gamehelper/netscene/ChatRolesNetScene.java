/*
 * Fetches the chat roles of one game, or of a single role when a positive roleId is given, and
 * mirrors them into local storage. handleResponse saves group contacts first so each role's chat
 * group ids can become ships, then saves the roles and deletes local roles the reply no longer
 * contains together with their ships. It can then enqueue a refresh and a group message pull. A
 * pref per user and game moves from 0 to 1 when a full fetch is built and to 2 when it succeeds,
 * and failed replies are retried by re-enqueueing the same instance.
 */
package com.tencent.gamehelper.netscene;

import android.os.SystemClock;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRolesNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    private int gameId;
    private String gameName;
    private boolean refreshRoles = false;
    private boolean syncMessages = false;
    /**
     * Shared across attempts because the same object is re-queued, so at most three retries follow
     * the first failure.
     */
    private int retryCount = 3;//失败重试次数

    public ChatRolesNetScene(int gameId, boolean refresh, boolean syncMsg) {
        // roleId 0 means a full fetch of all roles of the game.
        this(gameId, refresh, syncMsg, 0);
    }

    public ChatRolesNetScene(int gameId, boolean refresh, boolean syncMsg, long roleId) {
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        this.params.put("userId", info.userId);
        this.params.put("token", info.token);
        this.params.put("gameId", gameId);
        this.params.put("apiVersion",5);
        if (roleId > 0)
            this.params.put("roleId",roleId);
        this.gameId = gameId;
        // Looked up once here and copied onto each parsed role.
        gameName = GameManager.getInstance().getGameNameById(gameId);
        this.refreshRoles = refresh;
        this.syncMessages = syncMsg;

        // Only full fetches touch the KEY_HAS_CHATROLE pref, and only while it is still 0.
        if (roleId <= 0) {
            int hasChatValue = AppPrefs.getInstance().getInt("KEY_HAS_CHATROLE_" + AccountUtils.getUserId() + "_" + gameId);
            if (hasChatValue == 0) {
                AppPrefs.getInstance().putInt("KEY_HAS_CHATROLE_" + AccountUtils.getUserId() + "_" + gameId, 1);
            }
        }
    }

    @Override
    protected String getPath() {
        // Example: roleId 42 requests /game/chatrole; roleId 0 requests /game/chatroles.
        return params.containsKey("roleId") ? "/game/chatrole" : "/game/chatroles";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int getTimeout() {return 30*1000;}

    @Override
    protected int handleResponse(int retCode, int innerCode, String msg, JSONObject responseJson) {
        if (retCode == 0 && innerCode == 0 && responseJson != null) {
            if (!params.containsKey("roleId")) {
                // Marks the full fetch as done for this user and game; the single-role path leaves
                // both prefs unchanged.
                AppPrefs.getInstance().putInt("KEY_HAS_CHATROLE_" + AccountUtils.getUserId() + "_" + params.get("gameId"),2);
                AppPrefs.getInstance().putBoolean("GAME_HAS_GET_ROLE_" + gameId, true);
            }
            JSONObject data = responseJson.optJSONObject("data");
            if (data != null) {
                JSONArray groups = data.optJSONArray("groups");
                // Filled before roles are parsed, because role ships are only built for group ids
                // found in this map.
                HashMap<Long, Contact> groupMap = new HashMap<>();
                if (groups != null && groups.length() > 0) {
                    for (int i = 0; i < groups.length(); i++) {
                        // A failure on one entry is caught and the loop moves on to the next.
                        try {
                            JSONObject groupEntry = groups.optJSONObject(i);
                            if (groupEntry != null) {
                                JSONObject groupObj = groupEntry.optJSONObject("info");
                                if (groupObj != null) {
                                    Contact contact = Contact.parseGroupContact(groupObj);
                                    ContactStorage.getInstance().addOrUpdate(contact);
                                    groupMap.put(new Long(contact.f_roleId), contact);
                                }
                            }
                        }catch (Exception e){
                            //防止运行时崩溃
                        }
                    }
                }
                JSONArray rolesJson = data.optJSONArray("roles");
                List<Role> roles = new ArrayList<>();
                if (rolesJson != null && rolesJson.length() > 0) {
                    for (int i = 0; i < rolesJson.length(); i++) {
                        try {
                            JSONObject roleJson = rolesJson.optJSONObject(i);
                            if (roleJson != null) {
                                Role role = Role.parseRole(roleJson);
                                if (role != null) {
                                    role.f_gameId = gameId;
                                    role.f_gameName = gameName;
                                    // f_order follows reply order and counts entries that failed
                                    // to parse.
                                    role.f_order = i;
                                    roles.add(role);
                                    //先将角色对应的群聊好友关系更新
                                    List<RoleFriendShip>  roleFriendShipList = new ArrayList<>();
                                    Set<String> curRoleIdList = new HashSet<>();
                                    List<Long> chatGroupIdList = role.getChatGroupIdList();
                                    if (chatGroupIdList != null && chatGroupIdList.size() > 0) {
                                        for (int j = 0; j < chatGroupIdList.size(); j++) {
                                            Contact contact = groupMap.get(chatGroupIdList.get(j));
                                            if (contact != null) {
                                                // f_order is the index in the role's chat group id
                                                // list, so ids missing from groupMap leave gaps,
                                                // e.g. ids 100, 200, 300 with 200 unknown give
                                                // orders 0 and 2.
                                                RoleFriendShip roleFriendShip = RoleFriendShip.getGroupShip(contact,role.f_roleId,true);
                                                roleFriendShip.f_order = j;
                                                roleFriendShipList.add(roleFriendShip);
                                                curRoleIdList.add(roleFriendShip.f_roleId + "_" + roleFriendShip.f_belongToRoleId);
                                            }
                                        }

                                    }
                                    List<RoleFriendShip> dbList = RoleFriendShipManager.getInstance().getSmallGroupByRole(role.f_roleId);
                                    List<RoleFriendShip> delDBShipList = new ArrayList<>();
                                    //排除关系
                                    if (dbList != null) {
                                        for(RoleFriendShip rfs : dbList) {
                                            String key  = rfs.f_roleId + "_" + rfs.f_belongToRoleId;
                                            // Stored small-group ships of this role that the reply
                                            // no longer links are deleted, except those with
                                            // f_type 8.
                                            if (!curRoleIdList.contains(key)
                                                && rfs.f_type!= 8) {
                                                delDBShipList.add(rfs);
                                            }
                                        }
                                    }

                                    if (delDBShipList.size()>0)
                                        RoleFriendShipStorage.getInstance().delList(delDBShipList);

                                    // Runs even when the role has no matched groups, with an empty
                                    // list.
                                    RoleFriendShipStorage.getInstance().addOrUpdateList(roleFriendShipList);
                                }
                            }
                        }catch (Exception e){
                            //防止运行时崩溃
                        }
                    }
                }

                // Roles are saved after all their ships have been updated.
                if (roles.size() > 0) {
                    RoleStorage.getInstance().addOrUpdateList(roles);
                }
                //去掉多余的角色
                Set<Long> curRoles = new HashSet<>();
                List<Role> delRole = new ArrayList<>();
                for(Role r : roles) {
                    curRoles.add(r.f_roleId);
                }
                List<Role> dbRoles = new ArrayList<>();
                // In single-role mode only that role can be removed: if the reply omits it, it is
                // deleted with its ships. The cast holds because roleId was put into params as a
                // long.
                if (params.containsKey("roleId")) {
                    //根据roleId获取
                    Role role = RoleManager.getInstance().getRoleByRoleId((Long) params.get("roleId"));
                    if (role != null) {
                        dbRoles.clear();
                        dbRoles.add(role);
                    }
                } else {
                    // In full mode any stored role of the game absent from the reply is removed.
                    dbRoles = RoleManager.getInstance().getRolesByGameId(gameId);
                }
                for(Role r : dbRoles) {
                    if (!curRoles.contains(r.f_roleId)) {
                        delRole.add(r);
                    }
                }

                if (delRole.size() > 0) {
                    RoleStorage.getInstance().delList(delRole);
                    for(Role delR: delRole) {
                        // Every ship of a removed role is deleted, not only its group ships.
                        List<RoleFriendShip> rfs = RoleFriendShipManager.getInstance().getShipByRole(delR.f_roleId);
                        if (rfs != null && rfs.size() > 0)
                            RoleFriendShipStorage.getInstance().delList(rfs);
                    }
                }

                // Follow-up scenes are enqueued only after local data has been updated.
                if (refreshRoles) {
                    RefreshNetScene netScene = new RefreshNetScene();
                    NetSceneQueue.getInstance().enqueue(netScene);
                }

                if (syncMessages) {
                    GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
                    // Messages are pulled only for games with f_chat set.
                    if (gameItem != null && gameItem.f_chat) {
                        //拉取消息
                        Set<Long> groupIds = new HashSet<>();
                        boolean hasGroup = false;
                        // Group ids are gathered from storage after this sync, across all roles of
                        // the game.
                        List<Role> roleList = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                        if (roleList != null) {
                            for(Role role : roleList) {
                                List<RoleFriendShip> fs = RoleFriendShipManager.getInstance().getSmallAndSelfGroupByRole(role.f_roleId);
                                if (fs != null && fs.size() > 0) {
                                    hasGroup = true;
                                    for(RoleFriendShip rfs : fs) {
                                        groupIds.add(rfs.f_roleId);
                                    }
                                }
                            }
                        }
                        if (hasGroup) {
                            // The pull starts after the largest stored message id in those groups.
                            long lastMsgId = MsgStorage.getInstance().getMaxMsgIdOnGroup(groupIds);
                            GroupMsgNetScene groupMsgScene = new GroupMsgNetScene(gameItem.f_gameId, lastMsgId);
                            NetSceneQueue.getInstance().enqueue(groupMsgScene);
                        }
                    }
                }
            }//end of data != null
        } else {
            // The thread handling the reply sleeps one second before the same scene is enqueued
            // again; once retryCount reaches 0 a failure ends with no further action.
            if (retryCount > 0) {
                retryCount--;
                SystemClock.sleep(1000);
                NetSceneQueue.getInstance().enqueue(this);
            }
        }
        return 0;
    }
}
