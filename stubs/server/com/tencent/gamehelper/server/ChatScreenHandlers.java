/*
 * Handles the write side of the chat screens by changing the shared in-memory ServerState in
 * place, so later reads, including those in ChatHandlers, see the result. New message ids come
 * from state.nextMessageId, and a new group's id is the highest existing groupId plus one. Group
 * actions go through memberGroup, which throws a Reply.Refusal when the group is missing or the
 * role is not in it; other checks return Reply.fail. Leaving and kicking add a notice message to
 * the group. A lucky package is split into equal shares with the rest in the last, so 10 in 3
 * shares gives 3, 3 and 4.
 */
package com.tencent.gamehelper.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.tencent.gamehelper.server.ServerState.require;

/**
 * The chat screens:
 * messages and events (/game/sendmsg, /game/chatevent);
 * group settings (/game/groupnotice, /game/shieldstatus, /game/setshield, /game/savegroup, /game/quitgroup,
 * /game/onlinemembers, /game/activemembers, /game/modifygroupname, /game/invitegroupmember, /game/deleteship);
 * putting members out (/game/kickoutbtgroup, /game/kickoutuser);
 * lucky packages (/game/moneyinfo, /game/sendmoney, /game/grabmoney);
 * team-up (/game/invitebtfriend, /game/battleopen);
 * a chat with a user (/user/setnotifystate, /user/addfriend, /user/delfriend, /user/addblacklist, /user/delblacklist).
 * A sent message is kept in the state's messages, so the other side gets it on its next pull.
 */
public final class ChatScreenHandlers {
    private ChatScreenHandlers() {}

    static final int FRIEND = 0;
    static final int BLACKLIST = 3;
    static final int TYPE_IMAGE = 1;
    static final int TYPE_LEFT = 3;
    static final int TYPE_INVITE = 17;
    static final int TYPE_KICKED = 33;
    /** Members per page of /game/onlinemembers and /game/activemembers. */
    static final int PAGE_SIZE = 20;

    // ---- messages ----

    /**
     * /game/sendmsg (authenticated): msgType, type, gameId, groupId, fromRoleId, toRoleId, fromUserId, toUserId,
     * content, links, data (a picture as image, base64) → the message is kept → {msgId, createTime, content (a
     * picture's link)}. A platform message (msgType 1) goes from the user to a user who has not blacklisted them;
     * a game message from one of the user's roles, to a group it is in or to a known role.
     */
    public static JSONObject sendMsg(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        int msgType = integer(p, "msgType");
        long groupId = number(p, "groupId");
        JSONObject m = new JSONObject().put("msgType", msgType).put("type", integer(p, "type")).put("gameId", integer(p, "gameId"))
                .put("groupId", groupId).put("fromRoleId", number(p, "fromRoleId")).put("toRoleId", number(p, "toRoleId"))
                .put("fromUserId", number(p, "fromUserId")).put("toUserId", number(p, "toUserId"))
                .put("content", require(p, "content")).put("links", new JSONArray(text(p, "links", "[]")));
        String data = text(p, "data", "");
        if (!data.isEmpty()) m.put("data", data);
        if (msgType == 1) {
            String to = String.valueOf(m.optLong("toUserId"));
            if (!userId.equals(String.valueOf(m.optLong("fromUserId"))) || state.user(to) == null) {
                return Reply.fail(-1, "用户不存在");
            }
            Integer theirs = state.userFriendshipsOf(to).get(userId);
            if (theirs != null && theirs == BLACKLIST) return Reply.fail(-1, "对方已将你加入黑名单");
        } else {
            JSONObject from = state.anyRole(m.optLong("fromRoleId"));
            if (from == null || !userId.equals(from.optString("userId"))) return Reply.fail(-1, "角色不存在");
            if (groupId > 0) {
                JSONObject g = state.group(groupId);
                if (g == null || !state.isMember(g, from.optLong("roleId"))) return Reply.fail(-1, "你不在该群中");
            } else if (state.anyRole(m.optLong("toRoleId")) == null) {
                return Reply.fail(-1, "角色不存在");
            }
        }
        long msgId = state.nextMessageId();
        if (m.optInt("type") == TYPE_IMAGE) {
            state.images.put(msgId, Base64.getDecoder().decode(require(p, "image")));
            m.put("content", state.url + "/image/" + msgId + ".jpg");
        }
        m.put("msgId", msgId).put("createTime", System.currentTimeMillis() / 1000);
        state.messages.add(m);
        return Reply.ok(new JSONObject().put("msgId", msgId).put("createTime", m.optLong("createTime")).put("content", m.optString("content")));
    }

    /** /game/chatevent (authenticated): eventId, eventType → kept → {count: the user's events of that id}. */
    public static JSONObject chatEvent(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        int eventId = integer(p, "eventId");
        state.chatEvents.add(new JSONObject().put("userId", userId).put("eventId", eventId).put("eventType", integer(p, "eventType"))
                .put("time", System.currentTimeMillis() / 1000));
        int count = 0;
        for (JSONObject e : state.chatEvents) if (userId.equals(e.optString("userId")) && e.optInt("eventId") == eventId) count++;
        return Reply.ok(new JSONObject().put("count", count));
    }

    // ---- group settings ----

    /** /game/groupnotice: groupId, roleId → {notice, noticeTime, isManager (the owner)}; for members only. */
    public static JSONObject groupNotice(ServerState state, Map<String, String> p) throws JSONException {
        long roleId = number(p, "roleId");
        JSONObject g = memberGroup(state, number(p, "groupId"), roleId);
        return Reply.ok(new JSONObject().put("notice", g.optString("notice")).put("noticeTime", g.optLong("noticeTime"))
                .put("isManager", g.optLong("owner") == roleId));
    }

    /** /game/shieldstatus: roleId, groupId, type → the role's {shield, notify, mute} of the group (0 when never set). */
    public static JSONObject shieldStatus(ServerState state, Map<String, String> p) throws JSONException {
        require(p, "type");
        long roleId = number(p, "roleId");
        long groupId = number(p, "groupId");
        memberGroup(state, groupId, roleId);
        JSONObject s = shield(state, roleId, groupId);
        return Reply.ok(new JSONObject().put("shield", s.optInt("shield")).put("notify", s.optInt("notify")).put("mute", s.optInt("mute")));
    }

    /** /game/setshield: roleId, groupId, shield, encryption, mute, type → each value not -1 is kept → the settings. */
    public static JSONObject setShield(ServerState state, Map<String, String> p) throws JSONException {
        require(p, "type");
        long roleId = number(p, "roleId");
        long groupId = number(p, "groupId");
        memberGroup(state, groupId, roleId);
        JSONObject s = shield(state, roleId, groupId);
        for (String f : new String[]{"shield", "encryption", "mute"}) {
            if (integer(p, f) >= 0) s.put(f, integer(p, f));
        }
        return Reply.ok(new JSONObject(s.toString()));
    }

    /** /game/savegroup: roleId, groupId, save (1/0) → the member keeps the group among theirs, or not → {save}. */
    public static JSONObject saveGroup(ServerState state, Map<String, String> p) throws JSONException {
        long roleId = number(p, "roleId");
        JSONObject g = memberGroup(state, number(p, "groupId"), roleId);
        int save = integer(p, "save");
        JSONArray unsaved = g.optJSONArray("unsaved");
        if (unsaved == null) g.put("unsaved", unsaved = new JSONArray());
        remove(unsaved, roleId);
        if (save == 0) unsaved.put(roleId);
        return Reply.ok(new JSONObject().put("save", save));
    }

    /**
     * /game/quitgroup: roleId, groupId → the owner dissolves the group (it is gone); another member leaves it,
     * and the group is told (a message of type 3).
     */
    public static JSONObject quitGroup(ServerState state, Map<String, String> p) throws JSONException {
        long roleId = number(p, "roleId");
        JSONObject g = memberGroup(state, number(p, "groupId"), roleId);
        if (g.optLong("owner") == roleId) {
            state.groups.remove(g);
            return Reply.ok(new JSONObject().put("dissolved", true));
        }
        remove(g.optJSONArray("members"), roleId);
        JSONObject role = state.anyRole(roleId);
        groupMessage(state, g, TYPE_LEFT, roleId, 0, role.optString("roleName") + "退出了群聊", null);
        return Reply.ok(new JSONObject().put("dissolved", false));
    }

    /** /game/onlinemembers: groupId, roleId, page → {onlineNum, list: the online members of the page}. */
    public static JSONObject onlineMembers(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject g = memberGroup(state, number(p, "groupId"), number(p, "roleId"));
        List<JSONObject> online = new ArrayList<>();
        for (JSONObject r : members(state, g)) if (r.optInt("onlineStatus") != 0) online.add(r);
        return Reply.ok(new JSONObject().put("onlineNum", online.size()).put("list", page(state, online, integer(p, "page"))));
    }

    /** /game/activemembers: groupId, roleId, page, type → {onlineNum, list: the members who spoke, latest first}. */
    public static JSONObject activeMembers(ServerState state, Map<String, String> p) throws JSONException {
        require(p, "type");
        final JSONObject g = memberGroup(state, number(p, "groupId"), number(p, "roleId"));
        List<JSONObject> active = new ArrayList<>();
        int online = 0;
        for (JSONObject r : members(state, g)) {
            if (lastSpoke(state, g, r) > 0) active.add(r);
            if (r.optInt("onlineStatus") != 0) online++;
        }
        final ServerState s = state;
        Collections.sort(active, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(lastSpoke(s, g, b), lastSpoke(s, g, a));
            }
        });
        return Reply.ok(new JSONObject().put("onlineNum", online).put("list", page(state, active, integer(p, "page"))));
    }

    /** /game/modifygroupname: roleId, groupId, groupName (not blank) → the group is renamed by a member. */
    public static JSONObject modifyGroupName(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject g = memberGroup(state, number(p, "groupId"), number(p, "roleId"));
        String name = require(p, "groupName").trim();
        if (name.isEmpty()) return Reply.fail(-1, "群名称不能为空");
        g.put("groupName", name);
        return Reply.ok(new JSONObject().put("groupId", g.optLong("groupId")).put("groupName", name));
    }

    /**
     * /game/invitegroupmember: roleId, groupId, roleIds ("a|b") → the roles join the member's group; with groupId 0
     * a new group of the role's (type 7, owned by it) is made with them → {groupId}.
     */
    public static JSONObject inviteGroupMember(ServerState state, Map<String, String> p) throws JSONException {
        long roleId = number(p, "roleId");
        JSONObject role = state.anyRole(roleId);
        if (role == null) return Reply.fail(-1, "角色不存在");
        List<JSONObject> invited = new ArrayList<>();
        for (String id : require(p, "roleIds").split("\\|")) {
            JSONObject r = id.trim().isEmpty() ? null : state.anyRole(Long.parseLong(id.trim()));
            if (r == null) return Reply.fail(-1, "角色不存在");
            invited.add(r);
        }
        long groupId = number(p, "groupId");
        JSONObject g;
        if (groupId > 0) {
            g = memberGroup(state, groupId, roleId);
        } else {
            long max = 0;
            for (JSONObject other : state.groups) max = Math.max(max, other.optLong("groupId"));
            StringBuilder name = new StringBuilder(role.optString("roleName"));
            for (JSONObject r : invited) name.append("、").append(r.optString("roleName"));
            g = new JSONObject().put("groupId", max + 1).put("groupName", name.toString()).put("groupIcon", "")
                    .put("groupDesc", "").put("gameId", role.optInt("gameId")).put("groupType", 7).put("owner", roleId)
                    .put("members", new JSONArray().put(roleId)).put("isCreate", 1);
            state.groups.add(g);
        }
        for (JSONObject r : invited) {
            if (!state.isMember(g, r.optLong("roleId"))) g.getJSONArray("members").put(r.optLong("roleId"));
        }
        return Reply.ok(new JSONObject().put("groupId", g.optLong("groupId")));
    }

    /** /game/deleteship: roleIds ("a|b"), friendRoleId, type, subType, gameId → the roles leave the group (room) → {left}. */
    public static JSONObject deleteShip(ServerState state, Map<String, String> p) throws JSONException {
        require(p, "type");
        JSONObject g = state.group(number(p, "friendRoleId"));
        int left = 0;
        for (String id : require(p, "roleIds").split("\\|")) {
            if (g != null && !id.trim().isEmpty() && state.isMember(g, Long.parseLong(id.trim()))) {
                remove(g.optJSONArray("members"), Long.parseLong(id.trim()));
                left++;
            }
        }
        return Reply.ok(new JSONObject().put("left", left));
    }

    // ---- putting members out ----

    /** /game/kickoutbtgroup: gameId, groupId, roleId, kickRoleId → the owner of a team-up group puts a member out of it. */
    public static JSONObject kickOutBtGroup(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject g = state.group(number(p, "groupId"));
        if (g == null || g.optInt("groupType") != 13) return Reply.fail(-1, "房间不存在");
        if (g.optLong("owner") != number(p, "roleId")) return Reply.fail(-1, "只有房主可以移出成员");
        long kicked = number(p, "kickRoleId");
        if (!state.isMember(g, kicked) || kicked == g.optLong("owner")) return Reply.fail(-1, "该成员不在房间中");
        remove(g.optJSONArray("members"), kicked);
        return Reply.ok(new JSONObject().put("groupId", g.optLong("groupId")).put("kickRoleId", kicked));
    }

    /**
     * /game/kickoutuser: beKickRoleId, messageId, groupId, reasonType, reason, message, links → the role is put out
     * of the room for its message, and the room is told (a message of type 33: "name因【reason】被请出房间").
     */
    public static JSONObject kickOutUser(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject g = state.group(number(p, "groupId"));
        long kicked = number(p, "beKickRoleId");
        if (g == null || !state.isMember(g, kicked)) return Reply.fail(-1, "该成员不在房间中");
        remove(g.optJSONArray("members"), kicked);
        JSONObject role = state.anyRole(kicked);
        JSONObject data = new JSONObject().put("messageId", number(p, "messageId")).put("reasonType", require(p, "reasonType"))
                .put("message", require(p, "message")).put("links", require(p, "links"));
        groupMessage(state, g, TYPE_KICKED, 0, kicked, role.optString("roleName") + "因【" + require(p, "reason") + "】被请出房间", data);
        return Reply.ok(new JSONObject());
    }

    // ---- lucky packages ----

    /** /game/moneyinfo: gameId, roleId → {packets: the amounts a package of the game may have}; refused for a game without packages. */
    public static JSONObject moneyInfo(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject game = state.game(integer(p, "gameId"));
        if (game == null || game.optJSONArray("moneyPackets") == null || state.anyRole(number(p, "roleId")) == null) {
            return Reply.fail(-1, "暂不支持红包");
        }
        return Reply.ok(new JSONObject().put("packets", game.getJSONArray("moneyPackets")));
    }

    /**
     * /game/sendmoney (authenticated): roleId, gameId, groupId, packet (one of the game's amounts), message,
     * receiverType → a package of the user's role into the room, in as many shares as the room has other members
     * (at most packet) → {orderId}.
     */
    public static JSONObject sendMoney(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        JSONObject role = state.anyRole(number(p, "roleId"));
        if (role == null || !userId.equals(role.optString("userId"))) return Reply.fail(-1, "角色不存在");
        JSONObject g = memberGroup(state, number(p, "groupId"), role.optLong("roleId"));
        JSONObject game = state.game(integer(p, "gameId"));
        int packet = integer(p, "packet");
        JSONArray packets = game == null ? null : game.optJSONArray("moneyPackets");
        boolean allowed = false;
        for (int i = 0; packets != null && i < packets.length(); i++) allowed |= packets.optInt(i) == packet;
        if (!allowed) return Reply.fail(-1, "红包金额不正确");
        int others = g.getJSONArray("members").length() - 1;
        String moneyId = state.newSecret("money", String.valueOf(role.optLong("roleId")));
        state.moneys.add(new JSONObject().put("moneyId", moneyId).put("roleId", role.optLong("roleId")).put("gameId", game.optInt("id"))
                .put("groupId", g.optLong("groupId")).put("packet", packet).put("count", Math.max(1, Math.min(packet, others)))
                .put("message", require(p, "message")).put("receiverType", integer(p, "receiverType")).put("grabs", new JSONArray()));
        return Reply.ok(new JSONObject().put("orderId", moneyId));
    }

    /**
     * /game/grabmoney: roleId, gameId, moneyId → the role takes a share of the package, once, while shares are left
     * (equal shares, the last with the rest) → {moneyId, packet, count, message, grabs, myAmount}.
     */
    public static JSONObject grabMoney(ServerState state, Map<String, String> p) throws JSONException {
        String moneyId = require(p, "moneyId");
        JSONObject money = null;
        for (JSONObject m : state.moneys) if (moneyId.equals(m.optString("moneyId"))) money = m;
        JSONObject role = state.anyRole(number(p, "roleId"));
        if (money == null || money.optInt("gameId") != integer(p, "gameId")) return Reply.fail(-1, "红包不存在");
        if (role == null) return Reply.fail(-1, "角色不存在");
        JSONArray grabs = money.getJSONArray("grabs");
        int mine = 0, given = 0;
        for (int i = 0; i < grabs.length(); i++) {
            given += grabs.getJSONObject(i).optInt("amount");
            if (grabs.getJSONObject(i).optLong("roleId") == role.optLong("roleId")) mine = grabs.getJSONObject(i).optInt("amount");
        }
        int count = money.optInt("count"), packet = money.optInt("packet");
        if (mine == 0 && grabs.length() < count) {
            mine = grabs.length() == count - 1 ? packet - given : packet / count;
            grabs.put(new JSONObject().put("roleId", role.optLong("roleId")).put("roleName", role.optString("roleName"))
                    .put("amount", mine).put("time", System.currentTimeMillis() / 1000));
        }
        return Reply.ok(new JSONObject().put("moneyId", moneyId).put("packet", packet).put("count", count)
                .put("message", money.optString("message")).put("grabs", new JSONArray(grabs.toString())).put("myAmount", mine));
    }

    // ---- team-up ----

    /**
     * /game/invitebtfriend: roleId, groupId (the role's team-up group), gameId, and inviteUserId, inviteRoleId or
     * inviteGroupId → the invitation goes as a message (type 17) to the user, role or group → {messageId, links,
     * time}. Refused with -30409 while the role's battle records are hidden.
     */
    public static JSONObject inviteBtFriend(ServerState state, Map<String, String> p) throws JSONException {
        long roleId = number(p, "roleId");
        JSONObject role = state.anyRole(roleId);
        JSONObject g = state.group(number(p, "groupId"));
        if (role == null) return Reply.fail(-1, "角色不存在");
        if (g == null || g.optInt("groupType") != 13 || !state.isMember(g, roleId)) return Reply.fail(-1, "开黑房间不存在");
        if (role.optBoolean("battleHidden")) return Reply.fail(-30409, "你的战绩未公开，公开战绩后才能邀请");
        JSONArray links = new JSONArray().put(new JSONArray().put(0).put(0).put(3).put(String.valueOf(g.optLong("groupId"))));
        String content = role.optString("roleName") + "邀请你加入开黑房间" + g.optString("groupName");
        JSONObject m = new JSONObject().put("type", TYPE_INVITE).put("gameId", integer(p, "gameId")).put("fromRoleId", roleId)
                .put("fromUserId", role.optLong("userId")).put("content", content).put("links", links);
        if (p.containsKey("inviteGroupId")) {
            JSONObject invitedGroup = memberGroup(state, number(p, "inviteGroupId"), roleId);
            m.put("msgType", 0).put("groupId", invitedGroup.optLong("groupId"));
        } else if (p.containsKey("inviteUserId")) {
            if (state.user(require(p, "inviteUserId")) == null) return Reply.fail(-1, "用户不存在");
            m.put("msgType", 5).put("groupId", 0).put("toUserId", number(p, "inviteUserId"));
        } else {
            if (state.anyRole(number(p, "inviteRoleId")) == null) return Reply.fail(-1, "角色不存在");
            m.put("msgType", 0).put("groupId", 0).put("toRoleId", number(p, "inviteRoleId"));
        }
        long msgId = state.nextMessageId();
        m.put("msgId", msgId).put("createTime", System.currentTimeMillis() / 1000);
        state.messages.add(m);
        return Reply.ok(new JSONObject().put("messageId", msgId).put("links", links).put("time", m.optLong("createTime")));
    }

    /** /game/battleopen: roleId, gameId, type, open (1/0) → the role's battle records are shown to others, or hidden → {open}. */
    public static JSONObject battleOpen(ServerState state, Map<String, String> p) throws JSONException {
        require(p, "type");
        JSONObject role = state.anyRole(number(p, "roleId"));
        if (role == null) return Reply.fail(-1, "角色不存在");
        int open = integer(p, "open");
        role.put("battleHidden", open == 0);
        return Reply.ok(new JSONObject().put("open", open));
    }

    // ---- a chat with a user ----

    /** /user/setnotifystate (authenticated): friendUserId, notify, sound → kept (sound -1 unchanged) → {notify, sound}. */
    public static JSONObject setNotifyState(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        String friend = require(p, "friendUserId").trim();
        if (state.user(friend) == null) return Reply.fail(-1, "用户不存在");
        String key = userId + "/" + friend;
        JSONObject s = state.notifyStates.get(key);
        if (s == null) state.notifyStates.put(key, s = new JSONObject().put("notify", 1).put("sound", 1));
        s.put("notify", integer(p, "notify"));
        if (integer(p, "sound") >= 0) s.put("sound", integer(p, "sound"));
        return Reply.ok(new JSONObject(s.toString()));
    }

    /**
     * /user/addfriend (authenticated): friendUserId → both users become friends → {userId, friendUserId, type 0};
     * refused for an unknown user, for oneself and when that user has blacklisted the asker.
     */
    public static JSONObject addFriend(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        String friend = require(p, "friendUserId").trim();
        if (state.user(friend) == null) return Reply.fail(-1, "用户不存在");
        if (friend.equals(userId)) return Reply.fail(-1, "不能添加自己为好友");
        Integer theirs = state.userFriendshipsOf(friend).get(userId);
        if (theirs != null && theirs == BLACKLIST) return Reply.fail(-1, "对方拒绝添加好友");
        state.userFriendshipsOf(userId).put(friend, FRIEND);
        state.userFriendshipsOf(friend).put(userId, FRIEND);
        return Reply.ok(new JSONObject().put("userId", userId).put("friendUserId", friend).put("type", FRIEND));
    }

    /** /user/delfriend (authenticated): friendUserId → the friendship of both ends; refused when they are no friends. */
    public static JSONObject delFriend(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        String friend = require(p, "friendUserId").trim();
        Integer type = state.userFriendshipsOf(userId).get(friend);
        if (type == null || type != FRIEND) return Reply.fail(-1, "对方不是你的好友");
        state.userFriendshipsOf(userId).remove(friend);
        state.userFriendshipsOf(friend).remove(userId);
        return Reply.ok(new JSONObject().put("userId", userId).put("friendUserId", friend));
    }

    /** /user/addblacklist (authenticated): friendUserId → on the asker's blacklist (in place of a friendship). */
    public static JSONObject addBlacklist(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        String friend = require(p, "friendUserId").trim();
        if (state.user(friend) == null || friend.equals(userId)) return Reply.fail(-1, "用户不存在");
        state.userFriendshipsOf(userId).put(friend, BLACKLIST);
        return Reply.ok(new JSONObject().put("userId", userId).put("friendUserId", friend));
    }

    /** /user/delblacklist (authenticated): friendUserId → off the asker's blacklist; refused when not on it. */
    public static JSONObject delBlacklist(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        String friend = require(p, "friendUserId").trim();
        Map<String, Integer> mine = state.userFriendshipsOf(userId);
        Integer type = mine.get(friend);
        if (type == null || type != BLACKLIST) return Reply.fail(-1, "对方不在黑名单中");
        mine.remove(friend);
        return Reply.ok(new JSONObject().put("userId", userId).put("friendUserId", friend));
    }

    // ---- helpers ----

    /** The group, when the role is in it; otherwise the request is refused. */
    private static JSONObject memberGroup(ServerState state, long groupId, long roleId) {
        JSONObject g = state.group(groupId);
        if (g == null) throw new Reply.Refusal(-1, "群不存在");
        if (!state.isMember(g, roleId)) throw new Reply.Refusal(-1, "你不在该群中");
        return g;
    }

    private static JSONObject shield(ServerState state, long roleId, long groupId) throws JSONException {
        String key = roleId + "/" + groupId;
        JSONObject s = state.shields.get(key);
        if (s == null) state.shields.put(key, s = new JSONObject().put("shield", 0).put("notify", 0).put("mute", 0).put("encryption", 0));
        return s;
    }

    private static List<JSONObject> members(ServerState state, JSONObject g) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = g.optJSONArray("members");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject r = state.anyRole(ids.optLong(i));
            if (r != null) out.add(r);
        }
        return out;
    }

    private static JSONArray page(ServerState state, List<JSONObject> roles, int page) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = Math.max(page - 1, 0) * PAGE_SIZE; i < roles.size() && out.length() < PAGE_SIZE; i++) {
            out.put(ChatHandlers.contactJson(state, roles.get(i)));
        }
        return out;
    }

    /** When the role last said something in the group (0 when never). */
    private static long lastSpoke(ServerState state, JSONObject g, JSONObject role) {
        long last = 0;
        for (JSONObject m : state.messages) {
            if (m.optLong("groupId") == g.optLong("groupId") && m.optLong("fromRoleId") == role.optLong("roleId")) {
                last = Math.max(last, m.optLong("createTime"));
            }
        }
        return last;
    }

    /** A notice to the group's members (from a role, or about one). */
    private static void groupMessage(ServerState state, JSONObject g, int type, long fromRoleId, long toRoleId, String content,
                                     JSONObject data) throws JSONException {
        JSONObject m = new JSONObject().put("msgId", state.nextMessageId()).put("msgType", 0).put("type", type)
                .put("gameId", g.optInt("gameId")).put("groupId", g.optLong("groupId")).put("fromRoleId", fromRoleId)
                .put("toRoleId", toRoleId).put("content", content).put("createTime", System.currentTimeMillis() / 1000);
        if (data != null) m.put("data", data);
        state.messages.add(m);
    }

    private static void remove(JSONArray ids, long id) {
        for (int i = ids == null ? -1 : ids.length() - 1; i >= 0; i--) if (ids.optLong(i) == id) ids.remove(i);
    }

    private static String text(Map<String, String> p, String name, String otherwise) {
        String v = p.get(name);
        return v == null || v.isEmpty() ? otherwise : v;
    }

    private static long number(Map<String, String> p, String name) {
        try {
            return Long.parseLong(require(p, name).trim());
        } catch (NumberFormatException e) {
            throw new Reply.Refusal(-1, "参数错误 " + name);
        }
    }

    private static int integer(Map<String, String> p, String name) {
        return (int) number(p, name);
    }
}
