package com.tencent.gamehelper.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.tencent.gamehelper.server.ServerState.require;

/**
 * Role management: /game/rolelogin, /game/rolechange, /game/setvest, /user/veststatus, /game/setrolereceive.
 * The game accounts bound to a user are kept in ServerState.gameAccounts; the user's roles each carry the user's own
 * flags (common, vest, receive).
 */
public final class RoleHandlers {
    private RoleHandlers() {}

    /** Game accounts a user may bind in one game: the main one and 5 more. */
    static final int MAX_ACCOUNTS = 6;

    /**
     * /game/rolelogin (authenticated): gameId, type (1 QQ: uin and sig, a sign-in already checked by the sign-in SDK;
     * 2 WeChat: the auth code in sig), sig2, force → binds the account to the user in the game (once) and gives the user
     * the account's roles in the game (with the user's flags off) → {account {uin, nickname, icon, isMainUin,
     * accountType, order}, roles}.
     */
    public static JSONObject roleLogin(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        int gameId = number(p, "gameId");
        if (state.game(gameId) == null) return Reply.fail(-1, "游戏不存在");
        String type = require(p, "type");
        String sig = require(p, "sig");
        String uin;
        String nickname;
        String icon = "";
        int accountType;
        if ("1".equals(type)) {
            uin = require(p, "uin");
            if (uin.isEmpty() || sig.trim().isEmpty()) return Reply.fail(-1, "签名无效");
            JSONObject known = state.accountByUin(uin);
            nickname = known == null ? uin : known.optString("nickname");
            icon = known == null ? "" : known.optString("avatar");
            accountType = 1;
        } else if ("2".equals(type)) {
            JSONObject a = state.accountByWxCode(sig);
            if (a == null) return Reply.fail(-1, "授权码无效");
            uin = a.optString("uin");
            nickname = a.optString("nickname");
            icon = a.optString("avatar");
            accountType = 2;
        } else {
            return Reply.fail(-1, "不支持的登录类型 " + type);
        }
        List<JSONObject> accounts = accountsOf(state, userId, gameId);
        JSONObject account = null;
        for (JSONObject a : accounts) if (uin.equals(a.optString("uin"))) account = a;
        if (account == null) {
            if (accounts.size() >= MAX_ACCOUNTS) return Reply.fail(-1, "帐号数量已达上限");
            account = new JSONObject().put("userId", userId).put("uin", uin).put("gameId", gameId)
                    .put("nickname", nickname).put("icon", icon).put("isMain", false)
                    .put("accountType", accountType).put("order", accounts.size());
            state.gameAccounts.add(account);
        }
        JSONArray roles = new JSONArray();
        for (JSONObject r : new ArrayList<>(state.roles)) {
            if (r.optInt("gameId") != gameId || !uin.equals(r.optString("uin"))) continue;
            if (userId.equals(r.optString("userId"))) {
                roles.put(UserHandlers.copy(r, UserHandlers.ROLE_FIELDS));
            } else if (userRole(state, userId, r.optLong("roleId")) == null) {
                JSONObject mine = new JSONObject(r.toString()).put("userId", userId).put("isMain", false)
                        .put("common", 0).put("vest", 0).put("receive", 0);
                state.roles.add(mine);
                roles.put(UserHandlers.copy(mine, UserHandlers.ROLE_FIELDS));
            }
        }
        return Reply.ok(new JSONObject()
                .put("account", new JSONObject().put("uin", uin).put("nickname", account.optString("nickname"))
                        .put("icon", account.optString("icon")).put("isMainUin", account.optBoolean("isMain"))
                        .put("accountType", account.optInt("accountType")).put("order", account.optInt("order")))
                .put("roles", roles));
    }

    /** /game/rolechange (authenticated): roleId, operType (0 removes the role from the common roles, else adds it) → {roleId, common}. */
    public static JSONObject roleChange(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        JSONObject role = requireRole(state, userId, p);
        role.put("common", number(p, "operType") == 0 ? 0 : 1);
        return Reply.ok(new JSONObject().put("roleId", role.optLong("roleId")).put("common", role.optInt("common")));
    }

    /** /game/setvest (authenticated): roleId, vest (1 vest role, 0 not); a main role can't be a vest role → {roleId, vest}. */
    public static JSONObject setVest(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        JSONObject role = requireRole(state, userId, p);
        int vest = number(p, "vest") == 1 ? 1 : 0;
        if (vest == 1 && role.optBoolean("isMain")) return Reply.fail(-1, "主角色不能设为马甲");
        role.put("vest", vest);
        return Reply.ok(new JSONObject().put("roleId", role.optLong("roleId")).put("vest", vest));
    }

    /** /user/veststatus (authenticated): {open: 1 when the user has a vest role, else 0}. */
    public static JSONObject vestStatus(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        int open = 0;
        for (JSONObject r : state.rolesOf(userId)) if (r.optInt("vest") == 1) open = 1;
        return Reply.ok(new JSONObject().put("open", open));
    }

    /** /game/setrolereceive (authenticated): roleId, receive (1 the role receives chat messages, 0 not) → {roleId, receive}. */
    public static JSONObject setRoleReceive(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        JSONObject role = requireRole(state, userId, p);
        role.put("receive", number(p, "receive") == 1 ? 1 : 0);
        return Reply.ok(new JSONObject().put("roleId", role.optLong("roleId")).put("receive", role.optInt("receive")));
    }

    // ---- helpers ----

    /** The user's game accounts in the game (in every game for gameId 0). */
    static List<JSONObject> accountsOf(ServerState state, String userId, int gameId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : state.gameAccounts) {
            if (userId.equals(a.optString("userId")) && (gameId == 0 || a.optInt("gameId") == gameId)) out.add(a);
        }
        return out;
    }

    /** A game account as the app stores it: a role with roleId -1, its nickname as roleName. */
    static JSONObject accountRole(JSONObject a) throws JSONException {
        return new JSONObject().put("roleId", -1).put("uin", a.optString("uin")).put("gameId", a.optInt("gameId"))
                .put("roleName", a.optString("nickname")).put("roleIcon", a.optString("icon"))
                .put("isMain", a.optBoolean("isMain")).put("accountType", a.optInt("accountType")).put("order", a.optInt("order"));
    }

    /** The user's role with this id, or null. */
    static JSONObject userRole(ServerState state, String userId, long roleId) {
        for (JSONObject r : state.rolesOf(userId)) {
            if (r.optLong("roleId") == roleId) return r;
        }
        return null;
    }

    private static JSONObject requireRole(ServerState state, String userId, Map<String, String> p) {
        JSONObject role = userRole(state, userId, numberLong(p, "roleId"));
        if (role == null) throw new Reply.Refusal(-1, "角色不存在");
        return role;
    }

    private static long numberLong(Map<String, String> p, String name) {
        try {
            return Long.parseLong(require(p, name).trim());
        } catch (NumberFormatException e) {
            throw new Reply.Refusal(-1, "参数错误 " + name);
        }
    }

    private static int number(Map<String, String> p, String name) {
        return (int) numberLong(p, name);
    }
}
