/*
 * Holds returnCode and data strings; with no setters, only reflection can fill them.
 */
package com.valmelia.bean;

/**
 * Visit-count reply.
 */
public class Pvbean {
    private String returnCode;
    private String data;

    public String getReturnCode() {
        return returnCode;
    }

    public String getData() {
        return data;
    }
}
