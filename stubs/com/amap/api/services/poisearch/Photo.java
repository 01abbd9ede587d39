// Stand-in for the AMap search SDK's POI photo.
package com.amap.api.services.poisearch;

public class Photo {
    private String url;

    public String getUrl() {
        return url;
    }
}
