/*
 * Marker object that holds only its SmobaRoleCardFragment and carries no stats itself.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The row of the current role's stats (MVP, heroes, skins).
 */
class HeaderItemStats {
    final SmobaRoleCardFragment fragment;

    HeaderItemStats(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
