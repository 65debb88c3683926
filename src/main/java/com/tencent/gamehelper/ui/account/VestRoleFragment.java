/*
 * Manages vest roles for the current game. The list shows the account's roles for that game
 * without the main roles, and toggleVest switches a role through a SetVestRequest whose result
 * goes to VestResultCallback. gameId comes from RoleManageActivity.currentGameId when it is
 * positive, otherwise from AccountMgr's current game. Each onShow may enqueue a VestStatusRequest.
 * The first show per account shows a prompt dialog, and later shows display the tip and load or
 * refresh the list.
 */
package com.tencent.gamehelper.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.VestStatusRequest;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 马甲账号
 */
public class VestRoleFragment extends BaseContentFragment {

    LayoutInflater inflater;

    private ListView roleListView;

    ImageView tipImage;

    VestRoleAdapter adapter;

    /**
     * loadVestRoles replaces this with RoleManager's list and then trims it to the non-main roles.
     */
    List roles = new ArrayList();

    CustomDialogFragment dialog;

    private View rootView;

    /**
     * Refreshed by loadGameId when the view is created and on each onVisible.
     */
    private int gameId;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.role_fragment_layout, container, false);
        initViews();
        return rootView;
    }

	/**
	 * The tip image stays hidden until showVestTip finds that the one-time prompt has already been
	 * seen.
	 */
	private void initViews() {
        tipImage = (ImageView)rootView.findViewById(R.id.infotipimg);
        tipImage.setImageResource(R.drawable.role_manager_tip4);
        tipImage.setVisibility(View.GONE);
        // A new view's list has no adapter yet: showVestTip builds it again with initListView.
        roleListView = null;
        loadGameId();
	}


    private void loadGameId() {
        // A value of 0 or below falls back to AccountMgr's current game. If that is null too,
        // gameId keeps its previous value.
        if (RoleManageActivity.currentGameId <= 0) {
            GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
            if (item != null) {
                gameId = item.f_gameId;
            }
        } else {
            gameId = RoleManageActivity.currentGameId;
        }
    }

    @Override
    public void onVisible() {
        // Reloads roles only once the adapter exists, which means initListView has already run.
        loadGameId();
        if (adapter != null) {
            loadVestRoles();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        showVestTip();
    }

    /**
     * Two independent steps. First, a status request is sent when the per-user open flag reads 0.
     * Then either the one-time prompt dialog or the role list is shown.
     */
    public void showVestTip() {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account != null && AppPrefs.getInstance().getInt("USER_OPEN_VEST_FLAG_"+account.userId)==0) { // 是否打开开关
            VestStatusRequest request = new VestStatusRequest();
            NetSceneQueue.getInstance().enqueue(request);
        }

        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (accountInfo != null) {
            // The flag is saved before the dialog shows, so the prompt appears at most once per
            // uin even if it is never answered. If getActivity is null at that point, the flag is
            // still set and nothing shows.
            if(!AppPrefs.getInstance().getBoolean("sock_puppet_function_tip_"+accountInfo.uin)){
                AppPrefs.getInstance().putBoolean("sock_puppet_function_tip_"+accountInfo.uin,true);
                if (getActivity() != null) {

                    dialog = new CustomDialogFragment();
                    dialog.setCancelable(false);
                    dialog.setTitle("马甲功能提示");
                    dialog.setContent(getString(R.string.sock_puppet_function_tip));
                    dialog.setCancelText("不用添加");
                    dialog.setConfirmText("马上添加");
                    dialog.setConfirmTextColor(R.color.r_btn_black_orange);

                    VestDialogCancelListener cancelListener = new VestDialogCancelListener(this);
                    VestDialogConfirmListener confirmListener = new VestDialogConfirmListener(this);
                    dialog.setConfirmListener(confirmListener);
                    dialog.setCancelListener(cancelListener);
                    dialog.show(getFragmentManager(), "vest_role");
                }
            }else{
                tipImage.setVisibility(View.VISIBLE);
                loadVestRoles();
                // After a new view, roleListView is null, so a new adapter is created and bound to
                // the new ListView.
                if (adapter != null && roleListView != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    initListView();
                }
            }
        }
    }

    /**
     * Builds a new adapter on each call and adds a hidden no-content view to the list's parent as
     * its empty view. This relies on the ListView having a parent ViewGroup.
     */
    final void initListView() {
        roleListView = (ListView) rootView.findViewById(R.id.role_listview);
        adapter = new VestRoleAdapter(this);
        roleListView.setAdapter(adapter);

        View nothingView = LayoutInflater.from(getActivity()).inflate(R.layout.nothing_page, null);
        TextView text = (TextView) nothingView.findViewById(R.id.tgt_tv_no_content_tips);
        text.setText("目前没有马甲角色！");
        nothingView.setVisibility(View.GONE);
        ((ViewGroup) roleListView.getParent()).addView(nothingView);
        roleListView.setEmptyView(nothingView);

    }

    /**
     * The list object returned by RoleManager is cleared and refilled, so it ends up holding only
     * the non-main roles.
     */
    final void loadVestRoles() {
        roles = RoleManager.getInstance().getRolesByGameId(gameId);
        List nonMainRoles = new ArrayList();
        for (Object o : roles) {
            Role role = (Role) o;
            if (!role.f_isMainRole) { // 主号以外的
                nonMainRoles.add(role);
            }
        }
        roles.clear();
        roles.addAll(nonMainRoles);
    }

    /**
     * Status 0 clears the vest and 1 sets it, and the tip text follows the status. showLoading
     * decides whether the loading indicator appears before the request is enqueued.
     */
    private void setVestStatus(Role role, final int status, final boolean showLoading) {
        String tips = status == 0 ? "取消马甲角色..." : "设置马甲角色...";
        if (showLoading) {
            showLoading(tips);
        }
        SetVestRequest request = new SetVestRequest(role, status);
        request.setCallback(new VestResultCallback(this,showLoading,role,status));
        NetSceneQueue.getInstance().enqueue(request);
    }

    /**
     * Flips f_vest: 1 sends status 0 and 0 sends status 1. Any other value, or a null role, sends
     * nothing.
     */
    final void toggleVest(Role role, boolean showLoading) {
        if (role != null) {
            if (role.f_vest == 1) {
                setVestStatus(role, 0, showLoading);
            } else if (role.f_vest == 0) {
                setVestStatus(role, 1, showLoading);
            }

        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Takes this fragment's view off its parent; the other pages' views stay.
        if(getView() != null) {
            ViewGroup parent = (ViewGroup) getView().getParent();
            if(parent != null) {
                parent.removeView(getView());
            }
        }
    }

}
