/*
 * The adapter reads the fragment's categories and categoryIndex at each call, so a change to
 * either shows after notifyDataSetChanged. The item id is just the row position. A row is inflated
 * once and then reused through convertView. Name, count and selection are set again every time, so
 * a reused row shows no values from its previous category.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.nfsol.R;

/**
 * The rows of a contact tab's left list: each category's group name and its online count, the
 * chosen one marked.
 */
class CategoryAdapter extends BaseAdapter {
    private final BaseContactFragment fragment;

    CategoryAdapter(BaseContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.categories == null ? 0 : fragment.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(
                parent != null ? parent.getContext() : fragment.getActivity()).inflate(R.layout.contact_category_item, parent, false);
        ContactCategory category = (ContactCategory) getItem(position);
        TextView count = (TextView) view.findViewById(R.id.contact_category_count);
        ((TextView) view.findViewById(R.id.contact_category_name)).setText(category.con == null ? "" : category.con.f_roleName);
        String online = category.con == null ? null : category.con.f_friendGroupCountStr;
        count.setText(online);
        // The count is hidden when the category has no contact or its count string is empty, so
        // such a row shows only the name.
        count.setVisibility(TextUtils.isEmpty(online) ? View.GONE : View.VISIBLE);
        // Only the row at categoryIndex is selected; every other row is set unselected, which also
        // clears the flag on a reused row.
        view.setSelected(position == fragment.categoryIndex);
        return view;
    }
}
