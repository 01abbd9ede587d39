/*
 * Holds one nearby shop as strings plus a list of picture strings; being Serializable, every
 * non-static field here belongs to its serialized form.
 */
package com.valmelia.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A nearby shop, from the server or from a map search.
 */
public class NearShopInfo implements Serializable {
    /**
     * Fixed at 1L, so serialization does not derive a version id from the field set.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String url;
    private String picture;
    /**
     * The declared ArrayList type is itself Serializable. The field stays null until
     * setList_picture runs, and the setter keeps the caller's list, not a copy.
     */
    private ArrayList<String> list_picture;
    /**
     * A string, so any unit or rounding is whatever the producer wrote into it.
     */
    private String distance;
    private String add;
    private String tel;
    private String direction;
    /**
     * Coordinates are held twice: latLonPoint as one string and shopLat and shopLng as separate
     * strings. They are set independently, so nothing here keeps them in step.
     */
    private String latLonPoint;
    private String snippet;
    private String shopLat;
    private String shopLng;
    private String type;
    private String shopInfoStr;
    /**
     * pingfen has only a getter, so it can only be filled by reflection.
     */
    private String pingfen;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public ArrayList<String> getList_picture() {
        return list_picture;
    }

    public void setList_picture(ArrayList<String> list_picture) {
        this.list_picture = list_picture;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(String latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setShopLat(String shopLat) {
        this.shopLat = shopLat;
    }

    public void setShopLng(String shopLng) {
        this.shopLng = shopLng;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShopInfoStr(String shopInfoStr) {
        this.shopInfoStr = shopInfoStr;
    }

    public String getPingfen() {
        return pingfen;
    }
}
