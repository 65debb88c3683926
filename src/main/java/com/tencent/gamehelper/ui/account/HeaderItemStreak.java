/*
 * Marker object that holds only its SmobaRoleCardFragment; the title text is not kept here.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The title row over the battle records.
 */
class HeaderItemStreak {
    final SmobaRoleCardFragment fragment;

    HeaderItemStreak(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
