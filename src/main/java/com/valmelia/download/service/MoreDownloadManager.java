/*
 * Keeps download records in a SQLite table and drives their downloads through xUtils HttpUtils. On
 * creation it reads every row into an in-memory list in id order and marks any download that
 * neither succeeded nor failed as cancelled. Starting or resuming wraps the screen's callback in a
 * ManagerCallBack, which copies each progress and state event into the record, saves it and passes
 * the event on. save is the single write path: it inserts a record that has id 0 and updates every
 * other one, wrapping SQLExceptions in DbException.
 */
package com.valmelia.download.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download records, kept in a table so that they outlive the app, and their running
 * downloads. A store that fails is reported as DbException.
 */
public class MoreDownloadManager {

    /**
     * Name of the one table; the columns match the fields that save writes.
     */
    private static final String TABLE = "download_info";

    /**
     * In-memory records, in table order followed by newly added ones; indexes into it are the list
     * positions that getDownloadInfo takes.
     */
    private final List<MoreDownloadInfo> downloadInfoList = new ArrayList<MoreDownloadInfo>();
    private final SQLiteOpenHelper db;
    private final HttpUtils http = new HttpUtils();
    private String lastDownLoadUrl;

    MoreDownloadManager(Context appContext) {
        // Version 1 database whose onCreate makes the table the first time it is opened.
        db = new SQLiteOpenHelper(appContext, "more_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, state TEXT, downloadUrl TEXT,"
                        + " fileName TEXT, fileSavePath TEXT, progress INTEGER, fileLength INTEGER, autoResume INTEGER,"
                        + " autoRename INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        try {
            // Sorting by id keeps the list in the order the records were created.
            Cursor c = db.getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
            try {
                while (c.moveToNext()) {
                    MoreDownloadInfo info = new MoreDownloadInfo();
                    info.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                    HttpHandler.State state = HttpHandler.State.valueOf(c.getString(c.getColumnIndexOrThrow("state")));
                    // a download that was running when the app ended is stopped now
                    if (state != HttpHandler.State.SUCCESS && state != HttpHandler.State.FAILURE) {
                        state = HttpHandler.State.CANCELLED;
                    }
                    info.setState(state);
                    info.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("downloadUrl")));
                    info.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
                    info.setFileSavePath(c.getString(c.getColumnIndexOrThrow("fileSavePath")));
                    info.setProgress(c.getLong(c.getColumnIndexOrThrow("progress")));
                    info.setFileLength(c.getLong(c.getColumnIndexOrThrow("fileLength")));
                    // Flags are stored as 1 or 0, so only 1 reads back as true.
                    info.setAutoResume(c.getInt(c.getColumnIndexOrThrow("autoResume")) == 1);
                    info.setAutoRename(c.getInt(c.getColumnIndexOrThrow("autoRename")) == 1);
                    downloadInfoList.add(info);
                }
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    public MoreDownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    public void setLastDownLoadUrl(String url) {
        lastDownLoadUrl = url;
    }

    /**
     * The download is started before the record is saved, so the first stored state is the
     * handler's. If the save throws, the download keeps running and the record stays in the list
     * without a row.
     */
    public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
                               RequestCallBack<File> callback) throws DbException {
        MoreDownloadInfo info = new MoreDownloadInfo();
        info.setDownloadUrl(url);
        info.setFileName(fileName);
        info.setFileSavePath(target);
        info.setAutoResume(autoResume);
        info.setAutoRename(autoRename);
        start(info, callback);
        downloadInfoList.add(info);
        save(info);
    }

    /**
     * Starts a new handler for the same record and replaces the old one; because the id is already
     * set, save updates the existing row.
     */
    public void resumeDownload(MoreDownloadInfo info, RequestCallBack<File> callback) throws DbException {
        start(info, callback);
        save(info);
    }

    /**
     * Cancels the download if one is running, then drops the record from the list and deletes its
     * row. A record with id 0 matches no row.
     */
    public void removeDownload(MoreDownloadInfo info) throws DbException {
        HttpHandler<File> handler = info.getHandler();
        if (handler != null) {
            handler.cancel();
        }
        downloadInfoList.remove(info);
        try {
            db.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(info.getId())});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * State is forced to CANCELLED before saving, whatever the handler reports.
     */
    public void stopDownload(MoreDownloadInfo info) throws DbException {
        HttpHandler<File> handler = info.getHandler();
        if (handler != null) {
            handler.cancel();
        }
        info.setState(HttpHandler.State.CANCELLED);
        save(info);
    }

    /** Stops every running download and stores the records (when the download service ends). */
    public void stopAllDownload() throws DbException {
        // Loops over a copy, so changes to the list during the loop do not disturb the iteration.
        for (MoreDownloadInfo info : new ArrayList<MoreDownloadInfo>(downloadInfoList)) {
            HttpHandler<File> handler = info.getHandler();
            // Only records with a handler that has neither succeeded nor failed are stopped;
            // records loaded from the table have no handler and are skipped.
            if (handler != null && handler.getState() != HttpHandler.State.SUCCESS
                    && handler.getState() != HttpHandler.State.FAILURE) {
                stopDownload(info);
            }
        }
    }

    /**
     * The record's URL, path and flags drive the request, and the screen callback is wrapped so
     * the record is kept up to date.
     */
    private void start(MoreDownloadInfo info, RequestCallBack<File> callback) {
        HttpHandler<File> handler = http.download(info.getDownloadUrl(), info.getFileSavePath(), info.isAutoResume(),
                info.isAutoRename(), new ManagerCallBack(info, callback));
        info.setHandler(handler);
        info.setState(handler.getState());
    }

    /**
     * For example, a new record with id 0 is inserted and gets the returned row id, say 7; every
     * later save updates row 7.
     */
    private void save(MoreDownloadInfo info) throws DbException {
        ContentValues v = new ContentValues();
        v.put("state", info.getState().name());
        v.put("downloadUrl", info.getDownloadUrl());
        v.put("fileName", info.getFileName());
        v.put("fileSavePath", info.getFileSavePath());
        v.put("progress", info.getProgress());
        v.put("fileLength", info.getFileLength());
        v.put("autoResume", info.isAutoResume() ? 1 : 0);
        v.put("autoRename", info.isAutoRename() ? 1 : 0);
        try {
            SQLiteDatabase d = db.getWritableDatabase();
            if (info.getId() == 0) {
                info.setId(d.insertOrThrow(TABLE, null, v));
            } else {
                d.update(TABLE, v, "id = ?", new String[]{String.valueOf(info.getId())});
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Brings each event into the record and stores it, then hands it on to the screen's
     * callback (which a new screen may replace; the user tag is the screen callback's).
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final MoreDownloadInfo downloadInfo;
        private RequestCallBack<File> baseCallBack;

        /**
         * Private, so ManagerCallBack instances are created only by start.
         */
        private ManagerCallBack(MoreDownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        /**
         * The tag lives on the screen callback, so replacing baseCallBack also changes the tag;
         * with no screen callback it is null.
         */
        @Override
        public Object getUserTag() {
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        /**
         * Dropped when there is no screen callback to hold it.
         */
        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        /**
         * Takes the handler's current state and saves the record. Save errors are logged rather
         * than thrown, because the callback methods cannot throw DbException.
         */
        private void store() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                save(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }

        @Override
        public void onStart() {
            store();
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Total goes to fileLength and current goes to progress; the record is saved on every
            // progress event.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            store();
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onCancelled() {
            store();
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // Keeps the path of the file the download actually produced.
            downloadInfo.setFileSavePath(responseInfo.result.getAbsolutePath());
            store();
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            store();
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }
    }
}
