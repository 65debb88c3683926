/*
 * Adapter over the fragment's roles, read live. Rows are inflated with the fragment's inflater,
 * and convertView is reused. Each row shows the role's name and description, hides the role flag,
 * and labels its action by f_vest. A tap hands that row's role to fragment.toggleVest with true.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;

/**
 * The roles that VestRoleFragment offers (its roles): each row makes the role a vest role, or
 * a plain one again.
 */
public class VestRoleAdapter extends BaseAdapter {
    private final VestRoleFragment fragment;

    public VestRoleAdapter(VestRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.roles.size();
    }

    @Override
    public Role getItem(int position) {
        return (Role) fragment.roles.get(position);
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
        final Role role = getItem(position);
        ((TextView) convertView.findViewById(R.id.role_name)).setText(role.f_roleName);
        ((TextView) convertView.findViewById(R.id.role_desc)).setText(role.f_roleDesc);
        // The flag is hidden on every bind, so a recycled row never leaves it visible.
        convertView.findViewById(R.id.role_flag).setVisibility(View.GONE);
        TextView action = (TextView) convertView.findViewById(R.id.role_action);
        // Only f_vest == 1 counts as a vest role and gets the cancel text; 0 or any other value
        // gets the set text.
        action.setText(role.f_vest == 1 ? "取消马甲" : "设为马甲");
        // A new listener per bind ties the tap to the role shown now, not to the one the recycled
        // view showed before.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.toggleVest(role, true);
            }
        });
        return convertView;
    }
}
