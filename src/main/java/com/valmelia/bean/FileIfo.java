/*
 * Records one download: id, file name and url are fixed at construction, while length and finished
 * alone have setters and can change in place.
 */
package com.valmelia.bean;

import java.io.Serializable;

/**
 * A file to download: where from, under which name, and how much is done.
 */
public class FileIfo implements Serializable {
    /**
     * Fixed at 1L, so serialization uses this id instead of deriving a version from the field set.
     */
    private static final long serialVersionUID = 1L;
    private String fileName;
    private String url;
    private int id;
    private int length;
    private int finished;

    /**
     * The parameter order is id, file name, url, length, finished, which is not the order the
     * fields are declared in.
     */
    public FileIfo(int id, String fileName, String url, int length, int finished) {
        this.id = id;
        this.fileName = fileName;
        this.url = url;
        this.length = length;
        this.finished = finished;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
