/*
 * Sends a rename for a group and, when the server accepts it, writes the new name into the stored
 * contact for that group. groupId and name are kept outside the parameter map because
 * handleResponse needs them after the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Renames a group (by one of its members); the stored group follows.
 */
public class ModifyGroupNameScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final long groupId;
    private final String name;

    public ModifyGroupNameScene(long roleId, long groupId, String name) {
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        params.put("groupName", name);
        this.groupId = groupId;
        this.name = name;
    }

    @Override
    protected String getPath() {
        return "/game/modifygroupname";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        // The lookup runs before the result is checked. A group that is not stored locally is
        // skipped, but errCode is still returned.
        Contact group = ContactManager.getInstance().getContact(groupId);
        if (errCode == 0 && errType == 0 && group != null) {
            // A group is stored as a Contact, whose f_roleName holds the group's name.
            group.f_roleName = name;
            ContactStorage.getInstance().addOrUpdate(group);
        }
        return errCode;
    }
}
