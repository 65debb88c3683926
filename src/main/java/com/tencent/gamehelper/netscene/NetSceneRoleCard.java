/*
 * Requests one role's card for a viewer and stores it when the reply is clean. toRoleCard turns a
 * card object into a RoleCard, and NetSceneRoleCardList also uses it for each entry of its list.
 * The stored JSON is the card wrapped by NetSceneRoleCardList.cardJson.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.storage.RoleCardStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The card of one role, as its viewer sees it; the card is stored.
 */
public class NetSceneRoleCard extends BaseNetScene {
    /**
     * Filled once in the constructor; getParams returns this same map rather than a copy.
     */
    private final Map<String, Object> params = new HashMap<String, Object>();

    public NetSceneRoleCard(long roleId, String viewerUserId) {
        params.put("roleId", roleId);
        params.put("userId", viewerUserId);
    }

    @Override
    protected String getPath() {
        return "/role/card";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // Stores only when both error fields are 0 and data is an object; the result is errCode
        // either way, so a failed or empty reply leaves storage untouched.
        if (errCode == 0 && errType == 0 && data != null) {
            RoleCardStorage.getInstance().addOrUpdate(toRoleCard(data));
        }
        return errCode;
    }

    /**
     * Missing fields become 0 through optLong and optInt, e.g. a card without gameId is stored
     * with f_gameId 0.
     */
    static RoleCard toRoleCard(JSONObject card) {
        RoleCard roleCard = new RoleCard();
        roleCard.f_roleId = card.optLong("roleId");
        roleCard.f_gameId = card.optInt("gameId");
        roleCard.f_userId = card.optLong("userId");
        roleCard.f_jsonData = NetSceneRoleCardList.cardJson(card);
        return roleCard;
    }
}
