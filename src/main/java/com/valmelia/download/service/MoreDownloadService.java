package com.valmelia.download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

/**
 * Keeps the app's downloads going while it is in the background and holds their one manager;
 * when the service ends, the running downloads are stopped and stored.
 */
public class MoreDownloadService extends Service {

    private static MoreDownloadManager downloadManager;
    private static boolean running;

    public static MoreDownloadManager getDownloadManager(Context appContext) {
        if (!running) {
            appContext.startService(new Intent(appContext, MoreDownloadService.class));
        }
        if (downloadManager == null) {
            downloadManager = new MoreDownloadManager(appContext);
        }
        return downloadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (downloadManager != null) {
            try {
                downloadManager.stopAllDownload();
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
        super.onDestroy();
    }
}
