/*
 * Tab click handler that moves the activity's shared viewPager to page 1, which must be the common
 * roles page's index in the pager.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

/**
 * The common roles tab: shows its page.
 */
public class CommonRoleClickListener implements View.OnClickListener {
    private final RoleManageActivity activity;

    public CommonRoleClickListener(RoleManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(1);
    }
}
