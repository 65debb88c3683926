/*
 * Wraps a stored MsgInfo with the text it shows and whether it is the user's own. The constructor
 * derives both through textOf and setContent, and ChatMessageItem reads them to lay out a row.
 */
package com.tencent.gamehelper.ui.chat;

import android.text.TextUtils;

import com.tencent.gamehelper.model.MsgInfo;

import org.json.JSONObject;

/**
 * A message as a chat list shows it: the stored message, the text it shows, whether it is the
 * user's own, and its style (displayStyle 0 bubble, 1 plain).
 */
public class ChatMessage {
    /** The kinds of content (MsgInfo.f_type) that the chat sends. */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_PKG = 18;
    /** The states of a message sent from here (MsgInfo.f_status). */
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SENT = 2;
    public static final int STATUS_FAILED = 3;

    public MsgInfo msgInfo;
    /**
     * ChatMessageItem draws a bubble for 0 and no background for any other value; the field starts
     * at 0.
     */
    public int displayStyle;
    /**
     * Recomputed on each setContent, so it follows the selfKey last passed.
     */
    boolean isSelf;
    private CharSequence content;

    public ChatMessage(MsgInfo info, long selfKey) {
        msgInfo = info;
        setContent(textOf(info), selfKey);
    }

    public CharSequence getContent() {
        return content;
    }

    /** Sets the shown text; selfKey (the user's role, or user id in a platform chat) tells the own messages. */
    public void setContent(CharSequence content, long selfKey) {
        this.content = content;
        // f_from 2 always counts as the user's own. Otherwise a positive selfKey is compared with
        // the sender's user id for f_msgType 1, and with the sender's role id for any other type.
        // For example, selfKey 5 with a role message from role 5 is own; a selfKey of 0 leaves
        // only f_from 2.
        isSelf = msgInfo.f_from == 2 || (selfKey > 0 && (msgInfo.f_msgType == 1 ? msgInfo.f_fromUserId == selfKey
                : msgInfo.f_fromRoleId == selfKey));
    }

    /** The text of a message: a picture and a lucky package show as their tags. */
    static CharSequence textOf(MsgInfo info) {
        if (info.f_type == TYPE_IMAGE) {
            return "[图片]";
        }
        if (info.f_type == TYPE_PKG) {
            JSONObject data = null;
            try {
                // Package data that is null or not JSON leaves data null, so the text is the tag
                // followed by a space.
                data = new JSONObject(info.f_data);
            } catch (Exception e) {
                // no package data: the tag alone
            }
            return "[红包] " + (data == null ? "" : data.optString("message"));
        }
        // Null or empty content becomes empty text.
        return TextUtils.isEmpty(info.f_content) ? "" : info.f_content;
    }
}
