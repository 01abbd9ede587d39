/*
 * Plain holder of one record field, with a getter and a setter for each of its four strings: key,
 * type, title and content. Nothing is checked or defaulted, so each getter returns null until its
 * setter has been called.
 */
package com.valmelia.reporter.bean;

/**
 * A field of a reporter record.
 */
public class ChannelBean {
    private String fieldkey;
    private String fieldtype;
    private String fieldtitle;
    private String fieldcontext;

    public String getFieldkey() {
        return fieldkey;
    }

    public void setFieldkey(String fieldkey) {
        this.fieldkey = fieldkey;
    }

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    public String getFieldtitle() {
        return fieldtitle;
    }

    public void setFieldtitle(String fieldtitle) {
        this.fieldtitle = fieldtitle;
    }

    public String getFieldcontext() {
        return fieldcontext;
    }

    public void setFieldcontext(String fieldcontext) {
        this.fieldcontext = fieldcontext;
    }
}
