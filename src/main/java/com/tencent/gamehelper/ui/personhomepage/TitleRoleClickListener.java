/*
 * Opens RoleManageActivity for the game currently chosen on the page.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.view.View;

import com.tencent.gamehelper.ui.account.RoleManageActivity;

/**
 * The small role avatar of the title bar: the role management of the page's game.
 */
class TitleRoleClickListener implements View.OnClickListener {
    private final HomePageFragment fragment;

    TitleRoleClickListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), RoleManageActivity.class);
        // Read at click time, so it follows the page's current choice; the key must match the one
        // RoleManageActivity reads.
        intent.putExtra("current_gameId", fragment.selectedGameId);
        fragment.startActivity(intent);
    }
}
