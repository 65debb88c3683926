/*
 * Marker row object that holds only its SmobaRoleCardFragment and carries no data.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The row of a game without roles.
 */
class EmptyRoleItem {
    final SmobaRoleCardFragment fragment;

    EmptyRoleItem(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
