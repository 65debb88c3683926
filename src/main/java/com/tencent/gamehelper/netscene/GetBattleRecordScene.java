/*
 * Paged battle-record request with a per-role cursor shared by all instances. The constructor
 * reads the role's stored lastTime into the params, handleResponse saves the reply's lastTime
 * back, and resetPaging forgets it. parseRecords and hasMore read the same reply for the caller.
 * Requests for one role have to run one after another, because each is built from the cursor the
 * previous reply left.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of a role's battle records, newest first: {list: [record, ...], hasMore, lastTime}. Each
 * answered page moves the role's cursor (the time of its last record), so the next request of the
 * role gives the page after it; resetPaging starts the role over from its newest record. queryType
 * picks the kind of battles, 0 all.
 */
public class GetBattleRecordScene extends BaseNetScene {
    /**
     * Keyed by role id and guarded by synchronizing on the map itself, because constructors and
     * replies may run on different threads.
     */
    private static final Map<Long, Long> cursors = new HashMap<Long, Long>();
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final long roleId;

    public GetBattleRecordScene(long roleId, int queryType) {
        this.roleId = roleId;
        params.put("roleId", roleId);
        params.put("queryType", queryType);
        synchronized (cursors) {
            Long lastTime = cursors.get(roleId);
            // The cursor is read at construction, not at send time, and 0 asks for the newest
            // page. For example, after a reply with lastTime 1700, the next scene for that role
            // sends lastTime 1700.
            params.put("lastTime", lastTime == null ? 0L : lastTime);
        }
        // The role id becomes the callback's userData, so the caller can tell which role a reply
        // belongs to.
        setUserData(roleId);
    }

    public static void resetPaging(long roleId) {
        synchronized (cursors) {
            cursors.remove(roleId);
        }
    }

    public long getRoleId() {
        return roleId;
    }

    @Override
    protected String getPath() {
        return "/role/battlerecord";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // A failed reply, or one without lastTime, leaves the cursor unchanged, so the next scene
        // asks for the same page again.
        if (errCode == 0 && errType == 0 && data != null && data.has("lastTime")) {
            synchronized (cursors) {
                cursors.put(roleId, data.optLong("lastTime"));
            }
        }
        return errCode;
    }

    /** The records of a page reply. */
    public static List<HomePagePlayGameInfo> parseRecords(long roleId, JSONObject root) {
        List<HomePagePlayGameInfo> records = new ArrayList<HomePagePlayGameInfo>();
        JSONObject data = root == null ? null : root.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            HomePagePlayGameInfo info = new HomePagePlayGameInfo();
            info.roleId = roleId;
            info.battleId = item.optString("battleId");
            info.title = item.optString("title");
            info.time = item.optString("time");
            info.result = item.optInt("result");
            JSONArray detail = item.optJSONArray("detail");
            // A missing detail array is stored as the empty-array text rather than null.
            info.detailJson = detail == null ? "[]" : detail.toString();
            info.battleDetail = item.optString("battleDetail");
            records.add(info);
        }
        return records;
    }

    /** Whether the reply says that older records remain. */
    public static boolean hasMore(JSONObject root) {
        JSONObject data = root == null ? null : root.optJSONObject("data");
        // A missing data object or missing hasMore flag counts as no more records.
        return data != null && data.optBoolean("hasMore");
    }
}
