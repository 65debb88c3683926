/*
 * Settings screen for a one-to-one chat with an app contact. It looks up the contact by the user
 * id passed in the intent, hides the group-only views, and shows the avatar, the pin-to-top and
 * message-tip toggles, and the blacklist and delete-friend buttons. Starting toggle states come
 * from stored contact properties keyed by the contact id and the signed-in user's id. Pinning is
 * written straight to storage and the matching session, while the tip toggle sends a network
 * request handled by a callback built around this activity. Friendship storage events registered
 * in onCreate refresh the delete-friend button on the UI thread, and onDestroy drops every
 * registration.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.PlatformContactPropertiesManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.PlatformContactProperties;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.NetSceneSetNotifyState;
import com.tencent.gamehelper.netscene.UserInfoNetScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.PlatformContactPropertiesStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;

public class PlatformChatSettingActivity extends BaseActivity implements View.OnClickListener, EventListener {
   /**
    * Holds this activity's subscriptions to the three friendship events; unregisterAll in
    * onDestroy removes them so events stop reaching a destroyed screen.
    */
   private EventRegistry eventManager;
    private ImageView invokeGroupIcon;
    /** 选中-聊天置顶按钮 */
    private CheckBox makeTopCheckBox;
    /** 选中-接受消息提示 */
    CheckBox tipsCheckBox;
    /** 拉入黑名单 */
    Button blacklistButton;
    /**
     * Contact being configured. initViews finishes the activity when it is not found, so the click
     * handlers below read its fields without a null check.
     */
    AppContact contact;
    /**
     * Read once in initViews; showBlacklistDialog uses it to choose between the add and the cancel
     * dialog.
     */
    boolean blacklisted;
    private Button delFriendButton;
    /**
     * Stays 0 when no self contact is available, and 0 is then used as the owner id in every
     * lookup and new record.
     */
    private long selfUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        // Registration happens before initViews, so even when initViews finishes early, onDestroy
        // still has registrations to remove.
        this.eventManager = new EventRegistry();
        this.eventManager.register(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        this.eventManager.register(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
        this.eventManager.register(EventId.ON_STG_APPFRIENDSHIP_MOD, this);
        initViews();
    }

    private void initViews() {
        // A missing extra yields 0, which is passed to the contact lookup like any other id.
        long userId = getIntent().getLongExtra("chat_setting_role", 0);
        contact = AppContactManager.getInstance().getAppContact(userId);
        // Returning here skips every findViewById and listener setup, so none of the handlers can
        // fire for a missing contact.
        if (contact == null) {
            finish();
            return;
        }
        RelativeLayout groupLayout = (RelativeLayout) findViewById(R.id.tgt_chat_setting_member);
        RelativeLayout friendLayout = (RelativeLayout) findViewById(R.id.role_friend_layout);
        groupLayout.setVisibility(View.GONE);
        friendLayout.setVisibility(View.VISIBLE);

        ImageView iconView = (ImageView) friendLayout.findViewById(R.id.headicon_view);
        iconView.setOnClickListener(this);
        findViewById(R.id.tgt_chat_setting_friend_awake_view).setVisibility(View.GONE);
        findViewById(R.id.tgt_group_announce).setVisibility(View.GONE);
        setTitle(getString(R.string.single_chat_setting));
        ImageLoader.getInstance().displayImage(contact.f_avatar, iconView);

        makeTopCheckBox = (CheckBox) findViewById(R.id.tgt_chat_setting_cb_make_top);
        makeTopCheckBox.setOnClickListener(this);
        tipsCheckBox = (CheckBox) findViewById(R.id.tgt_chat_setting_cb_tips);
        tipsCheckBox.setOnClickListener(this);
        blacklistButton = (Button) findViewById(R.id.add_blacklist_btn);
        blacklistButton.setOnClickListener(this);
        // The invite-to-group icon is only wired when the contact has a positive main role id, and
        // that id is what onClick passes to InvokeGroupChatActivity.
        if (contact.f_mainRoleId > 0) {
            invokeGroupIcon = (ImageView) findViewById(R.id.iv_invoke_group);
            invokeGroupIcon.setOnClickListener(this);
        } else {
            findViewById(R.id.iv_invoke_group).setVisibility(View.GONE);
        }
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null) {
            selfUserId = appContact.f_userId;
        }
        // Both friendship checks are keyed by the contact id and the self id, so a missing self
        // contact turns them into lookups for owner 0.
        blacklisted = AppFriendShipManager.getInstance().isAppBlacklist(contact.f_userId, selfUserId);
        if (blacklisted) {
            blacklistButton.setText("取消黑名单");
        }
        if (AppFriendShipManager.getInstance().isAppFriend(contact.f_userId, selfUserId)) {
            // The button is only bound when the contact is a friend at startup;
            // refreshDelFriendVisibility does nothing while it is null, so a contact who becomes a
            // friend later does not get the button on this screen.
            delFriendButton = (Button) findViewById(R.id.del_friend_btn);
            delFriendButton.setVisibility(View.VISIBLE);
            delFriendButton.setOnClickListener(this);
        }
        PlatformContactProperties properties = PlatformContactPropertiesManager.getInstance().getContactProperties(contact.f_userId, selfUserId);
        if (properties != null) {
            // Any nonzero pin time counts as pinned, but only a notify state of exactly 1 checks
            // the tips box; any other value leaves it unchecked.
            if (properties.f_pushTopTime != 0) {
                makeTopCheckBox.setChecked(true);
            }
            if (properties.f_notifyState == 1) {
                tipsCheckBox.setChecked(true);
            }
        }
        // Runs after the views are bound; the response goes to AppContactDetailCallback, which is
        // given this activity.
        requestAppContactDetail();
    }

    private void requestAppContactDetail() {
        UserInfoNetScene scene = new UserInfoNetScene(contact.f_userId);
        scene.setCallback(new AppContactDetailCallback(this));
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /**
     * Copies the tips checkbox into the stored properties, creating a record owned by selfUserId
     * for this contact when none exists yet.
     */
    final void saveNotifyState() {
        PlatformContactProperties properties = PlatformContactPropertiesManager.getInstance().getContactProperties(contact.f_userId, selfUserId);
        if (properties == null) {
            properties = new PlatformContactProperties();
            properties.f_belongToUserId = selfUserId;
            properties.f_userId = contact.f_userId;
        }
        if (tipsCheckBox.isChecked()) {
            properties.f_notifyState = 1;
        } else {
            properties.f_notifyState = 0;
        }
        PlatformContactPropertiesStorage.getInstance().addOrUpdate(properties, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headicon_view:
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("personal_homepage_user_id", contact.f_userId);
                startActivity(intent);
                break;
            case R.id.iv_invoke_group:
                if (contact != null && contact.f_mainRoleId > 0) {
                    Intent intentInvokeGroup = new Intent(getApplicationContext(), InvokeGroupChatActivity.class);
                    intentInvokeGroup.putExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", contact.f_mainRoleId);
                    startActivity(intentInvokeGroup);
                }
                break;
            // A CheckBox has already flipped its checked state when onClick runs, so both toggle
            // handlers read the new value.
            case R.id.tgt_chat_setting_cb_tips:
                toggleNotifyState();
                break;
            case R.id.tgt_chat_setting_cb_make_top:
                saveTopState();
                break;
            case R.id.add_blacklist_btn:
                showBlacklistDialog();
                break;
            case R.id.del_friend_btn:
                showDeleteFriendDialog();
                break;
        }

    }

    private void showDeleteFriendDialog() {
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setTitle("删除好友");
        customDialogFragment.setContent(getResources().getText(R.string.del_friend_content));
        customDialogFragment.setConfirmListener(new DeleteFriendDialogListener(this));
        customDialogFragment.show(PlatformChatSettingActivity.this.getSupportFragmentManager(), "del_friend_dialog");
    }


    /**
     * Stores the pin state as a time in seconds, or 0 for unpinned, in the contact properties
     * (creating the record if needed). It then copies the same value onto the matching session so
     * both stored copies agree; with no session, only the properties change.
     */
    private void saveTopState() {
        boolean isChecked = makeTopCheckBox.isChecked();
        long userId = contact.f_userId;
        long selfId = selfUserId;
        PlatformContactProperties properties = PlatformContactPropertiesManager.getInstance().getContactProperties(userId, selfId);
        if (properties != null) {
            if (isChecked) {
                // Milliseconds divided down to whole seconds, e.g. 1,700,000,000,123 ms becomes
                // 1,700,000,000.
                properties.f_pushTopTime = System.currentTimeMillis()/1000;
            } else {
                properties.f_pushTopTime = 0;
            }
        } else {
            properties = new PlatformContactProperties();
            properties.f_belongToUserId = selfId;
            properties.f_userId = userId;
            if (isChecked) {
                properties.f_pushTopTime = System.currentTimeMillis()/1000;
            } else {
                properties.f_pushTopTime = 0;
            }
        }
        PlatformContactPropertiesStorage.getInstance().addOrUpdate(properties, false);
        Session session = SessionMgr.getInstance().getSession(1, userId, selfId);
        if (session != null) {
            session.f_pushTopTime = properties.f_pushTopTime;
            SessionStorage.getInstance().update(session);
        }
    }

    /**
     * When offline, the click's toggle is undone and no request is sent, so the box keeps matching
     * the last state that was actually set. Otherwise the new state, 1 for on or 0 for off, is
     * sent for this contact.
     */
    private void toggleNotifyState() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // revert the checkbox the click just toggled
            tipsCheckBox.setChecked(!tipsCheckBox.isChecked());
            showToast("设置失败，请检查网络");
            return;
        }
        int state;
        if (tipsCheckBox.isChecked()) {
            state = 1;
        } else {
            state = 0;
        }
        // The contact id is sent as its decimal string, e.g. 12345 becomes "12345".
        NetSceneSetNotifyState scene = new NetSceneSetNotifyState("" + contact.f_userId, state, -1);
        scene.setCallback(new NotifyStateCallback(this));
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /**
     * The blacklisted flag picks the title, text and confirm listener. Each listener receives both
     * this activity and the dialog it confirms.
     */
    private void showBlacklistDialog() {
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setConfirmTextColor(R.color.r_btn_black_orange);
        View.OnClickListener listener;
        if (!blacklisted) {
            customDialogFragment.setTitle("加入黑名单");
            customDialogFragment.setContent(getResources().getText(R.string.add_blacklist_content));
            listener = new AddBlacklistListener(this, customDialogFragment);
        } else {
            customDialogFragment.setTitle("取消黑名单");
            customDialogFragment.setContent(getResources().getText(R.string.cancel_blacklist_content));
            listener = new CancelBlacklistListener(this, customDialogFragment);
        }
        customDialogFragment.setConfirmListener(listener);
        customDialogFragment.show(PlatformChatSettingActivity.this.getSupportFragmentManager(), "add_or_del_blacklist");
    }

    /**
     * Posts the text change to the UI thread so it can be called from any thread; runOnUiThread
     * runs it at once when already on that thread.
     */
    final void setButtonTextOnUi(final Button button, final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                button.setText(text);
            }
        });
    }

    /**
     * Re-reads friendship from the manager and only shows or hides the button bound at startup.
     */
    final void refreshDelFriendVisibility() {
        boolean isFriend = AppFriendShipManager.getInstance().isAppFriend(contact.f_userId, selfUserId);
        if (delFriendButton != null) {
            if (isFriend) {
                delFriendButton.setVisibility(View.VISIBLE);
            } else {
                delFriendButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void eventProc(EventId event, Object arg) {
        switch (event) {
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_DEL:
            case ON_STG_APPFRIENDSHIP_MOD:
                runOnUiThread(new FriendshipRefreshRunnable(this));
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the cleanup in case onCreate did not get as far as creating the registry.
        if (this.eventManager != null) {
            this.eventManager.unregisterAll();
        }
    }
}
