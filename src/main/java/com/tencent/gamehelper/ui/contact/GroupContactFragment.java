/*
 * The group tab of the contacts screen, with a category list on the left and a pinned-header
 * target list on the right. Both are driven by adapters and collections inherited from
 * BaseContactFragment (categories, items, categoryIndex). A GroupCategoryManager with a
 * GroupCategoryLoader supplies the categories and a map from category type to ContactListProvider,
 * and the selected category's provider fills items. Type 2 categories are loaded in pages through
 * the provider, with ContactLoadCallback, a loading footer item and a scroll listener. Search text
 * puts every provider into searching mode and filters the categories. Account, friendship and
 * contact events are handed to runnables on the UI thread.
 */
package com.tencent.gamehelper.ui.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.global.AppContext;
import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.GroupMembersNetScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.adapter.ContactLoadingItem;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.InvokeGroupChatActivity;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群组标签页联系人
 */
public class GroupContactFragment extends BaseContactFragment implements View.OnClickListener, EventListener
{
    /***********************************************************************/
    // views
    /***********************************************************************/
    ListView categoryList;

    /**
     * Right-hand list showing items for the category at categoryIndex.
     */
    PinnedHeaderListView targetList;

    private TextView emptyText;
    private View emptyFrame;
    private View headerView;
    private View contentView;
    private View emptyView;

    /**
     * Last page requested for a type 2 category. 0 means no page has been requested yet, and
     * refresh resets it to 0.
     */
    int pageIndex;

    /***********************************************************************/
    // status
    /***********************************************************************/
    boolean loadingMore = false;
    /**
     * Set to false whenever a new first page is requested in loadCategory.
     */
    boolean hasMore = false;

    /***********************************************************************/
    // runtime
    /***********************************************************************/
    // event center
    private EventRegistry eventCenter;

    /***********************************************************************/
    // event
    /***********************************************************************/

    private AbsListView.OnScrollListener scrollListener = new ContactScrollListener(this);

    // category callback
    private NetSceneCallback netSceneCallback = new ContactLoadCallback(this);

    /**
     * The manager is built here, so it exists before newInstance calls setup and before any view
     * callback.
     */
    public GroupContactFragment()
    {
        categoryManager = new GroupCategoryManager();
        categoryManager.setLoader(new GroupCategoryLoader());
    }

    /***********************************************************************/
    // static
    /***********************************************************************/
    static GroupContactFragment newInstance(final Handler handler, final String keyword)
    {
        GroupContactFragment fragment = new GroupContactFragment();
        fragment.setup(handler, keyword);

        return fragment;
    } // end newInstance(...)

    /***********************************************************************/
    // override
    /***********************************************************************/
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        // attachToRoot is false because the pager attaches the returned view itself.
        return inflater.inflate(R.layout.contact_list_layout, container, false);
    } // end onCreateView(...)

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //
        bindViews(view);

        //
        registerEvents();
    } // end onViewCreated(...)

    /**
     * Needs categoryAdapter and targetAdapter to be ready, since both are set on the lists here.
     */
    @SuppressLint("NewApi")
    private void bindViews(final View view)
    {
        contentView = view.findViewById(R.id.content_view);
        emptyView = view.findViewById(R.id.empty_view);

        // category list
        categoryList = (ListView)view.findViewById(R.id.contact_category_list);
        // Shows the invoke-group-chat row; its clicks go to onClick and then openGroupChat.
        view.findViewById(R.id.ll_invoke_group_chat).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_invoke_group_chat).setOnClickListener(this);

        categoryList.setAdapter(categoryAdapter);

        // target list
        targetList = (PinnedHeaderListView)view.findViewById(R.id.contact_target_single_list);
        targetList.setAdapter(targetAdapter);

        // empty view
        emptyFrame = view.findViewById(R.id.contact_empty_view_frame);
        emptyText = (TextView)view.findViewById(R.id.contact_empty_view);
        // The ListView shows emptyFrame whenever targetAdapter is empty.
        targetList.setEmptyView(emptyFrame);
        headerView = view.findViewById(R.id.contact_group_header);

        // The join button sits inside the header; onClick opens a chat with the selected
        // category's contact.
        headerView.findViewById(R.id.contact_target_item_set_join).setOnClickListener(this);

        // category list event
        categoryList.setOnItemClickListener(new ContactItemClickListener(this));

        // target list listener
        targetList.setPinnedHeaderListener(new HeaderScrollListener(this));

        //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            // setOverScrollMode exists from API 9, hence the version check and the NewApi
            // suppression.
            categoryList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            targetList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    } // end bindViews

    /**
     * Besides registering for events, this triggers the first load. If categories already has
     * data, as when the view is recreated, preserve is false and categoryIndex is kept; otherwise
     * preserve is true and the first category is selected.
     */
    private void registerEvents()
    {
        // event center
        eventCenter = new EventRegistry();

        // event registration
        eventCenter.register(EventId.ON_ACCOUNT_SWITCH, this);
        eventCenter.register(EventId.ON_STG_ROLEFRIENDSHIP_ADD, this);
        eventCenter.register(EventId.ON_STG_ROLEFRIENDSHIP_MOD, this);
        eventCenter.register(EventId.ON_STG_ROLEFRIENDSHIP_DEL, this);
        eventCenter.register(EventId.ON_STG_CONTACT_MOD, this);

        // prepare data
        if (categories.size() > 0)
            { loadCategories(false); }
        else
            { loadCategories(true); }
    } // end registerEvents()

    //
    public void loadCategories(final boolean preserve)
    {
        // Hands the current role, possibly null, to the manager before any load.
        Role role = AccountMgr.getInstance().getCurrentRole();

        categoryManager.setRole(role);

        // filtered
        if (role == null)
        {
            // With no role, both lists are emptied and nothing is requested.
            categories.clear();
            items.clear();

            categoryAdapter.notifyDataSetChanged();
            targetAdapter.notifyDataSetChanged();
        }
        else
        {
            // Three cases follow. With no search text, categories are rebuilt. With search text
            // and preserve, they are rebuilt and then filtered. With search text and no preserve,
            // only the existing categories are filtered again.
            if (!hasSearchText())
            {
                bindCategories(role, preserve);

            }
            else if (preserve)
            {
                bindCategories(role, preserve);
                // The zero start, before and count values only satisfy the text-change signature;
                // the keyword is what matters.
                onSearch(searchKeyword, 0, 0, 0);

            }
            else
            {
                onSearch(searchKeyword, 0, 0, 0);
            }
        }


    }

    /**
     * Reloads the manager and replaces categories with its list, then shows either the empty state
     * or the selected category.
     */
    private void bindCategories(final Role role, final boolean preserve)
    {

        categoryManager.load();
        categories = categoryManager.getCategories();

        headerView.setVisibility(View.VISIBLE);


        Context context = AppContext.getInstance().getContext();
        // 没有群组数据，显示空数据
        if (categories == null || categories.size() <= 0)
        {
            // Empty state: a bottom drawable with bounds set to its minimum size, padding -10 and
            // empty text, with the header hidden.
            Drawable tipDrawable = context.getResources().getDrawable(R.drawable.no_group_tip);
            tipDrawable.setBounds(0, 0, tipDrawable.getMinimumWidth(), tipDrawable.getMinimumHeight());
            emptyText.setCompoundDrawables(null, null, null, tipDrawable);

            if (getView() != null)
            {SkinManager.getInstance().apply(R.layout.contact_list_layout, getView());}
            emptyText.setCompoundDrawablePadding(-10);
            emptyText.setText("");
            headerView.setVisibility(View.GONE);

            categories.clear();
            items.clear();
            categoryAdapter.notifyDataSetChanged();
            targetAdapter.notifyDataSetChanged();

        }
        else
        {
            // The non-empty branch makes the content visible again and hides the empty view.
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // apply data
            if (preserve)
            {
                // preserve resets the selection to the first category; without it,
                // refreshCategoryView keeps categoryIndex if it is still in range.
                categoryIndex = 0;
            }

            // Cleared first, because loadCategory can append to items for a type 2 category that
            // already has pages.
            items.clear();

            refreshCategoryView();

            if (getView() != null)
            {SkinManager.getInstance().apply(R.layout.contact_list_layout, getView());}
            // Resets the padding changed to -10 in the empty state.
            emptyText.setCompoundDrawablePadding(0);
        }

    }

    /**
     * 刷新左侧列表
     */
    private void refreshCategoryView()
    {
        // Clamps a stale index. For example, categoryIndex 5 with 3 categories becomes 0. Callers
        // reach this only with a non-empty list, so index 0 exists.
        if (categoryIndex < 0 || categoryIndex >= categories.size())
        {
            categoryIndex = 0;
        }

        categoryAdapter.notifyDataSetChanged();
        loadCategory();
    }

    /**
     * Looks up the provider for the selected category's type, points it at that category, shows
     * its empty tip and then fills items.
     */
    final void loadCategory()
    {
        Map map = categoryManager.getCategoryMap();
        ContactCategory category = (ContactCategory) categories.get(categoryIndex);
        ((ContactListProvider) map.get(category.type)).setCategory(category);
        emptyText.setText(((ContactListProvider) map.get(Integer.valueOf(category.type))).getEmptyTip());
        // Trimmed search text, used only by the non-paged branch.
        String keyword = getSearchText();
        headerView.setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.contact_target_item_set_join).setVisibility(View.VISIBLE);

        // Type 2 categories are paged and need the scroll listener; other types load all their
        // items at once.
        if (category.type == 2)
        {
            targetList.setOnScrollListener(scrollListener);

            // first page is requested asynchronously
            if (pageIndex == 0)
            {
                // The first page requested is 1. The footer is added only when the list is empty,
                // so items already shown are not pushed down by a loading row.
                pageIndex++;
                hasMore = false;

                if (items.size() <= 0)
                    { showLoadingFooter(); }

                // The result arrives later through netSceneCallback, not in this call.
                loadPage(pageIndex);
            }
            else
            {
                // Once a page has been requested, the provider's items for an empty keyword are
                // appended without clearing items first. bindCategories clears items before
                // reaching here.
                List list = ((ContactListProvider) map.get(category.type)).getItems("");
                items.addAll(list);
            }

            targetList.showPinnedHeader(false);
            targetAdapter.notifyDataSetChanged();
        }
        else
        {
            // Removing the scroll listener stops paging for non-paged types.
            targetList.setOnScrollListener(null);

            List list = ((ContactListProvider) map.get(category.type)).getItems(keyword);
            items.clear();
            items.addAll(list);

            targetList.showPinnedHeader(false);
            targetAdapter.notifyDataSetChanged();
        }
    } // end loadCategory()

    /***********************************************************************/
    // private
    /***********************************************************************/
    @Override
    public void onDestroy()
    {
        // eventCenter is created in registerEvents, which runs from onViewCreated.
        eventCenter.unregisterAll();

        super.onDestroy();
    } // end onDestroy()

    @Override
    public void eventProc(final EventId id, final Object param)
    {
        switch (id)
        {
            case ON_ACCOUNT_SWITCH:
            {
                // Account switches are handled by AccountSwitchRunnable on the UI thread and are
                // dropped when the fragment has no activity.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new AccountSwitchRunnable(this));

                break;
            }
            // All three friendship events share one runnable.
            case ON_STG_ROLEFRIENDSHIP_ADD:
            case ON_STG_ROLEFRIENDSHIP_MOD:
            case ON_STG_ROLEFRIENDSHIP_DEL:
                if (getActivity() != null)
                    getActivity().runOnUiThread(new FriendshipChangeRunnable(this));
                break;
            case ON_STG_CONTACT_MOD:
                if (getActivity() != null)
                    getActivity().runOnUiThread(new ContactModRunnable(this));

                break;

            default:
            break;
        }

    } // end eventProc(...)


    /**
     * 异步请求 群详情
     *
     * @param page 当前页
     */
    private void loadPage(final int page)
    {
        // Sets the category on the provider again before asking for the page, so the provider
        // loads pages for the category currently selected.
        final ContactCategory category = (ContactCategory) categories.get(categoryIndex);
        final Map map = categoryManager.getCategoryMap();

        ((ContactListProvider)map.get(category.type)).setCategory(category);
        ((ContactListProvider)map.get(category.type)).loadPage(page, netSceneCallback);
    } // end loadPage()

    /**
     * The footer is a ContactLoadingItem with type -1 appended at the end of items. It is not
     * added a second time if it is already the last item.
     */
    public void showLoadingFooter()
    {
        if (items == null)
            { items = new ArrayList(); }

        // check whether it already has the loading item
        if (items.size() > 0)
        {
            Object lastItem = items.get(items.size() - 1);

            if (lastItem instanceof ContactLoadingItem)
                if (((ContactLoadingItem)lastItem).type == -1) { return; }
        }

        ContactLoadingItem item = new ContactLoadingItem();
        item.type = -1;

        items.add(item);

        // refresh needed
        targetAdapter.notifyDataSetChanged();

    } // end showLoadingFooter()

    /**
     * Removes the footer only when it is the last item. A footer anywhere else is left in place.
     */
    public void hideLoadingFooter()
    {
        if (items == null || items.size() == 0) return;

        // scan to the last item
        Object lastItem = items.get(items.size() - 1);

        if (lastItem instanceof ContactLoadingItem)
        {
            ContactLoadingItem item = (ContactLoadingItem)lastItem;

            if (item.type == -1)
            {
                items.remove(item);

                // refresh needed
                targetAdapter.notifyDataSetChanged();

                return;
            }
        } // end if
    } // end hideLoadingFooter()

    /**
     * With search text, every provider is put in searching mode and the categories are filtered.
     * The current category stays selected if it survives the filter, otherwise the first one is.
     * When nothing matches, the target list is emptied and the header (with its join button) hidden
     * until a category is shown again. Clearing the search restores the providers
     * and reloads without preserve.
     */
    @Override
    public void onSearch(final String keyword,
            final int start,
            final int before,
            final int count)
    {
        super.onSearch(keyword, start, before, count);

        // both category list and target list need refresh if the category selection changed,
        // otherwise, only target list needs to update
        if (categories == null) { return; }

        if (categoryManager == null) { return; }

        if (categoryManager.getCategoryMap() == null) { return; }

        if (hasSearchText())
        {
            // The selected category is captured before filtering so it can be found again by
            // identity afterwards.
            ContactCategory current = categories.size() > 0 ? (ContactCategory) categories.get(categoryIndex) : null;

            for (int index : ((Map<Integer, ContactListProvider>)categoryManager.getCategoryMap()).keySet())
            {
                ((ContactListProvider)categoryManager.getCategoryMap().get(index)).setSearching(
                        true);
            }
            // The filtered list replaces categories; later calls work on the filtered list.
            categories = categoryManager.filterCategories(categoryManager.getCategoryMap(), categories);
            if (categories.size() != 0)
            {
                categoryIndex = 0;

                for (int index = 0; index < categories.size(); index++)
                {
                    // Compared by reference, so the selection survives only if the filter returns
                    // the same object.
                    if (current == categories.get(index))
                    {
                        categoryIndex = index;
                        break;
                    }
                }
                categoryAdapter.notifyDataSetChanged();

                // Posted so that the reselect runs after the category list has processed the data
                // change.
                categoryList.post(new ReselectRunnable(this));
            }
            else
            {
                categoryIndex = 0;
                categoryAdapter.notifyDataSetChanged();
                items.clear();
                targetAdapter.notifyDataSetChanged();
                if (headerView != null) { headerView.setVisibility(View.GONE); }
            }
        }
        else
        {
            for (int index : ((Map<Integer, ContactListProvider>)categoryManager.getCategoryMap()).keySet())
            {
                ((ContactListProvider)categoryManager.getCategoryMap().get(index)).setSearching(
                        false);
            }

            // Undoes any empty state before rebuilding without a search.
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            loadCategories(false);
        }
    } // end onSearch(...)


    /***********************************************************************/
    // event
    /***********************************************************************/
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.contact_target_item_set_join:
                // Reads the contact of the category at categoryIndex. Nothing happens when that
                // category has no contact.
                Contact contact = ((ContactCategory) categories.get(categoryIndex)).con;

                if (contact != null)
                {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");

                    intent.putExtra("key_chat_type", 1);
                    intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contact.f_roleId);
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();

                    // -1 is passed as the role key when there is no current role.
                    intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", currentRole == null ? -1L : currentRole.f_roleId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_invoke_group_chat:
                openGroupChat();
                break;
        }
    }

    /**
     * Only two category types act here. For type 2, pageIndex goes back to 0 so loadCategory
     * requests page 1 again. For type 1, a member list is requested with CategoryCallback. Other
     * types, and categories without a contact, do nothing.
     */
    @Override
    public void refresh()
    {
        if (categories == null || categories.size() <= 0)
            { return; }

        ContactCategory category = (ContactCategory) categories.get(categoryIndex);
        Contact con = category.con;
        if (con != null && category.type == 2)
        {
            pageIndex = 0;

            loadCategory();
        }
        else if (con != null && category.type == 1)
        {
            Role role = AccountMgr.getInstance().getCurrentRole();
            GroupMembersNetScene detailScene = new GroupMembersNetScene(role, con);

            detailScene.setCallback(new CategoryCallback(this));
            NetSceneQueue.getInstance().enqueue(detailScene);
        }
    }


    @Override
    public ListView getCategoryList()
    {
        return categoryList;
    }

    @Override
    public ListView getTargetList()
    {
        return targetList;
    }

    /**
     * Skips type 0 categories and matches on the category contact's f_roleId. On a match it runs
     * the list's item click with a fresh row view, so ContactItemClickListener handles the
     * selection as it would a tap.
     */
    @Override
    public boolean selectContact(long roleId)
    {
        int selectedIndex = -1;

        for (int index = 0; index < categories.size(); index++)
        {
            ContactCategory category = (ContactCategory) categories.get(index);

            if (category.type == 0) continue;

            if (category.con != null && roleId == category.con.f_roleId)
            {
                selectedIndex = index;
                break;
            }
        } // end for

        //
        if (selectedIndex >= 0)
        {
            categoryList.performItemClick(categoryList.getAdapter().getView(selectedIndex, null, null),
                    selectedIndex, categoryList.getAdapter().getItemId(
                            selectedIndex));

            return true;
        }

        return false;
    }

    /**
     * 打开群聊列表
     */
    private void openGroupChat()
    {
        // Does nothing when the fragment is not attached to an activity.
        final FragmentActivity activity = getActivity();

        if (activity != null)
        {
            Intent intent = new Intent(activity, InvokeGroupChatActivity.class);
            startActivity(intent);
        }
    }
}
