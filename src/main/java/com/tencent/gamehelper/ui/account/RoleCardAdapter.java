/*
 * Turns each object of NiZhanRoleCardFragment's cardItems into a row: the object's class chooses
 * both the view type and the builder. Records are HomePagePlayGameInfo and recycle their row. The
 * other rows are marker objects whose views come from RoleCardRows or statsRow. statsRow also
 * hands its views to the fragment, so the fragment's stats fields always point at the last stats
 * row built.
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

/**
 * The rows of the NiZhan panel's list (its cardItems): the current role's card, its stats, the
 * records' title, the records and the end row; or the "no role" row.
 */
class RoleCardAdapter extends BaseAdapter {
    private final NiZhanRoleCardFragment fragment;

    RoleCardAdapter(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Read live from cardItems, so the fragment changes that list and then notifies the
        // adapter.
        return fragment.cardItems.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.cardItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Seven types, 0 to 6, matching getItemViewType's cases; a list view recycles a row only
        // into a row of the same type.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof HomePagePlayGameInfo) {
            return 0;
        } else if (item instanceof CurrentRoleItem) {
            return 1;
        } else if (item instanceof RoleStatsItem) {
            return 2;
        } else if (item instanceof NoRoleItem) {
            return 3;
        } else if (item instanceof RecordsTitleItem) {
            return 4;
        } else if (item instanceof ErrorItem) {
            return 5;
        }
        // Any other object, such as NoMoreDataItem, is type 6, the end text row.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof HomePagePlayGameInfo) {
            // Only records pass convertView on; every other builder makes a fresh view each time.
            return recordRow((HomePagePlayGameInfo) item, convertView, parent);
        } else if (item instanceof CurrentRoleItem) {
            return RoleCardRows.currentRole(fragment, fragment.roleList, fragment.isSelf, fragment);
        } else if (item instanceof RoleStatsItem) {
            return statsRow(parent);
        } else if (item instanceof NoRoleItem) {
            return RoleCardRows.noRole(fragment, fragment.isSelf, fragment.cardClickListener);
        } else if (item instanceof RecordsTitleItem) {
            return RoleCardRows.text(fragment.getContext(), parent, "最近战绩");
        } else if (item instanceof ErrorItem) {
            return RoleCardRows.text(fragment.getContext(), parent, "战绩加载失败");
        }
        // The fallback for type 6, so any unmatched marker shows the no-more-records text.
        return RoleCardRows.text(fragment.getContext(), parent, "没有更多战绩了");
    }

    private View statsRow(ViewGroup parent) {
        // Always inflated anew, so the views the fragment keeps belong to this row and not to a
        // recycled one.
        View row = LayoutInflater.from(fragment.getContext()).inflate(R.layout.nizhan_stats_item, parent, false);
        // Stored on the fragment so its own methods, such as updateStats, can fill these views
        // later.
        fragment.contentView = row;
        fragment.toolCountText = (TextView) row.findViewById(R.id.tool_count);
        fragment.achCountText = (TextView) row.findViewById(R.id.ach_count);
        fragment.achTotalText = (TextView) row.findViewById(R.id.ach_total);
        fragment.dataView = row.findViewById(R.id.data_view);
        fragment.noDataView = row.findViewById(R.id.no_data_view);
        // All three taps share the fragment's cardClickListener.
        row.findViewById(R.id.left_prop_card).setOnClickListener(fragment.cardClickListener);
        row.findViewById(R.id.right_prop_card).setOnClickListener(fragment.cardClickListener);
        row.findViewById(R.id.binding_role_btn).setOnClickListener(fragment.cardClickListener);
        // Fills the stats at once when the first role already has its card JSON; otherwise the row
        // stays as inflated until the fragment calls updateStats.
        if (fragment.roleList.size() > 0 && ((RoleModel) fragment.roleList.get(0)).roleCardJSon != null) {
            fragment.updateStats(((RoleModel) fragment.roleList.get(0)).roleCardJSon);
        }
        return row;
    }

    private View recordRow(HomePagePlayGameInfo info, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(fragment.getContext()).inflate(R.layout.nizhan_record_item, parent, false);
        }
        // Only result 1 is a win; any other value shows as a loss and is passed on as false.
        boolean win = info.result == 1;
        ((TextView) row.findViewById(R.id.record_title)).setText(info.title);
        ((TextView) row.findViewById(R.id.record_time)).setText(info.time);
        ((TextView) row.findViewById(R.id.record_result)).setText(win ? "胜利" : "失败");
        // The three pro and num text pairs are filled by the fragment, which also gets the win
        // flag.
        fragment.bindGameRecord(info, (TextView) row.findViewById(R.id.record_pro1), (TextView) row.findViewById(R.id.record_pro2),
                (TextView) row.findViewById(R.id.record_pro3), (TextView) row.findViewById(R.id.record_num1),
                (TextView) row.findViewById(R.id.record_num2), (TextView) row.findViewById(R.id.record_num3), win);
        return row;
    }
}
