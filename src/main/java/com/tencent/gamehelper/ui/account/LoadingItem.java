package com.tencent.gamehelper.ui.account;

/**
 * The row at the end of the battle records when no record came.
 */
class LoadingItem {
    final SmobaRoleCardFragment fragment;

    LoadingItem(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
