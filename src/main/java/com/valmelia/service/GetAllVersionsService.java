/*
 * Puts itself in the foreground under notification id 2 through UserUpDateService.showForeground,
 * then sends one asynchronous GET to the getAllVersions interface. The success callback parses the
 * reply and writes the first version's fields. Both callbacks end with stopSelf, so the service
 * lives for one request only.
 */
package com.valmelia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;

/**
 * Fetches the app's versions and stores the newest: its name in UserPrefs, its notes
 * (";"-separated) and download address in prefs "user" ("versionInfo", "appDownloadUrl"), where
 * the update prompt reads them; then stops.
 */
public class GetAllVersionsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserUpDateService.showForeground(this, 2);
        // The request runs asynchronously; onStartCommand returns at once and the callbacks below
        // do the work.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, AppConfig.interfaceUrl + "interface=getAllVersions",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            JSONArray versions = json.optJSONArray("data");
                            // optString turns a numeric returnCode 0 into "0" as well, so either
                            // form passes. A missing or empty data array counts as a failure, and
                            // nothing is stored.
                            if ("0".equals(json.optString("returnCode")) && versions != null && versions.length() > 0) {
                                // The first array element is taken as the newest; no sorting is
                                // done here.
                                JSONObject newest = versions.getJSONObject(0);
                                UserPrefs.setConfig(GetAllVersionsService.this, "newVersionName", newest.optString("versionName"));
                                // apply commits asynchronously. Fields absent from the element are
                                // stored as empty strings, because optString returns "" for them.
                                getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                                        .putString("versionInfo", newest.optString("notes"))
                                        .putString("appDownloadUrl", newest.optString("downloadUrl"))
                                        .apply();
                            } else {
                                LogUtil.log("获取版本信息失败：" + json.optString("returnMsg"));
                            }
                        } catch (JSONException e) {
                            LogUtil.log("获取版本信息解析异常");
                        }
                        // Placed after the try block so it also runs when the reply isn't valid
                        // JSON.
                        stopSelf();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.log("获取版本信息接口异常：" + msg);
                        stopSelf();
                    }
                });
        // With START_NOT_STICKY, the system doesn't restart the service if the process is killed
        // mid-request.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
