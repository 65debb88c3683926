/*
 * onViewCreated finds the single list, sets the tab's empty text, binds the shared target adapter,
 * registers for the storage events of relations and contacts, and loads once; onDestroy
 * unregisters those events. Events may arrive off the UI thread, so each one becomes a reload on
 * the activity's UI thread. reload refills items in place, so the adapter and the tab keep sharing
 * one list object.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;

import java.util.List;

/**
 * A contact tab of one list: the contacts that loadContacts reads from local storage for the
 * current role and the search keyword. The list is read again when the keyword changes and
 * whenever the roles' relations or the stored contacts change.
 */
abstract class ContactListFragment extends BaseContactFragment implements EventListener {
    private ListView targetList;

    private EventRegistry eventRegistry;

    /** The tab's contacts of the role whose name holds the keyword ("" for all). */
    abstract List<Contact> loadContacts(Role role, String keyword);

    /** The text shown when the tab has no contact. */
    abstract int getEmptyText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_single_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        targetList = (ListView) view.findViewById(R.id.contact_single_list);
        TextView empty = (TextView) view.findViewById(R.id.contact_single_empty);
        empty.setText(getEmptyText());
        targetList.setEmptyView(empty);
        targetList.setAdapter(targetAdapter);

        eventRegistry = new EventRegistry();
        eventRegistry.register(EventId.ON_STG_ROLEFRIENDSHIP_ADD, this);
        eventRegistry.register(EventId.ON_STG_ROLEFRIENDSHIP_MOD, this);
        eventRegistry.register(EventId.ON_STG_ROLEFRIENDSHIP_DEL, this);
        eventRegistry.register(EventId.ON_STG_CONTACT_ADD, this);
        eventRegistry.register(EventId.ON_STG_CONTACT_MOD, this);
        // Loading only after registering means that a change stored after registration still
        // reaches the list through an event.
        reload();
    }

    @Override
    public void onDestroy() {
        // The registry is made only in onViewCreated, so a tab destroyed before its view existed
        // has nothing to unregister.
        if (eventRegistry != null) {
            eventRegistry.unregisterAll();
        }
        super.onDestroy();
    }

    @Override
    public void eventProc(EventId id, Object param) {
        FragmentActivity activity = getActivity();
        // A tab no longer attached has no activity, and the event is dropped. The next reload,
        // from onViewCreated or a search, reads the stored data anew.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    }

    /** Reads the tab's contacts again. */
    void reload() {
        // With no current role the list stays empty, and the empty text shows.
        items.clear();
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            items.addAll(loadContacts(role, getSearchText()));
        }
        targetAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearch(String keyword, int start, int before, int count) {
        super.onSearch(keyword, start, before, count);
        // Before the view exists only the keyword is kept, and the first reload in onViewCreated
        // then uses it.
        if (getView() != null) {
            reload();
        }
    }

    @Override
    public ListView getTargetList() {
        return targetList;
    }
}
