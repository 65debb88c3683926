/*
 * Drives RoleManageActivity and its four tabs, then SwitchGameActivity and UserCenterActivity,
 * under Robolectric against the test server. A helper signs user 1001 in directly through
 * AccountMgr and waits for the init data. Each test then opens the activity on a game, clicks
 * views and checks texts, dialogs and the role flags the server keeps. The tab actions all follow
 * one path: a click shows a progress dialog, the request runs, and the row's action text flips, so
 * the tests wait on that text before reading the server flag.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoleManageActivityTest extends AppTestBase {

    /** User 1001 signed in, with the init data stored, as after the app's start. */
    private void signIn() throws Exception {
        // The account info is set by hand rather than through a login screen, with the uin, user
        // id and token the server knows.
        AccountMgr.PlatformAccountInfo info = new AccountMgr.PlatformAccountInfo();
        info.isLogin = true;
        info.loginType = 1;
        info.uin = "10001";
        info.userId = "1001";
        info.token = "token1001";
        AccountMgr.getInstance().setPlatformAccountInfo(info);
        // The init data loads without blocking, and a single account stored for game 10012 marks
        // that it is done.
        RoleManager.getInstance().updateInitDataFromNet(false);
        waitFor(() -> RoleManager.getInstance().getAccountsByGameId(10012).size() == 1);
        // Game 10012 is the current game from here on, which the no-game case later resets to 0.
        AccountMgr.getInstance().setCurrentGame(10011, false);
    }

    /** Opened as a role card opens it, on the card's game. */
    private RoleManageActivity open(int gameId) {
        // current_gameId is the extra that picks the game the screen opens on.
        return launch(RoleManageActivity.class, new Intent().putExtra("current_gameId", gameId));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the action of the list's row. */
    private void clickAction(ListView list, int position) {
        // A new row view is built from the adapter, so the click reaches the listener that getView
        // sets on it.
        list.getAdapter().getView(position, null, list).findViewById(R.id.role_action).performClick();
    }

    private String action(ListView list, int position) {
        // Reading from a newly built row reflects the adapter's current data, not a view made
        // before the change.
        return text(list.getAdapter().getView(position, null, list), R.id.role_action);
    }

    private ListView roleList(android.support.v4.app.Fragment page) {
        return (ListView) page.getView().findViewById(R.id.role_listview);
    }

    /** A flag of user 1001's role in the server replacement. */
    private int serverFlag(long roleId, String flag) {
        for (org.json.JSONObject r : server.state().rolesOf("1001")) {
            if (r.optLong("roleId") == roleId) return r.optInt(flag);
        }
        return -1;
    }

    @Test
    public void opensOnTheGivenGameWithFourTabsAndSwitchesGame() throws Exception {
        signIn();
        RoleManageActivity activity = open(10012);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The pager holds four tabs, and the chat tab sits at index 2.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("英雄联盟", text(activity.getWindow().getDecorView(), R.id.game_name));

        activity.findViewById(R.id.chat_role).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0xFFF95A08, ((TextView) activity.findViewById(R.id.chat_text)).getCurrentTextColor());
        // On the chat tab the account selector is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.account_select).getVisibility());

        activity.findViewById(R.id.select_game_layout).performClick();
        ListView games = (ListView) activity.findViewById(R.id.gamelist);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listframe).getVisibility());
        assertEquals(2, games.getAdapter().getCount());
        // With the game list open, back closes the list instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.listframe).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.select_game_layout).performClick();
        // Position 1 is game 10011, which becomes the static currentGameId and leaves the chat tab
        // with two roles.
        games.performItemClick(null, 1, 1);
        assertEquals(10011, RoleManageActivity.currentGameId);
        assertEquals("王者荣耀", text(activity.getWindow().getDecorView(), R.id.game_name));
        assertEquals(View.GONE, activity.findViewById(R.id.listframe).getVisibility());
        assertEquals(2, activity.chatRoleFragment.roles.size());

        // Opened without a game while none is current: back leaves the screen.
        AccountMgr.getInstance().setCurrentGame(0, false);
        RoleManageActivity none = launch(RoleManageActivity.class, new Intent());
        none.onBackPressed();
        assertTrue(none.isFinishing());
    }

    @Test
    public void accountsTabAddsQQAndWeChatAccountsUpToTheLimit() throws Exception {
        signIn();
        // A limit of 3 accounts: the main one plus two added, after which the add footer hides.
        AppPrefs.getInstance().putInt("max_small_uin_num", 3);
        // A second account is registered and given a ticket, so the login result below can name
        // it.
        WtloginHelper.registerAccount("10005", "pwd", "夜行");
        new WtloginHelper(RuntimeEnvironment.getApplication()).GetStWithPasswd("10005", 1600000018L, 1L, 0, "pwd", new WUserSigInfo());
        RoleManageActivity activity = open(10011);
        final MainMinorAccountFragment accounts = activity.mainMinorAccountFragment;
        // This is the footer's text view; its parent row takes the click.
        View foot = accounts.accountListView.findViewById(R.id.text);
        assertEquals("小明Ming", text(accounts.accountListView.getAdapter().getView(0, null, accounts.accountListView), R.id.account_name));
        assertEquals(2, accounts.roleAdapter.getCount());
        assertEquals(View.VISIBLE, foot.getVisibility());

        ((View) foot.getParent()).performClick();
        // The footer starts LoginActivity for a result, passing the game and login type 2.
        ShadowActivity.IntentForResult login = startedForResult(activity, LoginActivity.class);
        assertEquals(10011, login.intent.getIntExtra("game_ID", 0));
        assertEquals(2, login.intent.getIntExtra("login_type", 0));
        // The result is fed back by hand; REQUEST_TYPE 1 with an account name adds account 10005.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("REQUEST_TYPE", 1).putExtra("account_name", "10005"));
        waitFor(() -> accounts.accountAdapter.getCount() == 2);
        // The sig sent with the role login is the value checked for account 10005.
        assertEquals("73696736342D3130303035", server.lastParams("/game/rolelogin").get("sig"));
        assertEquals(View.VISIBLE, foot.getVisibility());
        // Picking row 1 shows the new account's roles in the role adapter.
        accounts.accountListView.performItemClick(null, 1, 1);
        assertEquals("夜行者", accounts.roleAdapter.getItem(0).f_roleName);

        // REQUEST_TYPE 2 with a WeChat code adds a third account, which reaches the limit of 3 and
        // hides the footer.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("REQUEST_TYPE", 2).putExtra("WX_AUTH_CODE", "wxcode1003"));
        waitFor(() -> accounts.accountAdapter.getCount() == 3);
        assertEquals("小号 · 微信", text(accounts.accountListView.getAdapter().getView(2, null, accounts.accountListView), R.id.account_type));
        assertEquals(View.GONE, foot.getVisibility());
    }

    @Test
    public void commonRolesTabAddsAndRemovesACommonRole() throws Exception {
        signIn();
        RoleManageActivity activity = open(10011);
        activity.findViewById(R.id.common_role).performClick();
        // Row 0 is already a common role and row 1 is not.
        final ListView list = roleList(activity.commonRoleFragment);
        assertEquals("移除", action(list, 0));
        assertEquals("添加", action(list, 1));

        clickAction(list, 1);
        // The click shows a progress dialog at once, and its closing marks the end of the request.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("添加常用角色...", shadowOf(progress).getMessage());
        waitFor(() -> !progress.isShowing());
        assertEquals("移除", action(list, 1));
        assertEquals(1, serverFlag(300102, "common"));

        // Removing goes the same way, with its own dialog message.
        clickAction(list, 0);
        assertEquals("删除常用角色...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        waitFor(() -> "添加".equals(action(list, 0)));
        assertEquals(0, serverFlag(300101, "common"));
    }

    @Test
    public void chatRolesTabSwitchesReceivingUpToTheLimit() throws Exception {
        signIn();
        // Only one chat role may receive messages, and row 0 already does.
        AppPrefs.getInstance().putInt("MAX_CHAT_ROLE_NUM", 1);
        RoleManageActivity activity = open(10011);
        activity.findViewById(R.id.chat_role).performClick();
        final ListView list = roleList(activity.chatRoleFragment);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("取消接收", action(list, 0));
        assertEquals("接收消息", action(list, 1));

        clickAction(list, 1);
        // Over the limit, only a toast appears and no request is sent.
        waitFor(() -> "最多只能设置1个聊天角色".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.requests().contains("/game/setrolereceive"));
        // Turning row 0 off frees the one slot, after which row 1 can be turned on.
        clickAction(list, 0);
        assertEquals("取消接收消息...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        waitFor(() -> "接收消息".equals(action(list, 0)));
        assertEquals(0, serverFlag(300101, "receive"));

        clickAction(list, 1);
        waitFor(() -> "取消接收".equals(action(list, 1)));
        assertEquals(1, serverFlag(300102, "receive"));
        // The change is followed by a chat roles request, which the test waits for.
        waitFor(() -> server.requests().contains("/game/chatroles"));
    }

    @Test
    public void vestTabTipsOnceThenSetsAndUnsetsVestRoles() throws Exception {
        signIn();
        RoleManageActivity activity = open(10011);
        activity.findViewById(R.id.sockpuppet_role).performClick();
        final CustomDialogFragment[] tip = new CustomDialogFragment[1];
        // Waits until the tip fragment tagged vest_role is found with its dialog showing; the
        // array holds the fragment so it can be used after the lambda.
        waitFor(() -> (tip[0] = (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vest_role")) != null
                && tip[0].getDialog() != null && tip[0].getDialog().isShowing());
        assertTrue(server.requests().contains("/user/veststatus"));
        ((AlertDialog) tip[0].getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ListView list = roleList(activity.vestRoleFragment);
        // After the tip, game 10011 lists one vest role.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("取消马甲", action(list, 0));

        clickAction(list, 0);
        assertEquals("取消马甲角色...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        waitFor(() -> "设为马甲".equals(action(list, 0)));
        assertEquals(0, serverFlag(300102, "vest"));
        // The per-user flag is 1 once the tip has been confirmed, and the later open on game 10012
        // shows no tip.
        assertEquals(1, AppPrefs.getInstance().getInt("USER_OPEN_VEST_FLAG_1001"));

        // The page's view is made anew (as a pager does with a page it dropped) and shown again.
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        // Detach then attach rebuilds the fragment's view; executePendingTransactions runs each
        // step at once, so the checks see the new view.
        fm.beginTransaction().detach(activity.vestRoleFragment).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(activity.vestRoleFragment).commit();
        fm.executePendingTransactions();
        // The rebuilt list still holds the one vest role, and the common page stays a child of the
        // pager.
        assertEquals(1, roleList(activity.vestRoleFragment).getAdapter().getCount());
        assertEquals(activity.viewPager, activity.commonRoleFragment.getView().getParent());

        RoleManageActivity other = open(10012);
        other.findViewById(R.id.sockpuppet_role).performClick();
        assertNull(other.getSupportFragmentManager().findFragmentByTag("vest_role"));
        // Game 10012 has no vest roles, so the list's empty view shows its tip text.
        View empty = roleList(other.vestRoleFragment).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("目前没有马甲角色！", text(empty, R.id.tgt_tv_no_content_tips));
    }

    @Test
    public void switchGameListsTheGamesAndUserCenterOpens() throws Exception {
        signIn();
        open(10012);
        // The switcher opens with game 10012 as the game it starts from.
        SwitchGameActivity switcher = launch(SwitchGameActivity.class, new Intent().putExtra("game_ID", 10012));
        ListView games = (ListView) switcher.findViewById(R.id.game_tools_addgame_lv_list);
        assertEquals(2, games.getAdapter().getCount());
        View first = games.getAdapter().getView(0, null, games);
        // Row 0 shows the same game name that the role screen showed for game 10012.
        assertEquals("英雄联盟", text(first, R.id.game_item_name));
        // Clicking a row makes its game current and finishes the switcher.
        first.performClick();
        assertEquals(10012, AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        assertTrue(switcher.isFinishing());

        // Only checks that the user center builds its pager and its user name view.
        UserCenterActivity center = launch(UserCenterActivity.class, new Intent());
        assertTrue(center.findViewById(R.id.tgt_usercenter_viewpager) instanceof ViewPager);
        assertTrue(center.findViewById(R.id.tgt_usercenter_username) instanceof TextView);
    }
}
