/*
 * A Runnable that passes the changed roles to the fragment's current panel when it runs.
 */
package com.tencent.gamehelper.ui.personhomepage;

/**
 * The stored roles changed (the param is the changed roles): the role card panel shows them.
 */
class RoleChangedTask implements Runnable {
    private final HomePageFragment fragment;
    private final Object param;

    RoleChangedTask(HomePageFragment fragment, Object param) {
        this.fragment = fragment;
        this.param = param;
    }

    @Override
    public void run() {
        // Checked at run time, not at creation: by then the fragment may be detached or have no
        // panel, and the roles are then dropped.
        if (fragment.getActivity() != null && fragment.roleCardFragment != null) {
            fragment.roleCardFragment.onPrepare(param);
        }
    }
}
