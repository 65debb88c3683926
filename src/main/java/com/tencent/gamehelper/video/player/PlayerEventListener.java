/*
 * Events a player reports; PlayerView updates its config and panels and then passes each to the
 * room.
 */
package com.tencent.gamehelper.video.player;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

/** The player's events. */
public interface PlayerEventListener {
    /**
     * PlayerView sets the matching route first, then the quality.
     */
    void onQualityChanged(String quality);

    void onSourceSwitching();

    void onPreparing();

    void onError(int code);

    void onCompletion();

    void onSeekComplete();

    /** The qualities of a video played by id (ConfigVideo.quality and qualityList are set). */
    void onNetVideoInfo(TVK_NetVideoInfo info);
}
