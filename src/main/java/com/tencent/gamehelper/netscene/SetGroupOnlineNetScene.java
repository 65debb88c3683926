/*
 * Asks the server to set the online state of the given roles in a group, then stores the group
 * contact it returns. The constructor packs account credentials and all arguments into params;
 * handleResponse reads only data and returns 0 in every case.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGroupOnlineNetScene extends BaseNetScene{

    private Map<String,Object> params = new HashMap<>();
    /**
     * Kept so the reply can be completed when it omits groupId.
     */
    private long groupId;
    public SetGroupOnlineNetScene(String roleIds, long groupId, int action, int type, int gameId, long subGroupId,int force) {
        AccountMgr.PlatformAccountInfo userInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", userInfo.userId);
        params.put("token", userInfo.token);
        params.put("roleIds",roleIds);
        // The action argument is sent as the "online" parameter.
        params.put("online",action);
        params.put("groupId",groupId);
        params.put("type",type);
        params.put("gameId",gameId);
        this.groupId = groupId;
        params.put("subGroupId",subGroupId);
        params.put("force",force);
    }

    @Override
    protected String getPath() {
        return "/game/setgrouponline";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int retCode, int innerCode, String msg, JSONObject responseJson) {
        if (retCode == 0 && innerCode == 0 && responseJson != null) {
            //更新群
            JSONObject data = responseJson.optJSONObject("data");
            if (data != null) {
                // This gives parseGroupContact a groupId even when the server leaves it out, so
                // the stored contact keeps the requested group id.
                if (!data.has("groupId")) {
                    try {
                        data.put("groupId",groupId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Contact group = Contact.parseGroupContact(data);
                // A null parse result saves nothing.
                if (group != null) {
                   ContactStorage.getInstance().addOrUpdate(group);
                }
            }
        }

        return 0;
    }
}
