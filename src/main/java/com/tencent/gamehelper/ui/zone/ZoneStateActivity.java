/*
 * Reads the game id from the intent, looks up the game's name through GameManager and shows that
 * name as the screen's only text under the zone-state title.
 */
package com.tencent.gamehelper.ui.zone;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.nfsol.R;

/**
 * The state of a game's servers (zones), for the game key_pendingintent_activity_gameid.
 */
public class ZoneStateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.zone_state_title));
        int gameId = getIntent().getIntExtra("key_pendingintent_activity_gameid", 0);
        String name = GameManager.getInstance().getGameNameById(gameId);
        TextView text = new TextView(this);
        // A game that GameManager doesn't know, or a missing extra (id 0), shows the bare number
        // instead.
        text.setText(name != null ? name : String.valueOf(gameId));
        setContentView(text);
    }
}
