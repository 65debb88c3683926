/*
 * Marker in cardItems that RoleCardAdapter maps to view type 5 and a text row.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The row at the end of the battle records when they failed to load.
 */
class ErrorItem {
    final NiZhanRoleCardFragment fragment;

    ErrorItem(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
