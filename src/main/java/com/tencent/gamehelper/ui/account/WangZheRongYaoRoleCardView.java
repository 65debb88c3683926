/*
 * Passes context and style straight to PlainRoleCardView and adds no behavior.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;

/**
 * The role card of game 20001.
 */
public class WangZheRongYaoRoleCardView extends PlainRoleCardView {

    public WangZheRongYaoRoleCardView(Context context, int style) {
        super(context, style);
    }
}
