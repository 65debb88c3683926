/*
 * Lists the roles of one game through CommonRoleAdapter and queues role-change requests on
 * NetSceneQueue. The game id comes from RoleManageActivity.currentGameId when it is positive,
 * otherwise from AccountMgr's current game. reloadRoles then takes RoleManager's roles for that id
 * and notifies the adapter; it runs when the fragment becomes visible and on resume. The root view
 * is inflated once and reused across onCreateView calls.
 */
package com.tencent.gamehelper.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.RoleChangeScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;
import java.util.List;

public class CommonRoleFragment extends BaseContentFragment {
    private ListView listView;
    private View rootView;
    LayoutInflater inflater;

    /**
     * Stays -1 until loadRoles resolves a game.
     */
    int gameId = -1;

    List<Role> roles = new ArrayList<Role>();

    CommonRoleAdapter roleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;

        // The inflated root view is kept, so list setup runs only on the first onCreateView.
        if (null == rootView)

        {
            rootView = inflater.inflate(R.layout.role_fragment_layout, container, false);
            initListView();
        }

        return rootView;
    }

    private void initListView() {
        // Roles are loaded before the adapter is created, and the adapter receives the fragment
        // itself.
        loadRoles();
        listView = (ListView) rootView.findViewById(R.id.role_listview);
        roleAdapter = new CommonRoleAdapter(this);
        listView.setAdapter(roleAdapter);
    }

    @Override
    protected void onVisibleData() {
        super.onVisibleData();
        reloadRoles();
    }

    private void loadRoles() {
        // A positive currentGameId wins; in that branch no roles are fetched here, and they arrive
        // through reloadRoles.
        if (RoleManageActivity.currentGameId <= 0) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (null != gameItem) {
                gameId = gameItem.f_gameId;
                roles.clear();
                roles = RoleManager.getInstance().getRolesByGameId(gameId);
            }
        } else {
            gameId = RoleManageActivity.currentGameId;
        }

    }

    @Override
    public void onResumeData() {
        loadRoles();
        reloadRoles();
    }

    public void reloadRoles() {
        // The old list is cleared, then replaced by RoleManager's list for gameId before the
        // adapter is notified.
        roles.clear();
        roles = RoleManager.getInstance().getRolesByGameId(gameId);
        roleAdapter.notifyDataSetChanged();
    }

    final void requestRoleChange(Role role, int operType, boolean needCallback) {
        // operType 0 shows the delete hint and any other value shows the add hint. The hint
        // appears only when needCallback is set, and the callback receives the same flag, role and
        // operType.
        String hint = operType == 0 ? "删除常用角色..." : "添加常用角色...";
        if (needCallback) {
            showLoading(hint);
        }
        RoleChangeScene scene = new RoleChangeScene(role, operType);
        scene.setCallback(new RoleChangeCallback(this, needCallback, role, operType));
        NetSceneQueue.getInstance().enqueue(scene);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing all children of the old parent detaches the retained rootView, which must
        // happen before the same view can be attached again.
        if (getView() != null) {
            ViewGroup parent = ((ViewGroup) getView().getParent());
            if (parent != null) {
                parent.removeAllViews();
            }
        }

    }
}
