/*
 * Runs a live-video chat room screen: a PlayerView for the live video above a group chat list,
 * with text, emoji, photo and package sending panels below. Setup goes from onCreateView, which
 * builds the player, to onViewCreated, which creates the ChatHelper, binds the views, resolves
 * contact, ship and role from the activity intent and connects to the room. The ChatHelper then
 * calls back into onMessagesUpdated, updateUnreadBadge and the other overrides to refresh the
 * list. Text and photo cooldowns are stored in AppPrefs as send times in seconds per contactKey,
 * so onResume can rebuild them after onStop clears the flags. The player's ConfigVideo is kept in
 * the fragment arguments so a rebuilt view restores it, and onDestroy deletes the contact's
 * friendships, releases the helper and quits the group.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.TIMGroupManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.global.AppContext;
import com.tencent.gamehelper.global.ChatConstants;
import com.tencent.gamehelper.report.ReportManager;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImagePathUtil;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.NetSceneDeleteShip;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.RoleInfoScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.RecentPhotoAdapter;
import com.tencent.gamehelper.ui.chat.request.ChatRequestBuilder;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.pkg.PkgResendReceiver;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideoChatFragment extends BaseChatFragment implements View.OnClickListener
{

    /**
     * Key under which saveVideoConfig stores its bundle inside the fragment arguments;
     * onActivityCreated reads the same key back.
     */
    private final String savedStateKey = "internalSavedStateLiveVideoChatFragment";
    private CustomRootLayout rootLayout;
    /**
     * Primary key of the user's own role, read from the intent in loadChatTarget; -1 when the
     * extra is missing.
     */
    long roleKey;
    private Role role;
    PlayerView playerView;
    private OfficiallyMessageView officialMessageView;
    /**
     * Created in onViewCreated before initViews and loadChatTarget, both of which call it; it
     * holds the contact, ship and role that every send passes back to it.
     */
    ChatHelper chatHelper;
    private GameItem gameItem;
    /**
     * Set by initViews from the game's JSON param; loadChatTarget reads it afterwards to decide
     * whether to fetch package info.
     */
    private boolean hasMoney;
    /**
     * The chat and input frames are hidden and connectingView shown while the room connection is
     * being made.
     */
    private View chatFrame;
    private View inputFrame;
    private View connectingView;
    TextView switchStyleView;

    /**
     * Created per view in onViewCreated and unregistered in onDestroyView, whereas
     * pkgResendReceiver is built once with the fragment and registered again for each new view.
     */
    private PkgSendReceiver pkgSendReceiver;
    private PkgResendReceiver pkgResendReceiver = new PkgResendListener(this);

    ChatListAdapter chatAdapter;

    /**
     * Asks the IM group manager to join the group whose id is groupId as a decimal string, with an
     * empty request message; JoinGroupCallback receives the outcome together with the intent, role
     * key and order id.
     */
    public static void joinGroup(Context context, Intent intent, long groupId, long roleKey, String orderId)
    {
        TIMGroupManager.getInstance().applyJoinGroup("" + groupId, "", new JoinGroupCallback(context, intent, groupId, roleKey, orderId));
    }

    /**
     * Defers the join to the app-wide handler through JoinGroupTask; if AppContext has no handler,
     * nothing is posted and the join does not happen.
     */
    static void postJoinGroup(Context context, Intent intent, long groupId, long roleKey, String orderId)
    {
        Handler handler = AppContext.getInstance().getHandler();
        if(handler != null)
        {
            handler.post(new JoinGroupTask(roleKey, groupId, intent, context, orderId));
        }
    }

    /**
     * An empty arguments bundle is set here so saveVideoConfig can put its state into
     * getArguments() without a null check; the arguments outlive the fragment's view.
     */
    public LiveVideoChatFragment()
    {
        super();

        setArguments(new Bundle());
    }

    /**
     * The layout is inflated without a parent. The player is initialised with the activity, given
     * the online count from the intent extra groupOnlineNum, and has its listeners bound before
     * prepare is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.chat_live_layout, null);

        String onlineNum = getActivity().getIntent().getStringExtra("groupOnlineNum");
        playerView = (PlayerView) contentView.findViewById(R.id.live_video);
        playerView.init(getActivity());
        playerView.setOnlineNum(onlineNum);
        bindPlayerCallbacks();
        playerView.prepare();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //防止待机
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // chatHelper and gameItem must exist before initViews runs: it calls
        // chatHelper.setBubbleStyle and reads gameItem.f_param to decide on the package button.
        chatHelper = new ChatHelper(this);
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();

        // Marks the base fragment as a live room before the views are bound.
        isLiveRoom = true;
        initViews(view, getActivity().getIntent(), false);
        // loadChatTarget may finish the activity when the contact, ship or role is missing; that
        // does not stop this method, so the later steps each check that contact, chat role and
        // role are set.
        loadChatTarget(getActivity().getIntent());
        handleIntent(getActivity().getIntent());
        // Package send results arrive as local broadcasts; both receivers are removed again in
        // onDestroyView.
        IntentFilter pkgSendIntFilter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        pkgSendReceiver = new PkgSendReceiver(this);
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(pkgSendReceiver, pkgSendIntFilter);
        IntentFilter resendIntFilter = new IntentFilter("ACTION_PKG_RESEND_SUCCESS");
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(pkgResendReceiver, resendIntFilter);
        if(chatHelper != null && chatHelper.getContact() != null && chatHelper.getChatRole() != null && role != null)
        {
            loadOfficialMessages();
        }

        //连接房间
        if(chatHelper != null && chatHelper.getContact() != null && chatHelper.getChatRole() != null && role != null)
        {
            // The extra defaults to true, so the room is connected unless the caller opts out.
            // While connecting, the chat and input frames are hidden and the connecting view
            // shown; these views and its text view are handed to connectChatRoom with the user's
            // role id, the contact id and the game id, or 0 without a game.
            boolean intentConnect = getActivity().getIntent().getBooleanExtra("KEY_CHATROOM_ESTABLISH_CONNECTION", true);
            if(intentConnect)
            {
                chatFrame.setVisibility(View.GONE);
                inputFrame.setVisibility(View.GONE);

                connectingView.setVisibility(View.VISIBLE);
                TextView textView = (TextView) connectingView.findViewById(R.id.connectingtext);
                connectChatRoom("" + role.f_roleId, chatHelper.getContact().f_roleId, gameItem != null ? gameItem.f_gameId : 0, new ConnectingCallback(this), chatFrame, connectingView, textView, inputFrame);
            }

            // The connect event is sent whether or not the connection was requested above.
            ChatRequestBuilder.create(true, ChatConstants.CONNECT_EVENT_ID, ChatConstants.CONNECT_EVENT_TYPE).send();
        }

        // Admin-owned contacts get no keyboard; see showInputKeyboard.
        showInputKeyboard(inputEdit);
        if(chatHelper != null && chatHelper.getContact() != null && chatHelper.getChatRole() != null && role != null)
        {
            // Queues a status request for the chat role.
            RoleInfoScene sceneRoleStatus = new RoleInfoScene(chatHelper.getChatRole().f_roleId);
            NetSceneQueue.getInstance().enqueue(sceneRoleStatus);
        }

        if(chatHelper != null && chatHelper.getChatRole() != null && chatHelper.getContact() != null)
        {
            Contact target = chatHelper.getContact();
            // Game id falls back to 0 when there is no current game.
            ReportManager.reportEnterLiveChat(gameItem != null ? gameItem.f_gameId : 0, target.f_roleId);
        }

        enterTime = System.currentTimeMillis();
        onChatReady();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Arguments survive the view being destroyed, so a ConfigVideo saved by saveVideoConfig in
        // onDestroyView or onSaveInstanceState is applied to the newly created player here; with
        // no saved state nothing is applied.
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null)
        {
            Bundle savedState = bundle.getBundle(savedStateKey);
            if(savedState != null)
            {
                ConfigVideo configVideo = (ConfigVideo) savedState.getSerializable("configVideo");
                if(configVideo != null)
                {
                    playerView.setConfigVideo(configVideo);
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        {
            // The player follows the fragment lifecycle: resumed here, paused in onPause and
            // stopped in onStop.
            playerView.onResume();
        }
        updateRole(role);
        // Marks the app as chatting with this contact until onStop clears the flag.
        AppPrefs.getInstance().putBoolean("KEY_STATE_CHATTING", true);
        AppPrefs.getInstance().putLong("KEY_CHATTING_FRINED_ROLE_ID", contactKey);

        NotificationManager mNM = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is contactKey cast to int, so only its low 32 bits count.
        mNM.cancel((int) contactKey);

        if(chatHelper != null && chatHelper.getContact() != null)
        {
            // Rebuilds the text cooldown from the send time saved in seconds: remaining =
            // f_duration - (now - lastSend). For example f_duration 30, last send at 1000 s and
            // now 1010 s gives 20, so a 20-second countdown starts and text sending is blocked;
            // zero or less clears the cooldown.
            long lastSendTime = AppPrefs.getInstance().getLong("KEY_LAST_SEND_TIME" + contactKey);
            long curTime = System.currentTimeMillis() / 1000;
            long passedTime = curTime - lastSendTime;
            int limitTime = (int) (chatHelper.getContact().f_duration - passedTime);
            if(limitTime > 0)
            {
                isTextCoolingDown = true;
                startTextCountdown(limitTime);
                textSendReady = false;
            }
            else
            {
                isTextCoolingDown = false;
                // Resets the button label; the button is enabled only when there is text and the
                // recent-photo panel is closed, because opening that panel disables text sending.
                sendButton.setText("发送");
                //输入框有内容的时候，发送按钮可点击
                if ((inputEdit.getText().length() > 0) && (recentImgPanel.getVisibility() != View.VISIBLE))
                {
                    sendButton.setEnabled(true);
                }

                textSendReady = true;
            }
            //相册的发送时间检测
            lastSendTime = AppPrefs.getInstance().getLong("KEY_LAST_PHOTO_SEND_TIME" + contactKey);
            // Same calculation for photos, using f_photoDuration and the photo send time; the
            // photo send button is enabled only when a recent photo is selected.
            passedTime = System.currentTimeMillis() / 1000 - lastSendTime;
            limitTime = (int) (chatHelper.getContact().f_photoDuration - passedTime);
            if(limitTime > 0)
            {
                isPhotoCoolingDown = true;
                startPhotoCountdown(limitTime);
                photoSendReady = false;
            }
            else
            {
                isPhotoCoolingDown = false;
                picSendButton.setText("发送");
                photoSendReady = true;
                if (!TextUtils.isEmpty(recentPhotoAdapter.getSelectedPhoto()))
                {
                    picSendButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        {
            playerView.onPause();
        }
    }

    @Override
    public void pausePlayer()
    {
        super.pausePlayer();

        {
            playerView.pause();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        {
            playerView.onStop();
        }
        // The chatting flag and both cooldown flags are cleared on stop; onResume recomputes the
        // flags from the saved send times.
        AppPrefs.getInstance().putBoolean("KEY_STATE_CHATTING", false);

        isTextCoolingDown = false;
        isPhotoCoolingDown = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saved here too so the config is in the arguments when the fragment state is saved.
        saveVideoConfig();
    }

    /**
     * The player and the receivers belong to this view: a view built again makes its own, so these
     * are released here.
     */
    @Override
    public void onDestroyView()
    {
        // The config is saved before the player is released so a rebuilt view can restore it in
        // onActivityCreated.
        super.onDestroyView();
        saveVideoConfig();
        playerView.release();
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(pkgSendReceiver);
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(pkgResendReceiver);
    }

    private void saveVideoConfig()
    {
        // Writes only when a view exists and the player has a config; otherwise any state saved
        // earlier stays in the arguments. Each write replaces the bundle under savedStateKey.
        if(getView() != null)
        {
            if(playerView.getConfigVideo() != null)
            {
                Bundle bundle = getArguments();
                Bundle state = new Bundle();
                state.putSerializable("configVideo", playerView.getConfigVideo());
                bundle.putBundle(savedStateKey, state);
            }
        }
    }

    /**
     * The live screen shows no action bar; the cast requires the host to be a BaseActivity.
     */
    @Override
    protected void setupActionBar()
    {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
    }

    /**
     * Binds the views and listeners of the chat area. onViewCreated calls it with hasActionBar
     * false, which adds the refresh header as list position 0; that is why list positions
     * elsewhere are the message index plus one.
     */
    private void initViews(View view, Intent intent, boolean hasActionBar)
    {
        setupActionBar();
        //查看最近消息tip
        newMsgTip = (TextView) view.findViewById(R.id.msg_tip_num);
        newMsgTip.setOnClickListener(this);

        chatListView = (ListView) view.findViewById(R.id.listview);
        if(!hasActionBar)
        {
            //refresh view
            hasHeader = true;
            LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance().getContext());
            View headerView = inflater.inflate(R.layout.chat_refresh, null);
            chatListView.addHeaderView(headerView);
        }

        // The adapter reads from this fragment; role, contact and ship are given to it later by
        // loadChatTarget.
        chatAdapter = new ChatListAdapter(this);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(scrollListener);
        chatListView.setOnTouchListener(new ListTouchListener(this));

        inputEdit = (EditText) view.findViewById(R.id.chat_msg_input);

        inputEdit.setOnClickListener(this);
        inputEdit.setOnKeyListener(keyListener);
        inputEdit.addTextChangedListener(inputWatcher);

        sendButton = (TextView) view.findViewById(R.id.chat_action_send);
        sendButton.setOnClickListener(this);
        // Send starts disabled; onResume and the picture-panel toggle enable it when there is
        // text.
        sendButton.setEnabled(false);

        emojiPager = (ViewPager) view.findViewById(R.id.tgt_chat_emoji_viewpager);
        emojiIndicator = (CirclePageIndicator) view.findViewById(R.id.tgt_chat_emoji_indicator);
        emojiCheckBox = (CheckBox) view.findViewById(R.id.function_emoji);
        emojiCheckBox.setOnClickListener(this);
        emojiPanel = view.findViewById(R.id.tgt_chat_emoji_view);

        //包
        pkgButton = (ImageView) view.findViewById(R.id.function_pkg);

        rootLayout = (CustomRootLayout) view.findViewById(R.id.chat_layout_view);
        rootLayout.setOnSizeChangedListener(rootLayoutListener);

        if(gameItem != null)
        {
            try
            {
                // hasMoney is true only when the game's JSON param has hasMoney equal to 1, a
                // missing key reading as 0; only then are the package button and its panel shown
                // and clickable. A malformed param is logged and leaves hasMoney at its previous
                // value.
                JSONObject paramJson = new JSONObject(gameItem.f_param);
                hasMoney = paramJson.optInt("hasMoney") == 1;

                if(hasMoney)
                {
                    pkgButton.setVisibility(View.VISIBLE);
                    pkgButton.setOnClickListener(this);

                    view.findViewById(R.id.ll_pkg_view).setVisibility(View.VISIBLE);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }

        chatFrame = view.findViewById(R.id.chat_frame);
        inputFrame = view.findViewById(R.id.input_frame);
        connectingView = view.findViewById(R.id.connecting);

        view.findViewById(R.id.function_camera).setOnClickListener(this);
        view.findViewById(R.id.function_pic).setOnClickListener(this);
        view.findViewById(R.id.chat_photo_store).setOnClickListener(this);
        view.findViewById(R.id.function_distance).setOnClickListener(this);
        picSendButton = (TextView) view.findViewById(R.id.chat_pic_send);
        picSendButton.setOnClickListener(this);
        picSendButton.setEnabled(false);
        picCheckBox = (CheckBox) view.findViewById(R.id.function_pic);
        picCheckBox.setOnClickListener(this);
        recentImgPanel = view.findViewById(R.id.ll_recent_img_view);
        recentPicList = (HorizontalListView) view.findViewById(R.id.hlv_recent_pic);
        recentPicEmptyView = view.findViewById(R.id.hlv_recent_pic_empty);

        // A 3 dp gap between recent photo thumbnails, converted to pixels.
        recentPicList.setDividerWidth(DisplayUtil.dp2px(getActivity().getApplicationContext(), 3));

        // This list is shared with the adapter; ChatHelper.loadRecentPhotos fills it and the
        // result for request code 6 indexes into it.
        recentPhotos = new ArrayList<String>();
        recentPhotoAdapter = new RecentPhotoAdapter(getActivity().getApplicationContext(), recentPhotos);
        recentPhotoAdapter.setOnPhotoSelectListener(recentPicListener);
        recentPicList.setAdapter(recentPhotoAdapter);
        recentPicList.setOnItemClickListener(recentPicClickListener);

        inputEdit.setOnFocusChangeListener(inputFocusListener);
        inputEdit.addTextChangedListener(sendStateWatcher);

        //开启气泡
        switchStyleView = (TextView) view.findViewById(R.id.switchstyle);
        // Chat starts in plain style with the button offering to turn bubbles on;
        // SwitchStyleClickListener toggles it, and onMessagesUpdated maps the style onto each
        // message's displayStyle.
        switchStyleView.setText("开启气泡");
        chatHelper.setBubbleStyle(false);
        switchStyleView.setOnClickListener(new SwitchStyleClickListener(this));
    }

    private void loadChatTarget(Intent intent)
    {
        // Both keys default to -1 when the extras are missing.
        contactKey = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        roleKey = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);

        Contact contact = null;
        // A NullPointerException from the lookup is swallowed and treated as a missing contact,
        // which finishes the activity.
        try
        {
            contact = ContactManager.getInstance().getContact(contactKey);
        }
        catch(NullPointerException e)
        {
        }

        if(contact == null)
        {
            getActivity().finish();
        }
        else
        {
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleKey, contactKey);
            // Only a friendship of type 6 between the role and the contact opens the room; any
            // other ship, or none, finishes the activity without setting the contact on
            // chatHelper.
            if(ship != null && ship.f_type == 6)
            {
                chatHelper.setContact(contact);
                chatHelper.setShip(ship);

                role = RoleManager.getInstance().getRoleByRoleId(roleKey);
                // A missing role or one with id -1 also finishes the activity; contact and ship
                // are already set on chatHelper at that point.
                if(role == null || role.f_roleId == -1)
                {
                    getActivity().finish();
                }
                else
                {
                    chatHelper.setRole(role);

                    chatAdapter.setRole(role);
                    chatAdapter.setContact(contact);
                    chatAdapter.setShip(ship);

                    updateRole(role);
                    // Loads the first 20 messages, with ConnectCallback receiving the result.
                    chatHelper.loadMessages(new ConnectCallback(this), chatHelper.getChatShip(), chatHelper.getChatRole(), chatHelper.getContact(),
                        20);

                    //清除未读消息数
                    Session session = SessionMgr.getInstance().getSession(0, contact.f_roleId, role.f_roleId);
                    // Opening the chat zeroes the unread count of the type-0 session between
                    // contact and role and stores it.
                    if(session != null)
                    {
                        session.f_newMsg = 0;
                        SessionStorage.getInstance().update(session, true);
                    }

                    // Emoji pages come from the shared emoji config, and the indicator follows the
                    // pager.
                    emojiList = EmojiManager.getInstance(AppContext.getInstance().getContext()).getEmojiConfig().getEmojiList();
                    emojiPager.setAdapter(new EmojiPagerAdapter(getActivity().getSupportFragmentManager(), emojiList, emojiListener, AppContext.getInstance().getContext()));
                    emojiIndicator.setViewPager(emojiPager);

                    // Package info is fetched only for games with money and only while nothing is
                    // cached under the game id followed by PKG_MONEY_JSON; hasMoney must already
                    // be set by initViews.
                    String key = role.f_gameId + "PKG_MONEY_JSON";
                    if(!AppPrefs.getInstance().contains(key) && hasMoney)
                    {
                        requestPkgInfo(gameItem, false, 1, role, contactKey, chatHelper.getChatRole(), chatHelper.getContact());
                    }

                    //客户端点击监控配置
                    String config = AppPrefs.getInstance().getString("KEY_CHAT_CLICK_MONITOR_CONFIG");
                    // The monitor config is four dash-separated integers: period in seconds, max,
                    // warn and block. For example "30-40-10-200" gives a 30000 ms period, max 40,
                    // warn 10 and block 200. Fewer than four parts or a non-number part throws
                    // here. With no config the values are 60 s, 50, 20 and 300.
                    if(!TextUtils.isEmpty(config))
                    {
                        String[] configs = config.split("-");
                        clickMonitorPeriod = Integer.valueOf(configs[0]) * 1000;
                        clickMonitorMax = Integer.valueOf(configs[1]);
                        clickMonitorWarn = Integer.valueOf(configs[2]);
                        clickMonitorBlock = Integer.valueOf(configs[3]);
                    }
                    else
                    {
                        clickMonitorPeriod = 60 * 1000;
                        clickMonitorMax = 50;
                        clickMonitorWarn = 20;
                        clickMonitorBlock = 300;
                    }
                }
            }
            else
            {
                getActivity().finish();
            }
        }
    }

    private void bindPlayerCallbacks()
    {
        // Each listener is given this fragment.
        playerView.setPlayerViewListener(new PlayerViewListener(this));
        playerView.setPlayerControlListener(new PlayerControlListener(this));
        playerView.setPlayerEventListener(new PlayerEventListener(this));
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.function_distance:
                hidePanels();
                // Hides the panels before opening the distance page for the user's role and the
                // contact.
                chatHelper.openDistance((BaseActivity) getActivity(), role, chatHelper.getChatRole(), chatHelper.getContact(), false);
                break;
            case R.id.chat_action_send:
                // A negative f_duration mutes non-admin contacts. Otherwise the text, with
                // mentions formatted, is sent as type 1, and on success the mention lists and the
                // input are cleared. A cooldown starts only when f_duration is above 1 and the
                // contact is not admin-owned; its start is stored in seconds under
                // KEY_LAST_SEND_TIME plus contactKey, which onResume reads back.
                int duration = chatHelper.getContact().f_duration;
                if(duration < 0 && chatHelper.getContact().f_belongToAdmin != 1)
                {
                    showToast("暂时无法发言哦");
                }
                else if(sendText(formatMentionText(inputEdit.getText().toString(), mentionUids), mentionUids, 1))
                {
                    mentionNames.clear();
                    mentionUids.clear();
                    inputEdit.setText("");

                    if(duration > 1 && chatHelper.getContact().f_belongToAdmin != 1)
                    {
                        isTextCoolingDown = true;
                        AppPrefs.getInstance().putLong("KEY_LAST_SEND_TIME" + contactKey, System.currentTimeMillis() / 1000);
                        startTextCountdown(duration);
                    }

                    //发言后不打开emoji键盘，即设置checkbox表情状态和隐藏emoji都只有在表情被显示的时候有用
                    KeyboardUtil.hideKeyboard(inputEdit);
                    // The emoji panel is closed and the list scrolled to its end only when the
                    // panel was open.
                    if(emojiPanel.getVisibility() == View.VISIBLE)
                    {
                        emojiPanel.setVisibility(View.GONE);
                        emojiCheckBox.setChecked(false);
                        chatListView.setSelection(chatListView.getAdapter().getCount());
                    }
                }
                break;

            case R.id.msg_tip_num:
            {
                // Jumps to the last message; the +1 skips the refresh header, so with 10 messages
                // the target is list position 10. The badge and the new-message count are then
                // reset.
                int targetPos = chatHelper.getMessages().size() - 1 + 1;      //加上refresh view
                chatListView.setSelectionFromTop(targetPos, 0);
                newMsgTip.setVisibility(View.GONE);
                chatHelper.setNewMsgCount(0);
                break;
            }

            case R.id.chat_msg_input:
                // Tapping the input drops the emoji checkbox state.
                if(emojiCheckBox.isChecked())
                {
                    emojiCheckBox.setChecked(false);
                }
                break;

            case R.id.function_emoji:
                // When the emoji panel is open the keyboard is brought back; otherwise the
                // keyboard and picture panel are hidden and the emoji panel shown. The click is
                // reported either way, with game id 0 when there is no current game.
                if(emojiPanel.getVisibility() == View.VISIBLE)
                {
                    KeyboardUtil.showKeyboard(inputEdit);
                }
                else
                {
                    KeyboardUtil.hideKeyboard(inputEdit);
                    picCheckBox.setChecked(false);
                    //隐藏图片面板
                    recentImgPanel.setVisibility(View.GONE);
                    //显示表情面板
                    emojiPanel.setVisibility(View.VISIBLE);

                    emojiCheckBox.setChecked(true);
                }

                ReportManager.reportEmojiClick(gameItem != null ? gameItem.f_gameId : 0);
                break;

            case R.id.chat_photo_store:
                // Picking is blocked when photos are not allowed or the photo cooldown is running;
                // the toast shows photoRemainSeconds.
                if(!isPhotoAllowed())
                {
                    showToast("暂时无法发送图片哦");
                    return;
                }
                if(!photoSendReady)
                {
                    showToast(photoRemainSeconds + "秒后才能继续发图哦");
                    return;
                }
                chatHelper.pickPhoto(getActivity(), this, true);
                hidePanels();
                break;

            case R.id.function_pic:
                // Toggles the recent-photo panel. Opening it hides keyboard and emoji panel,
                // disables text send, reloads recent photos and shows the empty view when none are
                // found. Closing it re-enables send only if there is text and the text cooldown is
                // over, then shows the keyboard.
                if(recentImgPanel.getVisibility() == View.GONE)
                {
                    KeyboardUtil.hideKeyboard(inputEdit);
                    emojiPanel.setVisibility(View.GONE);
                    emojiCheckBox.setChecked(false);
                    recentImgPanel.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(false);
                    chatHelper.loadRecentPhotos(getActivity().getApplicationContext(), recentPhotos, recentPhotoAdapter);
                    if(recentPhotos.size() == 0)
                    {
                        recentPicList.setVisibility(View.GONE);
                        recentPicEmptyView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        recentPicList.setVisibility(View.VISIBLE);
                        recentPicEmptyView.setVisibility(View.GONE);
                    }
                }
                else if(recentImgPanel.getVisibility() == View.VISIBLE)
                {
                    if ((inputEdit.getText().length() > 0) && textSendReady)
                    {
                        sendButton.setEnabled(true);
                    }
                    recentImgPanel.setVisibility(View.GONE);
                    KeyboardUtil.showKeyboard(inputEdit);
                }
                break;

            case R.id.chat_pic_send:
                // Sends the selected recent photo and clears the selection; with nothing selected
                // a prompt is shown instead.
                String filePath = recentPhotoAdapter.getSelectedPhoto();
                if (TextUtils.isEmpty(filePath))
                {
                    showToast("请选择图片");
                }
                else
                {
                    sendPhoto(filePath);
                    recentPhotoAdapter.clearSelection();
                }
                break;

            case R.id.function_camera:
                if(!isPhotoAllowed())
                {
                    showToast("暂时无法发送图片哦");
                    return;
                }
                if(!photoSendReady)
                {
                    showToast(photoRemainSeconds + "秒后才能继续发图哦");
                    return;
                }
                hidePanels();
                // The path is kept so the camera result, request code 10001, can send it.
                cameraPhotoPath = chatHelper.takePhoto(getActivity(), this, true);
                break;

            case R.id.function_pkg:
                hidePanels();
                // Requests package info with the flag true, where the cached-info check in
                // loadChatTarget passes false; the click is reported only when a chat role exists.
                requestPkgInfo(gameItem, true, 1, role, contactKey, chatHelper.getChatRole(), chatHelper.getContact());
                if(chatHelper.getChatRole() != null)
                {
                    ReportManager.reportPkgClick(gameItem.f_gameId, roleKey);
                }
                break;
        }
    }

    private void loadOfficialMessages()
    {
        OfficialMsgTask task = new OfficialMsgTask(this, "getOfficiallyMsgList");
        task.start();
    }

    @Override
    public void showOfficialMessages(List dataList)
    {
        // Null or empty lists are ignored. The first non-empty list builds the view; later ones
        // make it visible again and replace its messages.
        if(dataList != null && dataList.size() > 0)
        {
            if(officialMessageView == null)
            {
                showOfficialMessageView(dataList);
            }
            else
            {
                officialMessageView.setVisibility(View.VISIBLE);
                officialMessageView.updateMessages(dataList);
            }
        }
    }

    @Override
    public void showMsgInfo(MsgInfo info, int source)
    {
        // Each message is passed to the player together with its source; ignored while there is no
        // player.
        if(playerView != null)
        {
            playerView.showMessage(info, source);
        }
    }

    @SuppressLint("InflateParams")
    private void showOfficialMessageView(List dataList)
    {
        LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance().getContext());
        officialMessageView = (OfficiallyMessageView) inflater.inflate(R.layout.officially_message_layout, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view is attached to the activity's chat_frame; if that is not found it is still
        // created and filled but never added, and later lists only update it.
        ViewGroup parent = (ViewGroup) getActivity().findViewById(R.id.chat_frame);
        if(parent != null)
        {
            parent.addView(officialMessageView, params);
        }

        officialMessageView.setMessages(dataList);
    }

    @Override
    public void onMessagesUpdated(int changeType, int updateIndex, int offset)
    {
        // Reapplies the current style to each message, 0 for bubble and 1 for plain, and sets
        // content again with roleKey for messages carrying msgInfo, before the adapter refreshes.
        List<ChatMessage> messageList = chatHelper.getMessages();
        for(ChatMessage message : messageList)
        {
            message.displayStyle = chatHelper.isBubbleStyle() ? 0 : 1;
            if(message.msgInfo != null)
            {
                message.setContent(message.getContent(), roleKey);
            }
        }

        chatAdapter.notifyDataSetChanged();
        // A negative updateIndex only refreshes. Otherwise the list is placed at updateIndex + 1
        // because of the refresh header, offset pixels from the top.
        if(updateIndex >= 0)
        {
            chatListView.setSelectionFromTop(updateIndex + 1, offset);        //加一个refresh view

            // With messages present and no pending new messages nothing more is done. Otherwise
            // the badge is cleared when the update reached the last message: with 10 messages and
            // updateIndex 9, lastIndex becomes 9 and matches. With no messages lastIndex becomes
            // -1, which never matches.
            int lastIndex = chatHelper.getMessages().size();

            // 设置新消息数量可见性
            if(lastIndex != 0 && chatHelper.getNewMsgCount() <= 0)
            {
                return;
            }
            lastIndex--;
            if(lastIndex == updateIndex)
            {
                newMsgTip.setVisibility(View.GONE);
                chatHelper.setNewMsgCount(0);
            }
        }
    }

    @Override
    public boolean isListAtPosition(int updateType, int pos)
    {
        // True when the last visible list position is at or past pos; updateType is not used, and
        // positions include the refresh header.
        int last = chatListView.getLastVisiblePosition();

        if(last >= pos)
        {
            return true;
        }

        return false;
    }

    @Override
    public void updateUnreadBadge(int type)
    {
        // type is not used; counts above 99 show 99+, and zero or less hides the badge.
        if(chatHelper != null && chatHelper.getNewMsgCount() > 0)
        {
            newMsgTip.setVisibility(View.VISIBLE);
            if(chatHelper.getNewMsgCount() > 99)
            {
                newMsgTip.setText("99+");
            }
            else
            {
                newMsgTip.setText("" + chatHelper.getNewMsgCount());
            }
        }
        else
        {
            newMsgTip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canLoadMore(int from)
    {
        // from is not used; the answer is the shared hasMoreMsg flag.
        return hasMoreMsg;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Undoes the keep-screen-on flag set in onViewCreated; the player is released here as well
        // as in onDestroyView.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        {
            playerView.release();
        }
        if(chatHelper != null && chatHelper.getContact() != null && chatHelper.getChatRole() != null)
        {
            Contact contact = chatHelper.getContact();
            // Leaving deletes each friendship returned for the contact: the owning role ids are
            // joined with "|", so ships owned by roles 11 and 22 give "11|22", and one delete
            // request is queued with them, the contact id and the game id, or 0 without a game.
            List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(contact.f_roleId);
            if(ships != null && ships.size() > 0)
            {
                String roleIds = "";
                for(int i = 0; i < ships.size(); ++i)
                {
                    RoleFriendShip rs = ships.get(i);
                    roleIds += rs.f_belongToRoleId;

                    if(i < ships.size() - 1)
                    {
                        roleIds += "|";
                    }
                }

                NetSceneDeleteShip sceneDeleteShip = new NetSceneDeleteShip(roleIds, contact.f_roleId, 0, 0, gameItem != null ? gameItem.f_gameId : 0);
                NetSceneQueue.getInstance().enqueue(sceneDeleteShip);
            }
        }

        if(chatHelper != null)
        {
            // Released after its contact has been read above.
            chatHelper.release();
        }

        // Any exception in this block is swallowed; if the contact is null, reading its id throws
        // and skips the broadcast and the keyboard hiding.
        try
        {
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(pkgSendReceiver);
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(pkgResendReceiver);
            //通知会话已读
            Intent intent = new Intent("com.tencent.gamehelper.session.ON_SESSION_READ");
            // The session is named by the contact role id and type 0, matching the session zeroed
            // in loadChatTarget.
            intent.putExtra("KEY_CHAT_CONTACT_ID", chatHelper.getContact().f_roleId);
            intent.putExtra("KEY_CHAT_SESSION_TYPE", 0);
            getActivity().sendBroadcast(intent);

            //隐藏键盘
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm.isActive())
            {
                imm.hideSoftInputFromWindow(chatListView.getWindowToken() , 0);
            }
        }
        catch(Exception e)
        {
        }

        //退出房间
        TIMGroupManager.getInstance().quitGroup("" + contactKey, new QuitGroupCallback(this));
    }

    private void showInputKeyboard(EditText editText)
    {
        // Does nothing for a null field or an admin-owned contact; otherwise showSoftInput raises
        // the keyboard.
        if(editText == null)
        {
            return;
        }

        if(chatHelper != null)
        {
            Contact contact = chatHelper.getContact();
            if(contact != null && contact.f_belongToAdmin == 1)
            {
                return;
            }
        }
        showSoftInput(editText);
    }

    @Override
    public boolean sendText(String msg, List uids, int msgType)
    {
        // Returns true once the message is created and handed to chatHelper.sendMessage, not once
        // it is delivered; no network shows a toast and returns false, and a null message from
        // createTextMessage returns false without a toast.
        if(!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext()))
        {
            showToast("网络不可用，请检查网络");
            return false;
        }
        OutgoingMessage curMessage = chatHelper.createTextMessage(msg, uids, msgType);
        if(curMessage != null)
        {
            chatHelper.sendMessage(curMessage, chatHelper.getChatShip(), chatHelper.getChatRole(), chatHelper.getContact());
            return true;
        }

        return false;
    }

    @Override
    public boolean onBackPressed()
    {
        // Returns whether the back press was consumed: first by the base class, then by leaving
        // full screen when the full-screen container live_full_id is in this view. Otherwise false
        // lets the activity handle it.
        boolean isFullScreen = true;
        if(!super.onBackPressed())
        {
            View parent = getView().findViewById(R.id.live_full_id);
            if(parent != null)
            {
                playerView.exitFullScreen();
            }
            else
            {
                isFullScreen = false;
            }
        }

        return isFullScreen;
    }

    @Override
    protected void resendMessage(int position, ChatMessageItem item, int contentType)
    {
        // position is not used; the item is resent with the current ship, role and contact.
        chatHelper.resendMessage(item, contentType, chatHelper.getChatShip(), chatHelper.getChatRole(), chatHelper.getContact());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Codes 1000, 2000 and 3000 carry a package order id and
        // message; 10000 is a gallery pick resolved to a file path; 10001 sends the path stored
        // when the camera was opened; 6 carries an index into recentPhotos, and an index out of
        // range, including the default -1, is ignored.
        switch(resultCode)
        {
            case Activity.RESULT_OK:
            {
                if(requestCode == 1000 || requestCode == 2000 || requestCode == 3000)
                {
                    String orderId = data.getStringExtra("PKG_ORDER_ID");
                    String pkgMsg = data.getStringExtra("PKG_MSG");
                    sendPkgMessage(orderId,pkgMsg);
                    ReportManager.reportPkgSent(gameItem.f_gameId, roleKey);
                }
                else if(requestCode == 10000)
                {
                    String photoPath = ImagePathUtil.getImagePath(getActivity().getApplicationContext(), data);
                    if(!TextUtils.isEmpty(photoPath))
                    {
                        sendPhoto(photoPath);
                    }
                }
                else if(requestCode == 10001)
                {
                    sendPhoto(cameraPhotoPath);
                }
                else if(requestCode == 6)
                {
                    int index = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                    if(index >= 0 && index < recentPhotos.size())
                    {
                        sendPhoto(recentPhotos.get(index));
                    }
                }
                break;
            }
        }
    }

    private void sendPkgMessage(String orderId,String pkgMsg)
    {
        chatHelper.sendPkgMessage(orderId,pkgMsg, chatHelper.getChatShip(), chatHelper.getChatRole(), chatHelper.getContact());
    }

    private boolean sendPhoto(final String photoPath)
    {
        // An empty path returns false without a toast; no network shows a toast and returns false.
        if(TextUtils.isEmpty(photoPath))
        {
            return false;
        }
        if(!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext()))
        {
            showToast("网络不可用，请检查网络");
            return false;
        }
        chatHelper.sendPhoto(photoPath, chatHelper.getChatShip(), chatHelper.getChatRole(), chatHelper.getContact());
        // After handing the photo off, the picture panel is closed. A cooldown starts only when
        // f_photoDuration is above 1 and the contact is not admin-owned; the send time in seconds
        // goes under KEY_LAST_PHOTO_SEND_TIME plus contactKey for onResume. True means the photo
        // was handed off, not delivered.
        int sendDuration = chatHelper.getContact().f_photoDuration;
        picCheckBox.setChecked(false);
        recentImgPanel.setVisibility(View.GONE);

        if(sendDuration > 1 && chatHelper.getContact().f_belongToAdmin != 1)
        {
            isPhotoCoolingDown = true;
            AppPrefs.getInstance().putLong("KEY_LAST_PHOTO_SEND_TIME" + contactKey, System.currentTimeMillis() / 1000);
            startPhotoCountdown(sendDuration);
        }

        return true;
    }
}
