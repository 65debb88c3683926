/* Stand-in for the video player SDK (com.tencent.qqlive.mediaplayer): a player that takes a video id or a URL, reports prepared, plays, pauses, seeks and switches definitions; it decodes nothing. */
package com.tencent.qqlive.mediaplayer.api;

/** What to play by id: the play type, the video id and the collection id. */
public class TVK_PlayerVideoInfo {
    private final int playType;
    private final String vid;
    private final String cid;

    public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
        this.playType = playType;
        this.vid = vid;
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }
}
