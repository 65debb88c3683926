/*
 * Adapter over the activity's gameList, read live on every call. Each row shows the game's logo
 * through the Universal Image Loader, its name, and a check mark when f_isSelected is set. Each
 * bind gives the row its own click listener for that game. The listener makes the game current in
 * AccountMgr, sets RESULT_OK and finishes the activity.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * The games of SwitchGameActivity; a tap makes the game the current one and closes the screen.
 */
public class SwitchGameListAdapter extends BaseAdapter {
    private final SwitchGameActivity activity;

    public SwitchGameListAdapter(SwitchGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null gameList counts as empty, so the list can be attached before games arrive.
        // getItem has no such check and relies on being asked only for positions below this count.
        return activity.gameList == null ? 0 : activity.gameList.size();
    }

    @Override
    public GameItem getItem(int position) {
        return (GameItem) activity.gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.role_manage_game_item, parent, false);
        }
        final GameItem item = getItem(position);
        // The image loader fetches the logo by its URL with the shared default display options.
        ImageLoader.getInstance().displayImage(item.f_gameLogo, (ImageView) convertView.findViewById(R.id.game_item_logo),
                DisplayUtil.defaultImageOptions);
        ((TextView) convertView.findViewById(R.id.game_item_name)).setText(item.f_gameName);
        // The check is set on every bind, so a recycled row never keeps another game's mark.
        convertView.findViewById(R.id.game_item_check).setVisibility(item.f_isSelected ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so a recycled row acts for the game it now shows.
        // item is final so the anonymous class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountMgr.getInstance().setCurrentGame(item.f_gameId, true);
                // The result is set before finish so the caller receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
        return convertView;
    }
}
