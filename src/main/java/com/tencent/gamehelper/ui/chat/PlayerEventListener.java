/*
 * Player event listener that switches the window's FLAG_KEEP_SCREEN_ON. onPreparing sets the flag,
 * onError and onCompletion clear it, and the other events change nothing. The flag belongs to the
 * activity's window, so once set it stays until a clearing event arrives or the window goes away.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.WindowManager;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

/**
 * Gives the player's events to the live-video room: the screen stays on while the video loads or plays,
 * not after it failed or ended.
 */
public class PlayerEventListener implements com.tencent.gamehelper.video.player.PlayerEventListener {
    final LiveVideoChatFragment fragment;

    PlayerEventListener(LiveVideoChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * If the fragment is detached there is no window to change, so the method returns without
     * doing anything.
     */
    private void keepScreenOn(boolean on) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (on) {
            fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onQualityChanged(String quality) {
    }

    @Override
    public void onSourceSwitching() {
    }

    @Override
    public void onPreparing() {
        keepScreenOn(true);
    }

    @Override
    public void onError(int code) {
        keepScreenOn(false);
    }

    @Override
    public void onCompletion() {
        keepScreenOn(false);
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onNetVideoInfo(TVK_NetVideoInfo info) {
    }
}
