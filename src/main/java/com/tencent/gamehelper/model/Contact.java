/*
 * Holds either a game role or a group in one shape. parseContact fills it from a role JSON object
 * and parseGroupContact from a group JSON object, mapping the group's id, name, icon and
 * description onto the role fields. Fields marked as group-only stay 0 or null on role contacts,
 * and role-only fields such as f_userId stay 0 on groups.
 */
package com.tencent.gamehelper.model;

import org.json.JSONObject;

/**
 * A game role that one of the user's roles knows (friend, stranger, group member), or a group
 * (then f_roleId is the group id and f_roleName its name). The relations are RoleFriendShip rows.
 */
public class Contact {
    public long f_roleId;
    public String f_roleName;
    public String f_roleIcon;
    public String f_roleDesc;
    /** The platform user behind the role (0 when none is known), and that user's name. */
    public long f_userId;
    public String f_userName;
    /** 0 offline; 3 and 4 are in the game. */
    public int f_onlineStatus;
    /** 1 for a vest (alternate) role. */
    public int f_vest;
    public int f_gameId;
    /** Groups: the kind of group (1000 a temporary group), its owner role and parent group. */
    public int f_groupType;
    public long f_owner;
    public long f_parentGroupId;
    /** Groups: the id of the group in the live chat room. */
    public long f_groupId2;
    /** Groups: seconds to wait between two messages (below 0: muted) and between two pictures. */
    public int f_duration;
    public int f_photoDuration;
    /** Groups: 1 when the user's role administers it. */
    public int f_belongToAdmin;
    /** Groups: the rank of the user's role in it, and the kind of host it has. */
    public int f_fromRoleRank;
    public int f_hostType;
    /** A JSON object: group id → the member's team position in that group. */
    public String f_teamPosData;
    /** Groups: the online count shown, e.g. "3人在线". */
    public String f_friendGroupCountStr;

    /** A role contact from the server, or null without a role id. */
    public static Contact parseContact(JSONObject json) {
        // optLong gives 0 for both a missing and a zero "roleId", so both cases return null.
        // Callers must check for null before using the result.
        if (json == null || json.optLong("roleId") == 0) {
            return null;
        }
        Contact contact = new Contact();
        contact.f_roleId = json.optLong("roleId");
        contact.f_roleName = json.optString("roleName");
        contact.f_roleIcon = json.optString("roleIcon");
        contact.f_roleDesc = json.optString("roleDesc");
        contact.f_userId = json.optLong("userId");
        contact.f_userName = json.optString("userName");
        contact.f_onlineStatus = json.optInt("onlineStatus");
        contact.f_vest = json.optInt("vest");
        contact.f_gameId = json.optInt("gameId");
        // The server's "rank" is stored in f_fromRoleRank, the same field used for a group's rank
        // of the user's role.
        contact.f_fromRoleRank = json.optInt("rank");
        return contact;
    }

    /** A group from the server, or null without a group id. */
    public static Contact parseGroupContact(JSONObject json) {
        // As with roles, a missing or zero "groupId" gives null.
        if (json == null || json.optLong("groupId") == 0) {
            return null;
        }
        Contact contact = new Contact();
        // A group keeps its id in f_roleId so groups and roles can share one table and the same
        // lookups by id.
        contact.f_roleId = json.optLong("groupId");
        contact.f_roleName = json.optString("groupName");
        contact.f_roleIcon = json.optString("groupIcon");
        contact.f_roleDesc = json.optString("groupDesc");
        contact.f_gameId = json.optInt("gameId");
        contact.f_groupType = json.optInt("groupType");
        contact.f_owner = json.optLong("owner");
        contact.f_parentGroupId = json.optLong("parentGroupId");
        contact.f_groupId2 = json.optLong("groupId2");
        contact.f_duration = json.optInt("duration");
        contact.f_photoDuration = json.optInt("photoDuration");
        // The server key "isAdmin" maps to f_belongToAdmin, and "rank" maps to f_fromRoleRank.
        contact.f_belongToAdmin = json.optInt("isAdmin");
        contact.f_fromRoleRank = json.optInt("rank");
        contact.f_hostType = json.optInt("hostType");
        return contact;
    }

    /** A chat group of the chat-group list; its fields are those of any group. */
    public static Contact parseChatGroupContactV2(JSONObject json) {
        // A chat group goes through the same parsing as any other group, so a missing or zero
        // groupId also returns null here.
        return parseGroupContact(json);
    }
}
