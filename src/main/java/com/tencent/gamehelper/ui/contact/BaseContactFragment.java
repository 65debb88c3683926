/*
 * A tab is created through setup, which stores the shared handler and the starting keyword before
 * the tab is shown. The adapters read categories, items and categoryIndex at each call, so a tab
 * changes them and then notifies the adapter. getCategoryList and getTargetList return null here,
 * and a tab that owns those lists overrides them.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the tabs of ContactFragment's pager. A tab has a left list of categories (with a
 * chosen one, categoryIndex) and a right list of items; both adapters read the lists here at
 * each call, so a tab may put new lists in place. The search keyword comes from the search box
 * through ContactFragment's handler (onSearch); the tab tells that handler when a refresh has
 * ended.
 */
public abstract class BaseContactFragment extends Fragment {
    Handler handler;

    /** The search keyword the tab shows, as typed. */
    String searchKeyword = "";

    GroupCategoryManager categoryManager;

    /**
     * Raw lists: categories holds the ContactCategory rows that CategoryAdapter casts to. items
     * holds the right-hand rows, among them the Contact entries that selectContact searches.
     */
    List categories = new ArrayList();

    List items = new ArrayList();

    int categoryIndex;

    BaseAdapter categoryAdapter = new CategoryAdapter(this);

    BaseAdapter targetAdapter = new TargetAdapter(this);

    void setup(Handler handler, String keyword) {
        this.handler = handler;
        this.searchKeyword = keyword == null ? "" : keyword;
    }

    boolean hasSearchText() {
        return !TextUtils.isEmpty(getSearchText());
    }

    /** The keyword, trimmed. */
    String getSearchText() {
        // The trim makes a keyword of only spaces count as no search in hasSearchText, while
        // searchKeyword still keeps the text as typed.
        return searchKeyword == null ? "" : searchKeyword.trim();
    }

    /** The search box holds keyword now. */
    public void onSearch(String keyword, int start, int before, int count) {
        searchKeyword = keyword == null ? "" : keyword;
        if (categoryManager != null) {
            // The category manager gets the trimmed keyword, so "  ab " is passed as "ab".
            categoryManager.setKeyword(getSearchText());
        }
    }

    /** Pull to refresh on this tab; a tab with nothing to fetch ends it at once. */
    public void refresh() {
        refreshDone();
    }

    /** Tells ContactFragment that the tab's refresh has ended. */
    void refreshDone() {
        if (handler != null) {
            // The message goes through ContactFragment's handler, which stops the pull-to-refresh
            // spinner. If no handler was set, the end of the refresh is not reported.
            handler.sendEmptyMessage(ContactHandlerCallback.MSG_REFRESH_DONE);
        }
    }

    public ListView getCategoryList() {
        return null;
    }

    public ListView getTargetList() {
        return null;
    }

    /** Shows the contact of that role id when the tab lists it; false when it does not. */
    public boolean selectContact(long roleId) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof Contact && ((Contact) item).f_roleId == roleId) {
                if (getTargetList() != null) {
                    // Scrolls to the first item whose role id matches. true is returned even when
                    // the tab has no list to scroll.
                    getTargetList().setSelection(i);
                }
                return true;
            }
        }
        return false;
    }
}
