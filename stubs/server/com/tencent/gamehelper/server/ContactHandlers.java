package com.tencent.gamehelper.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.tencent.gamehelper.server.ServerState.require;

/**
 * Contacts and groups: /game/rolefriends, /game/gameinfo, /game/gamecategory, /game/gameroles, /game/groups,
 * /game/groupmembers, /game/setgrouponline (/game/groupinfo is answered as /game/groupmember). A group's
 * "positions" ({roleId: position}) and "online" ([roleIds] set online in it) are kept on the group.
 */
public final class ContactHandlers {
    private ContactHandlers() {}

    static final String[] GAME_INFO_FIELDS = {"id", "name", "icon", "icon2", "chat", "role", "param", "chatText"};

    /** /game/rolefriends (authenticated): roleId of one of the user's roles → [its friends as contacts, in order]. */
    public static JSONObject roleFriends(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject role = ownRole(state, p, require(p, "roleId"));
        JSONArray out = new JSONArray();
        List<Long> friends = state.friendships.get(role.optString("roleId"));
        for (int i = 0; friends != null && i < friends.size(); i++) {
            JSONObject r = state.anyRole(friends.get(i));
            if (r != null) out.put(ChatHandlers.contactJson(state, r));
        }
        return Reply.ok(out);
    }

    /** /game/gameinfo: gameId → the game {id, name, icon, icon2, chat, role, param, chatText}. */
    public static JSONObject gameInfo(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject g = state.game(integer(p, "gameId"));
        if (g == null) return Reply.fail(-1, "游戏不存在");
        return Reply.ok(UserHandlers.copy(g, GAME_INFO_FIELDS));
    }

    /** /game/gamecategory: gameId → the game's contact tabs [{id, name}] (its chatMenu; [] when it has none). */
    public static JSONObject gameCategory(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject g = state.game(integer(p, "gameId"));
        if (g == null) return Reply.fail(-1, "游戏不存在");
        String menu = g.optString("chatMenu", "");
        return Reply.ok(menu.isEmpty() ? new JSONArray() : new JSONArray(menu));
    }

    /**
     * /game/gameroles (authenticated): gameId → the roles in the game of the other players who share their
     * location (location 1) and have reported it, nearest to the user's reported location first; [] while the
     * user has reported none.
     */
    public static JSONObject gameRoles(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        int gameId = integer(p, "gameId");
        final JSONObject me = state.user(userId);
        JSONArray out = new JSONArray();
        if (me == null || !me.has("latitude") || !me.has("longitude")) return Reply.ok(out);
        List<JSONObject> near = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>(state.roles);
        all.addAll(state.contacts);
        for (JSONObject r : all) {
            JSONObject u = state.user(r.optString("userId"));
            if (r.optInt("gameId") == gameId && !userId.equals(r.optString("userId")) && u != null
                    && u.optInt("location") == 1 && u.has("latitude") && u.has("longitude")) near.add(r);
        }
        Collections.sort(near, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(me, state.user(a.optString("userId"))), distance(me, state.user(b.optString("userId"))));
            }
        });
        for (JSONObject r : near) out.put(ChatHandlers.contactJson(state, r));
        return Reply.ok(out);
    }

    /** /game/groups (authenticated): roleId of one of the user's roles → [its small groups (groupType 1, 2 or 7) in its game]. */
    public static JSONObject groups(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject role = ownRole(state, p, require(p, "roleId"));
        JSONArray out = new JSONArray();
        for (JSONObject g : state.groups) {
            int type = g.optInt("groupType");
            if (g.optInt("gameId") == role.optInt("gameId") && (type == 1 || type == 2 || type == 7)
                    && state.isMember(g, role.optLong("roleId"))) out.put(ChatHandlers.groupJson(g, role.optLong("roleId")));
        }
        return Reply.ok(out);
    }

    /**
     * /game/groupmembers (authenticated): groupId → [the members as contacts, with pos (their position in the
     * group, "" when none) and onlineStatus 1 when set online in the group].
     */
    public static JSONObject groupMembers(ServerState state, Map<String, String> p) throws JSONException {
        state.authenticate(p);
        JSONObject g = state.group(number(p, "groupId"));
        if (g == null) return Reply.fail(-1, "群不存在");
        JSONObject positions = g.optJSONObject("positions");
        JSONArray out = new JSONArray();
        JSONArray ids = g.optJSONArray("members");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject r = state.anyRole(ids.getLong(i));
            if (r == null) continue;
            JSONObject member = ChatHandlers.contactJson(state, r)
                    .put("pos", positions == null ? "" : positions.optString(r.optString("roleId")));
            if (contains(g.optJSONArray("online"), r.optLong("roleId"))) member.put("onlineStatus", 1);
            out.put(member);
        }
        return Reply.ok(out);
    }

    /**
     * /game/setgrouponline (authenticated): roleIds ("1,2") of the user's roles, groupId (or subGroupId when
     * above 0: that sub-group), online (1 on, 0 off), force → the roles are set online or offline in the group.
     * A role that is no member is refused (-1 "角色不在群中"), unless force is 1, which makes it a member first.
     * data: the group.
     */
    public static JSONObject setGroupOnline(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        long subGroupId = p.containsKey("subGroupId") ? number(p, "subGroupId") : 0;
        JSONObject g = state.group(subGroupId > 0 ? subGroupId : number(p, "groupId"));
        if (g == null) return Reply.fail(-1, "群不存在");
        boolean on = integer(p, "online") == 1;
        boolean force = p.containsKey("force") && integer(p, "force") == 1;
        List<Long> roleIds = new ArrayList<>();
        for (String id : require(p, "roleIds").split(",")) {
            if (id.trim().isEmpty()) continue;
            JSONObject r = state.anyRole(Long.parseLong(id.trim()));
            if (r == null || !userId.equals(r.optString("userId"))) return Reply.fail(-1, "角色不存在");
            if (!state.isMember(g, r.optLong("roleId")) && !force) return Reply.fail(-1, "角色不在群中");
            roleIds.add(r.optLong("roleId"));
        }
        if (!g.has("members")) g.put("members", new JSONArray());
        if (!g.has("online")) g.put("online", new JSONArray());
        for (Long id : roleIds) {
            if (!state.isMember(g, id)) g.getJSONArray("members").put(id);
            remove(g.getJSONArray("online"), id);
            if (on) g.getJSONArray("online").put(id);
        }
        return Reply.ok(ChatHandlers.groupJson(g, roleIds.isEmpty() ? 0 : roleIds.get(0)));
    }

    // ---- helpers ----

    /** The role of the id when it is one of the authenticated user's roles; else -1 "角色不存在". */
    private static JSONObject ownRole(ServerState state, Map<String, String> p, String roleId) {
        String userId = state.authenticate(p).optString("userId");
        for (JSONObject r : state.rolesOf(userId)) {
            if (roleId.trim().equals(r.optString("roleId"))) return r;
        }
        throw new Reply.Refusal(-1, "角色不存在");
    }

    private static double distance(JSONObject a, JSONObject b) {
        double dLat = a.optDouble("latitude") - b.optDouble("latitude");
        double dLng = a.optDouble("longitude") - b.optDouble("longitude");
        return dLat * dLat + dLng * dLng;
    }

    static boolean contains(JSONArray ids, long id) {
        for (int i = 0; ids != null && i < ids.length(); i++) if (ids.optLong(i) == id) return true;
        return false;
    }

    private static void remove(JSONArray ids, long id) {
        for (int i = ids.length() - 1; i >= 0; i--) if (ids.optLong(i) == id) ids.remove(i);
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
