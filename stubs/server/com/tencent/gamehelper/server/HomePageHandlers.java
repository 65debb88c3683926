package com.tencent.gamehelper.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.tencent.gamehelper.server.ServerState.require;

/**
 * The home page: /user/homepage, /role/cardlist, /role/card, /role/battlerecord (its add friend and
 * blacklist calls are ChatScreenHandlers' /user/addfriend and /user/delblacklist).
 */
public final class HomePageHandlers {
    private HomePageHandlers() {}

    static final int FRIEND = 0;
    /** Battle records per page. */
    static final int PAGE_SIZE = 3;

    /**
     * /user/homepage (authenticated): pageUserId → the page's counts (see {@link #counts}); a visit of
     * another user's page adds one to that page's visits today and in all.
     */
    public static JSONObject homePage(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        String page = require(p, "pageUserId").trim();
        JSONObject u = state.user(page);
        if (u == null) return Reply.fail(-1, "用户不存在");
        if (!page.equals(userId)) {
            u.put("todayNum", u.optInt("todayNum") + 1);
            u.put("totalNum", u.optInt("totalNum") + 1);
        }
        return Reply.ok(counts(state, page));
    }

    /** The counts of a user's home page: followed (the users who have the user as friend), todayNum, totalNum, mainRoleId. */
    static JSONObject counts(ServerState state, String userId) throws JSONException {
        int followed = 0;
        for (Map<String, Integer> rel : state.userFriendships.values()) {
            Integer type = rel.get(userId);
            if (type != null && type == FRIEND) followed++;
        }
        JSONObject u = state.user(userId);
        long mainRoleId = 0;
        for (JSONObject r : state.rolesOf(userId)) {
            if (r.optBoolean("isMain") && mainRoleId == 0) mainRoleId = r.optLong("roleId");
        }
        return new JSONObject().put("userId", userId).put("followed", followed)
                .put("todayNum", u == null ? 0 : u.optInt("todayNum")).put("totalNum", u == null ? 0 : u.optInt("totalNum"))
                .put("mainRoleId", mainRoleId);
    }

    /** /role/cardlist: userId → {list: the cards of the user's roles, by order}. */
    public static JSONObject cardList(ServerState state, Map<String, String> p) throws JSONException {
        String userId = require(p, "userId").trim();
        if (state.user(userId) == null) return Reply.fail(-1, "用户不存在");
        JSONArray list = new JSONArray();
        for (JSONObject r : UserHandlers.byOrder(state.rolesOf(userId))) list.put(card(state, r));
        return Reply.ok(new JSONObject().put("list", list));
    }

    /** /role/card: roleId (userId: its owner, when given) → the role's card. */
    public static JSONObject card(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject r = state.role(require(p, "roleId").trim());
        String owner = p.get("userId");
        if (r == null || (owner != null && !owner.isEmpty() && !owner.equals(r.optString("userId")))) {
            return Reply.fail(-1, "角色不存在");
        }
        return Reply.ok(card(state, r));
    }

    /** The card of a role: the role's own fields and the card's fields of roleCards. */
    static JSONObject card(ServerState state, JSONObject r) throws JSONException {
        JSONObject card = new JSONObject()
                .put("roleId", r.optLong("roleId")).put("userId", r.optString("userId")).put("gameId", r.optInt("gameId"))
                .put("roleName", r.optString("roleName")).put("roleIcon", r.optString("roleIcon"))
                .put("isMainRole", r.optBoolean("isMain"));
        JSONObject extra = state.roleCards.get(r.optString("roleId"));
        if (extra != null) {
            for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String key = it.next();
                card.put(key, extra.get(key));
            }
        }
        return card;
    }

    /**
     * /role/battlerecord: roleId, queryType (0 all, otherwise the records of that mode), lastTime (0: the
     * newest) → {list: the next {@link #PAGE_SIZE} records older than lastTime, newest first, hasMore,
     * lastTime: the time of the page's last record}.
     */
    public static JSONObject battleRecord(ServerState state, Map<String, String> p) throws JSONException {
        String roleId = require(p, "roleId").trim();
        if (state.role(roleId) == null) return Reply.fail(-1, "角色不存在");
        int queryType = integer(p, "queryType");
        long lastTime = Long.parseLong(require(p, "lastTime").trim());
        List<JSONObject> records = new ArrayList<>();
        List<JSONObject> all = state.battleRecords.get(roleId);
        if (all != null) {
            for (JSONObject b : all) {
                if ((queryType == 0 || b.optInt("mode") == queryType) && (lastTime == 0 || b.optLong("ts") < lastTime)) {
                    records.add(b);
                }
            }
        }
        Collections.sort(records, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("ts"), a.optLong("ts"));
            }
        });
        List<JSONObject> page = records.subList(0, Math.min(PAGE_SIZE, records.size()));
        JSONObject data = new JSONObject().put("list", new JSONArray(page)).put("hasMore", records.size() > page.size());
        if (!page.isEmpty()) data.put("lastTime", page.get(page.size() - 1).optLong("ts"));
        return Reply.ok(data);
    }

    private static int integer(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(require(p, name).trim());
        } catch (NumberFormatException e) {
            throw new Reply.Refusal(-1, "参数错误 " + name);
        }
    }
}
