/*
 * Gives a FragmentPagerAdapter a new BannerFragment for each position and reads the owner's
 * banners list on every call. FragmentPagerAdapter finds its fragments by item id, so getItemId
 * combines a generation count, raised by notifyDataSetChanged, with the banner index. Together
 * with POSITION_NONE, this makes every change rebuild all pages. The indicator gets its dot count
 * from getIconCount and the same drawable for each dot.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.view.pagerindicator.IconPagerAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * The banner pages of an information list, a BannerFragment each. With more than one banner the
 * pages repeat (CYCLE_COUNT positions, position % size the banner), so the pager goes round;
 * this needs three banners at least, which is why two banners come duplicated to four
 * (setDuplicated), and the indicator then shows two dots.
 */
public class BannerFragmentExAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    /**
     * Positions run from 0 to CYCLE_COUNT - 1 and wrap onto the banners with %.
     */
    private static final int CYCLE_COUNT = 1000000;
    private final List<JSONObject> banners;
    private final Bundle params;
    private boolean duplicated;
    private int indicatorWidth;
    /** Counts the changes of the banners, so that pages made for older banners are not reused. */
    private long generation;

    /**
     * banners is the owner's list, read as it is now on each change; params (the reporting ids)
     * go to each page; pager is the pager that shows the pages.
     */
    public BannerFragmentExAdapter(FragmentManager fm, List<JSONObject> banners, Bundle params, AutoScrollViewPager pager) {
        super(fm);
        this.banners = banners;
        this.params = params;
    }

    public void setDuplicated(boolean duplicated) {
        this.duplicated = duplicated;
    }

    /** The width of the indicator, which the banner titles leave free at their right. */
    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    @Override
    public int getCount() {
        // With one banner or none, the real count is used, so a single banner doesn't repeat. With
        // more, the count is CYCLE_COUNT; example: 3 banners give 1000000 positions.
        return banners.size() > 1 ? CYCLE_COUNT : banners.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A copy of params, so the keys added for this page don't go into the shared bundle.
        Bundle args = new Bundle(params);
        // Example: with 3 banners, position 7 shows banner 1.
        args.putString("banner", banners.get(position % banners.size()).toString());
        args.putInt("indicatorWidth", indicatorWidth);
        BannerFragment fragment = new BannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // The generation sits in the high 32 bits and the banner index in the low ones. Example:
        // generation 2, position 5 and 3 banners give (2 << 32) | 2. The same banner at different
        // positions shares an id.
        return (generation << 32) | (position % banners.size());
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every page makes the pager drop all pages on each change and ask for
        // them again.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Raised before the super call, so the ids asked for during the rebuild already carry the
        // new generation.
        generation++;
        super.notifyDataSetChanged();
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.banner_indicator_dot;
    }

    @Override
    public int getIconCount() {
        // Example: 4 duplicated banners give 2 dots; an odd count is rounded down.
        return duplicated ? banners.size() / 2 : banners.size();
    }
}
