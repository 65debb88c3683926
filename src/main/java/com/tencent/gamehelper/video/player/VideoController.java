/*
 * Lets the control panels act without holding the player; PlayerView implements it.
 */
package com.tencent.gamehelper.video.player;

import java.util.List;

/**
 * What the player's controls (quality and route pickers, the speak box) ask of the player and its room.
 */
public interface VideoController {
    /** The quality's facts; the first is its label. */
    List<Object> getQualityInfo(String quality);

    /**
     * PlayerView forwards straight to the player.
     */
    void switchQuality(String quality);

    /**
     * The argument is a route URL.
     */
    void switchRoute(String route);

    /** Sends the text to the room's chat. */
    void sendMessage(String msg);
}
