/*
 * Tab click handler that moves the activity's shared viewPager to page 0, which must be the
 * accounts page's index in the pager.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

/**
 * The accounts tab: shows its page.
 */
public class MinorAccountClickListener implements View.OnClickListener {
    private final RoleManageActivity activity;

    public MinorAccountClickListener(RoleManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(0);
    }
}
