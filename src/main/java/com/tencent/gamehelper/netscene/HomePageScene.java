/*
 * Sends a page visit and merges the returned counts into the page owner's stored contact. Unlike
 * the scenes that fill their map in the constructor, getParams builds a fresh map on each call and
 * reads the account at that point, so a token renewed after construction is the one sent.
 * handleResponse starts from the contact AppContactManager already has, makes one keyed by
 * pageUserId when there is none, and writes it back through AppContactStorage.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A visit of a user's home page: the server counts it (visits of other users' pages only) and
 * answers the page's counts {followed, todayNum, totalNum, mainRoleId}, which are stored on the
 * user's contact.
 */
public class HomePageScene extends BaseNetScene {
    private final long pageUserId;

    public HomePageScene(long pageUserId) {
        this.pageUserId = pageUserId;
    }

    @Override
    protected String getPath() {
        return "/user/homepage";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("pageUserId", pageUserId);
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (errCode == 0 && errType == 0 && data != null) {
            // Reusing the known contact keeps its other fields; only the four counts are
            // overwritten.
            AppContact contact = AppContactManager.getInstance().getAppContact(pageUserId);
            if (contact == null) {
                contact = new AppContact();
                contact.f_userId = pageUserId;
            }
            // optInt and optLong give 0 for a missing key, so an absent count resets the stored
            // value to 0.
            contact.f_followed = data.optInt("followed");
            contact.f_todayNum = data.optInt("todayNum");
            contact.f_totalNum = data.optInt("totalNum");
            contact.f_mainRoleId = data.optLong("mainRoleId");
            AppContactStorage.getInstance().addOrUpdate(contact);
        }
        return errCode;
    }
}
