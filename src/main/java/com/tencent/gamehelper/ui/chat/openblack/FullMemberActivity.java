/*
 * Activity that shows a title and a TextView built in code, with the KEY_MODELINFO text and the
 * GROUPID number on two lines.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

/**
 * Tells the user that a team-up room is full: GAMEID, ROLEID, GROUPID and its mode (KEY_MODELINFO).
 */
public class FullMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.full_member_title));
        TextView text = new TextView(this);
        // A missing KEY_MODELINFO prints as "null" on the first line, and a missing GROUPID prints
        // as 0.
        text.setText(getIntent().getStringExtra("KEY_MODELINFO") + "\n" + getIntent().getLongExtra("GROUPID", 0));
        setContentView(text);
    }
}
