/*
 * Rebuilds a banner page from its arguments each time its view is created. The banner JSON text is
 * parsed again, and the title gets right padding equal to indicatorWidth. The icon URL goes to the
 * image loader. A tap turns the JSON into an ActionParam for GameJumpHelper, together with the
 * current game.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.entity.ActionParam;
import com.tencent.gamehelper.jump.GameJumpHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.DensityUtils;

import org.json.JSONObject;

/**
 * A banner page: its picture (icon) and title; a tap runs its action. The arguments hold the
 * banner's JSON text and the width that the title leaves free for the indicator.
 */
public class BannerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.information_banner_item, container, false);
        // final so the click listener below can use the parsed banner.
        final JSONObject banner;
        try {
            // A missing or unparsable banner argument ends in the catch, and the page is left as
            // inflated, with no title, image or tap action.
            banner = new JSONObject(getArguments().getString("banner"));
        } catch (Exception e) {
            return view;
        }
        TextView title = view.findViewById(R.id.banner_title);
        // optString gives an empty string for a missing title or icon, so the page shows nothing
        // for it instead of failing.
        title.setText(banner.optString("title"));
        // Only the right padding is replaced; getInt gives 0 when indicatorWidth is absent.
        title.setPadding(title.getPaddingLeft(), title.getPaddingTop(), getArguments().getInt("indicatorWidth"),
                title.getPaddingBottom());
        ImageView image = view.findViewById(R.id.banner_image);
        ImageLoader.getInstance().displayImage(banner.optString("icon"), image, DensityUtils.defaultImageOptions);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or running the action is printed, and the tap does
                // nothing more.
                try {
                    GameJumpHelper.handleAction(getActivity(), AccountMgr.getInstance().getCurrentGameInfo(),
                            new ActionParam(banner));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
