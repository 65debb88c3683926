/*
 * Full-screen switch for the live player. Entering full screen hides every sibling of playerView
 * in its parent and stores each sibling's visibility in its live_full_id tag. Leaving restores the
 * stored visibility and clears the tag.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.KeyboardUtil;

/**
 * Gives the player's view its full screen in the live-video room: the room's other views go while the player
 * fills it, and come back as they were.
 */
public class PlayerViewListener {
    final LiveVideoChatFragment fragment;

    PlayerViewListener(LiveVideoChatFragment fragment) {
        this.fragment = fragment;
    }

    public void onFullScreen(boolean fullScreen) {
        ViewGroup room = (ViewGroup) fragment.playerView.getParent();
        for (int i = 0; i < room.getChildCount(); i++) {
            View child = room.getChildAt(i);
            if (child == fragment.playerView) {
                continue;
            }
            if (fullScreen) {
                // The stored value keeps the earlier state: a child that was INVISIBLE goes back
                // to INVISIBLE, not VISIBLE.
                child.setTag(R.id.live_full_id, child.getVisibility());
                child.setVisibility(View.GONE);
            } else if (child.getTag(R.id.live_full_id) != null) {
                child.setVisibility((Integer) child.getTag(R.id.live_full_id));
                child.setTag(R.id.live_full_id, null);
            }
        }
        // The keyboard is only hidden on entering full screen; nothing brings it back on leaving.
        if (fullScreen) {
            KeyboardUtil.hideKeyboard(fragment.playerView);
        }
    }
}
