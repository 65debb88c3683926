/*
 * Shows a full-screen ViewPager of a user's avatar URLs, taken from AppContactManager for the
 * userId extra, starting at IMG_PREVIEW_INDEX. Each page is an ImageView made when the pager asks
 * for it and loaded with the avatar display options.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.NumberParser;

import org.json.JSONArray;

/**
 * A user's avatars (userId) one per page, from the IMG_PREVIEW_INDEX-th.
 */
public class HeadPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId arrives as a string extra and is turned into a long by NumberParser before the
        // lookup.
        long userId = NumberParser.parseLong(getIntent().getStringExtra("userId"));
        JSONArray avatars = AppContactManager.getInstance().getAppContactAvatars(userId);
        // A null avatar list is replaced by an empty JSONArray, so the pager shows no pages
        // instead of failing on length().
        final JSONArray pictures = avatars == null ? new JSONArray() : avatars;
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.length();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The object made for a page is the ImageView itself, so an identity check is
                // enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // optString reads the URL at that position without throwing for a missing or
                // non-string entry.
                ImageLoader.getInstance().displayImage(pictures.optString(position), image, DisplayUtil.AVATAR_OPTIONS);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the pager release pages beyond its offscreen limit; they
                // are rebuilt in instantiateItem if the user scrolls back.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // The start page is set after the adapter; ViewPager limits an index past the end to the
        // last page and ignores it when there are no pages.
        pager.setCurrentItem(getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0));
    }
}
