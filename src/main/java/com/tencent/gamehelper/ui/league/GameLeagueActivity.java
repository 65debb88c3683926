/*
 * Titles the screen with the current game's name followed by a fixed suffix, and shows that title
 * as the screen's only content.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

/**
 * The leagues of the current game.
 */
public class GameLeagueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the title is just the suffix.
        setTitle((game != null ? game.f_gameName : "") + "赛事");
        TextView text = new TextView(this);
        text.setText(getTitle());
        setContentView(text);
    }
}
