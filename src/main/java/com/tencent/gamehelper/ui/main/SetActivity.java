/*
 * Shows a single text view with the name of the game given by game_ID followed by the settings
 * label. It falls back to the bare label when the game is not found.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;

/**
 * The settings of a game (game_ID).
 */
public class SetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        // A missing extra gives 0, which is looked up like any other id; a null result selects the
        // fallback text.
        GameItem game = GameManager.getInstance().getGameItemById(getIntent().getIntExtra("game_ID", 0));
        TextView text = new TextView(this);
        text.setText(game == null ? "设置" : game.f_gameName + " 设置");
        setContentView(text);
    }
}
