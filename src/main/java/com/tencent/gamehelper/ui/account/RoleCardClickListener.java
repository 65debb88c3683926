/*
 * Forwards each click unchanged to the record panel given at construction. Both panel types must
 * be click listeners themselves, or the field assignment would not compile.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

/**
 * Taps on the links of a record list panel's rows (its prop cards, role management): the panel
 * opens them.
 */
class RoleCardClickListener implements View.OnClickListener {
    private final View.OnClickListener panel;

    RoleCardClickListener(NiZhanRoleCardFragment panel) {
        this.panel = panel;
    }

    RoleCardClickListener(SmobaRoleCardFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.onClick(v);
    }
}
