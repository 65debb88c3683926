/*
 * Marker in cardItems; RoleCardAdapter has no case of its own for it, so it falls to view type 6
 * and the end text.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The row at the end of the battle records when no (more) record came.
 */
class NoMoreDataItem {
    final NiZhanRoleCardFragment fragment;

    NoMoreDataItem(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
