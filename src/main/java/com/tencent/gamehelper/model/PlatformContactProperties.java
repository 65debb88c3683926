/*
 * Per-conversation settings for one platform friend, keyed by the friend's id together with the
 * owning user's id; it holds only data and has no behaviour.
 */
package com.tencent.gamehelper.model;

/**
 * The user's settings for the conversation with a platform (app) friend: f_userId the friend,
 * f_belongToUserId the user.
 */
public class PlatformContactProperties {
    public long f_userId;
    public long f_belongToUserId;
    /** In seconds; 0 when not pinned to the top. */
    public long f_pushTopTime;
    /** 1 when notifications are on. */
    public int f_notifyState;
}
