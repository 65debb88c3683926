/*
 * A PlainRoleCardView under another name; the constructor only forwards context and style.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;

/**
 * The role card of game 10030.
 */
public class XinLiuXingRoleCardView extends PlainRoleCardView {

    public XinLiuXingRoleCardView(Context context, int style) {
        super(context, style);
    }
}
