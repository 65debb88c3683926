/*
 * Dismisses and forgets MainMinorAccountFragment's popup if one is open, and clears pendingRole in
 * every case, even when no popup is showing.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

/**
 * A tap on MainMinorAccountFragment's role popup closes it.
 */
public class RolePopupClickListener implements View.OnClickListener {
    private final MainMinorAccountFragment fragment;

    public RolePopupClickListener(MainMinorAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.popupWindow != null) {
            fragment.popupWindow.dismiss();
            fragment.popupWindow = null;
        }
        fragment.pendingRole = null;
    }
}
