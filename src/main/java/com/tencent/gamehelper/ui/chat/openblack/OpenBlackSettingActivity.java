/*
 * Settings screen for a team-up room. onCreate picks the title from KEY_ENTER, shows the room id
 * when a settings bundle came in, and starts the ability text at the first entry of
 * open_black_abilities. Tapping the ability row opens AbilityRequestActivity for REQUEST_ABILITY
 * with the whole list and the current text. onActivityResult writes back the chosen text when that
 * request returns RESULT_OK.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The settings of a team-up room: a new room (KEY_ENTER 0, or 1 to invite from a chat, with the
 * chat's KEY_DIALOG_ARGUMENTS) or the room of KEY_OPEN_BLACK_SETTING_ARGUMENTS
 * (CHAT_OPEN_BLACK_GROUP_ID, KEY_ENTER 2). Its ability requirement is chosen in
 * AbilityRequestActivity.
 */
public class OpenBlackSettingActivity extends BaseActivity {
    /**
     * The request code that onActivityResult matches for the ability picker.
     */
    private static final int REQUEST_ABILITY = 1;
    private TextView abilityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_black_setting);
        int enter = getIntent().getIntExtra("KEY_ENTER", 0);
        // Only KEY_ENTER 2 gets the room-setting title; 0, 1 and any other value get the
        // create-room title.
        setTitle(getString(enter == 2 ? R.string.team_room_setting : R.string.battle_create_room));
        // Without this bundle the room line is empty. With it, a missing CHAT_OPEN_BLACK_GROUP_ID
        // shows as 0.
        Bundle room = getIntent().getBundleExtra("KEY_OPEN_BLACK_SETTING_ARGUMENTS");
        ((TextView) findViewById(R.id.open_black_room)).setText(room == null ? ""
                : getString(R.string.team_room_id, room.getLong("CHAT_OPEN_BLACK_GROUP_ID")));
        abilityText = (TextView) findViewById(R.id.open_black_ability);
        final String[] abilities = getResources().getStringArray(R.array.open_black_abilities);
        // The first entry is the starting choice, so open_black_abilities must not be empty.
        abilityText.setText(abilities[0]);
        findViewById(R.id.open_black_ability_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OpenBlackSettingActivity.this, AbilityRequestActivity.class);
                // The list is copied into an ArrayList because putStringArrayListExtra takes an
                // ArrayList, not the fixed-size list from Arrays.asList.
                intent.putStringArrayListExtra("data_list", new ArrayList<String>(Arrays.asList(abilities)));
                // The current text lets the picker show the present choice; item_position is
                // always 0 here.
                intent.putExtra("selected_txt", abilityText.getText().toString());
                intent.putExtra("TITLE", getString(R.string.ability_request));
                intent.putExtra("item_position", 0);
                startActivityForResult(intent, REQUEST_ABILITY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or another request code leaves the text unchanged, and data is only read on
        // RESULT_OK.
        if (requestCode == REQUEST_ABILITY && resultCode == Activity.RESULT_OK) {
            abilityText.setText(data.getStringExtra("selected_txt"));
        }
    }
}
