/*
 * Enters the foreground under notification id 1, builds a getAppConfig address from the app type,
 * and sends one asynchronous GET. The reply must have returnCode "0" and a data object. Then every
 * key of data is copied into UserPrefs before the broadcast goes out, so receivers can read the
 * new values. Any failure is only logged, and both callbacks call stopSelf. showForeground is
 * shared with GetAllVersionsService, which passes id 2.
 */
package com.valmelia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.xinfu.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;

/**
 * Fetches the server configuration of the app type (extra "Interface") and stores each value in
 * UserPrefs under its name, tells the app (broadcast {@code <package>_initumeng}) that the push keys are stored,
 * then stops.
 */
public class UserUpDateService extends Service {
    /**
     * Notification channel id that showForeground uses for both services.
     */
    private static final String CHANNEL = "update";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForeground(this, 1);
        // Falls back to AppConfig.APP_TYPE when the intent is null or has no "Interface" extra.
        String appType = intent == null || intent.getStringExtra("Interface") == null
                ? AppConfig.APP_TYPE : intent.getStringExtra("Interface");
        String url = AppConfig.interfaceUrl + "interface=getAppConfig&appType=" + appType;
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    JSONObject data = json.optJSONObject("data");
                    if ("0".equals(json.optString("returnCode")) && data != null) {
                        // Each value is read with optString, so numbers and booleans are stored as
                        // their text and nested objects as their JSON text.
                        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            UserPrefs.setConfig(UserUpDateService.this, key, data.optString(key));
                        }
                        // Sent only on the success path and only after the loop, so no broadcast
                        // means nothing new was stored.
                        sendBroadcast(new Intent(getPackageName() + "_initumeng"));
                    } else {
                        LogUtil.log("获取域名失败：" + json.optString("returnMsg"));
                    }
                } catch (JSONException e) {
                    LogUtil.log("获取域名解析异常");
                }
                // Also runs on parse errors, since it follows the try block.
                stopSelf();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.log("获取域名接口异常：" + msg);
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A service started with startForegroundService (Android 8+) must show itself at once. */
    static void showForeground(Service service, int id) {
        // Below Android 8, nothing is shown and the service simply runs in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every start. IMPORTANCE_MIN keeps the notification as quiet as possible.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(service, CHANNEL)
                    .setSmallIcon(R.drawable.mylogo)
                    .setContentTitle(service.getString(R.string.app_name))
                    .build();
            // The id must not be 0; the callers pass 1 and 2.
            service.startForeground(id, notification);
        }
    }
}
