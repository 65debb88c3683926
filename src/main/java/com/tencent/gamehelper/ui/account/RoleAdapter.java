/*
 * Read-only role list for the account chosen in MainMinorAccountFragment. Every call looks up
 * roleMap under currentRole's uin, so choosing another account needs only notifyDataSetChanged.
 * The action button of the shared row layout is hidden, so no row offers a change.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The roles of the account chosen in MainMinorAccountFragment (its roleMap under the account's
 * uin): name and description, the main role marked.
 */
public class RoleAdapter extends BaseAdapter {
    private final MainMinorAccountFragment fragment;

    public RoleAdapter(MainMinorAccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With no chosen account, or no entry for its uin, this gives a new empty list, so the count
     * is 0 and no row is drawn.
     */
    private List roles() {
        Object roles = fragment.currentRole == null ? null : fragment.roleMap.get(fragment.currentRole.f_uin);
        // The map's value must be a List of Role, as the casts here and in getItem require.
        return roles == null ? new ArrayList() : (List) roles;
    }

    @Override
    public int getCount() {
        return roles().size();
    }

    @Override
    public Role getItem(int position) {
        // Looks the list up again on every call instead of keeping it, so it always follows the
        // current choice.
        return (Role) roles().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = fragment.inflater.inflate(R.layout.role_manage_role_item, parent, false);
        }
        Role role = getItem(position);
        ((TextView) convertView.findViewById(R.id.role_name)).setText(role.f_roleName);
        ((TextView) convertView.findViewById(R.id.role_desc)).setText(role.f_roleDesc);
        convertView.findViewById(R.id.role_flag).setVisibility(role.f_isMainRole ? View.VISIBLE : View.GONE);
        // Always hidden, because the layout is shared with CommonRoleAdapter, whose rows show this
        // button.
        convertView.findViewById(R.id.role_action).setVisibility(View.GONE);
        return convertView;
    }
}
