/*
 * Serves the chat read endpoints of an in-memory imitation server. Each handler takes the shared
 * ServerState and the request's parameter map and returns a Reply. Most handlers first
 * authenticate to get the userId, then filter the state's roles, groups and messages by gameId,
 * membership and ids. Group, contact and message JSON is built by copying fixed field lists, and
 * push wraps messages in the {gameId, notify, param} shape. setting answers keep 1 alone when the
 * md5 sent equals the md5 of the serialized settings body. A numeric parameter that does not parse
 * becomes a Reply.Refusal with code -1.
 */
package com.tencent.gamehelper.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.tencent.gamehelper.server.ServerState.require;

/**
 * Chat data: /game/setting, /game/chatroles and /game/chatrole, /game/chatgroups, /game/rolelist,
 * /game/getcontacts, /game/roleinfo, /game/groupmember, /game/groupmsg, /game/chatroomsync,
 * /game/customoffmessage, /game/msgsync, /game/sysnotification, /game/getbuttoncache,
 * /user/alluin, /user/avatars, /user/reportavatar.
 * Messages go out as the chatMessage push's content: {gameId, notify, param: [messages]}.
 */
public final class ChatHandlers {
    private ChatHandlers() {}

    static final String[] SETTING_FIELDS = {"maxUinCount", "maxChatRoleCount", "heartbeatInterval", "delayCloseTcp",
            "friendInterval", "maxGroupMember", "maxAppFriend", "momentWordLimit", "commentWordLimit", "cookieDomain"};
    static final String[] FLAG_FIELDS = {"currentGameId", "needCategory2", "needCategory6", "needUpdate"};
    static final String[] GAME_FIELDS = {"id", "name", "icon", "icon2", "chat", "role", "param", "sideInfo", "friendMenu",
            "background", "chatText", "chatMenu"};
    static final String[] GROUP_FIELDS = {"groupId", "groupName", "groupIcon", "groupDesc", "gameId", "groupType", "owner", "video",
            "parentGroupId", "duration", "photoDuration"};
    static final String[] MESSAGE_FIELDS = {"msgId", "msgType", "type", "gameId", "groupId", "fromRoleId", "toRoleId",
            "fromUserId", "toUserId", "content", "createTime", "data", "links"};

    /**
     * /game/setting (authenticated): the settings and the games with the user's selection, and their md5; when the
     * md5 sent is that of the current settings: keep 1 (with the need* flags and currentGameId) and nothing else.
     */
    public static JSONObject setting(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        JSONObject data = new JSONObject();
        for (String f : FLAG_FIELDS) if (state.settings.has(f)) data.put(f, state.settings.get(f));
        JSONObject body = new JSONObject();
        for (String f : SETTING_FIELDS) if (state.settings.has(f)) body.put(f, state.settings.get(f));
        JSONArray games = new JSONArray();
        for (JSONObject g : UserHandlers.byOrder(state.games)) {
            JSONArray menu = InfoHandlers.menuInfo(state, g.optInt("id"), userId);
            JSONObject game = UserHandlers.copy(g, GAME_FIELDS);
            games.put(game.put("menu", menu.length() > 0).put("menuInfo", menu.toString()));
        }
        body.put("games", games).put("myGameIds", new JSONArray(state.myGameIds(userId)));
        String md5 = md5(body.toString());
        if (md5.equals(p.get("md5"))) {
            return Reply.ok(data.put("keep", 1));
        }
        for (String f : SETTING_FIELDS) if (body.has(f)) data.put(f, body.get(f));
        return Reply.ok(data.put("keep", 0).put("md5", md5).put("games", games).put("myGameIds", body.get("myGameIds")));
    }

    /** /game/chatroles (authenticated, gameId) → {groups: [{info}], roles: [roles with chatGroupList]}; /game/chatrole: the one roleId. */
    public static JSONObject chatRoles(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        int gameId = integer(p, "gameId");
        String roleId = p.get("roleId");
        JSONArray roles = new JSONArray();
        JSONArray groups = new JSONArray();
        List<Long> listed = new ArrayList<>();
        for (JSONObject r : UserHandlers.byOrder(state.rolesOf(userId))) {
            if (r.optInt("gameId") != gameId || (roleId != null && !roleId.equals(r.optString("roleId")))) continue;
            JSONArray chatGroups = new JSONArray();
            for (JSONObject g : topGroups(state, r.optLong("roleId"), gameId)) {
                chatGroups.put(new JSONObject().put("groupId", g.optLong("groupId")).put("groupType", g.optInt("groupType")));
                if (!listed.contains(g.optLong("groupId"))) {
                    listed.add(g.optLong("groupId"));
                    groups.put(new JSONObject().put("info", groupJson(g, r.optLong("roleId"))));
                }
            }
            roles.put(UserHandlers.copy(r, UserHandlers.ROLE_FIELDS).put("chatGroupList", chatGroups));
        }
        return Reply.ok(new JSONObject().put("groups", groups).put("roles", roles));
    }

    /** /game/chatgroups: roleId, gameId → {attributeList: [{groupId, groupType}], list: [groups with isCreate, createText, subs.list]}. */
    public static JSONObject chatGroups(ServerState state, Map<String, String> p) throws JSONException {
        long roleId = number(p, "roleId");
        int gameId = integer(p, "gameId");
        if (state.anyRole(roleId) == null) return Reply.fail(-1, "角色不存在");
        JSONArray attributes = new JSONArray();
        JSONArray list = new JSONArray();
        for (JSONObject g : topGroups(state, roleId, gameId)) {
            attributes.put(new JSONObject().put("groupId", g.optLong("groupId")).put("groupType", g.optInt("groupType")));
            JSONArray subs = new JSONArray();
            for (JSONObject sub : state.groups) {
                if (sub.optLong("parentGroupId") == g.optLong("groupId") && state.isMember(sub, roleId)) subs.put(createJson(sub, roleId));
            }
            list.put(createJson(g, roleId).put("subs", new JSONObject().put("list", subs)));
        }
        return Reply.ok(new JSONObject().put("attributeList", attributes).put("list", list));
    }

    /** /game/rolelist (authenticated, gameId) → [the user's roles in the game]. */
    public static JSONObject roleList(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        int gameId = integer(p, "gameId");
        JSONArray roles = new JSONArray();
        for (JSONObject r : UserHandlers.byOrder(state.rolesOf(userId))) {
            if (r.optInt("gameId") == gameId) roles.put(UserHandlers.copy(r, UserHandlers.ROLE_FIELDS));
        }
        return Reply.ok(roles);
    }

    /** /game/getcontacts: roleIds ("1,2") → {list: [contacts]}; unknown ids are left out. */
    public static JSONObject getContacts(ServerState state, Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (String id : require(p, "roleIds").split(",")) {
            JSONObject r = id.trim().isEmpty() ? null : state.anyRole(Long.parseLong(id.trim()));
            if (r != null) list.put(contactJson(state, r));
        }
        return Reply.ok(new JSONObject().put("list", list));
    }

    /** /game/roleinfo: roleId → the role as a contact (with its online status). */
    public static JSONObject roleInfo(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject r = state.anyRole(number(p, "roleId"));
        if (r == null) return Reply.fail(-1, "角色不存在");
        return Reply.ok(contactJson(state, r));
    }

    /** /game/groupmember: groupId, roleId (or userId: the user's role in the group) → {info: the group, members: [contacts]}. */
    public static JSONObject groupMember(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject g = state.group(number(p, "groupId"));
        if (g == null) return Reply.fail(-1, "群不存在");
        JSONArray members = new JSONArray();
        JSONArray ids = g.optJSONArray("members");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject r = state.anyRole(ids.getLong(i));
            if (r != null) members.put(contactJson(state, r));
        }
        long asker = p.containsKey("roleId") ? number(p, "roleId") : 0;
        for (JSONObject r : state.rolesOf(String.valueOf(p.get("userId")))) {
            if (asker == 0 && state.isMember(g, r.optLong("roleId"))) asker = r.optLong("roleId");
        }
        return Reply.ok(new JSONObject().put("info", groupJson(g, asker)).put("members", members));
    }

    /** /game/groupmsg (authenticated): gameId, lastMsgId → the messages after it in the groups of the user's roles in the game. */
    public static JSONObject groupMsg(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        int gameId = integer(p, "gameId");
        long last = number(p, "lastMsgId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : state.messages) {
            JSONObject g = state.group(m.optLong("groupId"));
            if (g == null || g.optInt("gameId") != gameId || m.optLong("msgId") <= last) continue;
            for (JSONObject r : state.rolesOf(userId)) {
                if (state.isMember(g, r.optLong("roleId"))) {
                    out.add(m);
                    break;
                }
            }
        }
        return Reply.ok(push(state, gameId, 0, out));
    }

    /** /game/chatroomsync: groupId → the room's messages. */
    public static JSONObject chatRoomSync(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject g = state.group(number(p, "groupId"));
        if (g == null) return Reply.fail(-1, "群不存在");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : state.messages) if (m.optLong("groupId") == g.optLong("groupId")) out.add(m);
        return Reply.ok(push(state, g.optInt("gameId"), 0, out));
    }

    /** /game/customoffmessage (authenticated): id, gameId → the message when it is one of the user's unconfirmed ones. */
    public static JSONObject customOffMessage(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        long id = number(p, "id");
        for (JSONObject m : state.unconfirmed(userId)) {
            if (m.optLong("msgId") == id) {
                List<JSONObject> one = new ArrayList<>();
                one.add(m);
                return Reply.ok(push(state, integer(p, "gameId"), 0, one));
            }
        }
        return Reply.fail(-1, "消息不存在");
    }

    /** /game/msgsync (authenticated): svrIds ("1|2", empty parts skipped) are confirmed → {confirmed: count}. */
    public static JSONObject msgSync(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        List<Long> done = state.confirmed.get(userId);
        if (done == null) {
            done = new ArrayList<>();
            state.confirmed.put(userId, done);
        }
        for (String id : require(p, "svrIds").split("\\|")) {
            if (!id.trim().isEmpty() && !done.contains(Long.parseLong(id.trim()))) done.add(Long.parseLong(id.trim()));
        }
        return Reply.ok(new JSONObject().put("confirmed", done.size()));
    }

    /** /game/sysnotification: msgId, gameId → the notification {id, title, content, gameIdList, url}. */
    public static JSONObject sysNotification(ServerState state, Map<String, String> p) throws JSONException {
        long id = number(p, "msgId");
        for (JSONObject n : state.sysNotifications) if (n.optLong("id") == id) return Reply.ok(new JSONObject(n.toString()));
        return Reply.fail(-1, "通知不存在");
    }

    /** /game/getbuttoncache: folder, cacheVersion → {cacheVersion, buttons} (no buttons when the app's version is current). */
    public static JSONObject buttonCache(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject cache = state.buttonCaches.get(require(p, "folder"));
        if (cache == null) return Reply.fail(-1, "目录不存在");
        int version = cache.optInt("cacheVersion");
        return Reply.ok(new JSONObject().put("cacheVersion", version)
                .put("buttons", version > integer(p, "cacheVersion") ? cache.optJSONArray("buttons") : new JSONArray()));
    }

    /** /user/alluin (authenticated) → [{gameId, uin, isMainUin, icon, nickname}], one per game account of the user's roles. */
    public static JSONObject allUin(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject account = state.authenticate(p);
        JSONArray out = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject r : state.rolesOf(account.optString("userId"))) {
            String key = r.optInt("gameId") + "/" + r.optString("uin");
            if (seen.contains(key)) continue;
            seen.add(key);
            out.put(new JSONObject().put("gameId", r.optInt("gameId")).put("uin", r.optString("uin"))
                    .put("isMainUin", r.optString("uin").equals(account.optString("uin")))
                    .put("icon", account.optString("avatar")).put("nickname", account.optString("nickname")));
        }
        return Reply.ok(out);
    }

    /** /user/avatars: friendUserId, types → the user's avatars [{smallUrl, originUrl}] (the profile avatar when none are kept). */
    public static JSONObject avatars(ServerState state, Map<String, String> p) throws JSONException {
        require(p, "types");
        JSONObject u = state.user(require(p, "friendUserId"));
        if (u == null) return Reply.fail(-1, "用户不存在");
        JSONArray list = u.optJSONArray("avatars");
        if (list == null) {
            list = new JSONArray().put(new JSONObject().put("smallUrl", u.optString("avatar")).put("originUrl", u.optString("avatar")));
        }
        return Reply.ok(list);
    }

    /** /user/reportavatar: friendUserId, avatar → the report is kept. */
    public static JSONObject reportAvatar(ServerState state, Map<String, String> p) throws JSONException {
        String userId = require(p, "friendUserId");
        if (state.user(userId) == null) return Reply.fail(-1, "用户不存在");
        state.avatarReports.add(new JSONObject().put("userId", userId).put("avatar", require(p, "avatar")));
        return Reply.ok(new JSONObject());
    }

    // ---- helpers ----

    /** The role's chat groups in the game that are in no folder (in-game groups, groupType 1, are no chat groups). */
    private static List<JSONObject> topGroups(ServerState state, long roleId, int gameId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : state.groups) {
            if (g.optInt("gameId") == gameId && g.optLong("parentGroupId") == 0 && g.optInt("groupType") != 1
                    && state.isMember(g, roleId)) out.add(g);
        }
        return out;
    }

    /**
     * A group as the app reads it, for the asking role: isAdmin 1 when the role is one of the group's admins; a
     * live-video room's has its video: {source, videoType, videoId, quality, urls, alternativeUrl}.
     */
    static JSONObject groupJson(JSONObject g, long roleId) throws JSONException {
        return UserHandlers.copy(g, GROUP_FIELDS).put("isAdmin", ContactHandlers.contains(g.optJSONArray("admins"), roleId) ? 1 : 0);
    }

    private static JSONObject createJson(JSONObject g, long roleId) throws JSONException {
        JSONObject out = groupJson(g, roleId).put("isCreate", g.optInt("isCreate", 0));
        return g.has("createText") ? out.put("createText", g.optString("createText")) : out;
    }

    static JSONObject contactJson(ServerState state, JSONObject r) throws JSONException {
        JSONObject u = state.user(r.optString("userId"));
        return UserHandlers.copy(r, new String[]{"roleId", "gameId", "roleName", "roleIcon", "roleDesc", "vest"})
                .put("userId", r.optLong("userId")).put("userName", u == null ? "" : u.optString("nickname"))
                .put("onlineStatus", r.optInt("onlineStatus"));
    }

    /** The chatMessage push content for the messages, with each sender's name and icon. */
    static JSONObject push(ServerState state, int gameId, int notify, List<JSONObject> messages) throws JSONException {
        JSONArray param = new JSONArray();
        for (JSONObject m : messages) {
            JSONObject out = UserHandlers.copy(m, MESSAGE_FIELDS).put("svrId", m.optLong("msgId"));
            JSONObject from = state.anyRole(m.optLong("fromRoleId"));
            JSONObject user = state.user(m.optString("fromUserId"));
            if (from != null) out.put("fromRoleName", from.optString("roleName")).put("fromRoleIcon", from.optString("roleIcon"));
            if (user != null) out.put("fromUserName", user.optString("nickname"));
            if (m.optLong("groupId") == 0) out.put("c2c", 1);
            param.put(out);
        }
        return new JSONObject().put("gameId", gameId).put("notify", notify).put("param", param);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
