/*
 * Startup for the whole process: attachBaseContext installs MultiDex, then onCreate publishes this
 * instance and its application context through static getters, sets up xUtils and a shared image
 * loader, and, only after UserPrefs reports privacy agreement, starts the analytics, push,
 * crash-report and X5 web-kernel SDKs before SdkInitHelper runs regardless. Push setup takes one
 * of two paths: startPushInit calls initUmeng at once when UserPrefs already holds both the app
 * key and the message secret, otherwise it registers initReceiver, which reads them again when a
 * broadcast with the package-specific action arrives. X5 setup runs on its own thread, so onCreate
 * returns without waiting for it.
 */
package com.valmelia.application;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.mobstat.StatService;
import com.example.sdk.statisticssdk.StatisticsMainInit;
import com.jstv.mystat.JStatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.valmelia.xinfu.R;
import com.shuwen.analytics.SHWAnalytics;
import com.shuwen.analytics.SHWAnalyticsConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.xutils.x;

import unnamed.AppConfig;
import unnamed.AppInfoUtil;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;
import unnamed.SdkInitHelper;

/**
 * When the platform uses this class as the process's Application, attachBaseContext runs first and
 * onCreate runs before any activity, service or receiver of the app is created.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyApp extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static MyApp instance;

    /**
     * Mutable public statics: homeTitle starts as "首页" (home page) and the other two start empty;
     * any code may overwrite them, and the values last only for the life of the process.
     */
    public static String homeTitle = "首页";
    public static String versionTag = "";
    public static String channelId = "";

    /**
     * The fully qualified class name, used as the Log.e tag in the notification click handler.
     */
    private static final String TAG = MyApp.class.getName();

    public static Context getAppContext() {
        return appContext;
    }

    public static MyApp getInstance() {
        return instance;
    }

    //multidex分包方法 必须重写
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, after super has attached the base context, so classes in
        // secondary dex files can already be loaded when onCreate starts.
        MultiDex.install(this);//在应用启动时加载主要的dex文件
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // These two assignments come before any SDK setup because startPushInit calls
        // getAppContext, which would return null if they moved lower.
        instance = this;
        appContext = getApplicationContext();
        x.Ext.init(this);
/* 图片加载配置 */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_photo) // 空地址时显示
                .showImageOnFail(R.drawable.empty_photo) // 加载失败 显示
                .cacheInMemory(true) // 缓存到内存
                .cacheOnDisc(true) // 缓存到本地磁盘
                .build();


        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, and
        // writeDebugLogs makes the loader log on every build.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(options)
                .discCacheSize(50 * 1024 * 1024)//缓存到磁盘 大小
                .discCacheFileCount(100)//缓存到磁盘的最大文件数
                .writeDebugLogs()//打印debug日志
                .build();

        // ImageLoader is a singleton, so this one init sets the defaults (empty_photo for empty or
        // failed URIs, memory and disk caching) for later display calls that pass no options of
        // their own.
        ImageLoader.getInstance().init(config);

        //判断是否需要进行统计
        if (UserPrefs.isPrivacyAgreed(MyApp.this)){
            //数闻统计SDK
            if ("16jxfc".equals(AppConfig.appCode)){
                // Everything up to the X5 thread start runs only when UserPrefs.isPrivacyAgreed
                // returns true; this SDK also needs appCode to be exactly 16jxfc.
                SHWAnalyticsConfig shwAnalyticsConfig=new SHWAnalyticsConfig.Builder().logServer("analytics-log.example")
                        .printLog(true).build();
                SHWAnalytics.init(instance,shwAnalyticsConfig);
            }
            //神策统计SDK
            if (AppConfig.appCode.length()>12){
                // Any appCode longer than 12 characters turns this SDK on. "16jxfc" and "17jsbh"
                // have 6 characters and skip it, while the 16-character code compared next takes
                // the special server URL.
                final String SA_SERVER_URL;
                if (AppConfig.appCode.equals("FF304414C3074E30")){
                    SA_SERVER_URL= AppConfig.saServerUrlSpecial;
                }else{
                    SA_SERVER_URL= AppConfig.saServerUrlDefault;
                }
                // The server URL is fixed when the options are built. The four auto-track flags
                // are ORed into one mask, and logging and the JavaScript bridge are enabled on
                // every build.
                final SAConfigOptions saConfigureOptions = new SAConfigOptions(SA_SERVER_URL);
                //设置自动采集的事件类型
                saConfigureOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_CLICK |
                        SensorsAnalyticsAutoTrackEventType.APP_START |SensorsAnalyticsAutoTrackEventType.APP_END |
                        SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN).enableLog(true).enableJavaScriptBridge(true);
                //初始化SDK
                SensorsDataAPI.startWithConfigOptions(this, saConfigureOptions);
                // Logs in only when a user id is stored, so a start with no user stays anonymous;
                // the id is read from UserPrefs twice, once for the check and once for the login.
                if (!TextUtils.isEmpty(UserPrefs.getUserId(getApplicationContext()))){
                    SensorsDataAPI.sharedInstance().login(UserPrefs.getUserId(getApplicationContext()));
                }
            }
            //统计SDK
            if (AppConfig.isStatisticsEnabled()){
                // Each value is fetched once for its log line and fetched again as an argument to
                // SDKInit, with the area code "0981" written in both places.
                LogUtil.log("areaId:0981");
                LogUtil.log("deviceId:"+UserPrefs.getDeviceId(this));
                LogUtil.log("appVersion:"+AppInfoUtil.getVersionName(this));
                LogUtil.log("ip:"+NetworkUtils.getIpAddress(this));
                LogUtil.log("netType:"+NetworkUtils.getNetworkType(this));
                StatisticsMainInit.SDKInit("0981",UserPrefs.getDeviceId(this),AppInfoUtil.getVersionName(this),NetworkUtils.getIpAddress(this),NetworkUtils.getNetworkType(this));
            }
            //JStat统计SDK
            if ("17jsbh".equals(AppConfig.appCode)) {
                // Runs only when appCode is exactly "17jsbh", with the id and key taken from
                // AppConfig.
                JStatService.init(this, AppConfig.jStatAppId,AppConfig.jStatAppKey);
            }
            //百度统计
            StatService.setAuthorizedState(appContext, false);
            //友盟推送
            startPushInit();
            /*腾讯bugly统计SDK*/
            try{
                // Wrapped in try, so an exception from Bugly setup only prints a stack trace and
                // onCreate still goes on to start X5 and call SdkInitHelper.
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                strategy.setDeviceID(UserPrefs.getDeviceId(this));
                // Sends a fixed model string ("安卓", Android) rather than the device's real model;
                // the false passed below turns off Bugly's debug mode.
                strategy.setDeviceModel("安卓");
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false,strategy);
            } catch (Exception e){
                e.printStackTrace();
            }
            //异步初始化X5内核
            new Thread(this::initX5).start();
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Runs on every start, outside the isPrivacyAgreed check.
        SdkInitHelper.init(this,null);
    }

    /**
     * 初始化X5内核
     */
    private void initX5() {
        // x5内核初始化回调
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                // The flag is true when the X5 kernel loaded; going by the log text, false means
                // the system kernel is used instead.
                LogUtil.log("x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。:" + b);
            }

            // Left empty, so only onViewInitFinished reports the outcome.
            @Override
            public void onCoreInitFinished() {// 内核初始化完成，可能未成功
            }
        };
        // 初始化
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /*收到广播后初始化友盟*/
    private BroadcastReceiver initReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only the action that registerInitReceiver builds. The keys are read fresh
            // from UserPrefs because nothing is taken from the intent, and a null or empty value
            // for either one leaves push uninitialized until the next matching broadcast.
            if(intent.getAction().equals(getPackageName()+"_initumeng")){
                LogUtil.log(">>>>>>>>>>>>>>>>收到广播了");
                String appKey = UserPrefs.getUmengAppKey(MyApp.getAppContext());
                String umessageSecret = UserPrefs.getUmengMessageSecret(MyApp.getAppContext());
                if(!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(umessageSecret)){
                    initUmeng(appKey,umessageSecret);
                }
            }
        }
    };

    /*有本地数据时直接初始化友盟，否则注册广播等待*/
    public void startPushInit(){
        // TextUtils.isEmpty treats null the same as "", so a missing key or secret sends control
        // to the broadcast path and returns without initializing.
        String appKey = UserPrefs.getUmengAppKey(MyApp.getAppContext());
        String umessageSecret = UserPrefs.getUmengMessageSecret(MyApp.getAppContext());

        if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(umessageSecret)){//没有数据再走广播
            LogUtil.log(">>>>>>>>>>>没有数据走广播");
            registerInitReceiver();
            return;
        }
        LogUtil.log(">>>>>>>>>>>>>>>本地初始化");
        initUmeng(appKey,umessageSecret);

    }

    /*注册广播*/
    public void registerInitReceiver(){
        IntentFilter filter = new IntentFilter();
        // The action is the package name plus "_initumeng", for example "pkg_initumeng" for
        // package "pkg", and it must match the string that initReceiver.onReceive compares
        // against.
        filter.addAction(getPackageName().toString()+"_initumeng");
        registerReceiver(initReceiver,filter);
    }

    /*初始化友盟*/
    public void initUmeng(String appKey, String messageSecret){
        // Configures Umeng with the key, the channel "Umeng" and the message secret before the
        // push agent is fetched and registered.
        UMConfigure.init(this,appKey,"Umeng",1,messageSecret);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The registration result arrives in the callback, and both outcomes are only logged, so a
        // failure leaves no retry and no saved token.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.log("deviceToken:注册成功deviceToken:" + s);
            }
            @Override
            public void onFailure(String s, String s1) {
                LogUtil.log("deviceToken:注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
        mPushAgent.setMessageHandler(new UmengMessageHandler(){

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // builder_id 1 selects the custom RemoteViews layout built below, and any other id
                // falls through to the library's default style.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        // Title and text ids come from com.valmelia.libs.R while the icon ids come
                        // from the app's R, so notification_view must contain all four.
                        myNotificationView.setTextViewText(com.valmelia.libs.R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(com.valmelia.libs.R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        // The same small-icon id fills both the layout's ImageView and the
                        // status-bar icon, and setAutoCancel removes the notification once it is
                        // tapped.
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                        return builder.getNotification();

                    default:
                        //其他builder_id使用默认样式
                        return super.getNotification(context, msg);

                }

            }
        });
        //设置一个通知栏消息点击监听器
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // A custom-action click is only logged, once to Logcat at error level under TAG
                // and once through LogUtil.
                Log.e(TAG, "click");
                LogUtil.log("click");
            }
        });
    }

}
