package com.valmelia.download.service;

/**
 * A list row that shows one download record; refresh() redraws it from the record.
 */
public abstract class BaseMoreDownloadHolder {

    protected MoreDownloadInfo downloadInfo;

    public BaseMoreDownloadHolder(MoreDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void update(MoreDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        refresh();
    }

    public abstract void refresh();
}
