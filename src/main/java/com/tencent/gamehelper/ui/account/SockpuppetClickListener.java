/*
 * Switches the activity's view pager to page index 3; that index must match the position of the
 * vest roles page in the pager's order.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

/**
 * The vest roles tab: shows its page.
 */
public class SockpuppetClickListener implements View.OnClickListener {
    private final RoleManageActivity activity;

    public SockpuppetClickListener(RoleManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(3);
    }
}
