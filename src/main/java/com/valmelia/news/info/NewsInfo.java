/*
 * Plain data for one news item, read only through getters; the news list opens recordJumpUrl,
 * passes the first entry of images for sharing, and shares title, img and context.
 */
package com.valmelia.news.info;

import java.util.List;

/**
 * A news item.
 */
public class NewsInfo {
    private String title;
    private String img;
    private String recordJumpUrl;
    private List<String> images;
    private String context;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getRecordJumpUrl() {
        return recordJumpUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public String getContext() {
        return context;
    }
}
