/*
 * Holds a channel's id, name and sub-channel list; the list starts empty, not null, so it can be
 * iterated before any data arrives.
 */
package com.valmelia.bean;

import java.util.ArrayList;

/**
 * Video-on-demand channel with its sub-channels.
 */
public class DianboInfo {
    private String id;
    private String name;
    private ArrayList<ChannelSunSun> channelList = new ArrayList<ChannelSunSun>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ChannelSunSun> getChannelList() {
        return channelList;
    }
}
