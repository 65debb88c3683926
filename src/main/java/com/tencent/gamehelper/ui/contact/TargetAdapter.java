/*
 * Holds no rows of its own. getCount and getItem read the fragment's items list, and teamPosition
 * reads its categories and categoryIndex, so the rows are whatever those fields hold when the list
 * asks.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.adapter.ContactLoadingItem;

import org.json.JSONObject;

/**
 * The rows of a contact tab's right list: a contact's name and description (a member's position
 * in the chosen group before it), or the loading row.
 */
class TargetAdapter extends BaseAdapter {
    private final BaseContactFragment fragment;

    TargetAdapter(BaseContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null items list counts as empty. getItem has no such check, so it is only reached for
        // positions below this count.
        return fragment.items == null ? 0 : fragment.items.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so a row's id changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Every path below sets the name and the desc
        // visibility again, so nothing from a former row shows through.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_target_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.contact_target_name);
        TextView desc = (TextView) view.findViewById(R.id.contact_target_desc);
        Object item = getItem(position);
        if (item instanceof ContactLoadingItem) {
            name.setText(R.string.contact_loading);
            desc.setVisibility(View.GONE);
            return view;
        }
        Contact contact = (Contact) item;
        name.setText(contact.f_roleName);
        String pos = teamPosition(contact);
        // The two parts are joined with " · " only when both are present. Example: position "2"
        // and desc "Mage" give "2 · Mage"; an empty position gives "Mage"; an empty desc gives
        // "2".
        String text = TextUtils.isEmpty(pos) ? contact.f_roleDesc
                : TextUtils.isEmpty(contact.f_roleDesc) ? pos : pos + " · " + contact.f_roleDesc;
        desc.setText(text);
        // Hidden when the result is empty or null, as for a member with neither a position nor a
        // description.
        desc.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    /** The member's position in the chosen category's group (f_teamPosData), or "". */
    private String teamPosition(Contact contact) {
        // The range check keeps get from throwing when categoryIndex is negative or past the end
        // of categories.
        if (TextUtils.isEmpty(contact.f_teamPosData) || fragment.categories == null
                || fragment.categoryIndex < 0 || fragment.categoryIndex >= fragment.categories.size()) {
            return "";
        }
        ContactCategory category = (ContactCategory) fragment.categories.get(fragment.categoryIndex);
        try {
            // f_teamPosData is read as a JSON object keyed by the group's role id as a string.
            // optString gives an empty string when the key is absent. Example: {"42":"x"} with
            // group 42 gives "x".
            return category.con == null ? "" : new JSONObject(contact.f_teamPosData).optString("" + category.con.f_roleId);
        } catch (Exception e) {
            // Malformed f_teamPosData shows no position instead of failing the row.
            return "";
        }
    }
}
