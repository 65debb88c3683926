/*
 * Runnable that does for SmobaRoleCardFragment what the NiZhan role task does for its panel. It
 * dismisses the loading dialog and tells the data listener the load is over. It then either shows
 * only the empty-role row, or restarts record paging for the first stored role when pageNumber is
 * 0 and passes the role id and list to onLoadResult.
 */
package com.tencent.gamehelper.ui.account;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.GetBattleRecordScene;
import com.tencent.gamehelper.nfsol.R;

import java.util.List;

/**
 * The Smoba panel's roles arrived: the loading ends, and the first role's battle records show
 * (from its first page when the panel starts over); without roles the "no role" row shows.
 */
class ShowRolesTask implements Runnable {
    private final SmobaRoleCardFragment fragment;
    private final List roles;

    ShowRolesTask(SmobaRoleCardFragment fragment, List roles) {
        this.fragment = fragment;
        this.roles = roles;
    }

    @Override
    public void run() {
        fragment.dismissLoading();
        fragment.dataListener.onLoadFinished();
        // Either list being empty ends the run here. The id below comes from the fragment's
        // roleList, whose first entry must be a Role.
        if (roles.isEmpty() || fragment.roleList.isEmpty()) {
            fragment.listItems.clear();
            // listItems is cleared first, so the adapter shows the EmptyRoleItem alone;
            // SmobaRoleCardAdapter gives it view type 3 and the no-role row.
            fragment.listItems.add(new EmptyRoleItem(fragment));
            ListView list = (ListView) fragment.rootView.findViewById(R.id.role_card_list);
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            return;
        }
        long roleId = ((Role) fragment.roleList.get(0)).f_roleId;
        // pageNumber 0 means the first page, so paging restarts before onLoadResult runs.
        if (fragment.pageNumber == 0) {
            GetBattleRecordScene.resetPaging(roleId);
        }
        // The id is passed as a decimal string, e.g. 42 becomes "42".
        fragment.onLoadResult(roleId + "", roles);
    }
}
