package com.tencent.gamehelper.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.tencent.gamehelper.server.ServerState.require;

/**
 * The information paths: a channel's items, paged as each scene asks (page, lastIndex or release time), the
 * comment counts of the game's comment service, an item's comments and their replies, and column subscriptions. A page holds PAGE_SIZE items; the
 * first page also carries the channel's banners, ads and events.
 */
public final class InfoHandlers {
    private InfoHandlers() {}

    static final int PAGE_SIZE = 4;
    static final String[] CHANNEL_FIELDS = {"channelId", "channelName", "type", "parenType", "buttonType",
            "showLeagueBtn", "cache", "param", "heroUrl"};
    static final String[] COLUMN_FIELDS = {"columnId", "name", "icon", "desc", "tag", "userId", "jumpType"};

    /** The game's channels as the app's menu config: the channel fields, and a column channel's column for the user. */
    public static JSONArray menuInfo(ServerState state, int gameId, String userId) throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> list = state.channels.get(String.valueOf(gameId));
        if (list == null) return out;
        for (JSONObject c : list) {
            JSONObject channel = UserHandlers.copy(c, CHANNEL_FIELDS);
            JSONObject column = c.optInt("buttonType") == 3 ? state.columns.get(c.optString("channelId")) : null;
            if (column != null) channel.put("column", columnFor(column, userId));
            out.put(channel);
        }
        return out;
    }

    /** /game/infochannel: gameId, channelId, page → the page of the game's channel. */
    public static JSONObject infoChannel(ServerState state, Map<String, String> p) throws JSONException {
        String channelId = require(p, "channelId");
        for (JSONObject c : channelsOf(state, require(p, "gameId"))) {
            if (channelId.equals(c.optString("channelId"))) return Reply.ok(page(state, c, number(p, "page")));
        }
        return Reply.fail(-1, "频道不存在");
    }

    /** /game/channelinfo: channelId (a column's id), page → the page of the column channel. */
    public static JSONObject channelInfo(ServerState state, Map<String, String> p) throws JSONException {
        String channelId = require(p, "channelId");
        for (List<JSONObject> list : state.channels.values()) {
            for (JSONObject c : list) {
                if (c.optInt("buttonType") == 3 && channelId.equals(c.optString("channelId"))) {
                    return Reply.ok(page(state, c, number(p, "page")));
                }
            }
        }
        return Reply.fail(-1, "栏目不存在");
    }

    /** /game/infotag: tagId, page → the page of the channel of the tag (its param's tagId). */
    public static JSONObject infoTag(ServerState state, Map<String, String> p) throws JSONException {
        String tagId = require(p, "tagId");
        for (List<JSONObject> list : state.channels.values()) {
            for (JSONObject c : list) {
                if (c.optInt("buttonType") == 4 && tagId.equals(new JSONObject(c.optString("param", "{}")).optString("tagId"))) {
                    return Reply.ok(page(state, c, number(p, "page")));
                }
            }
        }
        return Reply.fail(-1, "标签不存在");
    }

    /** /game/infolastindex: gameId, lastIndex → the items of the game's latest channel from lastIndex; lastIndex next (0: no more). */
    public static JSONObject infoLastIndex(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject channel = channelOfType(state, require(p, "gameId"), 1);
        List<JSONObject> items = items(state, channel);
        int from = number(p, "lastIndex");
        int to = Math.min(items.size(), from + PAGE_SIZE);
        JSONObject data = firstPage(channel, from == 0).put("list", list(items, from, to))
                .put("lastIndex", to < items.size() ? to : 0);
        return Reply.ok(data);
    }

    /** /game/infotime: gameId, roleId, time (s) → the items of the game's timeline channel released before time. */
    public static JSONObject infoTime(ServerState state, Map<String, String> p) throws JSONException {
        JSONObject channel = channelOfType(state, require(p, "gameId"), 2);
        require(p, "roleId");
        long time = Long.parseLong(require(p, "time").trim());
        List<JSONObject> items = items(state, channel);
        int from = 0;
        while (from < items.size() && seconds(items.get(from).optString("dtReleaseTime")) >= time) from++;
        int to = Math.min(items.size(), from + PAGE_SIZE);
        JSONObject data = firstPage(channel, from == 0).put("list", list(items, from, to))
                .put("totalPages", pages(items.size())).put("currPage", Math.max(1, pages(to)));
        return Reply.ok(data);
    }

    /** /comment/count (the comment service): targetids ("a,b"), source → [{targetid, commentnum}], with errCode 0. */
    public static JSONObject commentCount(ServerState state, Map<String, String> p) throws JSONException {
        require(p, "source");
        JSONArray data = new JSONArray();
        for (String id : require(p, "targetids").split(",")) {
            if (id.isEmpty()) continue;
            List<JSONObject> list = state.comments.get(id);
            data.put(new JSONObject().put("targetid", id).put("commentnum", list == null ? 0 : list.size()));
        }
        return Reply.ok(data).put("errCode", 0);
    }

    /** /game/columnsubscribe (authenticated): columnId, action (1 subscribe, 0 end) → {columnId, isSubscribed, subTotal}. */
    public static JSONObject columnSubscribe(ServerState state, Map<String, String> p) throws JSONException {
        String userId = state.authenticate(p).optString("userId");
        JSONObject column = state.columns.get(require(p, "columnId").trim());
        if (column == null) return Reply.fail(-1, "栏目不存在");
        JSONArray subscribers = column.optJSONArray("subscribers");
        if (subscribers == null) column.put("subscribers", subscribers = new JSONArray());
        int at = indexOf(subscribers, userId);
        if ("1".equals(require(p, "action").trim())) {
            if (at >= 0) return Reply.fail(-1, "已订阅");
            subscribers.put(userId);
        } else {
            if (at < 0) return Reply.fail(-1, "未订阅");
            subscribers.remove(at);
        }
        return Reply.ok(columnFor(column, userId));
    }

    /** /game/infocomments: iInfoId, page → {list: the page of the item's comments, totalPages, currPage}. */
    public static JSONObject infoComments(ServerState state, Map<String, String> p) throws JSONException {
        List<JSONObject> comments = commentsOf(state, p);
        int page = Math.max(1, number(p, "page"));
        int from = Math.min(comments.size(), (page - 1) * PAGE_SIZE);
        JSONArray list = new JSONArray();
        for (JSONObject c : comments.subList(from, Math.min(comments.size(), from + PAGE_SIZE))) list.put(commentJson(c));
        return Reply.ok(new JSONObject().put("list", list).put("totalPages", pages(comments.size())).put("currPage", page));
    }

    /** /game/infohotandmycomments: iInfoId, userId → {hot: the item's hot comments, my: the user's comments on it}. */
    public static JSONObject infoHotAndMyComments(ServerState state, Map<String, String> p) throws JSONException {
        String userId = require(p, "userId").trim();
        JSONArray hot = new JSONArray();
        JSONArray my = new JSONArray();
        for (JSONObject c : commentsOf(state, p)) {
            if (c.optInt("hot") == 1) hot.put(commentJson(c));
            if (userId.equals(c.optString("userId"))) my.put(commentJson(c));
        }
        return Reply.ok(new JSONObject().put("hot", hot).put("my", my));
    }

    /** /game/infosubcomments: iInfoId, commentId, subCommentId → {list: the comment's replies after subCommentId, a page}. */
    public static JSONObject infoSubComments(ServerState state, Map<String, String> p) throws JSONException {
        String commentId = require(p, "commentId").trim();
        int after = number(p, "subCommentId");
        for (JSONObject c : commentsOf(state, p)) {
            if (!commentId.equals(c.optString("commentId"))) continue;
            JSONArray list = new JSONArray();
            JSONArray replies = c.optJSONArray("replies");
            for (int i = 0; replies != null && i < replies.length() && list.length() < PAGE_SIZE; i++) {
                if (replies.getJSONObject(i).optInt("subCommentId") > after) list.put(replies.getJSONObject(i));
            }
            return Reply.ok(new JSONObject().put("list", list));
        }
        return Reply.fail(-1, "评论不存在");
    }

    /** /game/rolejob: roleId → the role's job header (its "job", as JSON text); a role without a job is refused. */
    public static JSONObject roleJob(ServerState state, Map<String, String> p) throws JSONException {
        String roleId = require(p, "roleId").trim();
        for (JSONObject r : state.roles) {
            if (roleId.equals(r.optString("roleId")) && r.has("job")) return Reply.ok(r.getJSONObject("job").toString());
        }
        return Reply.fail(-1, "角色没有职业");
    }

    // ---- helpers ----

    private static List<JSONObject> channelsOf(ServerState state, String gameId) {
        List<JSONObject> list = state.channels.get(gameId.trim());
        return list != null ? list : new ArrayList<JSONObject>();
    }

    private static JSONObject channelOfType(ServerState state, String gameId, int buttonType) {
        for (JSONObject c : channelsOf(state, gameId)) if (c.optInt("buttonType") == buttonType) return c;
        throw new Reply.Refusal(-1, "频道不存在");
    }

    private static List<JSONObject> items(ServerState state, JSONObject channel) {
        List<JSONObject> list = state.infoItems.get(channel.optString("channelId"));
        return list != null ? list : new ArrayList<JSONObject>();
    }

    /** The page (from 1) of the channel's items: {totalPages, currPage, list} and, on page 1, the first page's extras. */
    private static JSONObject page(ServerState state, JSONObject channel, int page) throws JSONException {
        List<JSONObject> items = items(state, channel);
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        int to = Math.min(items.size(), from + PAGE_SIZE);
        return firstPage(channel, page <= 1).put("list", list(items, from, to))
                .put("totalPages", pages(items.size())).put("currPage", page);
    }

    private static JSONObject firstPage(JSONObject channel, boolean first) throws JSONException {
        JSONObject data = new JSONObject();
        for (String f : new String[]{"banners", "ads", "events"}) {
            if (first && channel.has(f)) data.put(f, channel.get(f));
        }
        return data;
    }

    private static JSONArray list(List<JSONObject> items, int from, int to) {
        JSONArray out = new JSONArray();
        for (int i = from; i < to; i++) out.put(items.get(i));
        return out;
    }

    /** The comments on the information item of iInfoId (by its comment target). */
    private static List<JSONObject> commentsOf(ServerState state, Map<String, String> p) {
        String infoId = require(p, "iInfoId").trim();
        for (List<JSONObject> items : state.infoItems.values()) {
            for (JSONObject item : items) {
                if (!infoId.equals(item.optString("iInfoId"))) continue;
                List<JSONObject> comments = state.comments.get(item.optString("iCmtAticleId"));
                return comments == null ? new ArrayList<JSONObject>() : comments;
            }
        }
        throw new Reply.Refusal(-1, "资讯不存在");
    }

    private static JSONObject commentJson(JSONObject c) throws JSONException {
        JSONArray replies = c.optJSONArray("replies");
        return UserHandlers.copy(c, new String[]{"commentId", "userId", "content", "commentTime"})
                .put("replyNum", replies == null ? 0 : replies.length());
    }

    private static int pages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private static JSONObject columnFor(JSONObject column, String userId) throws JSONException {
        JSONArray subscribers = column.optJSONArray("subscribers");
        return UserHandlers.copy(column, COLUMN_FIELDS)
                .put("subTotal", subscribers == null ? 0 : subscribers.length())
                .put("isSubscribed", subscribers != null && indexOf(subscribers, userId) >= 0);
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) if (value.equals(array.optString(i))) return i;
        return -1;
    }

    private static int number(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(require(p, name).trim());
        } catch (NumberFormatException e) {
            throw new Reply.Refusal(-1, "参数错误 " + name);
        }
    }

    /** The release time in seconds, read in the default time zone (as the app reads it). */
    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
