/*
 * Keeps CommonRoleCardFragment's pager state (pixel offset, scroll state, selected index) current
 * as the pager moves. On each page selection it passes the selected role's stored card JSON to the
 * panel's onJsonData.
 */
package com.tencent.gamehelper.ui.account;

import android.support.v4.view.ViewPager;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card pager turns: the shown role becomes the panel's current role, and its card goes to
 * the host.
 */
class RoleCardPageListener implements ViewPager.OnPageChangeListener {
    private final CommonRoleCardFragment fragment;

    RoleCardPageListener(CommonRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        fragment.pageOffset = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        // getRealPosition maps the pager position back to an index in roleList; an index past the
        // list's end is still stored, but nothing is sent.
        fragment.selectedPosition = fragment.pagerAdapter.getRealPosition(position);
        if (fragment.selectedPosition >= fragment.roleList.size()) {
            return;
        }
        Role role = fragment.roleList.get(fragment.selectedPosition);
        // A role with no card JSON yet sends nothing, and malformed JSON is only logged.
        if (role instanceof RoleModel && ((RoleModel) role).roleCardJSon != null) {
            try {
                fragment.onJsonData(new JSONObject(((RoleModel) role).roleCardJSon));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        fragment.pageScrollState = state;
    }
}
