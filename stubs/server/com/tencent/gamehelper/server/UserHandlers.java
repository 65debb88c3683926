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

/** The user's data: /user/initdata, /user/selectgames, /user/getuserinfo, /user/clocklist, /user/location, /user/remarks. */
public final class UserHandlers {
    private UserHandlers() {}

    static final String[] GAME_FIELDS = {"id", "name", "icon", "icon2", "chat", "role", "menu", "param", "order"};
    static final String[] ROLE_FIELDS = {"roleId", "userId", "uin", "gameId", "roleName", "roleIcon", "roleDesc",
            "areaId", "serverId", "isMain", "receive", "accountType", "vest", "order", "common", "battleGroupId"};
    static final String[] PROFILE_FIELDS = {"nickname", "avatar", "sex", "location", "sign"};

    /**
     * /user/initdata (authenticated): {games: all games by order (each with menuInfo, its information channels as
     * JSON text), myGameIds, roles: the user's roles by order, then the user's game accounts as roles with roleId -1}.
     */
    public static JSONObject initData(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        JSONArray games = new JSONArray();
        for (JSONObject g : byOrder(state.games)) {
            games.put(copy(g, GAME_FIELDS).put("menuInfo", InfoHandlers.menuInfo(state, g.optInt("id"), userId).toString()));
        }
        JSONArray roles = new JSONArray();
        for (JSONObject r : byOrder(state.rolesOf(userId))) roles.put(copy(r, ROLE_FIELDS));
        for (JSONObject a : RoleHandlers.accountsOf(state, userId, 0)) roles.put(RoleHandlers.accountRole(a));
        return Reply.ok(new JSONObject()
                .put("games", games)
                .put("myGameIds", new JSONArray(state.myGameIds(userId)))
                .put("roles", roles));
    }

    /** /user/selectgames (authenticated): gameIds ("10011,10012", may be empty) replaces the selection → {myGameIds}. */
    public static JSONObject selectGames(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        List<Integer> ids = new ArrayList<>();
        for (String s : require(p, "gameIds").split(",")) {
            s = s.trim();
            if (s.isEmpty()) continue;
            int id;
            try {
                id = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return Reply.fail(-1, "游戏不存在 " + s);
            }
            if (state.game(id) == null) return Reply.fail(-1, "游戏不存在 " + s);
            if (!ids.contains(id)) ids.add(id);
        }
        List<Integer> mine = state.myGameIds(userId);
        mine.clear();
        mine.addAll(ids);
        return Reply.ok(new JSONObject().put("myGameIds", new JSONArray(mine)));
    }

    /** /user/getuserinfo: friendUserId → {userId, nickname, avatar, sex, location, sign, and the home page's counts}. */
    public static JSONObject userInfo(ServerState state, Map<String, String> p) throws JSONException {
        String friend = require(p, "friendUserId");
        JSONObject u = state.user(friend);
        if (u == null) return Reply.fail(-1, "用户不存在");
        JSONObject data = copy(u, PROFILE_FIELDS).put("userId", friend);
        JSONObject counts = HomePageHandlers.counts(state, friend);
        for (String k : new String[]{"followed", "todayNum", "totalNum", "mainRoleId"}) data.put(k, counts.get(k));
        return Reply.ok(data);
    }

    /** /user/clocklist: userId → [the user's clocks]. */
    public static JSONObject clockList(ServerState state, Map<String, String> p) throws JSONException {
        List<JSONObject> list = state.clocks.get(require(p, "userId"));
        return Reply.ok(list == null ? new JSONArray() : new JSONArray(list));
    }

    /** /user/location (authenticated): latitude, longitude → kept on the user's profile; data {}. */
    public static JSONObject location(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        double lat = number(p, "latitude");
        double lng = number(p, "longitude");
        JSONObject u = state.user(userId);
        if (u == null) {
            u = new JSONObject();
            state.users.put(userId, u);
        }
        u.put("latitude", lat).put("longitude", lng);
        return Reply.ok(new JSONObject());
    }

    /** /user/remarks (authenticated): [{userId, remark}] the user gave to others. */
    public static JSONObject remarks(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        JSONArray out = new JSONArray();
        List<JSONObject> list = state.remarks.get(userId);
        if (list != null) for (JSONObject r : list) out.put(copy(r, new String[]{"userId", "remark"}));
        return Reply.ok(out);
    }

    // ---- helpers ----

    static JSONObject copy(JSONObject from, String[] fields) throws JSONException {
        JSONObject to = new JSONObject();
        for (String f : fields) if (from.has(f)) to.put(f, from.get(f));
        return to;
    }

    static List<JSONObject> byOrder(List<JSONObject> list) {
        List<JSONObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.optInt("order"), b.optInt("order"));
            }
        });
        return sorted;
    }

    private static double number(Map<String, String> p, String name) {
        String v = require(p, name);
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Reply.Refusal(-1, "参数错误 " + name);
        }
    }
}
