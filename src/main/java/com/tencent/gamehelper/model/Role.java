/*
 * Holds one role (or account) record and moves it between forms. parseRole fills the record from a
 * server JSON object. toContact copies the role's identity fields into a Contact.
 * getChatGroupIdList reads the group ids back out of the JSON text that parseRole stored.
 * f_chatGroupList links the two: parseRole keeps the raw array as a string, and getChatGroupIdList
 * parses it again on every call.
 */
package com.tencent.gamehelper.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A game role of the signed-in user, or (f_roleId -1) a game account that holds roles.
 */
public class Role implements Serializable {
    public long f_roleId;
    public String f_roleName;
    public String f_roleIcon;
    public String f_roleDesc;
    public int f_gameId;
    public String f_gameName;
    public String f_uin;
    /** The role's game account id (openid) as the game knows it. */
    public String f_openId;
    /** 1 QQ, 2 WeChat. */
    public int f_accountType;
    public boolean f_isMainRole;
    /** 1 when the role is one of the user's common roles. */
    public int f_common;
    /** 1 when the role receives chat messages. */
    public int f_receive;
    public int f_vest;
    public int f_order;
    public int f_areaId;
    public int f_serverId;
    public String f_areaName;
    public String f_serverName;
    public String f_chatGroupList;
    public long f_battleGroupId;
    public String f_stringLevel;
    public String f_roleJob;

    /**
     * Missing keys fall back to the opt defaults: 0 for numbers, false for isMain and an empty
     * string for text. The one exception is accountType, which defaults to 1.
     */
    public static Role parseRole(JSONObject json) {
        Role role = new Role();
        role.f_roleId = json.optLong("roleId");
        role.f_roleName = json.optString("roleName");
        role.f_roleIcon = json.optString("roleIcon");
        role.f_roleDesc = json.optString("roleDesc");
        role.f_gameId = json.optInt("gameId");
        role.f_gameName = json.optString("gameName");
        role.f_uin = json.optString("uin");
        role.f_openId = json.optString("openId");
        role.f_accountType = json.optInt("accountType", 1);
        role.f_isMainRole = json.optBoolean("isMain");
        role.f_common = json.optInt("common");
        role.f_receive = json.optInt("receive");
        role.f_vest = json.optInt("vest");
        role.f_order = json.optInt("order");
        role.f_areaId = json.optInt("areaId");
        role.f_serverId = json.optInt("serverId");
        role.f_areaName = json.optString("areaName");
        role.f_serverName = json.optString("serverName");
        // A missing chatGroupList array is stored as an empty string, which getChatGroupIdList
        // then reads as a role with no groups.
        JSONArray groups = json.optJSONArray("chatGroupList");
        role.f_chatGroupList = groups == null ? "" : groups.toString();
        role.f_battleGroupId = json.optLong("battleGroupId");
        role.f_stringLevel = json.optString("level");
        role.f_roleJob = json.optString("job");
        return role;
    }

    /** The role as a contact, as other roles see it. */
    public Contact toContact() {
        // Only the role's id, name, icon, description, game id and f_vest are copied into the
        // Contact; area, server and account fields are not.
        Contact contact = new Contact();
        contact.f_roleId = f_roleId;
        contact.f_roleName = f_roleName;
        contact.f_roleIcon = f_roleIcon;
        contact.f_roleDesc = f_roleDesc;
        contact.f_gameId = f_gameId;
        contact.f_vest = f_vest;
        return contact;
    }

    /** The ids of the role's chat groups, from f_chatGroupList. */
    public List<Long> getChatGroupIdList() {
        List<Long> ids = new ArrayList<Long>();
        try {
            // Building a JSONArray from an empty string throws, so the catch below returns the
            // empty list. If parsing fails partway, the list keeps the ids read before the
            // failure.
            JSONArray array = new JSONArray(f_chatGroupList);
            for (int i = 0; i < array.length(); i++) {
                // An entry without a groupId gives the id 0.
                ids.add(array.getJSONObject(i).optLong("groupId"));
            }
        } catch (Exception e) {
            // an empty or unreadable list has no groups
        }
        return ids;
    }
}
