/*
 * Marker in cardItems that RoleCardAdapter maps to view type 4 and a text row.
 */
package com.tencent.gamehelper.ui.account;

/**
 * The title row over the battle records.
 */
class RecordsTitleItem {
    final NiZhanRoleCardFragment fragment;

    RecordsTitleItem(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
