/* Stand-in for the video player SDK (com.tencent.qqlive.mediaplayer): a player that takes a video id or a URL, reports prepared, plays, pauses, seeks and switches definitions; it decodes nothing. */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public interface TVK_IProxyFactory {
    IVideoViewBase createVideoView(Context context);

    TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView);
}
