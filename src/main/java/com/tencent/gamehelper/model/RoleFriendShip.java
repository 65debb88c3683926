package com.tencent.gamehelper.model;

/**
 * A relation between one of the user's roles (f_belongToRoleId) and a contact or group (f_roleId).
 * f_type 0 friend, 4 stranger, 5 blacklist, 1 an in-game group, 8 a friends' group; a chat group's
 * relation has the chat group's own type (3 chat room, 7 a group the role made, 12 a group in a
 * folder, 13 a battle group, ...).
 */
public class RoleFriendShip {
    public long f_roleId;
    public long f_belongToRoleId;
    public int f_type;
    public int f_order;

    /** The relation type to a group: a chat group's type, or 1 for an in-game group. */
    public static int getGroupShipType(int groupType, boolean isChatGroup) {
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
        return type != 0 && type != 1 && type != 4 && type != 5 && type != 8;
    }
}
