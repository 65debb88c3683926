package com.tencent.gamehelper.ui.account;

/**
 * The title row over the battle records.
 */
class RolePlaceholderItem {
    final NiZhanRoleCardFragment fragment;

    RolePlaceholderItem(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }
}
