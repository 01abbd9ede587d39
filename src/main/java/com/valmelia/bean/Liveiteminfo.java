/*
 * Plain holder of a live channel's chaId, name, url, path, description and itemVo, all strings
 * with a getter and setter each and no checks, so unset values stay null.
 */
package com.valmelia.bean;

/**
 * A live channel.
 */
public class Liveiteminfo {
    private String chaId;
    private String name;
    private String url;
    private String path;
    private String description;
    /**
     * A plain string; under JsonUtils it receives the text of whatever value its key holds, even a
     * nested object.
     */
    private String itemVo;

    public String getChaId() {
        return chaId;
    }

    public void setChaId(String chaId) {
        this.chaId = chaId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getItemVo() {
        return itemVo;
    }

    public void setItemVo(String itemVo) {
        this.itemVo = itemVo;
    }
}
