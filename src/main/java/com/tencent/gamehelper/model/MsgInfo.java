/*
 * Holds one chat message row and helpers that fill in its sender fields. The ContentValues
 * builders give sender columns for updates to existing rows by SQL, and the init methods set the
 * same fields on a MsgInfo in memory, from a contact, a role, a platform user or a group. The
 * DbInfo holder exposes the table name, taken from the class's simple name, for callers that write
 * their own SQL.
 */
package com.tencent.gamehelper.model;

import android.content.ContentValues;

import com.tencent.gamehelper.manager.AccountMgr;

/**
 * A chat message. f_msgType: 0 game (role to role or group), 1 platform (user to user), 2 system,
 * 3 official account, 4 user to role, 5 role to user. f_type is the kind of content.
 */
public class MsgInfo {
    /** The message table, for callers that change rows with their own SQL. */
    public static class DbInfo {
        public final String tableName;

        /**
         * The constructor is package-private, so only code in this package, such as the dbInfo
         * constant, can create one.
         */
        DbInfo(String tableName) {
            this.tableName = tableName;
        }
    }

    /**
     * getSimpleName makes the table name "MsgInfo", so renaming the class renames the table the
     * callers address.
     */
    public static final DbInfo dbInfo = new DbInfo(MsgInfo.class.getSimpleName());

    /** The id of the message on the server (in its conversation), and of its delivery to this user. */
    public long f_msgId;
    /**
     * f_msgId is the id within the conversation, and f_svrId the id of this user's delivery.
     */
    public long f_svrId;
    public int f_msgType;
    public int f_type;
    public int f_gameId;
    public long f_groupId;
    public long f_fromUserId;
    public long f_toUserId;
    public long f_fromRoleId;
    public long f_toRoleId;
    public String f_fromUserName;
    public String f_fromRoleName;
    public String f_fromRoleIcon;
    public String f_fromRoleDesc;
    public int f_fromRoleRank;
    public int f_hostType;
    /** In seconds. */
    public long f_createTime;
    /** 0 received; other values are the states of a message sent from here. */
    public int f_status;
    /** 2 when sent from here. */
    public int f_from;
    public String f_content;
    /** JSON text that some kinds of content carry. */
    public String f_data;
    /** JSON array text of the message's links. */
    public String f_emojiLinks;
    /** System messages: the id of the system message, and of the request it belongs to. */
    public String f_sysMsgId;
    public String f_requestId;

    /** The sender columns of a message sent by the contact. */
    public static ContentValues getCVFromContact(Contact contact) {
        // The keys match the MsgInfo field names, which are also its column names. The role id is
        // not included, so callers must select the rows to update themselves.
        ContentValues cv = new ContentValues();
        cv.put("f_fromUserId", contact.f_userId);
        cv.put("f_fromUserName", contact.f_userName);
        cv.put("f_fromRoleName", contact.f_roleName);
        cv.put("f_fromRoleIcon", contact.f_roleIcon);
        cv.put("f_fromRoleDesc", contact.f_roleDesc);
        return cv;
    }

    /** The sender columns of a message sent by one of the user's roles. */
    public static ContentValues getCVFromRole(Role role) {
        ContentValues cv = new ContentValues();
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // The user id is added only when the signed-in account has a non-empty userId. Otherwise
        // the f_fromUserId column is left out of the update entirely and keeps its stored value.
        if (account != null && account.userId != null && account.userId.length() > 0) {
            cv.put("f_fromUserId", Long.parseLong(account.userId));
        }
        cv.put("f_fromRoleName", role.f_roleName);
        cv.put("f_fromRoleIcon", role.f_roleIcon);
        cv.put("f_fromRoleDesc", role.f_roleDesc);
        return cv;
    }

    /**
     * Only the display fields are copied. The role and user ids must be set by the caller.
     */
    public static void initRoleInfoByRole(MsgInfo info, Role role) {
        info.f_fromRoleName = role.f_roleName;
        info.f_fromRoleIcon = role.f_roleIcon;
        info.f_fromRoleDesc = role.f_roleDesc;
    }

    /**
     * Only the sender's user id and nickname are set; the role fields stay as they were.
     */
    public static void initAppInfoByAppContact(MsgInfo info, AppContact contact) {
        info.f_fromUserId = contact.f_userId;
        info.f_fromUserName = contact.f_nickname;
    }

    /** The sender as a chat group shows it: the group's name, icon and description. */
    public static void initRoleInfoByGroup(MsgInfo info, Contact group) {
        // Because a group keeps its name, icon and description in the role fields, the message
        // shows the group itself as its sender.
        info.f_fromRoleName = group.f_roleName;
        info.f_fromRoleIcon = group.f_roleIcon;
        info.f_fromRoleDesc = group.f_roleDesc;
    }
}
