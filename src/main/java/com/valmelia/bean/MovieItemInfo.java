/*
 * Plain holder of an episode's id, name, path and url, each with a getter and setter and no
 * checks; fields left unset stay null. These are four of MovieInfo's field names too.
 */
package com.valmelia.bean;

/**
 * An episode of a MovieInfo.
 */
public class MovieItemInfo {
    private String id;
    private String name;
    private String path;
    private String url;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
