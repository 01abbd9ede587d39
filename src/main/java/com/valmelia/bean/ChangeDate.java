package com.valmelia.bean;

/**
 * Points-server reply to an award of points: responseCode "1000" ok, "1002" nothing new.
 */
public class ChangeDate {
    private String responseCode;
    private ChangeScoreBean data;
    private String error;

    public String getResponseCode() {
        return responseCode;
    }

    public ChangeScoreBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
