/*
 * Plain holder of one listed record: picture, title and check status as strings. MainActivity's
 * parser fills it and sets img to an empty string first; the other fields stay null when they are
 * absent.
 */
package com.valmelia.reporter.bean;

/**
 * A reporter record in the list of the user's records.
 */
public class ExamineBean {
    private String img;
    private String recordtitle;
    private String checkStatus;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRecordtitle() {
        return recordtitle;
    }

    public void setRecordtitle(String recordtitle) {
        this.recordtitle = recordtitle;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }
}
