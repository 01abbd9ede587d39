/*
 * Plain data for one channel. It is Serializable so that a list of channels can go into a
 * fragment's arguments, as SecondaryMenuFragment does with its children.
 */
package com.valmelia.news.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news channel, with its second-level channels.
 */
public class ChannelInfo implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String key;
    private boolean is_natave;
    private boolean is_valmelia_news;
    private boolean is_valmelia_attention;
    private String visualizationTemplateKey;
    /**
     * SecondaryMenuFragment shows a child whose address starts with "http" as a web page instead
     * of a news list.
     */
    private String channelJumpUrl;
    private String img;
    /**
     * Second-level channels of the same type, serialized together with their owner; there is no
     * setter for this field here, so it stays null unless filled some other way.
     */
    private ArrayList<ChannelInfo> childChannelExpands;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isIs_natave() {
        return is_natave;
    }

    public void setIs_natave(boolean is_natave) {
        this.is_natave = is_natave;
    }

    public boolean isIs_valmelia_news() {
        return is_valmelia_news;
    }

    public void setIs_valmelia_news(boolean is_valmelia_news) {
        this.is_valmelia_news = is_valmelia_news;
    }

    public void setIs_valmelia_attention(boolean is_valmelia_attention) {
        this.is_valmelia_attention = is_valmelia_attention;
    }

    public String getVisualizationTemplateKey() {
        return visualizationTemplateKey;
    }

    public String getChannelJumpUrl() {
        return channelJumpUrl;
    }

    public String getImg() {
        return img;
    }

    public ArrayList<ChannelInfo> getChildChannelExpands() {
        return childChannelExpands;
    }
}
