/*
 * Shows a paged list of news items for one channel, with optional headers stacked above it: a job
 * header, a column header, a banner pager, league items and an ad image. loadData picks one of
 * five network scenes by channel.buttonType. Each scene's callback posts to the main handler and
 * calls onLoadResult, which hands off to handleResponse on success or to onLoadFailed otherwise.
 * handleResponse replaces or extends infoList, numbers and stores the new beans in
 * InfoCacheStorage through cacheInfos, and requests comment counts; handleCommentCounts later
 * writes those counts into the same beans through infoByTargetId. The refresh, scroll and
 * visibility paths all share the flags loadStarted, viewCreated, initialLoadDone, pendingRefresh,
 * loadingMore and noMoreData, along with page and lastIndex. The channel must be supplied by
 * setChannel or by the arguments before onActivityCreated, because initViews reads it straight
 * away.
 */
package com.tencent.gamehelper.ui.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ColumnSubscribeScene;
import com.tencent.gamehelper.entity.ActionParam;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.jump.GameJumpHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.CommentCountScene;
import com.tencent.gamehelper.netscene.RoleJobScene;
import com.tencent.gamehelper.netscene.InfoTagScene;
import com.tencent.gamehelper.netscene.InfoTimeScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.InfoChannelScene;
import com.tencent.gamehelper.netscene.ChannelInfoScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.InfoLastIndexScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.report.ConnectionErrorReporter;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.adapter.InformationListAdapter;
import com.tencent.gamehelper.ui.league.GameLeagueActivity;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueModelItem;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.utils.DensityUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.pagerindicator.IconPageIndicator;
import com.tencent.skin.SkinEngine;
import com.tencent.skin.SkinSupportType;
import com.tencent.sdk.config.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own pull-to-refresh listener, the click listener of the league button, and
 * the listener for the five events registered in onActivityCreated.
 */
public class InformationFragment extends LeagueContentFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EventListener {
    /**
     * Delay in milliseconds before the drop-out animation of a tip starts. With the 500 ms
     * animations a tip is on screen for about 2500 ms in total.
     */
    private static final int TIP_DISPLAY_TIME = 1500;
    private static final int TIP_DISPLAY_ANIMATION_TIME = 500;
    /**
     * Upper bound for cache row ids. Once the oldest cached id passes it, cacheInfos deletes the
     * range from 19900000 up to this value and continues numbering from 19900000.
     */
    private static final long MAX_CACHED_ID = 20000000L;

    /**
     * Number of automatic reloads onLoadFailed makes while the list is still empty. With 2, three
     * requests in all are sent before the retry tip appears; a successful response resets the
     * count.
     */
    private static final int MAX_RETRY = 2;

    //界面相关
    private boolean loadStarted;
    /**
     * Set only at the end of initViews. setUserVisibleHint checks it, so a load never starts
     * before the list, the tips helper and the adapter exist.
     */
    private boolean viewCreated; //view是否创建
    /**
     * Set by both handleResponse and onLoadFailed and cleared by onRefreshData. While it is false,
     * the next successful response counts as a first load and replaces the list instead of
     * appending to it.
     */
    private boolean initialLoadDone; //view是否已完成首次loading，用于判断ui如何显示
    private TipsFrameHelper tipsHelper;
    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingFooterView loadingFooter;
    /**
     * Records that the page became visible before its views existed, so initViews starts the load
     * itself once they do.
     */
    private boolean showOnVisible;
    private View noItemView;
    private TextView refreshTipsView; //刷新tip
    private BannerFragmentExAdapter bannerAdapter;
    private AutoScrollViewPager bannerPager;
    private IconPageIndicator bannerIndicator;
    private View bannerIndicatorLayout;
    private LeagueHeaderHelper leagueHeader;
    //广告header
    private View adHeaderView;
    private ImageView adImageView;
    private View adDivider;  //广告图片下方的分割线
    private View adShadow;
    private View adImageLayout;
    //职业头部
    private View jobHeaderView;
    //列表Adapter
    private InformationListAdapter listAdapter;
    //数据
    private Handler handler;
    /**
     * Incremented by the scroll listener before a load-more request, reset to 1 by a refresh or by
     * a tap on the retry tip, and decremented by onLoadFailed when a page request fails.
     */
    private int page; //页码从1开始
    private int retryCount = 0; //读取失败的情况下重试次数
    /**
     * Used only by the buttonType 1 scene. A value of 0 requests the newest items, and a response
     * that returns 0 marks the end of the data.
     */
    private int lastIndex; //最新资讯接口返回的lastIndex，用于向服务器传递
    private List<JSONObject> bannerUrls; //banner数据
    /**
     * Handed to the adapter through InformationListParam in initViews. Every change to it is
     * followed by notifyDataSetChanged.
     */
    private List<InformationBean> infoList;//页面显示的info列表
    /**
     * Holds the iInfoId of every bean currently in infoList. handleResponse skips a server item
     * whose id is already here, and clears the set whenever it clears the list.
     */
    private List<Long> reportedInfoIds;

    //评论模块相关变量
    private Map<String,InformationBean> infoByTargetId; //通过评论请求返回的targetid，找到对应的infomation对象
    /**
     * Read from AppPrefs in initViews. When either this or commentDomain is missing,
     * ensureCommentConfig fills both from the current game's f_param. Both are passed to
     * CommentCountScene.
     */
    private int commentSource;
    private String commentDomain;

    //下拉刷新控件相关变量
    private volatile boolean loadingMore; //通过onScrollStateChange回调操作
    /**
     * While true, a successful response shows the refreshed tip. A failed response shows the
     * failure tip and clears the flag.
     */
    private boolean pendingRefresh; //是否是手动触发的刷新

    private List<View> bannerViews;
    private View bannerHeaderView;

    //联赛模块
    private List<LeagueModelItem> leagueItems;

    /**
     * Set from the server page counts, from a lastIndex of 0, from an empty cache read, or when
     * the network is down. Once the list is non-empty it stops further page requests from
     * scrolling.
     */
    private boolean noMoreData; //没有更多资讯可加载
    /**
     * Starts true, so scrolling first pages through cached rows with loadCachedInfos before asking
     * the server. A refresh or a first successful load clears it, and a failure before any load
     * has completed sets it again.
     */
    private boolean useCache; //是否使用缓存加载更多

    /**
     * Holds the last non-empty ads array, so initBannerHeader can rebuild the ad header from it
     * when the view is recreated.
     */
    private JSONArray adArray;

    /**
     * Restored from the "columninfo" argument. When present, a column header with a subscribe
     * button is added, and its subscribed flag is updated by the subscribe callbacks and by
     * ON_COLUMNINFO_CHANGE.
     */
    private ColumnInfo columnInfo;
    private View columnHeaderView;
    private Toast subscribeToast;

    //可由外部传进来的参数
    private Channel channel;
    private int eventId;
    private int modId;
    private int pos1;
    private int pos2;
    /**
     * Sent by InfoTimeScene, stored on every new bean, and used to filter cached rows for
     * buttonType 2.
     */
    private long roleId;

    //标签频道参数
    private long tagInfoId;
    /**
     * Parsed together with tagInfoId from channel.param the first time loadTagInfos runs, and
     * reused for later pages.
     */
    private String tagId;

    /**
     * Captured once at construction. Requests, cache keys and game-change checks all use this
     * value, not the game that is current later.
     */
    private GameItem currentGame;
    /**
     * Created in onActivityCreated and emptied with unregisterAll in onDestroyView.
     */
    private EventRegistry eventRegistry;

    /**
     * Only sets defaults and collections. Views and the channel are unknown at this point; they
     * come from setChannel or restoreArguments and initViews.
     */
    public InformationFragment() {
        leagueItems = new ArrayList<>();
        reportedInfoIds = new ArrayList<>();
        noMoreData = false;
        useCache = true;
        page = 1;
        handler = AppContextHolder.getInstance().getMainHandler();
        bannerUrls = new ArrayList<>();
        infoList = new ArrayList<>();
        bannerViews = new ArrayList<>();
        lastIndex = 0;
        infoByTargetId = new HashMap<>();
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // The layout is inflated without attaching it to the container; the fragment manager
        // attaches it.
        return layoutinflater.inflate(R.layout.information, viewgroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restoreArguments must run before initViews, because initViews reads channel, columnInfo
        // and the position ids right away. Events are registered only after the views exist and
        // are unregistered in onDestroyView.
        SkinManager.getInstance().apply(R.layout.information, getView());
        restoreArguments();
        initViews(getView());
        eventRegistry = new EventRegistry();
        eventRegistry.register(EventId.ON_GAME_SELECT_CHANGED,this);
        eventRegistry.register(EventId.ON_CLOSE_INFORMATION_TAGS,this);
        eventRegistry.register(EventId.ON_COLUMNINFO_CHANGE, this);
        eventRegistry.register(EventId.ON_MAIN_ROLE_CHANGE, this);
        eventRegistry.register(EventId.ON_JOB_SUBSCRIBE_STATE_CHANGE, this);
    }


    @Override
    public View getScrollableView() {
        View view = getView();
        // Returns null once the fragment's view is gone.
        return view == null ? null : view.findViewById(R.id.refreshListView);
    }

    @Override
    public void onContentSelected() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!loadStarted && viewCreated) {
                //避免重复加载
                loadStarted = true;
                // Cached rows may already be in the list from loadCachedInfos, so the loading tip
                // is hidden instead of covering them.
                if (infoList.size() > 0) {
                    tipsHelper.hideTips();
                }
                loadData();

                //数据上报
                ConnectionErrorReporter.reportPageEnter(eventId,channel.channelName + "","","InformationFragment",channel.channelId+"");

            } else  if (loadStarted && viewCreated){
                updateEmptyView();
            } else if (!viewCreated) {
                showOnVisible = true;
            }
        }
    }

    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
    private void initViews(View container) {
        // Uses the comment configuration cached in AppPrefs when there is one; otherwise it is
        // parsed from the game parameters.
        commentSource = AppPrefs.getInstance().getInt("comment_source_value");
        commentDomain = AppPrefs.getInstance().getString("comment_read_domain");
        if (commentSource == 0 || TextUtils.isEmpty(commentDomain)) {
            ensureCommentConfig();
        }

        BaseActivity activity = (BaseActivity) getActivity();
        swipeRefresh = container.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        listView = container.findViewById(R.id.refreshListView);
        // Returning true while the spinner runs consumes every touch, so the list can be neither
        // tapped nor scrolled during a refresh.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //如果正在刷新，列表不允许点击，或者进行滑动
                return swipeRefresh.isRefreshing();
            }
        });

        // The list shows headers in the order they are added: the job header, then the column
        // header, then the placeholder, banner, league and ad headers from initBannerHeader. The
        // footer and all headers are added before setAdapter, which older ListView versions
        // require.
        initGameHeader();
        initColumnHeader();
        initBannerHeader();

        // The footer stays hidden until the scroll listener starts a page request; handleResponse,
        // onLoadFailed and a refresh hide it again.
        loadingFooter = new LoadingFooterView(activity.getApplicationContext());
        loadingFooter.setVisibility(View.GONE);
        //视频频道使用视频背景色
        if (Channel.isVideo(channel.type)) {
            listView.setBackgroundColor(AppContextHolder.getInstance().getContext().getResources().
                    getColor(R.color.info_item_video_bg));
        } else {
            listView.setBackgroundColor(AppContextHolder.getInstance().getContext().getResources().
                    getColor(R.color.info_item_normal_bg));
        }

        listView.addFooterView(loadingFooter);
        // The adapter is created once per fragment instance. When the view is recreated, the
        // existing adapter and its list are reattached.
        if (listAdapter == null) {
            if (infoList == null) {
                infoList = new ArrayList<>();
            }
            InformationListParam param = new InformationListParam();
            param.gameItem = currentGame;
            param.infoList = infoList;
            param.channel = channel;
            param.eventId = eventId;
            param.modId = modId;
            param.pos1 = pos1;
            param.pos2 = pos2;
            listAdapter = new InformationListAdapter(getActivity(), param);
        }
        listView.setAdapter(listAdapter);

        listView.setOnScrollListener(scrollListener);

        View tgtContent = container.findViewById(R.id.tgt_information_content);

        //view顶部不在窗口起点时，补齐底部空间
        int[] location = new int[2];
        // If the fragment's top edge sits below the top of the window, the tips frame and the
        // empty view get the same offset as bottom padding. For example, a top edge at y=150 gives
        // 150 px of bottom padding.
        getView().getLocationInWindow(location);
        if (location[1] > 0) {
            container.findViewById(R.id.tips_frame).setPadding(0,0,0,location[1]);
            container.findViewById(R.id.information_no_item_view).setPadding(0,0,0,location[1]);
        }

        tipsHelper = new TipsFrameHelper(activity,
                (LinearLayout) container.findViewById(R.id.tips_frame), tgtContent);
        noItemView = container.findViewById(R.id.information_no_item_view);
        refreshTipsView = container.findViewById(R.id.tv_refresh_tips);

        ImageButton leagueBtn = container.findViewById(R.id.league_info_button);
        // The league button is shown only when showLeagueBtn is 1; otherwise it is hidden and gets
        // no click listener.
        if (channel.showLeagueBtn == 1) {
            leagueBtn.setVisibility(View.VISIBLE);
            leagueBtn.setOnClickListener(this);
        } else {
            leagueBtn.setVisibility(View.GONE);
        }

        // True only when the view is rebuilt after a load has already started. In that case an
        // empty result is shown again, with a top margin so any banner or column header stays
        // visible.
        if (loadStarted && viewCreated) {
            if (infoList.size() == 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) noItemView.getLayoutParams();
                if (bannerUrls.size() > 0) {
                    //如果有banner数据，需要设置上边距，否则看不见banner内容
                    int topMargin = (int) AppContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.information_empty_margin_top);
                    lp.setMargins(0, topMargin, 0, 0);
                } else if (columnInfo != null && columnHeaderView != null) {
                    lp.setMargins(0, columnHeaderView.getHeight(), 0, 0);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                }
                noItemView.setLayoutParams(lp);
                noItemView.setVisibility(View.VISIBLE);
            }
        }

        viewCreated = true;
        // On a first creation with caching enabled, the first cached rows are shown while the
        // network request is pending.
        if (channel.cache && !loadStarted) {
            loadCachedInfos();
        }

        // The loading tip appears only when nothing came from the cache.
        if (infoList.size() == 0 && !loadStarted) {
            tipsHelper.showLoading();
        }

        // Starts the initial load either because the page is already visible or because
        // setUserVisibleHint arrived before the views existed.
        if ((getUserVisibleHint() && !loadStarted) || showOnVisible) {
            loadStarted = true;
            loadData();
        }

        // Banners saved in AppPrefs by the previous response for this channel id are shown before
        // fresh ones arrive.
        channel.banners = AppPrefs.getInstance().getString("KEY_INFO_CHANNEL_BANNER" + channel.channelId);

        setupBanner();
        bindColumnView();
    }

    private void initColumnHeader() {
        // The column header exists only when a column was passed in the arguments; bindColumnView
        // fills it later.
        if (columnInfo != null) {
            columnHeaderView = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(R.layout.information_column_frame,null);
            listView.addHeaderView(columnHeaderView);
        }

    }

    private void createSubscribeToast() {
        // Created on first use and reused for every subscribe result; onDestroy cancels it.
        subscribeToast = new Toast(AppContextHolder.getInstance().getContext());
        subscribeToast.setDuration(Toast.LENGTH_SHORT);
        subscribeToast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(R.layout.column_toast_layout, null);
        subscribeToast.setView(view);
    }

    private void bindColumnView() {
        // Rebinds the whole header, and installs a fresh click listener each time, so the
        // subscribe button always matches columnInfo.f_isSubscribed. It is called again after
        // every successful subscribe or unsubscribe and on ON_COLUMNINFO_CHANGE.
        if (getView() == null || columnInfo == null) {
            return;
        }
        if (columnHeaderView == null) {
            return;
        }
        CircleImageView icon = columnHeaderView.findViewById(R.id.icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 进入栏目作者主页
                if (columnInfo.f_userId > 0) {
                    MomentNavigator.openHomePage(getActivity(), AppContactManager.getInstance().getMySelfContact().f_userId,
                            columnInfo.f_userId, 0, columnInfo.f_jumpType);
                }
            }
        });
        TextView name = columnHeaderView.findViewById(R.id.name);
        TextView author = columnHeaderView.findViewById(R.id.author);
        TextView subscription = columnHeaderView.findViewById(R.id.subscription);
        TextView tag = columnHeaderView.findViewById(R.id.tag);
        TextView introduction = columnHeaderView.findViewById(R.id.introduction);

        if (TextUtils.isEmpty(columnInfo.f_tag)) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(columnInfo.f_tag);
        }

        introduction.setText(columnInfo.f_desc);
        ImageLoader.getInstance().displayImage(columnInfo.f_icon, icon, DensityUtils.defaultImageOptions);
        name.setText(columnInfo.f_name + "");
        author.setText("已订阅"+columnInfo.f_subTotal);
        if (columnInfo.f_isSubscribed) {
            subscription.setText("取消订阅");
            subscription.setSelected(true);
            subscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress(AppContextHolder.getInstance().getContext().getResources().getString(R.string.loading));

                    // The scene gets 0 on this path, where the column is currently subscribed; the
                    // subscribe path below sends 1.
                    ColumnSubscribeScene unsubscribe = new ColumnSubscribeScene(columnInfo,0);
                    unsubscribe.setCallback(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(final int errType, final int errCode, String errMsg, JSONObject jsResponse, Object callbackObject) {
                            // The progress dialog is closed on the callback's thread, and the
                            // toast and header updates are posted to the main handler.
                            hideProgress();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (errType == 0 && errCode == 0) {
                                        if (null == subscribeToast) {
                                            createSubscribeToast();
                                        }
                                        View view = subscribeToast.getView();
                                        TextView text = view.findViewById(R.id.text);
                                        text.setText("取消订阅成功!");
                                        ImageView iconSuccess = view.findViewById(R.id.icon);
                                        iconSuccess.setVisibility(View.VISIBLE);
                                        SkinEngine.getInstance().setSkinAttrs(iconSuccess, new int[]{142}, SkinSupportType.Src);

                                        subscribeToast.show();
                                        // The local flag flips before rebinding, so the button now
                                        // offers to subscribe. The event then tells other
                                        // listeners about the change.
                                        if (columnInfo != null) {
                                            columnInfo.f_isSubscribed = false;
                                            bindColumnView();
                                        }
                                        EventCenter.getInstance().postEvent(EventId.ON_UNRSS_COLUMN_SUCCESS,columnInfo);
                                    } else {
                                        if (null == subscribeToast) {
                                            createSubscribeToast();
                                        }
                                        View view = subscribeToast.getView();
                                        TextView text = view.findViewById(R.id.text);
                                        text.setText("取消订阅失败，请重新取消");
                                        ImageView iconSuccess = view.findViewById(R.id.icon);
                                        iconSuccess.setVisibility(View.GONE);

                                        subscribeToast.show();
                                    }
                                }
                            });

                        }
                    });

                    NetSceneQueue.getInstance().enqueue(unsubscribe);

                }
            });
        } else {
            subscription.setText("订阅");
            subscription.setSelected(false);
            subscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress(AppContextHolder.getInstance().getContext().getResources().getString(R.string.loading));

                    // Mirrors the unsubscribe path, but sends 1 and sets the flag to true on
                    // success.
                    ColumnSubscribeScene subscribe = new ColumnSubscribeScene(columnInfo,1);
                    subscribe.setCallback(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(final int errType, final int errCode, String errMsg, JSONObject jsResponse, Object callbackObject) {
                            hideProgress();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (errType == 0 && errCode == 0) {
                                        if (null == subscribeToast) {
                                            createSubscribeToast();
                                        }
                                        View view = subscribeToast.getView();
                                        TextView text = view.findViewById(R.id.text);
                                        text.setText("订阅成功!");
                                        ImageView iconSuccess = view.findViewById(R.id.icon);
                                        iconSuccess.setVisibility(View.VISIBLE);
                                        SkinEngine.getInstance().setSkinAttrs(iconSuccess, new int[]{142}, SkinSupportType.Src);

                                        subscribeToast.show();
                                        if (columnInfo != null) {
                                            columnInfo.f_isSubscribed = true;
                                            bindColumnView();
                                        }
                                        EventCenter.getInstance().postEvent(EventId.ON_RSS_COLUMN_SUCCESS,columnInfo);
                                    } else {
                                        if (null == subscribeToast) {
                                            createSubscribeToast();
                                        }
                                        View view = subscribeToast.getView();
                                        TextView text = view.findViewById(R.id.text);
                                        text.setText("订阅失败，请重新订阅");
                                        ImageView iconSuccess = view.findViewById(R.id.icon);
                                        iconSuccess.setVisibility(View.GONE);

                                        subscribeToast.show();
                                    }
                                }
                            });

                        }
                    });
                    NetSceneQueue.getInstance().enqueue(subscribe);
                }
            });
        }
    }

    private void onRefreshData() {
        // When offline, the spinner stops and a tip appears, and the paging state is left
        // untouched.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            swipeRefresh.setRefreshing(false);
            showTip("网络不可用，请检查网络");
        } else {
            // Resets every cursor so the request asks for the first page (page 1, lastIndex 0).
            // Clearing initialLoadDone makes handleResponse treat the reply as a first load that
            // replaces the list.
            loadingFooter.setVisibility(View.GONE);
            pendingRefresh = true;
            loadingMore = true;
            noMoreData = false;
            initialLoadDone = false;
            useCache = false;
            page = 1;
            swipeRefresh.setRefreshing(true);
            lastIndex = 0;
            loadData();
        }
    }

    private void loadData() {
        // Every branch sends one scene whose callback ends in onLoadResult on the main thread. For
        // example, buttonType 2 uses the time cursor in loadTimeInfos, and any unknown value falls
        // through to the default channel request.
        switch (channel.buttonType) {
            case 1://调用最新info
                loadLastIndexInfos();
                break;
            case 2://调用时间轴info
                loadTimeInfos();
                break;
            case 3://订阅频道，栏目resInfo
                loadChannelInfos();
                break;
            case 4://订阅关键字标签内容
                loadTagInfos();
                break;
            case 0:
            default://普通频道
                loadDefaultInfos();
                break;
        }
    }

    private void loadChannelInfos() {
        // Sends the channel id with the current page; for buttonType 3 the channel id is the
        // column id, as in getColumnIdForCache.
        ChannelInfoScene scene = new ChannelInfoScene(channel.channelId, page);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject jsResponse, Object callbackObject) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadResult(errType, errCode, jsResponse, errMsg);
                    }
                });

            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    private void loadTimeInfos() {
        ensureCommentConfig();
        // The first page uses the current time plus the offset stored under "long_time_stamp".
        // Later pages use the release time of the last item shown, so each request continues from
        // where the list ends.
        long time = System.currentTimeMillis() + AppPrefs.getInstance().getLong("long_time_stamp");
        if (infoList != null && infoList.size() > 0 && page > 1) {
            String date = infoList.get(infoList.size() - 1).f_releaseTime;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date releaseDate;
            try {
                // Parsed in the device's default time zone. If parsing fails, the current-time
                // cursor is kept.
                releaseDate = dateFormat.parse(date);
                time = releaseDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The server gets seconds; for example 12345678 ms becomes 12345.
        time = time / 1000;

        InfoTimeScene infoTimeScene = new InfoTimeScene(roleId,time);
        infoTimeScene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject jsResponse, Object callbackObject) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadResult(errType, errCode, jsResponse, errMsg);
                    }
                });

            }
        });
        NetSceneQueue.getInstance().enqueue(infoTimeScene);
    }

    private void loadDefaultInfos() {
        // Sends the game id captured at construction together with the channel, the page and the
        // position ids used for reporting.
        InfoChannelScene scene = new InfoChannelScene(currentGame.f_gameId, channel.channelId, page, pos1, pos2, eventId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject jsResponse, Object callbackObject) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadResult(errType, errCode, jsResponse, errMsg);
                    }
                });
            }
        });

        NetSceneQueue.getInstance().enqueue(scene);
    }

    private void loadLastIndexInfos() {
        ensureCommentConfig();
        // Cursor-based paging: the request carries the lastIndex returned by the previous response
        // instead of a page number.
        InfoLastIndexScene infoLastIndexScene = new InfoLastIndexScene(lastIndex);
        infoLastIndexScene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject jsResponse, Object callbackObject) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errType == 0 && errCode == 0) {
                            try {
                                if (jsResponse != null) {
                                    JSONObject data = jsResponse.optJSONObject("data");
                                    // Stored before onLoadResult runs, because handleResponse does
                                    // not take noMoreData from page counts for buttonType 1. A
                                    // response without "data" throws inside this try block and
                                    // leaves lastIndex unchanged.
                                    lastIndex = data.optInt("lastIndex");
                                    noMoreData = lastIndex == 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        onLoadResult(errType, errCode, jsResponse, errMsg);
                    }
                });
            }
        });

        NetSceneQueue.getInstance().enqueue(infoLastIndexScene);
    }

    private void loadTagInfos() {
        ensureCommentConfig();
        try {
            // The tag ids are parsed from channel.param only once. If the param is not valid JSON,
            // the exception is caught and no request is queued.
            if (TextUtils.isEmpty(tagId)) {
                JSONObject jsTag = new JSONObject(channel.param);
                tagId = jsTag.optString("tagId");
                tagInfoId = JsonUtils.getLong(jsTag, "iInfoId");
            }
            InfoTagScene scene = new InfoTagScene(tagInfoId, tagId, page);
            scene.setCallback(new NetSceneCallback() {
                @Override
                public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject jsResponse, Object callbackObject) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoadResult(errType, errCode, jsResponse, errMsg);
                        }
                    });
                }
            });
            NetSceneQueue.getInstance().enqueue(scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureCommentConfig() {
        if (TextUtils.isEmpty(commentDomain) || commentSource == 0) {
            try {
                JSONObject jsCommentConfig = new JSONObject(currentGame.f_param);
                commentSource = jsCommentConfig.optInt("commentSource");
                commentDomain = jsCommentConfig.optString("commentDomain");
                commentDomain = commentDomain.startsWith("http://") ? commentDomain : "http://" + commentDomain;
                AppPrefs.getInstance().putInt("comment_source_value", commentSource);
                AppPrefs.getInstance().putString("comment_read_domain", commentDomain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadCachedInfos() {
        List<InformationBean> cachedInfos;
        // Reads the next 10 cached rows after those already shown, in ascending f_id. For example,
        // with 20 items in the list it reads rows 20 to 29 of the matching set.
        int start = infoList.size();
        int size = 10;
        String orderBy = "f_id ASC";
        String selection;
        String[] selectionArgs;
        // Each buttonType matches the keys handleResponse stores: type 2 also filters by role id,
        // and type 3 filters by column id instead of channel id.
        switch (channel.buttonType) {
            case 1:
                selection = "f_gameId = ? AND f_channelId = ? AND f_channelType = ? ";
                selectionArgs = new String[]{currentGame.f_gameId + "", channel.channelId + "", "1"};
                cachedInfos = InfoCacheStorage.getInstance().getInfos(selection, selectionArgs,
                        start, size, orderBy);
                break;
            case 2:
                selection = "f_gameId = ? AND f_channelId = ? AND f_channelType = ? AND f_roleId = ?";
                selectionArgs = new String[]{currentGame.f_gameId + "", channel.channelId + "", "2", roleId + ""};
                cachedInfos = InfoCacheStorage.getInstance().getInfos(selection, selectionArgs,
                        start, size, orderBy);
                break;
            case 3:
                selection = "f_gameId = ? AND f_belongToColumnId = ? AND f_channelType = ? ";
                selectionArgs = new String[]{currentGame.f_gameId + "", channel.channelId + "", "3"};
                cachedInfos = InfoCacheStorage.getInstance().getInfos(selection, selectionArgs,
                        start, size, orderBy);

                break;
            default:
                selection = "f_gameId = ? AND f_channelId = ? AND f_channelType = ? ";
                selectionArgs = new String[]{currentGame.f_gameId + "", channel.channelId + "", "0"};
                cachedInfos = InfoCacheStorage.getInstance().getInfos(selection, selectionArgs,
                        start, size, orderBy);
                break;
        }
        if (cachedInfos != null && cachedInfos.size() != 0) {
            infoList.addAll(cachedInfos);
            listAdapter.notifyDataSetChanged();
            loadingFooter.setVisibility(View.GONE);
        } else {//取不到缓存数据
            // An empty read ends cache paging. Once the list has items, the scroll listener stops
            // at noMoreData.
            noMoreData = true;
        }
    }

    /**
     * 拉取评论数量
     */
    private void fetchCommentCounts(List<String> targetIds) {
        // Nothing is sent for an empty id list.
        if (targetIds.size() < 1) {
            return;
        }
        CommentCountScene commentCountScene = new CommentCountScene(targetIds, commentSource, commentDomain);
        commentCountScene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, String errMsg, final JSONObject jsResponse, Object callbackObject) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errType == 0 && errCode == 0) {
                            handleCommentCounts(jsResponse);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(commentCountScene);
    }

    private void onLoadResult(int errType, int errCode, JSONObject json, final String errMsg) {
        // loadingMore is cleared for both outcomes, so the next scroll can request another page.
        hideProgress();
        loadingMore = false;
        if (errType == 0 && errCode == 0) {
            handleResponse(json);
        } else {
            onLoadFailed(errCode, errMsg);
        }
        // Both handlers set initialLoadDone before this check, so the delayed stop only happens
        // when handleResponse returned early on a null response.
        if (!initialLoadDone) {
            swipeRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 500L);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    //handleResponse会多次被触发
    private synchronized void handleResponse(JSONObject json) {
        if (null == json) {
            return;
        }
        // onRefreshData clears initialLoadDone, so a refresh reply also counts as firstLoad here.
        // append is true only for a page requested by scrolling after the first load.
        boolean append = initialLoadDone && !pendingRefresh;
        boolean firstLoad = !initialLoadDone;

        initialLoadDone = true;
        retryCount = 0;
        loadingFooter.setVisibility(View.GONE);

        JSONObject jsonObject = json.optJSONObject("data");
        if (jsonObject != null) {
            if (channel.buttonType != 1) {
                // Missing counts default to -1, and -1 >= -1 marks the end. For example, currPage
                // 3 with totalPages 5 leaves more pages to load.
                int totalPages = jsonObject.optInt("totalPages", -1);
                int currentPage = jsonObject.optInt("currPage", -1);
                noMoreData = currentPage >= totalPages;
            }
            // Banners are replaced only on a first load or refresh. They are saved under the
            // channel key so initViews can show them next time, and an empty array clears the
            // saved value.
            if (firstLoad || pendingRefresh) {
                JSONArray banners = jsonObject.optJSONArray("banners");
                if (banners != null && banners.length() > 0) {
                    JSONArray cachedBanners = new JSONArray();
                    int length = banners.length();
                    for (int i = 0; i < length; i++) {
                        cachedBanners.put(banners.optJSONObject(i));
                    }
                    channel.banners = cachedBanners.toString();
                    AppPrefs.getInstance().putString("KEY_INFO_CHANNEL_BANNER" + channel.channelId, channel.banners);
                } else {
                    channel.banners = null;
                    AppPrefs.getInstance().putString("KEY_INFO_CHANNEL_BANNER" + channel.channelId, "");
                }
                setupBanner();
            }
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                // The list is cleared only when the new list has items, so a refresh that returns
                // no items keeps the old rows.
                if (firstLoad || pendingRefresh) {
                    infoList.clear();
                    infoByTargetId.clear();
                    reportedInfoIds.clear();
                }
                int length = jsonArray.length();
                List<String> targetIds = new ArrayList<>();
                List<InformationBean> beans = new ArrayList<>();
                InformationBean bean;
                for (int i = 0; i < length; ++i) {
                    json = jsonArray.optJSONObject(i);
                    long infoId = json.optLong("iInfoId", -1L);
                    // Skips items already in the list, for example when new items shifted a page
                    // boundary between requests.
                    if (reportedInfoIds.contains(infoId)) {
                        //已在列表中的资讯跳过
                        continue;
                    }
                    String targetId = json.optString("iCmtAticleId");
                    int commentType = json.optInt("iCmtType");
                    bean = new InformationBean(json);
                    bean.f_type = InformationTypeResolver.getType(channel.type, bean.f_infoType);
                    // Counts are requested only for items with comment type 1 that are not new and
                    // have a target id other than empty or "0".
                    if (commentType == 1 && bean.f_isNew == 0 && !TextUtils.isEmpty(targetId) && !"0".equals(targetId)) {
                        //iCmtType为1时，需要向评论系统获取评论数；新资讯不获取评论数
                        targetIds.add(targetId);
                    }

                    // For buttonType 1, an entry without a title is dropped and is not recorded in
                    // reportedInfoIds.
                    if (channel.buttonType == 1 && !json.has("sTitle")) {
                        continue;
                    }
                    if (channel.buttonType == 1) {
                        bean.f_isCollected = 1;
                    }
                    // Sets the same key pair that getChannelIdForCache and getColumnIdForCache
                    // use, so cache queries find these rows.
                    if (channel.buttonType == 3) {
                        bean.f_belongToColumnId = channel.channelId;
                        bean.f_channelId = 0;
                    } else {
                        bean.f_belongToColumnId = 0;
                        bean.f_channelId = channel.channelId;
                    }

                    bean.f_gameId = currentGame.f_gameId;
                    bean.f_channelType = channel.buttonType;
                    bean.f_roleId = roleId;

                    // Keeps the cached comment count for an older item until fresh counts arrive
                    // from fetchCommentCounts.
                    if (bean.f_isNew == 0) {
                        InformationBean cached = InfoCacheStorage.getInstance()
                                .getItemByInfoId(infoId, channel.buttonType,
                                        bean.f_isNew);
                        if (cached != null) {
                            bean.f_commentNum = cached.f_commentNum;
                        }
                    }
                    beans.add(bean);
                    reportedInfoIds.add(infoId);
                    infoByTargetId.put(targetId, bean);
                }

                // On a first load or refresh, the cached rows for this game, channel and column
                // (and role, for buttonType 2) are deleted before the new beans are stored. append
                // is false on this path.
                if (pendingRefresh || firstLoad) {
                    if (pendingRefresh) {
                        //加载成功才提示刷新成功
                        showTip("(づ￣ 3￣)づ已刷新！");
                    }
                    pendingRefresh = false;
                    useCache = false;
                    if (channel.buttonType == 2) {
                        InfoCacheStorage.getInstance().deleteAllByRoleId(currentGame.f_gameId, getChannelIdForCache(channel), roleId, getColumnIdForCache(channel));
                    } else {
                        InfoCacheStorage.getInstance().deleteAll(currentGame.f_gameId, getChannelIdForCache(channel), getColumnIdForCache(channel));
                    }
                }
                infoList.addAll(beans);
                listAdapter.notifyDataSetChanged();

                if (targetIds.size() > 0) {
                    fetchCommentCounts(targetIds);
                }

                if (channel.cache) {
                    // Beans are numbered and written only after they are in infoList, because
                    // cacheInfos uses infoList.size() to find their position.
                    cacheInfos(beans, append);
                }
            }
            // League items, ads and the hero entry are rebuilt only with a first load or refresh,
            // not with later pages.
            if (firstLoad || pendingRefresh) {
                JSONArray events = jsonObject.optJSONArray("events");
                handleLeagueItems(events);

                JSONArray ads = jsonObject.optJSONArray("ads");
                handleAds(ads);

                addHeroInfoItem();
            }
        }
        updateEmptyView();
    }

    /**
     * Gives each bean a cache row id f_id before writing it. Items placed ahead of the newest
     * cached row get ids just below lastId, and items after the cached rows get ids just above
     * startId. This matches the ascending f_id order in which loadCachedInfos reads rows back.
     */
    private synchronized void cacheInfos(List<InformationBean> list, boolean append) {
        if (list == null || list.size() == 0) {
            return ;
        }
        InfoCacheStorage storage = InfoCacheStorage.getInstance();
        InformationBean startItem = storage.getOldestItem();
        InformationBean lastItem = storage.getNewestItem();
        long startId  = 0L;
        long lastId = 0L;
        int listSize = list.size();
        boolean hasCached = storage.hasCache(currentGame.f_gameId, getChannelIdForCache(channel), getColumnIdForCache(channel));
        // Position of this batch in infoList, never below 0. For example, 30 items after appending
        // 10 gives 20; the same slice of cached rows is then fetched for id reuse.
        int startIndex = infoList.size() - listSize > 0?infoList.size() - listSize:0;
        List<InformationBean> cachedNewestInfos = storage.getNewestInfosByGame(currentGame.f_gameId,
                getChannelIdForCache(channel), getColumnIdForCache(channel), startIndex, listSize);
        startId = startItem==null?0L:startItem.f_id;
        lastId = lastItem==null?0L:lastItem.f_id;
        boolean deleted = false;
        // A newest id below 100000 leaves no room for numbering downward. Ids up to 200000 are
        // deleted, and if that removed rows while the oldest id is at least 10000000, numbering
        // continues from 200000. Otherwise the whole cache is wiped and both bounds restart at
        // 10000000.
        if (lastId < 100000 ) {
            if (storage.deleteCache(lastId, 200000L) > 0 && startId >= 10000000) {
                lastId = 200000;
            } else {
                lastId = 10000000;
                startId = 10000000;
                //缓存id异常，清空全部缓存
                storage.delAll();
            }
            deleted = true;
        }
        // If the oldest id has grown past MAX_CACHED_ID, the top range is deleted and numbering
        // upward restarts from 19900000 when anything was removed.
        if (startId > MAX_CACHED_ID) {
            startId = storage.deleteCache(19900000L, MAX_CACHED_ID) <= 0 ? startId : 19900000L;
            deleted = true;
        }
        if (deleted) {
            //删除缓存后重新读取
            hasCached = storage.hasCache(currentGame.f_gameId, getChannelIdForCache(channel), getColumnIdForCache(channel));
            cachedNewestInfos = storage.getNewestInfosByGame(currentGame.f_gameId,
                    getChannelIdForCache(channel), getColumnIdForCache(channel), infoList.size() - listSize,
                    listSize);
        }
        int existCount = cachedNewestInfos == null ? 0 : cachedNewestInfos.size();
        // With no cached rows, the batch takes the ids just below lastId in list order. For
        // example, lastId 10000000 with 10 items gives 9999990 to 9999999.
        if (!hasCached) {
            for (int i = 0; i < listSize; ++i) {
                list.get(i).f_id = lastId - listSize + i;
            }
            storage.addList(list);
            return ;
        }
        if (append) {
            // Reuses the ids of the cached rows at the same positions, so rewriting a page updates
            // rows instead of adding them.
            if (existCount >= listSize) {
                //如果数据库中的数据足够修改，直接修改，不需要增加任何数据
                for (int i = 0; i < listSize; ++i) {
                    list.get(i).f_id = cachedNewestInfos.get(i).f_id;
                }
            } else {
                //如果数据库中的数据不够修改，则修改已有数据，不够的数据追加入库
                for (int i = 0; i < existCount; ++i) {
                    list.get(i).f_id = cachedNewestInfos.get(i).f_id;
                }
                for (int i = existCount; i < listSize; ++i) {
                    // The overflow continues upward from startId. For example, with 4 cached rows
                    // and 10 items, items 4 to 9 get startId+1 to startId+6.
                    list.get(i).f_id = startId + i -  existCount + 1;
                }
            }
            storage.addOrUpdateList(list);
        } else {
            //查找缓存中最新的一条资讯在返回列表中的位置
            long lastCachedInfoId = cachedNewestInfos.get(0).f_infoId;
            int pos = 0;
            long sameLastItemCachedId = 0;
            for (; pos < listSize; ++pos) {
                if (lastCachedInfoId == list.get(pos).f_infoId) {
                    //服务器返回中存在当前数据库中最新的数据
                    sameLastItemCachedId = cachedNewestInfos.get(0).f_id;
                    break;
                }
            }

            if (sameLastItemCachedId == 0) {
                //不存在相同的数据，重新插入新数据
                for (int i = 0; i < listSize; ++i) {
                    // No overlap with the cache, so the whole batch is numbered below lastId. For
                    // example, lastId 5000 with 10 items gives 4990 to 4999.
                    list.get(i).f_id = lastId + i - listSize;
                }
                storage.addOrUpdateList(list);
                return;
            }
            // Example: the match is at pos 3 of 10 items, and 7 cached rows are available. Items 0
            // to 2 get lastId-3 to lastId-1, and items 3 to 9 reuse the 7 cached ids in order.
            if (cachedNewestInfos.size() >= listSize - pos) {
                //查找到相同的数据，并且可以替换的数据大于所需要插入的数据
                for (int i = 0, index = 0; i < listSize; ++i) {
                    InformationBean item = list.get(i);
                    if (i >= pos) {
                        item.f_id = cachedNewestInfos.get(index).f_id;
                        ++index;
                    } else {
                        //pos之前的数据是新增的数据
                        item.f_id = lastId + i - pos;
                    }
                }
                storage.addOrUpdateList(list);
                return;
            }
            // There are fewer cached rows than items from pos on. The existing ids are reused from
            // pos on, the pos newer items go just below lastId, and the rest are numbered upward
            // from startId.
            int count = 0;
            //查找到相同的数据，并且可以替换的数据小于所需要插入的数据
            while (count < existCount) {
                list.get(pos + count).f_id = cachedNewestInfos.get(count).f_id;
                ++count;
            }
            for (int i = 0; i < pos; ++i) {
                list.get(i).f_id = lastId - pos + i;
            }
            // Example: pos 2, 3 cached rows, 10 items and startId 800. Items 2 to 4 reuse the
            // cached ids, items 0 and 1 get lastId-2 and lastId-1, and items 5 to 9 get 801 to
            // 805.
            for (int i = pos + existCount; i < listSize; ++i) {
                list.get(i).f_id = i + startId - pos - existCount + 1;
            }
            storage.addOrUpdateList(list);

        }
    }

    private synchronized void onLoadFailed(int errCode, String errMsg) {
        // Nothing has loaded yet, so scrolling falls back to cached rows.
        if (!initialLoadDone) {
            useCache = true;
        }
        // A failed load-more page is asked for again by the next scroll.
        if (initialLoadDone && !pendingRefresh && page > 1) {
            page--;
        }
        if (pendingRefresh) {
            showTip("刷新失败，请稍候重试");
            pendingRefresh = false;
        }
        // Marked done even on failure, so a later successful response is handled as a follow-up
        // page rather than a first load.
        initialLoadDone = true;
        loadingFooter.setVisibility(View.GONE);
        // Example: the first request fails with an empty list, so the count goes to 1 and a reload
        // starts. A second failure takes it to 2 and reloads once more. A third failure shows the
        // retry tip, whose tap resets the cursors.
        if (retryCount < MAX_RETRY && infoList.size() == 0) {
            retryCount++;
            loadData();
        } else if (infoList.size() == 0) {
            tipsHelper.showRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    lastIndex = 0;
                    loadData();
                    tipsHelper.showLoading();
                }
            });
        } else
            tipsHelper.hideTips();
    }

    private void handleLeagueItems(JSONArray leagueArray) {
        // A missing or empty events array leaves the previous league items and header unchanged.
        if (leagueArray != null && leagueArray.length() != 0) {
            leagueItems.clear();
            for (int i = 0; i < leagueArray.length(); ++i) {
                JSONObject json = leagueArray.optJSONObject(i);
                if (json != null) {
                    LeagueModelItem item = new LeagueModelItem(json);
                    leagueItems.add(item);
                }
            }
            leagueHeader.setItems(leagueItems);
        }
    }


    private void handleAds(JSONArray adArray) {
        // Does nothing until initBannerHeader has created the ad views; adArray lets that method
        // apply the data later.
        if (adHeaderView == null || adDivider == null || adShadow == null || adImageLayout == null) {
            return;
        }
        if (adArray == null || adArray.length() <= 0) {
            adHeaderView.setVisibility(View.GONE);
            adDivider.setVisibility(View.GONE);
            adShadow.setVisibility(View.GONE);
            adImageLayout.setVisibility(View.GONE);
            return;
        }
        // Only the first ad is used; a null first entry hides the header just as an empty array
        // does.
        JSONObject adObj = adArray.optJSONObject(0);
        if (adObj == null) {
            adHeaderView.setVisibility(View.GONE);
            adDivider.setVisibility(View.GONE);
            adShadow.setVisibility(View.GONE);
            adImageLayout.setVisibility(View.GONE);
            return;
        }
        this.adArray = adArray;

        adHeaderView.setVisibility(View.VISIBLE);
        adImageLayout.setVisibility(View.VISIBLE);
        adShadow.setVisibility(View.VISIBLE);

        String bgUrl = adObj.optString("icon");
        // The ad object and image url are stored as view tags. The click listener reads the ad
        // object, and the image callback compares against the url.
        adHeaderView.setTag(R.id.ad_enter_tag, adObj);
        adHeaderView.setTag(R.id.ad_bg_url, bgUrl);
        adImageView.setTag(R.id.ad_enter_tag, adObj);
        adImageView.setTag(R.id.ad_bg_url, bgUrl);

        MyImageLoader.getInstance().loadImage(bgUrl, DensityUtils.adImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Object uri = adImageView.getTag(R.id.ad_bg_url);
                // Ignores a completed load whose url no longer matches the tag, for example after
                // a newer ad replaced it.
                if (!TextUtils.isEmpty(imageUri) && uri != null && uri instanceof String) {
                    String url = (String) uri;
                    if (TextUtils.equals(imageUri, url)) {
                        if (loadedImage == null)
                            return;
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();
                        ViewGroup.LayoutParams imageParams = adImageView.getLayoutParams();
                        if (imageParams != null) {
                            imageParams.width = DensityUtils.getScreenWidth(AppContextHolder.getInstance().getContext());
                            // Scales the image to the screen width while keeping its aspect ratio.
                            // For example, a 750x300 image on a 1080 px wide screen gets a height
                            // of 1080*300/750 = 432 px. The divider appears only after a
                            // successful load.
                            imageParams.height = height * imageParams.width / width;
                            adImageView.setLayoutParams(imageParams);
                            adImageView.setImageBitmap(loadedImage);
                            adDivider.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @SuppressLint("UseSparseArrays")
    private void handleCommentCounts(JSONObject jsonObject) {
        // The body's own errCode must be 0, on top of the network-level check in
        // fetchCommentCounts.
        if (jsonObject == null || jsonObject.optInt("errCode", -1) != 0) {
            return;
        }
        JSONArray items = jsonObject.optJSONArray("data");
        if (items != null && items.length() > 0) {
            int length = items.length();
            for (int i = 0; i < length; ++i) {
                JSONObject commentItem = items.optJSONObject(i);
                String targetId = commentItem.optString("targetid");
                // A missing count is stored as -1. Each updated bean is also written back to the
                // cache when the channel caches.
                int commentNum = commentItem.optInt("commentnum", -1);
                InformationBean bean = infoByTargetId.get(targetId);
                if (bean != null) {
                    bean.f_commentNum = commentNum;
                    if (channel.cache) {
                        InfoCacheStorage.getInstance().update(bean);
                    }
                }
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        onRefreshData();
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount includes headers and the footer, so this fires when the footer row is
            // visible and scrolling changes state.
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                // Loading stops at the end of the data, during a refresh, or while a request is in
                // flight.
                if ((infoList.size() > 0 && noMoreData) || (swipeRefresh.isRefreshing())
                        || loadingMore) {
                    return;
                } else {
                    // Cached rows are used first; they are read synchronously, so no footer is
                    // shown.
                    if (useCache && channel.cache) {
                        loadCachedInfos();
                        return;
                    } else {
                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                            showToast("网络不可用，请检查网络");
                            noMoreData = true;
                            return;
                        } else {
                            // page advances before the request; onLoadFailed rolls it back if
                            // the request fails.
                            page++;
                            loadingMore = true;
                            loadData();
                            loadingFooter.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            //资讯曝光数据上报
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Once scrolling stops, items marked shown but not yet reported are checked
                // against their cached copy. Those unreported there too are set to -1 and written
                // to the cache in one updateList call.
                if (null != infoList && infoList.size() > 0) {
                    InformationBean cachedBean;
                    List<InformationBean> checkInfoList = new ArrayList<>();
                    for (InformationBean bean : infoList) {
                        if (bean.f_showed == 1 && bean.f_reported == 0) {
                            cachedBean = InfoCacheStorage.getInstance().
                                    getItem(bean.f_infoId, bean.f_gameId, bean.f_channelId,
                                            bean.f_belongToColumnId);
                            if (cachedBean == null || cachedBean.f_reported == 0) {
                                bean.f_reported = -1;
                                checkInfoList.add(bean);
                            }
                        }
                    }

                    if (checkInfoList.size() > 0) {
                        InfoCacheStorage.getInstance().updateList(checkInfoList,false);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private void updateEmptyView() {
        // Three cases. With items, every tip is hidden. With no items but a banner or column
        // header, the empty view wraps its content below a top margin. With no items and no
        // header, it fills the frame. Before the first load finishes, nothing changes.
        if (infoList.size() > 0) {
            tipsHelper.hideTips();
            noItemView.setVisibility(View.GONE);
        } else if (((bannerUrls != null && bannerUrls.size() > 0) ||
                (columnInfo != null && columnHeaderView != null)) && initialLoadDone) {
            //如果loading完成了，且有banner数据，需要设置上边距，否则看不见banner内容
            int topMargin = 0;
            // A banner takes priority: the dimension resource is used for it. Otherwise the column
            // header's current height is used, so the message starts below the header.
            if (bannerUrls != null && bannerUrls.size() > 0) {
                topMargin = (int) AppContextHolder.getInstance().getContext().getResources()
                        .getDimension(R.dimen.information_empty_margin_top);
            } else if (columnInfo != null && columnHeaderView != null) {
                topMargin = columnHeaderView.getHeight();
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) noItemView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (lp.topMargin != topMargin) {
                lp.setMargins(0, topMargin, 0, 0);
            }
            noItemView.setLayoutParams(lp);
            noItemView.setVisibility(View.VISIBLE);
            tipsHelper.hideTips();
        } else if (initialLoadDone) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) noItemView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (lp.topMargin != 0) {
                lp.setMargins(0, 0, 0, 0);
            }
            noItemView.setLayoutParams(lp);
            noItemView.setVisibility(View.VISIBLE);
            tipsHelper.hideTips();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto scrolling runs only with more than one banner, matching setupBanner.
        if (bannerUrls != null && bannerUrls.size() > 1 && bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerUrls != null && bannerUrls.size() > 1 && bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        // Tells other listeners the column's final subscribed state as this screen closes.
        if (columnInfo != null) {
            EventCenter.getInstance().postEvent(EventId.ON_COLUMNINFO_CHANGE, columnInfo);
        }
        if (subscribeToast != null) {
            subscribeToast.cancel();
        }
        super.onDestroy();
        ConnectionErrorReporter.reportPageExit(eventId);
        // Collects the cached rows awaiting an exposure report. Each row is sent with five fields,
        // marked reported as 1, and written back in one updateList call.
        List<InformationBean> list = InfoCacheStorage.getInstance().getReportingData(currentGame.f_gameId, getChannelIdForCache(channel), getColumnIdForCache(channel));
        if (list != null && list.size() > 0) {
            JSONArray infoIds = new JSONArray();
            for(InformationBean bean : list) {
                JSONObject json = new JSONObject();
                try {
                    json.put("iInfoId", bean.f_infoId);
                    json.put("iTitle", bean.f_title);
                    json.put("type",bean.f_isVideo);
                    json.put("iRecommendedID",bean.f_recommendedId);
                    json.put("iRecommendedAlgID", bean.f_recommendedAlgId);
                    infoIds.put(json);
                    bean.f_reported = 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (infoIds.length() > 0) {
                ConnectionErrorReporter.reportInfoExposure(infoIds.toString(), eventId, modId, pos1, pos2, channel.channelId);
                InfoCacheStorage.getInstance().updateList(list,false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed here and not in onDestroy, so no event reaches views that no
        // longer exist.
        eventRegistry.unregisterAll();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        saveArguments();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveArguments();
        super.onSaveInstanceState(outState);
    }

    /**
     * Writes the current fields back into the arguments so restoreArguments can rebuild them. This
     * runs both when the view is destroyed and when state is saved; a fragment given its channel
     * by setChannel without arguments keeps its fields only.
     */
    private void saveArguments() {
        if (channel != null && getArguments() != null) {
            Bundle arguments = getArguments();
            arguments.putInt("modId",modId);
            arguments.putInt("eventId",eventId);
            arguments.putSerializable("channel", channel);
            arguments.putInt("pos1", pos1);
            arguments.putInt("pos2", pos2);
            arguments.putLong("roleId", roleId);
            arguments.putSerializable("columninfo", columnInfo);
        }
    }

    private void restoreArguments() {
        // columnInfo is always taken from the arguments and becomes null when they lack it. The
        // channel and its ids are restored only when setChannel has not already set a channel.
        Bundle arguments = getArguments();
        if (null != arguments) {
            Channel channel = (Channel) arguments.get("channel");
            columnInfo = (ColumnInfo) arguments.get("columninfo");
            if (channel != null && this.channel == null) {
                this.channel = channel;
                modId = arguments.getInt("modId");
                eventId = arguments.getInt("eventId");
                pos1 = arguments.getInt("pos1");
                pos2 = arguments.getInt("pos2");
                roleId = arguments.getLong("roleId");
            }
        }
    }

    private void showTip(String tip) {
        // Returns quietly when the fragment is detached, since the animations need a context.
        if (getActivity() == null) {
            return;
        }
        refreshTipsView.setVisibility(View.VISIBLE);
        refreshTipsView.setText(tip);

        Animation dropIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_drop_in_from_top);
        dropIn.setDuration(TIP_DISPLAY_ANIMATION_TIME);
        final Animation dropOut = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_drop_out_over_top);
        dropOut.setDuration(TIP_DISPLAY_ANIMATION_TIME);
        dropOut.setStartOffset(TIP_DISPLAY_TIME);
        // The tip slides in over 500 ms. The end of that animation starts the drop-out, which
        // waits 1500 ms, slides out over 500 ms and then hides the view.
        dropOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshTipsView.setVisibility(View.GONE);
            }
        });
        dropIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshTipsView.startAnimation(dropOut);
            }
        });
        refreshTipsView.startAnimation(dropIn);


    }

    /**
     * Must be called before onActivityCreated when no "channel" argument is supplied, because
     * initViews reads the channel immediately.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public void eventProc(EventId id, Object data) {
        switch (id) {
            case ON_GAME_SELECT_CHANGED: {
                //更新皮肤
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem == null || this.currentGame == null) {
                    break;
                }
                if (gameItem.f_gameId == this.currentGame.f_gameId) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SkinManager.getInstance().apply(R.layout.information, getView());
                            }
                        });
                    }
                }

                break;
            }
            case ON_CLOSE_INFORMATION_TAGS: {
                // 关闭标签相关资讯页面
                Activity activity = getActivity();
                // Finishes only a hosting activity other than MainActivity, and only for tag
                // channels (buttonType 4).
                if (activity != null && !(activity instanceof MainActivity) && channel.buttonType == 4) {
                    // 仅仅关闭资讯标签相关
                    activity.finish();
                }
                break;
            }
            case ON_COLUMNINFO_CHANGE: {
                // The column id is checked on the main thread, so only the column this fragment
                // shows is updated. The fragment's own onDestroy posts this same event.
                if (data != null && data instanceof ColumnInfo) {
                    AppContextHolder.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ColumnInfo resColumn = (ColumnInfo) data;
                            if (getView() != null && getActivity() != null && columnInfo != null) {
                                if (columnInfo.f_columnId == resColumn.f_columnId) {
                                    columnInfo.f_isSubscribed = resColumn.f_isSubscribed;
                                    bindColumnView();
                                }
                            }
                        }
                    });
                }
                break;
            }
            case ON_MAIN_ROLE_CHANGE:
                // For channels where Channel.isDNFJob is true, the role's job is fetched again;
                // its data string replaces channel.param and the job header is rebound on the main
                // thread.
                if (Channel.isDNFJob(channel.type)) {
                    RoleJobScene scene = new RoleJobScene();
                    scene.setCallback(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsResponse, Object callbackObject) {
                            if (errType == 0 && errCode == 0 && jsResponse != null) {
                                channel.param = jsResponse.optString("data");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindJobHeader();
                                    }
                                });
                            }
                        }
                    });
                    NetSceneQueue.getInstance().enqueue(scene);
                }
                break;
            case ON_JOB_SUBSCRIBE_STATE_CHANGE:
                //我的职业（定制） 设置了订阅
                if (currentGame != null && currentGame.f_gameId == 10014 && channel != null
                        && data != null && data instanceof Channel && infoList != null && infoList.size() > 0) {
                    Channel changedChannel = (Channel) data;
                    if (channel.channelId == changedChannel.channelId) {
                        channel.originJson = changedChannel.originJson;
                        InformationBean info = infoList.get(0);
                        if (info.f_type == InformationTypeResolver.TYPE_HERO) {
                            info.f_param = changedChannel.originJson;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //联赛按钮，去联赛页
    @Override
    public void onClick(View v) {
        // Only the league button is handled; it opens GameLeagueActivity.
        switch (v.getId()) {
            case R.id.league_info_button:
                Intent intent = new Intent(getActivity(), GameLeagueActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void appendBanners(JSONArray urls) {
        // Appends each array entry as it is; setupBanner clears bannerUrls first.
        if (urls == null || urls.length() <= 0) {
            return;
        }
        for (int i = 0; i < urls.length(); ++i) {
            bannerUrls.add(urls.optJSONObject(i));
        }
    }

    private void setupBanner() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        JSONArray bannerArray = null;
        // No saved banners hides the whole banner header and stops auto scrolling.
        if (TextUtils.isEmpty(channel.banners)) {
            //没有banner数据
            bannerPager.stopAutoScroll();
            bannerHeaderView.setVisibility(View.GONE);
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            bannerIndicatorLayout.setVisibility(View.GONE);
        } else {
            try {
                bannerArray = new JSONArray(channel.banners);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (bannerArray != null) {
                bannerUrls.clear();
                appendBanners(bannerArray);

                // With exactly two banners the data is added twice, giving four pages, and the
                // adapter is told about the duplication.
                if (bannerUrls.size() == 2) {
                    //只有两张时复制一份数据
                    appendBanners(bannerArray);
                    bannerAdapter.setDuplicated(true);
                } else {
                    bannerAdapter.setDuplicated(false);
                }
                bannerAdapter.notifyDataSetChanged();
                bannerIndicator.notifyDataSetChanged();

                // Before layout the indicator has no width yet, so it is measured unconstrained to
                // give the adapter a value.
                int indicatorWidth = bannerIndicator.getWidth();
                if (0 == indicatorWidth) {
                    bannerIndicator.measure(0, 0);
                    indicatorWidth = bannerIndicator.getMeasuredWidth();
                }
                bannerAdapter.setIndicatorWidth(indicatorWidth);
            }
            if (bannerUrls.size() < 1) {
                bannerPager.stopAutoScroll();
                bannerHeaderView.setVisibility(View.GONE);
                bannerPager.setVisibility(View.GONE);
                bannerIndicator.setVisibility(View.GONE);
                bannerIndicatorLayout.setVisibility(View.GONE);
            } else {
                bannerHeaderView.setVisibility(View.VISIBLE);
                bannerPager.setVisibility(View.VISIBLE);
                bannerIndicatorLayout.setVisibility(View.VISIBLE);
                bannerIndicator.setVisibility(View.VISIBLE);

                if (bannerUrls.size() == 1){
                    bannerPager.stopAutoScroll();
                    bannerPager.setCurrentItem(0);
                } else {
                    bannerPager.startAutoScroll(5000);
                    // Starts near position 500000 at a multiple of the banner count, so the first
                    // banner shows with room to swipe both ways. For example, 3 banners gives
                    // 1000000/3 = 333333, then 333333/2*3 = 499998.
                    int half = 1000000 / bannerUrls.size();
                    bannerPager.setCurrentItem(half / 2 * bannerUrls.size());
                }
            }
            LogUtil.info("banner", "handleBannerData finish");
        }
    }

    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
    private void initBannerHeader() {
        // Without a context no banner, league or ad header is built, and the other banner and ad
        // methods then skip or return early.
        Context context = getContext();
        if (context != null) {
            bannerHeaderView = LayoutInflater.from(context).inflate(R.layout.information_header_view, null);
            bannerPager = bannerHeaderView.findViewById(R.id.tgt_information_header_viewpager);
            bannerIndicatorLayout = bannerHeaderView.findViewById(R.id.tgt_information_indicator_layout);
            bannerPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
            bannerPager.setInterval(5000);
            bannerPager.setAutoScrollDurationFactor(3.0);
            bannerIndicator = bannerHeaderView.findViewById(R.id.tgt_information_header_indicator);
            Bundle params = new Bundle();
            params.putInt("eventId", eventId + 27);
            params.putInt("modId", modId);
            params.putInt("pos1", pos1);
            params.putInt("pos2", pos2);
            params.putLong("channelId", channel.channelId);
            bannerAdapter = new BannerFragmentExAdapter(getChildFragmentManager(), bannerUrls, params, bannerPager);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            ImageView placeholder = new ImageView(getContext());
            // An empty image view is added as a selectable header with data 1, ahead of the banner
            // header.
            listView.addHeaderView(placeholder,1,true);
            // Touching the banner disables pull-to-refresh until ACTION_UP, so a horizontal swipe
            // does not start a refresh.
            bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    swipeRefresh.setEnabled(false);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            swipeRefresh.setEnabled(true);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            listView.addHeaderView(bannerHeaderView);

            if (leagueHeader == null) {
                leagueHeader = new LeagueHeaderHelper(getActivity(),leagueItems);
            }
            listView.addHeaderView(leagueHeader.getHeaderView(listView, true));

            adHeaderView = LayoutInflater.from(context).inflate(R.layout.information_ad_header_view, null);
            adHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object ad = v.getTag(R.id.ad_enter_tag);
                    if (ad != null) {
                        ActionParam adParam = new ActionParam(ad);
                        GameJumpHelper.handleAction(getActivity(), currentGame, adParam);
                    }
                }
            });
            adImageLayout = adHeaderView.findViewById(R.id.img_div_layout);
            adImageView = adHeaderView.findViewById(R.id.ad_img_view);
            adDivider = adHeaderView.findViewById(R.id.ad_divider);
            adDivider.setVisibility(View.GONE);
            adShadow = adHeaderView.findViewById(R.id.ad_shadow);
            if (adArray != null) {
                handleAds(adArray);
            }
            listView.addHeaderView(adHeaderView);
        }
    }


    private void initGameHeader() {
        // Channels of job type get the job header; initHeroHeader adds nothing.
        if (Channel.isDNFJob(channel.type)) {
            createJobHeader();
        } else if (Channel.isHero(channel.type)) {
            initHeroHeader();
        }
    }

    private void initHeroHeader() {
    }

    private void createJobHeader() {
        Context context = getContext();
        if (context != null) {
            // The header is added before bindJobHeader, which removes it again if the channel
            // param does not parse.
            jobHeaderView = LayoutInflater.from(context).inflate(R.layout.info_header_job,null);
            listView.addHeaderView(jobHeaderView);
            bindJobHeader();
        }
    }

    private void bindJobHeader() {
        try {
            Context context = getContext();
            if (context != null) {
                // channel.param holds the job data; ON_MAIN_ROLE_CHANGE replaces it and calls this
                // method again.
                final JSONObject json = new JSONObject(channel.param);
                TextView tv_header_job = jobHeaderView.findViewById(R.id.tv_header_job);
                TextView tv_header_desc = jobHeaderView.findViewById(R.id.tv_header_desc);
                TextView tv_header_entry = jobHeaderView.findViewById(R.id.tv_header_entry);
                ImageView iv_header_job = jobHeaderView.findViewById(R.id.iv_header_job);
                tv_header_job.setText(json.optString("roleJob"));
                tv_header_desc.setText(json.optString("preText"));
                tv_header_entry.setText(json.optString("afterText"));

                ImageLoader.getInstance().displayImage(json.optString("roleIcon"), iv_header_job);
                jobHeaderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Builds an action from the stored openParam plus the job url and
                            // title, then opens the target screen through GameJumpHelper.
                            JSONObject openParam = new JSONObject(json.optString("openParam"));
                            openParam.put("iJobUrl",json.optString("jobUrl"));
                            openParam.put("iJobPattern", true);
                            openParam.put("title", json.optString("roleJob"));
                            ActionParam param = new ActionParam("{}");
                            param.openParam = openParam;
                            param.actionType = 10005;
                            param.targetClass = "com.tencent.gamehelper.ui.league.LeagueActivity";
                            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                            GameJumpHelper.handleAction(context, game, param);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing fails, the header is hidden and removed so no empty header stays in the
            // list.
            if (jobHeaderView != null) {
                jobHeaderView.setVisibility(View.GONE);
                listView.removeHeaderView(jobHeaderView);
            }
        }
    }


    private long getChannelIdForCache(Channel channel) {
        if (channel == null) {
            return 0;
        }
        // Column channels (buttonType 3) are cached with channel id 0 and the channel id stored as
        // column id; all others use the reverse. A null channel gives 0.
        return channel.buttonType == 3 ? 0 : channel.channelId;
    }

    private long getColumnIdForCache(Channel channel) {
        if (channel == null) {
            return 0;
        }
        return channel.buttonType == 3? channel.channelId : 0;
    }

    private void addHeroInfoItem() {
        // Uses the parent's type, not the channel's own type.
        if (Channel.isHero(channel.parenType)) {
            try {
                JSONObject json = new JSONObject(channel.originJson);
                String heroUrl = json.optString("heroUrl");
                String param = json.optString("param");
                //存在heroUrl或param时添加英雄条目
                if (!TextUtils.isEmpty(heroUrl) || (TextUtils.isEmpty(heroUrl) && !TextUtils.isEmpty(param))) {
                    if (infoList.size() > 0) {
                        InformationBean bean = infoList.get(0);
                        // Any earlier hero entry at the top is removed first, so a refresh keeps
                        // exactly one.
                        if (bean.f_type == InformationTypeResolver.TYPE_HERO) {
                            infoList.remove(bean);
                        }
                    }
                    InformationBean bean = new InformationBean();
                    // The id is the negative of the current time in milliseconds.
                    bean.f_infoId = -System.currentTimeMillis();//以负的时间戳作为id
                    bean.f_param = channel.originJson;
                    bean.f_type = InformationTypeResolver.TYPE_HERO;
                    infoList.add(0,bean);
                    listAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
