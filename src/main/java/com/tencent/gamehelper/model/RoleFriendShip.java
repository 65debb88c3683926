package com.tencent.gamehelper.model;

/**
 * A relation between one of the user's roles (f_belongToRoleId) and a contact or group (f_roleId).
 * f_type 0 friend, 3 chat room, 4 stranger, 5 blacklist; the other values are group kinds.
 */
public class RoleFriendShip {
    public long f_roleId;
    public long f_belongToRoleId;
    public int f_type;
    public int f_order;
}
