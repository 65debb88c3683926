/*
 * Marker object that holds only its SmobaRoleCardFragment; the panel's list tells this row apart
 * by its class.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The row of the current role's card (with the other roles to switch to).
 */
class HeaderItemMyRole {
    final SmobaRoleCardFragment fragment;

    HeaderItemMyRole(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
