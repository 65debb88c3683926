/*
 * Marker object placed in NiZhanRoleCardFragment's cardItems; RoleCardAdapter gives it view type 1
 * by its class alone.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The row of the current role's card (with the other roles to switch to).
 */
class CurrentRoleItem {
    final NiZhanRoleCardFragment fragment;

    CurrentRoleItem(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
