/*
 * Detail screen for a lucky money packet. It shows the current role's profile, then reads the
 * packet's amount, message and a receiver-type marker from a JSON string in the intent, and lists
 * entries loaded by a grab request. onCreate injects the annotated views and then parses the JSON.
 * The parsed moneyId, the current role and the current game form the request, whose response goes
 * to LuckyPackageCallback built around this activity. The record link and the sent-tips text both
 * open PkgRecordActivity.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.GrabMoneyNetScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.ViewId;
import com.tencent.gamehelper.utils.ViewInjector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PkgLuckyActivity extends BaseActivity implements View.OnClickListener {

    LuckyPackageAdapter adapter;
    /**
     * The same list instance is handed to the adapter in loadPackageDetail.
     */
    List items;
    @ViewId(R.id.lv_pkg_sent)
    ListView luckyListView;
    @ViewId(R.id.pkg_empty_view)
    View emptyView;
    @ViewId(R.id.pkg_progres_bar)
    ProgressBar progressBar;
    @ViewId(R.id.tv_pkg_tips_sent)
    private TextView sentTipsView;
    @ViewId(R.id.tv_pkg_distribute)
    TextView distributeView;
    @ViewId(R.id.tv_pkg_money)
    private TextView moneyView;
    @ViewId(R.id.tv_pkg_msg)
    private TextView messageView;
    @ViewId(R.id.tv_pkg_rolename)
    private TextView roleNameView;
    @ViewId(R.id.tv_pkg_server)
    private TextView serverView;
    @ViewId(R.id.tv_pkg_area)
    private TextView areaView;
    @ViewId(R.id.tv_pkg_level)
    private TextView levelView;
    @ViewId(R.id.tv_pkg_job)
    private TextView jobView;
    @ViewId(R.id.iv_pkg_ping)
    private ImageView pingIcon;
    @ViewId(R.id.iv_pkg_avatar)
    private ImageView avatarView;

    private GameItem currentGame;
    private Role currentRole;
    private String moneyId;
    /**
     * Created when the activity is constructed and reused for the single request that
     * requestLuckyDetail enqueues.
     */
    private NetSceneCallback netSceneCallback = new LuckyPackageCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkg_lucky_detail);
        // initViews must come first: it injects the views that loadPackageDetail writes to and
        // sets the game and role that the request needs.
        initViews();
        loadPackageDetail();
    }

    private void initViews() {
        // Fills every @ViewId field; any use of those fields before this line would find them
        // null.
        ViewInjector.of(this).inject();
        getSupportActionBar().setCustomView(R.layout.pkg_action_bar_layout);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.pkg_mine));

        findViewById(R.id.tv_pkg_record).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        sentTipsView.setOnClickListener(this);

        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        currentRole = AccountMgr.getInstance().getCurrentRole();
        if (currentRole != null) {
            roleNameView.setText(currentRole.f_roleName);
            serverView.setText(currentRole.f_serverName);
            areaView.setText(currentRole.f_areaName);
            // The level is shown with a prefix, e.g. "30" becomes "Lv30".
            levelView.setText("Lv" + currentRole.f_stringLevel);
            jobView.setText(currentRole.f_roleJob);
            ImageLoader.getInstance().displayImage(currentRole.f_roleIcon, avatarView);
        }
    }

    private void loadPackageDetail() {
        items = new ArrayList();
        adapter = new LuckyPackageAdapter(getApplicationContext(), items);
        luckyListView.setAdapter(adapter);
        String pkg_message = getIntent().getStringExtra("PKG_MSG_JSON");
        try {
            JSONObject json = new JSONObject(pkg_message);
            // optInt yields 0 when "packet" is missing, so the amount then shows as "0".
            int distribute = json.optInt("packet");
            moneyView.setText("" + distribute);
            String message = json.optString("message");
            messageView.setText(message);
            int reception = json.optInt("receiverType");
            // Only receiver type 3 shows the icon; any other value, including a missing field read
            // as 0, hides it.
            if (reception == 3) {
                pingIcon.setVisibility(View.VISIBLE);
            } else {
                pingIcon.setVisibility(View.GONE);
            }
            moneyId = json.optString("moneyId");
            // The request sits inside the try block, so malformed JSON skips it and the list stays
            // empty.
            requestLuckyDetail();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void requestLuckyDetail() {
        // Without a current game or role no request is sent, and the list keeps its empty state.
        if (currentGame == null || currentRole == null) {
            return;
        }
        GrabMoneyNetScene scene = new GrabMoneyNetScene(currentRole.f_roleId, currentGame.f_gameId, moneyId);
        scene.setCallback(netSceneCallback);
        NetSceneQueue.getInstance().enqueue(scene);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pkg_record:
            // Both the record link and the tips text fall through to the same record screen.
            case R.id.tv_pkg_tips_sent:
                startActivity(new Intent(PkgLuckyActivity.this, PkgRecordActivity.class));
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
