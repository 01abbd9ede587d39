/*
 * Plain holder of a request result: a code string and a message string, each with a getter and a
 * setter and no default, so both start as null.
 */
package com.valmelia.reporter.bean;

/**
 * Result of a reporter request: retrun_code "false" on failure.
 */
public class ResultBean {
    private String retrun_code;
    private String retrun_msg;

    public String getRetrun_code() {
        return retrun_code;
    }

    public void setRetrun_code(String retrun_code) {
        this.retrun_code = retrun_code;
    }

    public String getRetrun_msg() {
        return retrun_msg;
    }

    public void setRetrun_msg(String retrun_msg) {
        this.retrun_msg = retrun_msg;
    }
}
