/*
 * Activity that shows a title and a TextView built in code, with the GAMEID number and the
 * SPONSORGAMEDATA text on two lines.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

/**
 * Asks the user to start the game for a team-up room: GAMEID, ROLEID, GROUPID and the game's
 * start data (SPONSORGAMEDATA).
 */
public class OpenGameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.open_game_title));
        TextView text = new TextView(this);
        // A missing GAMEID shows as 0 and a missing SPONSORGAMEDATA as "null". Adding "\n" to the
        // int turns the whole expression into string concatenation.
        text.setText(getIntent().getIntExtra("GAMEID", 0) + "\n" + getIntent().getStringExtra("SPONSORGAMEDATA"));
        setContentView(text);
    }
}
