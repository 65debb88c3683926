/*
 * Tests the personal home page in both of its hosts: the Me tab fragment in MainActivity and the
 * standalone HomePageActivity. They cover the header, the panel for each game tab, the buttons
 * that depend on the relation between users, role cards and the links they open. signIn sets up
 * user 1001 from the test server's init data before any page opens. texts and occurrences flatten
 * the view tree's text for assertions, and count tallies the request paths the server has seen.
 * Most checks wait with waitFor, because the pages load over the network in the background.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.entity.AddRoleItem;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.account.BaseRoleCardFragment;
import com.tencent.gamehelper.ui.account.BaseRoleCardView;
import com.tencent.gamehelper.ui.account.RoleManageActivity;
import com.tencent.gamehelper.ui.adapter.CyclePagerAdapter;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.SetActivity;
import com.tencent.gamehelper.view.ScaleViewPager;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.view.pagerindicator.HomePageCirclePageIndicator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTestBase {

    /** Signs user 1001 in, with the games and roles of the init data, playing the game. */
    private void signIn(int gameId) throws Exception {
        // The platform account is filled in before getInitDataFromNet, so the init data request
        // goes out as user 1001.
        AccountMgr.PlatformAccountInfo info = new AccountMgr.PlatformAccountInfo();
        info.isLogin = true;
        info.userId = "1001";
        info.token = "token1001";
        info.uin = "10001";
        AccountMgr.getInstance().setPlatformAccountInfo(info);
        RoleManager.getInstance().getInitDataFromNet();
        // The init data gives this account two selected games. Waiting for both makes sure
        // setCurrentGame picks a game that is already known, and settle then lets the pending work
        // finish.
        waitFor(() -> GameManager.getInstance().getSelectedGameIdList().size() == 2);
        AccountMgr.getInstance().setCurrentGame(gameId, false);
        settle();
    }

    private static String text(View root, int id) {
        // Casts the view with the id to TextView; a missing id or a view of another type makes the
        // assertion fail with an exception rather than a mismatch.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the views under the root, in order. */
    private static List<String> texts(View root) {
        // Walks the tree depth first, in child order. Any TextView, buttons included, adds its
        // text, and other leaf views add nothing. For example, a layout holding a TextView "a" and
        // then a frame with a TextView "b" gives [a, b], so list order can be asserted with
        // toString.
        List<String> out = new ArrayList<String>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void ownPageInTheMeTab() throws Exception {
        signIn(10012);
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_me).performClick();
        final View page = main.findViewById(R.id.main_content);
        // The first wait lets the header inflate, because text would throw on a missing view. The
        // second waits for the profile data to fill it.
        waitFor(() -> page.findViewById(R.id.nick_name) != null);
        waitFor(() -> "小明Ming".equals(text(page, R.id.nick_name)) && "1".equals(text(page, R.id.followed_num)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.sex_tag).getVisibility());
        assertEquals("3", text(page, R.id.today_num));
        assertEquals("128", text(page, R.id.total_num));
        assertEquals("1张头像", text(page, R.id.avatar_num));
        // In the Me tab the game list is hidden, while the standalone own page below shows it with
        // both games in order.
        assertEquals(View.GONE, page.findViewById(R.id.game_list).getVisibility());
        waitFor(() -> texts(page).contains("团队竞技"));
        assertTrue(texts(page).contains("FakerFan"));

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipe_container);
        // The request count is taken before onRefresh, so a higher count afterwards proves that
        // the refresh sent a new /role/card request.
        int cards = count("/role/card");
        HomePageFragment fragment = (HomePageFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        fragment.onRefresh();
        // The refreshing state is set at once by onRefresh, before any reply arrives. The wait
        // then checks that it is cleared when loading ends.
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing() && count("/role/card") > cards);
        // a role card view routed to the page's own listener
        fragment.onClick(page.findViewById(R.id.left_prop_card));

        page.findViewById(R.id.tv_function).performClick();
        // The settings button passes the current game, 10012 from signIn, as game_ID.
        assertEquals(10012, started(main, SetActivity.class).getIntExtra("game_ID", 0));

        // Without a personal_homepage_user_id extra, HomePageActivity shows the signed-in user's
        // own page.
        HomePageActivity own = launch(HomePageActivity.class, new Intent());
        ViewGroup tabs = (ViewGroup) own.findViewById(R.id.tabContent);
        assertEquals(View.VISIBLE, own.findViewById(R.id.game_list).getVisibility());
        assertEquals("[英雄联盟, 王者荣耀]", texts(tabs).toString());
    }

    private HomePageActivity openPage(long userId) {
        // The user id travels as a long extra; panelLinks passes 0 to open the user's own page.
        return launch(HomePageActivity.class, new Intent().putExtra("personal_homepage_user_id", userId));
    }

    /** The user's relation to another, as the app keeps it from its contacts. */
    private static void relation(long userId, int type) {
        // Stores a relation row owned by user 1001. In anotherUsersPage, type 0 gives the page a
        // send message button, and type 3 hides the add friend button and shows the blacklist
        // button.
        AppFriendShip ship = new AppFriendShip();
        ship.f_userId = userId;
        ship.f_belongToUserId = 1001;
        ship.f_type = type;
        AppFriendShipStorage.getInstance().addOrUpdate(ship);
    }

    @Test
    public void anotherUsersPage() throws Exception {
        signIn(10012);
        final HomePageActivity page = openPage(2001);
        // Searches the whole decor view, so text in the header and in the list both count.
        waitFor(() -> texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("逆战狂人", "开黑队长")));
        assertEquals("[英雄联盟, 天天酷跑, 剑灵]", texts(page.findViewById(R.id.tabContent)).toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_function).getVisibility());
        // Adding user 2001 as a friend succeeds. The page opens ChatActivity with that contact,
        // shows the toast and finishes, and the server then records relation 0 from 1001 to 2001.
        page.findViewById(R.id.add_friend_btn).performClick();
        Intent chat = started(page, ChatActivity.class);
        assertEquals("APP_CHAT_SCENES", chat.getStringExtra("KEY_CHAT_SCENES"));
        assertEquals(2001, chat.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0));
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(0, (int) server.state().userFriendshipsOf("1001").get("2001"));

        relation(1003, 0);
        HomePageActivity friend = openPage(1003);
        friend.findViewById(R.id.send_msg_btn).performClick();
        assertEquals(1003, started(friend, ChatActivity.class).getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0));

        relation(1002, 3);
        final HomePageActivity blacklisted = openPage(1002);
        assertEquals(View.GONE, blacklisted.findViewById(R.id.add_friend_btn).getVisibility());
        // Removing a user from the blacklist asks for confirmation first. Clicking the positive
        // button makes the add friend button appear again and deletes the server's 1001 to 1002
        // relation.
        blacklisted.findViewById(R.id.del_blacklist_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消黑名单", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> blacklisted.findViewById(R.id.add_friend_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, blacklisted.findViewById(R.id.del_blacklist_btn).getVisibility());
        assertNull(server.state().userFriendshipsOf("1001").get("1002"));
    }

    /** The user scrolls the page's list to its end. */
    private static boolean scrolledToEnd(View root) {
        // Always returns true, so it can sit at the front of a waitFor condition. The list is then
        // scrolled to its last row on every poll, which asks for the next page of records.
        ListView list = (ListView) root.findViewById(R.id.home_page_listview);
        list.setSelection(list.getCount() - 1);
        return true;
    }

    @Test
    public void aRefusedFriendRequestKeepsThePage() throws Exception {
        signIn(10012);
        // The server holds relation 3 from 2001 to 1001; with it the friend request is refused.
        // The page then stays open with its add button and starts nothing.
        server.state().userFriendshipsOf("2001").put("1001", 3);
        final HomePageActivity page = openPage(2001);
        page.findViewById(R.id.add_friend_btn).performClick();
        waitFor(() -> "对方拒绝添加好友".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.add_friend_btn).getVisibility());
        assertTrue(!page.isFinishing() && shadowOf(page).getNextStartedActivity() == null);
    }

    private static int occurrences(View root, String text) {
        // Counts exact matches only, so a text that merely contains the string is not counted.
        int n = 0;
        for (String t : texts(root)) {
            n += t.equals(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theThreePanels() throws Exception {
        signIn(10012);
        // a record whose play time is missing
        server.state().battleRecords.get("200201").get(0).getJSONArray("detail").getJSONObject(2).put("value", "");
        // With the play time of one record set to an empty string, the page must still show every
        // record of the list.
        final HomePageActivity page = openPage(2001);
        final View all = page.getWindow().getDecorView();
        // The wait ends when three team battle records show and the no-more-records toast has
        // appeared. Two /role/battlerecord requests were then made: the first page and the one the
        // scroll asked for.
        waitFor(() -> scrolledToEnd(all) && occurrences(all, "团队竞技") == 3 && "没有更多战绩了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(all).contains("塔防"));
        assertEquals(2, count("/role/battlerecord"));
        ViewGroup others = (ViewGroup) all.findViewById(R.id.head_icon_horizontal_listview);
        // Clicking the first icon in the other-roles row reloads the records for that role. Its
        // list has one record of a different mode and no tower defence entry.
        others.getChildAt(0).performClick();
        waitFor(() -> texts(all).contains("逆战二号") && occurrences(all, "爆破模式") == 1 && !texts(all).contains("塔防"));

        ((ViewGroup) page.findViewById(R.id.tabContent)).getChildAt(1).performClick();
        // The second game tab shows a panel with three ranked matches, a casual match and the
        // value 86.
        waitFor(() -> scrolledToEnd(all) && occurrences(all, "排位赛") == 3 && texts(all).contains("匹配赛") && texts(all).contains("86"));

        ((ViewGroup) page.findViewById(R.id.tabContent)).getChildAt(2).performClick();
        // The third tab shows several role cards in a cycling pager. With four dots, moving back
        // one from the first card wraps to the last dot, 3.
        waitFor(() -> texts(all).contains("剑影") && texts(all).contains("天下第一"));
        ScaleViewPager pager = (ScaleViewPager) all.findViewById(R.id.role_card_viewpager);
        HomePageCirclePageIndicator dots = (HomePageCirclePageIndicator) all.findViewById(R.id.home_page_header_indicator);
        assertTrue(((CyclePagerAdapter) pager.getAdapter()).isCycling());
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(4, dots.getCount());
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        assertEquals(3, dots.getCurrentDot());

        // A panel loaded with one role and then again with both can be swiped.
        HomePageFragment home = (HomePageFragment) page.getSupportFragmentManager().findFragmentById(R.id.home_page_content);
        // roleExtras holds the roles of game 10001. Taking out the second leaves one role, so a
        // new panel built from it cannot scroll. Putting it back and calling refresh makes the
        // same panel scrollable, which shows that refresh rebuilds the pager from the list.
        List<Object> roles = (List<Object>) home.roleExtras.get(10001);
        Object second = roles.remove(1);
        BaseRoleCardFragment panel = home.createRoleCard(10001, 2001, 1001);
        ScaleViewPager panelPager = (ScaleViewPager) panel.findViewById(R.id.role_card_viewpager);
        assertFalse(panelPager.canScroll());
        roles.add(second);
        panel.refresh();
        assertTrue(panelPager.canScroll());

        // This account has no role in game 10001, so the Me tab shows the no-role card and hides
        // the dots.
        AccountMgr.getInstance().setCurrentGame(10001, false);
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_me).performClick();
        final View me = main.findViewById(R.id.main_content);
        waitFor(() -> texts(me).contains("暂无角色"));
        assertEquals(View.GONE, me.findViewById(R.id.home_page_header_indicator).getVisibility());
    }

    @Test
    public void ownRolePagerOpensOnTheFirstRole() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Adds three more roles for game 10001 with order 1 to 3. The page must wait until the
            // indicator counts four dots before it checks which dot is current.
            server.state().roles.add(new org.json.JSONObject().put("roleId", 100100 + i).put("userId", "1001").put("uin", "10001")
                    .put("gameId", 10001).put("roleName", "剑灵" + i).put("areaId", 1).put("serverId", 11).put("order", i));
        }
        signIn(10001);
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_me).performClick();
        final View me = main.findViewById(R.id.main_content);
        waitFor(() -> me.findViewById(R.id.home_page_header_indicator) != null
                && ((HomePageCirclePageIndicator) me.findViewById(R.id.home_page_header_indicator)).getCount() == 4);
        // settle lets the pager finish any pending page change, so dot 0 proves that it rests on
        // the first role and has not moved to another.
        settle();
        assertEquals(0, ((HomePageCirclePageIndicator) me.findViewById(R.id.home_page_header_indicator)).getCurrentDot());
    }

    /** Per game: the game, a stat view and what a list card shows in it, and the view and text of the empty card. */
    private static final String[] CARDS = {
        "10001 tgt_myrole_tv_bangpai GN -", "10002 tgt_myrole_total_jiFen J27 0", "10003 tgt_myrole_tv_win_rate W2% 0%",
        "10006 tgt_myrole_couple_nick CP37 0", "10007 tgt_myrole_total_killPoint K4 0", "10008 tgt_myrole_total_money M10 0",
        "10010 tgt_myrole_total_jifen H1 0", "10012 tgt_myrole_total_jifen K4 -", "10015 tgt_myrole_total_jiFen G13 0",
        "10017 tgt_myrole_total_achievement A39 0", "10018 tgt_myrole_total_fightPoint GS31 -", "10022 tgt_myrole_total_fightPoint P8 0",
        "10023 tgt_myrole_total_pvp PV17 0", "10024 tgt_myrole_tv_bangpai EX -", "10025 tgt_myrole_fight F34 0",
        "10027 tgt_myrole_tv_bangpai AN -", "10028 tgt_myrole_total_heroPoint HN23 0", "10029 tgt_myrole_tv_bangpai GD -",
        "10031 tgt_myrole_tv_cash CA9 --", "10032 tgt_myrole_tv_sp M10 0"};
    /**
     * Each stat field holds its own marker text, so the text a card shows tells which field it
     * read. CARDS pairs each game with those markers; for example, game 10003 shows winRate W2
     * with a percent sign, as W2%.
     */
    private static final String ROLE = "{\"data\":{\"roleId\":\"9\",\"userId\":\"2001\",\"roleName\":\"卡片角色\",\"areaName\":\"区一\","
            + "\"serverName\":\"服一\",\"gameOnline\":1,\"level\":7,\"guildName\":\"GN\",\"ext\":\"EX\",\"armyName\":\"AN\","
            + "\"guild\":\"GD\",\"jiFen\":\"J27\",\"winRate\":\"W2\",\"coupleNick\":\"CP37\",\"kill\":\"K4\","
            + "\"money\":\"M10\",\"hitRate\":\"H1\",\"gold\":\"G13\",\"achievement\":\"A39\",\"gs\":\"GS31\","
            + "\"power\":\"P8\",\"pvpPoint\":\"PV17\",\"fight\":\"F34\",\"heroNum\":\"HN23\",\"cash\":\"CA9\"}}";

    @Test
    public void everyGameCardBindsEachStyle() throws Exception {
        // The activity serves only as a context for inflating the card views.
        MainActivity context = launch(MainActivity.class, new Intent());
        // The other-roles list holds the role and an add-role item; the header row of style 3
        // therefore shows both, a count of 2.
        List<Object> others = new ArrayList<Object>();
        others.add(ROLE);
        others.add(new AddRoleItem());
        for (String line : CARDS) {
            String[] c = line.split(" ");
            int game = Integer.parseInt(c[0]);
            // The R.id field is looked up by the name given in CARDS; it is static, so get takes a
            // null receiver.
            int stat = R.id.class.getField(c[1]).getInt(null);
            BaseRoleCardView[] cards = new BaseRoleCardView[6];
            // All six styles, 0 to 5, are built and filled for each game with the same role and
            // list before any of them is checked.
            for (int style = 0; style < 6; style++) {
                cards[style] = BaseRoleCardView.create(game, style, context);
                cards[style].setSelectable(true);
                cards[style].setData(ROLE, game, 2, 0, others);
            }
            assertEquals(line, "卡片角色", text(cards[0], R.id.tgt_myrole_tv_role_name));
            assertEquals(line, c[2], text(cards[1], stat));
            assertEquals(line, 2, ((AdapterView<?>) cards[3].findViewById(R.id.head_icon_horizontal_listview)).getAdapter().getCount());
            assertEquals(line, "卡片角色", text(cards[2], R.id.dc_role_name));
            assertEquals(line, "在线", text(cards[2], R.id.game_online));
            assertEquals(line, "区一 服一", text(cards[5], R.id.tgt_area_server));
            // A dash means the empty card of that style has nothing to check. Game 10018 shows its
            // empty value in the jiFen view rather than in its stat view.
            if (!c[3].equals("-")) {
                assertEquals(line, c[3], text(cards[4], game == 10018 ? R.id.tgt_myrole_total_jiFen : stat));
            }
        }
        BaseRoleCardView five = BaseRoleCardView.create(10001, 5, context);
        // Five rcList pairs are added inside the role's data object; the fourth item's value view
        // then shows "4".
        five.setData(ROLE.replace("}}", ",\"rcList\":[[\"a\",\"1\"],[\"b\",\"2\"],[\"c\",\"3\"],[\"d\",\"4\"],[\"e\",\"5\"]]}}"), 10001, 2, 0, others);
        assertEquals("4", text(five, R.id.tgt_myrole_fourth_item_value));
        BaseRoleCardView noRole = BaseRoleCardView.create(10012, 4, context);
        noRole.setSelectable(true);
        // The four-argument setData with a selectable card shows the message for an account that
        // has no role yet.
        noRole.setData(ROLE, 10012, 1, 0);
        assertEquals("你可能还没有创建角色哟~~", text(noRole, R.id.no_role_msg));
    }

    /** The next activity that the app started from its own context. */
    private Intent startedByApp() throws Exception {
        final Intent[] found = new Intent[1];
        // The array lets the lambda keep the intent it took off the queue. The queue is the
        // application's, because these links are started from the application context, not from
        // the activity.
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    @Test
    public void panelLinks() throws Exception {
        signIn(10012);
        // User id 0 opens the signed-in user's own page, which shows the tool count and the bind
        // role button.
        HomePageActivity own = openPage(0);
        final View mine = own.getWindow().getDecorView();
        waitFor(() -> "7".equals(text(mine, R.id.tool_count)));
        mine.findViewById(R.id.left_prop_card).performClick();
        Intent tools = startedByApp();
        assertEquals(WebViewActivity.class.getName(), tools.getComponent().getClassName());
        // The left prop card opens WebViewActivity with this role's tool page under
        // key_open_url_with_role.
        assertEquals(server.url() + "/card/300201/tool", tools.getStringExtra("key_open_url_with_role"));
        mine.findViewById(R.id.binding_role_btn).performClick();
        assertEquals(10012, started(own, RoleManageActivity.class).getIntExtra("current_gameId", 0));

        HomePageActivity other = openPage(2001);
        final View theirs = other.getWindow().getDecorView();
        waitFor(() -> texts(theirs).contains("逆战狂人"));
        ((ViewGroup) other.findViewById(R.id.tabContent)).getChildAt(1).performClick();
        waitFor(() -> texts(theirs).contains("86"));
        theirs.findViewById(R.id.right_prop_card).performClick();
        // On another user's page the right card of the second tab opens the skin page under
        // open_url instead.
        assertEquals(server.url() + "/card/200301/skin", startedByApp().getStringExtra("open_url"));
        ((ViewGroup) other.findViewById(R.id.tabContent)).getChildAt(2).performClick();
        waitFor(() -> texts(theirs).contains("天下第一"));
        ViewGroup pager = (ViewGroup) theirs.findViewById(R.id.role_card_viewpager);
        // The cycling pager can hold more than one view for a card, so every child showing the
        // named role is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("剑影".equals(text(pager.getChildAt(i), R.id.tgt_myrole_tv_role_name))) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent card = startedByApp();
        assertEquals(server.url() + "/card/200101", card.getStringExtra("open_url"));
        assertEquals("灵剑士", card.getStringExtra("key_webview_title"));

        AccountMgr.getInstance().setCurrentGame(10001, false);
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_me).performClick();
        final View me = main.findViewById(R.id.main_content);
        waitFor(() -> texts(me).contains("暂无角色"));
        ((ViewGroup) me.findViewById(R.id.role_card_viewpager)).getChildAt(0).performClick();
        // With no role in game 10001, clicking the no-role card opens role management for that
        // game.
        assertEquals(10001, started(main, RoleManageActivity.class).getIntExtra("current_gameId", 0));
    }

    private int count(String path) {
        // Counts how often the server received exactly this path across all the test's requests.
        int n = 0;
        for (String p : server.requests()) {
            n += p.equals(path) ? 1 : 0;
        }
        return n;
    }
}
