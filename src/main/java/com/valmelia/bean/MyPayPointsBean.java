package com.valmelia.bean;

/**
 * Points-server reply with the current points in data.
 */
public class MyPayPointsBean {
    private String responseCode;
    private String data;
    private String error;

    public String getResponseCode() {
        return responseCode;
    }

    public String getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
