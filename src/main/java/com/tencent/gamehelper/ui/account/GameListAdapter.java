/*
 * Adapts the static RoleManageActivity.gameList to the game switcher's list, reading it on every
 * call so an update shows after notifyDataSetChanged. The checked game is fixed when the adapter
 * is built: currentGameId is copied in and never read again from the activity. So the check mark
 * moves to another game only with a new adapter.
 */
package com.tencent.gamehelper.ui.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * The game list of RoleManageActivity's switcher (RoleManageActivity.gameList); the shown game
 * is marked.
 */
public class GameListAdapter extends BaseAdapter {
    private final RoleManageActivity activity;
    /**
     * A copy, not a read of RoleManageActivity.currentGameId, so it keeps the game that was shown
     * when this adapter was made.
     */
    private final int currentGameId;

    public GameListAdapter(RoleManageActivity activity, int currentGameId) {
        this.activity = activity;
        this.currentGameId = currentGameId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return RoleManageActivity.gameList == null ? 0 : RoleManageActivity.gameList.size();
    }

    @Override
    public GameItem getItem(int position) {
        // Only asked for positions below getCount, so gameList is not null here; its entries must
        // be GameItem.
        return (GameItem) RoleManageActivity.gameList.get(position);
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
        GameItem item = getItem(position);
        ImageLoader.getInstance().displayImage(item.f_gameLogo, (ImageView) convertView.findViewById(R.id.game_item_logo),
                DisplayUtil.defaultImageOptions);
        ((TextView) convertView.findViewById(R.id.game_item_name)).setText(item.f_gameName);
        // Set both ways so a recycled row drops the check of the game it showed before.
        convertView.findViewById(R.id.game_item_check).setVisibility(item.f_gameId == currentGameId ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
