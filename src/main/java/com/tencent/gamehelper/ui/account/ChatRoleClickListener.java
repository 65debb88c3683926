/*
 * Tab click handler that moves the activity's shared viewPager to page 2, which must be the chat
 * roles page's index in the pager.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

/**
 * The chat roles tab: shows its page.
 */
public class ChatRoleClickListener implements View.OnClickListener {
    private final RoleManageActivity activity;

    public ChatRoleClickListener(RoleManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(2);
    }
}
