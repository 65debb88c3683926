/*
 * Requests one channel page. All six arguments are sent under their own names and are fixed when
 * the scene is built.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of a channel's information list, with the channel's banners, events and ads.
 */
public class InfoChannelScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public InfoChannelScene(int gameId, long channelId, int page, int pos1, int pos2, int eventId) {
        params.put("gameId", gameId);
        params.put("channelId", channelId);
        params.put("page", page);
        // pos1 and pos2 are passed through unchanged; nothing here limits their range.
        params.put("pos1", pos1);
        params.put("pos2", pos2);
        params.put("eventId", eventId);
    }

    @Override
    protected String getPath() {
        return "/game/infochannel";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
