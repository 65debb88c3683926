package com.tencent.gamehelper.ui.account;

/**
 * The row of the current role's stats (prop cards, achievements).
 */
class RoleEmptyItem {
    final NiZhanRoleCardFragment fragment;

    RoleEmptyItem(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
