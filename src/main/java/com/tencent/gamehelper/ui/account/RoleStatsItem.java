/*
 * Holds only the NiZhan panel it belongs to, so that the stats row can reach it.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The row of the current role's stats (prop cards, achievements).
 */
class RoleStatsItem {
    final NiZhanRoleCardFragment fragment;

    RoleStatsItem(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
