/*
 * Runnable run when the user's relations change; it calls refreshRelationState on the home page,
 * but only while the fragment is attached to an activity.
 */
package com.tencent.gamehelper.ui.personhomepage;

/**
 * The user's relations changed: the page follows the relation to the page user.
 */
class FriendshipChangedTask implements Runnable {
    private final HomePageFragment fragment;

    FriendshipChangedTask(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            fragment.refreshRelationState();
        }
    }
}
