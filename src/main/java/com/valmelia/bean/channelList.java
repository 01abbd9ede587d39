/*
 * Holds a channel id and channelType for MovieInfo's channelList; the class name starts lower-case
 * and equals that field's name.
 */
package com.valmelia.bean;

/**
 * Channel of a MovieInfo.
 */
public class channelList {
    private String id;
    private String channelType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
