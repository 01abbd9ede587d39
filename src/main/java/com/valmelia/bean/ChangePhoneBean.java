package com.valmelia.bean;

/**
 * Points-server reply to a phone change.
 */
public class ChangePhoneBean {
    private String responseCode;
    private String error;

    public String getResponseCode() {
        return responseCode;
    }

    public String getError() {
        return error;
    }
}
