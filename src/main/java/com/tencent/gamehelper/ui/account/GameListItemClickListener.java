/*
 * Handles a tap in the game switcher. It always closes the list and resets the switcher arrow.
 * Only for a different game does it write the static RoleManageActivity.currentGameId, redraw the
 * header and ask each of the four page fragments to reload. The id is written before the header
 * and pages are refreshed.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * Switches the screen to the game picked in the game list: the list closes, the switcher shows the
 * game, and the four pages load its accounts and roles.
 */
public class GameListItemClickListener implements AdapterView.OnItemClickListener {
    private final RoleManageActivity activity;

    public GameListItemClickListener(RoleManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameItem item = (GameItem) parent.getItemAtPosition(position);
        // Closing comes before the checks, so tapping the game already shown just closes the list.
        activity.gameListFrame.setVisibility(View.GONE);
        ((ImageView) activity.findViewById(R.id.select_game_flag)).setImageResource(R.drawable.role_manager_select_game);
        // A null item or the same game stops here, so no page reloads without a change.
        if (item == null || item.f_gameId == RoleManageActivity.currentGameId) {
            return;
        }
        RoleManageActivity.currentGameId = item.f_gameId;
        activity.refreshGameList();
        ImageLoader.getInstance().displayImage(item.f_gameLogo, activity.gameLogo, DisplayUtil.defaultImageOptions);
        activity.gameNameView.setText(item.f_gameName);

        // Each page has its own refresh entry point; all four are called here in turn on the
        // click's thread.
        activity.mainMinorAccountFragment.reloadData();
        activity.commonRoleFragment.onResumeData();
        activity.chatRoleFragment.refreshContent();
        activity.vestRoleFragment.onVisible();
    }
}
