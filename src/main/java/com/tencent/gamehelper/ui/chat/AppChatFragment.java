/*
 * Runs a one-to-one chat screen with a single platform contact and forwards user actions to a
 * ChatPresenter, which holds the contact, the friendship, the message list and the new-message
 * count. onViewCreated has to create the presenter and the views before initContactFromIntent,
 * because that step fills the presenter, the list adapter and the title. It finishes the activity
 * when the contact, the current user or a usable friendship is missing. Clicks send text or
 * images, toggle the emoji and recent-photo panels, or open camera, gallery, distance and settings
 * screens. Results come back through onActivityResult, and message updates come back through
 * onMessagesUpdated and updateUnreadBadge. onResume and onStop keep a shared-preference flag
 * saying a platform chat is open.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.global.AppContext;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.report.ReportManager;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.RecentPhotoAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImagePathUtil;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Message positions from the presenter are shifted by one wherever the ListView is scrolled,
 * because the list carries a refresh header at position 0.
 */
public class AppChatFragment extends BaseChatFragment implements View.OnClickListener {

    /**
     * Created in initViews. initContactFromIntent then gives it the current user, the contact key
     * and the friendship, and onMessagesUpdated refreshes it.
     */
    private ChatListAdapter messageAdapter;
    /**
     * Current user's contact from AppContactManager. It is used to look up the friendship and to
     * open the distance screen.
     */
    private AppContact mySelfContact;


    /**
     * Null until onViewCreated runs, which is why updateUnreadBadge and onDestroy check it before
     * use.
     */
    ChatPresenter chatPresenter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view to the container.
        return inflater.inflate(R.layout.chat_layout, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before initContactFromIntent, which stores the contact and friendship in the
        // presenter.
        chatPresenter = new ChatPresenter(this);
        isGroupChat = false;
        // Builds messageAdapter and titleNickname, which initContactFromIntent uses right after.
        initViews(view);
        initContactFromIntent(getActivity().getIntent());

        handleIntent(getActivity().getIntent());

        initInputPanel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key is written on every resume, but onStop clears only the flag, so the last
        // contactKey stays stored.
        AppPrefs.getInstance().putBoolean("KEY_STATE_PLATFORM_CHATTING", true);
        AppPrefs.getInstance().putLong("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID", contactKey);
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) contactKey);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppPrefs.getInstance().putBoolean("KEY_STATE_PLATFORM_CHATTING", false);
    }


    private void initViews(View fragmentView) {
        setupActionBar();

        // The same emoji list feeds the pager adapter below.
        emojiList = EmojiManager.getInstance(AppContext.getInstance().getContext()).getEmojiConfig().getEmojiList();

        newMsgTip = (TextView) fragmentView.findViewById(R.id.msg_tip_num);
        newMsgTip.setOnClickListener(this);

        chatListView = (ListView) fragmentView.findViewById(R.id.listview);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_refresh, null);
        // The header is added before setAdapter. It makes every message sit one list position
        // later than its index in the presenter.
        chatListView.addHeaderView(headerView);
        messageAdapter = new ChatListAdapter(this);
        chatListView.setAdapter(messageAdapter);
        chatListView.setOnScrollListener(scrollListener);
        chatListView.setOnTouchListener(new ListTouchListener(this));

        inputEdit = (EditText) fragmentView.findViewById(R.id.chat_msg_input);
        inputEdit.setOnClickListener(this);
        inputEdit.setOnKeyListener(keyListener);
        inputEdit.addTextChangedListener(inputWatcher);

        sendButton = (TextView) fragmentView.findViewById(R.id.chat_action_send);
        sendButton.setOnClickListener(this);
        // Send starts disabled. The recent-photo toggle in onClick also disables it and re-enables
        // it only under textSendReady.
        sendButton.setEnabled(false);


        emojiPager = (ViewPager) fragmentView.findViewById(R.id.tgt_chat_emoji_viewpager);
        emojiIndicator = (CirclePageIndicator) fragmentView.findViewById(R.id.tgt_chat_emoji_indicator);
        emojiCheckBox = (CheckBox) fragmentView.findViewById(R.id.function_emoji);
        emojiCheckBox.setOnClickListener(this);
        emojiPanel = fragmentView.findViewById(R.id.tgt_chat_emoji_view);

        emojiPager.setAdapter(new EmojiPagerAdapter(getActivity().getSupportFragmentManager(), emojiList, emojiListener, AppContext.getInstance().getContext()));
        emojiIndicator.setViewPager(emojiPager);

        // 相机
        fragmentView.findViewById(R.id.function_camera).setOnClickListener(this);
        //图片
        fragmentView.findViewById(R.id.function_pic).setOnClickListener(this);
        fragmentView.findViewById(R.id.chat_photo_store).setOnClickListener(this);
        fragmentView.findViewById(R.id.function_distance).setOnClickListener(this);

        //图片发送
        picSendButton = (TextView) fragmentView.findViewById(R.id.chat_pic_send);
        picSendButton.setOnClickListener(this);
        picSendButton.setEnabled(false);

        picCheckBox = (CheckBox) fragmentView.findViewById(R.id.function_pic);
        picCheckBox.setOnClickListener(this);
        recentImgPanel = fragmentView.findViewById(R.id.ll_recent_img_view);
        recentPicList = (HorizontalListView) fragmentView.findViewById(R.id.hlv_recent_pic);
        recentPicEmptyView = fragmentView.findViewById(R.id.hlv_recent_pic_empty);
        // The 3dp gap between recent photos is converted to pixels for this device.
        recentPicList.setDividerWidth(DisplayUtil.dp2px(getActivity().getApplicationContext(), 3));
        // This list is shared by reference: the adapter shows it, loadRecentPhotos fills it, and
        // onActivityResult reads from it by index.
        recentPhotos = new ArrayList<String>();
        recentPhotoAdapter = new RecentPhotoAdapter(getActivity().getApplicationContext(), recentPhotos);
        recentPhotoAdapter.setOnPhotoSelectListener(recentPicListener);
        recentPicList.setAdapter(recentPhotoAdapter);
        recentPicList.setOnItemClickListener(recentPicClickListener);
        inputEdit.setOnFocusChangeListener(inputFocusListener);
        inputEdit.addTextChangedListener(sendStateWatcher);
    }

    @Override
    protected void setupActionBar() {

        // Custom action bar view with the info frame and status hidden. Its back and settings
        // buttons go through onClick.
        View actionbarView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_action_bar_single, null);
        actionbarView.findViewById(R.id.infoframe).setVisibility(View.GONE);
        actionbarView.findViewById(R.id.chat_title_status).setVisibility(View.GONE);
        actionbarView.findViewById(R.id.chat_action_back).setOnClickListener(this);
        actionbarView.findViewById(R.id.chat_action_set).setOnClickListener(this);
        titleNickname = (TextView)actionbarView.findViewById(R.id.chat_title_nickname);
        ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        // The custom view fills the action bar, vertically centered and aligned right.
        actionBar.setCustomView(actionbarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        actionBar.setDisplayShowCustomEnabled(true);
        SkinManager.getInstance().applySkin(actionbarView, "base_title_bar_drawable_bg");
    }

    /**
     * Loads and checks the chat partner. A missing contact, current user or friendship, or a
     * friendship of type 2, finishes the activity and returns early, so initialized stays unset
     * and no messages load.
     */
    private void initContactFromIntent(Intent intent) {

        // A missing extra gives -1. That value is also stored as contactKey and later used as the
        // notification id.
        long contactPrimaryKey = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L);
        contactKey = contactPrimaryKey;
        AppContact contact = null;
        try{
            contact = AppContactManager.getInstance().getAppContact(contactPrimaryKey);
        }catch (NullPointerException e){
            //getAppContact有可能抛这个异常
        }
        // A null lookup result and a caught NullPointerException both end the screen here.
        if (contact == null) {
            getActivity().finish();
            return;
        }

        mySelfContact = AppContactManager.getInstance().getMySelfContact();
        if (mySelfContact == null) {
            getActivity().finish();
            return;
        }
        // 获取好友关系
        AppFriendShip ship = AppFriendShipManager.getInstance().getShip(contactPrimaryKey, mySelfContact.f_userId);
        // Only friendship type 2 is rejected here. Type 1 is kept and shows the add-friend bar in
        // updateAddFriendView.
        if (ship == null || ship.f_type == 2) {
            getActivity().finish();
            return;
        }

        chatPresenter.setContact(contact);
        chatPresenter.setFriendShip(ship);
        messageAdapter.setMySelfContact(mySelfContact);
        messageAdapter.setContactId(contactKey);
        // The adapter reads the friendship back from the presenter, so setFriendShip must run
        // first.
        messageAdapter.setFriendShip(chatPresenter.getFriendShip());

        // With FLAG_UPDATE_CURRENT, getActivity returns the PendingIntent for this request code
        // and intent, creating one if none exists. Cancelling it voids that PendingIntent for
        // every holder.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), (int) contact.f_userId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            pendingIntent.cancel();
        }

        updateTitle();
        updateAddFriendView(ship);

        initialized = true;
        // initialized is set before messages start loading through the presenter.
        chatPresenter.loadMessages(new ConnectCallback(this), chatPresenter.getSelfContact(), chatPresenter.getFriendShip(), chatPresenter.getContact());

        // Session type 1 is the one-to-one chat type, the same value sent in the read broadcast in
        // onDestroy. Its unread count is zeroed and saved.
        Session session = SessionMgr.getInstance().getSession(1, ship.f_userId, ship.f_belongToUserId);
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }
    }


    /**
     * Reads the contact from the presenter, so it only works after setContact.
     */
    private void updateTitle() {
        AppContact contact = chatPresenter.getContact();
        titleNickname.setText(contact.f_nickname);
    }

    /**
     * Type 1 shows the add-friend bar with a listener that holds this friendship; any other type
     * hides it.
     */
    private void updateAddFriendView(AppFriendShip ship) {
        if (ship.f_type == 1) {
            getView().findViewById(R.id.addfriendframe).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.addfriend).setOnClickListener(new AddFriendClickListener(this, ship));
        } else {
            getView().findViewById(R.id.addfriendframe).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.chat_action_send:
                // 发送文本信息
                String text = inputEdit.getEditableText().toString();
                // Input and emojis are cleared only when sendText returns true, so text that
                // failed to send stays in the box.
                if (sendText(text, inputEmojis, 1)) {
                    inputEdit.setText("");
                    inputEmojis.clear();
                }
                break;
            case R.id.chat_action_back:
                getActivity().finish();
                break;
            case R.id.chat_action_set:
                openChatSetting(chatPresenter.getContact().f_userId);
                break;
            // 点击底部表情
            case R.id.function_emoji:
                // 显示/隐藏表情页
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.showKeyboard(inputEdit);
                } else {
                    KeyboardUtil.hideKeyboard(inputEdit);
                    picCheckBox.setChecked(false);
                    recentImgPanel.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.VISIBLE);
                }
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                // Reports game id 0 when there is no current game.
                ReportManager.reportEmojiClick((gameItem != null) ? gameItem.f_gameId : 0);
                break;
            case R.id.function_pic: // 最近的照片
                // Toggles on GONE and VISIBLE only; an INVISIBLE panel matches neither branch and
                // the click does nothing.
                if (recentImgPanel.getVisibility() == View.GONE) {
                    KeyboardUtil.hideKeyboard(inputEdit);
                    emojiPanel.setVisibility(View.GONE);
                    emojiCheckBox.setChecked(false);
                    recentImgPanel.setVisibility(View.VISIBLE);
                    // Send stays disabled while the photo panel is open. On close it is re-enabled
                    // only if there is text and textSendReady is set.
                    sendButton.setEnabled(false);

                    //获取最近的图片
                    chatPresenter.loadRecentPhotos(getActivity().getApplicationContext(), recentPhotos, recentPhotoAdapter);
                    // Checked right after loadRecentPhotos returns, so it reflects what the shared
                    // list holds at that moment.
                    if (recentPhotos.size() == 0) {
                        recentPicList.setVisibility(View.GONE);
                        recentPicEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        recentPicList.setVisibility(View.VISIBLE);
                        recentPicEmptyView.setVisibility(View.GONE);
                    }
                } else if (recentImgPanel.getVisibility() == View.VISIBLE) {
                    // Send is re-enabled only with non-empty text and textSendReady. Otherwise it
                    // stays disabled from when the panel opened.
                    if (inputEdit.getText().length() > 0 && textSendReady) {
                        sendButton.setEnabled(true);
                    }
                    recentImgPanel.setVisibility(View.GONE);
                    KeyboardUtil.showKeyboard(inputEdit);
                }
                break;
            case R.id.function_camera: // 拍照
                hidePanels();
                // The returned path is kept for onActivityResult, which sends it when request
                // 10001 comes back.
                cameraPhotoPath = chatPresenter.takePhoto(getActivity(), this, true);
                break;
            case R.id.function_distance: // 距离
                hidePanels();
                chatPresenter.openDistance((BaseActivity) getActivity(), mySelfContact, chatPresenter.getFriendShip(), chatPresenter.getContact(), false);
                break;
            case R.id.chat_photo_store: // 相册
                chatPresenter.pickPhoto(getActivity(), this, true);
                hidePanels();
                break;
            case R.id.chat_pic_send: // 发送图片
                // A null or empty selection shows a toast asking the user to pick an image;
                // otherwise the image is sent and the selection cleared.
                String path = recentPhotoAdapter.getSelectedPhoto();
                if (TextUtils.isEmpty(path)) {
                    showToast("请选择图片");
                } else {
                    sendImage(path);
                    recentPhotoAdapter.clearSelection();
                }
                break;
            case R.id.msg_tip_num: {
                int lastMsgIndex = chatPresenter.getMessages().size() - 1;
                // Adds one for the header. With 10 messages the last index is 9, so the list
                // scrolls to position 10 and the badge is cleared.
                int adjustIndex = lastMsgIndex + 1;
                chatListView.setSelectionFromTop(adjustIndex, 0);
                newMsgTip.setVisibility(View.GONE);
                chatPresenter.setNewMsgCount(0);
                break;
            }
        }
    }

    private void openChatSetting(long userId) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, PlatformChatSettingActivity.class);
        intent.putExtra("chat_setting_role", userId);
        // Request code 1 is the code onActivityResult checks for the settings result.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onMessagesUpdated(int changeType, int firstInsertPosition, int offset) {

        messageAdapter.notifyDataSetChanged();
        // A negative position means nothing to scroll to; the adapter is refreshed either way.
        if(firstInsertPosition >= 0){
            // Shifted by one for the refresh header. offset is in pixels from the
            // top.
            int adjustPosition = firstInsertPosition + 1;
            // offset is kept as the item's pixel distance from the top of the list.
            chatListView.setSelectionFromTop(adjustPosition, offset);
            // When the first inserted item is the last message, the tip is hidden and the count
            // reset. For example, with 5 messages and firstInsertPosition 4, the list scrolls to
            // position 5 and the count goes to 0.
            if(chatPresenter.getMessages().size() - 1 == firstInsertPosition){
                newMsgTip.setVisibility(View.GONE);
                int lastIndex = chatPresenter.getMessages().size() ;
                if(lastIndex != 0){
                    lastIndex -= 1;
                }
                if(lastIndex == firstInsertPosition){
                    newMsgTip.setVisibility(View.GONE);
                    chatPresenter.setNewMsgCount(0);
                }
            }

        }

    }

    @Override
    public boolean canLoadMore(int firstVisibleItem) {
        // Depends only on hasMoreMsg, whatever row is visible.
        return hasMoreMsg;
    }

    @Override
    public boolean isListAtPosition(int updateType, int last) {
        // Compares ListView positions, which include the header row, with last.
        return  chatListView.getLastVisiblePosition() >= last;
    }

    @Override
    public void updateUnreadBadge(int type) {
        if (chatPresenter != null && chatPresenter.getNewMsgCount() > 0) {
            newMsgTip.setVisibility(View.VISIBLE);
            // The badge shows at most "99+": a count of 100 shows "99+", and 99 shows "99".
            if(chatPresenter.getNewMsgCount() > 99){
                newMsgTip.setText("99+");
            }
            else{
                newMsgTip.setText(chatPresenter.getNewMsgCount() + "");
            }
        } else {
            newMsgTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecordsLoaded(List records) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result from the settings screen. RESULT_OK means the contact was blacklisted: it sends a
        // local broadcast, shows a toast and closes. Result 2 means the friend was deleted: it
        // shows a toast and closes. Other results do nothing.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Intent bans = new Intent();
                    bans.setAction("set_to_blacklist_selection");
                    LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(bans);
                    Toast.makeText(MainApplication.getAppContext(), "黑名单添加成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
                case 2:
                    Toast.makeText(MainApplication.getAppContext(), "好友删除成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
            }

        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10000) {
                // The returned intent is resolved to a file path; an empty path sends nothing.
                String path = ImagePathUtil.getImagePath(getActivity().getApplicationContext(), intent);
                if (!TextUtils.isEmpty(path)) {
                    sendImage(path);
                }
            } else if (requestCode == 10001) { // 拍照
                // cameraPhotoPath was saved when the camera was opened.
                sendImage(cameraPhotoPath);
            } else if (requestCode == 6) { //预览图片
                // A missing index extra gives -1, which fails the bounds check, so nothing is
                // sent.
                final int index = intent.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                if (index >= 0 && index < recentPhotos.size()) {
                    sendImage(recentPhotos.get(index));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(chatPresenter != null){
            chatPresenter.release();
        }
        // Any exception while broadcasting or hiding the keyboard is caught, so onDestroy still
        // completes.
        try {
            Intent intent = new Intent("com.tencent.gamehelper.session.ON_SESSION_READ");
            // Broadcasts that this contact's type 1 session was read.
            intent.putExtra("KEY_CHAT_CONTACT_ID", chatPresenter.getContact().f_userId);
            intent.putExtra("KEY_CHAT_SESSION_TYPE", 1);
            getActivity().sendBroadcast(intent);
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the list view's window token, and only while the input
            // method is active.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(chatListView.getWindowToken(), 0);
            }
        }catch (Exception e){

        }

    }

    @Override
    public boolean sendText(String text, List emojiList, int contentType) {
        // 先判断网络是否可用
        if(!com.tencent.gamehelper.utils.NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }


        ChatMessage msg = chatPresenter.createTextMessage(text, emojiList, contentType);
        if (msg != null) {
            chatPresenter.sendMessage(msg);
            return true;
        }

        return false;
    }


    @Override
    protected void resendMessage(int position, ChatMessageItem itemData, int contentType) {
        // Resends with the presenter's current user, friendship and contact.
        chatPresenter.resendMessage(itemData, contentType, chatPresenter.getSelfContact(), chatPresenter.getFriendShip(), chatPresenter.getContact());
    }

    private void sendImage(String path) {
        // A null or empty path is ignored without a toast. Without a network the user sees a toast
        // and nothing is sent.
        if (!TextUtils.isEmpty(path)) {
            // 先判断网络是否可用
            if(!com.tencent.gamehelper.utils.NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
                showToast("网络不可用，请检查网络");
                return;
            }

            chatPresenter.sendImage(path);
        }
    }

}
