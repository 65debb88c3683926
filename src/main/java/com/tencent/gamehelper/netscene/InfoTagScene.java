/*
 * Requests one page of tagged information; the parameter map is filled once and returned by
 * getParams.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the information under a keyword tag; tagInfoId is the item the tag was opened from.
 */
public class InfoTagScene extends BaseNetScene {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public InfoTagScene(long tagInfoId, String tagId, int page) {
        // The server expects the opening item's id under the key iInfoId, not tagInfoId.
        params.put("iInfoId", tagInfoId);
        params.put("tagId", tagId);
        params.put("page", page);
    }

    @Override
    protected String getPath() {
        return "/game/infotag";
    }

    @Override
    protected Map<String, Object> getParams() {
        return params;
    }
}
