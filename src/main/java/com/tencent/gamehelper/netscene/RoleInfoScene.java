/*
 * Sends one role id and saves the reply's data object as a contact through ContactStorage; nothing
 * else is kept.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one role (with its online status) and stores it as a contact.
 */
public class RoleInfoScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public RoleInfoScene(long roleId) {
        params.put("roleId", roleId);
    }

    @Override
    protected String getPath() {
        return "/game/roleinfo";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        // parseContact is called before the error check, with null when there is no body. The
        // contact is stored only if the reply is clean and parsing gave a result.
        Contact contact = Contact.parseContact(json == null ? null : json.optJSONObject("data"));
        if (errCode == 0 && errType == 0 && contact != null) {
            ContactStorage.getInstance().addOrUpdate(contact);
        }
        // 0 is returned whatever the outcome, so a failure doesn't reach the caller through the
        // result.
        return 0;
    }
}
