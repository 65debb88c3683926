/*
 * Requests contacts for one or more role ids and stores every entry of data.list that parses. The
 * single-id constructor wraps the id in a one-element list and delegates, so both constructors
 * build the same comma-joined parameter. The user data goes to setUserData, so it reaches
 * NetSceneCallback rather than the server.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches roles as contacts and stores them; the reply's data.list holds them. The second
 * argument comes back to the callback as its user data.
 */
public class NetSceneGetContacts extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public NetSceneGetContacts(long roleId, Object userData) {
        this(Collections.singletonList(roleId), userData);
    }

    public NetSceneGetContacts(List<Long> roleIds, Object userData) {
        StringBuilder ids = new StringBuilder();
        for (Long id : roleIds) {
            // A comma goes only between ids: [5, 9] gives "5,9", one id gives "5", and an empty
            // list gives "". This scene joins with commas, unlike the bar used by other scenes.
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        params.put("roleIds", ids.toString());
        setUserData(userData);
    }

    @Override
    protected String getPath() {
        return "/game/getcontacts";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("list");
        // A reply without data or without list is left unhandled and errCode, which may be 0, is
        // returned; the stored contacts stay as they were.
        if (errCode != 0 || errType != 0 || array == null) {
            return errCode;
        }
        List<Contact> contacts = new ArrayList<Contact>();
        for (int i = 0; i < array.length(); i++) {
            Contact contact = Contact.parseContact(array.optJSONObject(i));
            if (contact != null) {
                contacts.add(contact);
            }
        }
        ContactStorage.getInstance().addOrUpdateList(contacts);
        return 0;
    }
}
