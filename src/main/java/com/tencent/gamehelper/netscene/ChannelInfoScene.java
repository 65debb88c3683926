/*
 * Paged request for one column's items. The channel id and page number are posted to
 * /game/channelinfo, and the reply is left to the caller's callback.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of a subscribed column's information list (the channel id is the column's id).
 */
public class ChannelInfoScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public ChannelInfoScene(long channelId, int page) {
        params.put("channelId", channelId);
        params.put("page", page);
    }

    @Override
    protected String getPath() {
        return "/game/channelinfo";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
