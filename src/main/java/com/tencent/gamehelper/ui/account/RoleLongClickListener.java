/*
 * Keeps the pressed role in MainMinorAccountFragment's pendingRole and replaces any open popup
 * with a new focusable one below the row. Taps on the popup's content go to the fragment's
 * clickListener.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;

/**
 * A long press on a role (pendingRole) shows its area, server and id in a popup over the row; a
 * tap on the popup closes it.
 */
public class RoleLongClickListener implements AdapterView.OnItemLongClickListener {
    private final MainMinorAccountFragment fragment;

    public RoleLongClickListener(MainMinorAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the adapter's range return false, which leaves the press unhandled and
        // pendingRole unchanged.
        if (position < 0 || position >= fragment.roleAdapter.getCount()) {
            return false;
        }
        fragment.pendingRole = fragment.roleAdapter.getItem(position);
        Role role = fragment.pendingRole;
        View content = fragment.inflater.inflate(R.layout.role_manage_role_popup, null);
        ((TextView) content.findViewById(R.id.popup_text)).setText(role.f_roleName + "\n"
                + role.f_areaName + " " + role.f_serverName + "\nID: " + role.f_roleId);
        content.setOnClickListener(fragment.clickListener);
        // Any earlier popup is dismissed first, so at most one is shown.
        if (fragment.popupWindow != null) {
            fragment.popupWindow.dismiss();
        }
        // The last argument makes the popup focusable.
        fragment.popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        fragment.popupWindow.showAsDropDown(view);
        // Returning true consumes the long press.
        return true;
    }
}
