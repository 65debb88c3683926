/*
 * Holds one conversation's pin and notification settings. A row is found by its three key fields,
 * as ContactPropertiesManager does.
 */
package com.tencent.gamehelper.model;

/**
 * The user's settings for one conversation: f_roleId the contact or group, f_belongToRoleId the
 * owner (role or user), f_properType the session type.
 */
public class ContactProperties {
    public long f_roleId;
    public long f_belongToRoleId;
    public int f_properType;
    /** In seconds; 0 when not pinned to the top. */
    public long f_pushTopTime;
    /** 1 when notifications are on. */
    public int f_notifyState;
    /** 1 when notifications make no sound. */
    public int f_notifyUnSound;
}
