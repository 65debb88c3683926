/*
 * Bundles what one information list needs in a single object: the game, the channel, its items and
 * the page's reporting ids. Its fields are public, are set by the caller and are never checked.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;

import java.util.List;

/**
 * What an information list shows: the channel's items (the list is shared with its owner) and
 * the reporting ids of the page.
 */
public class InformationListParam {
    public GameItem gameItem;
    public List<InformationBean> infoList;
    public Channel channel;
    public int eventId;
    public int modId;
    public int pos1;
    public int pos2;
}
