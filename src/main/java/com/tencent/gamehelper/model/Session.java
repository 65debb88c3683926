/*
 * Row of the conversation list. It records who the conversation is with, the last message's
 * content, id, status, type and time, the unread count and the pin time.
 */
package com.tencent.gamehelper.model;

/**
 * A conversation shown in the message list, with its last message and unread count.
 */
public class Session {
    public int f_sessionType;
    public long f_roleId;
    public long f_belongRoleId;
    public long f_groupId;
    public String f_roleName;
    public int f_newMsg;
    public long f_lastMsgUpdateTime;
    public String f_msgContent;
    public String f_showContent;
    public long f_msgId;
    public int f_msgStatus;
    public String f_emojiLinks;
    public int f_msgType;
    public long f_pushTopTime;
}
