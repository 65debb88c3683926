/*
 * Syncs the chat groups of one role from the server into local storage. handleResponse first
 * removes ships for groups that dropped out of the role's stored attributeList, then stores the
 * new attributeList on the role. Next it saves top-level group contacts and ships, deletes stored
 * custom-group ships the reply no longer lists, and saves contacts and ships again with sub-groups
 * included. Last, it creates a starter session for groups that carry a create text. parseSubGroups
 * feeds the second save by adding sub-group contacts and create texts into collections owned by
 * handleResponse, and nothing runs unless both codes are 0 and data is present.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有群聊好友
 */
public class ChatGroupsNetScene extends BaseNetScene {

    /**
     * Request parameters returned by getParams; roleId is stored as a boxed long.
     */
    private HashMap<String, Object> params = new HashMap<>();
    /**
     * The role being synced: every ship built here gets it as f_belongToRoleId, and it selects the
     * Role whose stored group list is compared.
     */
    private long roleId;

    public ChatGroupsNetScene(long roleId, int gameId) {
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        this.roleId = roleId;
    }

    @Override
    protected String getPath() {
        return "/game/chatgroups";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int retCode, int innerCode, String msg, JSONObject responseJson) {
        // A failed reply changes nothing locally and logs nothing; the result is 0 in every case.
        if(retCode==0 && innerCode == 0) {
            JSONObject data = responseJson.optJSONObject("data");
            if (data != null) {
                //更新角色群聊
                Set<Long> curGroupShipIds = new HashSet<>();
                // Collects ships for groups that were in the stored list but are missing from this
                // reply.
                List<RoleFriendShip> delShipList = new ArrayList<>();
                // curGroupShipIds holds every groupId the server still reports for this role. It
                // is compared against the previously stored f_chatGroupList. A reply without
                // attributeList reports no groups.
                JSONArray curRoleChatGroups = data.optJSONArray("attributeList");
                if (curRoleChatGroups == null) {
                    curRoleChatGroups = new JSONArray();
                }
                for(int i = 0; i < curRoleChatGroups.length(); i++){
                    JSONObject serverChatGroup = curRoleChatGroups.optJSONObject(i);
                    // Each group id is kept once, since the target is a set.
                    long groupServerId = JsonUtils.getLong(serverChatGroup, "groupId");
                    curGroupShipIds.add(groupServerId);
                }
                Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
                // With no local role or an empty stored list, nothing is removed here; the first
                // sync only records the list below.
                if (role != null && !TextUtils.isEmpty(role.f_chatGroupList)) {
                    try {
                        JSONArray localGroupShips = new JSONArray(role.f_chatGroupList);
                        for(int i = 0; i < localGroupShips.length(); i++) {
                            JSONObject localGroup = localGroupShips.optJSONObject(i);
                            long localGroupId = JsonUtils.getLong(localGroup, "groupId");
                            int localGroupType = localGroup.optInt("groupType");
                            // Example: the stored list has groupIds 10 and 20 and the reply
                            // reports only 20, so a ship for group 10 is queued for removal, its
                            // type derived from the stored groupType.
                            if (!curGroupShipIds.contains(localGroupId)) {
                                RoleFriendShip delShip = new RoleFriendShip();
                                // f_roleId holds the group id, not a role id.
                                delShip.f_roleId = localGroupId;
                                delShip.f_belongToRoleId = roleId;
                                delShip.f_type = RoleFriendShip.getGroupShipType(localGroupType, true);
                                delShipList.add(delShip);
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                for (RoleFriendShip delShip : delShipList) {
                    // SessionMgr is told about each removed ship before the ships are deleted from
                    // storage.
                    SessionMgr.getInstance().onContactDel(delShip);
                }

                if (delShipList.size() > 0){
                    RoleFriendShipStorage.getInstance().delList(delShipList);
                }

                if (role != null) {
                    // Stores the current attributeList, an empty array when the reply had none, so
                    // the next sync compares against it.
                    role.f_chatGroupList = curRoleChatGroups.toString();
                    RoleStorage.getInstance().update(role);
                }

                // groupContacts and shipList hold top-level groups only; the DB lists below also
                // receive sub-groups from parseSubGroups.
                List<Contact> groupContacts = new ArrayList<>();
                List<RoleFriendShip> shipList = new ArrayList<>();

                List<RoleFriendShip> shipListDB = new ArrayList<>();
                List<Contact> groupContactsDB = new ArrayList<>();
                // Maps a group id to the text of its starter session; only groups with isCreate 1
                // appear here.
                Map<Long,String> createTexts = new HashMap<>();

                JSONArray groups = data.optJSONArray("list");
                if (groups != null && groups.length() > 0) {
                    for (int i = 0; i < groups.length(); i++) {
                        JSONObject groupJson = groups.optJSONObject(i);
                        // Entries that parse to null are skipped, but i still advances, so f_order
                        // can have gaps, e.g. orders 0 and 2 when entry 1 fails.
                        Contact contact = Contact.parseChatGroupContactV2(groupJson);
                        if (contact != null) {
                            RoleFriendShip roleFriendShip = new RoleFriendShip();
                            roleFriendShip.f_roleId = contact.f_roleId;
                            roleFriendShip.f_belongToRoleId = roleId;
                            roleFriendShip.f_type = RoleFriendShip.getGroupShipType(contact.f_groupType, true);
                            roleFriendShip.f_order = i;
                            shipList.add(roleFriendShip);
                            groupContacts.add(contact);

                            // isCreate defaults to 1, and an empty createText falls back to the
                            // default prompt. Only groups with isCreate 1 go into createTexts, which
                            // later decides whether a session is created.
                            int isCreate = groupJson.optInt("isCreate", 1);
                            String createText = groupJson.optString("createText", "快来参与群聊吧");
                            if (TextUtils.isEmpty(createText)) {
                                createText = "快来参与群聊吧";
                            }
                            if (isCreate == 1) {
                                createTexts.put(contact.f_roleId, createText);
                            }
                            shipListDB.add(roleFriendShip);
                            groupContactsDB.add(contact);

                            // parseSubGroups appends sub-group contacts to groupContactsDB and
                            // their texts to createTexts; only the sub-group ships are returned.
                            List<RoleFriendShip> smallGroupDB = parseSubGroups(groupJson, createTexts, groupContactsDB);
                            if (smallGroupDB != null && smallGroupDB.size() > 0) {
                                shipListDB.addAll(smallGroupDB);
                            }
                        }
                    }
                }

                //去重
                Set<Long> contactIdSet = new HashSet<>();
                List<Contact> allContacts = new ArrayList<>();
                // Keeps the first contact seen for each f_roleId.
                for (Contact contact : groupContacts) {
                    if (!contactIdSet.contains(contact.f_roleId)) {
                        contactIdSet.add(contact.f_roleId);
                        allContacts.add(contact);
                    }
                }

                ContactStorage.getInstance().addOrUpdateList(allContacts);

                List<RoleFriendShip> allRoleFriendShips = new ArrayList<>();
                // Every ship built in this method carries roleId as its owner, so all of them pass
                // this filter.
                for (RoleFriendShip rfs : shipList) {
                    if (rfs.f_belongToRoleId == roleId) {
                        allRoleFriendShips.add(rfs);
                    }
                }
                if (allRoleFriendShips.size() > 0)
                    RoleFriendShipStorage.getInstance().addOrUpdateList(allRoleFriendShips);

                // Keys have the form groupId_roleId, e.g. "10_5" for group 10 owned by role 5.
                Set<String> roleShips = new HashSet<>();
                List<RoleFriendShip> delRoleShips = new ArrayList<>();
                for (RoleFriendShip rfs : allRoleFriendShips) {
                    roleShips.add(rfs.f_roleId + "_" + rfs.f_belongToRoleId);
                }
                // Stored custom-group ships of this role whose key is absent from the reply's
                // top-level ships are deleted. Sub-group ships are not in roleShips, and any such
                // ship removed here is written back by the save below, which must stay after this
                // deletion.
                List<RoleFriendShip> dbShips = RoleFriendShipManager.getInstance().getCustomGroupShipByRole(roleId);
                for (RoleFriendShip ship : dbShips) {
                    if (!roleShips.contains(ship.f_roleId + "_" + ship.f_belongToRoleId)) {
                        delRoleShips.add(ship);
                    }
                }
                if (delRoleShips.size() > 0)
                    RoleFriendShipStorage.getInstance().delList(delRoleShips);


                //去重
                Set<Long> contactDBIdSet = new HashSet<>();
                List<Contact> allContactListDB = new ArrayList<>();
                // Same first-wins dedup, now over top-level plus sub-group contacts.
                for (Contact contact : groupContactsDB) {
                    if (!contactDBIdSet.contains(contact.f_roleId)) {
                        contactDBIdSet.add(contact.f_roleId);
                        allContactListDB.add(contact);
                    }
                }

                // Saves contacts including sub-groups; top-level contacts are written a second
                // time.
                ContactStorage.getInstance().addOrUpdateList(allContactListDB);

                List<RoleFriendShip> allRoleFriendShipsDB = new ArrayList<>();
                for (RoleFriendShip rfs : shipListDB) {
                    if (rfs.f_belongToRoleId == roleId) {
                        allRoleFriendShipsDB.add(rfs);
                    }
                }
                // Saves top-level and sub-group ships together; sub-group ships carry no f_order.
                if (allRoleFriendShipsDB.size() > 0)
                    RoleFriendShipStorage.getInstance().addOrUpdateList(allRoleFriendShipsDB);

                // A session is created only for a ship with a create text, when no session exists, the
                // pref flag is unset, and the type is neither 14 nor 16. The flag is then set, so
                // later syncs never create it again for that role and group pair.
                if (allRoleFriendShipsDB.size() > 0) {
                    List<Session> sessionList = new ArrayList<>();

                    for (RoleFriendShip rfs : allRoleFriendShipsDB) {
                        if (createTexts.containsKey(rfs.f_roleId)) {
                            // Looks up with session type 0, the same f_sessionType the new session
                            // gets.
                            Session session = SessionMgr.getInstance().getSession(0, rfs.f_roleId, rfs.f_belongToRoleId);
                            // The flag is kept per owner and group, e.g.
                            // "KEY_SESSION_ALREADY_ADD_5_10" for role 5 and group 10.
                            String sessionKey = "KEY_SESSION_ALREADY_ADD_" + rfs.f_belongToRoleId + "_" + rfs.f_roleId;
                            if (session == null && !AppPrefs.getInstance().getBoolean(sessionKey, false) && rfs.f_type != 14 && rfs.f_type != 16) {
                                Session createSession = new Session();
                                createSession.f_belongRoleId = rfs.f_belongToRoleId;
                                createSession.f_roleId = rfs.f_roleId;
                                createSession.f_groupId = rfs.f_roleId;
                                // containsKey was checked above, so the stored text is present
                                // here.
                                createSession.f_msgContent = "" + createTexts.get(rfs.f_roleId);
                                createSession.f_showContent = "" + createTexts.get(rfs.f_roleId);
                                createSession.f_msgStatus = 0;
                                createSession.f_sessionType = 0;
                                Role belongRole = RoleManager.getInstance().getRoleByRoleId(rfs.f_belongToRoleId);
                                // The contact is read through ContactManager after the contacts
                                // were saved above; with no contact the session gets no
                                // f_roleName.
                                Contact contact = ContactManager.getInstance().getContact(rfs.f_roleId);
                                if (contact != null) {
                                    createSession.f_roleName = contact.f_roleName;
                                    // For type 13, when the group is the owner role's
                                    // f_battleGroupId, the name gets a "我的" prefix, e.g. name X
                                    // becomes 我的X.
                                    if (rfs.f_type == 13 && belongRole != null) {
                                        if (belongRole.f_battleGroupId == contact.f_roleId) {
                                            createSession.f_roleName = "我的" + contact.f_roleName;
                                        }
                                    }
                                }
                                sessionList.add(createSession);
                                // The flag is set as soon as the session is queued, before the
                                // sessions are written to storage.
                                AppPrefs.getInstance().putBoolean(sessionKey, true);
                            }
                        }
                    }

                    if (sessionList.size() > 0)
                        SessionStorage.getInstance().addOrUpdateList(sessionList);
                }
            }
        }
        return 0;
    }

    /**
     * Reads data.subs.list and returns an empty list when it is absent. It adds create texts and
     * contacts to the passed-in map and list, and builds ships without f_order.
     */
    private List<RoleFriendShip> parseSubGroups(JSONObject data, Map<Long ,String> createTexts,List<Contact> groupContacts) {
        // Sub-groups come from data.subs.list and are parsed with parseGroupContact, not the V2
        // parser used for top-level groups.
        List<RoleFriendShip> shipList = new ArrayList<>();
        JSONObject subs = data.optJSONObject("subs");
        if (subs != null) {
            JSONArray groups = subs.optJSONArray("list");
            if (groups != null) {
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject groupJson = groups.optJSONObject(i);
                    Contact contact = Contact.parseGroupContact(groupJson);
                    if (contact != null) {
                        RoleFriendShip roleFriendShip = new RoleFriendShip();
                        roleFriendShip.f_roleId = contact.f_roleId;
                        // Uses the roleId field, the same owner as the top-level ships.
                        roleFriendShip.f_belongToRoleId = roleId;
                        roleFriendShip.f_type = RoleFriendShip.getGroupShipType(contact.f_groupType, true);
                        shipList.add(roleFriendShip);
                        groupContacts.add(contact);

                        // Same isCreate and createText rules as top-level groups, so sub-groups
                        // can get a starter session too; put replaces any text already held for
                        // that id.
                        int isCreate = groupJson.optInt("isCreate", 1);
                        String createText = groupJson.optString("createText", "快来参与群聊吧");
                        if (TextUtils.isEmpty(createText)) {
                            createText = "快来参与群聊吧";
                        }
                        if (isCreate == 1) {
                            createTexts.put(contact.f_roleId, createText);
                        }
                    }
                }
            }
        }
        return shipList;
    }
}
