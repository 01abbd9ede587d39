/*
 * Launches companion apps (a call-center plugin, a short-video plugin, a parking app, or any app
 * described by a ';'-separated string) and offers a download when launching fails or the installed
 * version differs from the expected one. Each launcher first reads the installed version with
 * getVersionName, catching its exception so that an absent package yields an empty version. An
 * empty or matching version leads to an explicit-component launch with user details as extras. A
 * differing version opens a notice dialog whose two buttons either launch anyway or go to
 * download. Download prompts go through showUpdateDialog, whose type code picks the download
 * address and file name.
 */
package com.valmelia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.daasuu.ei.R;
import com.valmelia.application.MyApp;
import com.valmelia.download.activity.DownloadMainActivity;
import com.valmelia.view.PublicNoticeContentDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.AppConfig;
import unnamed.CountEventType;
import unnamed.LogUtil;
import unnamed.UserPrefs;

/**
 * Stateless holder of static launch helpers; every value comes from UserPrefs, AppConfig or the
 * arguments, so calls need no set-up order beyond a usable Context.
 */
public class JumpInterfaceInfo {
    /**
     * Requires a logged-in user: an empty stored user id shows a login prompt and returns before
     * any package lookup or launch.
     */
    public static void startCallCenter(final Context context) {
        String uid = UserPrefs.getUserId(context); //用户id
        String userName = UserPrefs.getUserName(context);
        // checkSignatures reports a match only when both packages are installed and share a
        // signing certificate, so an absent plugin also gets an empty password string.
        String passWord = context.getPackageManager().checkSignatures(context.getPackageName(), "com.valmelia.hbcallcenter")
                == PackageManager.SIGNATURE_MATCH ? UserPrefs.getPassword(context) : ""; //密码只交给与本应用同一签名的插件
        String userPhone = UserPrefs.getMobilePhone(context);
        String userImg = UserPrefs.getAvatar(context);
        // The other user fields were read above but are only used after this check passes.
        if (TextUtils.isEmpty(uid)) {
            CustomDialog2.Builder builder = new CustomDialog2.Builder(context, UserPrefs.getThemeColor(context));
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage("您还未登录,请先登录!");
            builder.create().show();
            return;
        }


        // Stays empty when the package is not installed, because getVersionName throws
        // NameNotFoundException and the empty catch leaves the default.
        String versionName = "";
        try {
            versionName = getVersionName(context, "com.valmelia.hbcallcenter");
        } catch (Exception e) {
        }
        LogUtil.log("获取版本名为：" + versionName);
        // Empty means either not installed or installed without a version name, so a launch is
        // still tried and only its failure leads to the download prompt.
        if (TextUtils.isEmpty(versionName)) {
            LogUtil.log("获取版本名为空或异常");
            try {
                Intent intent = new Intent();
                // The receiving activity reads the extras under these exact keys ("uid", "userImg"
                // and the rest), so renaming any of them breaks the hand-off; the image value is
                // made absolute by checkImghead.
                intent.setClassName("com.valmelia.hbcallcenter",
                        "com.bairuitech.callcenter.WelcomeActivity");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromApp", true);
                bundle.putString("uid", uid);
                bundle.putString("userName", userName);
                bundle.putString("passWord", passWord);
                bundle.putString("userImg", checkImghead(userImg));
                bundle.putString("userPhone", userPhone);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e) {
                // Type 5 makes showUpdateDialog use the fixed call-center download address and
                // file name.
                showUpdateDialog(context, 5, "浏阳智慧环保视频通话", "发现浏阳智慧环保视频通话插件，是否需要下载?", null, null);
            }
        } else if (versionName.equals(AppConfig.CALL_CENTER_VERSION)) {
            LogUtil.log("获取版本名相同");
            try {
                Intent intent = new Intent();
                intent.setClassName("com.valmelia.hbcallcenter",
                        "com.bairuitech.callcenter.WelcomeActivity");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromApp", true);
                bundle.putString("uid", uid);
                bundle.putString("userName", userName);
                bundle.putString("passWord", passWord);
                bundle.putString("userImg", checkImghead(userImg));
                bundle.putString("userPhone", userPhone);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e) {
                showUpdateDialog(context, 5, "浏阳智慧环保视频通话", "浏阳智慧环保视频通话插件更新，是否需要下载?", null, null);
            }
        } else {
            // 弹出
            LogUtil.log("获取版本名不相同");
            // The installed plugin works but is not the expected version: the user either launches
            // it as is or downloads the update.
            final PublicNoticeContentDialog noticeDialog = new PublicNoticeContentDialog(
                    context, "发现新版本");
            noticeDialog.setMessage("插件有更新，去更新？");
            // This button does not just close the notice; it launches the installed plugin with
            // the same extras, falling back to the download prompt if the launch throws.
            noticeDialog.BtnCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.valmelia.hbcallcenter",
                                "com.bairuitech.callcenter.WelcomeActivity");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromApp", true);
                        bundle.putString("uid", uid);
                        bundle.putString("userName", userName);
                        bundle.putString("passWord", passWord);
                        bundle.putString("userImg", checkImghead(userImg));
                        bundle.putString("userPhone", userPhone);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        showUpdateDialog(context, 5, "浏阳智慧环保视频通话", "浏阳智慧环保视频通话插件更新，是否需要下载?", null, null);
                    }
                }
            });
            // Goes straight to the download prompt without launching the installed plugin.
            noticeDialog.BtnYes().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                    showUpdateDialog(context, 5, "浏阳智慧环保视频通话", "浏阳智慧环保视频通话插件更新，是否需要下载?", null, null);
                }
            });
            noticeDialog.show();
        }
    }

    /**
     * Skips the version check: a failed launch, or a missing package, falls back to the stored
     * short-video jump data instead of a download dialog.
     */
    public static void startShortVideo(final Context context) {
        String uid = UserPrefs.getUserId(context); //用户id
        String userName = UserPrefs.getUserName(context);
        // Same rule as the call-center launcher: the password goes only to a package signed like
        // this app, otherwise an empty string is sent.
        String passWord = context.getPackageManager().checkSignatures(context.getPackageName(), "valmelia.com.shortvideo")
                == PackageManager.SIGNATURE_MATCH ? UserPrefs.getPassword(context) : ""; //密码只交给与本应用同一签名的插件
        String userPhone = UserPrefs.getMobilePhone(context);
        String userImg = UserPrefs.getAvatar(context);
        if (TextUtils.isEmpty(uid)) {
            CustomDialog2.Builder builder = new CustomDialog2.Builder(context, UserPrefs.getThemeColor(context));
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.setMessage("您还未登录,请先登录!");
            builder.create().show();


        } else {
            // Reached only with a non-empty user id; the key here is "userID", unlike the "uid"
            // used for the call-center plugin.
            try {
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromApp", true);
                bundle.putString("userID",uid);
                bundle.putString("userName", userName);
                bundle.putString("userPhone", userPhone);
                bundle.putString("passWord", passWord);
                intent.setClassName("valmelia.com.shortvideo","valmelia.com.shortvideo.base.SplashActivity");
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e) {
                // Any launch exception, typically an activity-not-found error when the package is
                // absent, hands the stored jump data to JumpInterfaceUtil.setData with both extra
                // arguments null.
                JumpInterfaceUtil.setData(context, UserPrefs.getShortVideoJumpData(context),null,null);
            }
        }

    }

    // number_str 以 ";" 分隔：[1] 是否需要登录 [2] URL编码的名称 [3] 版本名 [4] 包名 [5] 启动类名 [6] 下载地址
    public static void startOpenAPP(final Context context, String number_str) {
        // Field 0 of the string is never read. Parsing errors, including a null argument, are
        // caught below and end with a toast.
        String islogin = "";
        String title = "";
        String Version = "";
        String PackageName = "";
        String ClassName = "";
        String url = "";
        try {
            // Fallback label: if the name field cannot be decoded, log messages and prompts use
            // the whole raw string.
            title = number_str;
            String[] dates = number_str.split(";");
            // At least seven fields are needed. String.split drops trailing empty strings, so
            // "x;0;Name;1.0;pkg;cls;" gives six elements and is rejected; an empty download
            // address is kept only when more fields follow it.
            if (dates == null || dates.length < 7) {
                Toast.makeText(context, "提示：监听字段不正确", Toast.LENGTH_SHORT).show();
                return;
            }

            islogin = dates[1];
            LogUtil.log("名称转码前：" + dates[2]);
            // A malformed percent escape throws IllegalArgumentException, not the caught encoding
            // exception, so it reaches the outer catch and the method returns after the toast.
            try {
                title = URLDecoder.decode(dates[2], "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            LogUtil.log("名称转码后：" + title);
            Version = dates[3];
            PackageName = dates[4];
            ClassName = dates[5];
            url = dates[6];
        } catch (Exception e) {
            LogUtil.log("监听的字段转换成数组异常");
            Toast.makeText(context, "提示：监听字段异常", Toast.LENGTH_SHORT).show();
            return;
        }
        String uid = "";
        String userName = "";
        String userPhone = "";
        String userImg = "";
        context.getSharedPreferences("user", Context.MODE_PRIVATE);
        uid = UserPrefs.getUserId(context); //用户id
        userName = UserPrefs.getUserName(context);
        userPhone = UserPrefs.getMobilePhone(context);
        userImg = UserPrefs.getAvatar(context);
        // A relative avatar path is prefixed with the image host, e.g. "a/b.png" becomes
        // AppConfig.IMAGE_HOST + "a/b.png"; values already starting with "http" pass unchanged.
        if(!TextUtils.isEmpty(userImg) && !userImg.startsWith("http")){
            userImg = AppConfig.IMAGE_HOST+userImg;
        }

        // Only the value "0" in field 1 enforces login; any other value lets an anonymous user
        // launch with empty id and name extras.
        if (islogin.equals("0") && TextUtils.isEmpty(uid)) {
            CustomDialog2.Builder builder = new CustomDialog2.Builder(context, UserPrefs.getThemeColor(context));
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.setMessage("您还未登录,请先登录!");
            builder.create().show();
            return;
        } else { //上传监听对应应用名字
            // Records an analytics event of type TOAOHERAPP with the decoded name whenever the
            // launch goes ahead, whether or not the user is logged in.
            if(!TextUtils.isEmpty(title)) {
                CountEvent counteventPublic = Monitor.GetPublicCountEvent(title, null, null, null);
                CountEvent counteventPrivate = Monitor.GetPrivateCountEvent(title, null, null, null, null, null);
                Monitor.CountEvent(context, CountEventType.TOAOHERAPP.getCode() + "", counteventPublic, counteventPrivate);
            }
        }

        String versionName = "";
        try {
            versionName = getVersionName(context, PackageName);
        } catch (Exception e) {
        }
        LogUtil.log("获取" + title + "版本名为：" + versionName);
        // The three branches mirror the call-center launcher, but the expected version, package,
        // class and download address all come from the parsed string.
        if (TextUtils.isEmpty(versionName)) {
            LogUtil.log("获取版本名为空或异常");
            try {
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromApp", true);
                bundle.putString("userID", uid);
                bundle.putString("userName", userName);
                // This generic launch uses the keys "userID", "userPhone_qczl" and "userHeadImg";
                // it sends no password.
                bundle.putString("userPhone_qczl", userPhone);
                bundle.putString("userHeadImg", userImg);
                intent.setClassName(PackageName, ClassName);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e) {
                // With no download address there is nothing to offer, so the user only gets a
                // toast telling them to contact the administrator.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(context, "未发现" + title + "插件，请联系管理员", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Type 3 makes showUpdateDialog use the given address and a file name built from
                // the decoded name, e.g. a name "Map" gives "Map.apk".
                showUpdateDialog(context, 3, title, "发现" + title + "插件，是否需要下载?", title + ".apk", url);


            }
        } else if (versionName.equals(Version)) {
            LogUtil.log("获取版本名相同");
            try {
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromApp", true);
                bundle.putString("userID", uid);
                bundle.putString("userName", userName);
                bundle.putString("userPhone_qczl", userPhone);
                bundle.putString("userHeadImg", userImg);
                intent.setClassName(PackageName, ClassName);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e) {
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(context, "未发现" + title + "插件，请联系管理员", Toast.LENGTH_SHORT).show();
                    return;
                }
                showUpdateDialog(context, 3, title, title + "插件更新，是否需要下载?", title + ".apk", url);
            }
        } else {
            // 弹出
            LogUtil.log("获取版本名不相同");
            final PublicNoticeContentDialog noticeDialog = new PublicNoticeContentDialog(
                    context, "发现新版本");
            noticeDialog.setMessage("插件有更新，去更新？");
            // The listeners below are anonymous classes, which can only capture effectively final
            // locals; the originals were reassigned after declaration, so final copies are taken
            // here.
            final String userId = uid;
            final String packageName = PackageName;
            final String className = ClassName;
            final String name = userName;
            final String phone = userPhone;
            final String imgUrl = userImg;
            final String downloadUrl = url;
            final String pluginLabel = title;
            // Launches the installed, outdated app anyway; on failure it falls back to the
            // download prompt, or to a toast when no address was given.
            noticeDialog.BtnCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                    try {
                        Intent intent = new Intent();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromApp", true);
                        bundle.putString("userID", userId);
                        bundle.putString("userName", name);
                        bundle.putString("userPhone_qczl", phone);
                        bundle.putString("userHeadImg", imgUrl);
                        intent.setClassName(packageName, className);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        if (TextUtils.isEmpty(downloadUrl)) {
                            Toast.makeText(context, "未发现" + pluginLabel + "插件，请联系管理员", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showUpdateDialog(context, 3, pluginLabel, pluginLabel + "插件更新，是否需要下载?", pluginLabel + ".apk", downloadUrl);
                    }
                }
            });
            // Offers the download directly, with the same empty-address guard as the other
            // branches.
            noticeDialog.BtnYes().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                    if (TextUtils.isEmpty(downloadUrl)) {
                        Toast.makeText(context, "未发现" + pluginLabel + "插件，请联系管理员", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showUpdateDialog(context, 3, pluginLabel, pluginLabel + "插件更新，是否需要下载?", pluginLabel + ".apk", downloadUrl);
                }
            });
            noticeDialog.show();
        }
    }

    /**
     * Needs no login and passes no extras; the expected version and download address come from
     * AppConfig.
     */
    public static void startParking(final Context context) {
        String versionName = "";
        try {
            versionName = getVersionName(context, "com.liuyangtest");
        } catch (Exception e) {
        }
        LogUtil.log("获取版本名为：" + versionName);
        if (TextUtils.isEmpty(versionName)) {
            LogUtil.log("获取版本名为空或异常");
            try {
                Intent intent = new Intent();
                intent.setClassName("com.liuyangtest",
                        "com.liuyangtest.MainActivity");
                context.startActivity(intent);
            } catch (Exception e) {
                // Type 1 ignores the empty file name and the address passed here and uses its own
                // fixed parking values in showUpdateDialog.
                showUpdateDialog(context, 1, "浏阳智慧停车", "发现浏阳智慧停车插件，是否需要下载?",
                        "", AppConfig.PARKING_DOWNLOAD_URL);
            }
        } else if (versionName.equals(AppConfig.PARKING_VERSION)) {
            LogUtil.log("获取版本名相同");
            try {
                Intent intent = new Intent();
                intent.setClassName("com.liuyangtest",
                        "com.liuyangtest.MainActivity");
                context.startActivity(intent);
            } catch (Exception e) {
                showUpdateDialog(context, 1, "浏阳智慧停车", "浏阳智慧停车插件更新，是否需要下载?",
                        "", AppConfig.PARKING_DOWNLOAD_URL);
            }
        } else {
            // 弹出
            LogUtil.log("获取版本名不相同");
            final PublicNoticeContentDialog noticeDialog = new PublicNoticeContentDialog(
                    context, "发现新版本");
            noticeDialog.setMessage("插件有更新，去更新？");
            noticeDialog.BtnCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.liuyangtest",
                                "com.liuyangtest.MainActivity");
                        context.startActivity(intent);
                    } catch (Exception e) {
                        showUpdateDialog(context, 1, "浏阳智慧停车", "浏阳智慧停车插件更新，是否需要下载?",
                                "", AppConfig.PARKING_DOWNLOAD_URL);
                    }
                }
            });
            noticeDialog.BtnYes().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                    showUpdateDialog(context, 1, "浏阳智慧停车", "浏阳智慧停车插件更新，是否需要下载?",
                            "", AppConfig.PARKING_DOWNLOAD_URL);
                }
            });
            noticeDialog.show();
        }
    }

    /**
     * Null or empty input gives ""; a value without "http" anywhere is prefixed with the image
     * host, and one containing it is returned as is. This test is looser than the startsWith check
     * used in startOpenAPP.
     */
    private static String checkImghead(String userHeadImg) {
        if (!TextUtils.isEmpty(userHeadImg)) {
            try {
                // contains matches "http" anywhere in the string, so a relative path that happens
                // to include it is not prefixed.
                if (!userHeadImg.contains("http")) {
                    userHeadImg = AppConfig.IMAGE_HOST
                            + userHeadImg;
                } else {
                    userHeadImg = userHeadImg;
                }
            } catch (Exception e) {
                userHeadImg = "";
            }
        } else {
            userHeadImg = "";
        }
        return userHeadImg;
    }

    /**
     * Throws NameNotFoundException for a package that is not installed; every caller in this class
     * catches it and treats the result as an empty version.
     */
    public static String getVersionName(Context context, String Pack) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(Pack,
                0);
        // versionName can be null when the package declares none, which TextUtils.isEmpty in the
        // callers treats like an absent package.
        String versionName = packageInfo.versionName;
        return versionName;
    }


    /**
     * Builds and shows a confirm dialog; type selects what the confirm button downloads (1
     * parking, 3 the given url and name, 5 call center). Any other type, including 2, gets no
     * confirm button, only cancel.
     */
    private static void showUpdateDialog(final Context context, final int type, final String title,
                                         String message, final String name, final String url) {
        MyApp.getInstance();
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // An empty title falls back to the app name resource, and an empty message to a generic
        // new-version question.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else {
            builder.setTitle(context.getResources().getString(R.string.app_name));
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        } else {
            builder.setMessage("检测到新版本,是否下载更新?");
        }
        // Only type 3 uses the name and url arguments; types 1 and 5 read fixed addresses from
        // AppConfig.
        if (type == 1) {//浏阳智慧停车
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(context,
                            DownloadMainActivity.class);
                    intent.putExtra("loadUrl", AppConfig.PARKING_DOWNLOAD_URL);
                    intent.putExtra("fileName", "浏阳智慧停车.apk");
                    context.startActivity(intent);
                }
            });
        } else if (type == 2) {

        } else if (type == 3) {

            // Passes the caller's url and file name to the download activity unchanged, so their
            // checks (such as the empty-address toast in startOpenAPP) must happen before this
            // call.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(context,
                            DownloadMainActivity.class);
                    intent.putExtra("loadUrl", url);
                    intent.putExtra("fileName", name);
                    context.startActivity(intent);
                }
            });

        } else if (type == 5) {
            // Call-center download with a fixed file name, independent of the title and message
            // given.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(context,
                            DownloadMainActivity.class);
                    intent.putExtra("loadUrl", AppConfig.CALL_CENTER_DOWNLOAD_URL);
                    intent.putExtra("fileName", "浏阳智慧环保呼叫中心.apk");
                    context.startActivity(intent);
                }
            });
        }

        // Cancel only dismisses the dialog and prints to standard output; no download or launch
        // follows.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.out.println("服务启动444444444");
            }
        });
        // An exception from showing the dialog, for example when the context cannot host a window,
        // is swallowed, so the user sees nothing and the caller gets no error.
        try {
            builder.create().show();
        } catch (Exception e) {
        }

    }
}
