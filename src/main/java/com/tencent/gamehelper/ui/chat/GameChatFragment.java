/*
 * Builds the game chat screen on BaseChatFragment, with a ChatHelper doing the storage, sending
 * and photo work. onViewCreated resolves the role, contact and relation from the intent keys and
 * closes the screen if any of them is missing. The relation type decides whether this is a group
 * chat, which drives the settings button and the invite type. onClick switches between the
 * keyboard, emoji and recent-photo panels and sends text or photos through the helper. The helper
 * reports back through onMessagesUpdated, updateUnreadBadge and canLoadMore, and it is released in
 * onDestroy.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.InviteBtFriendNetScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.RecentPhotoAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.openblack.BattleDialog;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImagePathUtil;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A game chat of one of the user's roles (KEY_CHAT_ROLE_PRIMARY_KEY) with a role or a group
 * (KEY_CHAT_CONTACT_PRIMARY_KEY): the messages, text with emojis and photos; a group's settings
 * (ChatSettingActivity), and the team-up menu (BattleDialog) that invites the friend or the group.
 */
public class GameChatFragment extends BaseChatFragment implements View.OnClickListener {
    /**
     * Request code for ChatSettingActivity, distinct from 10000 and 10001, which onActivityResult
     * handles as picked and camera photos.
     */
    private static final int REQUEST_SETTING = 3;
    /**
     * Created first in onViewCreated, even when the screen then finishes, so it is null only if
     * the view was never created.
     */
    ChatHelper chatHelper;
    private ChatListAdapter adapter;
    Role role;
    Contact contact;
    RoleFriendShip ship;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chatHelper = new ChatHelper(this);
        Intent intent = getActivity().getIntent();
        contactKey = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        role = RoleManager.getInstance().getRoleByRoleId(intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1));
        contact = ContactManager.getInstance().getContact(contactKey);
        // The relation linking the role to this contact is looked up only when the role resolved.
        ship = role == null ? null : RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, contactKey);
        // Every later step needs all three, so the screen finishes without building views, and the
        // return keeps the rest from running on nulls.
        if (role == null || contact == null || ship == null) {
            getActivity().finish();
            return;
        }
        // Relation types 0, 4 and 5 are one-to-one and any other is a group, the same split
        // ChatMsgHelper uses. It must be set before initViews, whose action bar shows the settings
        // button only for groups.
        isGroupChat = ship.f_type != 0 && ship.f_type != 4 && ship.f_type != 5;
        initViews(view);
        handleIntent(intent);
        initInputPanel();
        adapter.setRole(role);
        adapter.setContact(contact);
        adapter.setShip(ship);
        // Loads the first PAGE_SIZE messages; ConnectCallback hands them to onRecordsLoaded and
        // onMessagesUpdated.
        chatHelper.loadMessages(new ConnectCallback(this), ship, role, contact, BaseChatHelper.PAGE_SIZE);
        // Opening the chat clears the unread count in this conversation's stored session, found by
        // the contact's and the own role's ids.
        Session session = SessionMgr.getInstance().getSession(0, contact.f_roleId, role.f_roleId);
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }
        updateRole(role);
        onChatReady();
    }

    private void initViews(View view) {
        setupActionBar();
        newMsgTip = (TextView) view.findViewById(R.id.msg_tip_num);
        newMsgTip.setOnClickListener(this);
        chatListView = (ListView) view.findViewById(R.id.listview);
        // The refresh header takes list position 0, so each message sits one position past its
        // index; onMessagesUpdated and the badge click rely on this.
        hasHeader = true;
        chatListView.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.chat_refresh, chatListView, false));
        adapter = new ChatListAdapter(this);
        chatListView.setAdapter(adapter);
        chatListView.setOnScrollListener(scrollListener);
        chatListView.setOnTouchListener(new ListTouchListener(this));

        inputEdit = (EditText) view.findViewById(R.id.chat_msg_input);
        inputEdit.setOnKeyListener(keyListener);
        inputEdit.addTextChangedListener(inputWatcher);
        inputEdit.addTextChangedListener(sendStateWatcher);
        inputEdit.setOnFocusChangeListener(inputFocusListener);
        sendButton = (TextView) view.findViewById(R.id.chat_action_send);
        sendButton.setOnClickListener(this);

        emojiList = EmojiManager.getInstance(getActivity()).getEmojiConfig().getEmojiList();
        emojiPager = (ViewPager) view.findViewById(R.id.tgt_chat_emoji_viewpager);
        emojiIndicator = (CirclePageIndicator) view.findViewById(R.id.tgt_chat_emoji_indicator);
        emojiCheckBox = (CheckBox) view.findViewById(R.id.function_emoji);
        emojiCheckBox.setOnClickListener(this);
        emojiPanel = view.findViewById(R.id.tgt_chat_emoji_view);
        emojiPager.setAdapter(new EmojiPagerAdapter(getActivity().getSupportFragmentManager(), emojiList, emojiListener, getActivity()));
        emojiIndicator.setViewPager(emojiPager);

        view.findViewById(R.id.function_camera).setOnClickListener(this);
        view.findViewById(R.id.chat_photo_store).setOnClickListener(this);
        view.findViewById(R.id.function_distance).setOnClickListener(this);
        View battle = view.findViewById(R.id.function_battle);
        battle.setVisibility(View.VISIBLE);
        battle.setOnClickListener(this);
        picSendButton = (TextView) view.findViewById(R.id.chat_pic_send);
        picSendButton.setOnClickListener(this);
        picSendButton.setEnabled(false);
        picCheckBox = (CheckBox) view.findViewById(R.id.function_pic);
        picCheckBox.setOnClickListener(this);
        recentImgPanel = view.findViewById(R.id.ll_recent_img_view);
        recentPicList = (HorizontalListView) view.findViewById(R.id.hlv_recent_pic);
        recentPicEmptyView = view.findViewById(R.id.hlv_recent_pic_empty);
        // A 3 dp gap between recent-photo thumbnails, converted to pixels.
        recentPicList.setDividerWidth(DisplayUtil.dp2px(getActivity(), 3));
        // ChatHelper.loadRecentPhotos fills this same list in place each time the photo panel
        // opens, and the adapter shows it.
        recentPhotos = new ArrayList<String>();
        recentPhotoAdapter = new RecentPhotoAdapter(getActivity(), recentPhotos);
        recentPhotoAdapter.setOnPhotoSelectListener(recentPicListener);
        recentPicList.setAdapter(recentPhotoAdapter);
        recentPicList.setOnItemClickListener(recentPicClickListener);
    }

    /** The title bar: the contact's name, back, and a group's settings. */
    @Override
    protected void setupActionBar() {
        // Inflated without a parent because the view goes to the action bar as a custom view with
        // its own layout params.
        View bar = LayoutInflater.from(getActivity()).inflate(R.layout.chat_action_bar_single, null);
        bar.findViewById(R.id.infoframe).setVisibility(View.GONE);
        bar.findViewById(R.id.chat_title_status).setVisibility(View.GONE);
        bar.findViewById(R.id.chat_action_back).setOnClickListener(this);
        bar.findViewById(R.id.chat_action_set).setOnClickListener(this);
        bar.findViewById(R.id.chat_action_set).setVisibility(isGroupChat ? View.VISIBLE : View.GONE);
        titleNickname = (TextView) bar.findViewById(R.id.chat_title_nickname);
        String name = getActivity().getIntent().getStringExtra("CHAT_GROUP_NAME");
        // A group name passed in the intent wins; otherwise the contact's role name is the title.
        titleNickname.setText(TextUtils.isEmpty(name) ? contact.f_roleName : name);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(bar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks a chat as open and stores which contact it is with; onStop resets only the flag,
        // so the contact id stays stored.
        AppPrefs.getInstance().putBoolean("KEY_STATE_CHATTING", true);
        AppPrefs.getInstance().putLong("KEY_CHATTING_FRINED_ROLE_ID", contactKey);
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) contactKey);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppPrefs.getInstance().putBoolean("KEY_STATE_CHATTING", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_action_send:
                // Text and emojis are cleared only when the send was accepted, so an offline or
                // rejected attempt keeps what was typed.
                if (sendText(inputEdit.getText().toString(), inputEmojis, 1)) {
                    inputEdit.setText("");
                    inputEmojis.clear();
                }
                break;
            case R.id.chat_action_back:
                getActivity().finish();
                break;
            case R.id.chat_action_set:
                openSetting();
                break;
            case R.id.function_battle:
                openBattleDialog();
                break;
            case R.id.function_emoji:
                // Showing the emoji panel hides the keyboard and the photo panel; hiding it brings
                // the keyboard back.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.showKeyboard(inputEdit);
                    emojiPanel.setVisibility(View.GONE);
                } else {
                    KeyboardUtil.hideKeyboard(inputEdit);
                    picCheckBox.setChecked(false);
                    recentImgPanel.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.function_pic:
                // Opening the photo panel closes the emojis and the keyboard, disables text send
                // and reloads recent photos, then shows the list or the empty view depending on
                // whether any were found.
                if (recentImgPanel.getVisibility() == View.GONE) {
                    KeyboardUtil.hideKeyboard(inputEdit);
                    emojiPanel.setVisibility(View.GONE);
                    emojiCheckBox.setChecked(false);
                    recentImgPanel.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(false);
                    chatHelper.loadRecentPhotos(getActivity(), recentPhotos, recentPhotoAdapter);
                    recentPicList.setVisibility(recentPhotos.isEmpty() ? View.GONE : View.VISIBLE);
                    recentPicEmptyView.setVisibility(recentPhotos.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    recentImgPanel.setVisibility(View.GONE);
                    // Closing it enables text send again only when there is text and textSendReady
                    // holds.
                    sendButton.setEnabled(inputEdit.getText().length() > 0 && textSendReady);
                }
                break;
            case R.id.function_camera:
                hidePanels();
                // The path of the photo about to be taken is kept, so the 10001 result can send
                // it.
                cameraPhotoPath = chatHelper.takePhoto(getActivity(), this, true);
                break;
            case R.id.chat_photo_store:
                chatHelper.pickPhoto(getActivity(), this, true);
                hidePanels();
                break;
            case R.id.function_distance:
                hidePanels();
                chatHelper.openDistance((BaseActivity) getActivity(), role, chatHelper.getChatRole(), contact, false);
                break;
            case R.id.chat_pic_send:
                String path = recentPhotoAdapter.getSelectedPhoto();
                // With nothing selected a toast asks for a photo; otherwise the photo is sent and
                // the selection cleared.
                if (TextUtils.isEmpty(path)) {
                    showToast("请选择图片");
                } else {
                    sendPhoto(path);
                    recentPhotoAdapter.clearSelection();
                }
                break;
            case R.id.msg_tip_num:
                // Jumps to the newest message: with 20 messages the header is position 0 and the
                // last message is position 20, which is size().
                chatListView.setSelectionFromTop(chatHelper.getMessages().size(), 0);
                newMsgTip.setVisibility(View.GONE);
                chatHelper.setNewMsgCount(0);
                break;
        }
    }

    /** A group's settings: its owner, the team-up room's owner, and a hall group's hall. */
    private void openSetting() {
        Intent intent = new Intent(getActivity(), ChatSettingActivity.class);
        // For a group, contact.f_roleId holds the group id.
        intent.putExtra("chat_group_id", contact.f_roleId);
        // The user owns the group when its owner is the role chatting here.
        intent.putExtra("is_owner", contact.f_owner == role.f_roleId);
        intent.putExtra("open_black_owner_id", contact.f_owner);
        // A hall sub-group also passes its parent hall's id and name, with the group's own name
        // when the hall is not stored.
        if (RoleFriendShip.isSubHall(ship)) {
            Contact hall = ContactManager.getInstance().getContact(contact.f_parentGroupId);
            intent.putExtra("CHAT_HALL_PARENT_ROLE_ID", contact.f_parentGroupId);
            intent.putExtra("CHAT_HALL_NAME", hall == null ? contact.f_roleName : hall.f_roleName);
        }
        startActivityForResult(intent, REQUEST_SETTING);
    }

    /** The team-up menu, with the chat's keys: it invites this friend or this group. */
    private void openBattleDialog() {
        // The friend's user ids come from the intent extras and are 0 when absent; the invite type
        // follows isGroupChat.
        Intent intent = getActivity().getIntent();
        Bundle arguments = new Bundle();
        arguments.putLong("KEY_CHAT_ROLE_PRIMARY_KEY", role.f_roleId);
        arguments.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", contact.f_roleId);
        arguments.putLong("KEY_CHAT_RECEIVED_USER_ID", intent.getLongExtra("KEY_CHAT_RECEIVED_USER_ID", 0));
        arguments.putLong("KEY_CHAT_FRIEND_USER_ID", intent.getLongExtra("KEY_CHAT_FRIEND_USER_ID", 0));
        arguments.putInt(InviteBtFriendNetScene.inviteSceneKey, isGroupChat ? InviteBtFriendNetScene.TYPE_GROUP
                : InviteBtFriendNetScene.TYPE_FRIEND);
        BattleDialog dialog = new BattleDialog(getActivity(), getActivity());
        dialog.setArguments(arguments);
        dialog.show();
    }

    private void sendPhoto(String path) {
        // Checks run in order, network, then isPhotoAllowed, each stopping with a toast; only a
        // sent photo closes the photo panel.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showToast("网络不可用，请检查网络");
            return;
        }
        if (!isPhotoAllowed()) {
            showToast("暂时无法发送图片哦");
            return;
        }
        chatHelper.sendPhoto(path, ship, role, contact);
        picCheckBox.setChecked(false);
        recentImgPanel.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // When settings return EXIT_BY_DISSOLVE_SELF_GROUP, this chat closes too.
        if (requestCode == REQUEST_SETTING && data != null && data.getBooleanExtra("EXIT_BY_DISSOLVE_SELF_GROUP", false)) {
            getActivity().finish();
        } else if (requestCode == 10000) {
            // A picked image: its path is resolved from the returned data, and an empty path sends
            // nothing.
            String path = ImagePathUtil.getImagePath(getActivity(), data);
            if (!TextUtils.isEmpty(path)) {
                sendPhoto(path);
            }
        } else if (requestCode == 10001) {
            // A camera shot: the path saved when the camera was opened is sent.
            sendPhoto(cameraPhotoPath);
        }
    }

    @Override
    public void onMessagesUpdated(int changeType, int updateIndex, int offset) {
        // Each update recomputes every message's display style from the helper's current setting:
        // 0 for bubbles, 1 otherwise.
        for (ChatMessage message : chatHelper.getMessages()) {
            message.displayStyle = chatHelper.isBubbleStyle() ? 0 : 1;
        }
        adapter.notifyDataSetChanged();
        if (updateIndex >= 0) {
            // The list position is one past the message index because of the header row; offset is
            // the distance in pixels from the top.
            chatListView.setSelectionFromTop(updateIndex + 1, offset);
            // Reaching the last message leaves nothing unseen, so the badge hides and the count
            // resets.
            if (updateIndex == chatHelper.getMessages().size() - 1) {
                newMsgTip.setVisibility(View.GONE);
                chatHelper.setNewMsgCount(0);
            }
        }
    }

    @Override
    public boolean isListAtPosition(int updateType, int pos) {
        // True once the last visible row is at or past pos, e.g. last visible 12 and pos 10 give
        // true.
        return chatListView.getLastVisiblePosition() >= pos;
    }

    @Override
    public void updateUnreadBadge(int type) {
        int count = chatHelper.getNewMsgCount();
        newMsgTip.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 show as "99+": 150 gives "99+", 7 gives "7".
        newMsgTip.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public boolean canLoadMore(int from) {
        // Follows the last loaded page, as set by ConnectCallback.onLoaded.
        return hasMoreMsg;
    }

    @Override
    public boolean sendText(String text, List links, int contentType) {
        // Returns false, keeping the input, when offline or when the helper builds no message.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        OutgoingMessage message = chatHelper.createTextMessage(text, links, contentType);
        if (message == null) {
            return false;
        }
        chatHelper.sendMessage(message, ship, role, contact);
        return true;
    }

    @Override
    protected void resendMessage(int position, ChatMessageItem item, int contentType) {
        chatHelper.resendMessage(item, contentType, ship, role, contact);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only when onViewCreated never ran.
        if (chatHelper != null) {
            chatHelper.release();
        }
    }
}
