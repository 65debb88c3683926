/*
 * Scrolls the left list to categoryIndex and rebuilds the right list from an emptied items list.
 * It does nothing when the fragment has no view, or when filtering has left no categories.
 */
package com.tencent.gamehelper.ui.contact;

/**
 * After a search has filtered the group tab's categories: the chosen one is shown in the left
 * list and its members (for the keyword) on the right.
 */
class ReselectRunnable implements Runnable {
    private final GroupContactFragment fragment;

    ReselectRunnable(GroupContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() == null || fragment.categories.isEmpty()) {
            return;
        }
        fragment.categoryList.setSelection(fragment.categoryIndex);
        fragment.items.clear();
        fragment.loadCategory();
    }
}
