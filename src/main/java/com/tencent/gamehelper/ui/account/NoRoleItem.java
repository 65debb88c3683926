/*
 * Marker in cardItems that RoleCardAdapter maps to view type 3.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The row of a game without roles.
 */
class NoRoleItem {
    final NiZhanRoleCardFragment fragment;

    NoRoleItem(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
