/*
 * Keeps a group's member contacts and its membership rows in storage. It can replace a group's
 * members, count its type-0 memberships, and count its online members from the contacts that
 * ContactManager returns for the group.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GroupMemberShipStorage;

import java.util.List;

/**
 * The members of groups.
 */
public class GroupMemberShipManager {
    private static final GroupMemberShipManager instance = new GroupMemberShipManager();

    public static GroupMemberShipManager getInstance() {
        return instance;
    }

    /** Makes the given members the group's members: stores them and replaces its memberships. */
    public void updateGroupMemberAndGroupMemberShip(long groupId, List<Contact> members, List<GroupMemberShip> ships) {
        GroupMemberShipStorage storage = GroupMemberShipStorage.getInstance();
        // The group's old memberships are deleted before the new ones are written. If the order
        // were reversed, the delete would also remove the memberships that had just been added.
        storage.delList(storage.getSelectItemList("f_belongToGroupId = ?", new String[]{String.valueOf(groupId)}), false);
        ContactStorage.getInstance().addOrUpdateList(members);
        storage.addOrUpdateList(ships);
    }

    public int getGroupMemberCount(long groupId) {
        // Only rows with f_type 0, the plain member type, are counted. For example, a group with
        // three type-0 rows and one row of another type gives 3.
        return GroupMemberShipStorage.getInstance().getSelectItemList("f_belongToGroupId = ? AND f_type = 0",
                new String[]{String.valueOf(groupId)}).size();
    }

    /** The members whose stored contact is online. */
    public int getGroupMemberOnlineCount(long groupId) {
        int online = 0;
        for (Contact member : getGroupMemberByGroup(groupId)) {
            // Any non-zero f_onlineStatus counts as online, so in-game statuses 3 and 4 are
            // counted too.
            if (member.f_onlineStatus != 0) {
                online++;
            }
        }
        return online;
    }

    public List<Contact> getGroupMemberByGroup(long groupId) {
        return ContactManager.getInstance().getAllMembersByGroupId(groupId);
    }
}
