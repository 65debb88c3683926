/*
 * Drives a user's personal home page screen, for either the signed-in user or another user whose
 * id arrives in the launching intent. onCreateView registers storage and game-selection events,
 * works out the viewer's relation to the page owner, fills the profile header and relation
 * buttons, and then calls refreshData. refreshData reloads the selected game, starts user-info
 * requests and either builds the horizontal game tabs from local game data (own page) or queues a
 * role-card list request (other users). Clicks, event callbacks, swipe refresh, a loading footer
 * in the list, and image-crop state saving and restoring all share the same fields, chiefly
 * relationType, pageUserId, selectedGameIds, gameItems and currentTabIndex.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.global.AppContext;
import com.tencent.gamehelper.report.ReportManager;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.utils.NumberParser;
import com.tencent.gamehelper.utils.RoleCardJumper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.NetSceneAddFriend;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.NetSceneRoleCardList;
import com.tencent.gamehelper.netscene.UserInfoNetScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.account.BaseRoleCardFragment;
import com.tencent.gamehelper.ui.account.RoleManageActivity;
import com.tencent.gamehelper.ui.adapter.ContactLoadingItem;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.clipimage.ImageCropHandler;
import com.tencent.gamehelper.ui.clipimage.ImageCropListener;
import com.tencent.gamehelper.ui.clipimage.ImageSelectLayout;
import com.tencent.gamehelper.ui.information.LoadingTipsHelper;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.SetActivity;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends HomePageBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EventListener, RoleSelectListener {
    /**
     * Set to true by the static initializer when the class loads; this file only assigns it.
     */
    public static boolean sShouldRefresh;
    BaseAdapter adapter;
    private View addFriendBtn;
    long mainRoleId;
    private ImageSelectLayout imageSelectLayout;
    private TextView avatarNumView;
    private TextView followedNumView;
    private TextView todayNumView;
    private TextView totalNumView;
    /**
     * Rows for the list adapter: set in setupViews to a personal info, activity and moment item in
     * that order, with at most one ContactLoadingItem appended at the end while more data loads.
     */
    List itemList;
    /**
     * Null until a head image or a role is picked; false after onRoleSelected. saveState writes it
     * only when it is non-null.
     */
    private Boolean clickHeadOrRole;
    String clickedRoleId;
    private LoadingTipsHelper loadingTipsHelper;
    private View delBlacklistBtn;
    private View sendMsgBtn;
    View titleView;
    private boolean isSelf;
    boolean canRefresh;
    private int gameTabsWidth;
    private View measureLine;
    ListView homeListView;
    private View titleFunctionView;
    private View nickNameLayout;
    boolean isEnterFromBottom;
    boolean isLoaded;
    private ImageCropListener roleCardCropListener;
    private ImageCropListener imageCropListener;
    /**
     * Owner of the shown page; initUserState takes it from the intent, or uses the signed-in user
     * when the extra is missing or 0.
     */
    long pageUserId;
    private EventRegistry eventCenter;
    boolean hasMoreData;
    private View loadingFootView;
    /**
     * 0 for the user's own page, 1 for an app friend, 2 for a stranger, 3 for a blacklisted user;
     * -1 until initUserState runs, and updateActionButtons leaves the buttons alone for -1.
     */
    private int relationType;
    SwipeRefreshLayout swipeContainer;
    private String nickName;
    SparseArray viewCache;
    SparseArray gameItemMap;
    private ImageView avatarView;
    private TextView nickNameView;
    LinearLayout tipsView;
    CustomHorizontalScrollview gameListView;
    LinearLayout tabContent;
    private View.OnClickListener tabClickListener;
    private View topLayout;
    private View sexTagView;
    /**
     * True when there is nothing to show as tabs: fewer than two selected games, one game left
     * after filtering, or entry from the bottom tab bar. loadSelectedGameIds is the only place
     * that sets it back to false.
     */
    boolean isNoGames;
    /**
     * Ids of the games the user selected; buildGameTabs rewrites it to match the built tabs, in
     * tab order.
     */
    List selectedGameIds;
    private int sex;
    boolean hasGameLoadError;
    int currentTabIndex;
    /**
     * Game id stored in user config; passed on to settings, role management, visit history and
     * role card links.
     */
    int currentGameId;
    /**
     * Game whose tab should be active; it starts equal to currentGameId and can be changed by
     * ensureSelectedGame.
     */
    int selectedGameId;
    long selfUserId;
    Activity activity;
    View rootView;
    /**
     * Games shown as tabs, kept in the same order as the tab views so that a tab's view id is its
     * index in this list.
     */
    private List gameItems;
    private List roleModels;
    NetSceneCallback gameListCallback;
    int lastTabIndex;
    int tabCount;

    private View functionView;
    BaseRoleCardFragment roleCardFragment;

    /**
     * Creates the empty collections and the helper callbacks before any view exists, so the
     * adapter, listeners and lists are ready when onCreateView runs; each helper is given this
     * fragment.
     */
    public HomePageFragment() {
        super();
        isEnterFromBottom = false;
        isLoaded = false;
        relationType = -1;
        selectedGameIds = new ArrayList();
        gameItemMap = new SparseArray();
        itemList = new ArrayList();
        roleModels = new ArrayList();
        currentTabIndex = 0;
        hasMoreData = false;
        tabCount = 0;
        lastTabIndex = 0;
        isNoGames = false;
        gameItems = new ArrayList();
        hasGameLoadError = false;
        isLoaded = false;
        canRefresh = true;
        viewCache = new SparseArray();
        gameListCallback = new RoleListCallback(this);
        tabClickListener = new GameTabClickListener(this);
        adapter = new HomePageAdapter(this);
        scrollListener = new ListScrollListener(this);

    }

    private AbsListView.OnScrollListener scrollListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A new registry is made on every view creation; onDestroy unregisters all of its
        // listeners. Game add/mod/del events are registered here, but eventProc sends them to its
        // default branch, which does nothing.
        eventCenter = new EventRegistry();
        eventCenter.register(EventId.ON_STG_APPCONTACT_ADD, this);
        eventCenter.register(EventId.ON_STG_APPCONTACT_MOD, this);
        eventCenter.register(EventId.ON_STG_APPCONTACT_DEL, this);
        eventCenter.register(EventId.ON_STG_GAME_ADD, this);
        eventCenter.register(EventId.ON_STG_GAME_MOD, this);
        eventCenter.register(EventId.ON_STG_GAME_DEL, this);
        eventCenter.register(EventId.ON_STG_ROLE_ADD, this);
        eventCenter.register(EventId.ON_STG_ROLE_MOD, this);
        eventCenter.register(EventId.ON_STG_ROLE_DEL, this);
        eventCenter.register(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        eventCenter.register(EventId.ON_STG_APPFRIENDSHIP_MOD, this);
        eventCenter.register(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
        eventCenter.register(EventId.ON_GAME_SELECT_CHANGED, this);
        final View view = inflater.inflate(R.layout.my_home_page, container, false);
        // initUserState has to run before setupViews, because setupViews reads isSelf and
        // relationType to configure the header and buttons.
        initUserState();
        setupViews(view);
        return view;
    }

    /**
     * Works out the page owner, the viewer and how they relate. Friendship is checked before
     * blacklist, so a user who is both counts as a friend (1). Only the own-page (0) and stranger
     * (2) cases are reported.
     */
    private void initUserState() {
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.isEnterFromBottom = arguments.getBoolean("is_enter_from_bottom", false);
        }
        // An extra of 0, or no extra, means the page shows the signed-in user.
        this.pageUserId = this.getActivity().getIntent().getLongExtra("personal_homepage_user_id", 0L);
        if (this.pageUserId == 0L) {
            this.pageUserId = NumberParser.parseLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        }
        this.selfUserId = NumberParser.parseLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        final boolean appFriend = AppFriendShipManager.getInstance().isAppFriend(this.pageUserId, this.selfUserId);
        final boolean appBlacklist = AppFriendShipManager.getInstance().isAppBlacklist(this.pageUserId, this.selfUserId);
        if (this.pageUserId == this.selfUserId) {
            this.relationType = 0;
            this.isSelf = true;
        } else if (appFriend) {
            this.relationType = 1;
        } else if (appBlacklist) {
            this.relationType = 3;
        } else {
            this.relationType = 2;
        }
        if (this.relationType == 0) {
            ReportManager.reportMyHomePage();
        } else if (this.relationType == 2) {
            ReportManager.reportOtherHomePage("" + this.pageUserId);
        }
        // Starts from the stored nickname; a cached contact's non-empty nickname overrides it.
        this.nickName = AppPrefs.getInstance().getString("nickname");
        final AppContact appContact = AppContactManager.getInstance().getAppContact(this.pageUserId);
        if (appContact != null && !TextUtils.isEmpty(appContact.f_nickname)) {
            this.nickName = appContact.f_nickname;
        }
    }

    /**
     * Finds and wires all views, fills the header, then sets up the list and calls refreshData.
     * updateHeader and updateActionButtons depend on the fields assigned first, and
     * updateActionButtons returns early unless rootView and activity are set.
     */
    private void setupViews(final View view) {
        this.activity = this.getActivity();
        this.rootView = view;
        this.titleView = this.rootView.findViewById(R.id.top_fragment_title_view);
        this.measureLine = this.rootView.findViewById(R.id.measure_line);
        ((BaseActivity) this.activity).getSupportActionBar().hide();
        // Inside the main activity there is no back button and the small avatar in the header and
        // title bar is clickable. In any other host the avatar is hidden and back finishes the
        // activity through onClick.
        if (isMainActivity(this.activity)) {
            this.rootView.findViewById(R.id.back).setVisibility(View.GONE);
            this.titleView.findViewById(R.id.back).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.tgt_id_rolecard_small_avatar).setOnClickListener(new TitleAvatarClickListener(this));
            this.titleView.findViewById(R.id.tgt_id_rolecard_small_avatar).setOnClickListener(new TitleRoleClickListener(this));
        } else {
            this.rootView.findViewById(R.id.tgt_id_rolecard_small_avatar).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.back).setOnClickListener(this);
            this.titleView.findViewById(R.id.tgt_id_rolecard_small_avatar).setVisibility(View.GONE);
            this.titleView.findViewById(R.id.back).setOnClickListener(this);
        }
        this.functionView = this.rootView.findViewById(R.id.tv_function);
        this.functionView.setOnClickListener(this);
        this.titleFunctionView = this.titleView.findViewById(R.id.tv_function);
        this.titleFunctionView.setOnClickListener(this);
        this.titleView.findViewById(R.id.title).setOnClickListener(this);
        this.topLayout = this.rootView.findViewById(R.id.top_layout);
        this.nickNameLayout = this.rootView.findViewById(R.id.nick_name_layout);
        this.avatarView = (ImageView) this.nickNameLayout.findViewById(R.id.home_page_avatar);
        this.avatarView.setOnClickListener(this);
        this.avatarNumView = (TextView) this.nickNameLayout.findViewById(R.id.avatar_num);
        this.nickNameView = (TextView) this.nickNameLayout.findViewById(R.id.nick_name);
        this.sexTagView = this.nickNameLayout.findViewById(R.id.sex_tag);
        this.followedNumView = (TextView) this.nickNameLayout.findViewById(R.id.followed_num);
        this.todayNumView = (TextView) this.nickNameLayout.findViewById(R.id.today_num);
        this.totalNumView = (TextView) this.nickNameLayout.findViewById(R.id.total_num);
        this.nickNameLayout.findViewById(R.id.followed_layout).setOnClickListener(this);
        this.nickNameLayout.findViewById(R.id.today_num_layout).setOnClickListener(this);
        this.nickNameLayout.findViewById(R.id.total_num_layout).setOnClickListener(this);
        this.sendMsgBtn = this.nickNameLayout.findViewById(R.id.send_msg_btn);
        this.addFriendBtn = this.nickNameLayout.findViewById(R.id.add_friend_btn);
        this.delBlacklistBtn = this.nickNameLayout.findViewById(R.id.del_blacklist_btn);
        // Only the owner can open private info from the top area; for other users it is disabled
        // and gets no listener.
        if (!isSelf) {
            topLayout.setEnabled(false);
        } else {
            topLayout.setOnClickListener(this);
        }
        updateHeader();
        updateActionButtons();
        this.imageSelectLayout = (ImageSelectLayout) this.rootView.findViewById(R.id.image_select_layout);
        this.imageSelectLayout.setHostFragment(this);
        this.tipsView = (LinearLayout) this.rootView.findViewById(R.id.tips_view);
        this.swipeContainer = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_container);
        this.swipeContainer.setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.common_fragment_container).setVisibility(View.GONE);
        this.swipeContainer.setOnTouchListener(new SwipeTouchListener(this));
        this.swipeContainer.setOnRefreshListener(this);
        this.homeListView = (ListView) this.rootView.findViewById(R.id.home_page_listview);
        this.homeListView.setOnTouchListener(new ListTouchListener(this));
        this.loadingFootView = LayoutInflater.from(this.getActivity()).inflate(R.layout.loading_foot, null);
        this.loadingFootView.setVisibility(View.GONE);
        this.homeListView.setOnScrollListener(this.scrollListener);
        this.homeListView.setAdapter(this.adapter);
        this.loadingTipsHelper = new LoadingTipsHelper(this.getActivity().getApplicationContext(), (LinearLayout) this.rootView.findViewById(R.id.tips_view), this.swipeContainer);
        // Cleared first because onCreateView can run again on the same fragment instance, and
        // without this the three rows would be added a second time.
        this.itemList.clear();
        this.itemList.add(new PersonalInfoItem(this));
        this.itemList.add(new ActivityItem(this));
        this.itemList.add(new MomentItem(this));
        this.refreshData();
    }

    /**
     * Fills the header from the cached contact of pageUserId. An empty contact nickname or avatar
     * falls back to the stored preference only on the user's own page. With no cached contact,
     * only the avatar count is set, to 1.
     */
    final void updateHeader() {
        final AppContact appContact = AppContactManager.getInstance().getAppContact(this.pageUserId);
        if (appContact != null) {
            if (TextUtils.isEmpty(appContact.f_nickname) && this.isSelf) {
                this.nickNameView.setText(this.nickName);
            } else {
                this.nickNameView.setText(appContact.f_nickname);
            }
            if (!TextUtils.isEmpty(appContact.f_avatar)) {
                ImageLoader.getInstance().displayImage(appContact.f_avatar, this.avatarView, DisplayUtil.AVATAR_OPTIONS);
            } else if (this.isSelf) {
                ImageLoader.getInstance().displayImage(AppPrefs.getInstance().getString("avatar"), this.avatarView, DisplayUtil.AVATAR_OPTIONS);
            }
            final JSONArray appContactAvatars = AppContactManager.getInstance().getAppContactAvatars(this.pageUserId);
            if (appContactAvatars != null) {
                // Shows at least one avatar: an empty array gives 1 and an array of 3 gives 3. A
                // null array leaves the text as it was.
                this.avatarNumView.setText(AppContext.getInstance().getContext().getString(R.string.avatar_num, new Object[]{appContactAvatars.length() > 0 ? appContactAvatars.length() : 1}));
            }
            this.followedNumView.setText("" + appContact.f_followed);
            this.todayNumView.setText("" + appContact.f_todayNum);
            this.totalNumView.setText("" + appContact.f_totalNum);
            this.sex = appContact.f_sex;
            this.updateGenderIcon(this.sex);
            // Kept for code outside this method; only the cached contact supplies it.
            this.mainRoleId = appContact.f_mainRoleId;
            return;
        }
        this.avatarNumView.setText(AppContext.getInstance().getContext().getString(R.string.avatar_num, new Object[]{1}));
    }

    /**
     * Shows the buttons for relationType: settings for the owner, send message for a friend,
     * remove-from-blacklist for a blacklisted user. Each visible button gets this fragment as its
     * click listener.
     */
    private void updateActionButtons() {
        if (this.rootView == null || this.activity == null) {
            return;
        }
        switch (this.relationType) {
            default: {
                return;
            }
            case 0: {
                this.functionView.setVisibility(View.VISIBLE);
                this.titleFunctionView.setVisibility(View.VISIBLE);
                this.sendMsgBtn.setVisibility(View.GONE);
                this.addFriendBtn.setVisibility(View.GONE);
                this.delBlacklistBtn.setVisibility(View.GONE);
                return;
            }
            case 1: {
                this.functionView.setVisibility(View.GONE);
                this.titleFunctionView.setVisibility(View.GONE);
                this.sendMsgBtn.setVisibility(View.VISIBLE);
                this.sendMsgBtn.setOnClickListener(this);
                this.addFriendBtn.setVisibility(View.GONE);
                this.delBlacklistBtn.setVisibility(View.GONE);
                return;
            }
            case 2: {
                final List appFriendShipByUserId = AppFriendShipManager.getInstance().getAppFriendShipByUserId(this.selfUserId);
                // A stranger gets a send-message button instead of add-friend once the viewer's
                // friendship list has reached the integer resource limit. For example, with a
                // limit of 3 and 3 entries, send message is shown.
                if (appFriendShipByUserId != null && appFriendShipByUserId.size() >= this.getResources().getInteger(R.integer.max_app_friend_num)) {
                    this.functionView.setVisibility(View.GONE);
                    this.titleFunctionView.setVisibility(View.GONE);
                    this.sendMsgBtn.setVisibility(View.VISIBLE);
                    this.sendMsgBtn.setOnClickListener(this);
                    this.addFriendBtn.setVisibility(View.GONE);
                    this.delBlacklistBtn.setVisibility(View.GONE);
                    return;
                }
                this.functionView.setVisibility(View.GONE);
                this.titleFunctionView.setVisibility(View.GONE);
                this.sendMsgBtn.setVisibility(View.GONE);
                this.addFriendBtn.setVisibility(View.VISIBLE);
                this.addFriendBtn.setOnClickListener(this);
                this.delBlacklistBtn.setVisibility(View.GONE);
                return;
            }
            case 3: {
                this.functionView.setVisibility(View.GONE);
                this.titleFunctionView.setVisibility(View.GONE);
                this.sendMsgBtn.setVisibility(View.GONE);
                this.addFriendBtn.setVisibility(View.GONE);
                this.delBlacklistBtn.setVisibility(View.VISIBLE);
                this.delBlacklistBtn.setOnClickListener(this);
                return;
            }
        }
    }

    /**
     * A full reload always starts again from the first tab.
     */
    @Override
    public void refreshData() {
        this.currentTabIndex = 0;
        this.loadSelectedGame();
        this.requestUserInfo();
        this.refreshContent();
    }

    final void loadSelectedGame() {
        this.currentGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        this.setSelectedGameId(this.currentGameId);
    }

    private void setSelectedGameId(final int selectedGameId) {
        this.selectedGameId = selectedGameId;
    }

    /**
     * Nothing is requested when the page user id is 0 or negative.
     */
    private void requestUserInfo() {
        if (this.pageUserId > 0L) {
            new HomePageLoader("" + this.pageUserId).load();
            NetSceneQueue.getInstance().enqueue(new UserInfoNetScene(this.pageUserId));
        }
    }

    /**
     * On the own page the game tabs come from local data. When showGameTabs builds them it returns
     * true and the adapter is not notified here. Other users' pages show a loading tip and queue a
     * role-card list request whose result goes to gameListCallback.
     */
    final void refreshContent() {
        if (this.isSelf) {
            this.loadSelectedGameIds();
            if (this.showGameTabs()) {
                return;
            }
            this.adapter.notifyDataSetChanged();
        } else {
            this.loadingTipsHelper.showLoading();
            final NetSceneRoleCardList netSceneRoleCardList = new NetSceneRoleCardList("" + this.pageUserId);
            netSceneRoleCardList.setCallback(this.gameListCallback);
            NetSceneQueue.getInstance().enqueue(netSceneRoleCardList);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        SkinManager.getInstance().apply(R.layout.my_home_page, this.getView());
    }

    /**
     * filterGameItems must run first because it can set isNoGames and hide the game strip. A load
     * error with no selected ids shows a retry tip, no games hides the tips, and otherwise the
     * tabs are rebuilt. Returns true only when tabs were built.
     */
    final boolean showGameTabs() {
        this.gameListView = (CustomHorizontalScrollview) this.rootView.findViewById(R.id.game_list);
        this.filterGameItems();
        boolean built;
        if (this.selectedGameIds.size() <= 0 && this.hasGameLoadError) {
            this.loadingTipsHelper.showRetry(new EmptyGameRetryTask(this));
            built = false;
        } else if (this.isNoGames) {
            this.loadingTipsHelper.hide();
            built = false;
        } else {
            this.loadingTipsHelper.hide();
            this.gameListView.setVisibility(View.VISIBLE);
            this.tabContent = (LinearLayout) this.rootView.findViewById(R.id.tabContent);
            this.buildGameTabs();
            built = true;
            if (this.getActivity() != null) {
                // Clicking the current tab in code runs tabClickListener exactly as a user tap
                // would.
                final View child = this.tabContent.getChildAt(this.currentTabIndex);
                if (child != null) {
                    child.performClick();
                }
            }
        }
        return built;
    }

    /**
     * Inflates one tab per entry in gameItems. Each tab's view id is its index, and the first tab
     * gets the larger text size. The loop also adds up an estimated total width and finds the tab
     * for selectedGameId.
     */
    private void buildGameTabs() {
        this.tabContent.removeAllViews();
        this.gameTabsWidth = 0;
        this.selectedGameIds.clear();
        boolean selectedFound = false;
        for (int i = 0; i < this.gameItems.size(); ++i) {
            this.selectedGameIds.add(((GameItem) this.gameItems.get(i)).f_gameId);
            final View tabView = LayoutInflater.from(this.getActivity()).inflate(R.layout.game_item, this.tabContent, false);
            tabView.setId(i);
            tabView.setOnClickListener(this.tabClickListener);
            final TextView textView = (TextView) tabView.findViewById(R.id.game_name);
            textView.setText(((GameItem) this.gameItems.get(i)).f_gameName);
            if (i == 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) this.getResources().getDimension(R.dimen.textsize_29px));
            }
            final Rect bounds = new Rect();
            textView.getPaint().getTextBounds(((GameItem) this.gameItems.get(i)).f_gameName, 0, ((GameItem) this.gameItems.get(i)).f_gameName.length(), bounds);
            // Each tab is estimated as its text width plus 40dp, which matches the 20dp side
            // padding applied below.
            this.gameTabsWidth += bounds.width() + DisplayUtil.dp2px(this.getActivity(), 40);
            this.tabContent.addView(tabView);
            if (this.selectedGameId == ((GameItem) this.gameItems.get(i)).f_gameId) {
                this.currentTabIndex = i;
                selectedFound = true;
            }
        }
        // Spread the spare screen width evenly over the tabs
        if (this.gameTabsWidth < this.getResources().getDisplayMetrics().widthPixels) {
            // For example, a 1080px screen with 780px of tabs across 3 games gives 100px spare per
            // tab, so each side is padded by 50px plus 20dp.
            final int spareWidth = (this.getResources().getDisplayMetrics().widthPixels - this.gameTabsWidth) / this.gameItems.size();
            final int sidePadding = DisplayUtil.dp2px(this.getActivity(), 20);
            for (int j = 0; j < this.tabContent.getChildCount(); ++j) {
                this.tabContent.getChildAt(j).setPadding(spareWidth / 2 + sidePadding, 0, spareWidth / 2 + sidePadding, 0);
            }
        }
        // If selectedGameId matches no tab, the first tab is used and selectedGameId goes back to
        // the configured game.
        if (!selectedFound) {
            this.currentTabIndex = 0;
            this.selectedGameId = this.currentGameId;
        }
        if (this.currentTabIndex < 0 || this.currentTabIndex >= this.tabContent.getChildCount()) {
            this.currentTabIndex = 0;
        }
    }

    /**
     * Normally keeps the games from the ordered full list whose ids are in selectedGameIds, in
     * that list's order; an id listed twice adds the game twice. Entry from the bottom bar uses
     * only the selected game.
     */
    private void filterGameItems() {
        if (!this.isEnterFromBottom) {
            final List allGameByOrder = GameManager.getInstance().getAllGameByOrder();
            final ArrayList matched = new ArrayList();
            for (final GameItem gameItem : (List<GameItem>) allGameByOrder) {
                for (final Integer gameId : (List<Integer>) this.selectedGameIds) {
                    if (gameItem.f_gameId == gameId) {
                        matched.add(gameItem);
                    }
                }
            }
            this.gameItems.clear();
            this.gameItems.addAll(matched);
            // Move the selected game to the front
            final ArrayList reordered = new ArrayList(this.gameItems);
            for (final GameItem gameItem : (List<GameItem>) this.gameItems) {
                if (gameItem.f_gameId == this.selectedGameId) {
                    reordered.remove(gameItem);
                    reordered.add(0, gameItem);
                    break;
                }
            }
            this.gameItems.clear();
            this.gameItems.addAll(reordered);
        } else {
            final GameItem gameItemById = GameManager.getInstance().getGameItemById(this.selectedGameId);
            this.gameItems.clear();
            this.gameItems.add(gameItemById);
        }
        // One game or fewer, or entry from the bottom bar, hides the strip and marks isNoGames.
        if (this.gameItems.size() <= 1 || this.isEnterFromBottom) {
            this.gameListView.setVisibility(View.GONE);
            this.isNoGames = true;
        }
    }

    /**
     * If selectedGameId is not among selectedGameIds, the first id becomes selected; an empty list
     * leaves it unchanged.
     */
    final void ensureSelectedGame() {
        final Iterator<Integer> iterator = this.selectedGameIds.iterator();
        boolean found = false;
        while (true) {
            if (iterator.hasNext()) {
                // The Integer from the list is unboxed, so this compares values, not references.
                if (iterator.next() == this.selectedGameId) {
                    found = true;
                }
            }
            else {
                break;
            }
        }
        if (!found && this.selectedGameIds.size() > 0) {
            this.selectedGameId = (Integer) this.selectedGameIds.get(0);
        }
    }

    /**
     * Height available below measureLine. When entered from the bottom inside the main activity,
     * the space from the tab group's top to the screen bottom is taken off too. For example, a
     * 1920px screen, a line top of 600 and a tab group top of 1776 give 1920-600-144 = 1176.
     */
    final int computeContentHeight() {
        int bottom = 0;
        final int screenHeight = AppContext.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
        final Rect rect = new Rect();
        this.measureLine.getGlobalVisibleRect(rect);
        final int top = rect.top;
        if (this.isEnterFromBottom && isMainActivity(this.activity)) {
            final RadioGroup tabGroup = ((MainActivity) this.activity).getTabGroup();
            if (tabGroup != null) {
                tabGroup.getGlobalVisibleRect(rect);
                bottom = screenHeight - rect.top;
            }
        }
        return screenHeight - top - bottom;
    }

    @Override
    public void scrollToTop() {
        this.homeListView.setSelection(0);
    }

    /**
     * Tabs need more than one selected game. With none or one, isNoGames is set and
     * selectedGameIds keeps its earlier contents.
     */
    private void loadSelectedGameIds() {
        final List selectedGameIdList = GameManager.getInstance().getSelectedGameIdList();
        if (selectedGameIdList != null && selectedGameIdList.size() > 1) {
            this.isNoGames = false;
            this.selectedGameIds.clear();
            this.selectedGameIds.addAll(selectedGameIdList);
        } else {
            this.isNoGames = true;
        }
    }

    /**
     * 1 shows the male icon, 2 the female icon, and any other value hides the tag. Nothing happens
     * while the fragment is detached.
     */
    private void updateGenderIcon(final int sex) {
        if (this.getActivity() == null) {
            return;
        }
        switch (sex) {
            default: {
                this.sexTagView.setVisibility(View.GONE);
                return;
            }
            case 1: {
                this.sexTagView.setVisibility(View.VISIBLE);
                this.sexTagView.setBackgroundResource(R.drawable.contact_male);
                return;
            }
            case 2: {
                this.sexTagView.setVisibility(View.VISIBLE);
                this.sexTagView.setBackgroundResource(R.drawable.contact_female);
                return;
            }
        }
    }

    /**
     * The three role card cases read roleModels.get(0); with no role model they do nothing. A role
     * card JSON that fails to parse is only logged.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back: {
                this.getActivity().finish();
                return;
            }
            case R.id.top_layout: {
                this.openPrivateInfo();
                return;
            }
            case R.id.binding_role_btn: {
                final Intent intent = new Intent(this.getActivity(), RoleManageActivity.class);
                intent.putExtra("current_gameId", this.currentGameId);
                this.startActivity(intent);
                return;
            }
            case R.id.home_page_avatar: {
                // The owner's avatar opens private info; another user's avatar opens the head
                // image pager at the first image.
                if (this.isSelf) {
                    this.openPrivateInfo();
                    return;
                }
                this.openHeadPager(0);
                return;
            }
            // Follower stats send 0 to visit history; today's and total visit stats both send 1.
            case R.id.followed_layout: {
                this.openVisitHistory(0);
                return;
            }
            case R.id.today_num_layout:
            case R.id.total_num_layout: {
                this.openVisitHistory(1);
                return;
            }
            case R.id.send_msg_btn: {
                this.openChat();
                return;
            }
            case R.id.add_friend_btn: {
                // The progress message is shown before the add-friend request is queued;
                // AddFriendCallback receives the result.
                this.showProgress("正在添加好友");
                this.requestAddFriend();
                return;
            }
            case R.id.del_blacklist_btn: {
                this.showDelBlacklistDialog();
                return;
            }
            case R.id.tv_function: {
                this.openGameSetting();
                return;
            }
            case R.id.left_prop_card: {
                if (this.roleModels.isEmpty()) {
                    return;
                }
                final String roleCardJSon = ((RoleModel) this.roleModels.get(0)).roleCardJSon;
                try {
                    final JSONObject jsonObject = new JSONObject(roleCardJSon);
                    // On the own page the role link also carries currentGameId; for others an
                    // empty string is passed in the middle argument.
                    if (this.isSelf) {
                        RoleCardJumper.openMyRoleUrl(this.currentGameId, jsonObject, "heroUrl");
                        return;
                    }
                    RoleCardJumper.openRoleUrl(jsonObject, "", "heroUrl");
                    return;
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            case R.id.right_prop_card: {
                if (this.roleModels.isEmpty()) {
                    return;
                }
                final String roleCardJSon = ((RoleModel) this.roleModels.get(0)).roleCardJSon;
                try {
                    final JSONObject jsonObject = new JSONObject(roleCardJSon);
                    if (this.isSelf) {
                        RoleCardJumper.openMyRoleUrl(this.currentGameId, jsonObject, "skinUrl");
                        return;
                    }
                    RoleCardJumper.openRoleUrl(jsonObject, "", "skinUrl");
                    return;
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            case R.id.honor_msg_layout: {
                if (this.roleModels.isEmpty()) {
                    return;
                }
                final String roleCardJSon = ((RoleModel) this.roleModels.get(0)).roleCardJSon;
                try {
                    final JSONObject jsonObject = new JSONObject(roleCardJSon);
                    if (this.isSelf) {
                        RoleCardJumper.openMyRoleUrl(this.currentGameId, jsonObject, "abilityUrl");
                        return;
                    }
                    RoleCardJumper.openRoleUrl(jsonObject, "", "abilityUrl");
                    return;
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * followedOrVisited is 0 for followers and 1 for visitors, as chosen in onClick. The page user
     * is passed as a long here.
     */
    private void openVisitHistory(final int followedOrVisited) {
        final Intent intent = new Intent(this.getActivity(), VisitHistoryActivity.class);
        intent.putExtra("followed_or_visited", followedOrVisited);
        intent.putExtra("userId", this.pageUserId);
        intent.putExtra("gameId", this.currentGameId);
        this.startActivity(intent);
    }

    private void openPrivateInfo() {
        this.startActivity(new Intent(this.getActivity(), PrivateInfoActivity.class));
    }

    private void openHeadPager(final int index) {
        // Unlike openVisitHistory, this passes the user id as a String.
        final Intent intent = new Intent(this.getActivity(), HeadPagerActivity.class);
        intent.putExtra("IMG_PREVIEW_TYPE", 1);
        intent.putExtra("IMG_PREVIEW_INDEX", index);
        intent.putExtra("userId", "" + this.pageUserId);
        this.startActivity(intent);
    }

    /**
     * The dialog's confirm action is handled by BlacklistConfirmListener. Nothing is shown while
     * the fragment is detached, since the fragment manager comes from the activity.
     */
    private void showDelBlacklistDialog() {
        if (this.getActivity() == null) {
            return;
        }
        final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setConfirmTextColor(R.color.r_btn_black_orange);
        customDialogFragment.setTitle("取消黑名单");
        customDialogFragment.setContent(this.getResources().getText(R.string.cancel_blacklist_content));
        customDialogFragment.setConfirmListener(new BlacklistConfirmListener(this, customDialogFragment));
        customDialogFragment.show(this.getActivity().getSupportFragmentManager(), "del_blacklist");
    }

    /**
     * Re-reads the friendship state, for example after an add-friend result. Becoming a friend
     * sets relationType 1, opens chat (which finishes this activity) and shows a success toast. A
     * stranger gets the add-friend button back. Any other state changes nothing.
     */
    final void refreshRelationState() {
        if (this.pageUserId <= 0L || this.selfUserId <= 0L) {
            return;
        }
        final boolean appFriend = AppFriendShipManager.getInstance().isAppFriend(this.pageUserId, this.selfUserId);
        final boolean appStranger = AppFriendShipManager.getInstance().isAppStranger(this.pageUserId, this.selfUserId);
        if (appFriend) {
            this.relationType = 1;
            this.openChat();
            Toast.makeText(MainApplication.getAppContext(), "添加好友成功", Toast.LENGTH_SHORT).show();
        } else if (appStranger) {
            this.relationType = 2;
            this.sendMsgBtn.setVisibility(View.GONE);
            this.addFriendBtn.setVisibility(View.VISIBLE);
            this.addFriendBtn.setOnClickListener(this);
            this.delBlacklistBtn.setVisibility(View.GONE);
        }
    }

    private void requestAddFriend() {
        final NetSceneAddFriend netSceneAddFriend = new NetSceneAddFriend("" + this.pageUserId);
        netSceneAddFriend.setCallback(new AddFriendCallback(this));
        NetSceneQueue.getInstance().enqueue(netSceneAddFriend);
    }

    /**
     * Finishes the host activity after starting chat, so going back from chat skips this page.
     */
    private void openChat() {
        if (this.getActivity() == null) {
            return;
        }
        final Intent intent = new Intent(this.getActivity(), ChatActivity.class);
        intent.putExtra("KEY_CHAT_SCENES", "APP_CHAT_SCENES");
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", this.pageUserId);
        this.startActivity(intent);
        this.getActivity().finish();
    }

    private void openGameSetting() {
        final Intent intent = new Intent(this.getActivity(), SetActivity.class);
        intent.putExtra("game_ID", this.currentGameId);
        this.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registrations in onCreateView; eventCenter is created there, so this
        // depends on the view having been created.
        this.eventCenter.unregisterAll();
        super.onDestroy();
    }

    @Override
    public void eventProc(final EventId eventId, final Object param) {
        // Every action is posted with runOnUiThread. Contact, friendship and role changes are
        // handled only while the fragment is visible; a game selection change is handled whenever
        // the fragment is attached.
        switch (eventId) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_DEL:
            case ON_STG_APPCONTACT_MOD: {
                if (this.fragmentVisible && this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new ContactChangedTask(this));
                }
                break;
            }
            case ON_STG_APPFRIENDSHIP_DEL:
            case ON_STG_APPFRIENDSHIP_MOD:
            case ON_STG_APPFRIENDSHIP_ADD: {
                if (this.fragmentVisible && this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new FriendshipChangedTask(this));
                }
                break;
            }
            case ON_GAME_SELECT_CHANGED: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new GameSelectChangedTask(this));
                }
                break;
            }
            case ON_STG_ROLE_DEL:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_ADD: {
                if (this.fragmentVisible && this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new RoleChangedTask(this, param));
                }
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * Back is consumed only to close a visible image picker; otherwise the host handles it.
     */
    @Override
    public boolean handleBackPressed() {
        boolean handled;
        if (this.imageSelectLayout != null && this.imageSelectLayout.getVisibility() == View.VISIBLE) {
            this.imageSelectLayout.hide();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Saves crop and selection state only while the view exists, so a detached fragment returns an
     * empty Bundle. The crop path key is also read by onImageCropResult, and the other keys by
     * restoreState.
     */
    public Bundle saveState() {
        final Bundle bundle = new Bundle();
        if (this.getView() != null) {
            bundle.putString("KEY_CROP_IMAGE_RESULT_PATH", this.imageSelectLayout.getCropResultPath());
            bundle.putInt("mCurItemIndex", this.currentTabIndex);
            if (this.clickHeadOrRole != null) {
                bundle.putBoolean("mClickHeadOrRole", this.clickHeadOrRole);
            }
            if (this.clickedRoleId != null) {
                bundle.putString("mClickRoleId", this.clickedRoleId);
            }
        }
        return bundle;
    }

    public void restoreState(final Bundle savedState) {
        if (savedState != null) {
            // A missing key reads as false, so a bundle without the flag takes the role branch and
            // restores clickedRoleId.
            this.clickHeadOrRole = savedState.getBoolean("mClickHeadOrRole");
            this.currentTabIndex = savedState.getInt("mCurItemIndex");
            if (this.clickHeadOrRole) {
                // Recreates the head-image crop listener, or reuses an existing one, so a crop
                // result can still be delivered after restore.
                this.getImageCropListener();
            } else {
                this.clickedRoleId = savedState.getString("mClickRoleId");
            }
            if (this.imageSelectLayout != null) {
            }
        }
    }

    /**
     * Created on first use and then reused for every later head-image crop.
     */
    public ImageCropListener getImageCropListener() {
        if (this.imageCropListener == null) {
            this.imageCropListener = new CropImageDefaultListener(this);
        }
        return this.imageCropListener;
    }

    /**
     * Any result but Activity.RESULT_OK is ignored. The crop path comes from the
     * saved bundle.
     */
    public void onImageCropResult(final Bundle bundle, final int requestCode, final int resultCode, final Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A null crop handler drops the result.
        final ImageCropHandler handler = this.imageSelectLayout.getCropHandler();
        if (handler != null) {
            handler.setResultPath(bundle.getString("KEY_CROP_IMAGE_RESULT_PATH"));
            handler.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRoleItemSelected(final JSONObject object) {
        this.onRoleSelected(object);
    }

    @Override
    public void onRoleSelected(final JSONObject jsonObject) {
        // Recording the role and setting the flag to false lets saveState and restoreState bring
        // back a role-card crop rather than a head-image crop.
        this.clickedRoleId = jsonObject.optString("roleId");
        this.clickHeadOrRole = false;
        this.imageSelectLayout.setCropListener(this.createCropListener(this.clickedRoleId)).show();
    }

    /**
     * Builds a new listener on every call and also keeps it in roleCardCropListener.
     */
    public ImageCropListener createCropListener(final String roleId) {
        return this.roleCardCropListener = new RoleCardCropListener(this, roleId);
    }

    @Override
    public void onRefresh() {
        // Without network the spinner is stopped at once and a toast is shown. When canRefresh is
        // false this method leaves the spinner state unchanged.
        if (!NetworkUtil.isNetworkAvailable(MainApplication.getAppContext())) {
            this.swipeContainer.setRefreshing(false);
            this.showToast("网络不可用，请检查网络");
            return;
        }
        if (this.canRefresh) {
            this.swipeContainer.setRefreshing(true);
            // The reload itself is handed to the role card fragment.
            this.roleCardFragment.onRelease();
        }
    }

    @Override
    public void onLoadFinished() {
        this.swipeContainer.setRefreshing(false);
        // The game strip is shown again unless there are no tabs to show.
        if (!this.isNoGames && this.gameListView != null) {
            this.gameListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadComplete() {
        this.hideLoadingFooter();
    }

    @Override
    public void onLoadMoreStart() {
        this.showLoadingFooter();
    }

    @Override
    public void onLoadError() {
        this.hideLoadingFooter();
    }

    /**
     * Adds the loading row only if the list is non-empty and does not already end with one, so
     * there is never more than one. For example, [info, activity, moment] becomes [info, activity,
     * moment, loading].
     */
    private void showLoadingFooter() {
        if (this.itemList == null || this.itemList.size() <= 0 || this.itemList.get(this.itemList.size() - 1) instanceof ContactLoadingItem) {
            return;
        }
        this.itemList.add(new ContactLoadingItem());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Removes the last row only when it is the loading row; any other last row stays.
     */
    private void hideLoadingFooter() {
        if (this.itemList == null || this.itemList.size() == 0) {
            return;
        }
        final Object value = this.itemList.get(this.itemList.size() - 1);
        if (value instanceof ContactLoadingItem) {
            this.itemList.remove(value);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTabsEnabled(final boolean enabled) {
    }

    /**
     * The argument means disabled: setRefreshEnabled(true) turns swipe refresh off and makes
     * canRefresh false.
     */
    @Override
    public void setRefreshEnabled(final boolean disabled) {
        this.canRefresh = !disabled;
        this.swipeContainer.setEnabled(!disabled);
    }

    @Override
    public boolean isFragmentVisible() {
        return this.fragmentVisible;
    }

    @Override
    public void setLoading(final boolean loading) {
    }

    static {
        // Runs once, when the class is loaded.
        HomePageFragment.sShouldRefresh = true;
    }
}
