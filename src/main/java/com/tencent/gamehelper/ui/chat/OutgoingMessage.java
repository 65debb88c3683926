/*
 * ChatMessage built from a MsgInfo and the sender's key that also carries the content type it is
 * sent as.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * A message typed here and not sent yet, with the kind of content it is sent as.
 */
public class OutgoingMessage extends ChatMessage {
    /**
     * It is final, so the value is set once at construction and cannot change afterwards.
     */
    final int contentType;

    OutgoingMessage(MsgInfo info, long selfKey, int contentType) {
        super(info, selfKey);
        this.contentType = contentType;
    }
}
