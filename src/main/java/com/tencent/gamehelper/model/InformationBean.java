/*
 * Holds one information list item, filled from a server JSON object by the JSON constructor. The
 * same class serves as a row of the local information cache.
 */
package com.tencent.gamehelper.model;

import org.json.JSONObject;

/**
 * An information item of a channel's list, as the server sends it; also a row of the local
 * information cache (InfoCacheStorage), where f_id orders the rows.
 */
public class InformationBean {
    /** The cache row id; see InformationFragment.cacheInfos. */
    public long f_id;
    public long f_infoId;
    public String f_title;
    /** "yyyy-MM-dd HH:mm:ss". */
    public String f_releaseTime;
    /** The list item view type (InformationTypeResolver); 6 is the hero entry. */
    public int f_type;
    public int f_infoType;
    public int f_isNew;
    public int f_isCollected;
    public int f_isVideo;
    public long f_belongToColumnId;
    public long f_channelId;
    public int f_gameId;
    /** The channel's buttonType when the item was stored. */
    public int f_channelType;
    public long f_roleId;
    /** -1 while unknown. */
    public int f_commentNum = -1;
    /** 1 once the list has shown the item. */
    public int f_showed;
    /** 0 not reported, -1 to be reported, 1 reported. */
    public int f_reported;
    public String f_recommendedId;
    public String f_recommendedAlgId;
    public String f_param;

    /**
     * An empty bean for filling from a cache row. f_commentNum starts at -1 and every other field
     * at 0 or null.
     */
    public InformationBean() {
    }

    public InformationBean(JSONObject json) {
        // The server's keys carry type prefixes ("i" for numbers, "s" and "dt" for text and
        // times). Missing keys become 0 or "".
        f_infoId = json.optLong("iInfoId");
        f_title = json.optString("sTitle");
        f_releaseTime = json.optString("dtReleaseTime");
        f_infoType = json.optInt("iInfoType");
        // The server's "iVideo" flag is stored in f_isVideo.
        f_isNew = json.optInt("iIsNew");
        f_isVideo = json.optInt("iVideo");
        f_recommendedId = json.optString("iRecommendedID");
        f_recommendedAlgId = json.optString("iRecommendedAlgID");
        // The whole server object is kept here, so fields not copied above can still be read from
        // f_param later.
        f_param = json.toString();
    }
}
