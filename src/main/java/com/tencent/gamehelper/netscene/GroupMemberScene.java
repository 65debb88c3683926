/*
 * Group-detail request for one role. The reply's info becomes the group Contact, and each member
 * becomes a Contact plus a GroupMemberShip, in reply order. GroupMemberShipManager then updates
 * the group's membership with these lists. If the requesting role is among the members, its
 * relation to the group is stored too, using the group's own type, or 7 for an owner.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches a chat group and its members and stores them, with the role's relation to the group
 * when the role is a member (7 when it owns the group).
 */
public class GroupMemberScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final long roleId;
    /**
     * Ownership is taken from the caller; the reply is never checked for it.
     */
    private final boolean isOwner;

    public GroupMemberScene(long groupId, long roleId, boolean isOwner) {
        params.put("groupId", groupId);
        params.put("roleId", roleId);
        this.roleId = roleId;
        this.isOwner = isOwner;
    }

    @Override
    protected String getPath() {
        return "/game/groupmember";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }

    @Override
    protected int handleResponse(int errCode, int errType, String errMsg, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // Parsed before the error check; a reply that yields no group is treated as a failure and
        // stores nothing.
        Contact group = Contact.parseGroupContact(data == null ? null : data.optJSONObject("info"));
        if (errCode != 0 || errType != 0 || group == null) {
            return errCode;
        }
        // The group contact is stored before its members, and it is stored even when the member
        // list is empty.
        ContactStorage.getInstance().addOrUpdate(group);
        List<Contact> members = new ArrayList<Contact>();
        List<GroupMemberShip> ships = new ArrayList<GroupMemberShip>();
        boolean isMember = false;
        JSONArray array = data.optJSONArray("members");
        for (int i = 0; array != null && i < array.length(); i++) {
            Contact member = Contact.parseContact(array.optJSONObject(i));
            // Unreadable members are skipped, but f_order still uses the array index, so the
            // orders can have gaps; for example, if entry 1 is skipped, the orders are 0 and 2.
            if (member == null) {
                continue;
            }
            GroupMemberShip ship = new GroupMemberShip();
            ship.f_roleId = member.f_roleId;
            ship.f_belongToGroupId = group.f_roleId;
            ship.f_order = i;
            members.add(member);
            ships.add(ship);
            // Membership is found by matching roleId against the member ids, not from any flag in
            // the reply.
            isMember |= member.f_roleId == roleId;
        }
        // Called once with the full lists, so the manager receives the whole membership together.
        GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip(group.f_roleId, members, ships);
        if (isMember) {
            // With isChatGroup true, the relation takes the group's own type; the owner flag then
            // replaces it with 7.
            RoleFriendShip ship = RoleFriendShip.getGroupShip(group, roleId, true);
            if (isOwner) {
                ship.f_type = 7;
            }
            // A role missing from the member list gets no relation written here, and any relation
            // it already had is left untouched.
            RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        }
        return 0;
    }
}
