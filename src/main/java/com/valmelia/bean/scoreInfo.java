/*
 * A history line of three strings, each set once by the constructor. With no no-argument
 * constructor, JsonUtils.fromJson cannot build it and reports a JSONException.
 */
package com.valmelia.bean;

/**
 * A line of the points history.
 */
public class scoreInfo {
    private String desc;
    private String addnum;
    private String date;

    public scoreInfo(String desc, String addnum, String date) {
        this.desc = desc;
        this.addnum = addnum;
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public String getAddnum() {
        return addnum;
    }

    public String getDate() {
        return date;
    }
}
