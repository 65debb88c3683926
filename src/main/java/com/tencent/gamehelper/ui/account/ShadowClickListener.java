/*
 * Hides the activity's gameListFrame and sets the select-game flag image back to its normal
 * drawable; together these two steps leave the game picker closed.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.widget.ImageView;

import com.tencent.gamehelper.nfsol.R;

/**
 * A tap on the shade behind the open game list closes the list.
 */
public class ShadowClickListener implements View.OnClickListener {
    private final RoleManageActivity activity;

    public ShadowClickListener(RoleManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gameListFrame.setVisibility(View.GONE);
        ((ImageView) activity.findViewById(R.id.select_game_flag)).setImageResource(R.drawable.role_manager_select_game);
    }
}
