/*
 * Turns one server JSON message into a MsgInfo, and reads one page of a relation's stored history
 * through MsgStorage, newest first. The two methods share no state.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.MsgStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads chat messages: from the server's JSON, and from storage by conversation.
 */
public class ChatMsgHelper {

    /** A message as the server sends it, or null for none. */
    public static MsgInfo parseMsg(JSONObject json) {
        if (json == null) {
            return null;
        }
        MsgInfo info = new MsgInfo();
        // The opt getters never throw on a missing key: absent numbers become 0 and absent strings
        // an empty string, so a sparse payload still gives a filled MsgInfo.
        info.f_msgId = json.optLong("msgId");
        // svrId falls back to msgId when its key is absent, e.g. {"msgId":42} gives f_svrId 42.
        info.f_svrId = json.optLong("svrId", info.f_msgId);
        info.f_msgType = json.optInt("msgType");
        info.f_type = json.optInt("type");
        info.f_gameId = json.optInt("gameId");
        info.f_groupId = json.optLong("groupId");
        info.f_fromUserId = json.optLong("fromUserId");
        info.f_toUserId = json.optLong("toUserId");
        info.f_fromRoleId = json.optLong("fromRoleId");
        info.f_toRoleId = json.optLong("toRoleId");
        info.f_fromUserName = json.optString("fromUserName");
        info.f_fromRoleName = json.optString("fromRoleName");
        info.f_fromRoleIcon = json.optString("fromRoleIcon");
        info.f_fromRoleDesc = json.optString("fromRoleDesc");
        info.f_fromRoleRank = json.optInt("rank");
        info.f_hostType = json.optInt("hostType");
        info.f_createTime = json.optLong("createTime");
        info.f_content = json.optString("content");
        Object data = json.opt("data");
        // data may be an object, array or scalar and is stored in its toString form; a missing key
        // stores an empty string, not null.
        info.f_data = data == null ? "" : data.toString();
        JSONArray links = json.optJSONArray("links");
        info.f_emojiLinks = links == null ? "" : links.toString();
        return info;
    }

    /**
     * The stored messages of a relation's conversation, newest first: a group's (f_type not 0, 4
     * or 5) or those between the two roles; count from offset.
     */
    public static List<MsgInfo> getMsgListByShip(RoleFriendShip ship, int count, int offset) {
        // LIMIT in offset,count form: offset 20 and count 10 give "20,10", rows 21 to 30 of the
        // newest-first order.
        String limit = offset + "," + count;
        // Any type other than 0, 4 and 5 is a group, whose messages are keyed by the group id the
        // relation holds in f_roleId.
        if (ship.f_type != 0 && ship.f_type != 4 && ship.f_type != 5) {
            return MsgStorage.getInstance().getSelectItemList("f_groupId = ?",
                    new String[]{String.valueOf(ship.f_roleId)}, "f_createTime DESC", limit);
        }
        // A one-to-one chat matches both directions between the owning role and the other role, so
        // the bound values give the pair, then the pair reversed.
        return MsgStorage.getInstance().getSelectItemList(
                "f_groupId = 0 AND f_msgType = 0 AND ((f_fromRoleId = ? AND f_toRoleId = ?) OR (f_fromRoleId = ? AND f_toRoleId = ?))",
                new String[]{String.valueOf(ship.f_belongToRoleId), String.valueOf(ship.f_roleId),
                        String.valueOf(ship.f_roleId), String.valueOf(ship.f_belongToRoleId)},
                "f_createTime DESC", limit);
    }
}
