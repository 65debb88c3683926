/*
 * Reads information channels from a menu-config JSON array, one JSON object per channel.
 * parseChannels walks the array and hands each element to parseChannel, which copies the known
 * keys and keeps the whole object as originJson. The type helpers compare a channel's type text
 * with the fixed type constants, and the class is Serializable so channels can be passed between
 * screens.
 */
package com.tencent.gamehelper.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An information channel: a page of the information tab, from the game's menu config
 * (GameItem.f_menuConfig, one JSON object a channel). buttonType says how its list is loaded.
 */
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

    /**
     * Compared against TYPE_VIDEO, TYPE_HERO and TYPE_DNF_JOB by the static helpers below.
     */
    public String type;

    /**
     * 子频道列表
     */
    public ArrayList subChannels;

    public String banners;

    public boolean cache;

    /**
     * How the list is loaded: 0 the channel list, 1 the latest list (by lastIndex), 2 a timeline
     * (by release time), 3 a subscribed column, 4 a keyword tag.
     */
    public int buttonType;

    /** The type of the menu entry that the channel belongs to. */
    public String parenType;

    /** 1 when the page shows the league button. */
    public int showLeagueBtn;

    /** A JSON object text: the tag of a tag channel, the job of a job channel. */
    public String param;

    /** The JSON object that the channel was read from. */
    public String originJson;

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_HERO = "hero";
    public static final String TYPE_DNF_JOB = "dnfjob";

    /**
     * Because the constant is on the left of equals, a null type gives false rather than throwing.
     */
    public static boolean isVideo(String type) {
        return TYPE_VIDEO.equals(type);
    }

    public static boolean isDNFJob(String type) {
        return TYPE_DNF_JOB.equals(type);
    }

    public static boolean isHero(String type) {
        return TYPE_HERO.equals(type);
    }

    public static Channel parseChannel(JSONObject json) {
        Channel channel = new Channel();
        channel.channelId = json.optInt("channelId");
        channel.channelName = json.optString("channelName");
        channel.type = json.optString("type");
        channel.parenType = json.optString("parenType");
        channel.buttonType = json.optInt("buttonType");
        channel.showLeagueBtn = json.optInt("showLeagueBtn");
        channel.cache = json.optBoolean("cache");
        channel.param = json.optString("param");
        // Keeping the full object text lets later code read keys that parseChannel does not copy.
        channel.originJson = json.toString();
        return channel;
    }

    /** The channels of a menu config (a JSON array text); none when it is empty or unreadable. */
    public static List<Channel> parseChannels(String menuConfig) {
        List<Channel> channels = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(menuConfig);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws at the first element that is not an object, and the catch
                // then ends the loop. For example, if element 2 is a string, only channels 0 and 1
                // are returned.
                channels.add(parseChannel(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // an empty or unreadable config has no channels
        }
        return channels;
    }
}
