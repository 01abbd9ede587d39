/*
 * Routes a link string to a screen. setData trims the link and tests prefixes and substrings in a
 * fixed order, so the first matching rule wins. Most rules build an Intent that the shared start
 * helper launches. Plug-in app links go to JumpInterfaceInfo, download links to toLoadFile, and
 * the treasure-hunt link to queryRedBagActivity, which asks a server before opening the map.
 * setDate2 counts the click through Monitor and then routes it the same way.
 */
package com.valmelia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.smtt.sdk.WebView;
import com.valmelia.activity.BasicmapActivity;
import com.valmelia.activity.CaptureActivity;
import com.valmelia.activity.DianBoNewsActivity;
import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.activity.JZPlayerActivity;
import com.valmelia.activity.PLMediaPlayerActivity;
import com.valmelia.activity.ShortVideoMainActivity;
import com.valmelia.activity.WebActivity;
import com.valmelia.activity.WebShopActivity;
import com.valmelia.activity.Zhibo_Activity;
import com.valmelia.download.activity.DownloadMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CountEventType;
import unnamed.LogUtil;
import unnamed.UserPrefs;

/**
 * 跳转接口: opens the screen a link names. App links:
 * callapp:zhibo (live), callapp:dianbo (video on demand), callapp:dsp (short videos),
 * callapp:toDownload;URL (download), Callsm (scan), callcms (citizen reporter, needs login),
 * calldp:qb:ID:TITLE / calldp:dl:ID:TITLE (video list), callQMXB (treasure hunt), tel:NUMBER,
 * scanType;TEXT (a scanned code), and the plug-in apps of JumpInterfaceInfo:
 * callapp:callcenter, callapp:shortvideo, callapp:parking, callapp:openapp;LOGIN;NAME;VERSION;PACKAGE;CLASS;URL.
 * Any other http(s) link opens in WebActivity (shop hosts in WebShopActivity) with onapp=yes added.
 */
public class JumpInterfaceUtil {

    /**
     * Opens the screen of url. From a page (webView set) a plain web link is left to the page,
     * and false is returned; true means the link was taken here.
     */
    public static boolean setData(Context context, String url, View loadingView, WebView webView) {
        // Null or empty input returns false, the same result as an unrecognised link.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        LogUtil.log("跳转地址：" + url);
        Intent intent;
        // The scanType prefix is removed and the rest is routed recursively with the same webView.
        // When that call returns false (unrecognised text, or a web link while a webView is
        // given), the raw text is shown in a toast. Either way the scan counts as handled.
        if (url.startsWith("scanType;")) {
            // 扫码结果：内容按普通链接处理
            String content = url.substring("scanType;".length());
            if (!setData(context, content, loadingView, webView)) {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (url.startsWith("callapp:toDownload;")) {
            toLoadFile(context, url.substring("callapp:toDownload;".length()), "");
            return true;
        } else if (url.startsWith("callapp:openapp;")) {
            JumpInterfaceInfo.startOpenAPP(context, url);
            return true;
        } else if (url.startsWith("callapp:callcenter")) {
            JumpInterfaceInfo.startCallCenter(context);
            return true;
        } else if (url.startsWith("callapp:shortvideo")) {
            JumpInterfaceInfo.startShortVideo(context);
            return true;
        } else if (url.startsWith("callapp:parking")) {
            JumpInterfaceInfo.startParking(context);
            return true;
        } else if (url.startsWith("callapp:zhibo")) {
            // These callapp checks come after the plug-in prefixes and use startsWith, so
            // "callapp:zhiboX" also opens the live screen.
            intent = new Intent(context, Zhibo_Activity.class);
        } else if (url.startsWith("callapp:dianbo")) {
            intent = new Intent(context, Dianbo_Activitys.class);
        } else if (url.startsWith("callapp:dsp")) {
            intent = new Intent(context, ShortVideoMainActivity.class);
        } else if (url.contains("Callsm")) {
            // Callsm here, like callcms, calldp and callQMXB below, is found anywhere in the
            // string by contains. These rules therefore fire even inside a web address that
            // contains them, because they are tested before the http rule.
            intent = new Intent(context, CaptureActivity.class);
        } else if (url.contains("callcms")) {
            String userId = UserPrefs.getUserId(context);
            // Without a stored user id the reporter screen is not opened; a toast asks for login
            // and the link still counts as handled.
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                return true;
            }
            intent = new Intent(context, com.valmelia.reporter.activity.MainActivity.class);
            intent.putExtra("userid", userId);
            // The address extra is the "location" value of prefs "user", or empty when it is
            // unset.
            intent.putExtra("address", context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("location", ""));
        } else if (url.contains("calldp:qb") || url.contains("calldp:dl")) {
            // calldp:qb:ID:TITLE -> {qb, ID, TITLE}
            String[] vodData = url.substring(url.indexOf("calldp:") + "calldp:".length()).split(":");
            // The text after "calldp:" must split into exactly three colon-separated parts:
            // "calldp:qb:12:News" gives {qb, 12, News}. A title containing a colon gives four
            // parts, and the link returns false.
            if (vodData.length != 3) {
                return false;
            }
            intent = new Intent(context, DianBoNewsActivity.class);
            intent.putExtra("vodData", vodData);
        } else if (url.contains("callQMXB")) {
            // The map opens later, after the server check, so true is returned before the outcome
            // is known.
            queryRedBagActivity(context, loadingView);
            return true;
        } else if (url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else if (url.startsWith("http") || url.startsWith("www")) {
            // Inside a page, web links return false so that the page loads them itself.
            if (webView != null) {
                return false;
            }
            if (url.startsWith("www")) {
                url = "http://" + url;
            }
            // onapp=yes is added at most once, and a link that already carries it keeps its query
            // as is.
            if (!url.contains("onapp=yes")) {
                url = addQuery(url, "onapp=yes");
            }
            // Shop screens are chosen by a substring test on the whole address, query included.
            if (url.contains("vendor.example") || url.contains("shop.example")) {
                intent = new Intent(context, WebShopActivity.class);
            } else {
                intent = new Intent(context, WebActivity.class);
            }
            intent.putExtra("url", url);
        } else if (url.contains("://")) {
            // 其他应用的链接（支付宝、微信等）
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            LogUtil.log("无法识别的跳转地址：" + url);
            return false;
        }
        // Launch failures, such as no app available for a dial or ACTION_VIEW intent, are logged,
        // and the link is still reported as handled.
        try {
            start(context, intent);
        } catch (Exception e) {
            LogUtil.log("跳转失败：" + url);
        }
        return true;
    }

    /** Adds the query parameters before any "#" part, after "?" or "&" as the address needs. */
    public static String addQuery(String url, String query) {
        // Example: "p?a=1#top" with "onapp=yes" splits at "#" into "p?a=1" and "#top". The base
        // already has "?", so the result is "p?a=1&onapp=yes#top". Without a "#" the whole string
        // is the base and the query goes at the end.
        int hash = url.indexOf('#') < 0 ? url.length() : url.indexOf('#');
        String base = url.substring(0, hash);
        return base + (base.contains("?") ? "&" : "?") + query + url.substring(hash);
    }

    /** setData for an item of a home module, counted under the module's name and the item's id. */
    public static void setDate2(Context context, String url, View loadingView, String moduleName, String nodeId) {
        // Both events carry the module name, the node id and the link. The count is kept under the
        // NAVLIST code turned to text.
        CountEvent countEvent = Monitor.GetPublicCountEvent(moduleName, nodeId, null, url);
        CountEvent privateEvent = Monitor.GetPrivateCountEvent(moduleName, nodeId, null, url, null, null);
        Monitor.CountEvent(context, CountEventType.NAVLIST.getCode() + "", countEvent, privateEvent);
        // No webView is passed, so web links here always open in WebActivity or WebShopActivity.
        setData(context, url, loadingView, null);
    }

    /** Plays url: "LIVE" in the live player, anything else in the video player; shareExtras go along. */
    public static void toPlayVideo(Context context, String url, String title, String type, Bundle shareExtras) {
        Intent intent;
        // Only the exact string "LIVE" picks the live player; null or any other type plays as
        // on-demand video.
        if ("LIVE".equals(type)) {
            intent = new Intent(context, PLMediaPlayerActivity.class);
        } else {
            intent = new Intent(context, JZPlayerActivity.class);
        }
        // Share extras are added first, so the url and title put afterwards replace any keys of
        // the same name.
        if (shareExtras != null) {
            intent.putExtras(shareExtras);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        start(context, intent);
    }

    /** Downloads url in the download manager; without a name the last part of the address is used. */
    public static void toLoadFile(Context context, String url, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            // The name is the text after the last "/" of the address without its query.
            // "h/f/app.apk?v=2" gives "app.apk", and an address ending in "/" gives an empty name.
            String path = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
            fileName = path.substring(path.lastIndexOf("/") + 1);
        }
        Intent intent = new Intent(context, DownloadMainActivity.class);
        intent.putExtra("loadUrl", url);
        intent.putExtra("fileName", fileName);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 寻宝：活动开放、已登录、有地图key时打开寻宝地图
    private static void queryRedBagActivity(final Context context, final View loadingView) {
        // Without a configured domain the method returns at once and shows no toast.
        String redbagIp = UserPrefs.getRedBagDomain(context);
        if (TextUtils.isEmpty(redbagIp)) {
            return;
        }
        new HttpUtils().send(HttpRequest.HttpMethod.GET, redbagIp + AppConfig.redbagQueryPath + AppConfig.areaId,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // loadingView is optional; it is shown for the request and hidden on
                        // success or failure.
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        Toast.makeText(context, "寻宝功能暂未开放!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        try {
                            // The checks run in order and only the first failing one is reported.
                            // The server's vnResult must be "0", and then an area id, a logged-in
                            // user and a map key must all be present before the map opens.
                            JSONObject json = new JSONObject(info.result);
                            String code = json.optString("vnResult");
                            if (!code.equals("0")) {
                                Toast.makeText(context, json.optString("vsResultmsg"), Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(AppConfig.areaId)) {
                                Toast.makeText(context, "暂无活动，敬请期待!", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(UserPrefs.getUserId(context))) {
                                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(UserPrefs.getMapKey(context))) {
                                Toast.makeText(context, "暂未开放此功能，敬请期待...", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(context, BasicmapActivity.class);
                                intent.putExtra("userID", UserPrefs.getUserId(context));
                                intent.putExtra("areaID", AppConfig.areaId);
                                intent.putExtra("mapKey", UserPrefs.getMapKey(context));
                                start(context, intent);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only logged, and the loading view has
                            // already been hidden.
                            LogUtil.log("获取区域是否开放寻宝解析错误");
                        }
                    }
                });
    }
}
