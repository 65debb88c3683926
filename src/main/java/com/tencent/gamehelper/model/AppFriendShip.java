/*
 * Records one relation between the signed-in user and another platform user.
 */
package com.tencent.gamehelper.model;

/**
 * A relation between the signed-in user (f_belongToUserId) and another platform user (f_userId).
 * f_type 2 ends it.
 */
public class AppFriendShip {
    public long f_userId;
    public long f_belongToUserId;
    public int f_type;
}
