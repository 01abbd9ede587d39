package com.valmelia.bean;

/**
 * Reply of the user-info check; data holds the generalApp fields.
 */
public class ChangeUserInfo {
    private String returnCode;
    private UpdateInfo data;

    public String getReturnCode() {
        return returnCode;
    }

    public UpdateInfo getData() {
        return data;
    }
}
