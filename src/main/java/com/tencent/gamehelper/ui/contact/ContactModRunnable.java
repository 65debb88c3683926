/*
 * Runs when stored contacts change. It refreshes the left list's adapter and then rebuilds the
 * right list through loadCategory from an emptied items list. It does nothing when the fragment
 * has no view or no categories.
 */
package com.tencent.gamehelper.ui.contact;

/**
 * Stored contacts have changed: the group tab shows the chosen group's members again (a paged
 * group's loaded pages).
 */
class ContactModRunnable implements Runnable {
    private final GroupContactFragment fragment;

    ContactModRunnable(GroupContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() == null || fragment.categories.isEmpty()) {
            return;
        }
        fragment.categoryAdapter.notifyDataSetChanged();
        fragment.items.clear();
        fragment.loadCategory();
    }
}
