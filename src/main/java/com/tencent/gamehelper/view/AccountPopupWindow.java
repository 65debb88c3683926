/*
 * Shows a full-width list of account strings taken from sign-in records. setAccountList fills the
 * list that the adapter reads and sets who is told; a tap closes the popup, then passes that row's
 * account on.
 */
package com.tencent.gamehelper.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import oicq.wlogin_sdk.sharemem.WloginLoginInfo;

/**
 * A drop-down list of the accounts kept by the QQ sign-in; a tap picks one and closes the list.
 */
public class AccountPopupWindow extends PopupWindow {
    private final ListView listView;
    /**
     * The same list object backs the adapter, so changes here show once the adapter is notified.
     */
    private final List<String> accounts = new ArrayList<String>();
    private AccountPopupListener listener;

    public AccountPopupWindow(Activity activity) {
        super(activity);
        listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, accounts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes before calling back, so the listener sees the popup already gone.
                dismiss();
                if (listener != null) {
                    // Rows map one to one onto accounts, so position indexes it directly.
                    listener.onAccountSelected(accounts.get(position));
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An opaque white background, set along with focus and outside touch so a tap outside or
        // the back key closes it.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Replaces both the listener and the rows on every call.
     */
    public void setAccountList(List<WloginLoginInfo> list, AccountPopupListener listener) {
        this.listener = listener;
        accounts.clear();
        // A null list leaves the popup empty.
        if (list != null) {
            for (WloginLoginInfo info : list) {
                accounts.add(info.mAccount);
            }
        }
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }
}
