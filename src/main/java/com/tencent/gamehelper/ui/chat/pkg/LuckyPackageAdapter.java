/*
 * BaseAdapter over a raw list of JSONObject grab entries. Each row is inflated from
 * pkg_lucky_item, reused, and shows the roleName and the amount. The list is held, not copied, so
 * changes made by its owner show after notifyDataSetChanged.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Who got a share of a lucky package ({roleName, amount}), one row each.
 */
class LuckyPackageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This is a raw List; getView casts each entry to JSONObject.
     */
    private final List items;

    LuckyPackageAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pkg_lucky_item, parent, false);
        }
        // optString gives an empty string for a missing roleName, and optInt gives 0 for a missing
        // or non-numeric amount. Adding "" turns the amount into text, so setText does not treat
        // the int as a resource id.
        JSONObject grab = (JSONObject) getItem(position);
        ((TextView) convertView.findViewById(R.id.pkg_lucky_name)).setText(grab.optString("roleName"));
        ((TextView) convertView.findViewById(R.id.pkg_lucky_amount)).setText(grab.optInt("amount") + "");
        return convertView;
    }
}
