/*
 * Plain holder of an entry's title, thumb and url, each read and written through its own getter
 * and setter with no checks, so any of them may be null.
 */
package com.valmelia.bean;

/**
 * One entry of a BaseUiInfo section.
 */
public class BaseUiItemInfo {
    private String title;
    private String thumb;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
