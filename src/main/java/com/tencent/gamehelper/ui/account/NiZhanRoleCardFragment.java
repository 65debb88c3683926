/*
 * Shows one game's role card as a list: three header rows (current role, stats and records title)
 * sit on top, and battle-record rows or a single marker row sit below. onLoad builds the list and
 * adapter once and then calls onResume. onResume takes roles from roleList or from extras for
 * gameType and asks homeCallback for role cards; with no roles it ends loading with an empty list.
 * handleResult rebuilds the rows after each result, filling them from a BattleRecordCache and from
 * GetBattleRecordScene requests queued on NetSceneQueue. pageIndex, noMoreData, loading and
 * showNoMoreTip hold the paging state, and role switches, release and re-sorting reset it.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.report.ReportManager;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.NumberParser;
import com.tencent.gamehelper.utils.RoleCardJumper;
import com.tencent.gamehelper.netscene.GetBattleRecordScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.ui.contact.BattleRecordCache;
import com.tencent.gamehelper.ui.personhomepage.PersonHomeListener;
import com.tencent.gamehelper.ui.signin.SpanTextBuilder;
import com.tencent.gamehelper.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NiZhanRoleCardFragment extends BaseRoleCardFragment implements View.OnClickListener, RoleDataCallback, RoleIconClickListener {

    LoadingView loadingView;
    /**
     * handleResult appends later pages only while this is false, and onHide skips paging while it
     * is true. requestRoles and onHide set it.
     */
    boolean loading = true;
    /**
     * Passed to requestRoles by onHide. The first request in handleResult always uses 0 instead.
     */
    int queryType = 0;
    /**
     * Set in onLoad when the page's roleId equals userId. It picks the cached first page in
     * handleResult and the openMyRoleUrl path in onClick.
     */
    boolean isSelf = false;
    BaseRoleCardView cardView;
    /**
     * Slots 0-2 hold the role, stats and records-title header items. Any rows after them are page
     * content or a single marker item.
     */
    List cardItems;
    List pendingItems;
    private RoleCardAdapter roleAdapter;
    private ListView roleListView;
    /**
     * Parsed id of the latest record request. onRoleItemClick also sets it to the picked role's
     * id.
     */
    private long queryRoleId;
    /**
     * Attached to every GetBattleRecordScene built in requestRoles, so each request's result comes
     * back through it.
     */
    private NetSceneCallback sceneCallback;
    View.OnClickListener cardClickListener;

    private boolean initialized = false;
    /**
     * While 0, the next non-marker result in handleResult is handled as the first page. onHide
     * advances it, and role switches, release and re-sorting reset it to 0.
     */
    int pageIndex;
    int pageSize = 3;
    /**
     * When true, onShow shows the no-more toast once and onHide stops requesting pages.
     */
    boolean noMoreData;

    //承载数据的列表
    List roleList;

    public NiZhanRoleCardFragment(Activity activity, Context context, int style, int gameType) {
        super(activity, context, style, gameType);
        showNoMoreTip = true;
        loading = true;
        queryType = 0;
        isSelf = false;

        pageSize = 3;

        // The three lists start empty. onLoad fills cardItems with its header rows before the
        // adapter reads it.
        cardItems = new ArrayList();
        pendingItems = new ArrayList();
        roleList = new ArrayList();

        // Both callbacks hold this fragment, so scene results and card clicks route back into its
        // methods.
        sceneCallback = new RoleSceneCallback(this);
        cardClickListener = new RoleCardClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        int layoutId = -1;
        // Both branches give the same layout, so cardStyle does not change the result here.
        if (cardStyle == 0) {
            layoutId = R.layout.nizhan_role_card_fragment_layout;
        } else {
            layoutId = R.layout.nizhan_role_card_fragment_layout;
        }

        return layoutId;
    }

    @Override
    protected void onLoad() {
        // The initialized flag makes setup run only once per instance; later calls do nothing.
        if (!initialized) {
            initialized = true;
            // Pull-to-refresh stays off and the load-more footer hidden until handleResult or
            // onHide shows it.
            dataListener.setRefreshEnabled(false);
            dataListener.hideLoadMore();

            homeCallback = new PersonHomeListener(this);
            // Creates battleRecordCache now, so handleResult, fillFromCache and getNextPage never
            // see it null.
            getBattleRecordCache();

            // Fills header slots 0-2, which keepHeaderItems later copies or rebuilds.
            cardItems.clear();
            cardItems.add(new CurrentRoleItem(this));
            cardItems.add(new RoleStatsItem(this));
            cardItems.add(new RecordsTitleItem(this));

            roleListView = (ListView) rootView.findViewById(R.id.role_card_list);
            // Record rows get their own item click listener, separate from cardClickListener.
            roleListView.setOnItemClickListener(new NiZhanRecordClickListener(this));
            roleAdapter = new RoleCardAdapter(this);
            roleListView.setAdapter(roleAdapter);

            if (roleId == userId) {
                isSelf = true; //标识是否是自己的个人主页
                //如果主页是自己的，就首先从用户的缓存中取角色信息。
                loadCachedData();
                onResume();
            } else {
                onResume();
            }
        }
    }

    @Override
    public void onRelease() {
        // Resets the paging state as for a fresh load, then re-requests role cards.
        showNoMoreTip = true;
        pageIndex = 0;
        noMoreData = false;
        onResume();
    }

    private void loadCachedData() {
        List<RoleModel> roleList = null;
        // editable chooses the role list passed in through extras. Otherwise the list is read from
        // homeCallback's cache for gameType.
        if (editable) {
            roleList = (List<RoleModel>) extras.get(gameType);
        } else {
            roleList = homeCallback.getCachedRoles(gameType);
        }
        if (roleList != null && roleList.size() > 0) {
            homeCallback.setCurrentRoles(roleList, gameType);
            this.roleList.clear();
            this.roleList.addAll(roleList);
        } else {
            // With no cached roles, the header rows are replaced by a lone NoRoleItem.
            // keepHeaderItems and setPlaceholderItems rebuild the three headers later, because
            // fewer than three rows are left.
            cardItems.clear();
            cardItems.add(new NoRoleItem(this));
        }
    }

    boolean showNoMoreTip;

    @Override
    public void onResume() {
        // Known roles are sent straight to homeCallback along with the page owner's roleId as a
        // string.
        if (roleList != null && roleList.size() > 0) {
            homeCallback.requestRoleCards(roleList, gameType, roleId + "");
            return;
        }
        // Otherwise roleList is seeded from extras for gameType. When neither source has roles,
        // loading ends and an empty list goes through onRolesLoaded.
        if (extras.size() > 0) {
            List<RoleModel> roleList = (List<RoleModel>) extras.get(gameType);
            if (roleList != null && roleList.size() > 0) {
                this.roleList.clear();
                this.roleList.addAll(roleList);
                homeCallback.requestRoleCards(this.roleList, gameType, roleId + "");
            } else {
                onEmpty();
                // Passing roleList itself is fine, because onRolesLoaded copies the list before it
                // clears roleList.
                onRolesLoaded(this.roleList);
            }
        } else {
            onEmpty();
            onRolesLoaded(new ArrayList());
        }
    }

    @Override
    public void onTitleChanged(String tips) {
        onResume();
    }

    /**
     * 处理角色列表
     *
     * @param queryRoleId
     * @param object
     */
    void handleResult(String queryRoleId, Object object) {
        // The two marker results keep the header rows and replace all content with a single marker
        // row. queryRoleId is ignored for them.
        if (object instanceof NoMoreDataItem) {
            keepHeaderItems();
            cardItems.add(new NoMoreDataItem(this));
            roleAdapter.notifyDataSetChanged();
        } else if (object instanceof ErrorItem) {
            keepHeaderItems();
            cardItems.add(new ErrorItem(this));
            roleAdapter.notifyDataSetChanged();
        } else {
            // First data result: pageIndex goes from 0 to 1. The user's own page shows the cached
            // first page at once, and other pages show the load-more footer. Then the first
            // request goes out with queryType 0.
            if (pageIndex == 0 && !noMoreData) {
                pageIndex++;
                noMoreData = false;
                keepHeaderItems();
                if (isSelf) {
                    fillFromCache(queryRoleId);
                } else {
                    dataListener.showLoadMore();
                }
                requestRoles(queryRoleId, 0);
            } else {
                // Later results take effect only when no request is in flight. Content is replaced
                // by the cache's next page, or by a NoMoreDataItem row if that page is null or
                // empty.
                if (!loading) {
                    keepHeaderItems();
                    List temps = battleRecordCache.getNextPage();
                    if (temps != null && temps.size() > 0) {
                        cardItems.addAll(temps);
                    } else {
                        cardItems.add(new NoMoreDataItem(this));
                    }
                }
            }
            // A single notify covers both the first-page branch and the next-page branch.
            roleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the cache for the queried role id and shows its first page. An empty first page shows
     * the load-more footer instead.
     */
    private void fillFromCache(String queryRoleId) {
        battleRecordCache.loadForRole(NumberParser.parseLong(queryRoleId));
        List temps = battleRecordCache.getFirstPage();
        if (temps != null && temps.size() > 0) {
            cardItems.addAll(battleRecordCache.getFirstPage());
        } else {
            dataListener.showLoadMore();
        }
    }

    /**
     * Trims cardItems to its header rows. With three or more rows, the same first three objects
     * are kept: for example, 5 rows become rows 0-2. With fewer, for example only a NoRoleItem,
     * three new header items are built instead.
     */
    private void keepHeaderItems() {
        List temps = new ArrayList();
        if (cardItems.size() < 3) {
            temps.add(new CurrentRoleItem(this));
            temps.add(new RoleStatsItem(this));
            temps.add(new RecordsTitleItem(this));
        } else {
            for (int i = 0; i < 3; i++) {
                temps.add(cardItems.get(i));
            }
        }
        cardItems.clear();
        cardItems.addAll(temps);
    }

    private void requestRoles(String queryRoleId, int queryType) {
        // loading is set before the scene is queued, so onHide and handleResult treat the request
        // as in flight until the flag is cleared.
        this.queryRoleId = NumberParser.parseLong(queryRoleId);
        loading = true;
        GetBattleRecordScene scene = new GetBattleRecordScene(this.queryRoleId, queryType);
        scene.setCallback(sceneCallback);
        NetSceneQueue.getInstance().enqueue(scene);
    }

    BattleRecordCache battleRecordCache;

    /**
     * Creates the cache lazily, at most once per fragment. The lock is taken on the
     * BattleRecordCache class object.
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
        // The toast shows once per reset of showNoMoreTip. onRelease, onRoleItemClick and onPrepare
        // set it back to true.
        if (noMoreData && showNoMoreTip) {
            showNoMoreTip = false;
            // The footer is hidden along with the toast. If noMoreData or showNoMoreTip is false,
            // the method does nothing.
            dataListener.hideLoadMore();
            Toast.makeText(context, "没有更多战绩了", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onHide() {
        // Acts as the next-page trigger. It does nothing when no pages are left or a request is
        // already out.
        if (noMoreData || loading) return;
        dataListener.showLoadMore();
        loading = true;
        // Advancing pageIndex sends the coming result to handleResult's next-page branch rather
        // than the first-page branch.
        pageIndex++;
        // The request is made for the role on display at index 0, using the stored queryType.
        Role role = (Role) roleList.get(0);
        if (role != null) {
            requestRoles(role.f_roleId + "", queryType);
        }
    }

    /**
     * Fills up to three slot pairs from dungeonInfo.detailJson, a JSON array of objects with
     * "type" and "value". In each pair numN shows the value and proN a text label. Array entries
     * after the third are parsed but not shown. isWin picks the text color and the icon set used
     * for every slot.
     */
    final void bindGameRecord(HomePagePlayGameInfo dungeonInfo,
                              TextView pro1, TextView pro2, TextView pro3, TextView num1, TextView num2, TextView num3, boolean isWin) {
        int color = 0;
        int killIcon, dieIcon, scoreIcon, timeIcon, hurtIcon;
        if (isWin) {
            color = Color.parseColor("#62aae4");
            killIcon = R.drawable.nz_win_kill;
            dieIcon = R.drawable.nz_win_die;
            scoreIcon = R.drawable.nz_win_score;
            timeIcon = R.drawable.nz_win_time;
            hurtIcon = R.drawable.nz_win_hurt;
        } else {
            color = Color.parseColor("#f96250");
            killIcon = R.drawable.nz_fail_kill;
            dieIcon = R.drawable.nz_fail_die;
            scoreIcon = R.drawable.nz_fail_score;
            timeIcon = R.drawable.nz_fail_time;
            hurtIcon = R.drawable.nz_fail_hurt;
        }
        String json = dungeonInfo.detailJson;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // A missing type reads as 0 and matches no case, so its value shows as plain text
                // with no icon or label. Types 1-7 choose the label, icon or time formatting
                // below.
                int type = object.optInt("type");
                String value = object.optString("value");
                boolean hasSpan = false;
                Drawable drawable = null;
                String content = "";
                SpanTextBuilder builder = null;
                switch (type) {
                    case 1:
                        // Type 1 is the only type that gets a text label instead of an icon. It
                        // appears in proN.
                        content = "KD";
                        break;
                    case 2:
                        drawable = getResources().getDrawable(killIcon);
                        break;
                    case 3:
                        drawable = getResources().getDrawable(dieIcon);
                        break;
                    case 4:
                        drawable = getResources().getDrawable(scoreIcon);
                        break;
                    case 5:
                        drawable = getResources().getDrawable(timeIcon);
                        // value is a decimal integer string of seconds; a missing or empty one
                        // reads as 0 and its slot is hidden below. Example: 125 -> 2 min 5 s,
                        // shown as "2分5秒"; 120 -> "2分" only; 0 -> empty text.
                        int second = (int) NumberParser.parseLong(value);
                        int minute = 0;
                        if (second >= 60) {
                            minute = second / 60;
                            second = second - minute * 60;
                        }
                        // The minute and second digits use the larger size and their unit
                        // characters the smaller one, so the numbers stand out.
                        int bigsize = (int) getResources().getDimension(R.dimen.textsize_20px);
                        int smallsize = (int) getResources().getDimension(R.dimen.textsize_16px);
                        builder = new SpanTextBuilder();
                        if (minute > 0) {
                            builder.append(minute + "", bigsize, color, 0);
                            builder.append("分", smallsize, color, 0);
                        }
                        if (second > 0) {
                            builder.append(second + "", bigsize, color, 0);
                            builder.append("秒", smallsize, color, 0);
                        }
                        hasSpan = true;
                        break;
                    case 6:
                        // Type 6 uses the same time icon and the same minutes/seconds formatting
                        // as type 5.
                        drawable = getResources().getDrawable(timeIcon);
                        int second1 = (int) NumberParser.parseLong(value);
                        int minute1 = 0;
                        if (second1 >= 60) {
                            minute1 = second1 / 60;
                            second1 = second1 - minute1 * 60;
                        }
                        int bigsize1 = (int) getResources().getDimension(R.dimen.textsize_20px);
                        int smallsize1 = (int) getResources().getDimension(R.dimen.textsize_16px);
                        builder = new SpanTextBuilder();
                        if (minute1 > 0) {
                            builder.append(minute1 + "", bigsize1, color, 0);
                            builder.append("分", smallsize1, color, 0);
                        }
                        if (second1 > 0) {
                            builder.append(second1 + "", bigsize1, color, 0);
                            builder.append("秒", smallsize1, color, 0);
                        }
                        hasSpan = true;
                        break;
                    case 7:
                        drawable = getResources().getDrawable(hurtIcon);
                        break;
                }
                // The array index picks the slot: entry 0 fills num1/pro1, entry 1 fills
                // num2/pro2, entry 2 fills num3/pro3.
                if (i == 0) {
                    // 第一个
                    if (TextUtils.isEmpty(value)) {
                        num1.setVisibility(View.GONE);
                    } else {
                        num1.setVisibility(View.VISIBLE);
                        // The formatted time spans for types 5 and 6 replace the raw seconds
                        // string.
                        if (hasSpan && builder != null) {
                            builder.applyTo(num1);
                        } else {
                            num1.setText(value);
                        }
                        num1.setTextColor(color);
                        if (drawable != null) {
                            // setCompoundDrawables draws with the bounds set on the drawable, so
                            // the bounds are set to its minimum size first.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num1.setCompoundDrawables(drawable, null, null, null);
                            // An icon takes the place of the text label, so proN is hidden.
                            pro1.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(content)) {
                                num1.setCompoundDrawables(null, null, null, null);
                                pro1.setVisibility(View.VISIBLE);
                                pro1.setText(content);
                                pro1.setTextColor(color);
                            }
                        }
                    }
                } else if (i == 1) {
                    // 第二个
                    if (TextUtils.isEmpty(value)) {
                        num2.setVisibility(View.GONE);
                    } else {
                        num2.setVisibility(View.VISIBLE);
                        if (hasSpan && builder != null) {
                            builder.applyTo(num2);
                        } else {
                            num2.setText(value);
                        }
                        num2.setTextColor(color);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num2.setCompoundDrawables(drawable, null, null, null);
                            pro2.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(content)) {
                                num2.setCompoundDrawables(null, null, null, null);
                                pro2.setVisibility(View.VISIBLE);
                                pro2.setText(content);
                                pro2.setTextColor(color);
                            }
                        }
                    }
                } else if (i == 2) {
                    // 第三个
                    if (TextUtils.isEmpty(value)) {
                        num3.setVisibility(View.GONE);
                    } else {
                        num3.setVisibility(View.VISIBLE);
                        if (hasSpan && builder != null) {
                            builder.applyTo(num3);
                        } else {
                            num3.setText(value);
                        }
                        num3.setTextColor(color);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            num3.setCompoundDrawables(drawable, null, null, null);
                            pro3.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(content)) {
                                num3.setCompoundDrawables(null, null, null, null);
                                pro3.setVisibility(View.VISIBLE);
                                pro3.setText(content);
                                pro3.setTextColor(color);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoleItemClick(Object obj, int position) {
        // Clicks do nothing while no roles are loaded.
        if (roleList == null || roleList.size() <= 0) return;
        // The add-role item opens role management for gameType and reports the click.
        if (obj instanceof com.tencent.gamehelper.entity.AddRoleItem) {
            Intent intent = new Intent(context, RoleManageActivity.class);
            intent.putExtra("current_gameId", gameType);
            context.startActivity(intent);
            ReportManager.reportRoleManageClick(gameType);
        } else {
            dataListener.resetLoadMore();
            // position does not count the role on display, so the picked role is at position + 1
            // and swaps with index 0. Example: [A, B, C] with position 1 picks C and gives [C, B,
            // A].
            RoleModel pickedRole = (RoleModel) roleList.get(position + 1);
            RoleModel shownRole = (RoleModel) roleList.get(0);
            roleList.set(position + 1, shownRole);
            roleList.set(0, pickedRole);

            queryRoleId = pickedRole.f_roleId;
            // Paging and the toast flag are reset so the new role's first result goes through
            // handleResult's first-page branch.
            pageIndex = 0;
            noMoreData = false;
            showNoMoreTip = true;
            showLoading("正在获取数据...");
            // onResume then asks for role cards with the reordered list.
            onResume();
        }
    }


    /**
     * May be null; showStreak then returns without parsing.
     */
    TextView streakText;


    /**
     * Reads straightWin and straightLose from the "data" object. A win streak takes precedence
     * over a lose streak, and when both are 0 or missing the view is hidden.
     */
    private void showStreak(String json) {
        if (streakText == null) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            int winStreak = data.optInt("straightWin");
            int loseStreak = data.optInt("straightLose");
            int topPd = DisplayUtil.dp2px(context, 16);
            int largePd = DisplayUtil.dp2px(context, 8);
            int smallPd = DisplayUtil.dp2px(context, 3);
            if (winStreak > 0) {
                streakText.setTextColor(Color.parseColor("#f95a08"));
                streakText.setText(winStreak + "");
                // Right padding shrinks as the count gains digits: 7 gets 8dp, 25 gets 3dp and 120
                // gets 0. The top padding is always 16dp.
                if (winStreak < 10) {
                    streakText.setPadding(0, topPd, largePd, 0);
                } else if (winStreak < 100) {
                    streakText.setPadding(0, topPd, smallPd, 0);
                } else {
                    streakText.setPadding(0, topPd, 0, 0);
                }
                streakText.setVisibility(View.VISIBLE);
                streakText.setBackgroundResource(R.drawable.nz_win_streak);
            } else if (loseStreak > 0) {
                streakText.setTextColor(Color.parseColor("#353329"));
                streakText.setText(loseStreak + "");
                if (loseStreak < 10) {
                    streakText.setPadding(0, topPd, largePd, 0);
                } else if (loseStreak < 100) {
                    streakText.setPadding(0, topPd, smallPd, 0);
                } else {
                    streakText.setPadding(0, topPd, 0, 0);
                }
                streakText.setVisibility(View.VISIBLE);
                streakText.setBackgroundResource(R.drawable.nz_fail_streak);
            } else {
                streakText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonLoaded(JSONObject obj) {
        dataListener.notifyJsonLoaded(obj);
    }

    @Override
    public void onPrepare(Object key) {
        // Sorts a copy of roleList through homeCallback. Nothing happens if the sorted list is
        // null or empty, or if either first role is null.
        dataListener.resetLoadMore();
        List tempList = new ArrayList();
        tempList.addAll(roleList);
        List sortedRoles = homeCallback.getSortedRoles(tempList, gameType);
        if (sortedRoles != null && sortedRoles.size() > 0) {
            Role sortedFirst = (Role) sortedRoles.get(0);
            Role shownFirst = (Role) roleList.get(0);
            if (shownFirst != null && sortedFirst != null) {
                // Same first role id: the sorted order is applied directly. Different id: the
                // placeholder headers, paging state and toast flag are reset and cards are
                // requested in the new order.
                if (sortedFirst.f_roleId == shownFirst.f_roleId) {
                    onRolesLoaded(sortedRoles);
                } else {
                    setPlaceholderItems();
                    showNoMoreTip = true;
                    pageIndex = 0;
                    noMoreData = false;
                    homeCallback.requestRoleCards(sortedRoles, gameType, roleId + "");
                }
            }
        }
    }

    @Override
    public void onRolesLoaded(List roleChoiceOptions) {
        // The list is copied before roleList is cleared, so the call works even when the argument
        // is roleList itself.
        List<RoleModel> tempList = new ArrayList();
        tempList.addAll(roleChoiceOptions);
        roleList.clear();
        roleList.addAll(tempList);

        // View updates are posted to the UI thread with the list object as passed in.
        activity.runOnUiThread(new SetRolesTask(this, roleChoiceOptions));
    }

    /**
     * Reads toolCount, achCnt and achTotal from "data" and sets each non-empty value on its view.
     * Every view is null-checked before use.
     */
    final void updateStats(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            String toolCount = data.optString("toolCount");
            String achCnt = data.optString("achCnt");
            String achTotal = data.optString("achTotal");
            if (!TextUtils.isEmpty(toolCount) && toolCountText != null) {
                toolCountText.setText(toolCount);
            }
            if (!TextUtils.isEmpty(achCnt) && achCountText != null) {
                achCountText.setText(achCnt);
            }
            if (!TextUtils.isEmpty(achTotal) && achTotalText != null) {
                achTotalText.setText(achTotal);
            }
            // If either achievement value is missing or empty, both texts are overwritten with
            // "?". Example: achCnt "3" and achTotal "" show "?" and "?". dataView then goes
            // INVISIBLE, keeping its space, and noDataView is shown.
            if (TextUtils.isEmpty(achCnt) || TextUtils.isEmpty(achTotal)) {
                if (dataView != null) {
                    dataView.setVisibility(View.INVISIBLE);
                }
                if (noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (achCountText != null) achCountText.setText("?");
                if (achTotalText != null) achTotalText.setText("?");
            } else {
                if (dataView != null) {
                    dataView.setVisibility(View.VISIBLE);
                }
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmpty() {
        // Ends the loading state on the UI thread and tells dataListener that loading has
        // finished.
        hideLoading();
        dataListener.onLoadFinished();
    }


    @Override
    public void onRequestDone(int errCode, int errInfo, String errMsg,
                              JSONObject ext, Object obj) {
    }

    @Override
    public void onRequestError(final int errCode, final int errInfo, final String errMsg, JSONObject ext, final Object obj) {
        // All error values go to SceneErrorTask on the UI thread.
        activity.runOnUiThread(new SceneErrorTask(NiZhanRoleCardFragment.this, obj, errCode, errInfo, errMsg));
    }

    View contentView;
    View dataView;
    View noDataView;
    TextView toolCountText;
    TextView achCountText;
    TextView achTotalText;
    TextView extraText;

    private void setPlaceholderItems() {
        // Rebuilds the header rows only when fewer than three rows exist, for example a lone
        // NoRoleItem. Unlike keepHeaderItems, it leaves longer lists and their content rows
        // untouched and then skips the adapter notify.
        if (cardItems.size() < 3) {
            List temps = new ArrayList();
            temps.add(new CurrentRoleItem(this));
            temps.add(new RoleStatsItem(this));
            temps.add(new RecordsTitleItem(this));

            cardItems.clear();
            cardItems.addAll(temps);

            roleAdapter.notifyDataSetChanged();
        }
    }

    final void hideLoading() {
        // Loading-view changes are posted to the UI thread.
        activity.runOnUiThread(new HideLoadingTask(this));
    }

    private void showLoading(String content) {
        activity.runOnUiThread(new ShowLoadingTask(NiZhanRoleCardFragment.this, content));
    }

    /**
     * 1.左边道具卡
     * 2.中间添加角色
     * 3.右边成就
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Both prop cards open a URL taken from the current role's roleCardJSon, under "toolUrl"
        // or "achUrl". The user's own page goes through openMyRoleUrl with gameType. Invalid JSON is
        // only logged.
        switch (v.getId()) {
            case R.id.left_prop_card:
                // Does nothing while no role is loaded.
                if (roleList.size() > 0) {
                    RoleModel roleModel = (RoleModel) roleList.get(0);
                    String json = roleModel.roleCardJSon;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (isSelf) {
                            RoleCardJumper.openMyRoleUrl(gameType, jsonObject, "toolUrl");
                        } else {
                            RoleCardJumper.openRoleUrl(jsonObject, "", "toolUrl");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.binding_role_btn:
                // Opens role management for gameType, like the add-role item in onRoleItemClick
                // but without a report.
                Intent intent = new Intent(context, RoleManageActivity.class);
                intent.putExtra("current_gameId", gameType);
                context.startActivity(intent);
                break;
            case R.id.right_prop_card:
                if (roleList.size() > 0) {
                    RoleModel roleModel = (RoleModel) roleList.get(0);
                    String json = roleModel.roleCardJSon;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (isSelf) {
                            RoleCardJumper.openMyRoleUrl(gameType, jsonObject, "achUrl");
                        } else {
                            RoleCardJumper.openRoleUrl(jsonObject, "", "achUrl");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
