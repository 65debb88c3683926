/* Stand-in for the video player SDK (com.tencent.qqlive.mediaplayer): a player that takes a video id or a URL, reports prepared, plays, pauses, seeks and switches definitions; it decodes nothing. */
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A plain black surface (nothing is decoded into it). */
public class TVK_VideoView extends View implements IVideoViewBase {
    public TVK_VideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
