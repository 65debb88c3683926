package com.tencent.gamehelper.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state in memory, loaded from the seed JSON. Records are kept as org.json objects with the
 * seed's field names, so tests can read and change them directly (e.g. {@code state.account("1001").put("token", "x")}).
 */
public class ServerState {
    /** Platform accounts: uin, userId, token, nickname, avatar, loginType (1 QQ, 2 WeChat), wxCode, accessToken, refreshToken. */
    public final List<JSONObject> accounts = new ArrayList<>();
    /** Games: id, name, icon, icon2, chat, role, menu, param (JSON text), order, moneyPackets (a lucky package's amounts). */
    public final List<JSONObject> games = new ArrayList<>();
    /** userId → the game ids the user selected. */
    public final Map<String, List<Integer>> userGames = new LinkedHashMap<>();
    /**
     * Roles: roleId, userId, uin, gameId, roleName, roleIcon, roleDesc, areaId, serverId, isMain, receive, accountType, vest,
     * common, order, battleGroupId (its team-up group), battleHidden (battle records hidden from others). The flags
     * (common, vest, receive) are the user's.
     */
    public final List<JSONObject> roles = new ArrayList<>();
    /** The game accounts bound to the users: userId, uin, gameId, nickname, icon, isMain (the main account), accountType, order. */
    public final List<JSONObject> gameAccounts = new ArrayList<>();
    /** userId → profile {nickname, avatar, sex, location, sign} (plus latitude/longitude once reported, and the home page's visits todayNum/totalNum from the seed's homePages). */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** userId → clocks {clockId, time, deadline, type, title, content, url}. */
    public final Map<String, List<JSONObject>> clocks = new LinkedHashMap<>();
    /** gameId (as text) → battle settings. */
    public final Map<String, JSONObject> battleSettings = new LinkedHashMap<>();
    /** userId → remarks {userId, remark} the user gave to others. */
    public final Map<String, List<JSONObject>> remarks = new LinkedHashMap<>();
    /** roleId → the role card's fields beyond the role's own (level, job, stats, links, ...). */
    public final Map<String, JSONObject> roleCards = new LinkedHashMap<>();
    /** roleId → battle records {battleId, title, time, ts, result, mode, detail [{type, value}], battleDetail}. */
    public final Map<String, List<JSONObject>> battleRecords = new LinkedHashMap<>();
    /** userId → {other userId → relation}: 0 friend, 3 blacklisted (by the first user). */
    public final Map<String, Map<String, Integer>> userFriendships = new LinkedHashMap<>();
    /**
     * gameId (as text) → the game's information channels: channelId, channelName, type, parenType, buttonType (0-4),
     * showLeagueBtn, cache, param (JSON text; a tag channel's {tagId, iInfoId}), and the banners, ads and events
     * of its first page.
     */
    public final Map<String, List<JSONObject>> channels = new LinkedHashMap<>();
    /** columnId (as text) → column {columnId, name, icon, desc, tag, userId, jumpType, subscribers: [userId]}. */
    public final Map<String, JSONObject> columns = new LinkedHashMap<>();
    /**
     * channelId (as text) → the channel's information items, newest first: iInfoId, sTitle, dtReleaseTime
     * ("yyyy-MM-dd HH:mm:ss"), iInfoType, iCmtAticleId (comment target), iCmtType (1: has comments).
     */
    public final Map<String, List<JSONObject>> infoItems = new LinkedHashMap<>();
    /**
     * comment target id → the comments on it {commentId, userId, content, commentTime (s), hot (1: a hot comment),
     * replies [{subCommentId, userId, content, commentTime}]}.
     */
    public final Map<String, List<JSONObject>> comments = new LinkedHashMap<>();
    /** The game settings: limits, intervals (seconds), cookieDomain, the need* flags and currentGameId. */
    public JSONObject settings = new JSONObject();
    /** Roles of other people that the users' roles meet: roleId, userId, gameId, roleName, roleIcon, roleDesc, onlineStatus, vest. */
    public final List<JSONObject> contacts = new ArrayList<>();
    /** Chat groups: groupId, groupName, groupIcon, groupDesc, gameId, groupType, owner, parentGroupId, members [roleIds], isCreate, createText,
     * notice, noticeTime (s), unsaved [roleIds of members who do not keep it], admins [roleIds], duration and
     * photoDuration (the send intervals, s). */
    public final List<JSONObject> groups = new ArrayList<>();
    /** Chat messages: msgId, msgType, type, gameId, groupId, from/to RoleId, from/to UserId, content, createTime (s), data, links. */
    public final List<JSONObject> messages = new ArrayList<>();
    /** userId → the ids of the private messages that the user's app has confirmed (/game/msgsync). */
    public final Map<String, List<Long>> confirmed = new LinkedHashMap<>();
    /** System notifications: id, title, content, gameIdList ("12,34"), url. */
    public final List<JSONObject> sysNotifications = new ArrayList<>();
    /** folder → {cacheVersion, buttons}. */
    public final Map<String, JSONObject> buttonCaches = new LinkedHashMap<>();
    /** Avatar reports: {userId (reported), avatar}. */
    public final List<JSONObject> avatarReports = new ArrayList<>();
    /** userId → the long connection of the user's app: {open, heartbeats, leftRoom (count of leave-room packets)}. */
    public final Map<String, JSONObject> longConnections = new LinkedHashMap<>();
    /** roleId (as text) → the role ids of the role's friends, in order. */
    public final Map<String, List<Long>> friendships = new LinkedHashMap<>();
    /** "roleId/groupId" → the role's shield settings of the group {shield, notify, mute, encryption}. */
    public final Map<String, JSONObject> shields = new LinkedHashMap<>();
    /** "userId/friendUserId" → the user's notification settings of the chat with the friend {notify, sound}. */
    public final Map<String, JSONObject> notifyStates = new LinkedHashMap<>();
    /** Events of the chat (a live room entered): {userId, eventId, eventType, time}. */
    public final List<JSONObject> chatEvents = new ArrayList<>();
    /** Lucky packages: moneyId, roleId (sender), gameId, groupId, packet, count (shares), message, receiverType, grabs [{roleId, roleName, amount, time}]. */
    public final List<JSONObject> moneys = new ArrayList<>();
    /** Pictures sent in chats: the message id → the picture's bytes. */
    public final Map<Long, byte[]> images = new LinkedHashMap<>();
    /** The server's own address (set when it starts), for the links it answers with. */
    public String url = "";

    private int seq;

    public static ServerState load(JSONObject seed) throws JSONException {
        ServerState s = new ServerState();
        addAll(s.accounts, seed.optJSONArray("accounts"));
        addAll(s.games, seed.optJSONArray("games"));
        addAll(s.roles, seed.optJSONArray("roles"));
        addAll(s.gameAccounts, seed.optJSONArray("gameAccounts"));
        JSONObject ug = obj(seed, "userGames");
        for (Iterator<String> it = ug.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray a = ug.getJSONArray(k);
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) ids.add(a.getInt(i));
            s.userGames.put(k, ids);
        }
        JSONObject users = obj(seed, "users");
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            String k = it.next();
            s.users.put(k, users.getJSONObject(k));
        }
        JSONObject bs = obj(seed, "battleSettings");
        for (Iterator<String> it = bs.keys(); it.hasNext(); ) {
            String k = it.next();
            s.battleSettings.put(k, bs.getJSONObject(k));
        }
        listMap(s.clocks, obj(seed, "clocks"));
        s.settings = obj(seed, "settings");
        addAll(s.contacts, seed.optJSONArray("contacts"));
        addAll(s.groups, seed.optJSONArray("groups"));
        addAll(s.messages, seed.optJSONArray("messages"));
        addAll(s.moneys, seed.optJSONArray("moneys"));
        addAll(s.sysNotifications, seed.optJSONArray("sysNotifications"));
        JSONObject bc = obj(seed, "buttonCaches");
        for (Iterator<String> it = bc.keys(); it.hasNext(); ) {
            String k = it.next();
            s.buttonCaches.put(k, bc.getJSONObject(k));
        }
        listMap(s.remarks, obj(seed, "remarks"));
        JSONObject cards = obj(seed, "roleCards");
        for (Iterator<String> it = cards.keys(); it.hasNext(); ) {
            String k = it.next();
            s.roleCards.put(k, cards.getJSONObject(k));
        }
        listMap(s.battleRecords, obj(seed, "battleRecords"));
        JSONObject visits = obj(seed, "homePages");
        for (Iterator<String> it = visits.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONObject u = s.users.get(k);
            JSONObject v = visits.getJSONObject(k);
            if (u != null) u.put("todayNum", v.optInt("todayNum")).put("totalNum", v.optInt("totalNum"));
        }
        JSONObject ufs = obj(seed, "userFriendships");
        for (Iterator<String> it = ufs.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONObject rel = ufs.getJSONObject(k);
            Map<String, Integer> map = new LinkedHashMap<>();
            for (Iterator<String> r = rel.keys(); r.hasNext(); ) {
                String other = r.next();
                map.put(other, rel.getInt(other));
            }
            s.userFriendships.put(k, map);
        }
        listMap(s.channels, obj(seed, "channels"));
        JSONObject columns = obj(seed, "columns");
        for (Iterator<String> it = columns.keys(); it.hasNext(); ) {
            String k = it.next();
            s.columns.put(k, columns.getJSONObject(k));
        }
        listMap(s.infoItems, obj(seed, "infoItems"));
        listMap(s.comments, obj(seed, "comments"));
        JSONObject fs = obj(seed, "friendships");
        for (Iterator<String> it = fs.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray a = fs.getJSONArray(k);
            List<Long> ids = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) ids.add(a.getLong(i));
            s.friendships.put(k, ids);
        }
        return s;
    }

    // ---- look-ups (null when absent) ----

    public JSONObject account(String userId) {
        return find(accounts, "userId", userId);
    }

    public JSONObject accountByUin(String uin) {
        return find(accounts, "uin", uin);
    }

    public JSONObject accountByWxCode(String code) {
        for (JSONObject a : accounts) {
            if (a.optInt("loginType") == 2 && code.equals(a.optString("wxCode", null))) return a;
        }
        return null;
    }

    public JSONObject user(String userId) {
        return users.get(userId);
    }

    public JSONObject game(int gameId) {
        for (JSONObject g : games) if (g.optInt("id") == gameId) return g;
        return null;
    }

    /** The user's selected game ids (an empty list, kept in the state, when none). */
    public List<Integer> myGameIds(String userId) {
        List<Integer> ids = userGames.get(userId);
        if (ids == null) {
            ids = new ArrayList<>();
            userGames.put(userId, ids);
        }
        return ids;
    }

    public JSONObject role(String roleId) {
        return find(roles, "roleId", roleId);
    }

    /** The relations of the user to others (an empty map, kept in the state, when none). */
    public Map<String, Integer> userFriendshipsOf(String userId) {
        Map<String, Integer> map = userFriendships.get(userId);
        if (map == null) {
            map = new LinkedHashMap<>();
            userFriendships.put(userId, map);
        }
        return map;
    }

    public List<JSONObject> rolesOf(String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : roles) if (userId.equals(r.optString("userId"))) out.add(r);
        return out;
    }

    /** A role of a user, or of another person (contacts); null when unknown. */
    public JSONObject anyRole(long roleId) {
        for (JSONObject r : roles) if (r.optLong("roleId") == roleId) return r;
        for (JSONObject r : contacts) if (r.optLong("roleId") == roleId) return r;
        return null;
    }

    public JSONObject group(long groupId) {
        for (JSONObject g : groups) if (g.optLong("groupId") == groupId) return g;
        return null;
    }

    public boolean isMember(JSONObject group, long roleId) {
        JSONArray members = group.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) if (members.optLong(i) == roleId) return true;
        return false;
    }

    /** The private messages to the user (or to one of the user's roles) that the app has not confirmed. */
    public List<JSONObject> unconfirmed(String userId) {
        List<Long> done = confirmed.containsKey(userId) ? confirmed.get(userId) : new ArrayList<Long>();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : messages) {
            if (m.optLong("groupId") > 0 || done.contains(m.optLong("msgId"))) continue;
            JSONObject to = anyRole(m.optLong("toRoleId"));
            if (userId.equals(m.optString("toUserId")) || (to != null && userId.equals(to.optString("userId")))) out.add(m);
        }
        return out;
    }

    // ---- changes and checks used by handlers ----

    /** The id of a new message: one past the highest kept. */
    public long nextMessageId() {
        long max = 0;
        for (JSONObject m : messages) max = Math.max(max, m.optLong("msgId"));
        return max + 1;
    }

    /** A fresh credential, e.g. newSecret("token", "1001") → "token1001-3". */
    public synchronized String newSecret(String prefix, String id) {
        return prefix + id + "-" + (++seq);
    }

    /** The param's value; a missing param answers returnCode -1 "缺少参数 name". */
    public static String require(Map<String, String> params, String name) {
        String v = params.get(name);
        if (v == null) throw new Reply.Refusal(-1, "缺少参数 " + name);
        return v;
    }

    /** The account of an authenticated request (userId + token); a token that is not current answers -30003 "登录态失效". */
    public JSONObject authenticate(Map<String, String> params) {
        String userId = require(params, "userId");
        String token = require(params, "token");
        JSONObject a = account(userId);
        if (a == null || !token.equals(a.optString("token"))) throw new Reply.Refusal(-30003, "登录态失效");
        return a;
    }

    // ---- seed helpers ----

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) if (value.equals(o.optString(key, null))) return o;
        return null;
    }

    private static JSONObject obj(JSONObject seed, String key) {
        JSONObject o = seed.optJSONObject(key);
        return o != null ? o : new JSONObject();
    }

    private static void addAll(List<JSONObject> list, JSONArray a) throws JSONException {
        if (a != null) for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
    }

    private static void listMap(Map<String, List<JSONObject>> map, JSONObject o) throws JSONException {
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            List<JSONObject> list = new ArrayList<>();
            addAll(list, o.getJSONArray(k));
            map.put(k, list);
        }
    }
}
