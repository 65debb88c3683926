/*
 * Status calls from a player; PlayerView turns them into the text over the video.
 */
package com.tencent.gamehelper.video.player;

/** What the player shows on its view. */
public interface PlayerViewListener {
    /** The video plays: the message goes. */
    void onReady();

    void showMessage(String msg);

    /**
     * PlayerView shows the text and ignores the code.
     */
    void showError(int code, String msg);

    void onCompletion();
}
