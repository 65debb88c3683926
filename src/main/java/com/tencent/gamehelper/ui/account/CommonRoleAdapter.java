/*
 * Lists CommonRoleFragment's roles straight from its roles list and turns each row's action button
 * into a toggle of the role's f_common flag. The click only hands the wanted value to
 * fragment.requestRoleChange; the adapter changes no role itself. The button label is read from
 * f_common when a row is bound, so it changes only when the row is bound again.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;

/**
 * The game's roles in CommonRoleFragment (its roles): each row adds the role to the common roles,
 * or removes a common one.
 */
public class CommonRoleAdapter extends BaseAdapter {
    private final CommonRoleFragment fragment;

    public CommonRoleAdapter(CommonRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.roles.size();
    }

    @Override
    public Role getItem(int position) {
        return fragment.roles.get(position);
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
        // Set both ways because a recycled row may still show the flag of the role it showed
        // before.
        convertView.findViewById(R.id.role_flag).setVisibility(role.f_isMainRole ? View.VISIBLE : View.GONE);
        TextView action = (TextView) convertView.findViewById(R.id.role_action);
        // Only f_common 1 counts as common; any other value is shown as not common, so the button
        // offers to add.
        action.setText(role.f_common == 1 ? "移除" : "添加");
        // A new listener is set on every bind, so a recycled row never keeps the role of the row
        // it showed before.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the target value: a common role (1) asks for 0, any other value asks for
                // 1; this row always passes true as the last argument.
                fragment.requestRoleChange(role, role.f_common == 1 ? 0 : 1, true);
            }
        });
        return convertView;
    }
}
