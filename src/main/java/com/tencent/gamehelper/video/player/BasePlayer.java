/*
 * Sets the calls a player offers to PlayerView: createView, then openVideo with the config, then
 * play, pause, start, stop and release as the room's lifecycle goes. Quality and route switches
 * and status go out through the two listeners kept here, set by the subclass's setters.
 */
package com.tencent.gamehelper.video.player;

import android.view.View;

import com.tencent.gamehelper.video.ConfigVideo;

import java.util.List;

/**
 * A player of a ConfigVideo: makes its view, opens the video, plays, pauses, seeks, switches quality and
 * route, and tells its listeners.
 */
public abstract class BasePlayer {
    /**
     * Set through setViewListener; receives status text and readiness.
     */
    protected PlayerViewListener viewListener;
    /**
     * Set through setPlayerEventListener; receives quality, error and info events.
     */
    protected PlayerEventListener playerEventListener;

    public abstract void setViewListener(PlayerViewListener listener);

    public abstract void setPlayerEventListener(PlayerEventListener listener);

    /** The view the video shows in; null when no player could be made. */
    public abstract View createView();

    public abstract void initSource();

    /** Plays from the start. */
    public abstract void play();

    /**
     * PlayerView calls this only after createView gave a view and that view was added.
     */
    public abstract void openVideo(ConfigVideo config);

    public abstract void stop();

    public abstract void release();

    public abstract List<Object> getQualityInfo(String quality);

    public abstract void switchQuality(String quality);

    public abstract void switchRoute(String route);

    public abstract boolean isPlaying();

    /**
     * Separates a paused player, resumed with start, from a stopped one, replayed with play.
     */
    public abstract boolean isPaused();

    /**
     * Takes a position as a long, while seekTo takes int milliseconds.
     */
    public abstract void resumeFrom(long position);

    public abstract void seekTo(int msec);

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract void pause();

    public abstract void start();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();
}
