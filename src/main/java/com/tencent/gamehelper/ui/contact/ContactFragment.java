/*
 * Runs the contacts screen: a swipe-refresh layout, a search box, a ViewPager of contact tabs and
 * an indicator bound to that pager. When the view is created it applies the skin and binds the
 * views. It then builds a tab order from the current game, or a four-entry default, and hands it
 * to ContactFragmentAdapter, which supplies one BaseContactFragment per tab. It also queues
 * network scenes for the current role's friends and groups and for the current game's info, roles
 * and categories. Game-selection and account-switch events arrive through its own EventRegistry,
 * which lives until onDestroy.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.report.ReportManager;
import com.tencent.gamehelper.utils.NotificationHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneGameCategory;
import com.tencent.gamehelper.netscene.NetSceneGameInfo;
import com.tencent.gamehelper.netscene.NetSceneGameRoles;
import com.tencent.gamehelper.netscene.GroupListNetScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.NetSceneRoleFriend;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.view.ContactIndicator;
import com.tencent.gamehelper.view.ContactSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends Fragment implements EventListener
{
    /***********************************************************************/
    // members
    /***********************************************************************/

    /***********************************************************************/
    // members.views
    /***********************************************************************/
    ContactSwipeRefreshLayout refreshLayout;
    /**
     * Search box. Its trimmed text is read by getSearchText, and the adapter reads its raw text
     * whenever it creates a tab fragment.
     */
    EditText searchEdit;
    ViewPager pager;
    ContactIndicator indicator;

    /***********************************************************************/
    // members.model
    /***********************************************************************/
    ContactFragmentAdapter adapter;

    /***********************************************************************/
    // runtime
    /***********************************************************************/
    // event center
    private EventRegistry eventCenter;

    // handler
    Handler handler = new ContactHandlerCallback(this, Looper.getMainLooper());

    BaseContactFragment currentFragment;

    /***********************************************************************/
    // event
    /***********************************************************************/


    private OnRefreshListener refreshListener = new RefreshListener(this);

    /**
     * Attached to searchEdit in initViews.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * Attached in initData, after the adapter and indicator are set up.
     */
    OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);

    /***********************************************************************/
    // override
    /***********************************************************************/
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        return inflater.inflate(R.layout.contact_pager_layout, null);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // 应用皮肤
        SkinManager.getInstance().apply(R.layout.contact_pager_layout, getView());

        // init views
        initViews(view);

        // data
        initData();
    } // end onViewCreated

    /**
     * Must run before initData, which uses pager, indicator and searchEdit.
     */
    private void initViews(View view)
    {
        refreshLayout = (ContactSwipeRefreshLayout) view.findViewById(R.id.tgt_contact_refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);

        searchEdit = (EditText) view.findViewById(R.id.edittext);
        searchEdit.addTextChangedListener(textWatcher);

        pager = (ViewPager) view.findViewById(R.id.contact_pager);

        indicator = (ContactIndicator) view.findViewById(R.id.contact_indicator);
    } // end initViews()

    /**
     * Order matters here. The adapter is set on the pager before indicator.setTabs receives the
     * pager, and the page listener is attached after both.
     */
    private void initData()
    {
        // event center
        eventCenter = new EventRegistry();

        // event registration
        eventCenter.register(EventId.ON_GAME_SELECT_CHANGED, this);
        // These registrations stay in place until onDestroy calls unregisterAll, not merely until
        // the view is destroyed.
        eventCenter.register(EventId.ON_ACCOUNT_SWITCH, this);

        // build indicators
        JSONArray tabs = buildTabOrder();

        // init the adapter
        adapter = new ContactFragmentAdapter(getFragmentManager(), handler, searchEdit, tabs);

        // The adapter's page count is the number of tab objects carrying both "id" and "name", so
        // it can be smaller than tabs.length().
        pager.setAdapter(adapter);

        indicator.setTabs(tabs, pager);

        pager.setOnPageChangeListener(pageChangeListener);

        // Selects the first tab synchronously. InitialTabSelector, posted next, runs on a later
        // pass of the main looper, after onViewCreated has returned.
        pager.setCurrentItem(0);

        handler.post(new InitialTabSelector(this));

        // role friend
        Role role = AccountMgr.getInstance().getCurrentRole();

        // Friend and group-list requests need both a current role and ContactConfig.isEnabled().
        if (role != null && ContactConfig.isEnabled())
        {
            NetSceneRoleFriend scene = new NetSceneRoleFriend(role.f_roleId, role.f_openId);
            NetSceneQueue.getInstance().enqueue(scene);
            NetSceneQueue.getInstance().enqueue(new GroupListNetScene(role));
        }

        //
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();

        // Game scenes are queued regardless of the role check above. Each of the three scenes uses
        // the same f_gameId.
        if (game != null)
        {
            NetSceneGameInfo gameInfo = new NetSceneGameInfo(game.f_gameId);
            NetSceneQueue.getInstance().enqueue(gameInfo);

            NetSceneGameRoles scene = new NetSceneGameRoles(game.f_gameId);
            NetSceneQueue.getInstance().enqueue(scene);

            NetSceneGameCategory category = new NetSceneGameCategory(game.f_gameId);
            NetSceneQueue.getInstance().enqueue(category);
        }
    } // end initData()

    @Override
    public void onDestroy()
    {
        // Page id 21401 matches the one reported on entry in setUserVisibleHint.
        ReportManager.reportPageLeave(21401);

        // eventCenter is assigned in initData, which is reached from onViewCreated.
        eventCenter.unregisterAll();

        super.onDestroy();
    } // end onDestroy

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads back the value just passed to super. Becoming visible reports a page enter, and
        // becoming hidden refreshes the notification when an activity is attached.
        if (getUserVisibleHint())
        {
            ReportManager.reportPageEnter(21401, 501);
        }
        else
        {
            if (getActivity() != null) NotificationHelper.updateNotification(getActivity(), false);
        }
    } // end setUserVisibleHint(...)

    /***********************************************************************/
    // func
    /***********************************************************************/

    final boolean hasSearchText()
    {
        // Because getSearchText trims, a box containing only spaces counts as having no search
        // text.
        return !TextUtils.isEmpty(getSearchText());
    }

    final String getSearchText()
    {
        // Returns "" before initViews has bound the EditText.
        return searchEdit != null ? searchEdit.getText().toString().trim() : "";
    }

    /**
     * Asks each tab's fragment in page order to select the role and leaves the pager on the first
     * one that accepts. If none accepts, the page shown before the call is restored.
     */
    public void selectContact(final long roleId)
    {
        final ContactFragmentAdapter adapter = this.adapter;

        if (adapter == null || adapter.getFragments() == null) return;

        //
        boolean found = false;

        // Remembered so the pager can return here when no tab claims the role.
        int original = pager.getCurrentItem();

        // Steps the pager through every page so that each tab's page has been shown before the
        // fragments are queried below.
        for (int index = 0; index < adapter.getCount(); index++)
            { pager.setCurrentItem(index); }

        for (int index = 0; index < adapter.getCount(); index++)
        {
            BaseContactFragment fragment = adapter.getFragment(index);

            // index stays below getCount(), so getFragment returns a fragment rather than null
            // here.
            if (fragment.selectContact(roleId))
            {
                found = true;
                pager.setCurrentItem(index);
                break;
            }
        } // end for

        if (!found) pager.setCurrentItem(original);
    } // end selectContact()


    /***********************************************************************/
    // func.tabs.order.build
    /***********************************************************************/
    final JSONArray buildTabOrder()
    {
        // The default order is used when there is no current game, when f_parentContactOrder is
        // empty, or when it is not a valid JSON array. A parsed array is returned unfiltered;
        // entries missing id or name are dropped later by the adapter.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();

        // constant ordering
        if (gameItem == null)
            { return defaultTabOrder(); }

        if (!TextUtils.isEmpty(gameItem.f_parentContactOrder))
        {
            try
            {
                return new JSONArray(gameItem.f_parentContactOrder);
            }
            catch (JSONException error)
                { error.printStackTrace(); }
        }

        return defaultTabOrder();
    }

    /**
     * Builds four tab objects with ids friend, group, chat and nearby, in that order, each with a
     * display name. These are the ids for which ContactFragmentAdapter keeps a dedicated fragment.
     */
    private JSONArray defaultTabOrder()
    {
        JSONArray defaultArray = new JSONArray();

        JSONObject defaultObj = new JSONObject();
        try { defaultObj.put("id", "friend"); defaultObj.put("name", "\u597d\u53cb"); } catch (JSONException error) { error.printStackTrace(); }
        defaultArray.put(defaultObj);

        defaultObj = new JSONObject();
        try { defaultObj.put("id", "group"); defaultObj.put("name", "\u7fa4\u7ec4"); } catch (JSONException error) { error.printStackTrace(); }
        defaultArray.put(defaultObj);

        defaultObj = new JSONObject();
        try { defaultObj.put("id", "chat"); defaultObj.put("name", "\u804a\u5929\u5ba4"); } catch (JSONException error) { error.printStackTrace(); }
        defaultArray.put(defaultObj);


        defaultObj = new JSONObject();
        try { defaultObj.put("id", "nearby"); defaultObj.put("name", "\u9644\u8fd1"); } catch  (JSONException error) { error.printStackTrace(); }
        defaultArray.put(defaultObj);

        return defaultArray;
    } // end defaultTabOrder

    /***********************************************************************/
    // func.event
    /***********************************************************************/
    @Override
    public void eventProc(EventId id, Object param)
    {
        switch (id)
        {
            // The game change is handled by GameSelectRunnable on the UI thread. It is dropped
            // when the fragment has no activity.
            case ON_GAME_SELECT_CHANGED:
            {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new GameSelectRunnable(this));

                break;
            }

            // Unlike initData, only the role-friend scene is queued here; the group list and game
            // scenes are not requested again.
            case ON_ACCOUNT_SWITCH:
            {
                // role friend
                Role role = AccountMgr.getInstance().getCurrentRole();

                if (role != null && ContactConfig.isEnabled())
                {
                    NetSceneRoleFriend scene = new NetSceneRoleFriend(role.f_roleId, role.f_openId);
                    NetSceneQueue.getInstance().enqueue(scene);
                }

                break;
            }
        } // end switch
    } // end eventProc
} // end class
