/*
 * When run, asks PlatformChatSettingActivity to recompute whether the delete-friend button is
 * visible.
 */
package com.tencent.gamehelper.ui.chat;

/**
 * The friendship changed: the delete-friend button follows.
 */
class FriendshipRefreshRunnable implements Runnable {
    private final PlatformChatSettingActivity activity;

    FriendshipRefreshRunnable(PlatformChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshDelFriendVisibility();
    }
}
