/*
 * Shows one game's role card screen as a list of rows: three header rows for role, stats and
 * streak, then battle record rows or a single no-more or error marker. onLoad builds the row list
 * and adapter once, and onResume takes the roles from roleList or from the extras entry for
 * gameType, then asks homeCallback for role cards. The fragment also implements the
 * RoleDataCallback hooks (onRolesLoaded, onPrepare, onJsonLoaded, onEmpty, onRequestError).
 * onLoadResult merges pages from BattleRecordCache and GetBattleRecordScene into listItems, and
 * pageNumber, noMoreRecords, requesting and showNoMoreTip tie that paging to onShow and onHide.
 * Work that touches views is posted to the UI thread through small task objects.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.report.ReportManager;
import com.tencent.gamehelper.utils.NumberParser;
import com.tencent.gamehelper.utils.RoleCardJumper;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.GetBattleRecordScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.contact.BattleRecordCache;
import com.tencent.gamehelper.ui.personhomepage.PersonHomeListener;
import com.tencent.gamehelper.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.拉取本地缓存数据
 * 2.从服务器拉取最新数据
 */
public class SmobaRoleCardFragment extends BaseRoleCardFragment implements View.OnClickListener, RoleDataCallback, RoleIconClickListener {
    // 查看的是否为自己的角色
    boolean isSelf = false;
    private ListView roleListView;
    private SmobaRoleCardAdapter adapter;
    private boolean initialized = false;
    /**
     * Rows handed to the adapter. After ensureHeaderItems runs, indices 0 to 2 are the header rows
     * and any records or markers follow them.
     */
    List listItems = new ArrayList();
    /**
     * While true, onHide sends no request and onShow may show the no-more toast.
     */
    boolean noMoreRecords;
    boolean showNoMoreTip = true;
    /**
     * 0 means the first page has not started. onLoadResult and onHide increment it, and onRelease,
     * onRoleItemClick and onPrepare reset it to 0.
     */
    int pageNumber;
    /**
     * Starts true and requestRecords sets it again. While it is true, onHide and the later-page
     * branch of onLoadResult do nothing.
     */
    boolean requesting = true;
    /**
     * onHide passes this to GetBattleRecordScene, while the first-page request in onLoadResult
     * always passes 0.
     */
    int requestType;
    /**
     * Id of the role whose records were last asked for, parsed from a string by requestRecords or
     * taken from the role moved to the front in onRoleItemClick.
     */
    private long queryRoleId;
    int visibleItemCount = 3;
    /**
     * One callback instance shared by every GetBattleRecordScene this fragment enqueues.
     */
    private NetSceneCallback requestCallback = new RoleCardCallbackImpl(this);
    List recordList = new ArrayList();
    /**
     * Roles for gameType. Index 0 is the role whose card and records are shown, and onClick,
     * onHide and onRoleItemClick all read it from there.
     */
    List roleList = new ArrayList();
    View.OnClickListener cardClickListener = new RoleCardClickListener(this);

    /**
     * Filled by showStats and showStreak, which skip any of these views that is still null.
     */
    TextView mvpNumText;
    TextView godNumText;
    TextView heroNumText;
    TextView totalHeroNumText;
    TextView skinNumText;
    TextView totalSkinNumText;
    TextView streakText;
    BattleRecordCache battleRecordCache;
    LoadingDialog dialog;
    View emptyView;
    BaseRoleCardView roleCardView;

    @Override
    protected int getLayoutId() {
        int id = R.layout.smoba_role_card_fragment_layout;
        if (cardStyle == 0) {
        }
        return id;
    }

    @Override
    protected void onLoad() {
        // The initialized flag makes this setup run once per fragment instance.
        if (!initialized)
        {
            initialized = true;

            // Load-more and pull-to-refresh stay off until record loading starts.
            dataListener.hideLoadMore();
            dataListener.setRefreshEnabled(false);
            // homeCallback must exist before loadCachedRoles and onResume run, because both call
            // it.
            homeCallback = new PersonHomeListener(this);
            // Creates battleRecordCache before fillFromCache and onLoadResult read from it.
            getBattleRecordCache();
            // The list starts with exactly the three header rows, so ensureHeaderItems can later
            // treat indices 0 to 2 as headers.
            listItems.clear();
            HeaderItemMyRole headerItemMyRole = new HeaderItemMyRole(this);
            listItems.add(headerItemMyRole);
            HeaderItemStats headerItemStats = new HeaderItemStats(this);
            listItems.add(headerItemStats);
            HeaderItemStreak headerItemStreak = new HeaderItemStreak(this);
            listItems.add(headerItemStreak);
            roleListView = (ListView)rootView.findViewById(R.id.role_card_list);
            roleListView.setOnItemClickListener(new SmobaRecordClickListener(this));
            adapter = new SmobaRoleCardAdapter(this);
            roleListView.setAdapter(adapter);

            // A roleId equal to userId marks the viewer's own card. Only then are cached roles
            // loaded and records filled from the local cache.
            if (roleId == userId) {
                isSelf = true;
                loadCachedRoles();
                onResume();
            } else {
                onResume();
            }
        }
    }

    @Override
    public void onRelease() {
        // Resets paging so the next result starts again from page 0, then reloads the role cards
        // through onResume.
        showNoMoreTip = true;
        pageNumber = 0;
        noMoreRecords = false;
        onResume();
    }

    /**
     * Fills roleList from extras when editable, otherwise from homeCallback's cache for gameType.
     * When neither gives any roles, listItems is replaced by a single EmptyRoleItem in place of
     * the headers.
     */
    private void loadCachedRoles() {
        List list;
        if (editable) {
            list = (List)extras.get(gameType);
        } else {
            list = homeCallback.getCachedRoles(gameType);
        }
        if (list != null && list.size() > 0) {
            homeCallback.setCurrentRoles(list, gameType);
            roleList.clear();
            roleList.addAll(list);

        } else {

            listItems.clear();
            EmptyRoleItem emptyRoleItem = new EmptyRoleItem(this);
            listItems.add(emptyRoleItem);
        }

    }

    /**
     * Picks the role source: roleList if it has roles, otherwise the extras entry for gameType.
     * With no roles it ends loading and reports an empty list through onRolesLoaded. For example,
     * if roleList is empty and extras holds two roles for gameType, both are copied into roleList
     * and requestRoleCards is called.
     */
    @Override
    public void onResume() {
        if (roleList == null || roleList.size() <= 0) {
            if (extras.size() <= 0) {
                onEmpty();
                onRolesLoaded(new ArrayList());
            } else {
                List temp = (List)extras.get(gameType);
                if (temp != null && temp.size() > 0) {
                    roleList.clear();
                    roleList.addAll(temp);
                    // ""+roleId turns the numeric id into the string form that the request takes.
                    homeCallback.requestRoleCards(roleList, gameType, ""+roleId);
                } else {
                    onEmpty();
                    onRolesLoaded(roleList);
                }
            }
        } else {
            homeCallback.requestRoleCards(roleList, gameType, ""+roleId);
        }
    }

    @Override
    public void onTitleChanged(String val) {
        onResume();
    }

    /**
     * A NoMoreRecordsItem or RecordsErrorItem result leaves the three headers plus that one
     * marker and drops any other rows. Other results either start the first page or, once no
     * request is running, append cached records or a no-more marker.
     */
    void onLoadResult(String roleId, Object data) {
        if (data instanceof NoMoreRecordsItem) {
            ensureHeaderItems();
            listItems.add(new NoMoreRecordsItem(this));
            adapter.notifyDataSetChanged();
            return;
        } else if (data instanceof RecordsErrorItem) {
            ensureHeaderItems();
            listItems.add(new RecordsErrorItem(this));
            adapter.notifyDataSetChanged();
            return;
        } else {
            // First result after a reset: pageNumber moves from 0 to 1, the header rows are kept,
            // and the first record request is sent with type 0.
            if (pageNumber == 0 && !noMoreRecords) {
                ++pageNumber;
                noMoreRecords = false;
                ensureHeaderItems();
                if (isSelf) {
                    // Own role: cached records are appended under the headers. Other people's cards
                    // only show the load-more indicator.
                    fillFromCache(roleId);
                } else {
                    dataListener.showLoadMore();
                }
                requestRecords(roleId, 0);
            } else if (!requesting) {
                ensureHeaderItems();
                List records = battleRecordCache.getNextPage();
                if (records != null && records.size() > 0) {
                    listItems.addAll(battleRecordCache.getNextPage());
                } else {

                    listItems.add(new NoMoreRecordsItem(this));
                }
            }
            // Both branches notify the adapter, even when no row was added.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads cached records for the parsed role id and appends the first page. With no cached
     * records it shows the load-more indicator, because onLoadResult sends the network request
     * right after this.
     */
    private void fillFromCache(String roleId) {
        battleRecordCache.loadForRole(NumberParser.parseLong(roleId));
        List records = battleRecordCache.getFirstPage();
        if (records != null && records.size() > 0) {
            listItems.addAll(battleRecordCache.getFirstPage());
        } else {
            dataListener.showLoadMore();
        }
    }

    /**
     * Cuts listItems down to its first three rows, or builds fresh headers when it has fewer than
     * three. For example, headers plus 20 records become just the three headers, and a list
     * holding only an EmptyRoleItem becomes three new headers.
     */
    private void ensureHeaderItems() {
        List rList = new ArrayList();
        if (listItems.size() < 3) {
            HeaderItemMyRole headerItemMyRole = new HeaderItemMyRole(this);
            rList.add(headerItemMyRole);
            HeaderItemStats headerItemStats = new HeaderItemStats(this);
            rList.add(headerItemStats);
            HeaderItemStreak headerItemStreak = new HeaderItemStreak(this);
            rList.add(headerItemStreak);
        } else {
            for (int k = 0; k < 3; ++k) {
                Object item = listItems.get(k);
                rList.add(item);
            }
        }
        listItems.clear();
        listItems.addAll(rList);
    }

    /**
     * Parses the id, marks a request as running and enqueues a GetBattleRecordScene whose result
     * goes to requestCallback.
     */
    private void requestRecords(String roleId, int requestType) {
        queryRoleId = NumberParser.parseLong(roleId);
        this.requesting = true;
        GetBattleRecordScene scene = new GetBattleRecordScene(queryRoleId, requestType);
        scene.setCallback(requestCallback);
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /**
     * Creates the cache lazily under the BattleRecordCache class lock. Later calls return the same
     * instance.
     */
    public BattleRecordCache getBattleRecordCache() {
        if (battleRecordCache == null) {
            synchronized (BattleRecordCache.class) {
                if (battleRecordCache == null) {
                    battleRecordCache = new BattleRecordCache();
                }

            }

        }

        return battleRecordCache;
    }

    @Override
    public void onShow() {
        // The toast shows at most once until showNoMoreTip is reset by onRelease, onRoleItemClick or
        // onPrepare.
        if (noMoreRecords && showNoMoreTip) {
            showNoMoreTip = false;
            // The load-more indicator is hidden because no further page will arrive.
            dataListener.hideLoadMore();
            Toast.makeText(context, "没有更多战绩了", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Asks for the next page of the front role when more records may exist and no request is
     * running. requesting is set before the call, so another onHide in the meantime does nothing.
     */
    @Override
    public void onHide() {
        if (!noMoreRecords && !requesting) {
            dataListener.showLoadMore();
            requesting = true;
            ++pageNumber;
            // Needs a non-empty roleList, because get(0) on an empty list throws
            // IndexOutOfBoundsException.
            Role role = (Role)roleList.get(0);
            if (role != null) {
                requestRecords(""+role.f_roleId, requestType);
            }

        }
    }

    /**
     * position counts from the second role. The role at roleList index position+1 is swapped with
     * index 0, so the chosen role becomes the one shown. For example, roles [A,B,C] with position
     * 1 become [C,B,A]. Paging is reset before onResume asks for the new front role's cards. An
     * AddRoleItem opens RoleManageActivity instead, and an empty roleList makes the click do
     * nothing.
     */
    @Override
    public void onRoleItemClick(Object item, int position) {
        if (roleList != null && roleList.size() > 0) {
            if (item instanceof com.tencent.gamehelper.entity.AddRoleItem) {
                Intent intent = new Intent(context, RoleManageActivity.class);
                intent.putExtra("current_gameId", gameType);
                context.startActivity(intent);
                ReportManager.reportRoleManageClick(gameType);
            } else {
                dataListener.resetLoadMore();
                RoleModel bean = (RoleModel)roleList.get(position + 1);
                RoleModel oldBean = (RoleModel)roleList.get(0);
                roleList.set(position + 1, oldBean);
                roleList.set(0, bean);
                queryRoleId = bean.f_roleId;
                pageNumber = 0;
                noMoreRecords = false;
                showNoMoreTip = true;
                showLoadingText("正在获取数据...");
                onResume();
            }

        }
    }

    /**
     * Reads data.straightWin and data.straightLose, where missing fields count as 0. A win streak
     * takes priority over a losing streak, each with its own colour and background, and with
     * neither the view is hidden. Counts under 10 get a leading space: 3 shows as " 3" and 12 as
     * "12". A null streakText or unparsable data leaves the view unchanged.
     */
    private void showStreak(String data) {
        if (streakText != null) try {
            JSONObject jo = new JSONObject(data);
            JSONObject dataObj = jo.getJSONObject("data");
            int streakWin = dataObj.optInt("straightWin");
            int streakLose = dataObj.optInt("straightLose");
            if (streakWin > 0) {
                streakText.setTextColor(Color.parseColor("#f95a08"));
                if (streakWin < 10) {
                    streakText.setText(" " + streakWin);
                } else {
                    streakText.setText("" + streakWin);
                }

                streakText.setVisibility(View.VISIBLE);
                streakText.setBackgroundResource(R.drawable.win_streak);
            } else if (streakLose > 0) {
                streakText.setTextColor(Color.parseColor("#353329"));
                if (streakLose < 10) {
                    streakText.setText(" " + streakLose);
                } else {
                    streakText.setText("" + streakLose);
                }

                streakText.setVisibility(View.VISIBLE);
                streakText.setBackgroundResource(R.drawable.fail_streak);
            } else {
                streakText.setVisibility(View.GONE);
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    @Override
    public void onJsonLoaded(JSONObject result) {
        dataListener.notifyJsonLoaded(result);
    }

    /**
     * Asks homeCallback to sort a copy of the current roles. The local roleList shadows the field,
     * so this.roleList still holds the old order for the comparison. If the front role is
     * unchanged, the sorted list is shown through onRolesLoaded. If it changed, headers are
     * ensured, paging is reset and cards are requested in the new order.
     */
    @Override
    public void onPrepare(Object data) {
        dataListener.resetLoadMore();
        List list = new ArrayList();
        list.addAll(roleList);
        List roleList = homeCallback.getSortedRoles(list, gameType);
        if (roleList != null && roleList.size() > 0) {
            Role role = (Role)roleList.get(0);
            Role roleOld = (Role)this.roleList.get(0);
            if (role != null && roleOld != null) {
                if (role.f_roleId == roleOld.f_roleId) {
                    onRolesLoaded(roleList);
                } else {

                    // Adds headers only when fewer than three rows exist, so any records already
                    // listed stay.
                    fillPlaceholders();

                    showNoMoreTip = true;
                    pageNumber = 0;
                    noMoreRecords = false;
                    homeCallback.requestRoleCards(roleList, gameType, ""+roleId);
                }
            }
        }
    }

    /**
     * Copies the roles into roleList on the calling thread and posts their display to the UI
     * thread. Copying into list first lets a caller pass roleList itself, as onResume does,
     * without the clear() wiping the source.
     */
    @Override
    public void onRolesLoaded(List roles) {
        List list = new ArrayList();
        list.addAll(roles);
        this.roleList.clear();
        this.roleList.addAll(list);
        activity.runOnUiThread(new ShowRolesTask(this, roles));
    }

    /**
     * Copies each non-empty count from the data object into its TextView. Empty fields and views
     * not yet bound are skipped, so earlier values stay. A body without a data object throws
     * JSONException, which is printed and otherwise ignored.
     */
    final void showStats(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject dataObj = jo.getJSONObject("data");
            String mvpNum = dataObj.optString("mvpNum");
            String godNum = dataObj.optString("godNum");
            String heroNum = dataObj.optString("heroNum");
            String totalHeroNum = dataObj.optString("totalHeroNum");
            String skinNum = dataObj.optString("skinNum");
            String totalSkinNum = dataObj.optString("totalSkinNum");
            if (!TextUtils.isEmpty(mvpNum) && mvpNumText != null) {
                mvpNumText.setText(mvpNum);
            }
            if (!TextUtils.isEmpty(godNum) && godNumText != null) {
                godNumText.setText(godNum);
            }
            if (!TextUtils.isEmpty(heroNum) && heroNumText != null) {
                heroNumText.setText(heroNum);
            }
            if (!TextUtils.isEmpty(totalHeroNum) && totalHeroNumText != null) {
                totalHeroNumText.setText(totalHeroNum);
            }
            if (!TextUtils.isEmpty(skinNum) && skinNumText != null) {
                skinNumText.setText(skinNum);
            }
            if (!TextUtils.isEmpty(totalSkinNum) && totalSkinNumText != null) {
                totalSkinNumText.setText(totalSkinNum);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmpty() {
        dismissLoading();
        dataListener.onLoadFinished();
    }

    @Override
    public void onRequestError(int errType, int errCode, String errMsg, JSONObject data, Object scene) {
        // Hands every error detail and the scene to RequestResultTask, which runs on the UI
        // thread.
        activity.runOnUiThread(new RequestResultTask(this, scene, errType, errCode, data, errMsg));
    }

    @Override
    public void onRequestDone(int step, int maxStep, String errMsg, JSONObject ext, Object scene) {
    }

    /**
     * Unlike ensureHeaderItems, leaves lists of three or more rows untouched, and notifies the
     * adapter only when it rebuilds the headers.
     */
    private void fillPlaceholders() {
        if (listItems.size() < 3) {
            List rList = new ArrayList();
            HeaderItemMyRole headerItemMyRole = new HeaderItemMyRole(this);
            rList.add(headerItemMyRole);
            HeaderItemStats headerItemStats = new HeaderItemStats(this);
            rList.add(headerItemStats);
            HeaderItemStreak headerItemStreak = new HeaderItemStreak(this);
            rList.add(headerItemStreak);
            listItems.clear();
            listItems.addAll(rList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This and showLoadingText post dialog work to the UI thread, so callers on any thread can use
     * them.
     */
    final void dismissLoading() {
        activity.runOnUiThread(new DismissLoadingTask(this));
    }

    private void showLoadingText(final String text) {
        activity.runOnUiThread(new ShowLoadingTextTask(this, text));
    }

    /**
     * The three card areas open a URL from the front role's roleCardJSon, chosen by the key
     * heroUrl, abilityUrl or skinUrl. Own roles go through openMyRoleUrl with gameType and other
     * people's through openRoleUrl. Nothing opens when roleList is empty, and malformed JSON is
     * printed and ignored.
     */
    @Override
    public void onClick(View view) {
        String roleCardJSon;
        switch (view.getId()) {
            case R.id.left_prop_card:
                if (roleList.size() > 0) {
                    RoleModel role = (RoleModel)roleList.get(0);
                    roleCardJSon = role.roleCardJSon;
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(roleCardJSon);
                        if (isSelf) {
                            RoleCardJumper.openMyRoleUrl(gameType, jo, "heroUrl");
                        } else {
                            RoleCardJumper.openRoleUrl(jo, "", "heroUrl");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.honor_msg_layout:
                if (roleList.size() > 0) {
                    RoleModel role = (RoleModel)roleList.get(0);
                    roleCardJSon = role.roleCardJSon;
                    try {
                        JSONObject jo = new JSONObject(roleCardJSon);
                        if (isSelf) {
                            RoleCardJumper.openMyRoleUrl(gameType, jo, "abilityUrl");
                        } else {
                            RoleCardJumper.openRoleUrl(jo, "", "abilityUrl");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.right_prop_card:
                if (roleList.size() > 0) {
                    RoleModel role = (RoleModel)roleList.get(0);
                    roleCardJSon = role.roleCardJSon;
                    try {
                        JSONObject jo = new JSONObject(roleCardJSon);
                        if (isSelf) {
                            RoleCardJumper.openMyRoleUrl(gameType, jo, "skinUrl");
                        } else {
                            RoleCardJumper.openRoleUrl(jo, "", "skinUrl");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Opens role management for gameType, and unlike the add-role row in onRoleItemClick
            // it sends no report.
            case R.id.binding_role_btn:
                Intent intent = new Intent(context, RoleManageActivity.class);
                intent.putExtra("current_gameId", gameType);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * State comes from the base class; the row list and adapter are built later in onLoad.
     */
    public SmobaRoleCardFragment(Activity activity, Context context, int cardStyle, int gameType) {
        super(activity, context, cardStyle, gameType);
    }
}
