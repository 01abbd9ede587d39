package com.valmelia.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.LogUtil;

/**
 * Started when the main screen is destroyed: ends the NotificationService, then itself.
 */
public class ExitService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log("ExitService:app exit");
        stopService(new Intent(this, NotificationService.class));
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
