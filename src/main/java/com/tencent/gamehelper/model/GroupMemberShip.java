/*
 * Links one role to one group, with a type and a sort position.
 */
package com.tencent.gamehelper.model;

/**
 * A role (f_roleId) in a group (f_belongToGroupId); f_type 0 is a member.
 */
public class GroupMemberShip {
    public long f_roleId;
    public long f_belongToGroupId;
    public int f_type;
    public int f_order;
}
