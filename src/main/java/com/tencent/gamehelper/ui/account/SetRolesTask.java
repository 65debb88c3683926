/*
 * Runnable that takes a freshly fetched role list and brings the NiZhan panel out of its loading
 * state. It hides the loading view, tells the data listener the load is over, then picks one of
 * two paths. It either replaces the panel's card items with a single no-role row and refreshes the
 * list, or it reads the first stored role's id, restarts that role's record paging when the panel
 * is on page 0, and hands the id and list to handleResult.
 */
package com.tencent.gamehelper.ui.account;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.GetBattleRecordScene;
import com.tencent.gamehelper.nfsol.R;

import java.util.List;

/**
 * The NiZhan panel's roles arrived: the loading ends, and the first role's battle records show
 * (from its first page when the panel starts over); without roles the "no role" row shows.
 */
class SetRolesTask implements Runnable {
    private final NiZhanRoleCardFragment fragment;
    private final List roles;

    SetRolesTask(NiZhanRoleCardFragment fragment, List roles) {
        this.fragment = fragment;
        this.roles = roles;
    }

    @Override
    public void run() {
        fragment.hideLoading();
        fragment.dataListener.onLoadFinished();
        // Both lists count: roles is what just arrived, roleList is what the fragment holds.
        // Either one being empty leads to the no-role row, and the id below is read from roleList,
        // not from roles.
        if (roles.isEmpty() || fragment.roleList.isEmpty()) {
            fragment.cardItems.clear();
            fragment.cardItems.add(new NoRoleItem(fragment));
            // The list's adapter is cast to BaseAdapter so it can be told that cardItems changed;
            // without the notify the old rows would stay on screen.
            ListView list = (ListView) fragment.rootView.findViewById(R.id.role_card_list);
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            return;
        }
        long roleId = ((Role) fragment.roleList.get(0)).f_roleId;
        // pageIndex 0 means the panel is starting over, so paging is reset before handleResult
        // runs.
        if (fragment.pageIndex == 0) {
            GetBattleRecordScene.resetPaging(roleId);
        }
        // The id is passed as a decimal string, e.g. 123 becomes "123".
        fragment.handleResult(roleId + "", roles);
    }
}
