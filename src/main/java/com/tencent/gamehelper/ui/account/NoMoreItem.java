package com.tencent.gamehelper.ui.account;

/**
 * The row at the end of the battle records when they failed to load.
 */
class NoMoreItem {
    final SmobaRoleCardFragment fragment;

    NoMoreItem(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
