package com.valmelia.bean;

/**
 * Reply of the login check: returnCode "0" while the login holds.
 */
public class ValidateLoginBean {
    private String returnCode;
    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
