/*
 * Card view that adds nothing to PlainRoleCardView; the layout and binding come from the parent
 * for the given style.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;

/**
 * The role card of game 10013.
 */
public class QQFeiCheRoleCardView extends PlainRoleCardView {

    public QQFeiCheRoleCardView(Context context, int style) {
        super(context, style);
    }
}
