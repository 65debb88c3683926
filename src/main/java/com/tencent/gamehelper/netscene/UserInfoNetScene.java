/*
 * Fetches another user's profile and caches it as an AppContact built from the response's data
 * object, keyed by the requested userId; handleResponse always returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoNetScene extends BaseNetScene {
    private Map<String,Object> params = new HashMap();
    /**
     * The long is autoboxed to a Long in the map, which the (Long) cast in handleResponse depends
     * on.
     */
    public UserInfoNetScene(long userId){
        params.put("friendUserId",userId);
    }
    @Override
    protected String getPath() {
        return "/user/getuserinfo";
    }

    @Override
    protected Map<String,Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        if(errCode == 0 && errType == 0){
            long userId = (Long) params.get("friendUserId");
            JSONObject object;
            if(json != null){
                object = json.optJSONObject("data");
                // object is null when data is absent; only a non-null result is stored, with its
                // f_userId set to the requested id.
                AppContact contact = AppContact.initFromJson(userId,object);
                if(contact != null){
                    contact.f_userId = userId;
                    AppContactStorage.getInstance().addOrUpdate(contact);
                }
            }

        }
        return 0;
    }
}
