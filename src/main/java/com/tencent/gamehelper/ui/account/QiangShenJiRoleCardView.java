/*
 * Card view that only passes context and style on to PlainRoleCardView, which does all the work.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;

/**
 * The role card of game 10016.
 */
public class QiangShenJiRoleCardView extends PlainRoleCardView {

    public QiangShenJiRoleCardView(Context context, int style) {
        super(context, style);
    }
}
