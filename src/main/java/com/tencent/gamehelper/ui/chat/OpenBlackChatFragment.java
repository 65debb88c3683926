/*
 * GameChatFragment subclass that adds no behaviour of its own. Its static open builds and starts
 * the ChatActivity intent that hosts the chat.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The chat of a team-up (battle) group, hosted by ChatActivity like the other game chats.
 */
public class OpenBlackChatFragment extends GameChatFragment {

    /**
     * Opens the chat of the role's team-up group, titled groupName if given, with the extras
     * (if any) and the intent flags; ownerRoleId, when known, is the room's owner.
     */
    public static void open(Activity activity, long roleId, long groupId, String groupName, Bundle extras, int flags, long ownerRoleId) {
        // Extras are copied first, so the fixed keys written after them win over any same-named
        // key in extras.
        Intent intent = new Intent(activity, ChatActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The scene is always GAME_CHAT_SCENES. The group and role keys are always written, even
        // when they are zero.
        intent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
        if (groupName != null) {
            intent.putExtra("CHAT_GROUP_NAME", groupName);
        }
        // An owner id of zero or less is treated as unknown and is not written.
        if (ownerRoleId > 0) {
            intent.putExtra("open_black_owner_id", ownerRoleId);
        }
        // addFlags ORs the given flags into the intent's flags, so passing 0 adds none.
        intent.addFlags(flags);
        activity.startActivity(intent);
    }
}
