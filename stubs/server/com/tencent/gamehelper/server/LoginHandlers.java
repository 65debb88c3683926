package com.tencent.gamehelper.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.tencent.gamehelper.server.ServerState.require;

/** Sign-in paths: /user/login, /user/loginsig, /user/tokenrefresh. */
public final class LoginHandlers {
    private LoginHandlers() {}

    /** /user/login: type 1 (QQ: uin, userId, token, sig) renews a current token; type 2 (WeChat: code) logs in by auth code. */
    public static JSONObject login(ServerState state, Map<String, String> p) throws JSONException {
        String type = require(p, "type");
        if ("1".equals(type)) {
            String uin = require(p, "uin");
            String userId = require(p, "userId");
            String token = require(p, "token");
            require(p, "sig");
            JSONObject a = state.accountByUin(uin);
            if (a == null) return Reply.fail(-1, "帐号不存在");
            if (!userId.equals(a.optString("userId")) || !token.equals(a.optString("token"))) {
                return Reply.fail(-30002, "登录已过期");
            }
            String fresh = state.newSecret("token", userId);
            a.put("token", fresh);
            return Reply.ok(new JSONObject().put("token", fresh).put("userId", userId));
        }
        if ("2".equals(type)) {
            String code = require(p, "code");
            JSONObject a = state.accountByWxCode(code);
            if (a == null) return Reply.fail(-1, "授权码无效");
            String userId = a.optString("userId");
            String fresh = state.newSecret("token", userId);
            a.put("token", fresh);
            return Reply.ok(new JSONObject()
                    .put("token", fresh)
                    .put("userId", userId)
                    .put("uin", a.optString("uin"))
                    .put("nickname", a.optString("nickname"))
                    .put("accessToken", a.optString("accessToken"))
                    .put("refreshToken", a.optString("refreshToken"))
                    .put("appOpenid", a.optString("uin")));
        }
        return Reply.fail(-1, "不支持的登录类型 " + type);
    }

    /** /user/loginsig: uin, sig, requestType — a QQ login already checked by the sign-in SDK; hands out a new token. */
    public static JSONObject loginSig(ServerState state, Map<String, String> p) throws JSONException {
        String uin = require(p, "uin");
        String sig = require(p, "sig");
        require(p, "requestType");
        JSONObject a = state.accountByUin(uin);
        if (a == null) return Reply.fail(-1, "帐号不存在");
        if (sig.trim().isEmpty()) return Reply.fail(-1, "签名无效");
        String userId = a.optString("userId");
        String fresh = state.newSecret("token", userId);
        a.put("token", fresh);
        return Reply.ok(new JSONObject()
                .put("token", fresh)
                .put("userId", userId)
                .put("uin", uin)
                .put("nickname", a.optString("nickname"))
                .put("avatar", a.optString("avatar")));
    }

    /**
     * /user/tokenrefresh: openids ("a|b"), all (0/1; 1 also refreshes every WeChat account). Each WeChat openid gets a
     * new accessToken and refreshToken (kept); other openids answer {errorcode: 40030}.
     */
    public static JSONObject tokenRefresh(ServerState state, Map<String, String> p) throws JSONException {
        String openids = require(p, "openids");
        List<String> ids = new ArrayList<>();
        for (String id : openids.split("\\|")) if (!id.isEmpty() && !ids.contains(id)) ids.add(id);
        if ("1".equals(p.get("all"))) {
            for (JSONObject a : state.accounts) {
                if (a.optInt("loginType") == 2 && !ids.contains(a.optString("uin"))) ids.add(a.optString("uin"));
            }
        }
        JSONObject data = new JSONObject();
        for (String id : ids) {
            JSONObject a = state.accountByUin(id);
            if (a == null || a.optInt("loginType") != 2) {
                data.put(id, new JSONObject().put("errorcode", 40030));
                continue;
            }
            a.put("accessToken", state.newSecret("at-", id));
            a.put("refreshToken", state.newSecret("rt-", id));
            data.put(id, new JSONObject().put("accessToken", a.optString("accessToken"))
                    .put("refreshToken", a.optString("refreshToken")));
        }
        return Reply.ok(data);
    }
}
