package com.tencent.gamehelper.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after fields are added or
     * changed.
     */
    private static final long serialVersionUID = -4584462358199914681L;
    /**
     * 唯一标识
     */
    public int channelId;
    /**
     * 频道名称
     */
    public String channelName;

    /**
     * 是否关注
     */
    public boolean isCollected = false;

    public String type;

    /**
     * 子频道列表
     */
    public ArrayList subChannels;

    public String banners;

    public boolean cache;
}
