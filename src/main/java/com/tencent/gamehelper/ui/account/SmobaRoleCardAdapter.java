/*
 * Adapter that reads its rows straight from the fragment's listItems. Each item's class selects
 * one of seven view types and the view built for it. Header rows are built fresh on each call, and
 * as they are built their views are stored back on the fragment (roleCardView, emptyView, the
 * stats TextViews) so the fragment can update them later. Only record rows reuse convertView. Any
 * change to listItems must be followed by notifyDataSetChanged, as the role tasks do.
 */
package com.tencent.gamehelper.ui.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rows of the Smoba panel's list (its listItems): the current role's card, its stats, the
 * records' title, the records and the end row; or the "no role" row.
 */
class SmobaRoleCardAdapter extends BaseAdapter {
    private final SmobaRoleCardFragment fragment;

    SmobaRoleCardAdapter(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The count follows listItems live; no copy is kept.
        return fragment.listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay the same when rows change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are seven types, numbered 0 to 6, matching the branches of getItemViewType.
        // ListView requires every returned type to be below this count.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of the instanceof checks decides the type. Any item that matches none of them
        // gets type 6, which getView shows as the end text.
        Object item = getItem(position);
        if (item instanceof HomePagePlayGameInfo) {
            return 0;
        } else if (item instanceof HeaderItemMyRole) {
            return 1;
        } else if (item instanceof HeaderItemStats) {
            return 2;
        } else if (item instanceof EmptyRoleItem) {
            return 3;
        } else if (item instanceof HeaderItemStreak) {
            return 4;
        } else if (item instanceof RecordsErrorItem) {
            return 5;
        }
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof HomePagePlayGameInfo) {
            return recordRow((HomePagePlayGameInfo) item, convertView, parent);
        } else if (item instanceof HeaderItemMyRole) {
            // The card is rebuilt on every call. roleCardView is kept only when the card is a
            // BaseRoleCardView and is null otherwise, so the fragment must check it before use.
            View card = RoleCardRows.currentRole(fragment, fragment.roleList, fragment.isSelf, fragment);
            fragment.roleCardView = card instanceof BaseRoleCardView ? (BaseRoleCardView) card : null;
            return card;
        } else if (item instanceof HeaderItemStats) {
            return statsRow(parent);
        } else if (item instanceof EmptyRoleItem) {
            // Each call replaces emptyView, so the fragment always holds the latest no-role view
            // built.
            fragment.emptyView = RoleCardRows.noRole(fragment, fragment.isSelf, fragment.cardClickListener);
            return fragment.emptyView;
        } else if (item instanceof HeaderItemStreak) {
            // The last three branches are plain text rows built by RoleCardRows: the records'
            // title, the load-failure row, and the end row for any unmatched item.
            return RoleCardRows.text(fragment.getContext(), parent, "最近战绩");
        } else if (item instanceof RecordsErrorItem) {
            return RoleCardRows.text(fragment.getContext(), parent, "战绩加载失败");
        }
        return RoleCardRows.text(fragment.getContext(), parent, "没有更多战绩了");
    }

    /**
     * Inflates a new stats row on every call and hands its six count TextViews to the fragment.
     * Four clickable parts are routed to the fragment's cardClickListener. Without a card JSON on
     * the first role, the numbers stay as inflated until the fragment fills them.
     */
    private View statsRow(ViewGroup parent) {
        View row = LayoutInflater.from(fragment.getContext()).inflate(R.layout.smoba_stats_item, parent, false);
        fragment.mvpNumText = (TextView) row.findViewById(R.id.mvp_num);
        fragment.godNumText = (TextView) row.findViewById(R.id.god_num);
        fragment.heroNumText = (TextView) row.findViewById(R.id.hero_num);
        fragment.totalHeroNumText = (TextView) row.findViewById(R.id.total_hero_num);
        fragment.skinNumText = (TextView) row.findViewById(R.id.skin_num);
        fragment.totalSkinNumText = (TextView) row.findViewById(R.id.total_skin_num);
        row.findViewById(R.id.left_prop_card).setOnClickListener(fragment.cardClickListener);
        row.findViewById(R.id.honor_msg_layout).setOnClickListener(fragment.cardClickListener);
        row.findViewById(R.id.right_prop_card).setOnClickListener(fragment.cardClickListener);
        row.findViewById(R.id.binding_role_btn).setOnClickListener(fragment.cardClickListener);
        // roleList is read as RoleModel here; the size check keeps an empty list from throwing.
        if (fragment.roleList.size() > 0 && ((RoleModel) fragment.roleList.get(0)).roleCardJSon != null) {
            fragment.showStats(((RoleModel) fragment.roleList.get(0)).roleCardJSon);
        }
        return row;
    }

    /** A record: its title, time, result and stats (kills / deaths / assists and the like, as the record lists them). */
    private View recordRow(HomePagePlayGameInfo info, View row, ViewGroup parent) {
        // Record rows are type 0, and ListView recycles only views of the same type, so a reused
        // view already has the record layout. result 1 shows the win text; any other value shows
        // the loss text.
        if (row == null) {
            row = LayoutInflater.from(fragment.getContext()).inflate(R.layout.smoba_record_item, parent, false);
        }
        ((TextView) row.findViewById(R.id.record_title)).setText(info.title);
        ((TextView) row.findViewById(R.id.record_time)).setText(info.time);
        ((TextView) row.findViewById(R.id.record_result)).setText(info.result == 1 ? "胜利" : "失败");
        StringBuilder detail = new StringBuilder();
        try {
            // detailJson is read as an array of objects, and each object's value is joined with
            // single spaces. For example, [{"value":"5"},{"value":"2"},{"value":"9"}] gives "5 2
            // 9", and a missing value adds an empty string. If parsing fails partway, the values
            // read so far are still shown.
            JSONArray stats = new JSONArray(info.detailJson);
            for (int i = 0; i < stats.length(); i++) {
                JSONObject stat = stats.getJSONObject(i);
                detail.append(detail.length() > 0 ? " " : "").append(stat.optString("value"));
            }
        } catch (Exception e) {
            // a record without readable stats shows none
        }
        ((TextView) row.findViewById(R.id.record_detail)).setText(detail);
        return row;
    }
}
