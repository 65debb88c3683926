package com.tencent.gamehelper.ui.account;

/**
 * The row of the current role's card (with the other roles to switch to).
 */
class RoleLoadingItem {
    final NiZhanRoleCardFragment fragment;

    RoleLoadingItem(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
