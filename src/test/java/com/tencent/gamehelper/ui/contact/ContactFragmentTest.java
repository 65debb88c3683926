/*
 * Tests the contacts tab of the main screen against the fake server. openMain() restores a saved
 * QQ login and launches the MainActivity that WelcomeActivity starts. showContacts() opens the tab
 * and waits for its fragment and current page, and tab() switches pages and waits until the page's
 * view exists. names() and tabNames() turn list items and indicator labels into strings, so
 * results are compared as plain lists. The tests cover tab order from a game's chat menu, pull to
 * refresh, a login lost while the tab opens, search filtering, paged group members and join
 * actions, and the group scenes with the local store.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.netscene.GroupInfoNetScene;
import com.tencent.gamehelper.netscene.GroupListNetScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.NetSceneRoleFriend;
import com.tencent.gamehelper.netscene.SetGroupOnlineNetScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.InvokeGroupChatActivity;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts tab of the main screen, with seed account 10001 (user 1001) in game 10011 and its
 * current role 300101: friends 开黑队长 and 莉莉安, chat group 王者五排车队 (500001), chat room
 * 王者聊天室, in-game groups 荣耀战队 (500004) and 荣耀二队 (500005).
 */
public class ContactFragmentTest extends AppTestBase {
    /**
     * Set by openMain(); every helper that touches the screen reads it.
     */
    private MainActivity main;

    /** Starts the app with the saved QQ login of account 10001 and opens the main screen. */
    private void openMain() throws Exception {
        // The prefs must be written before WelcomeActivity launches, since it reads them to log in
        // again. The MainActivity it starts is then launched as a real activity.
        WtloginHelper.registerAccount("10001", "pwd", "小明Ming");
        new WtloginHelper(RuntimeEnvironment.getApplication()).GetStWithPasswd("10001", 1600000018L, 1L, 0, "pwd", new WUserSigInfo());
        AppPrefs.getInstance().putString("account_name", "10001");
        AppPrefs.getInstance().putString("user_id", "1001");
        AppPrefs.getInstance().putString("token", "token1001");
        AppPrefs.getInstance().putInt("g_last_login_account_type", 1);
        main = launch(MainActivity.class, started(launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class));
        settle();
    }

    /** Shows the main screen's contacts tab. */
    private ContactFragment showContacts() throws Exception {
        main.findViewById(R.id.main_tab_contact).performClick();
        // The tab's fragment is found under "tab" followed by the tab view's id.
        String tag = "tab" + R.id.main_tab_contact;
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ContactFragment contacts = (ContactFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        // Also waits for the current page's view, so callers can read that page's items right
        // away.
        waitFor(() -> contacts.currentFragment != null && contacts.currentFragment.getView() != null);
        return contacts;
    }

    /** Shows the tab at the position and gives it once its view is made. */
    private ContactFragment openContacts() throws Exception {
        openMain();
        return showContacts();
    }

    private BaseContactFragment tab(ContactFragment contacts, int position) throws Exception {
        contacts.pager.setCurrentItem(position);
        // The page is taken from the adapter at once. The wait ends when the pager has made it
        // current and its view exists.
        BaseContactFragment tab = contacts.adapter.getFragment(position);
        waitFor(() -> tab.getView() != null && contacts.currentFragment == tab);
        return tab;
    }

    private static List<String> tabNames(ContactFragment contacts) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < contacts.indicator.getChildCount(); i++) {
            names.add(((TextView) contacts.indicator.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<?> list) {
        List<String> names = new ArrayList<String>();
        for (Object item : list) {
            // Categories are named by their contact's role name and contacts by theirs. Any other
            // row reads "loading", so a placeholder row shows up in the compared list.
            names.add(item instanceof ContactCategory ? ((ContactCategory) item).con.f_roleName
                    : item instanceof Contact ? ((Contact) item).f_roleName : "loading");
        }
        return names;
    }

    @Test
    public void tabsInTheGameOrderLoadOnOpenAndPullToRefreshReloads() throws Exception {
        openMain();
        String menu = "[{\"id\":\"nearby\",\"name\":\"附近\"},{\"id\":\"team\",\"name\":\"战队\"}]";
        // The new name and chat menu are put on the server after login but before the tab opens.
        // The tabs first shown still follow the earlier order, while the fetched menu is only
        // stored.
        server.state().game(10011).put("name", "王者荣耀新版").put("chatMenu", menu);
        ContactFragment contacts = showContacts();
        assertEquals(Arrays.asList("群组", "好友", "聊天室", "附近"), tabNames(contacts));
        assertEquals(4, contacts.adapter.getCount());

        // On open: the role's friends and the game's info, nearby roles and contact tabs.
        BaseContactFragment friends = tab(contacts, 1);
        waitFor(() -> names(friends.items).equals(Arrays.asList("开黑队长", "莉莉安")));
        // lastParams gives the parameters of the latest request to that path. The friends were
        // fetched for the current role.
        assertEquals("300101", server.lastParams("/game/rolefriends").get("roleId"));
        waitFor(() -> "王者荣耀新版".equals(GameStorage.getInstance().getItemByGameId(10011).f_gameName)
                && GameStorage.getInstance().getItemByGameId(10011).f_parentContactOrder.equals(menu));
        BaseContactFragment nearby = tab(contacts, 3);
        waitFor(() -> names(nearby.items).equals(Arrays.asList("莉莉安", "野王小柒")));
        assertEquals(Arrays.asList("王者聊天室"), names(tab(contacts, 2).items));

        // Pull to refresh on the friends tab fetches them again; the spinner stops.
        tab(contacts, 1);
        // A third friend is added on the server, so the refresh can only pass by fetching again.
        // The spinner must stop afterwards.
        server.state().friendships.get("300101").add(400102L);
        contacts.refreshLayout.setRefreshing(true);
        new RefreshListener(contacts).onRefresh();
        waitFor(() -> friends.items.size() == 3 && !contacts.refreshLayout.isRefreshing());

        // Another game without contact tabs of its own: the four default tabs; back: the tabs fetched on open,
        // the tab of an unknown id showing the nearby roles in a page of its own.
        AccountMgr.getInstance().setCurrentGame(10012, true);
        // Switching to 10012 rebuilds the four default tabs with friends first. Switching back
        // applies the menu stored on open.
        assertEquals(Arrays.asList("好友", "群组", "聊天室", "附近"), tabNames(contacts));
        assertTrue(contacts.adapter.getFragment(0) instanceof FriendContactFragment);
        AccountMgr.getInstance().setCurrentGame(10011, true);
        assertEquals(Arrays.asList("附近", "战队"), tabNames(contacts));
        waitFor(() -> names(tab(contacts, 0).items).equals(Arrays.asList("莉莉安", "野王小柒")));
        waitFor(() -> names(tab(contacts, 1).items).equals(Arrays.asList("莉莉安", "野王小柒")));
        // Both tabs of the menu list nearby roles, yet each has a page fragment of its own.
        assertTrue(contacts.adapter.getFragment(1) != contacts.adapter.getFragment(0));
    }

    @Test
    public void lostLoginWhileTheTabOpensEndsTheLoginWithoutACrash() throws Exception {
        openMain();
        // Changing the token on the server invalidates the session this device holds.
        server.state().account("1001").put("token", "token-of-another-device");
        // the tab's first scene is answered -30003 while the main thread is still busy
        final boolean[] answered = new boolean[1];
        NetSceneRoleFriend first = new NetSceneRoleFriend(300101, AccountMgr.getInstance().getCurrentRole().f_openId);
        first.setCallback((errType, errCode, msg, json, userData) -> answered[0] = true);
        NetSceneQueue.getInstance().enqueue(first);
        // Polls the callback flag with sleeps, then waits a further 200 ms, so the failed answer
        // is handled before the tab is clicked.
        while (!answered[0]) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        main.findViewById(R.id.main_tab_contact).performClick();
        // Runs the tab's fragment transaction now instead of later.
        main.getSupportFragmentManager().executePendingTransactions();

        final Intent[] again = new Intent[1];
        // The lost login restarts WelcomeActivity with a_utoLogin set, marks the login of 10001 as
        // failed and clears the platform account.
        waitFor(() -> (again[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && again[0].getComponent().getClassName().equals(WelcomeActivity.class.getName()));
        assertTrue(again[0].getBooleanExtra("a_utoLogin", false));
        assertTrue(AppPrefs.getInstance().getBoolean("LOGIN_STATE_FAILURE_10001", false));
        assertNull(AccountMgr.getInstance().getPlatformAccountInfo());
    }

    @Test
    public void typingInTheSearchBoxFiltersTheTabShown() throws Exception {
        ContactFragment contacts = openContacts();
        BaseContactFragment friends = tab(contacts, 1);
        waitFor(() -> friends.items.size() == 2);

        // The keyword "莉" leaves only "莉莉安", and clearing it brings both friends back.
        contacts.searchEdit.setText("莉");
        waitFor(() -> names(friends.items).equals(Arrays.asList("莉莉安")));
        contacts.searchEdit.setText("");
        waitFor(() -> friends.items.size() == 2);

        // The group tab, shown with a keyword that no group or member holds, keeps no group.
        contacts.searchEdit.setText("无此人");
        GroupContactFragment groups = (GroupContactFragment) tab(contacts, 0);
        waitFor(() -> groups.categories.isEmpty() && groups.items.isEmpty());
        assertEquals(View.GONE, groups.getView().findViewById(R.id.contact_group_header).getVisibility());
        // Cleared, every group comes back.
        contacts.searchEdit.setText("");
        waitFor(() -> names(groups.categories).equals(Arrays.asList("王者五排车队", "荣耀战队", "荣耀二队")));
        contacts.searchEdit.setText("五排");
        waitFor(() -> names(groups.categories).equals(Arrays.asList("王者五排车队")));
    }

    @Test
    public void groupTabShowsGroupsPagedMembersJoinAndTheEmptyPicture() throws Exception {
        // 王者五排车队 gets 22 more members: 25, two pages.
        JSONObject team = server.state().group(500001);
        for (int i = 1; i <= 22; i++) {
            server.state().contacts.add(new JSONObject().put("roleId", 410000 + i).put("userId", "")
                    .put("gameId", 10011).put("roleName", "队员" + i));
            team.getJSONArray("members").put(410000 + i);
        }
        assertTrue(ContactManager.getInstance().getGroupMembersById(500001, "", 0, 20).isEmpty());
        ContactFragment contacts = openContacts();
        GroupContactFragment groups = (GroupContactFragment) contacts.currentFragment;
        // The first page holds 20 members and hasMore is set.
        waitFor(() -> names(groups.categories).equals(Arrays.asList("王者五排车队", "荣耀战队", "荣耀二队")) && groups.items.size() == 20);
        assertTrue(groups.hasMore);
        // Scrolling to the 20th row loads the remaining five and clears hasMore. The last row is
        // the last member added.
        groups.targetList.setSelection(19);
        waitFor(() -> groups.items.size() == 25 && !groups.hasMore);
        assertEquals("队员22", ((Contact) groups.items.get(24)).f_roleName);

        // Joining starts ChatActivity in the game chat scene with key_chat_type 1, the group as
        // contact and the current role.
        groups.getView().findViewById(R.id.contact_target_item_set_join).performClick();
        Intent chat = started(main, ChatActivity.class);
        assertEquals("GAME_CHAT_SCENES", chat.getStringExtra("KEY_CHAT_SCENES"));
        assertEquals(1, chat.getIntExtra("key_chat_type", 0));
        assertEquals(500001L, chat.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0));
        assertEquals(300101L, chat.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 0));
        groups.getView().findViewById(R.id.ll_invoke_group_chat).performClick();
        assertNotNull(started(main, InvokeGroupChatActivity.class));

        // selectContact finds the group from another tab; an unknown id leaves the tab shown.
        contacts.pager.setCurrentItem(1);
        // selectContact moves to page 0, where the group is. An unknown id leaves page 2 shown.
        contacts.selectContact(500001);
        assertEquals(0, contacts.pager.getCurrentItem());
        contacts.pager.setCurrentItem(2);
        contacts.selectContact(999);
        assertEquals(2, contacts.pager.getCurrentItem());

        // The role 300102 has no group: the empty picture, no header.
        tab(contacts, 0);
        AccountMgr.getInstance().setCurrentRole(RoleManager.getInstance().getRoleByRoleId(300102), false);
        // Posting ON_ACCOUNT_SWITCH after changing the role makes the tab reload for 300102, which
        // has no group.
        EventCenter.getInstance().postEvent(EventId.ON_ACCOUNT_SWITCH, null);
        waitFor(() -> groups.categories.isEmpty());
        TextView empty = groups.getView().findViewById(R.id.contact_empty_view);
        // Index 3 of the compound drawables is the bottom one, where the empty view shows its
        // picture.
        assertNotNull(empty.getCompoundDrawables()[3]);
        assertEquals(View.GONE, groups.getView().findViewById(R.id.contact_group_header).getVisibility());
        assertEquals(View.VISIBLE, groups.getView().findViewById(R.id.contact_empty_view_frame).getVisibility());
        // The friends are also fetched again for the new role.
        waitFor(() -> "300102".equals(server.lastParams("/game/rolefriends").get("roleId")));
    }

    @Test
    public void groupScenesAnswerFromTheServerStateAndTheStoreFollows() throws Exception {
        ContactFragment contacts = openContacts();
        GroupContactFragment groups = (GroupContactFragment) contacts.currentFragment;

        // The role's groups, loaded with the tab: the in-game groups join the tab, their members stored.
        waitFor(() -> names(groups.categories).equals(Arrays.asList("王者五排车队", "荣耀战队", "荣耀二队"))
                && ContactManager.getInstance().getAllMembersByGroupId(500004).size() == 3
                && ContactManager.getInstance().getAllMembersByGroupId(500005).size() == 2);

        // Set online in 荣耀战队, then its refresh (the tab's, as GroupMembersNetScene): 2 online.
        assertEquals(0, send(new SetGroupOnlineNetScene("300101", 500004, 1, 0, 10011, 0, 0))[1]);
        assertEquals(300101L, server.state().group(500004).getJSONArray("online").getLong(0));
        assertEquals(-1, send(new SetGroupOnlineNetScene("300102", 500004, 1, 0, 10011, 0, 0))[1]);
        // Selects each in-game category and refreshes it, waiting for each refresh to end before
        // the next.
        for (int index : new int[]{1, 2}) {
            groups.categoryList.performItemClick(null, index, index);
            contacts.refreshLayout.setRefreshing(true);
            new RefreshListener(contacts).onRefresh();
            waitFor(() -> !contacts.refreshLayout.isRefreshing());
        }
        assertEquals("2人在线", ((ContactCategory) groups.categories.get(1)).con.f_friendGroupCountStr);
        // A member of both in-game groups keeps its position in each.
        JSONObject positions = new JSONObject(ContactManager.getInstance().getContact(400101).f_teamPosData);
        assertEquals("副队长", positions.getString("500004"));
        assertEquals("队长", positions.getString("500005"));

        // The group's info alone (no joined code sends it): the new name is stored.
        server.state().group(500004).put("groupName", "荣耀战队·新");
        // Sending the info scene alone stores the group's new name in its contact.
        assertEquals(0, send(new GroupInfoNetScene(500004))[1]);
        assertEquals("荣耀战队·新", ContactManager.getInstance().getContact(500004).f_roleName);

        // Left 荣耀二队 on the server: the next group list drops it.
        server.state().group(500005).put("members", new org.json.JSONArray().put(400101));
        assertEquals(0, send(new GroupListNetScene(AccountMgr.getInstance().getCurrentRole()))[1]);
        waitFor(() -> names(groups.categories).equals(Arrays.asList("王者五排车队", "荣耀战队·新")));
        assertNull(RoleFriendShipManager.getInstance().getShipByRoleContact(300101, 500005));
    }
}
