/*
 * Item click on the account list: it stores the chosen account in the fragment's currentRole and
 * redraws both lists.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.gamehelper.model.Role;

/**
 * Choosing an account in the left list shows its roles in the right list.
 */
public class LeftListItemClickListener implements AdapterView.OnItemClickListener {
    private final MainMinorAccountFragment fragment;

    public LeftListItemClickListener(MainMinorAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside roleList, such as a footer row after the accounts, choose nothing.
        if (position < 0 || position >= fragment.roleList.size()) {
            return;
        }
        fragment.currentRole = (Role) fragment.roleList.get(position);
        // Both adapters are notified: the account list moves its selection mark, and RoleAdapter
        // reads the roles under the new uin.
        fragment.accountAdapter.notifyDataSetChanged();
        fragment.roleAdapter.notifyDataSetChanged();
    }
}
