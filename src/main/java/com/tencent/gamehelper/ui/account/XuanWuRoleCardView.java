/*
 * Forwards context and style to PlainRoleCardView; nothing else is changed or added.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;

/**
 * The role card of game 10021.
 */
public class XuanWuRoleCardView extends PlainRoleCardView {

    public XuanWuRoleCardView(Context context, int style) {
        super(context, style);
    }
}
