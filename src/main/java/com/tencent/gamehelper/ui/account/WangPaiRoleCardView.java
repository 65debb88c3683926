/*
 * Only passes context and style on to PlainRoleCardView, so it draws as that card.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;

/**
 * The role card of game 10026.
 */
public class WangPaiRoleCardView extends PlainRoleCardView {

    public WangPaiRoleCardView(Context context, int style) {
        super(context, style);
    }
}
