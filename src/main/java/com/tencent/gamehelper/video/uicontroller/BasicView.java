/*
 * A plain FrameLayout base for the panels over the video, with a refresh hook.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A panel shown over the video (quality, route, speak): it fills the player and hides when its outside is
 * tapped.
 */
public class BasicView extends FrameLayout {
    public BasicView(Context context) {
        super(context);
    }

    /** Rebuilds the panel from the video's current settings. */
    public void refresh() {
    }
}
