/*
 * Checks the information tab of the main screen under Robolectric against the test server from
 * AppTestBase. openMain stores a saved QQ login and preferences, lets WelcomeActivity start
 * MainActivity, and keeps that activity in main. page then moves the tab's ViewPager and waits for
 * the child fragment it creates. list, items and header reach the list, the InformationListAdapter
 * behind its header wrapper, and single header views. Tests mostly wait on the adapter's count or
 * a view's state, then read the server's recorded requests and params. Expected counts and texts
 * all come from the server's seeded channels and items.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.InfoCommentsNetScene;
import com.tencent.gamehelper.netscene.InfoHotAndMyCommentsNetScene;
import com.tencent.gamehelper.netscene.InfoSubCommentsNetScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.server.InfoHandlers;
import com.tencent.gamehelper.server.Reply;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.adapter.InformationListAdapter;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The information tab of the main screen, with seed account 10001 in game 10011 (channels 101, 102, 103, 105, 106). */
public class InformationFragmentTest extends AppTestBase {
    /**
     * Set by openMain and replaced when a test relaunches MainActivity; page always searches this
     * field, so it works on the newest screen.
     */
    private MainActivity main;

    /** Starts the app with the saved QQ login of account 10001 and opens the main screen. */
    private void openMain() throws Exception {
        // The login stub must know the account before the password login below can keep a
        // signature for it.
        WtloginHelper.registerAccount("10001", "pwd", "小明Ming");
        new WtloginHelper(RuntimeEnvironment.getApplication()).GetStWithPasswd("10001", 1600000018L, 1L, 0, "pwd", new WUserSigInfo());
        // The last account, its server user id, its token and login type 1 are stored, so
        // WelcomeActivity finds a login and starts MainActivity instead of the login screen.
        AppPrefs.getInstance().putString("account_name", "10001");
        AppPrefs.getInstance().putString("user_id", "1001");
        AppPrefs.getInstance().putString("token", "token1001");
        AppPrefs.getInstance().putInt("g_last_login_account_type", 1);
        // WelcomeActivity is launched first and the MainActivity intent it started is launched
        // next, so main opens the way the app opens it.
        main = launch(MainActivity.class, started(launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class));
    }

    /** Shows the tab's page and gives its fragment. */
    private InformationFragment page(int position) throws Exception {
        // Tab fragments are found by the tag "tab" followed by the tab's view id.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.main_tab_information);
        ((ViewPager) tab.getView().findViewById(R.id.information_pager)).setCurrentItem(position);
        // This is the tag FragmentPagerAdapter gives the fragment at a position. The fragment
        // exists only after the pager has moved there, so the next line waits for it.
        String tag = "android:switcher:" + R.id.information_pager + ":" + position;
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag(tag) != null);
        return (InformationFragment) tab.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The page's view must exist; a page whose view was destroyed gives a NullPointerException
     * here.
     */
    private static ListView list(InformationFragment page) {
        return page.getView().findViewById(R.id.refreshListView);
    }

    private static InformationListAdapter items(InformationFragment page) {
        // The list has header views, so its adapter is a HeaderViewListAdapter; counts from the
        // wrapped adapter leave the headers out.
        return (InformationListAdapter) ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter();
    }

    /** The list header that holds the view of the id. */
    private static View header(InformationFragment page, int id) {
        // Gives the first header that contains the id, or null when none does; callers use the
        // result at once and so fail on a missing header.
        for (View header : shadowOf(list(page)).getHeaderViews()) {
            if (header.findViewById(id) != null) {
                return header;
            }
        }
        return null;
    }

    /** Scrolls the page's list to its end, as a fling that stops there would. */
    private void scrollToEnd(InformationFragment page) throws Exception {
        ListView list = list(page);
        // Selecting the last row does not report a scroll state. The wait makes sure layout has
        // reached the end, and the listener is then called with IDLE by hand, which is where the
        // page starts loading more.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Counts the recorded requests whose path is exactly this one, so a test can show that a step
     * sent no request or how many tries were made.
     */
    private int requests(String path) {
        int count = 0;
        for (String request : server.requests()) {
            count += request.equals(path) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void channelsPageAsTheirScenesSayRefreshAndOffline() throws Exception {
        openMain();
        // Every channel shows 4 items first. One more load brings the first channel to 8 and each
        // other channel to 5, as their seeded items allow.
        int[] afterSecondPage = {8, 5, 5, 5, 5};
        for (int i = 0; i < afterSecondPage.length; i++) {
            InformationFragment page = page(i);
            waitFor(() -> items(page).getCount() == 4);
            scrollToEnd(page);
            int expected = afterSecondPage[i];
            waitFor(() -> items(page).getCount() == expected);
        }
        // One channel pages by index and sent lastIndex 4, the number of items already shown;
        // another pages by number and asked for page 2.
        assertEquals("4", server.lastParams("/game/infolastindex").get("lastIndex"));
        assertEquals("2", server.lastParams("/game/infotag").get("page"));

        // Back on the first channel, its view made again loads again; the refresh comes after that load.
        InformationFragment first = page(0);
        settle();
        TextView tip = first.getView().findViewById(R.id.tv_refresh_tips);
        // The refresh brings the list back to its first 4 items, so the wait checks both that
        // count and the refreshed tip text.
        first.onRefresh();
        waitFor(() -> items(first).getCount() == 4 && "(づ￣ 3￣)づ已刷新！".equals(tip.getText().toString()));

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tip changes at once without a request, so it is asserted
        // without waiting.
        shadowOf(network).setActiveNetworkInfo(null);
        first.onRefresh();
        assertEquals("网络不可用，请检查网络", tip.getText().toString());
    }

    @Test
    public void cachedChannelShowsItsCacheFirstAndPagesFromIt() throws Exception {
        openMain();
        InformationFragment first = page(0);
        waitFor(() -> items(first).getCount() == 4);
        // Two loads past the first bring the first channel to 12 items, and those items are what
        // the relaunch below reads back.
        scrollToEnd(first);
        waitFor(() -> items(first).getCount() == 8);
        scrollToEnd(first);
        waitFor(() -> items(first).getCount() == 12);

        // The channel list request now fails, so the relaunched screen can only build its pages
        // from what was stored.
        server.register("/game/infochannel", (state, params) -> Reply.fail(-1, "服务器忙"));
        main = launch(MainActivity.class, new Intent());
        InformationFragment again = page(0);
        // Checked without a wait, so the cached rows must be shown when the page is created. Of
        // the 12 stored, 10 appear first, newest first.
        assertEquals(10, items(again).getCount());
        assertEquals("S38赛季更新公告：新英雄上线", items(again).getItem(0).f_title);
        int sent = requests("/game/infochannel");
        scrollToEnd(again);
        waitFor(() -> items(again).getCount() == 12);
        // Paging from 10 to 12 adds no channel-list request.
        assertEquals(sent, requests("/game/infochannel"));
    }

    @Test
    public void timelinePageOverAnotherRolesCachedRowsIsCachedInItsOrder() throws Exception {
        // Channel 103, third in game 10011's list, is marked as cached before login so its rows
        // are stored.
        server.state().channels.get("10011").get(2).put("cache", true);
        openMain();
        waitFor(() -> items(page(0)).getCount() == 4);
        settle();
        // Two rows of another role, 300102, are stored for channel 103 with info ids the page will
        // also load. Their f_id values of 10000000 and 10000001 sit above the ids the page's own
        // rows get.
        List<InformationBean> rows = new ArrayList<InformationBean>();
        for (long infoId : new long[]{10302, 10303}) {
            InformationBean row = new InformationBean();
            row.f_id = 10000000 + rows.size();
            row.f_infoId = infoId;
            row.f_gameId = 10011;
            row.f_channelId = 103;
            row.f_channelType = 2;
            row.f_roleId = 300102;
            rows.add(row);
        }
        InfoCacheStorage.getInstance().addList(rows);

        InformationFragment timeline = page(2);
        waitFor(() -> items(timeline).getCount() == 4);
        settle();
        List<Long> cached = new ArrayList<Long>();
        // Only role 300101's rows are read back, sorted by f_id, so the assert shows the page
        // stored its own four rows in load order even though two info ids were already stored.
        for (InformationBean row : InfoCacheStorage.getInstance().getInfos("f_channelId = ? AND f_roleId = ?",
                new String[]{"103", "300101"}, 0, 10, "f_id ASC")) {
            cached.add(row.f_infoId);
        }
        assertEquals(Arrays.asList(10301L, 10302L, 10303L, 10304L), cached);
    }

    @Test
    public void pageGivenItsChannelBySetChannelIsRemovedWithoutACrash() throws Exception {
        openMain();
        InformationFragment page = new InformationFragment();
        // The page is built directly and given its channel through setChannel instead of the
        // pager's arguments; the channel is copied from the first pager page.
        page.setChannel((Channel) page(0).getArguments().getSerializable("channel"));
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> items(page).getCount() == 4);
        main.getSupportFragmentManager().beginTransaction().remove(page).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // After removal the fragment must have no view, and nothing it started may crash on the
        // missing view.
        assertNull(page.getView());
    }

    @Test
    public void channelComingBackShowsNoItemTwice() throws Exception {
        openMain();
        InformationFragment first = page(0);
        waitFor(() -> items(first).getCount() == 4);
        scrollToEnd(first);
        waitFor(() -> items(first).getCount() == 8);
        // Visiting every other channel moves the pager away from the first page before returning
        // to it.
        for (int i = 1; i <= 4; i++) {
            page(i);
        }
        InformationFragment again = page(0);
        waitFor(() -> again.getView() != null);
        settle();
        scrollToEnd(again);
        settle();
        // HashSet.add returns false for an id already seen, so any item shown twice fails the
        // assert.
        java.util.Set<Long> ids = new java.util.HashSet<Long>();
        for (int i = 0; i < items(again).getCount(); i++) {
            assertTrue(ids.add(items(again).getItem(i).f_infoId));
        }
    }

    @Test
    public void bannersScrollByThemselvesAndTheAdRunsItsAction() throws Exception {
        openMain();
        InformationFragment first = page(0);
        waitFor(() -> items(first).getCount() == 4);
        AutoScrollViewPager banners = header(first, R.id.tgt_information_header_viewpager).findViewById(R.id.tgt_information_header_viewpager);
        assertEquals(View.VISIBLE, banners.getVisibility());
        // The banner pager starts at this item and moves on by one without any touch, which shows
        // it scrolls by itself.
        assertEquals(499998, banners.getCurrentItem());
        waitFor(() -> banners.getCurrentItem() == 499999);
        assertEquals(3, ((ViewGroup) header(first, R.id.tgt_information_header_indicator)
                .findViewById(R.id.tgt_information_header_indicator)).getChildCount());

        View ad = header(first, R.id.ad_img_view);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        // The ad's address is built from the test server's url, and clicking the ad passes it to
        // WebViewActivity as open_url.
        assertEquals(server.url() + "/act/ad1", started(main, WebViewActivity.class).getStringExtra("open_url"));
    }

    @Test
    public void columnPageSubscribesAndUnsubscribes() throws Exception {
        openMain();
        // Position 3 is the column channel, 105, whose header shows the column's name, subscriber
        // count and subscribe button.
        InformationFragment column = page(3);
        waitFor(() -> items(column).getCount() == 4);
        View header = header(column, R.id.subscription);
        TextView subscription = header.findViewById(R.id.subscription);
        assertEquals("峡谷攻略站", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("已订阅1", ((TextView) header.findViewById(R.id.author)).getText().toString());
        assertEquals("订阅", subscription.getText().toString());

        // A subscribe click sends a request; the label, toast, server subscriber list and count
        // all change after its reply, so the label is waited on first.
        subscription.performClick();
        waitFor(() -> "取消订阅".equals(subscription.getText().toString()));
        assertEquals("订阅成功!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(2, server.state().columns.get("105").getJSONArray("subscribers").length());
        assertEquals("已订阅2", ((TextView) header.findViewById(R.id.author)).getText().toString());

        subscription.performClick();
        waitFor(() -> "订阅".equals(subscription.getText().toString()));
        assertEquals("取消订阅成功!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals("已订阅1", ((TextView) header.findViewById(R.id.author)).getText().toString());
    }

    @Test
    public void commentScenesAnswerTheItemsCommentsAndReplies() throws Exception {
        // The scenes are sent as user 1002, whose own comment on item 10101 appears in the "my"
        // list.
        signIn("1002", "token1002");
        // Page 1 of the item's comments holds 3 entries and page 2 holds none.
        assertEquals(3, data(new InfoCommentsNetScene(10101, 1)).getJSONArray("list").length());
        assertEquals(0, data(new InfoCommentsNetScene(10101, 2)).getJSONArray("list").length());
        JSONObject hotAndMine = data(new InfoHotAndMyCommentsNetScene(10101));
        assertEquals("期待新英雄", hotAndMine.getJSONArray("hot").getJSONObject(0).getString("content"));
        assertEquals(1, hotAndMine.getJSONArray("my").length());
        JSONObject replies = data(new InfoSubCommentsNetScene(10101, 1, 1749730000, 0, 0));
        assertEquals("一起期待", replies.getJSONArray("list").getJSONObject(0).getString("content"));
    }

    /** Queues the scene as the app does and gives its reply's data once it ends with 0. */
    private JSONObject data(BaseNetScene scene) throws Exception {
        // A one-element array lets the callback store its JSON. It stays null until the scene
        // ends, and any error stores an empty object, which makes getJSONObject("data") throw and
        // fail the test.
        final JSONObject[] reply = new JSONObject[1];
        scene.setCallback((errType, errCode, msg, json, userData) -> reply[0] = errType == 0 && errCode == 0 ? json : new JSONObject());
        NetSceneQueue.getInstance().enqueue(scene);
        waitFor(() -> reply[0] != null);
        return reply[0].getJSONObject("data");
    }

    @Test
    public void commentCountsAreShown() throws Exception {
        openMain();
        InformationFragment first = page(0);
        // Comment counts can arrive after the items, so the wait also checks the first item's
        // count.
        waitFor(() -> items(first).getCount() == 4 && items(first).getItem(0).f_commentNum == 3);
        // A null convertView makes the adapter build a fresh row for the item.
        View row = items(first).getView(0, null, list(first));
        assertEquals("3评论", ((TextView) row.findViewById(R.id.info_comment_num)).getText().toString());
        assertEquals(0, items(first).getItem(1).f_commentNum);
        row = items(first).getView(2, null, list(first));
        assertEquals(View.GONE, row.findViewById(R.id.info_comment_num).getVisibility());
    }

    @Test
    public void failedLoadRetriesTwiceThenOffersRetryAndEmptyListShowsEmptyView() throws Exception {
        // Channel 101 has no items and every infolastindex request fails, so one page shows its
        // empty view and another its retry tips.
        server.state().infoItems.get("101").clear();
        server.register("/game/infolastindex", (state, params) -> Reply.fail(-1, "服务器忙"));
        openMain();
        InformationFragment first = page(0);
        View empty = first.getView().findViewById(R.id.information_no_item_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.information_empty_margin_top),
                ((FrameLayout.LayoutParams) empty.getLayoutParams()).topMargin);

        InformationFragment latest = page(1);
        ViewGroup tips = latest.getView().findViewById(R.id.tips_frame);
        waitFor(() -> tips.getVisibility() == View.VISIBLE && tips.getChildAt(tips.getChildCount() - 1) instanceof Button);
        // Three tries in all: the first load and two automatic retries before the retry button is
        // offered.
        assertEquals(3, requests("/game/infolastindex"));
        // With the normal handler back, the retry button loads the page and the tips frame is
        // hidden again.
        server.register("/game/infolastindex", InfoHandlers::infoLastIndex);
        tips.getChildAt(tips.getChildCount() - 1).performClick();
        waitFor(() -> items(latest).getCount() == 4);
        assertEquals(View.GONE, tips.getVisibility());
    }
}
