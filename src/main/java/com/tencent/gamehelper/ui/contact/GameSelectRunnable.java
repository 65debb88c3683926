/*
 * Rebuilds ContactFragment's tab set for the new game. The tab order goes to both the adapter and
 * the indicator, the pager goes back to page 0, and InitialTabSelector is posted so that page 0
 * still counts as selected. The game's info, roles and categories are then queued for download.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.NetSceneGameCategory;
import com.tencent.gamehelper.netscene.NetSceneGameInfo;
import com.tencent.gamehelper.netscene.NetSceneGameRoles;
import com.tencent.gamehelper.netscene.NetSceneQueue;

import org.json.JSONArray;

/**
 * Another game is selected: the contacts page takes that game's tabs (opening on the first) and
 * loads the game's data, as it does when it opens.
 */
class GameSelectRunnable implements Runnable {
    private final ContactFragment fragment;

    GameSelectRunnable(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A null adapter means there are no tabs to update, so nothing is done here, the downloads
        // included.
        if (fragment.adapter == null) {
            return;
        }
        JSONArray tabs = fragment.buildTabOrder();
        fragment.adapter.updateTabs(tabs);
        fragment.indicator.setTabs(tabs, fragment.pager);
        fragment.pager.setCurrentItem(0);
        // Posted rather than run now, so it runs on a later pass of the handler, after the pager
        // has been given the new tabs and item.
        fragment.handler.post(new InitialTabSelector(fragment));

        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Without a current game the tabs are still rebuilt, but no downloads are queued.
        if (game != null) {
            NetSceneQueue.getInstance().enqueue(new NetSceneGameInfo(game.f_gameId));
            NetSceneQueue.getInstance().enqueue(new NetSceneGameRoles(game.f_gameId));
            NetSceneQueue.getInstance().enqueue(new NetSceneGameCategory(game.f_gameId));
        }
    }
}
