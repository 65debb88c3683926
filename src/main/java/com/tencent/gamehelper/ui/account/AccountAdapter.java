/*
 * Feeds the account list of MainMinorAccountFragment straight from the fragment's roleList, so a
 * change to that list shows only after notifyDataSetChanged. Rows are recycled through convertView
 * and inflated with the fragment's inflater. The selected state comes from comparing each
 * account's uin with the fragment's currentRole.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;

/**
 * The accounts of MainMinorAccountFragment (its roleList): the name, whether it is the main or a
 * minor account and of QQ or WeChat; the chosen account is marked.
 */
public class AccountAdapter extends BaseAdapter {
    private final MainMinorAccountFragment fragment;

    public AccountAdapter(MainMinorAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Reads the shared list on every call, so the count follows RefreshRunnable's clear and
        // refill as soon as it is notified.
        return fragment.roleList.size();
    }

    @Override
    public Role getItem(int position) {
        // The cast means every entry of roleList must be a Role.
        return (Role) fragment.roleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = fragment.inflater.inflate(R.layout.role_manage_account_item, parent, false);
        }
        Role account = getItem(position);
        ((TextView) convertView.findViewById(R.id.account_name)).setText(account.f_roleName);
        ((TextView) convertView.findViewById(R.id.account_type)).setText((account.f_isMainRole ? "主号" : "小号")
                + " · " + (account.f_accountType == 2 ? "微信" : "QQ"));
        // Matched by uin, not by object identity, so the mark survives RefreshRunnable replacing
        // the Role objects; with no currentRole no row is selected.
        convertView.setSelected(fragment.currentRole != null && account.f_uin.equals(fragment.currentRole.f_uin));
        return convertView;
    }
}
