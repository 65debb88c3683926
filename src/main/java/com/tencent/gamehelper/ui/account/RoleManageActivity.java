/*
 * Runs the role management screen: a ViewPager of role fragments under a four-tab strip, plus an
 * optional drop-down list for switching game. onCreate first resolves which game to manage, from
 * the intent or from the account's current game, and only then builds the views. It does it in
 * that order because the game list and the selector header both look that game up by id.
 * currentGameId and gameList are static, so each new instance overwrites what the previous one
 * left. Tabs are highlighted through updateTabSelection, and the game list frame opens and closes
 * from the selector header and from Back.
 */
package com.tencent.gamehelper.ui.account;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.report.ReportManager;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.nfsol.R;

import java.util.ArrayList;
import java.util.List;

public class RoleManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * -1 means "no game resolved yet". onCreate replaces it from the intent extra or, failing
     * that, from the account's current game.
     */
    public static int currentGameId = -1;
    /**
     * Holds GameItem objects. After refreshGameList the current game is always at index 0.
     */
    public static List gameList;
    View gameListFrame;
    ImageView gameLogo;
    TextView gameNameView;
    RolePagerAdapter pagerAdapter;
    MainMinorAccountFragment mainMinorAccountFragment;
    CommonRoleFragment commonRoleFragment;
    ChatRoleFragment chatRoleFragment;
    VestRoleFragment vestRoleFragment;

    //選項
    private TextView accountText;
    private View accountSelect;
    private TextView commonText;
    private View commonSelect;
    private TextView chatText;
    private View chatSelect;
    private TextView sockText;
    private View sockSelect;
    private ListView gameListView;

    ViewPager viewPager;
    private OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.role_manage);

        if (getIntent() != null) {
            // getIntExtra falls back to -1 when the extra is absent, so a value left by an earlier
            // instance is only kept if there is no intent at all.
            currentGameId = getIntent().getIntExtra("current_gameId", -1);
        }
        // With no id and no current game there is nothing to show. Returning here skips initViews
        // and the open report, and leaves every view field null.
        if (currentGameId == -1) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem == null) {
                return;
            }
            currentGameId = gameItem.f_gameId;
        }

        initViews();

        if (getIntent() != null && getIntent().hasExtra("SELECT_INDEX")) {
            int selectIndex = getIntent().getIntExtra("SELECT_INDEX", 0);
            // The index is checked against the adapter's page count, and an out-of-range value is
            // ignored. For example, SELECT_INDEX 5 with 4 pages leaves the pager on its first
            // page.
            if (selectIndex >= 0 && selectIndex < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(selectIndex);
            }
        }
        // The open report is sent only once a game id has been resolved and the views are built.
        ReportManager.reportRoleManageOpen(currentGameId);
    }

    private void initViews() {
        setTitle("大小号管理");

        // The list must be reordered before the size check below, because both the size and the
        // header contents depend on it.
        refreshGameList();
        // The selector only gets its click listener when there are at least two games. With one
        // game the drop-down can never be opened from onClick.
        if (gameList.size() > 1) {
            findViewById(R.id.select_game_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.select_game_layout).setOnClickListener(this);

            gameLogo = (ImageView)findViewById(R.id.game_logo);
            gameNameView = (TextView)findViewById(R.id.game_name);

            GameItem gameItem = GameManager.getInstance().getGameItemById(currentGameId);
            if (gameItem != null) {
                ImageLoader.getInstance().displayImage(gameItem.f_gameLogo, gameLogo, DisplayUtil.defaultImageOptions);
                gameNameView.setText(gameItem.f_gameName);
            }
        }

        viewPager = (ViewPager)findViewById(R.id.viewPager);

        mainMinorAccountFragment = new MainMinorAccountFragment();
        commonRoleFragment = new CommonRoleFragment();
        chatRoleFragment = new ChatRoleFragment();
        vestRoleFragment = new VestRoleFragment();

        // The adapter receives the activity itself, so it must be created after the four fragment
        // fields above are assigned.
        pagerAdapter = new RolePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Keeps three pages on each side of the current one alive, so swiping across tabs 0 to 3
        // does not destroy and recreate their fragments.
        viewPager.setOffscreenPageLimit(3);

        accountText = (TextView) findViewById(R.id.account_text);
        commonText = (TextView) findViewById(R.id.common_text);
        chatText = (TextView) findViewById(R.id.chat_text);
        sockText = (TextView) findViewById(R.id.sock_text);

        accountSelect = findViewById(R.id.account_select);
        commonSelect = findViewById(R.id.common_select);
        chatSelect = findViewById(R.id.chat_select);
        sockSelect = findViewById(R.id.sock_select);

        findViewById(R.id.main_minor_account).setOnClickListener(new MinorAccountClickListener(this));
        findViewById(R.id.common_role).setOnClickListener(new CommonRoleClickListener(this));
        findViewById(R.id.chat_role).setOnClickListener(new ChatRoleClickListener(this));
        findViewById(R.id.sockpuppet_role).setOnClickListener(new SockpuppetClickListener(this));

        gameListView = (ListView)findViewById(R.id.gamelist);
        gameListFrame = findViewById(R.id.listframe);

        gameListView.setOnItemClickListener(new GameListItemClickListener(this));

        findViewById(R.id.shadow).setOnClickListener(new ShadowClickListener(this));
    }

    /**
     * Puts the current game first and marks only that game as selected. For example, an order of
     * [A, B, C] with current game B becomes [B, A, C], with B flagged and A and C cleared.
     */
    final void refreshGameList() {
        gameList = GameManager.getInstance().getSelectedGameListByOrder();
        List<GameItem> list = new ArrayList<GameItem>();
        GameItem item = GameManager.getInstance().getGameItemById(currentGameId);
        item.f_isSelected = true;
        list.add(item);

        for (Object obj : gameList) {
            GameItem gameItem = (GameItem) obj;
            // Entries with the current game's id are skipped, because that game was already added
            // at the head.
            if (gameItem.f_gameId != item.f_gameId) {
                gameItem.f_isSelected = false;
                list.add(gameItem);
            }
        }
        // The list is rewritten in place rather than replaced, so gameList keeps pointing at the
        // same object.
        gameList.clear();
        gameList.addAll(list);
    }

    /**
     * Every tab is first reset to the inactive color with its underline hidden, then only the tab
     * at index is highlighted. An index outside 0 to 3 leaves all four tabs inactive.
     */
    final void updateTabSelection(int index) {
        accountText.setTextColor(0xFF848282);
        accountSelect.setVisibility(View.INVISIBLE);
        commonText.setTextColor(0xFF848282);
        commonSelect.setVisibility(View.INVISIBLE);
        chatText.setTextColor(0xFF848282);
        chatSelect.setVisibility(View.INVISIBLE);
        sockText.setTextColor(0xFF848282);
        sockSelect.setVisibility(View.INVISIBLE);

        if (index == 0) {
            accountText.setTextColor(0xFFF95A08);
            accountSelect.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            commonText.setTextColor(0xFFF95A08);
            commonSelect.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            chatText.setTextColor(0xFFF95A08);
            chatSelect.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            sockText.setTextColor(0xFFF95A08);
            sockSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The close report is sent before super.onDestroy runs.
        ReportManager.reportRoleManageClose();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_game_layout: {
                // Works as a toggle: the list frame's current visibility decides whether this
                // click closes it or opens it, and the arrow icon is flipped to match.
                if (gameListFrame.getVisibility() == View.VISIBLE) {
                    gameListFrame.setVisibility(View.GONE);

                    ImageView imageView = (ImageView)findViewById(R.id.select_game_flag);
                    imageView.setImageResource(R.drawable.role_manager_select_game);
                } else {
                    gameListFrame.setVisibility(View.VISIBLE);

                    // A fresh adapter is built on every open, so the list always reflects the
                    // current currentGameId.
                    gameListView.setAdapter(new GameListAdapter(this, currentGameId));

                    ImageView imageView = (ImageView)findViewById(R.id.select_game_flag);
                    imageView.setImageResource(R.drawable.role_manager_select_game_up);
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open game list first and leaves the screen only when the list is hidden
        // or was never bound (no game to show).
        if (gameListFrame != null && gameListFrame.getVisibility() == View.VISIBLE) {
            gameListFrame.setVisibility(View.GONE);

            ImageView imageView = (ImageView)findViewById(R.id.select_game_flag);
            imageView.setImageResource(R.drawable.role_manager_select_game);
        } else {
            super.onBackPressed();
        }
    }
}
