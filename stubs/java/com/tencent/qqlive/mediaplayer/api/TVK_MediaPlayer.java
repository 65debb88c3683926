/* Stand-in for the video player SDK (com.tencent.qqlive.mediaplayer): a player that takes a video id or a URL, reports prepared, plays, pauses, seeks and switches definitions; it decodes nothing. */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.List;

/**
 * The stand-in player. An open reports preparing at once and, after {@link #PREPARE_MILLIS}, the video's
 * definitions (by id) and prepared, or the error asked for by TVK_SDKMgr.failNextOpen; an unknown video id or
 * an empty URL reports error 404. Callbacks come on the main thread. The position runs with the clock while
 * playing.
 */
public class TVK_MediaPlayer implements TVK_IMediaPlayer {
    public static final long PREPARE_MILLIS = 500;
    public static final int ERROR_NOT_FOUND = 404;

    private enum State { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, STOPPED, RELEASED }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    // Callbacks of an earlier open are dropped.
    private int openCount;
    private String source;
    private String definition;
    private List<String> definitions;
    private long position;
    private long playingSince;

    private OnPreAdListener preAdListener;
    private OnVideoPreparingListener preparingListener;
    private OnVideoPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnNetVideoInfoListener netVideoInfoListener;

    /** The video id or URL opened last. */
    public String getSource() {
        return source;
    }

    @Override
    public void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
                                long startPosition, long skipEndPosition) {
        definitions = TVK_SDKMgr.videos.get(videoInfo.getVid());
        if (definitions != null) {
            this.definition = definitions.contains(definition) ? definition : definitions.get(0);
        }
        open(videoInfo.getVid(), definitions != null, startPosition);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, long startPosition, long skipEndPosition) {
        definitions = null;
        definition = null;
        open(url, !TextUtils.isEmpty(url), startPosition);
    }

    private void open(String source, boolean found, long startPosition) {
        final int open = ++openCount;
        this.source = source;
        position = startPosition;
        state = State.PREPARING;
        final int[] error = TVK_SDKMgr.nextError != null ? TVK_SDKMgr.nextError : found ? null : new int[]{ERROR_NOT_FOUND, ERROR_NOT_FOUND};
        TVK_SDKMgr.nextError = null;
        if (preparingListener != null) {
            preparingListener.onVideoPreparing(this);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (open != openCount || state != State.PREPARING) {
                    return;
                }
                if (error != null) {
                    state = State.STOPPED;
                    if (errorListener != null) {
                        errorListener.onError(TVK_MediaPlayer.this, error[0], error[1], 0, "", null);
                    }
                    return;
                }
                reportDefinitions();
                state = State.PREPARED;
                if (preparedListener != null) {
                    preparedListener.onVideoPrepared(TVK_MediaPlayer.this);
                }
            }
        }, PREPARE_MILLIS);
    }

    private void reportDefinitions() {
        if (definitions != null && netVideoInfoListener != null) {
            netVideoInfoListener.onNetVideoInfo(this, new TVK_NetVideoInfo(definition, definitions));
        }
    }

    @Override
    public void start() {
        if (state == State.PREPARED || state == State.PAUSED) {
            playingSince = SystemClock.uptimeMillis();
            state = State.PLAYING;
        }
    }

    @Override
    public void pause() {
        if (state == State.PLAYING) {
            position = getCurrentPostion();
            state = State.PAUSED;
        }
    }

    @Override
    public void stop() {
        position = getCurrentPostion();
        openCount++;
        state = State.STOPPED;
    }

    @Override
    public void release() {
        stop();
        state = State.RELEASED;
    }

    /** Test hook: whether release was called. */
    public boolean isReleased() {
        return state == State.RELEASED;
    }

    @Override
    public void seekTo(int msec) {
        position = msec;
        playingSince = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(TVK_MediaPlayer.this);
                }
            }
        });
    }

    /** A definition of the opened video is played from the same position; others are ignored. */
    @Override
    public void switchDefinition(String definition) {
        if (definitions != null && definitions.contains(definition)) {
            this.definition = definition;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportDefinitions();
                }
            });
        }
    }

    @Override
    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    @Override
    public boolean isContinuePlaying() {
        return false;
    }

    @Override
    public boolean isPauseing() {
        return state == State.PAUSED;
    }

    /** A live stream has no length. */
    @Override
    public long getDuration() {
        // Always 0 here, whatever video or URL was opened; the real player reports the opened
        // video's length in milliseconds.
        return 0;
    }

    @Override
    public long getCurrentPostion() {
        return state == State.PLAYING ? position + SystemClock.uptimeMillis() - playingSince : position;
    }

    @Override
    public int getVideoWidth() {
        // A fixed 1280 once prepared (and 720 for the height below), for any video; the real
        // player reports the size of the video it decodes.
        return state == State.PLAYING || state == State.PAUSED || state == State.PREPARED ? 1280 : 0;
    }

    @Override
    public int getVideoHeight() {
        return state == State.PLAYING || state == State.PAUSED || state == State.PREPARED ? 720 : 0;
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        // Stored but never called here, so no pre-roll ad is ever reported; the real SDK calls it
        // as a pre-roll ad is prepared and ready.
        preAdListener = listener;
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        preparingListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        // Stored but never called here, so playback never completes and the position keeps
        // growing; the real player calls it when the video plays to its end.
        completionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        netVideoInfoListener = listener;
    }
}
