/*
 * Holds a programme: descriptive strings, its episode list childItem and its channel list. Each
 * has a getter and setter, except reserve2, which has only a getter and so can only be filled by
 * reflection.
 */
package com.valmelia.bean;

import java.util.List;

/**
 * A video-on-demand programme with its episodes.
 */
public class MovieInfo {
    private String id;
    private String name;
    private String url;
    private String path;
    private String actor;
    private String director;
    private String channelType;
    private String showIntro;
    /**
     * Kept as a string: under JsonUtils a numeric JSON value arrives as its text, so 3 becomes
     * "3".
     */
    private String playNo;
    private String sort;
    private String reserve2;
    /**
     * Nothing here creates this list, so reading it before it is set or filled gives null rather
     * than an empty list.
     */
    private List<MovieItemInfo> childItem;
    /**
     * The element type is the bean class channelList, which shares this field's name; under
     * JsonUtils a channelList key holding an array maps each element onto that class.
     */
    private List<channelList> channelList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getShowIntro() {
        return showIntro;
    }

    public void setShowIntro(String showIntro) {
        this.showIntro = showIntro;
    }

    public String getPlayNo() {
        return playNo;
    }

    public void setPlayNo(String playNo) {
        this.playNo = playNo;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getReserve2() {
        return reserve2;
    }

    public List<MovieItemInfo> getChildItem() {
        return childItem;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getChildItem.
     */
    public void setChildItem(List<MovieItemInfo> childItem) {
        this.childItem = childItem;
    }

    public List<channelList> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<channelList> channelList) {
        this.channelList = channelList;
    }
}
