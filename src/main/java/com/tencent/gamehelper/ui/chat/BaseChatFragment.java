/*
 * Holds the state and listeners that the chat screens share: the message list, the input with its
 * emoji and recent-photo panels, the send cooldowns, the room's rate limit, entering a room, and
 * lucky-package requests. The chat helper puts itself into messageHelper and drives the list
 * through the abstract hooks, while the scroll listener calls back into the helper to load older
 * messages or clear the unread count. Send state lives in two pairs of flags, which the countdowns
 * and watchers read before enabling either send button. All timers and network answers run on one
 * main-thread handler, which onDestroyView empties.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.ChatRoomSyncScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.ui.adapter.RecentPhotoAdapter;
import com.tencent.gamehelper.ui.chat.emoji.Emoji;
import com.tencent.gamehelper.ui.chat.emoji.EmojiSelectListener;
import com.tencent.gamehelper.ui.chat.longconnection.LongConnectionManager;
import com.tencent.gamehelper.netscene.MoneyInfoScene;
import com.tencent.gamehelper.ui.chat.pkg.PkgSendActivity;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the chat screens that ChatActivity hosts: the message list with its "new messages"
 * tip, the input with the emoji keyboard and the recent photos, the send intervals of a room, and
 * entering a chat room. The screen's chat helper (ChatHelper or ChatPresenter) holds the messages
 * and calls back the hooks below.
 */
public abstract class BaseChatFragment extends BaseFragment {
    protected boolean isGroupChat;
    protected boolean isLiveRoom;
    /** Whether the list starts with the refresh header. */
    protected boolean hasHeader;
    protected boolean hasMoreMsg;
    protected boolean initialized;
    protected long contactKey;
    protected long enterTime;

    protected TextView newMsgTip;
    protected ListView chatListView;
    protected TextView titleNickname;
    protected EditText inputEdit;
    protected TextView sendButton;
    protected ImageView pkgButton;

    protected List<Emoji> emojiList;
    /** The emojis put into the text being typed. */
    protected List<Emoji> inputEmojis = new ArrayList<Emoji>();
    protected ViewPager emojiPager;
    protected CirclePageIndicator emojiIndicator;
    protected CheckBox emojiCheckBox;
    protected View emojiPanel;

    protected TextView picSendButton;
    protected CheckBox picCheckBox;
    protected View recentImgPanel;
    protected HorizontalListView recentPicList;
    protected View recentPicEmptyView;
    protected List<String> recentPhotos;
    protected RecentPhotoAdapter recentPhotoAdapter;
    protected String cameraPhotoPath;

    /** The send intervals: text and photos wait while cooling down. */
    protected boolean isTextCoolingDown;
    /**
     * False from the start of startTextCountdown until its countdown ends; sendStateWatcher and
     * initInputPanel keep the send button off while it is false.
     */
    protected boolean textSendReady = true;
    /**
     * The photo countdown keeps ticking only while this is true, so a caller sets it before
     * startPhotoCountdown and can end the countdown early by clearing it.
     */
    protected boolean isPhotoCoolingDown;
    protected boolean photoSendReady = true;
    /**
     * Seconds left on the photo countdown, lowered by one each tick and reset to 0 when the
     * countdown ends.
     */
    protected int photoRemainSeconds;
    /**
     * Parallel to mentionUids by index; inputWatcher removes the entry at the same index from both
     * lists, so they stay aligned.
     */
    protected List<String> mentionNames = new ArrayList<String>();
    protected List<Long> mentionUids = new ArrayList<Long>();
    /** The room's limit on sending: at most clickMonitorMax messages a period (ms), a warning from clickMonitorWarn, then a pause of clickMonitorBlock seconds. */
    protected int clickMonitorPeriod;
    protected int clickMonitorMax;
    protected int clickMonitorWarn;
    protected int clickMonitorBlock;
    /**
     * Times of the sends let through by allowSend, in milliseconds, oldest first; entries older
     * than clickMonitorPeriod are dropped on each check.
     */
    private final List<Long> sendTimes = new ArrayList<Long>();

    /** The chat helper of the screen (it sets itself here). */
    BaseChatHelper messageHelper;
    protected Role chatRole;
    /**
     * Countdown ticks and network answers are all posted here, so onDestroyView can drop every
     * pending one at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The running countdown is kept so that a new countdown can remove the old one's pending tick
     * first.
     */
    private Runnable textCountdown;
    private Runnable photoCountdown;

    /** Sets up the action bar of the chat (a room has none). */
    protected abstract void setupActionBar();

    /**
     * The helper's messages have changed (changeType: BaseChatHelper.UPDATE_*): shows them, and
     * when updateIndex is not negative brings that message into view, offset pixels from the top.
     */
    public abstract void onMessagesUpdated(int changeType, int updateIndex, int offset);

    /** Whether the list shows its position pos (the refresh header is position 0). */
    public abstract boolean isListAtPosition(int updateType, int pos);

    /** Shows the count of new messages not seen yet. */
    public abstract void updateUnreadBadge(int type);

    /** Whether older messages are left to show above the first one (the list shows position from). */
    public abstract boolean canLoadMore(int from);

    /** Sends the text with its links (emojis or mentioned role ids); false when nothing was sent. */
    public abstract boolean sendText(String text, List links, int contentType);

    /** Sends a failed message again. */
    protected abstract void resendMessage(int position, ChatMessageItem item, int contentType);

    /** The messages loaded from storage when the chat opens. */
    public void onRecordsLoaded(List records) {
    }

    public void pausePlayer() {
    }

    public void showOfficialMessages(List messages) {
    }

    public void showMsgInfo(MsgInfo info, int source) {
    }

    /** A chat opened with a text to share (Intent.EXTRA_TEXT) starts with it in the input. */
    protected void handleIntent(Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text) && inputEdit != null) {
            inputEdit.setText(text);
        }
    }

    /** The panels start closed; send is enabled by text. */
    protected void initInputPanel() {
        emojiPanel.setVisibility(View.GONE);
        recentImgPanel.setVisibility(View.GONE);
        // During a text cooldown textSendReady is false, so reopening the input does not enable
        // sending early.
        sendButton.setEnabled(inputEdit.getText().length() > 0 && textSendReady);
    }

    /** Closes the emoji and photo panels and the keyboard. */
    protected void hidePanels() {
        if (emojiPanel != null) {
            emojiPanel.setVisibility(View.GONE);
            // The check box is unchecked together with its panel so its toggle state matches what
            // is shown.
            emojiCheckBox.setChecked(false);
        }
        if (recentImgPanel != null) {
            recentImgPanel.setVisibility(View.GONE);
            picCheckBox.setChecked(false);
        }
        if (inputEdit != null) {
            KeyboardUtil.hideKeyboard(inputEdit);
        }
    }

    protected void showSoftInput(EditText editText) {
        KeyboardUtil.showKeyboard(editText);
    }

    /** Back closes an open panel first. */
    public boolean onBackPressed() {
        // True tells the caller that back was handled; false is returned only when neither panel
        // is open, so the screen itself may close.
        if ((emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE)
                || (recentImgPanel != null && recentImgPanel.getVisibility() == View.VISIBLE)) {
            hidePanels();
            return true;
        }
        return false;
    }

    /** The chat is set up: shows its newest message. */
    protected void onChatReady() {
        if (chatListView != null && chatListView.getAdapter() != null) {
            chatListView.setSelection(chatListView.getAdapter().getCount() - 1);
        }
    }

    /** The user's role in the chat (it may have changed while the chat was away). */
    protected void updateRole(Role role) {
        chatRole = role;
        if (chatListView != null) {
            // invalidateViews redraws the visible rows, so rows that depend on chatRole pick up
            // the new role.
            chatListView.invalidateViews();
        }
    }

    /** Text waits the seconds before the next send; the send button counts them down. */
    protected void startTextCountdown(final int seconds) {
        // Drops the pending tick of an earlier countdown, so two countdowns never run on the
        // button at once.
        handler.removeCallbacks(textCountdown);
        textCountdown = new Runnable() {
            // Each countdown keeps its own counter, so a replaced one cannot change the new one's
            // seconds.
            int left = seconds;

            @Override
            public void run() {
                // With seconds 3 it shows "3s", "2s" and "1s" one second apart, and the fourth
                // run, 3 s after the start, restores the button. Clearing isTextCoolingDown
                // elsewhere ends it at the next tick.
                if (left > 0 && isTextCoolingDown) {
                    sendButton.setEnabled(false);
                    sendButton.setText(left + "s");
                    left--;
                    handler.postDelayed(this, 1000);
                } else {
                    isTextCoolingDown = false;
                    textSendReady = true;
                    sendButton.setText("发送");
                    // This matches sendStateWatcher: the button turns back on only when there is
                    // text and the photo panel is closed.
                    sendButton.setEnabled(inputEdit.getText().length() > 0 && recentImgPanel.getVisibility() != View.VISIBLE);
                }
            }
        };
        // Set before the first run so the watchers keep the button off. If seconds is 0 or less,
        // or isTextCoolingDown is false, that first run restores everything at once.
        textSendReady = false;
        textCountdown.run();
    }

    /** Photos wait the seconds before the next send; the photo send button counts them down. */
    protected void startPhotoCountdown(final int seconds) {
        handler.removeCallbacks(photoCountdown);
        photoCountdown = new Runnable() {
            @Override
            public void run() {
                // With seconds 2 this shows "2s", then "1s", then restores the button on the third
                // run, two seconds in.
                if (photoRemainSeconds > 0 && isPhotoCoolingDown) {
                    picSendButton.setEnabled(false);
                    picSendButton.setText(photoRemainSeconds + "s");
                    photoRemainSeconds--;
                    handler.postDelayed(this, 1000);
                } else {
                    photoRemainSeconds = 0;
                    isPhotoCoolingDown = false;
                    photoSendReady = true;
                    picSendButton.setText("发送");
                    // After a cooldown, photo send turns back on only if the adapter still has a
                    // photo selected.
                    picSendButton.setEnabled(!TextUtils.isEmpty(recentPhotoAdapter.getSelectedPhoto()));
                }
            }
        };
        photoRemainSeconds = seconds;
        photoSendReady = false;
        photoCountdown.run();
    }

    /** Whether photos may be sent in this chat (a room may forbid them). */
    protected boolean isPhotoAllowed() {
        // With no helper set yet, photos count as allowed.
        return messageHelper == null || messageHelper.isPhotoAllowed();
    }

    /** The text to send, with the mentioned names as "@name " (each mentioned once). */
    protected String formatMentionText(String text, List uids) {
        StringBuilder out = new StringBuilder(text);
        // The loop stops at the shorter of mentionNames and uids, and a null uids adds no mention.
        // Each mention is put in front, so names [A, B] turn "hi" into "@B @A hi". A name whose
        // "@name " is already in the text is not added again.
        for (int i = 0; i < mentionNames.size() && uids != null && i < uids.size(); i++) {
            String mention = "@" + mentionNames.get(i) + " ";
            if (out.indexOf(mention) < 0) {
                out.insert(0, mention);
            }
        }
        return out.toString();
    }

    /**
     * Whether the room lets one more message go now: past clickMonitorWarn messages in a period it
     * warns, past clickMonitorMax it pauses sending for clickMonitorBlock seconds.
     */
    boolean allowSend() {
        // A period of 0 or less turns the limit off, and nothing is recorded.
        if (clickMonitorPeriod <= 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        // With period 10000, max 5 and warn 3, the third, fourth and fifth sends within 10 s go
        // through with a warning and the sixth is refused. A refused send is not recorded.
        while (!sendTimes.isEmpty() && now - sendTimes.get(0) > clickMonitorPeriod) {
            sendTimes.remove(0);
        }
        if (sendTimes.size() >= clickMonitorMax) {
            // The flag is set first because the countdown only ticks while isTextCoolingDown is
            // true; otherwise it would end at once.
            isTextCoolingDown = true;
            startTextCountdown(clickMonitorBlock);
            showToast("发言太频繁，请" + clickMonitorBlock + "秒后再试");
            return false;
        }
        sendTimes.add(now);
        if (sendTimes.size() >= clickMonitorWarn) {
            showToast("发言太频繁啦");
        }
        return true;
    }

    /**
     * Enters a chat room: the connecting view shows until the room's messages are synced, then the
     * chat and the input show (the callback is told either way); the long connection marks the room.
     */
    protected void connectChatRoom(String roleId, long roomId, int gameId, final ConnectingCallback callback, final View chatFrame,
                                   final View connectingView, final TextView text, final View inputFrame) {
        text.setText("正在进入房间...");
        // The manager may be null here; the room is then synced without marking the connection.
        LongConnectionManager manager = LongConnectionManager.getInstance(false, null, 0);
        if (manager != null) {
            manager.markConnecting();
        }
        ChatRoomSyncScene scene = new ChatRoomSyncScene(roomId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, final String msg, JSONObject root, Object userData) {
                // The answer is moved onto the main thread before any view is touched; if
                // onDestroyView has already emptied the handler, it is dropped.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fragment no longer attached ignores the answer, and the callback is
                        // not told.
                        if (getActivity() == null) {
                            return;
                        }
                        if (result == 0 && returnCode == 0) {
                            connectingView.setVisibility(View.GONE);
                            chatFrame.setVisibility(View.VISIBLE);
                            inputFrame.setVisibility(View.VISIBLE);
                            callback.onConnected();
                        } else {
                            // On failure the connecting view stays up, showing the server's
                            // message, and the chat frame stays hidden.
                            text.setText("进入房间失败：" + msg);
                            callback.onFailed(msg);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /**
     * The game's lucky-package settings (kept as "<gameId>PKG_MONEY_JSON"); with showUi the package
     * screen then opens to send one of receiverType into the room (its answer comes back as the
     * request receiverType * 1000).
     */
    protected void requestPkgInfo(GameItem game, final boolean showUi, final int receiverType, Role role, final long roomKey,
                                  final Role chatRole, Contact room) {
        // Without a game or a role, nothing is requested and no screen opens.
        if (game == null || role == null) {
            return;
        }
        final int gameId = game.f_gameId;
        MoneyInfoScene scene = new MoneyInfoScene(gameId, role.f_roleId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, final String msg, final JSONObject root, Object userData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With showUi false the request still runs, but its answer is not used
                        // here.
                        if (!showUi || getActivity() == null) {
                            return;
                        }
                        if (result != 0 || returnCode != 0) {
                            showToast(msg);
                            return;
                        }
                        Intent intent = new Intent(getActivity(), PkgSendActivity.class)
                                .putExtra("PKG_MONEY_JSON", root.optJSONObject("data").toString())
                                .putExtra("GAME_ID", gameId).putExtra("GROUP_ID", roomKey)
                                .putExtra("ROLE_ID", chatRole == null ? 0 : chatRole.f_roleId)
                                .putExtra("PKG_RECEIVER_TYPE", receiverType);
                        // The request code carries the receiver type: type 2 gives 2000, so the
                        // result handler can tell which kind of package was sent.
                        startActivityForResult(intent, receiverType * 1000);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    @Override
    public void onDestroyView() {
        // Removes every pending countdown tick and posted network answer, so none of them touches
        // the views after they are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** Scrolled to the top: the older messages load; at the bottom: the new messages count as seen. */
    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Acts only when the scroll settles, not on every scrolled pixel.
            if (scrollState != SCROLL_STATE_IDLE || messageHelper == null) {
                return;
            }
            // Position 0 is the refresh header, so seeing it means the user reached the oldest
            // message shown.
            if (view.getFirstVisiblePosition() == 0 && canLoadMore(0)) {
                messageHelper.loadMore();
            }
            // The header shifts every message down by one, so with 30 messages the newest sits at
            // position 30; seeing it clears the unread count.
            if (isListAtPosition(BaseChatHelper.UPDATE_NEW, messageHelper.getMessages().size())) {
                messageHelper.setNewMsgCount(0);
                updateUnreadBadge(BaseChatHelper.UPDATE_NEW);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /** Enter sends. */
    protected View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Sends on the key-up of Enter, and only when the send button is enabled, so cooldowns
            // and empty text still hold.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP && sendButton.isEnabled()) {
                sendButton.performClick();
                return true;
            }
            // Every other Enter event is consumed too, so Enter never puts a line break into the
            // input.
            return keyCode == KeyEvent.KEYCODE_ENTER;
        }
    };

    /** An emoji or a mention taken out of the text is dropped from its list. */
    protected TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Walks backwards so that removing an entry does not skip the one after it.
            for (int i = inputEmojis.size() - 1; i >= 0; i--) {
                if (!text.contains(inputEmojis.get(i).code)) {
                    inputEmojis.remove(i);
                }
            }
            for (int i = mentionNames.size() - 1; i >= 0; i--) {
                // A mention stays while "@name" is still in the text, even after its trailing
                // space is deleted.
                if (!text.contains("@" + mentionNames.get(i))) {
                    mentionNames.remove(i);
                    // The uid at the same index goes too, which keeps it paired with its name.
                    if (i < mentionUids.size()) {
                        mentionUids.remove(i);
                    }
                }
            }
        }
    };

    /** Send is enabled while there is text, the text may go, and the photo panel is closed. */
    protected TextWatcher sendStateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // While cooling down, the countdown owns the button, and typing must not re-enable it.
            if (!isTextCoolingDown) {
                sendButton.setEnabled(s.length() > 0 && textSendReady
                        && (recentImgPanel == null || recentImgPanel.getVisibility() != View.VISIBLE));
            }
        }
    };

    /** A tapped emoji goes into the text at the cursor. */
    protected EmojiSelectListener emojiListener = new EmojiSelectListener() {
        @Override
        public void onEmojiSelected(Emoji emoji) {
            // getSelectionStart gives -1 when the field has no cursor; clamping to 0 puts the
            // emoji at the start.
            int start = Math.max(inputEdit.getSelectionStart(), 0);
            inputEdit.getText().insert(start, emoji.code);
            inputEmojis.add(emoji);
        }
    };

    /** Photo send is enabled while a photo is selected and photos may go. */
    protected RecentPhotoAdapter.OnPhotoSelectListener recentPicListener = new RecentPhotoAdapter.OnPhotoSelectListener() {
        @Override
        public void onPhotoSelected(String path) {
            if (picSendButton != null && !isPhotoCoolingDown) {
                // A null path means the photo was deselected; a selection still waits while
                // photoSendReady is false.
                picSendButton.setEnabled(path != null && photoSendReady);
            }
        }
    };

    /** A tapped photo of the strip is selected (or no longer). */
    protected AdapterView.OnItemClickListener recentPicClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            recentPhotoAdapter.select(position);
        }
    };

    /** Typing closes the panels. */
    protected View.OnFocusChangeListener inputFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus closes the panels; losing focus leaves them as they are.
            if (hasFocus) {
                if (emojiPanel != null) {
                    emojiPanel.setVisibility(View.GONE);
                    emojiCheckBox.setChecked(false);
                }
                if (recentImgPanel != null) {
                    recentImgPanel.setVisibility(View.GONE);
                    picCheckBox.setChecked(false);
                }
            }
        }
    };

    /** The keyboard came up (the room's layout shrank): the newest message stays in view. */
    protected CustomRootLayout.OnSizeChangedListener rootLayoutListener = new CustomRootLayout.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            // Only a shrinking height, as when the keyboard opens, scrolls to the newest message;
            // growing leaves the position alone.
            if (height < oldHeight && chatListView != null && chatListView.getAdapter() != null) {
                chatListView.setSelection(chatListView.getAdapter().getCount() - 1);
            }
        }
    };
}
