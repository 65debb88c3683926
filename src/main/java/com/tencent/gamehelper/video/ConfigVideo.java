/*
 * Holds one room's video settings in Serializable form so it can be kept and handed back to
 * PlayerView. parse builds it from the server's JSON, and the player, the pickers and VideoUrls
 * then read and change quality and route in place.
 */
package com.tencent.gamehelper.video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The settings of the video that a live-video room plays (kept across the room's view rebuilds): source 0
 * plays the video id through the player SDK, source 1 plays URLs: for each quality key its routes' URLs.
 */
public class ConfigVideo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * optInt gives 0 when the key is absent, so a missing source counts as the video-id kind.
     */
    public int source;
    public int videoType;
    public String videoId;
    /**
     * A key of urls; route must be one of that key's list for VideoUrls to treat it as current.
     */
    public String quality;
    /**
     * Filled for the video-id kind once the player reports its qualities.
     */
    public ArrayList<String> qualityList = new ArrayList<String>();
    public String route;
    public HashMap<String, ArrayList<String>> urls = new HashMap<String, ArrayList<String>>();
    /**
     * VideoUrls.getAlternativeUrl falls back to the default route when this is empty.
     */
    public String alternativeUrl;

    /**
     * The room's video as the server gives it: {source, videoType, videoId, quality, urls: {quality: [route
     * urls]}, alternativeUrl}; the route is the quality's first.
     */
    public static ConfigVideo parse(JSONObject json) {
        ConfigVideo config = new ConfigVideo();
        config.source = json.optInt("source");
        config.videoType = json.optInt("videoType");
        // optString gives an empty string, not null, for a missing key.
        config.videoId = json.optString("videoId");
        config.quality = json.optString("quality");
        config.alternativeUrl = json.optString("alternativeUrl");
        JSONObject urls = json.optJSONObject("urls");
        if (urls != null) {
            for (Iterator<String> keys = urls.keys(); keys.hasNext(); ) {
                String key = keys.next();
                ArrayList<String> routes = new ArrayList<String>();
                JSONArray array = urls.optJSONArray(key);
                // A value that is not an array gives that quality an empty route list instead of
                // being skipped.
                for (int i = 0; array != null && i < array.length(); i++) {
                    routes.add(array.optString(i));
                }
                config.urls.put(key, routes);
            }
        }
        // route is still null here, so this picks the quality's first URL; for quality "hd" and
        // urls {"hd": ["a","b"]} it is "a", and null when the quality has no routes.
        config.route = VideoUrls.getDefaultUrl(config);
        return config;
    }
}
