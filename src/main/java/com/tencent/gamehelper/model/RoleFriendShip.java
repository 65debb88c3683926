/*
 * Relation record between a role and a contact or group, plus static helpers that build a group
 * relation and classify a relation by f_type. getGroupShip gets the type from getGroupShipType,
 * and the is* checks read it back. The type numbers in the class comment are therefore the
 * contract between these helpers.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A relation between one of the user's roles (f_belongToRoleId) and a contact or group (f_roleId).
 * f_type 0 friend, 4 stranger, 5 blacklist, 1 an in-game group, 8 a friends' group; a chat group's
 * relation has the chat group's own type (3 chat room, 7 a group the role made, 12 a group in a
 * folder, 13 a battle group, 6 a live-video room, ...). A group that users made is 7 when the
 * role keeps (saves) it and 8 when not.
 */
public class RoleFriendShip implements Serializable {
    public long f_roleId;
    public long f_belongToRoleId;
    public int f_type;
    public int f_order;

    /** The relation type to a group: a chat group's type, or 1 for an in-game group. */
    public static int getGroupShipType(int groupType, boolean isChatGroup) {
        // For example, a chat group of type 3 gives 3, while any in-game group gives 1 whatever
        // its groupType is.
        return isChatGroup ? groupType : 1;
    }

    public static RoleFriendShip getGroupShip(Contact group, long roleId, boolean isChatGroup) {
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_roleId = group.f_roleId;
        ship.f_belongToRoleId = roleId;
        ship.f_type = getGroupShipType(group.f_groupType, isChatGroup);
        return ship;
    }

    public static boolean isChatGroup(RoleFriendShip ship) {
        int type = ship.f_type;
        // Any type other than friend (0), in-game group (1), stranger (4), blacklist (5) or
        // unsaved user-made group (8) counts as a chat group, including types not listed. An
        // unsaved user-made group is therefore a self group but not a chat group. Unlike the
        // checks below, this method reads the ship without a null test, so a null ship throws.
        return type != 0 && type != 1 && type != 4 && type != 5 && type != 8;
    }

    /** A group that users made (7 saved, 8 not saved). */
    public static boolean isSelfGroup(RoleFriendShip ship) {
        return ship != null && (ship.f_type == 7 || ship.f_type == 8);
    }

    /** A chat-room group inside a hall (its conversation lives under the hall). */
    public static boolean isSubHall(RoleFriendShip ship) {
        return ship != null && ship.f_type == 12;
    }

    /** A team-up (battle) group. */
    public static boolean isOpenBlackGroup(RoleFriendShip ship) {
        return ship != null && ship.f_type == 13;
    }
}
