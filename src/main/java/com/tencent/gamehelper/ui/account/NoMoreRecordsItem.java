/*
 * Marker object that holds only its SmobaRoleCardFragment and ends the records list.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The row at the end of the battle records when no record came.
 */
class NoMoreRecordsItem {
    final SmobaRoleCardFragment fragment;

    NoMoreRecordsItem(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
