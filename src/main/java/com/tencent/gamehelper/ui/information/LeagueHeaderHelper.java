/*
 * Builds and refreshes a list header made of league rows. getHeaderView inflates the header once
 * and binds it. setItems swaps the list and rebinds, but only stores the list until the header
 * exists. Each bind rebuilds every row from the current items, so the rows always match the last
 * list given.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.entity.ActionParam;
import com.tencent.gamehelper.jump.GameJumpHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueModelItem;

import java.util.List;

/**
 * The league header of an information list: a row a league event (name and what it says now);
 * a tap runs the event's action. Without events the header is empty.
 */
public class LeagueHeaderHelper {
    private final Activity activity;
    /**
     * Replaced by setItems. The list is held as given and not copied.
     */
    private List<LeagueModelItem> items;
    private View headerView;
    private LinearLayout rows;
    private boolean withDivider;

    public LeagueHeaderHelper(Activity activity, List<LeagueModelItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(List<LeagueModelItem> items) {
        this.items = items;
        bind();
    }

    /** The header, made once for the list; withDivider adds a divider under it. */
    public View getHeaderView(ListView listView, boolean withDivider) {
        // Only the first call inflates and records withDivider. Later calls return the same view
        // and ignore both the listView and the withDivider they pass.
        if (headerView == null) {
            // The list is passed as parent but the view is not attached, so the layout params suit
            // a list while the caller adds the view as a header itself.
            headerView = LayoutInflater.from(activity).inflate(R.layout.info_league_header, listView, false);
            rows = headerView.findViewById(R.id.league_rows);
            this.withDivider = withDivider;
            bind();
        }
        return headerView;
    }

    private void bind() {
        // Called from setItems before any header exists, this only leaves the new list to be bound
        // by getHeaderView.
        if (headerView == null) {
            return;
        }
        // Clearing first stops rows from piling up when setItems rebinds.
        rows.removeAllViews();
        for (final LeagueModelItem item : items) {
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.info_league_row, rows, false);
            row.setText(item.name + "  " + item.desc);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row whose event has no action does nothing on tap. A failure inside the
                    // jump is printed, and the header stays as it was.
                    if (item.action != null) {
                        try {
                            GameJumpHelper.handleAction(activity, AccountMgr.getInstance().getCurrentGameInfo(),
                                    new ActionParam(item.action));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            rows.addView(row);
        }
        // The divider shows only when it was asked for and at least one row exists, so an empty
        // header draws nothing under it.
        headerView.findViewById(R.id.league_divider).setVisibility(withDivider && !items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
