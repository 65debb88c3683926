/*
 * Messages are written and read through BaseStorage with f_svrId and f_msgType together as key.
 * Sending takes an id from newLocalId and stores the message under it; when the server answers,
 * updateSent rewrites that row, found by the old local id, with the server's values and posts a
 * change. Reads and deletes over a whole session build their where clause with sessionWhere, which
 * fills the caller's argument list in step with its ? marks. lastLocalId is static state shared by
 * all callers and guarded by the class lock.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The chat messages; a message is the one with its server id in its kind (f_msgType). A message
 * sent from here has a local id (negative) in f_svrId until the server answers with its id.
 * Changes are posted as ON_STG_MSG_ADD / _MOD / _DEL, which keep the sessions up to date.
 */
public class MsgStorage extends BaseStorage<MsgInfo> {
    private static final MsgStorage instance = new MsgStorage();
    /**
     * The last local id handed out, 0 until the first call; kept so that ids do not repeat within
     * a run.
     */
    private static long lastLocalId;

    private MsgStorage() {
        super(MsgInfo.class, "f_svrId", "f_msgType");
        addEvent = EventId.ON_STG_MSG_ADD;
        modEvent = EventId.ON_STG_MSG_MOD;
        delEvent = EventId.ON_STG_MSG_DEL;
    }

    public static MsgStorage getInstance() {
        return instance;
    }

    /** A new local id for a message sent from here: negative, so that no server id meets it. */
    public static synchronized long newLocalId() {
        // Two calls in the same millisecond would get the same id, so a second one takes one below
        // the last instead. Example: last id -1000 and the clock gives -1000 again, so the new id
        // is -1001. Ids only go down within a run.
        long id = -System.currentTimeMillis();
        if (id >= lastLocalId && lastLocalId != 0) {
            id = lastLocalId - 1;
        }
        lastLocalId = id;
        return id;
    }

    /** The server has answered a message sent from here: its row, stored under localId, takes the message's values. */
    public void updateSent(MsgInfo info, long localId) {
        // The row is found by the local id together with the kind, so info must carry the kind it
        // was stored with; its new f_svrId then replaces the local one in that row.
        update(info, "f_svrId = ? AND f_msgType = ?", new String[]{String.valueOf(localId), String.valueOf(info.f_msgType)}, true);
    }

    /**
     * Matched by the same two keys the table uses, so the same server id under another kind is a
     * different message.
     */
    public boolean exist(MsgInfo info) {
        return !getSelectItemList("f_svrId = ? AND f_msgType = ?",
                new String[]{String.valueOf(info.f_svrId), String.valueOf(info.f_msgType)}).isEmpty();
    }

    /** Deletes what the role has said in the group. */
    public void deleteSomeoneMsg(long groupId, long roleId) {
        List<MsgInfo> list = getSelectItemList("f_groupId = ? AND f_fromRoleId = ?",
                new String[]{String.valueOf(groupId), String.valueOf(roleId)});
        // Found rows go out in one delete event; nothing is posted when the role has no message in
        // the group.
        if (!list.isEmpty()) {
            delList(list);
        }
    }

    public void delMsgBySession(Session session) {
        List<String> args = new ArrayList<String>();
        // sessionWhere adds values to args while it builds the clause, so the array is made only
        // after that call.
        List<MsgInfo> list = getSelectItemList(sessionWhere(session, args), args.toArray(new String[0]));
        if (!list.isEmpty()) {
            delList(list);
        }
    }

    /** The newest message of the session, or null when it has none. */
    public MsgInfo getLastBySession(Session session) {
        List<String> args = new ArrayList<String>();
        // Newest by f_createTime, not by id, so messages still carrying negative local ids sort by
        // time too.
        List<MsgInfo> list = getSelectItemList(sessionWhere(session, args), args.toArray(new String[0]),
                "f_createTime DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The highest message id in the groups, or 0 when they have no message. */
    public long getMaxMsgIdOnGroup(Set<Long> groupIds) {
        if (groupIds == null || groupIds.isEmpty()) {
            return 0;
        }
        // Example: groups 5 and 7 give SELECT MAX(f_msgId) FROM MsgInfo WHERE f_groupId IN (?,?)
        // with args 5 and 7.
        StringBuilder marks = new StringBuilder();
        String[] args = new String[groupIds.size()];
        int i = 0;
        for (Long id : groupIds) {
            marks.append(i > 0 ? ",?" : "?");
            args[i++] = String.valueOf(id);
        }
        Cursor cursor = db().rawQuery("SELECT MAX(f_msgId) FROM " + getTableName() + " WHERE f_groupId IN ("
                + marks + ")", args);
        try {
            // moveToFirst guards the case where the cursor has no row, giving 0 then.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The messages of a session (see SessionMgr): a group's by its id; otherwise by the session type,
     * between the session's owner (f_belongRoleId) and the other side (f_roleId).
     */
    static String sessionWhere(Session session, List<String> args) {
        String belong = String.valueOf(session.f_belongRoleId);
        String other = String.valueOf(session.f_roleId);
        // A group id above 0 wins over the session type: the clause takes every message of the
        // group, of any kind.
        if (session.f_groupId > 0) {
            args.add(String.valueOf(session.f_groupId));
            return "f_groupId = ?";
        }
        // Types 1 and the default match both directions between owner and other side, 1 by user
        // ids and the default by role ids; type 2 takes every kind-2 message to the owner role and
        // type 3 every kind-3 message from or to the other role; types 8 and 9 share one clause
        // with the sides swapped.
        switch (session.f_sessionType) {
            case 1:
                // Example: owner 11 and other 22 bind 11, 22, 22, 11, matching messages from 11 to
                // 22 or from 22 to 11.
                add(args, belong, other, other, belong);
                return "f_groupId = 0 AND f_msgType = 1 AND ((f_fromUserId = ? AND f_toUserId = ?) OR (f_fromUserId = ? AND f_toUserId = ?))";
            case 2:
                args.add(belong);
                return "f_msgType = 2 AND f_toRoleId = ?";
            case 3:
                add(args, other, other);
                return "f_msgType = 3 AND (f_fromRoleId = ? OR f_toRoleId = ?)";
            case 8:
                add(args, belong, other, other, belong);
                return "f_groupId = 0 AND ((f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?))";
            case 9:
                // Same clause as type 8 with owner and other swapped: here kind 4 goes from the
                // other's user id to the owner's role, and kind 5 from the owner's role to the
                // other's user id.
                add(args, other, belong, belong, other);
                return "f_groupId = 0 AND ((f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?))";
            default:
                add(args, belong, other, other, belong);
                return "f_groupId = 0 AND f_msgType = 0 AND ((f_fromRoleId = ? AND f_toRoleId = ?) OR (f_fromRoleId = ? AND f_toRoleId = ?))";
        }
    }

    private static void add(List<String> args, String... values) {
        for (String value : values) {
            args.add(value);
        }
    }
}
