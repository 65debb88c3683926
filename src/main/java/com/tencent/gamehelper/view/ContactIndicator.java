/*
 * Builds one equal-width text tab per valid entry and ties it to a ViewPager: a tap pages to that
 * tab, and setCurrentItem, called from setTabs and by the page's code, colors the selected one.
 * Tab positions must line up with the pager's pages.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nfsol.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tab names of the contacts page above its pager, one per tab ({id, name}; entries without
 * both are left out, as the pager's adapter does); a tap shows that tab, and the tab shown is
 * marked.
 */
public class ContactIndicator extends LinearLayout {

    public ContactIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ContactIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds all tabs; each call drops the earlier ones.
     */
    public void setTabs(JSONArray tabs, final ViewPager pager) {
        removeAllViews();
        for (int i = 0; i < tabs.length(); i++) {
            JSONObject tab = tabs.optJSONObject(i);
            // Entries lacking id or name get no tab.
            if (tab == null || !tab.has("id") || !tab.has("name")) {
                continue;
            }
            // The child count, not i, so skipped entries don't shift positions: entries [bad,
            // good] give the good one position 0, its page's index.
            final int position = getChildCount();
            TextView name = new TextView(getContext());
            name.setText(tab.optString("name"));
            name.setGravity(Gravity.CENTER);
            name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly.
            addView(name, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the page the pager already shows.
        setCurrentItem(pager.getCurrentItem());
    }

    /** Marks the tab at the position as the one shown. */
    public void setCurrentItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is a TextView made by setTabs.
            TextView name = (TextView) getChildAt(i);
            // A position with no tab leaves every tab unmarked.
            name.setSelected(i == position);
            name.setTextColor(getResources().getColor(i == position ? R.color.app_blue : R.color.tab_text));
        }
    }
}
