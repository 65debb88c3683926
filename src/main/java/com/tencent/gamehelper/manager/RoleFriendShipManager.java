/*
 * Queries the stored relations between the user's roles and their contacts or groups by filtering
 * RoleFriendShipStorage on owner role, contact and f_type. Lists built by role are sorted by
 * f_order through the shared byRole helper, which adds an optional IN clause of types. The
 * chat-room and custom-group queries are not sorted.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.List;

/**
 * The relations of the user's roles to contacts and groups (types: see RoleFriendShip).
 */
public class RoleFriendShipManager {
    private static final RoleFriendShipManager instance = new RoleFriendShipManager();
    /** The chat rooms: the groups whose messages are kept in step with the server (ChatMessageScene). */
    private static final String CHAT_ROOM_TYPES = "(2,3,6,9,10,12,13,15)";

    public static RoleFriendShipManager getInstance() {
        return instance;
    }

    /** The chat rooms the user's roles are in. */
    public List<RoleFriendShip> getAllChatRoomShip() {
        // The type list is joined into the SQL text, not bound, so CHAT_ROOM_TYPES must stay a
        // literal list of numbers in parentheses.
        return RoleFriendShipStorage.getInstance().getSelectItemList("f_type IN " + CHAT_ROOM_TYPES, null);
    }

    /** The relations of the user's roles to the contact or group. */
    public List<RoleFriendShip> getShipByContact(long contactId) {
        // Here f_roleId is matched alone, so the result holds every one of the user's roles that
        // has a relation to the contact.
        return RoleFriendShipStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{String.valueOf(contactId)});
    }

    public RoleFriendShip getShipByRoleContact(long belongRoleId, long contactId) {
        List<RoleFriendShip> list = RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_roleId = ?", new String[]{String.valueOf(belongRoleId), String.valueOf(contactId)});
        // When several rows match the pair, only the first one is returned. When none matches, the
        // result is null.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<RoleFriendShip> getShipByRole(long roleId) {
        return byRole(roleId, null);
    }

    /** The role's small groups: in-game groups, friends' groups, and its groups of types 2 and 7. */
    public List<RoleFriendShip> getSmallGroupByRole(long roleId) {
        return byRole(roleId, "(1,2,7,8)");
    }

    /** The small groups and the role's own battle group. */
    public List<RoleFriendShip> getSmallAndSelfGroupByRole(long roleId) {
        return byRole(roleId, "(1,2,7,8,13)");
    }

    /** The role's chat groups from the chat-group list (groups in folders apart). */
    public List<RoleFriendShip> getCustomGroupShipByRole(long roleId) {
        // Groups of types 0, 1, 4, 5, 8 and 12 are excluded. Every other type, including any type
        // added later, is counted as a chat group.
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_type NOT IN (0,1,4,5,8,12)", new String[]{String.valueOf(roleId)});
    }

    /**
     * With types null, every relation of the role is returned. For example, byRole(5, "(1,2,7,8)")
     * runs "f_belongToRoleId = ? AND f_type IN (1,2,7,8)" with the argument "5", sorted by
     * f_order. The types text is joined into the SQL as it is.
     */
    private List<RoleFriendShip> byRole(long roleId, String types) {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ?" + (types == null ? "" : " AND f_type IN " + types),
                new String[]{String.valueOf(roleId)}, "f_order", null);
    }
}
