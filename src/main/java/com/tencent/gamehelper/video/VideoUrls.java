/*
 * Static helpers that read a ConfigVideo's qualities and routes, used by ConfigVideo.parse,
 * PlayerView and the pickers. Route lists are always looked up through the current quality, so
 * quality and route must be kept in step, with route being a URL from the current quality's list.
 */
package com.tencent.gamehelper.video;

import android.text.TextUtils;

import com.tencent.gamehelper.video.player.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The URLs of a URL-source video (ConfigVideo.urls): each quality has its routes, the same route number
 * being the same line in every quality.
 */
public class VideoUrls {

    /** The qualities to choose from, in VideoPlayer.qualityOrder: those with URLs, or by id those the player reported. */
    public static List<String> getQualityList(ConfigVideo config) {
        List<String> qualities = new ArrayList<String>();
        // For URLs, only keys named in the player's order are offered, in that order; any other
        // key is left out.
        if (config.source == 1) {
            for (String quality : VideoPlayer.qualityOrder) {
                if (config.urls.containsKey(quality)) {
                    qualities.add(quality);
                }
            }
        } else {
            // For the video-id kind, a copy of the qualities the player reported.
            qualities.addAll(config.qualityList);
        }
        return qualities;
    }

    /** The route URLs of the current quality. */
    public static List<String> getRouteList(ConfigVideo config) {
        List<String> routes = config.urls.get(config.quality);
        // A copy, so callers may change it; an unknown quality gives an empty list.
        return routes == null ? new ArrayList<String>() : new ArrayList<String>(routes);
    }

    /** The current route, else the current quality's first; null when the quality has none. */
    public static String getDefaultUrl(ConfigVideo config) {
        List<String> routes = getRouteList(config);
        // A null or stale route is not in the list and falls through to the first.
        if (routes.contains(config.route)) {
            return config.route;
        }
        return routes.isEmpty() ? null : routes.get(0);
    }

    public static String getAlternativeUrl(ConfigVideo config) {
        // A null or empty alternative falls back to the default route.
        return TextUtils.isEmpty(config.alternativeUrl) ? getDefaultUrl(config) : config.alternativeUrl;
    }

    /** The quality's URL on the current route number (its last route when it has fewer). */
    public static String getQualityUrl(String quality, ConfigVideo config) {
        List<String> routes = config.urls.get(quality);
        if (routes == null || routes.isEmpty()) {
            return null;
        }
        // indexOf gives -1 when the route is not in the current quality's list, which becomes 0.
        int index = Math.max(getRouteList(config).indexOf(config.route), 0);
        // Clamped: route number 2 on a quality with routes [x, y] gives y.
        return routes.get(Math.min(index, routes.size() - 1));
    }

    /** The route's URL when it is a route of the current quality. */
    public static String getRouteUrl(String route, ConfigVideo config) {
        return getRouteList(config).contains(route) ? route : null;
    }
}
