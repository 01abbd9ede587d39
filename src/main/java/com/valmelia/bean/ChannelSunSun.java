package com.valmelia.bean;

/**
 * Sub-channel of a video-on-demand channel.
 */
public class ChannelSunSun {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
