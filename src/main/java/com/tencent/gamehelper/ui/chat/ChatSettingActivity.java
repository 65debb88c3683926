/*
 * Settings screen for a group chat: it shows members, the group notice, pin and mute switches, and
 * quit or dissolve actions. initViews reads the group id and owner flags from the launching
 * intent, resolves the current game, role, group contact and friendship, and then fills one of two
 * layouts. Self groups, sub-halls and open-black groups share one layout; every other group uses
 * the common layout. Server calls go through NetSceneQueue scenes whose callbacks update views,
 * while the pin and mute choices are also written to local ContactProperties and Session storage.
 * The member grids read the shared members and activeMembers lists, which later loads append to.
 * Closing happens through quit or dissolve, through results from child screens, or through two
 * local broadcasts.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.AppPrefs;
import com.tencent.gamehelper.report.ConnectionErrorReporter;
import com.tencent.gamehelper.entity.ContactAvatarHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.QuitGroupScene;
import com.tencent.gamehelper.netscene.ShieldStatusScene;
import com.tencent.gamehelper.netscene.SaveGroupScene;
import com.tencent.gamehelper.netscene.SetShieldScene;
import com.tencent.gamehelper.netscene.GroupNoticeScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.OnlineMembersScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.ActiveMembersScene;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.openblack.OpenBlackSettingActivity;
import com.tencent.gamehelper.utils.DensityUtils;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.utils.ViewHolder;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each clickable row and checkbox in both layouts uses this activity as its listener, and onClick
 * routes by view id.
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     *  群id
     */
    private long chatGroupId;

    /**
     * 游戏id
     */
    private int gameId;

    /**
     * 当前角色id
     */
    private long roleId;

    /**
     * 群
     */
    private Contact groupContact;

    /**
     * 群成员关系
     */
    private RoleFriendShip roleFriendShip;

    /**
     * Points to a different view in each layout. Its click listener is attached only after
     * loadGroupNotice succeeds, so until then tapping it does nothing.
     */
    private View announceView;
    /**
     * Checked means messages are blocked. toggleNotify then sends notify=1, and saveNotifySetting
     * stores f_notifyState=1.
     */
    private CheckBox notifyCheckBox;
    /**
     * Checked means the chat is pinned, which toggleMakeTop stores as a nonzero f_pushTopTime.
     */
    private CheckBox makeTopCheckBox;

    private GridView memberGridView;
    /**
     * Bound only in the self-group layout, and wired to toggleSaveGroup only for self groups.
     */
    private CheckBox saveGroupCheckBox;
    private Button quitButton;
    private View groupNameView;
    /**
     * Shown and clickable only for the owner of an open-black group; it opens
     * OpenBlackSettingActivity.
     */
    private View teamRoomView;
    /**
     * Red-dot style hint that loadGroupNotice shows when the notice is newer than the last time
     * the board was opened.
     */
    private View newMsgTipView;
    private TextView groupNameText;
    private MemberAdapter memberAdapter;
    private ActiveMemberAdapter activeAdapter;
    /**
     * The adapters hold this same list object rather than a copy. The initial fill and
     * loadOnlineMembers add to it, and notifyDataSetChanged then redraws the grid. initViews may
     * replace it before an adapter is built, never afterwards.
     */
    private List<Contact> members = new ArrayList<>();
    /**
     * Filled only by loadActiveMembers and shown by ActiveMemberAdapter in the sub-hall layout.
     */
    private List<Contact> activeMembers = new ArrayList<>();
    // is owner
    private boolean isOwner;
    private TextView announceText;
    // true 自由群
    private boolean isSelfGroupView;
    /**
     * The JSON text of the notice response's data object, handed to AnnounceBoardActivity. It
     * stays null until a notice request succeeds.
     */
    private String noticeData;
    /**
     * Read from the intent and -1 when absent. MemberAdapter shows the owner tag on the avatar
     * whose role id matches it, in open-black groups only.
     */
    private long openBlackOwnerId;
    private GridView activeGridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        // Must run first: loadShieldStatus needs roleFriendShip, gameId, roleId and
        // notifyCheckBox, and initViews sets all of them.
        initViews();
        // Sub-halls skip the server mute status; their checkbox keeps whatever the local
        // properties gave it.
        if(!RoleFriendShip.isSubHall(roleFriendShip)){
            loadShieldStatus();
        }
        // The same receiver is registered for two actions, and both make it finish this screen.
        // The single unregister in onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter("com.tencent.gamehelper.destroy_parent_activity"));
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter("destory_chat_setting_activity"));
    }

    private void initViews() {
        Intent intent = getIntent();

        // -1 when the caller gave no group id; every later lookup and request uses this value.
        chatGroupId = intent.getLongExtra("chat_group_id", -1);

        ConnectionErrorReporter.setChatGroupId(chatGroupId);

        //是否是开黑群的群主
        isOwner = intent.getBooleanExtra("is_owner", false);
        openBlackOwnerId = intent.getLongExtra("open_black_owner_id", -1);

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // gameId and roleId fall back to -1 when no game or role is current, and are sent as-is in
        // every scene.
        gameId = gameItem == null ? -1 : gameItem.f_gameId;
        Role role = AccountMgr.getInstance().getCurrentRole();
        roleId = role == null ? -1 : role.f_roleId;

        View commonGroupView = findViewById(R.id.common_group_setting_view);

        View selfGroupView = findViewById(R.id.self_group_setting_view);

        RelativeLayout groupLayout = (RelativeLayout)this.findViewById(R.id.tgt_chat_setting_member);

        RelativeLayout friendLayout = (RelativeLayout)this.findViewById(R.id.role_friend_layout);

        // Local lookups that may return null. Later code checks groupContact and roleFriendShip
        // for null in most places before using them.
        groupContact = ContactManager.getInstance().getContact(chatGroupId);
        roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(this.roleId, chatGroupId);
        ConnectionErrorReporter.reportPageEvent(21405, 501);
        this.setTitle(this.getString(R.string.group_chat_setting));

        // Uses the contact's own role id as the group key, or 0 when the contact is unknown.
        int size = GroupMemberShipManager.getInstance().getGroupMemberCount((groupContact != null) ? groupContact.f_roleId : 0L);

        // The three kinds share the self-group layout. The same test is repeated later to choose
        // which checkbox ids to bind.
        if (RoleFriendShip.isSelfGroup(roleFriendShip)||RoleFriendShip.isSubHall(roleFriendShip) || RoleFriendShip.isOpenBlackGroup(roleFriendShip)) {
            isSelfGroupView = true;
            commonGroupView.setVisibility(View.GONE);

            selfGroupView.setVisibility(View.VISIBLE);
            announceView = findViewById(R.id.ll_announce);
            groupNameView = findViewById(R.id.rl_group_name);
            saveGroupCheckBox = (CheckBox)findViewById(R.id.cb_save_group);
            quitButton = (Button)findViewById(R.id.btn_quit);
            newMsgTipView = findViewById(R.id.tv_announce_tip);
            groupNameText = (TextView)findViewById(R.id.tv_group_name);
            memberGridView = (GridView)findViewById(R.id.gv_self_group);
            TextView ownerText = (TextView)findViewById(R.id.tv_owner);
            TextView memberText = (TextView)findViewById(R.id.tv_member_count);
            quitButton.setOnClickListener(this);
            announceText = (TextView)selfGroupView.findViewById(R.id.tv_announce_content);
            // Self group: the name can be edited, the save toggle is active, and the quit button
            // either quits or dissolves.
            if(RoleFriendShip.isSelfGroup(roleFriendShip)) {
                saveGroupCheckBox.setOnClickListener(this);
                groupNameView.setOnClickListener(this);
                String groupName = groupContact != null ? groupContact.f_roleName : "";
                groupNameText.setText(groupName);
                long groupOwnerId = groupContact != null ? groupContact.f_owner : 0;
                String ownerName;
                // The owner is decided from local data, not from the intent extra.
                isOwner = roleId == groupOwnerId;
                if (isOwner) {
                    ownerName = role != null ? role.f_roleName : "";
                    quitButton.setText(getString(R.string.group_dissolve));
                    // The save-group row is hidden for the owner, who can only dissolve the group.
                    findViewById(R.id.ll_save_group).setVisibility(View.GONE);
                } else {
                    Contact ownerContact = ContactManager.getInstance().getContact(groupOwnerId);
                    ownerName = (ownerContact != null) ? ownerContact.f_roleName : "";
                    quitButton.setText(getString(R.string.group_quit));
                    // 该人不是群主
                    if (roleFriendShip.f_type == 7) {
                        saveGroupCheckBox.setChecked(true);
                    } else if (roleFriendShip.f_type == 8) {
                        saveGroupCheckBox.setChecked(false);
                    }
                }
                findViewById(R.id.rl_group_name).setOnClickListener(this);
                ownerText.setText(this.getString(R.string.group_owner, ownerName));
                memberText.setText(this.getString(R.string.group_members, size));
                if (groupContact != null) {
                    // Loads the first page from local storage: empty filter, offset 0, at most 20
                    // members.
                    members = ContactManager.getInstance().getGroupMembersById(chatGroupId, "", 0, 20);
                }
                // Adds a placeholder with f_roleId -1, which MemberAdapter draws as the invite
                // button. For example, 12 members give 13 cells with the invite cell last; a full
                // page of 20 gets no invite cell.
                if (members.size() < 20) {
                    Contact icon = new Contact();
                    icon.f_roleId = -1;
                    members.add(icon);
                }
            }else if(RoleFriendShip.isOpenBlackGroup(roleFriendShip)){
                findViewById(R.id.ll_save_group).setVisibility(View.GONE);
                findViewById(R.id.ll_disturb_view).setVisibility(View.GONE);
                findViewById(R.id.disturb_view_divider).setVisibility(View.GONE);
                findViewById(R.id.rl_group_name).setVisibility(View.GONE);
                quitButton.setVisibility(View.GONE);
                teamRoomView = findViewById(R.id.rl_team_room_setting);
                if(isOwner){
                    teamRoomView.setVisibility(View.VISIBLE);
                    teamRoomView.setOnClickListener(this);
                }else {
                    findViewById(R.id.rl_group_name_divider).setVisibility(View.GONE);
                    teamRoomView.setVisibility(View.GONE);
                }

                // Adds 10dp to the top margin of the pin row, but only when its params are
                // LinearLayout params; other param types are left unchanged.
                View makeTopView = selfGroupView.findViewById(R.id.ll_make_top);
                ViewGroup.LayoutParams param = makeTopView.getLayoutParams();
                if(param instanceof LinearLayout.LayoutParams){
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)param;
                    linearLayoutParams.topMargin += DensityUtils.dp2px(getApplicationContext(), 10);
                    makeTopView.setLayoutParams(linearLayoutParams);
                }

                ownerText.setText(this.getString(R.string.team_room_mem));
                // Starts from the local member count. When loadOnlineMembers succeeds, it replaces
                // the text with the server's onlineNum.
                memberText.setText(this.getString(R.string.team_room_members,size));
                Drawable right = getResources().getDrawable(R.drawable.arrow_right_v2);
                // setCompoundDrawables draws only within the bounds already set on the drawable,
                // so the bounds are set to its minimum size first.
                right.setBounds(0,0,right.getMinimumWidth(),right.getMinimumHeight());
                memberText.setCompoundDrawables(null,null,right,null);
                memberText.setCompoundDrawablePadding(DensityUtils.dp2px(getApplicationContext(),5));
                memberText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMemberList(0);
                    }
                });
                // Asynchronous. Its callback adds up to seven online members to the members list,
                // which memberAdapter is built on below.
                loadOnlineMembers();
            }else{
                // 大厅会话去掉消息免打扰
                findViewById(R.id.ll_save_group).setVisibility(View.GONE);
                findViewById(R.id.ll_disturb_view).setVisibility(View.GONE);
                findViewById(R.id.disturb_view_divider).setVisibility(View.GONE);
                findViewById(R.id.iv_group_name).setVisibility(View.GONE);

                View makeTopView = selfGroupView.findViewById(R.id.ll_make_top);
                ViewGroup.LayoutParams param = makeTopView.getLayoutParams();
                if(param instanceof LinearLayout.LayoutParams){
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)param;
                    linearLayoutParams.topMargin += DensityUtils.dp2px(getApplicationContext(), 10);
                    makeTopView.setLayoutParams(linearLayoutParams);
                }

                ownerText.setText(this.getString(R.string.group_mem));
                // Shows the contact's preformatted count string instead of a number from this
                // screen.
                memberText.setText(""+groupContact.f_friendGroupCountStr);
                Drawable right = getResources().getDrawable(R.drawable.arrow_right_v2);
                right.setBounds(0,0,right.getMinimumWidth(),right.getMinimumHeight());
                memberText.setCompoundDrawables(null,null,right,null);
                memberText.setCompoundDrawablePadding(DensityUtils.dp2px(getApplicationContext(),5));
                memberText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 打开成员列表页面
                        openMemberList(0);
                    }
                });
                quitButton.setText(getString(R.string.group_quit));
                // The hall name comes from the launching intent, not from the contact record.
                String groupName = intent.getStringExtra("CHAT_HALL_NAME");
                groupNameText.setText(""+groupName);
                loadOnlineMembers();
                // The active row opens the member list with type 1, while the members row opens it
                // with type 0.
                findViewById(R.id.rl_active_member).setVisibility(View.VISIBLE);
                TextView activeText = (TextView) findViewById(R.id.tv_active_member);
                activeText.setText("");
                Drawable right_active = getResources().getDrawable(R.drawable.arrow_right_v2);
                right_active.setBounds(0, 0, right_active.getMinimumWidth(), right_active.getMinimumHeight());
                activeText.setCompoundDrawables(null, null, right_active, null);
                activeText.setCompoundDrawablePadding(DensityUtils.dp2px(getApplicationContext(), 5));
                activeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMemberList(1);

                    }
                });
                activeGridView = (GridView) findViewById(R.id.gv_active_group);
                activeAdapter = new ActiveMemberAdapter(activeMembers);
                activeGridView.setAdapter(activeAdapter);
                // Called after the adapter is attached, so the callback's notifyDataSetChanged
                // redraws the visible grid.
                loadActiveMembers();
            }

            // Built for all three kinds. For open-black groups and sub-halls the list starts empty
            // and loadOnlineMembers fills it later.
            memberAdapter = new MemberAdapter(members);
            memberGridView.setAdapter(memberAdapter);
        }else{
            commonGroupView.setVisibility(View.VISIBLE);
            selfGroupView.setVisibility(View.GONE);

            announceView = findViewById(R.id.tgt_group_announce);

            newMsgTipView = findViewById(R.id.new_msg_tip);

            announceText = (TextView)commonGroupView.findViewById(R.id.tv_announce_content);

            // Visible
            groupLayout.setOnClickListener(this);
            groupLayout.setVisibility(View.VISIBLE);
            friendLayout.setVisibility(View.GONE);

            TextView totalOnlineText = (TextView)groupLayout.findViewById(R.id.tgt_chat_tv_total_online);
            TextView totalText = (TextView)groupLayout.findViewById(R.id.tgt_chat_tv_total);

            View roleFriendSettingAwakeView = findViewById(R.id.tgt_chat_setting_friend_awake_view);
            roleFriendSettingAwakeView.setVisibility(View.GONE);

            View addBlacklistView = findViewById(R.id.add_blacklist_btn);
            addBlacklistView.setVisibility(View.GONE);

            // Counts and the avatar preview are filled only when both the contact and the
            // friendship exist and f_type is 1, 2 or 3. Otherwise the grid gets the list
            // unchanged.
            if(groupContact != null && roleFriendShip != null) {
                if(roleFriendShip.f_type == 1 || roleFriendShip.f_type == 2
                        || roleFriendShip.f_type == 3) {
                    totalOnlineText.setText(getString(R.string.total_online, GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(groupContact.f_roleId)));
                    totalText.setText(getString(R.string.total_number, size));
                    members = buildDisplayMembers(groupContact, roleFriendShip);
                }
            }

            memberGridView = (GridView)findViewById(R.id.tgt_user_icon_gridview);
            // This adapter is not stored in memberAdapter. The common layout never calls
            // loadOnlineMembers, so nothing needs to refresh it later.
            memberGridView.setAdapter(new MemberAdapter(members));
            // Any cell opens the full member list with type 0, not the tapped member.
            memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 打开成员列表页面
                    if (roleFriendShip != null) {
                        openMemberList(0);
                    }
                }
            });
        }

        // Both layouts show the notice row; its text and click listener arrive when
        // loadGroupNotice completes.
        announceView.setVisibility(View.VISIBLE);
        loadGroupNotice();
        if (RoleFriendShip.isSelfGroup(roleFriendShip)||RoleFriendShip.isSubHall(roleFriendShip) || RoleFriendShip.isOpenBlackGroup(roleFriendShip)) {
            makeTopCheckBox = (CheckBox)findViewById(R.id.cb_make_top);
            notifyCheckBox = (CheckBox)findViewById(R.id.cb_mute);
        }else{
            makeTopCheckBox = (CheckBox)findViewById(R.id.tgt_chat_setting_cb_make_top);
            notifyCheckBox = (CheckBox)findViewById(R.id.tgt_chat_setting_cb_tips);
        }
        // Checkbox listeners are attached only after the saved state is applied below? No: they
        // are attached here, but setChecked calls do not trigger click listeners, so restoring the
        // saved state does not send requests.
        makeTopCheckBox.setOnClickListener(this);
        notifyCheckBox.setOnClickListener(this);

        // This local roleId hides the field. It is the key for the properties row: the group id,
        // or the parent hall id for sub-halls, the same rule toggleMakeTop uses.
        long roleId = this.chatGroupId;
        if (RoleFriendShip.isSubHall(this.roleFriendShip)) {
            roleId = getIntent().getLongExtra("CHAT_HALL_PARENT_ROLE_ID", 0);
        }

        ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(roleId, this.roleId, 0);
        if (contactProperties != null) {
            // Any nonzero pin time means pinned, and f_notifyState 1 means blocked. When no row
            // exists, both boxes keep their layout defaults.
            if (contactProperties.f_pushTopTime != 0) {
                makeTopCheckBox.setChecked(true);
            }
            if (contactProperties.f_notifyState == 1) {
                notifyCheckBox.setChecked(true);
            }
        }
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // Reloads the notice when the user comes back, for example from AnnounceBoardActivity. The
        // tip then uses the click time saved by openAnnounceBoard.
        loadGroupNotice();
    }

    /**
     * 加载群公告
     */
    private void loadGroupNotice(){
        GroupNoticeScene scene = new GroupNoticeScene(gameId,roleId,chatGroupId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errorCode, final String errMsg, final JSONObject data, final Object extra) {
                // Both codes must be zero. On failure nothing changes, and the notice row keeps no
                // click listener.
                if (errCode == 0 && errorCode == 0) {
                    try {
                        // getJSONObject throws when "data" is missing; the catch below then skips
                        // all view updates.
                        final JSONObject resultObject = data.getJSONObject("data");
                        noticeData = resultObject.toString();
                        final boolean isManager = resultObject.optBoolean("isManager");
                        // optInt returns 0 when the field is absent, so a notice without a time
                        // never shows the tip.
                        final long noticeTime = resultObject.optInt("noticeTime");
                        // Time in seconds when the board was last opened. Example: noticeTime 1000
                        // and lastClickTime 900 show the tip; 900 and 1000 hide it.
                        final long lastClickTime = AppPrefs.getInstance().getLong("KEY_CHAT_CLICK_NOTICE_CONFIG");
                        // View changes are posted to the UI thread instead of being made in the
                        // scene callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                announceView.setOnClickListener(ChatSettingActivity.this);
                                // Managers never see the tip, however new the notice is.
                                if (!isManager && noticeTime > lastClickTime) {
                                    newMsgTipView.setVisibility(View.VISIBLE);
                                } else {
                                    newMsgTipView.setVisibility(View.GONE);
                                }
                                String notice = resultObject.optString("notice");
                                // An empty notice leaves announceText as the layout defined it.
                                if (!TextUtils.isEmpty(notice)) {
                                    announceText.setVisibility(View.VISIBLE);
                                    announceText.setText(notice);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /**
     * 请求屏蔽状态
     */
    private void loadShieldStatus(){
        String type = "group";
        ShieldStatusScene scene = new ShieldStatusScene(gameId, roleId, chatGroupId,type);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errorCode, final String errMsg, final JSONObject data, final Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the mute box follows the server's "shield" flag, 1 meaning
                        // checked. saveNotifySetting then stores that state locally.
                        if (errCode == 0 && errorCode == 0 && data != null) {
                            JSONObject jsonObject = data.optJSONObject("data");
                            boolean mute = jsonObject.optInt("shield") == 1;
                            boolean banReadActive = jsonObject.optInt("notify") == 1;
                            boolean muteActive = jsonObject.optInt("mute") == 1;
                            notifyCheckBox.setChecked(mute);
                            // Keeps the local f_notifyState in line with the server, so the next
                            // initViews shows the same state.
                            saveNotifySetting();
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /**
     * 设置消息屏蔽
     */
    private void toggleNotify(){
        int encryption = -1, mute = -1;

        int notify = 0;

        // 若无网络，显示失败
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(getApplicationContext());
        // The click has already flipped the box, so flipping it again undoes the change when
        // offline. No request is sent.
        if (!networkAvailable) {
            notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
            showToast("设置失败，请检查网络");
        } else {
            // notify is 1 when the box is now checked and 0 otherwise; encryption and mute are
            // both sent as -1.
            if (notifyCheckBox.isChecked()) {
                notify = 1;
            }
            SetShieldScene scene = new SetShieldScene(gameId,roleId,chatGroupId,notify,encryption,mute,"group");
            scene.setCallback(new NetSceneCallback() {
                @Override
                public void onNetEnd(final int errCode, final int errorCode, final String errMsg, JSONObject data, Object extra) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success stores the new state locally. Failure flips the box back and
                            // shows the server message.
                            if (errCode == 0 && errorCode == 0) {
                                saveNotifySetting();
                            } else {
                                notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
                                showToast("" + errMsg);
                            }
                        }
                    });
                }
            });
            NetSceneQueue.getInstance().enqueue(scene);
        }
    }

    /**
     * Local only: it sends no request and writes the pin state to ContactProperties and to the
     * session row.
     */
    private void toggleMakeTop(){
        /**If checked then true else false **/
        boolean makeTop = makeTopCheckBox.isChecked();
        long cId = this.chatGroupId;
        // Sub-halls store the pin under the parent hall id from the intent, or 0 when that extra
        // is missing.
        if (RoleFriendShip.isSubHall(this.roleFriendShip)) {
            cId = getIntent().getLongExtra("CHAT_HALL_PARENT_ROLE_ID",0);
        }
        ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(cId, this.roleId, 0);
        if (contactProperties != null) {
            if (makeTop) {
                // Stored in seconds since the epoch. 0 means not pinned, and initViews treats any
                // nonzero value as pinned.
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
                ConnectionErrorReporter.reportClickEvent(21418,501);
            } else {
                contactProperties.f_pushTopTime = 0;
                ConnectionErrorReporter.reportClickEvent(21419,501);
            }
        } else {
            // Creates the row when none exists yet, with type 0, owner roleId and target cId.
            contactProperties = new ContactProperties();
            contactProperties.f_properType = 0;
            contactProperties.f_belongToRoleId = roleId;
            contactProperties.f_roleId = cId;
            if (makeTop) {
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
                ConnectionErrorReporter.reportClickEvent(21418,501);
            } else {
                contactProperties.f_pushTopTime = 0;
                ConnectionErrorReporter.reportClickEvent(21419,501);
            }
        }
        /** 记录数据库 **/
        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties,false);
        // The session with the same key copies the pin time, so both records agree. Nothing is
        // written when no session exists.
        Session session = SessionMgr.getInstance().getSession(0,cId,roleId);
        if (session != null) {
            session.f_pushTopTime = contactProperties.f_pushTopTime;
            SessionStorage.getInstance().update(session);
        }
    }

    /**
     * Reads or creates the type-0 properties row keyed by chatGroupId and writes f_notifyState
     * from the box: 1 when checked, 0 otherwise. Callers run it after the server accepts or
     * reports the mute state.
     */
    private void saveNotifySetting(){
        long externalId = this.chatGroupId;
        int propertyType = 0;
        final ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(externalId, roleId, propertyType);
        ContactProperties cProperties = contactProperties;
        if (contactProperties != null) {
            cProperties = contactProperties;
        } else {
            cProperties = new ContactProperties();
            cProperties.f_properType = propertyType;
            cProperties.f_belongToRoleId = roleId;
            cProperties.f_roleId = externalId;
        }
        if(notifyCheckBox.isChecked()) {
            cProperties.f_notifyState = 1;
        }else{
            cProperties.f_notifyState = 0;
        }
        ContactPropertiesStorage.getInstance().addOrUpdate(cProperties,false);
    }

    @Override
    public void onClick(View v) {
        // Paired cases are the same control in the common layout and in the self-group layout.
        switch (v.getId()) {
            case R.id.tgt_chat_setting_member:
                // Without a friendship the member row does nothing.
                if (roleFriendShip != null)
                    //group num
                    openMemberList(0);
                break;
            case R.id.tgt_group_announce:
            case R.id.ll_announce:
                openAnnounceBoard();
                break;
            case R.id.tgt_chat_setting_cb_tips:
            case R.id.cb_mute:
                toggleNotify();
                break;
            case R.id.tgt_chat_setting_cb_make_top:
            case R.id.cb_make_top:
                toggleMakeTop();
                break;
            case R.id.rl_group_name:
                // 修改群名称
                modifyGroupName();
                break;

            case R.id.rl_team_room_setting:
                openTeamRoomSetting();
                break;

            case R.id.cb_save_group:
                toggleSaveGroup();
                break;

            case R.id.btn_quit:
                // Self groups ask for confirmation and then call the server. Sub-halls leave at
                // once without a request. Other kinds have no visible quit button.
                if (RoleFriendShip.isSelfGroup(roleFriendShip)) {
                    confirmQuit();
                } else if(RoleFriendShip.isSubHall(roleFriendShip)){
                    quitSubHall();
                }
                break;
        }
    }

    private void openTeamRoomSetting(){
        // The group id goes in a nested bundle under one extra key; KEY_ENTER is 2 here.
        Intent intent = new Intent(this,OpenBlackSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("CHAT_OPEN_BLACK_GROUP_ID",chatGroupId);
        intent.putExtra("KEY_OPEN_BLACK_SETTING_ARGUMENTS",bundle);
        intent.putExtra("KEY_ENTER",2);
        startActivity(intent);
    }

    /**
     * Saves the open time after starting the board. The next notice load then hides the tip unless
     * noticeTime is later.
     */
    private void openAnnounceBoard() {
        Intent intent = new Intent(this, AnnounceBoardActivity.class);
        intent.putExtra("data", noticeData);
        intent.putExtra("groupId", chatGroupId);
        startActivity(intent);

        long currentTimeStamp = System.currentTimeMillis()/1000;
        AppPrefs.getInstance().putLong("KEY_CHAT_CLICK_NOTICE_CONFIG",currentTimeStamp);
    }

    /**
     * 主人的关系组合好友的关系
     */
    private List<Contact> buildDisplayMembers(Contact contact, RoleFriendShip friendShip) {
        // Returns the owner's entry plus up to six online members chosen at random. Example: ten
        // online non-owner members give the owner and six distinct picks; three online give the
        // owner and all three in random order.
        List<Contact> result = new ArrayList<Contact>();
        List<Contact> onlineMem = new ArrayList<Contact>();
        if (contact != null) {
            List<Contact> groupMembers =
                    GroupMemberShipManager.getInstance().getGroupMemberByGroup(contact.f_roleId);
            // A group with no members gives an empty list, and so an empty preview grid.
            if (groupMembers == null || groupMembers.size() == 0) {
                return result;
            }
            for(Contact groupMember : groupMembers) {
                // 主人避免重复 添加
                if(groupMember.f_roleId == friendShip.f_belongToRoleId) {
                    result.add(groupMember);
                }
                // 判断在线的人
                else if (groupMember.f_onlineStatus != 0) {
                    onlineMem.add(groupMember);
                }
            }

            // 随机获取在线的人添加到显示列表中
            if (onlineMem.size() > 0) {
                // 最大获取6个在线用户
                int maxIndex = 6;
                // 显示最大数不足6个，则重置获取个数
                if (onlineMem.size() < maxIndex) {
                    maxIndex = onlineMem.size();
                }

                ArrayList<Integer> randomList = new ArrayList<Integer>();
                Random random = new Random();

                // 直到最大获取数等于已获取的
                while (randomList.size() < maxIndex) {
                    int randomIndex = random.nextInt(onlineMem.size());
                    if (!randomList.contains(randomIndex)) {
                        randomList.add(randomIndex);
                    }
                }

                // Picks are added in the order drawn, so the preview order changes on each visit.
                for (int index : randomList) {
                    result.add(onlineMem.get(index));
                }
            }
        }
        return result;
    }

    /**
     * 退出群或者解散群
     */
    private void quitOrDissolveGroup() {
        // The progress text depends on whether the owner is dissolving or a member is quitting.
        if (isOwner) {
            showProgress("解散中...");
        } else {
            showProgress("正在退出...");
        }
        QuitGroupScene scene = new QuitGroupScene(roleId, chatGroupId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errorCode, final String errMsg, JSONObject data, Object extra) {
                hideProgress();
                String showText = "" + errMsg;
                // On success the local messages, session, friendship and contact of the group are
                // deleted, so none of them remain on this device.
                if (errCode == 0 && errorCode == 0) {
                    showText = isOwner ? "已解散群聊" : "已退出群聊";
                    Session session = SessionMgr.getInstance().getSession(0, chatGroupId, roleId);
                    if (session != null) {
                        MsgStorage.getInstance().delMsgBySession(session);
                        SessionStorage.getInstance().del(session);
                    }
                    // 解散申请自由群时，要把RoleFriendShip/Contact数据库都清除
                    if (roleFriendShip != null) {
                        RoleFriendShipStorage.getInstance().del(roleFriendShip);
                    }
                    if (groupContact != null) {
                        List<Contact> contactList = new ArrayList<Contact>();
                        contactList.add(groupContact);
                        ContactStorage.getInstance().delList(contactList);
                    }
                    //解散成功，不能退回自由群主页再次退出
                    Intent ddIntent = new Intent();
                    ddIntent.putExtra("EXIT_BY_DISSOLVE_SELF_GROUP", true);
                    setResult(RESULT_OK, ddIntent);
                    finish();
                }
                // 提示退出或者解散群
                TGTToast.showToast(showText);
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    private void toggleSaveGroup() {
        // Sends the box state after the click. Failure flips the box back; success text follows
        // the new state.
        SaveGroupScene scene = new SaveGroupScene(roleId, chatGroupId, saveGroupCheckBox.isChecked());
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errorCode, final String errMsg, JSONObject data, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String showText = "" + errMsg;
                        if (errCode == 0 && errorCode == 0) {
                            showText = saveGroupCheckBox.isChecked() ? "保存成功" : "取消成功";
                        } else {
                            saveGroupCheckBox.setChecked(!saveGroupCheckBox.isChecked());
                        }
                        showToast(showText);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /**
     * 邀请群成员
     */
    private void inviteMember() {
        // Request code 4. A RESULT_OK reply makes onActivityResult finish this screen with
        // ADD_SELF_GROUP_MEMBER_SUCCESS.
        Intent intent = new Intent(this, InvokeGroupChatActivity.class);
        intent.putExtra("REQUEST_ADD_MEMBER", true);
        intent.putExtra("KEY_CHATTING_FRINED_ROLE_ID", chatGroupId);
        startActivityForResult(intent, 4);
    }

    /**
     * 修改群名称
     */
    private void modifyGroupName() {
        // Request code 5. onActivityResult reads the new name from MODIFIED_GROUP_NAME.
        Intent intent = new Intent(this, ModifyGroupNameActivity.class);
        intent.putExtra("MODIFIED_GROUP_ID", chatGroupId);
        intent.putExtra("MODIFIED_ROLE_ID", roleId);
        intent.putExtra("MODIFIED_GROUP_NAME", groupContact != null ? groupContact.f_roleName : "");
        startActivityForResult(intent, 5);
    }

    private void openMemberList(int memberListType) {
        {
        // Callers pass type 0 for the full member list and type 1 for the active-member list.
        Intent intent = new Intent(this, ChatMembersActivity.class);
        intent.putExtra("CHAT_ROLE_FRIEND_SHIP", roleFriendShip);
        intent.putExtra("CHAT_MEMBER_TYPE", memberListType);
        startActivity(intent);}
    }

    /**
     * 确定退出
     */
    private void confirmQuit() {
        // Ignored while a progress indicator is showing, so a second quit cannot start while one
        // is still running.
        if (!isShowingProgress()) {
            final CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.setTitleVisibility(View.GONE);
            dialogFragment.setConfirmText("确认");
            dialogFragment.setConfirmTextColor(R.color.r_btn_orange_orange);
            if (isOwner) {
                dialogFragment.setContent("是否解散群组？如确认，该群组永久无效并删除!");
            } else {
                dialogFragment.setContent("是否退出群组？如确认，该群组永久无效并删除!");
            }
            dialogFragment.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the request starts; the progress indicator
                    // shown by quitOrDissolveGroup takes its place.
                    dialogFragment.dismiss();
                    quitOrDissolveGroup();
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        }
    }

    /**
     *  退出大厅会话
     */
    private void quitSubHall(){
        // Sends no request: it only returns the exit flag to the caller and closes.
        Intent intent = new Intent();
        intent.putExtra("EXIT_BY_DISSOLVE_SELF_GROUP", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadOnlineMembers() {
        // Its callback adds up to seven contacts from "list" to members. Example: a list of 12
        // adds 7.
        OnlineMembersScene scene = new OnlineMembersScene(roleFriendShip, 1);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errorCode, String errMsg, final JSONObject data, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && errorCode == 0 && data != null) {
                            JSONObject jObject = data.optJSONObject("data");
                            if (jObject != null) {
                                // Only open-black groups replace the count text, with onlineNum
                                // plus the unit character.
                                if(RoleFriendShip.isOpenBlackGroup(roleFriendShip)){
                                    int onlineNum = jObject.optInt("onlineNum");
                                    TextView tv_memberCount = (TextView)findViewById(R.id.tv_member_count);
                                    tv_memberCount.setText(onlineNum+"人");
                                }
                                JSONArray jsonArray = jObject.optJSONArray("list");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < 7 && i < jsonArray.length(); ++i) {
                                        JSONObject jcontact = jsonArray.optJSONObject(i);
                                        Contact contact = Contact.parseContact(jcontact);
                                        members.add(contact);
                                    }
                                    // The adapter is created when it does not exist yet, then
                                    // refreshed so the grid shows the new entries.
                                    if(memberAdapter == null){
                                        memberAdapter = new MemberAdapter(members);
                                    }
                                    memberAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Shown for network or server errors. A success with an empty list
                            // changes nothing.
                            showToast("群成员加载失败，请稍候再试");
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    private void loadActiveMembers() {
        // Same seven-entry cap as loadOnlineMembers, but it fills activeMembers and sets the
        // online count text on the active row.
        ActiveMembersScene scene = new ActiveMembersScene(roleFriendShip, 1, 1);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errorCode, String errMsg, final JSONObject data, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && errorCode == 0 && data != null) {
                            JSONObject jObject = data.optJSONObject("data");
                            if (jObject != null) {
                                int onlineNum = jObject.optInt("onlineNum");
                                TextView tv_memberCount = (TextView) findViewById(R.id.tv_active_member);
                                tv_memberCount.setText(onlineNum + "人在线");
                                JSONArray jsonArray = jObject.optJSONArray("list");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < 7 && i < jsonArray.length(); ++i) {
                                        JSONObject jcontact = jsonArray.optJSONObject(i);
                                        Contact contact = Contact.parseContact(jcontact);
                                        activeMembers.add(contact);
                                    }
                                    if (activeAdapter == null) {
                                        activeAdapter = new ActiveMemberAdapter(activeMembers);
                                    }
                                    activeAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            showToast("群成员加载失败，请稍候再试");
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /**
     * Both actions close the screen. onDestroy removes the registration.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("destory_chat_setting_activity")) {
                finish();
            } else if (intent.getAction().equals("com.tencent.gamehelper.destroy_parent_activity")) {
                finish();
            }
        }
    };

    // 成员adapter
    private class MemberAdapter extends BaseAdapter {

        /**
         * The constructor replaces this initial list with the caller's list, so adding to that
         * list changes what the grid shows.
         */
        private List<Contact> contacts = new ArrayList<>();

        public MemberAdapter(List<Contact> members) {
            this.contacts = members;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatSettingActivity.this).inflate(R.layout.chat_user_icon_grid, null, false);
            }
            Contact member = (Contact) getItem(position);

            ComAvatarViewGroup roleIcon = (ComAvatarViewGroup) ViewHolder.get(convertView, R.id.icon);
            // The avatar is set even for the invite placeholder, which is then hidden below.
            roleIcon.setAvatar(ChatSettingActivity.this, ContactAvatarHelper.fromContact(member));

            View ownerTag = ViewHolder.get(convertView, R.id.owner_tag);
            View addBtn = ViewHolder.get(convertView, R.id.addMember);

            // Visibility is reset on every bind because convertView is reused; otherwise a
            // recycled cell would keep the owner tag or the invite button.
            roleIcon.setVisibility(View.VISIBLE);
            ownerTag.setVisibility(View.GONE);
            addBtn.setVisibility(View.GONE);

            // Positive ids are real members. The -1 placeholder, or any id of 0 or below, shows
            // the invite button.
            if (member.f_roleId > 0) {

                if (RoleFriendShip.isOpenBlackGroup(roleFriendShip)) {
                    if (member.f_roleId == openBlackOwnerId) {
                        ownerTag.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                roleIcon.setVisibility(View.GONE);
                addBtn.setVisibility(View.VISIBLE);
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteMember();
                    }
                });
            }
            return convertView;
        }

    }

    // 活跃成员adapter
    private class ActiveMemberAdapter extends BaseAdapter {

        /**
         * Holds the caller's list, like MemberAdapter, so loadActiveMembers only needs
         * notifyDataSetChanged.
         */
        private List<Contact> contacts = new ArrayList<>();

        public ActiveMemberAdapter(List<Contact> members) {
            this.contacts = members;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatSettingActivity.this).inflate(R.layout.chat_active_icon_grid, null, false);
            }
            Contact member = (Contact) getItem(position);

            ComAvatarViewGroup roleIcon = (ComAvatarViewGroup) ViewHolder.get(convertView, R.id.avatar_layout);
            roleIcon.setAvatar(ChatSettingActivity.this, ContactAvatarHelper.fromContact(member));
            View addBtn = ViewHolder.get(convertView, R.id.addMember);

            // Both views are set in each branch, so reused cells never show a stale mix. There is
            // no owner tag here.
            if (member.f_roleId > 0) {
                roleIcon.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.GONE);
            } else {
                roleIcon.setVisibility(View.GONE);
                addBtn.setVisibility(View.VISIBLE);
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteMember();
                    }
                });
            }
            return convertView;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave this screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                // The member-invite screen may return no intent, so one is created to carry the
                // success flag back to this screen's caller.
                if (data == null) {
                    data = new Intent();
                }
                data.putExtra("ADD_SELF_GROUP_MEMBER_SUCCESS", true);
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 5) {
                // 更新UI
                String groupName = data.getStringExtra("MODIFIED_GROUP_NAME");
                groupNameText.setText(groupName);
                if (groupContact != null) {
                    groupContact.f_roleName = groupName;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so a late broadcast does not reach a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

}
