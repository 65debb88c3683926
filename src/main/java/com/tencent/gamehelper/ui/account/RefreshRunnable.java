/*
 * Rebuilds the fragment's shared lists in place and then binds or notifies the two adapters, which
 * read those lists directly. The adapters are created on the first run and only notified
 * afterwards. updateAddButtonVisibility runs last, when the lists already hold the new accounts.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;

import java.util.List;

/**
 * Reloads MainMinorAccountFragment's lists from storage: the game's accounts (roleList), each
 * account's roles by uin (roleMap), and the chosen account, which stays chosen while it is listed
 * (else the first account is chosen). Runs on the UI thread.
 */
public class RefreshRunnable implements Runnable {
    private final MainMinorAccountFragment fragment;

    public RefreshRunnable(MainMinorAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MainMinorAccountFragment f = fragment;
        // Skipped when the fragment is detached or its view is not built yet, since the adapters
        // are attached to its list views.
        if (f.getActivity() == null || f.accountListView == null) {
            return;
        }
        List<Role> accounts = RoleManager.getInstance().getAccountsByGameId(f.gameId);
        // The default choice is the first account, or null when there are no accounts, which
        // leaves RoleAdapter empty.
        Role chosen = accounts.isEmpty() ? null : accounts.get(0);
        f.roleMap.clear();
        for (Role account : accounts) {
            // Each account's roles are fetched by game and uin; a duplicate uin overwrites the
            // earlier entry.
            f.roleMap.put(account.f_uin, RoleManager.getInstance().getRoleByGameIdAndUin(f.gameId, account.f_uin));
            // Example: old choice uin B, accounts A, B, C: chosen starts as A and becomes B; if B
            // is gone, chosen stays A.
            if (f.currentRole != null && account.f_uin.equals(f.currentRole.f_uin)) {
                chosen = account;
            }
        }
        // The same list objects are refilled rather than replaced, so the adapters keep reading
        // the lists they hold.
        f.roleList.clear();
        f.roleList.addAll(accounts);
        // currentRole becomes an object from the fresh list, so later uin lookups match the stored
        // roles.
        f.currentRole = chosen;

        if (f.accountAdapter == null) {
            f.accountAdapter = new AccountAdapter(f);
            f.accountListView.setAdapter(f.accountAdapter);
        } else {
            f.accountAdapter.notifyDataSetChanged();
        }
        if (f.roleAdapter == null) {
            f.roleAdapter = new RoleAdapter(f);
            f.roleListView.setAdapter(f.roleAdapter);
        } else {
            f.roleAdapter.notifyDataSetChanged();
        }
        f.updateAddButtonVisibility();
    }
}
