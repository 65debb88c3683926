/*
 * Turns a JSON tab list into pager pages. The constructor keeps only tab objects that have both
 * "id" and "name", getCount is their number, and a position maps to a fragment through the tab's
 * id. Ids friend, group, chat and nearby each get one fragment, created the first time it is asked
 * for; any other id gets its own NearbyContactFragment, cached by id. Every created fragment is
 * also recorded in fragments, which updateTabs uses to remove them from the FragmentManager before
 * replacing the tabs and clearing the caches. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged makes the pager rebuild every page.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人主界面Adapter
 */
public class ContactFragmentAdapter extends FragmentPagerAdapter
{
    /**
     * Fragments in the order they were created, which need not match tab order.
     */
    private List fragments = new ArrayList();

    /**
     * Filtered tab JSONObjects. The list index is the pager position.
     */
    private List tabs = new ArrayList();

    /**
     * Read only when a fragment is created; see getSearchKeyword.
     */
    private EditText searchEdit;

    private FragmentManager fragmentManager;

    private Handler handler;

    private FriendContactFragment friendFragment;

    private GroupContactFragment groupFragment;

    private ChatRoomContactFragment chatRoomFragment;

    private NearbyContactFragment nearbyFragment;

    /** A nearby fragment of its own for each unknown tab id. */
    private Map otherFragments = new HashMap();

    @Override
    public Fragment getItem(int position)
    {
        return getFragment(position);
    }

    /**
     * The removals are committed with state loss allowed and executed at once, so the old
     * fragments have left the manager before the caches are cleared and the pager asks for new
     * pages.
     */
    public void updateTabs(JSONArray tabs)
    {
        if (fragments != null)
        {
            final FragmentTransaction ft = fragmentManager.beginTransaction();

            for (Object fragment : fragments)
            {
                ft.remove((Fragment) fragment);
            }

            ft.commitAllowingStateLoss();

            fragmentManager.executePendingTransactions();
        }

        this.tabs.clear();

        // Applies the same filter as the constructor: non-object entries and objects without both
        // id and name are skipped.
        for (int i = 0; i < tabs.length(); i++)
        {
            JSONObject tabObj = tabs.optJSONObject(i);
            if (tabObj != null)
            {
                if (tabObj.has("id") && tabObj.has("name"))
                    this.tabs.add(tabObj);
            }
        }

        fragments.clear();

        friendFragment = null;
        groupFragment = null;
        chatRoomFragment = null;
        nearbyFragment = null;
        otherFragments.clear();

        notifyDataSetChanged();
    }

    /**
     * Returns null for a position outside 0..getCount()-1. Otherwise it looks up the tab's "id",
     * using optString, which gives "" when missing, and passes it to createFragment.
     */
    public BaseContactFragment getFragment(int position)
    {
        if (position < 0 || position >= tabs.size())
            return null;

        final JSONObject tab = (JSONObject) tabs.get(position);
        String id = tab.optString("id");
        return createFragment(id);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Treating every page as changed lets updateTabs replace all pages even when the count is
        // unchanged.
        return POSITION_NONE;
    }

    /**
     * Any unknown id falls back to a nearby fragment of its own, so it shares no instance with the
     * nearby tab or another unknown tab. The search keyword is captured only when the instance is
     * created.
     */
    private BaseContactFragment createFragment(String id)
    {
        BaseContactFragment fragment = null;

        if (TextUtils.equals(id, "friend"))
        {
            if (friendFragment == null)
            {
                // The keyword is read raw, without the trimming ContactFragment.getSearchText
                // applies.
                friendFragment = FriendContactFragment.newInstance(handler, getSearchKeyword());
                fragments.add(friendFragment);
            }

            fragment = friendFragment;
        }
        else if (TextUtils.equals(id, "group"))
        {
            if (groupFragment == null)
            {
                groupFragment = GroupContactFragment.newInstance(handler, getSearchKeyword());
                fragments.add(groupFragment);
            }

            fragment = groupFragment;
        }
        else if (TextUtils.equals(id, "chat"))
        {
            if (chatRoomFragment == null)
            {
                chatRoomFragment = ChatRoomContactFragment.newInstance(handler, getSearchKeyword());
                fragments.add(chatRoomFragment);
            }

            fragment = chatRoomFragment;
        }
        else if (TextUtils.equals(id, "nearby"))
        {
            if (nearbyFragment == null)
            {
                nearbyFragment = NearbyContactFragment.newInstance(handler, getSearchKeyword());
                fragments.add(nearbyFragment);
            }

            fragment = nearbyFragment;
        }
        else
        {
            fragment = (BaseContactFragment) otherFragments.get(id);
            if (fragment == null)
            {
                fragment = NearbyContactFragment.newInstance(handler, getSearchKeyword());
                otherFragments.put(id, fragment);
                fragments.add(fragment);
            }
        }

        return fragment;
    }


    public ContactFragmentAdapter(FragmentManager fm,
            Handler handler,
            final EditText searchEdit,
            final JSONArray tabs)
    {
        super(fm);

        this.fragmentManager = fm;
        this.handler = handler;
        this.searchEdit = searchEdit;

        this.tabs.clear();
        for (int i = 0; i < tabs.length(); i++)
        {
            JSONObject tabObj = tabs.optJSONObject(i);
            if (tabObj != null)
            {
                if (tabObj.has("id") && tabObj.has("name"))
                    this.tabs.add(tabObj);
            }
        }
    }

    /**
     * Returns the EditText's text untrimmed, or "" when there is no EditText or no Editable.
     */
    private String getSearchKeyword()
    {
        String keyword = "";
        if (searchEdit == null)
        {
            keyword = "";
        }
        else
        {
            Editable kwEditable = searchEdit.getText();
            if (kwEditable == null)
            {
                keyword = "";
            }
            else
            {
                keyword = kwEditable.toString();
                if (keyword == null)
                {
                    keyword = "";
                }
            }
        }
        return keyword;
    }


    @Override
    public int getCount()
    {
        return tabs.size();
    }

    /** Get all gen fragments, worked like a cache for fragment */
    public List getFragments()
    {
        // Returns the field itself, so callers see and can change the live cache.
        return fragments;
    }

}
