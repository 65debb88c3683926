/*
 * Decides whether a list item is drawn as a video or as a normal entry. Either a video channel or
 * a video item is enough to make it a video.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.model.Channel;

/**
 * The view type of an information list item, from its channel's type and its own type.
 */
public class InformationTypeResolver {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VIDEO = 1;
    /** The hero entry that heads a hero channel's list. */
    public static final int TYPE_HERO = 6;
    /** The item type (iInfoType) of a video. */
    public static final int INFO_TYPE_VIDEO = 1;

    /**
     * Example: a non-video channel with iInfoType 1 gives TYPE_VIDEO (1), and with iInfoType 0 it
     * gives TYPE_NORMAL (0).
     */
    public static int getType(String channelType, int infoType) {
        return Channel.isVideo(channelType) || infoType == INFO_TYPE_VIDEO ? TYPE_VIDEO : TYPE_NORMAL;
    }
}
