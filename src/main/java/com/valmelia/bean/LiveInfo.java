package com.valmelia.bean;

import java.util.ArrayList;

/**
 * A live-TV group and its channels.
 */
public class LiveInfo {
    private ArrayList<Liveiteminfo> channelList = new ArrayList<Liveiteminfo>();

    public ArrayList<Liveiteminfo> getChannelList() {
        return channelList;
    }
}
