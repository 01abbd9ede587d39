/*
 * Four read-only strings; under JsonUtils, TITLE, IMG and URL still take lower-case keys, since
 * names match ignoring case.
 */
package com.valmelia.bean;

/**
 * An item of a visual-page module.
 */
public class shouyeitembean {
    private String TITLE;
    private String IMG;
    private String URL;
    private String NewsId;

    public String getTITLE() {
        return TITLE;
    }

    public String getIMG() {
        return IMG;
    }

    public String getURL() {
        return URL;
    }

    public String getNewsId() {
        return NewsId;
    }
}
