package com.valmelia.download.service;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Redraws the row that shows the download (a WeakReference to its holder is the user tag) on
 * every event; the manager has updated the record before.
 */
public class MoreDownloadRequestCallBack extends RequestCallBack<File> {

    private void refreshListItem() {
        Object tag = getUserTag();
        if (tag instanceof WeakReference) {
            Object holder = ((WeakReference<?>) tag).get();
            if (holder instanceof BaseMoreDownloadHolder) {
                ((BaseMoreDownloadHolder) holder).refresh();
            }
        }
    }

    @Override
    public void onStart() {
        refreshListItem();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshListItem();
    }

    @Override
    public void onCancelled() {
        refreshListItem();
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        refreshListItem();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        refreshListItem();
    }
}
