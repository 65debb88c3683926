package com.tencent.gamehelper.video;

import java.io.Serializable;

/**
 * The settings of the video that a live-video room plays (kept across the room's view rebuilds).
 */
public class ConfigVideo implements Serializable {
    private static final long serialVersionUID = 1L;
}
