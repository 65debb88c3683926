/*
 * Sets the group tab back to page 0 and reloads its categories, but only while the fragment still
 * has a view; a tab without a view is left untouched.
 */
package com.tencent.gamehelper.ui.contact;

/**
 * The account has changed: the group tab shows the new current role's groups, from the first.
 */
class AccountSwitchRunnable implements Runnable {
    private final GroupContactFragment fragment;

    AccountSwitchRunnable(GroupContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() != null) {
            fragment.pageIndex = 0;
            fragment.loadCategories(true);
        }
    }
}
