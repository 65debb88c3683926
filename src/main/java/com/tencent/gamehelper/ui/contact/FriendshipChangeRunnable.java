/*
 * Posted when relations change. It calls loadCategories(false) only while the fragment still has a
 * view, because without one there is no list to update.
 */
package com.tencent.gamehelper.ui.contact;

/**
 * The roles' relations have changed (groups joined or left): the group tab reads its groups
 * again, keeping the chosen one.
 */
class FriendshipChangeRunnable implements Runnable {
    private final GroupContactFragment fragment;

    FriendshipChangeRunnable(GroupContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() != null) {
            fragment.loadCategories(false);
        }
    }
}
