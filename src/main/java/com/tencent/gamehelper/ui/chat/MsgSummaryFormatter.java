/*
 * Turns a MsgInfo into a single line. A null info or empty content gives a fixed placeholder;
 * otherwise every newline in the content becomes a space.
 */
package com.tencent.gamehelper.ui.chat;

import android.text.TextUtils;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * The one-line text of a message, as notifications show it.
 */
public class MsgSummaryFormatter {

    public static String getSummary(MsgInfo info) {
        if (info == null || TextUtils.isEmpty(info.f_content)) {
            return "[新消息]";
        }
        // The "\n" pattern has no special regex meaning, so "a\nb" becomes "a b". Carriage returns
        // are kept.
        return info.f_content.replaceAll("\n", " ");
    }
}
