/*
 * Picks one chat fragment and hosts it in R.id.chat_fragment. The choice rests on the intent's
 * scene and on the stored relation between the user's role and the contact. When the activity is
 * re-created, the fragment manager has already put the fragment back, so that one is reused and no
 * second one is added. The back key goes to the hosted fragment before the activity handles it.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.nfsol.R;

/**
 * The chat screen, opened with KEY_CHAT_SCENES (the kind of chat) and the keys of the contact
 * (KEY_CHAT_CONTACT_PRIMARY_KEY) and of the user's role (KEY_CHAT_ROLE_PRIMARY_KEY). It hosts the
 * chat's fragment: a platform chat (APP_CHAT_SCENES, or UU_CHAT_SCENES with only the friend's user
 * id, KEY_CHAT_FRIEND_USER_ID) is AppChatFragment; a game chat (GAME_CHAT_SCENES, UU_CHAT_SCENES)
 * is LiveVideoChatFragment for a live-video room, OpenBlackChatFragment for a team-up group and
 * GameChatFragment otherwise.
 */
public class ChatActivity extends BaseActivity {
    /**
     * The hosted fragment, set in onCreate from the one already shown or from createFragment.
     */
    private BaseChatFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
        if (shown instanceof BaseChatFragment) {
            fragment = (BaseChatFragment) shown;
        } else {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.chat_fragment, fragment).commit();
        }
    }

    private BaseChatFragment createFragment() {
        String scenes = getIntent().getStringExtra("KEY_CHAT_SCENES");
        long contactKey = getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        long friendUserId = getIntent().getLongExtra("KEY_CHAT_FRIEND_USER_ID", 0);
        if ("APP_CHAT_SCENES".equals(scenes)) {
            return new AppChatFragment();
        }
        // A UU chat whose contact key is missing or not positive, but which has a positive friend
        // user id, is shown as a platform chat. The friend's id is written into the intent as the
        // contact key, so later reads of that key from this intent return it. For example,
        // contactKey -1 and friendUserId 42 give an AppChatFragment with contact key 42.
        if ("UU_CHAT_SCENES".equals(scenes) && contactKey <= 0 && friendUserId > 0) {
            getIntent().putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", friendUserId);
            return new AppChatFragment();
        }
        // The role key defaults to -1 when absent. When no stored relation matches, ship is null
        // and the f_type check below is skipped.
        RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(
                getIntent().getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1), contactKey);
        if (ship != null && ship.f_type == 6) {
            return new LiveVideoChatFragment();
        }
        if (RoleFriendShip.isOpenBlackGroup(ship)) {
            return new OpenBlackChatFragment();
        }
        return new GameChatFragment();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back key first. The activity closes only when there is no fragment
        // or the fragment returns false.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
