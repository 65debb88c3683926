/*
 * ListView adapter over the fragment's itemList, a list of row objects. Each row class builds its
 * own view. getItemViewType maps the classes to four types, so the list recycles views only
 * between rows of the same class.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.adapter.ContactLoadingItem;

/**
 * The rows of the home page's list: the personal info (the role card panel of the chosen game),
 * the activities, the moments, and the "loading more" row at the end.
 */
class HomePageAdapter extends BaseAdapter {
    private final HomePageFragment fragment;

    HomePageAdapter(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The adapter reads the live list, so after itemList changes the fragment must call
        // notifyDataSetChanged.
        return fragment.itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow rows when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // The checks run in the same order as in getView; ContactLoadingItem and any other class
        // fall through to type 3.
        if (item instanceof PersonalInfoItem) {
            return 0;
        } else if (item instanceof ActivityItem) {
            return 1;
        } else if (item instanceof MomentItem) {
            return 2;
        }
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof PersonalInfoItem) {
            // The info row is not given convertView; PersonalInfoItem alone decides which view it
            // returns.
            return ((PersonalInfoItem) item).getView(parent);
        } else if (item instanceof ActivityItem) {
            return ((ActivityItem) item).getView(convertView, parent);
        } else if (item instanceof MomentItem) {
            return ((MomentItem) item).getView(convertView, parent);
        } else if (item instanceof ContactLoadingItem) {
            // The loading footer is inflated only when there is no view to reuse.
            return convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_foot, parent, false);
        }
        // An unknown row gets an empty View, so the list never receives null.
        return convertView != null ? convertView : new View(parent.getContext());
    }
}
