/*
 * Marker object that holds only its SmobaRoleCardFragment; RequestResultTask adds it after a
 * records failure.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The row at the end of the battle records when they failed to load.
 */
class RecordsErrorItem {
    final SmobaRoleCardFragment fragment;

    RecordsErrorItem(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
