/*
 * Shows a list of games to switch to. It reads the id passed under "game_ID" (0 when absent) and
 * uses the static game list held by RoleManageActivity as the source for SwitchGameListAdapter.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

import java.util.List;

/**
 * 业务切换
 */
public class SwitchGameActivity extends BaseActivity{

	private int gameId;
	List gameList;

	@Override
	protected void onCreate(Bundle saveInstanceState){
		super.onCreate(saveInstanceState);
        setContentView(R.layout.addgame_main);
        Intent intent = this.getIntent();
    	gameId = intent.getIntExtra("game_ID", 0);
        initViews();
	}
	

	private void initViews(){
		setTitle("业务选择");
		// Holds a reference to the shared static list rather than a copy.
		gameList = RoleManageActivity.gameList;
		ListView listView = (ListView)findViewById(R.id.game_tools_addgame_lv_list);
		listView.setAdapter(new SwitchGameListAdapter(this));
	}

}
