/*
 * Returns the activity's existing fragment fields instead of creating pages, so those fragments
 * must exist before the pager asks for them.
 */
package com.tencent.gamehelper.ui.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages the four tabs of RoleManageActivity: accounts, common roles, chat roles and vest roles.
 */
public class RolePagerAdapter extends FragmentPagerAdapter {
    private final RoleManageActivity activity;

    public RolePagerAdapter(RoleManageActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return activity.mainMinorAccountFragment;
            case 1:
                return activity.commonRoleFragment;
            case 2:
                return activity.chatRoleFragment;
            // Any position other than 0 to 2 gives the vest roles tab; getCount fixes the number
            // of tabs at 4.
            default:
                return activity.vestRoleFragment;
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
