// Stand-in for the AMap search SDK's point of interest, as the POI search stand-in finds it.
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Photo;

import java.util.ArrayList;
import java.util.List;

public class PoiItem {
    private String title;
    private String snippet;
    private String tel;
    private String businessArea;
    private String direction;
    private int distance;
    private LatLonPoint latLonPoint;
    /**
     * Nothing ever adds photos in this stub, so the list stays empty; AMap fills it from the
     * search answer.
     */
    private final List<Photo> photos = new ArrayList<Photo>();

    public PoiItem(String title, String snippet, String tel, String businessArea, LatLonPoint latLonPoint, int distance) {
        this.title = title;
        this.snippet = snippet;
        this.tel = tel;
        this.businessArea = businessArea;
        // Direction is always empty here; AMap fills it from the search answer.
        this.direction = "";
        this.latLonPoint = latLonPoint;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTel() {
        return tel;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public String getDirection() {
        return direction;
    }

    public int getDistance() {
        return distance;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
