/*
 * Requests all role cards of a user and stores them in one batch. Each list entry goes through
 * NetSceneRoleCard.toRoleCard. cardJson is the shared step that wraps a card the way both card
 * scenes store it.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.storage.RoleCardStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The role cards of a user, of all the user's games: {list: [card, ...]}; each card is stored.
 */
public class NetSceneRoleCardList extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public NetSceneRoleCardList(String userId) {
        params.put("userId", userId);
    }

    @Override
    protected String getPath() {
        return "/role/cardlist";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // Any error, or a reply without a data object, returns errCode unchanged and stores
        // nothing.
        if (errCode != 0 || errType != 0 || data == null) {
            return errCode;
        }
        JSONArray list = data.optJSONArray("list");
        List<RoleCard> cards = new ArrayList<RoleCard>();
        // A missing list means no loop passes, so addOrUpdateList is still called, with an empty
        // list.
        for (int i = 0; list != null && i < list.length(); i++) {
            cards.add(NetSceneRoleCard.toRoleCard(list.optJSONObject(i)));
        }
        RoleCardStorage.getInstance().addOrUpdateList(cards);
        // Returns 0 rather than errCode, though errCode is always 0 on this path.
        return 0;
    }

    /** The card as the panels keep it: the card reply {"data": card}. */
    public static String cardJson(JSONObject card) {
        // Example: the card {"roleId":5} becomes the text {"data":{"roleId":5}}; the JSONException
        // branch falls back to "{}", so the result is never null.
        try {
            return new JSONObject().put("data", card).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
