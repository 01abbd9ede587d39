package com.valmelia.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.LogUtil;

/**
 * Runs while the main screen is up so that push notifications (registered with the push agent
 * in MyApp) keep the app's process alive; ExitService ends it.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log("NotificationService:start");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
