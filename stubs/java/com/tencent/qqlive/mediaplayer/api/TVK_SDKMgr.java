/* Stand-in for the video player SDK (com.tencent.qqlive.mediaplayer): a player that takes a video id or a URL, reports prepared, plays, pauses, seeks and switches definitions; it decodes nothing. */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_VideoView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry. Test hooks: {@link #registerVideo} names the videos that can be opened by id with their
 * definitions, {@link #failNextOpen} makes the next open report an error, {@link #lastPlayer} is the player
 * made last.
 */
public class TVK_SDKMgr {
    static final Map<String, List<String>> videos = new HashMap<String, List<String>>();
    static int[] nextError;
    private static TVK_MediaPlayer lastPlayer;

    private static final TVK_IProxyFactory factory = new TVK_IProxyFactory() {
        @Override
        public IVideoViewBase createVideoView(Context context) {
            return new TVK_VideoView(context);
        }

        @Override
        public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView) {
            lastPlayer = new TVK_MediaPlayer();
            return lastPlayer;
        }
    };

    public static TVK_IProxyFactory getProxyFactory() {
        return factory;
    }

    /** A video that opens by id; the first definition is the one played when none is asked for. */
    public static void registerVideo(String vid, String... definitions) {
        videos.put(vid, Arrays.asList(definitions));
    }

    /** The next open reports this error (what, extra) instead of getting prepared. */
    public static void failNextOpen(int what, int extra) {
        nextError = new int[]{what, extra};
    }

    public static TVK_MediaPlayer lastPlayer() {
        return lastPlayer;
    }
}
