/*
 * Splash screen that runs startup checks, shows server-configured ads and then opens MainActivity
 * with the app's module list. onCreate reports installs, sets up analytics, runs root and
 * signature checks and starts two background services. It then calls setupClickListeners, which
 * creates the ad thread and posts the module-list request. That request's callback splits the
 * entries into ad and menu lists, stores display settings, starts the ad thread and schedules a
 * one-second countdown; the ad thread and imageHandler share adIndex and adInfos to step through
 * the ads. The countdown, the skip button and an ad tap all end in the same jump to MainActivity,
 * and location fixes arrive through a weakly held handler and are saved to the "user" preferences.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.valmelia.bean.MainInfo;
import com.valmelia.service.GetAllVersionsService;
import com.valmelia.service.UserUpDateService;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CheckRootUtils;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.MakeDataUtils;
import com.valmelia.util.SignCheckUtils;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;

/**
 * Besides the splash flow, the class receives AMap location callbacks, which it hands to
 * LocationHandler rather than processing them inline.
 */
public class WelcomeActivity extends Activity implements AMapLocationListener {
    BitmapUtils bitmapUtils;
    /**
     * allInfos holds every parsed module entry; adInfos and menuInfos are rebuilt from it on each
     * fetch, split by V1 ("1" for ads, "0" for menu modules), and entries with any other V1 are
     * dropped.
     */
    protected ArrayList<MainInfo> allInfos;
    protected ArrayList<MainInfo> adInfos;
    protected ArrayList<MainInfo> menuInfos;
    /**
     * Scratch objects reassigned for every matching entry in the fetch loops; each is added to its
     * list right after being filled, so the field keeps only the last one.
     */
    MainInfo currentAdInfo;
    MainInfo currentMenuInfo;

    /**
     * Created but not started by initAdThread; the fetch callbacks start it only after adInfos is
     * filled, and every stopping path nulls the field before interrupting so that later paths skip
     * it.
     */
    private Thread adThread = null;
    /**
     * Message code the ad thread sends and imageHandler checks before showing the next ad.
     */
    private final int startValue = 0x00;
    /**
     * adJumpUrl follows the ad currently on screen, while jumpUrl is set only when that ad is
     * tapped and is the one opened after navigation.
     */
    private String adJumpUrl = "";
    private String jumpUrl = "";

    int defaultAdSeconds = 10;
    int minAdIndex = 1;
    /**
     * Index of the next ad to show; the ad thread reads it to decide whether to continue, and only
     * imageHandler advances it, on the main thread.
     */
    int adIndex = 0;
    // 广告总秒数
    int totalAdSeconds = 0;
    /**
     * Loop flag for the ad thread; it is cleared when the last ad has been shown or when a
     * duration fails to parse.
     */
    private boolean adRunning = true;

    /**
     * Extras of the launching intent, captured in onCreate and forwarded to MainActivity under
     * fixed keys when present.
     */
    private Bundle intentExtras;

    @SuppressLint("HandlerLeak")
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == startValue) {
                // The ad thread also sends messages while the list is empty; those messages do
                // nothing here.
                if (adInfos.size() != 0) {
                    try {

                        // The choice of loader depends only on whether the icon URL contains
                        // ".gif" or ".GIF": Glide handles GIFs and Universal Image Loader handles
                        // everything else.
                        if (adInfos.get(adIndex).getMdico().contains(".gif")
                                || adInfos.get(adIndex).getMdico()
                                .contains(".GIF")) {

                            // Glide.with(activity) ties the request to this activity's lifecycle,
                            // so the request is dropped once the activity is destroyed.
                            Glide.with(WelcomeActivity.this).asGif().listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    //处理加载失败时的逻辑
                                    return false;//返回false，告诉Glide没有处理完，需要Glide自行处理
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    return onGifReady((GifDrawable) resource, model, target, dataSource, isFirstResource);
                                }

                                // Rewinds the GIF to its first frame, limits it to a single loop
                                // and stops it; returning false leaves setting the drawable on
                                // adImage to Glide.
                                public boolean onGifReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    //处理图片加载成功时的逻辑
                                    resource.startFromFirstFrame();//起始第一帧
                                    resource.setLoopCount(1);//循环播放几次
                                    resource.stop();//停止
                                    return false;
                                }
                            }).load(adInfos.get(adIndex).getMdico()).into(adImage);

                        } else {
                            // Both caches are cleared before each display, so every ad image is
                            // loaded from its URL rather than from a stored copy.
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.clearDiscCache();
                            imageLoader.clearMemoryCache();
                            imageLoader.displayImage(
                                    adInfos.get(adIndex).getMdico(),
                                    adImage, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(
                                                String imageUri, View view) {
                                            // The appear animation is applied only to the first
                                            // ad, because adIndex is still 0 until this handler
                                            // increments it.
                                            if (adIndex == 0) {
                                                Animation apl = AnimationUtils
                                                        .loadAnimation(
                                                                context,
                                                                R.anim.appear);
                                                adImage.setAnimation(apl);
                                            }
                                        }

                                        @Override
                                        public void onLoadingFailed(
                                                String imageUri, View view,
                                                FailReason failReason) {
                                            // A failed load falls back to the bundled default
                                            // background, so the slot never stays empty.
                                            adImage.setImageResource(R.drawable.defalt__adv_bg);
                                        }

                                        @Override
                                        public void onLoadingComplete(
                                                String imageUri, View view,
                                                Bitmap loadedImage) {

                                        }
                                    });

                        }
                        try {
                            // The URL is updated for each ad shown, so a tap on adImage opens the
                            // ad currently on screen; any failure resets it to empty, which makes
                            // taps do nothing.
                            adJumpUrl = adInfos.get(adIndex).getuRLADR();

                            LogUtil.log("设置广告跳转地址：" + adJumpUrl);
                        } catch (Exception e) {
                            adJumpUrl = "";
                        }

                    } catch (Exception e) {
                    }
                    // The index advances even when loading threw, so a bad entry is skipped
                    // instead of stalling the slideshow.
                    adIndex++;
                }
            }
        }
    };

    /**
     * Only builds the thread; fetchModuleList's callbacks start it once adInfos exists, since
     * run() reads adInfos.size() straight away.
     */
    public void initAdThread() {
        adThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (adRunning) {
                        // With no ads yet, the thread polls every 3 seconds and keeps running
                        // until adRunning is cleared or the thread is interrupted.
                        if (adInfos.size() == 0) {
                            Thread.sleep(3000);
                            imageHandler.sendEmptyMessage(0x00);
                        } else {
                            try {
                                // Ends the loop once imageHandler has advanced past the last ad.
                                if (adIndex >= adInfos.size()) {
                                    adRunning = false;
                                    LogUtil.log("图片走完退出");
                                } else {
                                    // The show is posted 500 ms ahead while this thread sleeps for
                                    // the ad's V2 seconds. With V2 values "3" and "2", ad 0
                                    // appears at 0.5 s and adIndex becomes 1; at 3 s ad 1 is
                                    // posted and appears at 3.5 s, adIndex becomes 2; at 5 s the
                                    // check finds 2 >= 2 and the loop stops.
                                    imageHandler.sendEmptyMessageDelayed(
                                            startValue, 500);
                                    Thread.sleep(Integer
                                            .parseInt(adInfos.get(adIndex)
                                                    .getV2()) * 1000);
                                }

                            } catch (Exception e2) {
                                // This catch also receives the InterruptedException from the sleep
                                // above and a NumberFormatException from a non-numeric V2; either
                                // one ends the loop.
                                adRunning = false;
                                LogUtil.log("图片展示线程异常2");
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // Reached when an interrupt lands during the empty-list sleep, which sits
                    // outside the inner try; the thread then ends.
                    LogUtil.log("图片展示线程异常");
                }
            }
        });

    }

    /**
     * Makes setupClickListeners bind the listeners and start the fetch only once per true value;
     * onResume sets it back to true.
     */
    private boolean canBindClick = true;
    TextView countdownText;
    LinearLayout timeLayout;
    SharedPreferences prefs;
    private ImageView adImage;
    private ImageView welcomeImage2;
    /**
     * The activity itself, used as the Context for intents, animations and services.
     */
    protected Context context = this;
    private String address = "";// 地址

    /**
     * Strings built from the AMap fix in handleLocation and written to the "user" preferences
     * under "lon" and "lat".
     */
    private String longitude = null;// 经度
    private String latitude = null;// 纬度
    private String city = "";// 城市
    private String cityCode = "";// 城市编号
    private String district = "";// 区县
    private String province = "";// 省份

    private String reservedText = "";
    /** 位置服务客户端 */
    private AMapLocationClient locationClient = null;
    /** 客户端定位参数 */
    private AMapLocationClientOption locationOption = null;

    /**
     * Static so that it holds no implicit reference to the activity; the WeakReference lets a
     * queued location message outlive a destroyed activity without keeping it in memory.
     */
    static class LocationHandler extends Handler {

        private WeakReference<WelcomeActivity> activityRef;

        private LocationHandler(WelcomeActivity activity) {
            activityRef = new WeakReference<WelcomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // A null here means the activity has already been collected, and the message is
            // dropped.
            WelcomeActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.handleLocation((AMapLocation) msg.obj);
                        break;
                }
            }
        }
    }
    /**
     * Created with the activity during field initialization, so messages are handled on the thread
     * that built the activity, the main thread.
     */
    LocationHandler locationHandler = new LocationHandler(this);

    /**
     * One Timer per activity. It is nulled whenever it is cancelled, so every later schedule call
     * is skipped through its null check.
     */
    Timer timer = new Timer();
    /**
     * Starts at 3 and stays there when no ad durations are summed, as in the failure path or when
     * the list has no ads.
     */
    private int countdown = 3;// 倒计时默认3秒
    /**
     * Runs every second on the Timer thread and moves each tick onto the UI thread, since it
     * touches views and starts activities.
     */
    TimerTask countdownTask = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The skip layout is set visible on every tick, so in the success path it
                    // first appears one second after the countdown is scheduled.
                    timeLayout.setVisibility(View.VISIBLE);
                    countdown--;
                    if (countdown <= 0) {
                        countdownText.setText("" + 0);
                        // An ad tap sets countdown to -1, so the next tick makes it -2: "0" is
                        // shown, the layout is hidden because -2 < -1, and navigation follows at
                        // once.
                        if (countdown < -1) {
                            timeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        countdownText.setText("" + countdown);
                    }
                    LogUtil.log("时间：" + countdown);
                    // Navigation fires on the first tick that brings countdown below 1. From 3 the
                    // display goes 2, 1, 0, and the jump happens on the third tick.
                    if (countdown < 1) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        // Sorting happens just before handing the list to MainActivity, so the
                        // entries arrive in load order.
                        if (menuInfos != null && menuInfos.size() > 0) {
                            // 重新对模块列表信息进行排序
                            Collections.sort(menuInfos,
                                    new Comparator<MainInfo>() {
                                        @Override
                                        public int compare(MainInfo lhs,
                                                           MainInfo rhs) {
                                            return compareByOrder(lhs, rhs);
                                        }

                                        public int compareByOrder(
                                                MainInfo student1,
                                                MainInfo student2) {
                                            // Subtraction gives a numeric ascending order: "3"
                                            // against "10" yields -7, so "3" comes first. The
                                            // fetch loops store "0" for a non-numeric value, so
                                            // these parses succeed for the entries they build.
                                            return Integer.parseInt(student1
                                                    .getlOADORDERNUM())
                                                    - Integer
                                                    .parseInt(student2
                                                            .getlOADORDERNUM());
                                        }
                                    });
                            for (int i = 0; i < menuInfos.size(); i++) {
                                LogUtil.log("排序："
                                        + menuInfos.get(i).getOrdernum());
                            }
                        }

                        // The Bundle forwards the menu list under "array" and, when the app was
                        // launched with extras, marks isFromDesk and copies nine keys; any key
                        // that is absent is forwarded as null.
                        Intent intent = new Intent(context, MainActivity.class);
                        Bundle data = new Bundle();
                        if (intentExtras != null) {
                            data.putString("isFromDesk", "YES");
                            data.putString("creatType", intentExtras.getString("creatType"));
                            data.putString("keyword", intentExtras.getString("keyword"));
                            data.putString("newsTitle", intentExtras.getString("newsTitle"));
                            data.putString("newsIP", intentExtras.getString("newsIP"));
                            data.putString("newsType", intentExtras.getString("newsType"));
                            data.putString("channelID", intentExtras.getString("channelID"));
                            data.putString("TemplateKey", intentExtras.getString("TemplateKey"));
                            data.putString("clientInfo", intentExtras.getString("clientInfo"));
                        }
                        data.putSerializable("array", menuInfos);
                        LogUtil.log("传递的广告地址：" + jumpUrl);
                        intent.putExtras(data);
                        startActivity(intent);
                        // The field is cleared before the interrupt so that onDestroy and the skip
                        // button do not interrupt the same thread again.
                        if (adThread != null) {
                            Thread zt = adThread;
                            adThread = null;
                            zt.interrupt();
                        }

                        // The tapped ad opens after MainActivity has started, so it sits on top of
                        // MainActivity; nothing opens when no ad was tapped, because jumpUrl stays
                        // empty.
                        if (!isFinishing()) {
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                // Values beginning with an iframe tag go to ShowAdActivity as
                                // "advUrl"; every other value is routed through JumpInterfaceUtil.
                                if (jumpUrl.startsWith("<iframe")) {
                                    Intent it = new Intent();
                                    it.setClass(WelcomeActivity.this,
                                            ShowAdActivity.class);
                                    it.putExtra("advUrl", jumpUrl);
                                    startActivity(it);
                                } else {
                                    JumpInterfaceUtil.setData(
                                            WelcomeActivity.this, jumpUrl, null,
                                            null);
                                }
                            }
                        }
                    }

                }
            });

        }
    };

    private int screenWidth = 720;// 屏幕宽高默认720
    private int screenHeight = 1280;

    public WelcomeActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that the findViewById calls later in onCreate, and
        // setupClickListeners, find their views.
        setContentView(R.layout.welcom);

        //应用标识长度大于12时才上报安装渠道
        if (AppConfig.APP_TYPE.length() > 12) {
            //已记录过权限被拒绝的时间
            if (!TextUtils.isEmpty(UserPrefs.getPermissionDeniedTime(this))) {
                //判断距离上次记录是否超过了48小时
                long tempTime = Long.parseLong(UserPrefs.getPermissionDeniedTime(this));
                //超过48小时清除记录，下次启动重新申请
                if ((System.currentTimeMillis() - tempTime) > (48 * 60 * 60 * 1000))
                    UserPrefs.setPermissionDeniedTime(this, "");

            } else {
                // This branch runs only when no denial time is stored. The launch that clears an
                // expired record does not ask, so the permission is requested again on the next
                // launch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WelcomeActivity tempContext = this;
                    // The result arrives asynchronously through handlePhonePermission, after the
                    // rest of onCreate has run.
                    new RxPermissions(this).request("android.permission.READ_PHONE_STATE")
                            .subscribe(granted -> tempContext.handlePhonePermission(granted));
                } else {
                    LogUtil.log("6.0以下不用授权");
                    // Below API 23 the permission is granted at install time, so the install event
                    // is reported directly.
                    reportInstall();
                }
            }
        }

        //百度统计初始化
        try {
            // Runs only for APP_TYPE values shorter than 12 characters, while the install
            // reporting above needs more than 12, so an APP_TYPE of exactly 12 characters gets
            // neither.
            if (AppConfig.APP_TYPE.length() < 12) {
                StatService.setAuthorizedState(context, true);
                StatService.start(this);
                StatService.autoTrace(context);
            }
        } catch (Exception mE) {
            LogUtil.log("百度统计 初始化失败");
        }

        // When the "user" preferences hold a name, the id, name, phone, password and avatar are
        // copied into UserPrefs, which the checks below read.
        SharedPreferences preferences = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(preferences.getString("name", ""))) {
            String id = preferences.getString("id", "");
            String name = preferences.getString("name", "");
            String phone = preferences.getString("phone", "");
            String password = preferences.getString("password", "");
            String imghead = preferences.getString("imghead", "");
            UserPrefs.setUserId(this, id);
            UserPrefs.setUserName(this, name);
            UserPrefs.setMobilePhone(this, phone);
            UserPrefs.setPassword(this, password);
            UserPrefs.setAvatar(this, imghead);
        }

        // Logging is switched on when the stored mobile number equals one of three fixed values or
        // APP_TYPE equals a fixed value.
        if (UserPrefs.getMobilePhone(this).equals("13800000001")
                || UserPrefs.getMobilePhone(this).equals("13800000002")
                || UserPrefs.getMobilePhone(this).equals("13800000003")
                || AppConfig.APP_TYPE.equals("11111")) {
            LogUtil.enableLog();
        }

        // After OK the activity finishes unless APP_TYPE equals "11111"; onCreate goes on either
        // way, so setup still runs behind the dialog.
        if (CheckRootUtils.CheckRootPathSU()) {

            if (!isFinishing()) {
                new AlertDialog.Builder(this)
                        .setMessage("手机已经被Root,为保安全不能使用该APP")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The dialog does not block onCreate; finish() runs only
                                        // when OK is pressed.
                                        if (!AppConfig.APP_TYPE.equals("11111")) {
                                            finish();
                                        }
                                    }
                                }).show();
            }
            LogUtil.log("该手机已经被ROOT");
        } else {
            LogUtil.log("该手机未被ROOT");
        }

        // When the signature check fails, a dialog is shown and, for APP_TYPE values other than
        // the four listed, onCreate returns here.
        if (!new SignCheckUtils(this, AppConfig.APP_TYPE).check()) {

            if (!isFinishing()) {
                new AlertDialog.Builder(this)
                        .setMessage("请前往官方渠道下载正版APP")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (!AppConfig.APP_TYPE.equals("11111")) {
                                            finish();
                                        }
                                    }
                                }).show();
            }
            // Returning skips the services, the view lookups, setupClickListeners and the fetch,
            // so no countdown is ever scheduled and the dialog is the only way on.
            if (!AppConfig.APP_TYPE.equals("11111")
                    && !AppConfig.APP_TYPE.equals("17jsbh")
                    && !AppConfig.APP_TYPE.equals("10001")
                    && !AppConfig.APP_TYPE.equals("069B253658F744E3")) {
                return;
            }

        }

        // 获取域名接口跳转
        try {
            // The current APP_TYPE goes to UserUpDateService under the "Interface" key; a failure
            // to start is only logged, so startup continues.
            Intent ii = new Intent(context, UserUpDateService.class);
            Bundle data = new Bundle();
            data.putString("Interface", AppConfig.APP_TYPE);
            ii.putExtras(data);
            // From Android O, startForegroundService is the call this code uses to start services
            // in the background, and the started service must then call startForeground.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(ii);
            } else {
                startService(ii);
            }
        } catch (Exception e) {
            LogUtil.log("获取域名服务接口跳转异常");
        }

        // 获取版本信息接口跳转
        try {
            // Started with an empty Bundle; as with the service above, a failure to start is only
            // logged.
            Intent ii = new Intent(context, GetAllVersionsService.class);
            Bundle data = new Bundle();
            ii.putExtras(data);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(ii);
            } else {
                startService(ii);
            }
        } catch (Exception e) {
            LogUtil.log("获取版本信息服务接口跳转异常");
        }

        // 接收外传数据
        intentExtras = getIntent().getExtras();

        // The notification check is only logged; any exception leaves the logged value false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean temp = false;
            try {
                temp = AppUtils.isNotificationEnabled(this);
            } catch (Exception e) {
            }
            LogUtil.log("判断是否开启了通知权限：" + temp);
        }

        bitmapUtils = new BitmapUtils(context);
        // The views must be looked up before setupClickListeners, which binds listeners to adImage
        // and timeLayout.
        welcomeImage2 = (ImageView) this.findViewById(R.id.welcome2);
        adImage = (ImageView) this.findViewById(R.id.welcome);
        timeLayout = (LinearLayout) this.findViewById(R.id.time_lin);
        countdownText = (TextView) this.findViewById(R.id.seconds);

        prefs = getSharedPreferences("user", Context.MODE_PRIVATE);

        // Binds the listeners, builds the ad thread and starts the module-list request.
        setupClickListeners();

        // 回传mob隐私协议授权结果
        try {
            // The grant result is sent only until it has been reported once; a failure stores
            // false, so the next launch tries again.
            if (!UserPrefs.isMobPolicySubmitted(this)) {
                MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
                    @Override
                    public void onComplete(Void aVoid) {

                        LogUtil.log("mob隐私协议回传成功");
                        UserPrefs.setMobPolicySubmitted(WelcomeActivity.this, true);

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                        LogUtil.log("mob隐私协议回传失败");
                        UserPrefs.setMobPolicySubmitted(WelcomeActivity.this, false);
                    }
                });
            }
        } catch (Exception e) {
        }


    }


    /**
     * 处理读取手机信息权限的申请结果
     *
     * @param granted Boolean
     */
    private void handlePhonePermission(Boolean granted) {
        // A grant reports the install; a denial stores the current time in milliseconds, which
        // onCreate compares against a 48-hour window (172,800,000 ms).
        if (granted) {
            LogUtil.log("获取手机信息权限已经授权");
            reportInstall();
        }else {
            LogUtil.log("获取手机信息权限已经授权");
            //记录被拒绝的时间，48小时后再次申请
            UserPrefs.setPermissionDeniedTime(this, System.currentTimeMillis() + "");
        }
    }


    /**
     * 权限申请回调，请求码为100时上传渠道号
     *
     * @param requestCode 权限请求码
     * @param permissions 权限组
     * @param grantResults 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for request code 100 triggers the report, whatever grantResults holds.
        if (requestCode == 100){
            reportInstall();
        }
    }

    /**
     * 上传渠道号
     */
    private void reportInstall() {

        // Sends an install event through the Sensors Data SDK with a fixed DownloadChannel
        // property; any exception is printed and startup continues.
        try {
            JSONObject properties = new JSONObject();
            properties.put("DownloadChannel", "应用宝");
            SensorsDataAPI.sharedInstance().trackAppInstall(properties);
            LogUtil.log("神策重新启动上传");
            // 触发一次 $AppInstall 事件，该事件中会包含 properties 中的属性值

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setupClickListeners() {
        // The guard stops the listeners from being rebound and the fetch from being started twice
        // while the flag stays false.
        if (canBindClick) {
            canBindClick = false;
            // 点击广告图时记录跳转地址并提前结束倒计时
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LogUtil.log("点击后监听跳转地址为：" + adJumpUrl);
                    // The tap only stores the URL and moves countdown to -1; the jump itself
                    // happens on the next countdown tick.
                    if (!TextUtils.isEmpty(adJumpUrl)) {
                        jumpUrl = adJumpUrl;
                        countdown = -1;
                        LogUtil.log("跳转地址不为空，提前退出");
                    }
                }
            });
            // The thread must exist before the fetch, since both fetch callbacks start it through
            // the adThread field.
            initAdThread();
            fetchModuleList();

            // The skip control stays hidden until the countdown ticks or the failure path shows
            // it.
            timeLayout.setVisibility(View.GONE);
            // 跳过直接跳转主页面
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancelling and nulling the timer stops pending ticks and keeps a fetch that
                    // finishes later from scheduling the countdown.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timeLayout.setVisibility(View.GONE);
                    timer = null;
                    // Same numeric ascending sort as the countdown path; it is skipped while
                    // menuInfos is null or empty.
                    if (menuInfos != null && menuInfos.size() > 0) {
                        // 重新对模块列表信息进行排序
                        Collections.sort(menuInfos, new Comparator<MainInfo>() {
                            @Override
                            public int compare(MainInfo lhs, MainInfo rhs) {
                                return compareByOrder(lhs, rhs);
                            }

                            public int compareByOrder(MainInfo student1,
                                                      MainInfo student2) {
                                return Integer.parseInt(student1
                                        .getlOADORDERNUM())
                                        - Integer.parseInt(student2
                                        .getlOADORDERNUM());
                            }
                        });
                        for (int i = 0; i < menuInfos.size(); i++) {
                            LogUtil.log("排序："
                                    + menuInfos.get(i).getOrdernum());
                        }
                    }

                    // Same Bundle as the countdown path, but any jumpUrl is not opened, so a skip
                    // never shows the tapped ad.
                    Intent intent = new Intent(context, MainActivity.class);
                    Bundle data = new Bundle();
                    data.putSerializable("array", menuInfos);
                    if (intentExtras != null) {
                        data.putString("isFromDesk", "YES");
                        data.putString("creatType", intentExtras.getString("creatType"));
                        data.putString("keyword", intentExtras.getString("keyword"));
                        data.putString("newsTitle", intentExtras.getString("newsTitle"));
                        data.putString("newsIP", intentExtras.getString("newsIP"));
                        data.putString("newsType", intentExtras.getString("newsType"));
                        data.putString("channelID", intentExtras.getString("channelID"));
                        data.putString("TemplateKey", intentExtras.getString("TemplateKey"));
                        data.putString("clientInfo", intentExtras.getString("clientInfo"));
                    }
                    intent.putExtras(data);
                    startActivity(intent);
                    // Ends the slideshow; the interrupt wakes the ad thread from its sleep.
                    if (adThread != null) {
                        Thread zt = adThread;
                        adThread = null;
                        zt.interrupt();
                    }
                }
            });

        }
    }

    // 连接服务器，获取App模块信息列表
    public void fetchModuleList() {
        // Posts one request for the module list of this APP_TYPE; both outcomes fill adInfos and
        // menuInfos and then schedule the countdown.
        HttpUtils http = new HttpUtils();
        // The parameters go in the query string of a POST with no body.
        String url = AppConfig.BASE_URL + "interface=getAppModuleInfoList"
                + "&belongsapptype=" + AppConfig.APP_TYPE + "&systype=0";

        LogUtil.log("获取App模块信息地址：" + url);

        http.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // Prints the request's progress as current/total.
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // The last response that parsed, cached by onSuccess, is used when the
                        // request fails; on a first run with no cache the string is empty.
                        String result = getSharedPreferences("user", MODE_PRIVATE).getString(
                                "content", "");
                        System.out.println("获取失败:" + result);
                        if (isFinishing()) {
                            finish();
                        }
                        try {
                            // A JSONException from parsing here jumps to the catch below, so the
                            // ad thread is not started but the countdown still is.
                            allInfos = JsonParser.parseMainInfoList(result);
                            adInfos = new ArrayList<MainInfo>();
                            menuInfos = new ArrayList<MainInfo>();
                            // Unlike onSuccess, this path shows the skip control at once.
                            timeLayout.setVisibility(View.VISIBLE);

                            for (int i = 0; i < allInfos.size(); i++) {
                                // == 1表示这个是首页广告图片地址
                                if (allInfos.get(i).getV1().equals("1")) {
                                    // Only the icon, duration and URL are copied into the ad
                                    // entry.
                                    currentAdInfo = new MainInfo();
                                    currentAdInfo.setMdico(allInfos.get(i)
                                            .getMdico());
                                    currentAdInfo.setV2(allInfos.get(i).getV2());
                                    currentAdInfo.setuRLADR(allInfos.get(i)
                                            .getuRLADR());
                                    adInfos.add(currentAdInfo);

                                    try {
                                        // totalAdSeconds is summed here, but countdown is not
                                        // updated in this path, so it stays at its default of 3.
                                        totalAdSeconds += Integer
                                                .parseInt(allInfos.get(i)
                                                        .getV2());
                                    } catch (Exception e) {
                                        // A missing or non-numeric V2 counts as 2 seconds.
                                        totalAdSeconds += Integer.parseInt("2");
                                    }
                                } else if (allInfos.get(i).getV1().equals("0")) {
                                    // Menu entries from the cache get their fields copied, but the
                                    // "我" and short-video preference updates run only in
                                    // onSuccess, so the stored values from the last successful run
                                    // stay in use.
                                    currentMenuInfo = new MainInfo();
                                    currentMenuInfo
                                            .setMdico(allInfos.get(i).getMdico());
                                    currentMenuInfo.setlOADTYPE(allInfos.get(i)
                                            .getlOADTYPE());
                                    // Checking the parse first ensures the sort comparator never
                                    // sees a non-numeric load order; a bad value becomes "0".
                                    try {
                                        Integer.parseInt(allInfos.get(i).getlOADORDERNUM());
                                        currentMenuInfo.setlOADORDERNUM(allInfos.get(i)
                                                .getlOADORDERNUM());
                                    } catch (NumberFormatException e) {
                                        currentMenuInfo.setlOADORDERNUM("0");
                                    }
                                    currentMenuInfo.setcMDTPYE(allInfos.get(i)
                                            .getcMDTPYE());
                                    currentMenuInfo.setMdtpyename(allInfos.get(i)
                                            .getMdtpyename());
                                    try {
                                        Integer.parseInt(allInfos.get(i).getOrdernum());
                                        currentMenuInfo.setOrdernum(allInfos
                                                .get(i).getOrdernum());
                                    } catch (NumberFormatException e) {
                                        currentMenuInfo.setOrdernum("0");
                                    }

                                    currentMenuInfo.setuRLADR(allInfos.get(i)
                                            .getuRLADR());
                                    currentMenuInfo.setRemark(allInfos.get(i)
                                            .getRemark());

                                    currentMenuInfo.setPageColor(allInfos.get(i)
                                            .getPageColor());
                                    currentMenuInfo.setWordColor(allInfos.get(i)
                                            .getWordColor());
                                    currentMenuInfo.setS_VIDEO_LOAD(allInfos.get(i)
                                            .getS_VIDEO_LOAD());
                                    currentMenuInfo.setV2(allInfos.get(i).getV2());
                                    currentMenuInfo.setV3(allInfos.get(i).getV3());
                                    currentMenuInfo.setV4(allInfos.get(i).getV4());
                                    currentMenuInfo.setV5(allInfos.get(i).getV5());
                                    menuInfos.add(currentMenuInfo);
                                }
                            }
                            // Started only after adInfos is assigned, because the thread reads it
                            // at once.
                            if (adThread != null)
                                adThread.start();
                            // Starts after 1 s and repeats every 1 s; the null check skips it when
                            // the skip button already cancelled the timer.
                            if (timer != null)
                                timer.schedule(countdownTask, 1000, 1000);

                        } catch (JSONException e) {
                            // Even without a readable cache the countdown is scheduled, so the app
                            // still moves on to MainActivity, with whatever menuInfos holds.
                            LogUtil.log("获取失败，读取缓存过程异常");
                            if (timer != null)
                                timer.schedule(countdownTask, 1000, 1000);
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // isFinishing() is checked before any of the response is handled.
                        if (isFinishing()) {
                            finish();
                        }

                        try {

                            // 缓存模块列表结果，请求失败时读取
                            SharedPreferences result = getSharedPreferences("user", MODE_PRIVATE);
                            // The same editor is reused below for hotName, and each apply commits
                            // it to memory at once.
                            SharedPreferences.Editor editor = result.edit();
                            // Only a response that parses replaces the cache used by onFailure.
                            allInfos = JsonParser.parseMainInfoList(arg0.result);
                            // The raw text is cached only after parseMainInfoList succeeds, since
                            // an exception skips this line.
                            editor.putString("content", arg0.result);
                            editor.apply();

                            String tempString = result.getString("content", "");
                            boolean iscontentsame = arg0.result.equals(tempString);

                            // The lists are replaced, not appended to, so the entries come only
                            // from this response.
                            adInfos = new ArrayList<MainInfo>();
                            menuInfos = new ArrayList<MainInfo>();
                            for (int i = 0; i < allInfos.size(); i++) {
                                // == 1表示这个是首页广告图片地址
                                if (allInfos.get(i).getV1().equals("1")) {
                                    // For ad names with an underscore, the text after the last
                                    // underscore is stored as hotName: "a_b_c" gives "c". A name
                                    // ending in "_" stores nothing and keeps the previous value.
                                    if (allInfos.get(i).getMdtpyename()
                                            .contains("_")) {
                                        try {
                                            String mdtpyename = allInfos.get(i)
                                                    .getMdtpyename();
                                            if (mdtpyename.contains("_")
                                                    && !mdtpyename.endsWith("_")) {
                                                editor.putString(
                                                        "hotName",
                                                        mdtpyename
                                                                .substring(mdtpyename
                                                                        .lastIndexOf("_") + 1));
                                                editor.apply();
                                            }
                                        } catch (Exception e) {
                                            editor.putString("hotName", "");
                                            editor.apply();
                                        }

                                    }

                                    // Only the icon, duration and URL are copied into the ad
                                    // entry.
                                    currentAdInfo = new MainInfo();
                                    currentAdInfo.setMdico(allInfos.get(i)
                                            .getMdico());
                                    currentAdInfo.setV2(allInfos.get(i).getV2());
                                    currentAdInfo.setuRLADR(allInfos.get(i)
                                            .getuRLADR());
                                    adInfos.add(currentAdInfo);

                                    try {
                                        // Each ad's seconds are added to totalAdSeconds and copied
                                        // into countdown. With V2 values "5", "abc" and "3" the
                                        // total goes 5, 7, 10, so the countdown starts at 10; with
                                        // no ads it stays at 3.
                                        countdown = totalAdSeconds += Integer
                                                .parseInt(allInfos.get(i)
                                                        .getV2());
                                    } catch (Exception e) {
                                        countdown = totalAdSeconds += Integer.parseInt("2");
                                    }
                                } else if (allInfos.get(i).getV1().equals("0")) {
                                    // Every menu entry is copied whole, with non-numeric order
                                    // values set to "0" as in the failure path.
                                    currentMenuInfo = new MainInfo();
                                    currentMenuInfo
                                            .setMdico(allInfos.get(i).getMdico());
                                    currentMenuInfo.setlOADTYPE(allInfos.get(i)
                                            .getlOADTYPE());
                                    try {
                                        Integer.parseInt(allInfos.get(i).getlOADORDERNUM());
                                        currentMenuInfo.setlOADORDERNUM(allInfos.get(i)
                                                .getlOADORDERNUM());
                                    } catch (NumberFormatException e) {
                                        currentMenuInfo.setlOADORDERNUM("0");
                                    }
                                    currentMenuInfo.setcMDTPYE(allInfos.get(i)
                                            .getcMDTPYE());
                                    currentMenuInfo.setMdtpyename(allInfos.get(i)
                                            .getMdtpyename());
                                    try {
                                        Integer.parseInt(allInfos.get(i).getOrdernum());
                                        currentMenuInfo.setOrdernum(allInfos
                                                .get(i).getOrdernum());
                                    } catch (NumberFormatException e) {
                                        currentMenuInfo.setOrdernum("0");
                                    }

                                    currentMenuInfo.setuRLADR(allInfos.get(i)
                                            .getuRLADR());
                                    currentMenuInfo.setS_VIDEO_LOAD(allInfos.get(i)
                                            .getS_VIDEO_LOAD());

                                    currentMenuInfo.setRemark(allInfos.get(i)
                                            .getRemark());

                                    currentMenuInfo.setPageColor(allInfos.get(i)
                                            .getPageColor());
                                    currentMenuInfo.setWordColor(allInfos.get(i)
                                            .getWordColor());

                                    // An entry matched by load type "wo" or the name "我" carries
                                    // settings for the "mine" screen, which are saved to UserPrefs
                                    // here.
                                    if (allInfos.get(i).getlOADTYPE().equals("wo") || allInfos.get(i).getcMDTPYE().equals("我") || allInfos.get(i).getMdtpyename().equals("我")) {
                                        String remark = allInfos.get(i).getRemark();
                                        String pageColor = allInfos.get(i).getPageColor();
                                        String wordColor = allInfos.get(i).getWordColor();
                                        String v4 = allInfos.get(i).getV4();
                                        String v2 = allInfos.get(i).getV2();


                                        // V2 is stored as is, even when empty.
                                        UserPrefs.setMineV2(WelcomeActivity.this, v2);


                                        String V5 = allInfos.get(i).getV5();
                                        // A blank V5 is stored as empty, replacing any earlier
                                        // value.
                                        if (!TextUtils.isEmpty(V5)) {
                                            UserPrefs.setMineV5(WelcomeActivity.this, V5);
                                        } else {
                                            UserPrefs.setMineV5(WelcomeActivity.this, "");
                                        }
                                        if (!TextUtils.isEmpty(V5)) {
                                            // hideRemark is kept only as the exact flag text or as
                                            // empty.
                                            if (V5.contains("hideRemark=1")) {
                                                UserPrefs.setHideRemark(WelcomeActivity.this, "hideRemark=1");
                                            } else {
                                                UserPrefs.setHideRemark(WelcomeActivity.this, "");
                                            }
                                        } else {
                                            UserPrefs.setHideRemark(WelcomeActivity.this, "");
                                        }
                                        String v5 = allInfos.get(i).getV5();

                                        if (!TextUtils.isEmpty(v5)) {
                                            // Sets a static flag read elsewhere: true only when V5
                                            // contains "openRead=1", otherwise false.
                                            if (v5.contains("openRead=1")) {
                                                MakeDataUtils.isOpen = true;
                                            } else {
                                                MakeDataUtils.isOpen = false;
                                            }
                                        } else {
                                            MakeDataUtils.isOpen = false;
                                        }


                                        LogUtil.log("短视频的拍摄功能：" + v4);
                                        // A blank V4 leaves the stored shoot setting unchanged.
                                        if (!TextUtils.isEmpty(v4)) {
                                            UserPrefs.setShortVideoShoot(WelcomeActivity.this, v4);
                                        }


                                        LogUtil.log("储存主题颜色值：" + remark);
                                        // Indexes 0, 1 and 2 select the theme, title-bar
                                        // background and title-bar text colors; blank values keep
                                        // the stored color.
                                        if (!TextUtils.isEmpty(remark)) {
                                            UserPrefs.saveColor(WelcomeActivity.this, remark, 0);
                                        }
                                        LogUtil.log("储存标题栏背景颜色值：" + pageColor);
                                        if (!TextUtils.isEmpty(pageColor)) {
                                            UserPrefs.saveColor(WelcomeActivity.this, pageColor, 1);
                                        }
                                        LogUtil.log("储存标题栏字体颜色值：" + wordColor);
                                        if (!TextUtils.isEmpty(wordColor)) {
                                            UserPrefs.saveColor(WelcomeActivity.this, wordColor, 2);
                                        }

                                        //我的界面短视频展示类型
                                        String S_VIDEO_LOAD = allInfos.get(i).getS_VIDEO_LOAD();

                                        LogUtil.log("储存短视频展示类型：" + S_VIDEO_LOAD);
                                        // Saved only when non-empty, like the other settings in
                                        // this block.
                                        if (!TextUtils.isEmpty(S_VIDEO_LOAD)) {
                                            UserPrefs.setShortVideoShowType(WelcomeActivity.this, S_VIDEO_LOAD);
                                        }

                                        //浏览量展示类型
                                        String v3 = allInfos.get(i).getV3();
                                        LogUtil.log("浏览量显示类型：" + v3);
                                        // The view-count display type from V3 is also saved only
                                        // when non-empty.
                                        if (!TextUtils.isEmpty(v3)) {
                                            UserPrefs.setViewCountShowType(WelcomeActivity.this, v3);
                                        }
                                    }
                                    //短视频处理
                                    if (allInfos.get(i).getlOADTYPE().equals("duanshipin")|| allInfos.get(i).getcMDTPYE().equals("短视频")||allInfos.get(i).getMdtpyename().equals("短视频")) {
                                        // For the short-video entry, only a V4 of exactly "1" is
                                        // stored. Entries are handled in list order, so a later
                                        // write to setShortVideoShoot replaces an earlier one.
                                        String v4 = allInfos.get(i).getV4();
                                        LogUtil.log("短视频的拍摄功能：" + v4);
                                        if(!TextUtils.isEmpty(v4)){
                                            // A V4 other than "1" leaves the stored value as it
                                            // was.
                                            if("1".equals(v4)){
                                                UserPrefs.setShortVideoShoot(WelcomeActivity.this, v4);
                                            }

                                        }
                                    }

                                    // V2 to V5 are copied after the preference blocks so that the
                                    // menu entry carries them to MainActivity.
                                    currentMenuInfo.setV2(allInfos.get(i).getV2());
                                    currentMenuInfo.setV3(allInfos.get(i).getV3());
                                    currentMenuInfo.setV4(allInfos.get(i).getV4());
                                    currentMenuInfo.setV5(allInfos.get(i).getV5());
                                    menuInfos.add(currentMenuInfo);
                                }
                            }


                            // Starts the slideshow now that adInfos is filled.
                            if (adThread != null)
                                adThread.start();
                            // Shows the full ad total before the first tick; the layout itself
                            // becomes visible only at that tick.
                            countdownText.setText("" + countdown);
                            // Starts after 1 s and repeats every 1 s; skipped when the skip button
                            // has already cancelled the timer.
                            if (timer != null)
                                timer.schedule(countdownTask, 1000, 1000);

                        } catch (JSONException e) {
                            // On a parse error the cache is left unchanged and only the countdown
                            // is scheduled, so navigation still happens, with whatever menuInfos
                            // holds.
                            LogUtil.log("获取成功，解析过程异常");
                            if (timer != null)
                                timer.schedule(countdownTask, 1000, 1000);
                        }
                    }

                });

    }

    /**
     * 接收地图返回数据
     */
    @Override
    public void onLocationChanged(final AMapLocation loc) {

        // Null fixes are ignored; the rest are passed to the handler so that handleLocation runs
        // on its thread.
        if (loc != null) {
            Message locMsg = locationHandler.obtainMessage();
            locMsg.obj = loc;
            // 0x01 matches the only case LocationHandler handles.
            locMsg.what = 0x01;
            locationHandler.sendMessage(locMsg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets canBindClick back to true; setupClickListeners, which checks it, is called from
        // onCreate.
        canBindClick = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity finishes whenever it stops, for example once MainActivity covers it or the
        // user leaves. onDestroy then cancels the timer, so a countdown in progress does not
        // navigate later.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting resource 0 clears both images from the views.
        if (adImage != null) {
            adImage.setImageResource(0);
        }
        if (welcomeImage2 != null) {
            welcomeImage2.setImageResource(0);
        }
        // Interrupting wakes the ad thread from its sleep, which ends its loop through one of its
        // catch blocks.
        if (adThread != null) {
            Thread zt = adThread;
            adThread = null;
            zt.interrupt();
        }
        // Cancelling drops all remaining ticks of countdownTask.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 释放资源
        if (locationClient != null) {
            // Releases the location client when one is held and nulls it and its options.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Synchronized, so two calls never interleave their writes to the location fields and
     * preferences. It returns null for a null fix.
     */
    public synchronized String handleLocation(AMapLocation location) {
        if (location == null) {
            LogUtil.log("location为空");
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // Error code 0 means the fix succeeded; any other code is only logged and nothing is
        // stored.
        if (location.getErrorCode() == 0) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            LogUtil.log("经度：" + location.getLatitude());
            LogUtil.log("纬度：" + location.getLongitude());
            // A GPS fix stores only the coordinates, so the address keys keep whatever an earlier
            // non-GPS fix wrote.
            if (location.getProvider().equalsIgnoreCase("gps")) { //判断是否为gps定位结果
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("lon", longitude);
                editor.putString("lat", latitude);
                editor.apply();
                LogUtil.log("获取位置信息：" + "addgprs:" + "lon:"
                        + longitude + ",lat:" + latitude);
            } else {
                // A fix from a provider other than GPS also stores its address, city, city code,
                // district and province alongside the coordinates.
                address = location.getAddress();
                city = location.getCity();
                cityCode = location.getCityCode();
                district = location.getDistrict();
                province = location.getProvince();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("lon", longitude);
                editor.putString("lat", latitude);
                editor.putString("add", address);
                editor.putString("city", city);
                editor.putString("province", province);
                editor.putString("district", district);
                editor.putString("cityCode", cityCode);
                editor.apply();
                LogUtil.log("获取位置经纬度:" + "lon:" + longitude
                        + ",lat:" + latitude);
                LogUtil.log("获取位置地址:" + (address + ""));
                LogUtil.log("获取位置城市:" + city);
                LogUtil.log("获取位置区县:" + district);
                LogUtil.log("获取位置城市编号:" + cityCode);
            }
        } else {
            // Failures log the code, message and detail reported by AMap.
            LogUtil.log("定位失败" + '\n');
            LogUtil.log("错误码:" + location.getErrorCode());
            LogUtil.log("错误信息:" + location.getErrorInfo());
            LogUtil.log("错误描述:" + location.getLocationDetail());
        }

        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super for every key, so none of the default key handling
        // in Activity.onKeyDown runs on this screen.
        return false;
    }
}
