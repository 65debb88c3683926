/*
 * Requests a user's avatar list (small and original URLs) and caches it on that user's AppContact.
 * handleResponse parses friendUserId back from the string the constructor stored, loads or creates
 * the contact, stores the raw data array, and only for the logged-in user also sets the single
 * avatar field. It always returns 0, so a server error code is not passed back to the caller.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvatarsNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap();

    public AvatarsNetScene(String userId) {
        params.put("friendUserId", userId);
        params.put("types", "smallUrl,originUrl");
        params.put("apiVersion", 2);
    }

    @Override
    protected String getPath() {
        return "/user/avatars";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {

        try {
            if (errCode == 0 && errType == 0) {
                // Starts as an empty array so a missing or unparsable data field, including a null
                // json, still saves the contact with "[]" as its avatar list.
                JSONArray avatars = new JSONArray();
                String smallUrl = "";
                try{
                    avatars = json.getJSONArray("data");
                    if (avatars.length() > 0) {
                        JSONObject firstAvatar = avatars.getJSONObject(0);
                        smallUrl = firstAvatar.optString("smallUrl");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // friendUserId was stored as a String by the constructor, so it is parsed back to
                // a long here; the cast depends on that type.
                long userId = JsonUtils.parseLong((String) params.get("friendUserId"));
                AppContact contact = AppContactManager.getInstance().getAppContact(userId);
                if (contact == null) {
                    contact = new AppContact();
                }
                contact.f_userId = userId;
                AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
                // Only the logged-in user's own contact gets f_avatar: the first entry's smallUrl,
                // or the "avatar" preference when that is empty. Other contacts keep whatever
                // f_avatar they had.
                if (platformAccountInfo != null && JsonUtils.parseLong(platformAccountInfo.userId) == userId) {
                    if(!TextUtils.isEmpty(smallUrl)) {
                        contact.f_avatar = smallUrl;
                    }else{
                        contact.f_avatar = AppPrefs.getInstance().getString("avatar");
                    }
                }
                contact.f_avatars = avatars.toString();
                AppContactStorage.getInstance().addOrUpdate(contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
