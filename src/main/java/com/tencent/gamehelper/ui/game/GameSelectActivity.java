/*
 * Lists every game from GameManager, in order, as checkable rows; list positions match the games
 * list index for index, and confirm relies on this. confirm joins the checked games' ids with
 * commas and sends them in a SelectGamesScene. When the reply comes, back on the UI thread, it
 * either finishes with RESULT_OK or shows the server's message.
 */
package com.tencent.gamehelper.ui.game;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SelectGamesScene;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the games to play; RESULT_OK once the server has taken the choice.
 */
public class GameSelectActivity extends BaseActivity {
    private ListView gameList;
    private List<GameItem> games;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_select);
        // Kept as a field so confirm can map checked positions back to games; the names are built
        // in the same order.
        games = GameManager.getInstance().getAllGameByOrder();
        List<String> names = new ArrayList<String>();
        for (GameItem game : games) {
            names.add(game.f_gameName);
        }
        gameList = (ListView) findViewById(R.id.game_list);
        // In multiple-choice mode the list keeps track of the checks itself, and confirm reads
        // them back through getCheckedItemPositions.
        gameList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        gameList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        StringBuilder ids = new StringBuilder();
        SparseBooleanArray checked = gameList.getCheckedItemPositions();
        // Example: rows 0 and 2 checked, with ids 5 and 9, give "5,9".
        for (int i = 0; i < games.size(); i++) {
            if (checked.get(i)) {
                // A comma goes before every id except the first, so there is never a leading or
                // trailing comma.
                ids.append(ids.length() > 0 ? "," : "").append(games.get(i).f_gameId);
            }
        }
        // With nothing checked, a tip is shown and no request is sent.
        if (ids.length() == 0) {
            showToast(getString(R.string.select_game_tips));
            return;
        }
        SelectGamesScene scene = new SelectGamesScene(ids.toString());
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, JSONObject json, Object userData) {
                // onNetEnd may run off the UI thread, so the result handling, finish and toasts
                // included, is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only zero for both errType and errCode counts as success. Anything else
                        // shows errMsg and leaves the screen open for another try.
                        if (errType == 0 && errCode == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(errMsg);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
