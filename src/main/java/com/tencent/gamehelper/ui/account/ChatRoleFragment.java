/*
 * A fragment that lists the roles of one game through RoleListAdapter. The game is
 * RoleManageActivity.currentGameId when it is positive, and otherwise the account's current game.
 * The root view is created once and reused across onCreateView calls. Each create, reload or
 * refresh reloads the roles and notifies the adapter.
 */
package com.tencent.gamehelper.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatRoleFragment extends BaseContentFragment {

    LayoutInflater inflater;
    RoleListAdapter adapter;
    /**
     * A MAX_CHAT_ROLE_NUM preference above zero replaces this default each time the view is
     * created.
     */
    int maxRoles = 4; //最多显示4个角色
    int filterMode = 0;
    /**
     * loadRoles replaces this reference with the list returned by RoleManager.
     */
    List roles = new ArrayList(); //角色列表
    int gameId = -1; // 游戏

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.inflater == null) {
            this.inflater = inflater;
        }

        int maxNum = AppPrefs.getInstance().getInt("MAX_CHAT_ROLE_NUM");
        if (maxNum > 0) {
            maxRoles = maxNum;
        }

        loadRoles();

        // On a second onCreateView the cached root view is returned and only the adapter is
        // notified.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.role_fragment_layout, container, false);
            initListView();
        } else {
            adapter.notifyDataSetChanged();
        }
        return rootView;
    }

    private void loadRoles() {
        // When neither source gives a game, gameId keeps its previous value, which starts at -1.
        if (RoleManageActivity.currentGameId <= 0) {
            GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            if (currentGameInfo != null) {
                gameId = currentGameInfo.f_gameId;
            }
        } else {
            gameId = RoleManageActivity.currentGameId;
        }
        roles.clear();
        roles = RoleManager.getInstance().getRolesByGameId(gameId);
    }

    @Override
    protected void reloadContent() {
        super.reloadContent();
        // Skips reloading until the view and adapter exist.
        if (rootView != null && adapter != null) {
            loadRoles();
            adapter.notifyDataSetChanged();
        }
    }

    private View rootView;
    private ListView listView;

    private void initListView() {
        ((ImageView) rootView.findViewById(R.id.infotipimg)).setImageResource(R.drawable.role_manager_tip3);
        listView = (ListView) rootView.findViewById(R.id.role_listview);
        adapter = new RoleListAdapter(this);
        listView.setAdapter(adapter);

    }

    @Override
    public void refreshContent() {
        if (rootView != null && adapter != null) {
            loadRoles();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the cached root view from its old parent lets the next onCreateView return it
        // again, because Android rejects adding a view that still has a parent.
        if (getView() != null) {
            ViewGroup parent = (ViewGroup) getView().getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }



}
