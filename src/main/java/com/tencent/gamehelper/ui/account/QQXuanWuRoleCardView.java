/*
 * Card view with no code of its own; PlainRoleCardView chooses its layout and binds it by style.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;

/**
 * The role card of game 10020.
 */
public class QQXuanWuRoleCardView extends PlainRoleCardView {

    public QQXuanWuRoleCardView(Context context, int style) {
        super(context, style);
    }
}
