/*
 * Shows a left list of minor accounts and a right list of roles for the current game, with footer
 * rows for adding entries. The root view is inflated once and reused, and that first creation also
 * reads the account limit, registers for role add, modify and delete events and resolves the game
 * id. Each of those events, like every reload, ends in refreshRoleList, which posts a
 * RefreshRunnable to the UI thread. A new account comes back through onActivityResult as either an
 * account name or an auth code. requestLogin turns it into a RoleLoginScene that is queued on
 * NetSceneQueue and reports to the shared loginCallback.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.RoleLoginScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.tools.util;

public class MainMinorAccountFragment extends BaseContentFragment implements EventListener {
    LayoutInflater inflater;
    ListView accountListView, roleListView;
    RoleAdapter roleAdapter;
    AccountAdapter accountAdapter;

    private EventRegistry eventCenter;

    /**
     * Stays -1 until loadCurrentGameId resolves a game. It is also left unchanged when no game can
     * be found.
     */
    volatile int gameId = -1;

    /**
     * Its size is compared with maxAccountCount to decide whether the add footer is shown.
     */
    List roleList = new ArrayList();
    Map roleMap = new HashMap();
    Role currentRole, pendingRole;
    private View accountFootView;
    View roleFootView;
    /**
     * Checked and cleared in onResume, so each set of the flag causes at most one refresh.
     */
    boolean needsRefresh;
    PopupWindow popupWindow;

    /**
     * 最多能有几个小号
     */
    private int maxAccountCount = 6;

    private View rootView;

    /**
     * On the first call it inflates the layout and does all one-time setup. Later calls reuse
     * rootView and first detach it from its previous parent, because Android will not add a view
     * that still has a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.main_minor_account_fragment_layout, container, false);
            this.inflater = inflater;
            // Replaces the default of 6 with the stored "max_small_uin_num" value on first
            // creation.
            maxAccountCount = AppPrefs.getInstance().getInt("max_small_uin_num");
            eventCenter = new EventRegistry();
            eventCenter.register(EventId.ON_STG_ROLE_ADD, MainMinorAccountFragment.this);
            eventCenter.register(EventId.ON_STG_ROLE_MOD, MainMinorAccountFragment.this);
            eventCenter.register(EventId.ON_STG_ROLE_DEL, MainMinorAccountFragment.this);
            loadCurrentGameId();
            initListViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            refreshContent();
            needsRefresh = false;

            // The keyboard is hidden only on a resume that actually refreshed.
            KeyboardUtil.hideKeyboard(getView());
        }
    }

    /**
     * A positive RoleManageActivity.currentGameId wins. At 0 or below, the current game from
     * AccountMgr is used instead. If there is none, the hosting activity is finished and gameId
     * keeps its previous value.
     */
    private void loadCurrentGameId() {
        if (RoleManageActivity.currentGameId <= 0) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem == null) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return;
            }
            gameId = gameItem.f_gameId;
        } else {
            gameId = RoleManageActivity.currentGameId;
        }
    }

    @Override
    protected void onContentPaused() {
        super.onContentPaused();
    }

    @Override
    protected void onContentRefresh() {
        reloadData();
        super.onContentRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise the rebuild runs on the UI thread,
     * even when the trigger was an event callback.
     */
    private void refreshRoleList() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new RefreshRunnable(this));
        }
    }

    /**
     * Hides the add footer, its icon and its text once the list is at or above the limit, and
     * shows them otherwise. With a limit of 6, five entries show the footer and six hide it.
     */
    final void updateAddButtonVisibility() {
        if (roleList.size() >= maxAccountCount) {
            accountFootView.setVisibility(View.GONE);
            accountFootView.findViewById(R.id.icon).setVisibility(View.GONE);
            accountFootView.findViewById(R.id.text).setVisibility(View.GONE);
        } else {
            accountFootView.setVisibility(View.VISIBLE);
            accountFootView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            accountFootView.findViewById(R.id.text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Footers are added before any adapter is set on the lists. Each click listener gets a
     * reference to this fragment so it can call back into it.
     */
    private void initListViews(View view) {
        accountListView = (ListView) view.findViewById(R.id.leftlist);
        roleListView = (ListView) view.findViewById(R.id.rightlist);
        accountListView.setOnItemClickListener(new LeftListItemClickListener(this));
        accountFootView = inflater.inflate(R.layout.role_manage_account_foot, null);
        accountListView.addFooterView(accountFootView);
        accountFootView.setOnClickListener(new AccountFootClickListener(this));

        roleFootView = inflater.inflate(R.layout.role_manage_role_foot, null);
        roleListView.addFooterView(roleFootView);
        roleFootView.setOnClickListener(new RoleFootClickListener(this));

        roleListView.setOnItemLongClickListener(new RoleLongClickListener(this));
    }

    @Override
    public void reloadData() {
        loadCurrentGameId();
        refreshRoleList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK and non-null data is handled. REQUEST_TYPE 1
        // carries an account name and 2 carries an auth code, and any other value is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            int requestType = data.getIntExtra("REQUEST_TYPE", -1);
            if (requestType == 1) {
                String account = data.getStringExtra("account_name");
                String uin = "";
                if (getActivity() != null) {
                    WtloginHelper wt = new WtloginHelper(getActivity().getApplicationContext());
                    List<WloginLoginInfo> infoList = wt.GetAllLoginInfo();
                    if (infoList != null) {
                        // Every stored login whose account matches overwrites uin, so the last
                        // match wins. If nothing matches, uin stays empty and the typed account
                        // name is sent instead. For example, a login for account "abc" with uin
                        // 12345 leads to requestLogin("12345", 1, false).
                        for (WloginLoginInfo info : infoList) {
                            uin = account.equals(info.mAccount) ? "" + info.mUin : uin;
                        }
                    }
                }
                if (getActivity() != null) {
                    requestLogin(TextUtils.isEmpty(uin) ? account : uin, 1, false);
                }
            } else if (requestType == 2) {
                String code = data.getStringExtra("WX_AUTH_CODE");
                if (!TextUtils.isEmpty(code)) {
                    requestLogin(code, 2, false);
                } else {
                    // The toast tells the user that adding failed and to try again later.
                    showToast("添加失败，请稍候重试");
                }
            }
        }
    }

    /**
     * For type 1, the two stored tickets for the account become the scene's signature strings,
     * converted with util.buf_to_string and new String, and a missing ticket becomes "". For type
     * 2, the auth code takes the third argument and the account slot is empty. Any other type
     * sends nothing. Every scene reports to the same loginCallback.
     */
    final void requestLogin(String account, int loginType, boolean force) {
        if (loginType == 1) {
            Ticket t = AppPrefs.getInstance().getTicket("" + account, 64);
            Ticket vt = AppPrefs.getInstance().getTicket("" + account, 4096);
            RoleLoginScene scene = new RoleLoginScene(gameId, account, t == null ? "" : util.buf_to_string(t._sig), vt == null ? "" : new String(vt._sig), force, loginType);
            scene.setCallback(loginCallback);
            scene.setAccount(account);
            NetSceneQueue.getInstance().enqueue(scene);
        } else if (loginType == 2) {
            RoleLoginScene scene = new RoleLoginScene(gameId, "", account, "", force, loginType);
            scene.setCallback(loginCallback);
            scene.setAccount(account);
            NetSceneQueue.getInstance().enqueue(scene);
        }

    }

    /**
     * One callback instance is shared by every login scene this fragment queues.
     */
    private NetSceneCallback loginCallback = new LoginCallback(this);

    View.OnClickListener clickListener = new RolePopupClickListener(this);

    @Override
    public void eventProc(EventId eventId, Object param) {
        switch (eventId) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                refreshRoleList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every child of the parent that holds this fragment's view, not only the view
        // itself.
        if (getView() != null) {
            ViewGroup viewGroup = (ViewGroup) getView().getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the events before the fragment is destroyed, so no refresh is requested
        // after that point.
        eventCenter.unregisterAll();
        super.onDestroy();
    }
}
