/*
 * Hosts the main screen: a pager of module pages built from a list of MainInfo items, a bottom tab
 * bar with a normal and a selected icon and label per tab, and a header whose widgets change with
 * the selected module. onCreate counts the launch, routes shortcut, advert and push entries, then
 * calls initViews, initViewPager, initBoomMenu and initData in that order, because each step reads
 * views or lists the earlier ones filled. A single ActivityHandler brings results from network
 * callbacks, the logo thread and the location client onto the main thread by message code. A
 * location result can start a chain of loadNearShops, a POI search, fetchToken and loadAdData that
 * ends in refreshBoomMenu.
 */
package com.valmelia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.mobstat.StatService;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.example.sdk.statisticssdk.StatisticsMainInit;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.live.tidemedia.juxian.LibLiveActivity;
import com.live.tidemedia.juxian.impl.ShareManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.add.common.activity.VideoMainActivity;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.add.common.widget.ShortVideoDialog;
import com.valmelia.application.MyApp;
import com.valmelia.bean.ChangeUserInfo;
import com.valmelia.bean.MainInfo;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.boommenu.BoomButtons.BuilderManager;
import com.valmelia.boommenu.BoomButtons.ButtonPlaceEnum;
import com.valmelia.boommenu.BoomMenuButton;
import com.valmelia.boommenu.ButtonEnum;
import com.valmelia.boommenu.Piece.PiecePlaceEnum;
import com.valmelia.fragment.ClassifyFragment;
import com.valmelia.fragment.DhLiveFragment;
import com.valmelia.fragment.FindFragment;
import com.valmelia.fragment.New_Mine_Fragment;
import com.valmelia.fragment.ShouyeFragment;
import com.valmelia.fragment.New_ClassifyFragment;
import com.valmelia.fragment.New_Mine_Fragment;
import com.valmelia.fragment.ShouyeFragment;
import com.valmelia.activity.CaptureActivity;
import com.valmelia.newslist.view.NewListMainFragment;
import com.valmelia.push.ExitService;
import com.valmelia.push.NotificationService;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CacheManager;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.GetIpUtils;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.MakeDataUtils;
import com.valmelia.util.Monitor;
import com.valmelia.util.MyUpdateTypeUtils;
import com.valmelia.util.SharaSDKUtil;
import com.valmelia.util.WebUtils;
import com.valmelia.view.MyMainViewPager;
import com.valmelia.view.MyPopWindow;
import com.valmelia.view.dialog.MyAlertDialog;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ranbo.android.ainsightdemo.InsightMainTestActivity;

import unnamed.AppConfig;
import unnamed.UpdateItemRepo;
import unnamed.UpdateItem;
import unnamed.CryptoUtils;
import unnamed.ColorUtil;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;
import unnamed.StartupUtil;
import unnamed.StartupDialogUtil;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.ChannelRecorder;

/**
 * The activity implements the accelerometer, click, location and POI-search listener interfaces
 * itself, so callbacks registered with the sensor manager, the search bar, the location client and
 * PoiSearch all arrive as methods of this class and share its fields.
 */
@SuppressLint({"JavascriptInterface", "ResourceAsColor", "NewApi"})
@TargetApi(11)
public class MainActivity extends BaseFragmentActivity implements SensorEventListener, View.OnClickListener, AMapLocationListener, PoiSearch.OnPoiSearchListener{

    // Replaced by the real display width in onCreate before initViews reads it to size scrolling
    // tabs; 200 is only the value before that point.
    private int screenWidth = 200;
    private ShortVideoDialog shortVideoDialog;

    private String logoUrl = "";
    private String shortcutUrl1 = "";
    private String shortcutUrl2 = "";

    private String shortcutIcon1 = "";
    private String shortcutIcon2 = "";

    // userPrefs, prefs and the local handles opened in many methods all name the same
    // SharedPreferences file, user, so a key written through one handle is read back through any
    // other.
    private SharedPreferences userPrefs;
    private SharedPreferences prefs;
    private LocalBroadcastManager broadcastManager;
    private boolean isAnimating = true;
    //标签  是否默认商户数
    private boolean isDefaultShops = true;
    // Entries for the boom menu: filled by the near-shop request, extended by POI search results,
    // and given an advert entry at index 0 when one arrives; refreshBoomMenu chooses the menu
    // layout from its size.
    ArrayList<NearShopInfo> nearShops;
    // Address parts from the last network-provider location result; parseLocation writes them and
    // saves them to preferences.
    private String address = "";
    // Text forms of the last successful location result, written by parseLocation and copied into
    // the static longitude and latitude fields.
    private String longitudeText = null;
    private String latitudeText = null;
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String province = "";
    private String lastLocation = "";

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    // Kept so onPoiSearched can drop results whose query is not the one most recently built by
    // searchPois.
    private PoiSearch.Query poiQuery;
    // Centre of the POI search; set from saved coordinates in onCreate and from each successful
    // location result, and while it is null searchPois starts no search.
    private LatLonPoint userLocation;
    private String loginUserId = "";
    private long lastTime = 0;
    // Holds the activity itself, so each use of context in this class refers to this activity
    // rather than the application.
    private Context context = this;

    // Index of the selected tab; tab taps, the tab-switch receiver and onPageSelected update it,
    // and it is passed to updateTabAlpha as the tab to deselect.
    private int currentTab = 0;

    // Chooses in initData between checking storage permission at once and deferring the check
    // through message 6; it starts false.
    private boolean pendingUpdate = false;
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    // Set when a shake starts and cleared after the second vibration, so readings during that half
    // second start no new shake.
    private boolean isShaking = false;
    // Filled by the news branch of getItem from a module's V2 value; as fields they keep their
    // values across later getItem calls.
    private boolean hasChannelUrls = false;
    private String[] channelUrls;
    private String channelBaseUrl;
    private String versionName;


    // Count taps on the 发现 title; message 1002 restores isFirstClick five seconds after the first
    // tap so counting starts again.
    private boolean isFirstClick = true;
    private int clickCount = 0;

    // Static so the static ActivityHandler can read it when message 1 arrives; initData sets it
    // from preferences.
    private static String appTitle;

    // Static so the handler's messages 9 and 10 reach it without an activity reference;
    // initBoomMenu assigns it.
    @SuppressLint("StaticFieldLeak")
    public static BoomMenuButton boomMenuButton;

    String addValue;
    String userNickname;
    String headImage;
    String userSex;
    String userId;
    String dayOfMonth;

    // Created while the activity is constructed on the main thread, so every message is handled on
    // the main thread even when sent from a background thread or library callback, which lets the
    // cases below touch views.
    ActivityHandler handler = new ActivityHandler(this);
    WebUtils webUtils = new WebUtils();


    // Dispatches by the message's what code. It reaches the activity through a WeakReference so
    // queued or delayed messages do not keep a finished activity in memory, and it ignores every
    // message once that reference has been cleared.
    static class ActivityHandler extends Handler {

        private WeakReference<MainActivity> activityRef;

        private ActivityHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        break;
                    case 1:
                        // Sent by initData after appTitle and logoUrl are loaded: reapplies title
                        // alignment, measures the logo's aspect ratio on a background thread, then
                        // shows the logo and the title.
                        activity.updateTitleAlignment(MainActivity.appTitle);
                        activity.loadLogoRatio(activity.logoUrl);
                        activity.bitmapUtils.display(activity.logoView, activity.logoUrl);
                        activity.txTitleView.setText(appTitle);
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        // Posted by initData two seconds after start when the installed version
                        // name differs from the stored new version name.
                        activity.checkStoragePermission();
                        break;
                    case 7:
                        break;
                    case 8:
                        // Sent one second after a tap on the fault image while the network is up,
                        // to fetch the module list again.
                        activity.loadMainModules();
                        break;
                    case 9:
                        // Messages 9 and 10 are posted 500 ms and 4500 ms after refreshBoomMenu,
                        // so the menu stays shown for about four seconds.
                        boomMenuButton.setShow(true);
                        break;
                    case 10:
                        boomMenuButton.setShow(false);
                        break;
                    case 1001:
                        // Sent only when location permission is granted while isShowLoc is true.
                        activity.loadNearShops();
                        break;
                    case 1002:
                        // The reset runs five seconds later on the same handler; taps inside that
                        // window keep raising clickCount.
                        activity.handler.postDelayed(() -> resetFirstClick(activity), 5000L);
                        break;
                    case 2001:
                        LogUtil.info("宽高比：" + msg.obj);
                        try {
                            // msg.obj is a Float ratio from decodeImageRatio, or 1.0 after a
                            // failure. The width follows the fixed height: a 300 by 100 logo gives
                            // 3.0, and with a height of 60 px the width becomes 180 px. Any
                            // exception leaves the previous layout untouched.
                            float ratio = (float) msg.obj;
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.logoView.getLayoutParams();
                            params.width = (int) (params.height * ratio);
                            activity.logoView.setLayoutParams(params);
                        }catch (Exception e){
                            LogUtil.info("dev:抛异常");
                        }
                        break;
                    case 3001:
                        break;
                    case 3002:
                        // Location results reach this case from onLocationChanged, so
                        // parseLocation writes fields and preferences on the main thread.
                        activity.parseLocation((AMapLocation)  msg.obj);
                        break;
                }
            }
        }

        /**
         * Runs five seconds after the first counted tap; clickCount is left as it is and is reset
         * to 1 by the next first tap.
         */
        private static void resetFirstClick(MainActivity activity) {
            activity.isFirstClick = true;
        }
    }


    // Static flags set from onCreate: isCreated and isViewReady become true during creation.
    public static boolean isLoaded = false;
    public static boolean isCreated =false;
    public static boolean isViewReady = false;


    // Coordinates as text: loaded from preferences in onCreate, replaced after each successful
    // location result, and sent as userLng and userLat by loadNearShops.
    public static  String longitude;
    public static  String latitude;

    // Module list behind both the pager and the tab bar: page and tab i use element i, and
    // tabIcons, tabLabels and tabImageUrls hold two entries per element, the normal one at 2i and
    // the selected one at 2i+1.
    private ArrayList<MainInfo> mainInfos;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads a manifest meta-data value only to log it; an exception, for example when there is
        // no meta-data bundle, is printed and startup continues.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            String key = applicationInfo.metaData.getString("applicationMetadataKey");
            LogUtil.info("获取mate-data:" +key);
        }catch (Exception e){
            e.printStackTrace();
        }


        // When a saved name exists, the meid, name, phone, password and imghead entries of the
        // user file are overwritten with empty strings.
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        if (!TextUtils.isEmpty(prefs.getString("name", ""))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("meid", "");
            editor.putString("name", "");
            editor.putString("phone", "");
            editor.putString("password", "");
            editor.putString("imghead", "");
            editor.apply();
        }

        // checkUserInfo runs only when a user id is stored, because its request URL ends with that
        // id.
        if (!TextUtils.isEmpty(UserPrefs.getUserId(this))){
            //调用修改信息接口
            checkUserInfo();
        }
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            LogUtil.info("isFromDesk:" + extras.getString("isFromDesk"));
            // A launch from a desktop shortcut carries isFromDesk YES and is counted as open type
            // 2; launches with other extras count as type 4, and launches without extras as type
            // 1.
            if(extras.getString("isFromDesk") != null && extras.getString("isFromDesk").equals("YES")){

                // 统计注册到桌面后主动打开APP的次数：
                CountEvent countEvent = Monitor.GetPublicCountEvent(CountEventType.APPOPEM.getName(),"2",null,null);
                CountEvent countEvent1 = Monitor.GetPrivateCountEvent(CountEventType.APPOPEM.getName(),"2",null,null,null,null);
                Monitor.CountEvent(MainActivity.this, CountEventType.APPOPEM.getCode() + "", countEvent, countEvent1);


                String creatType = extras.getString("creatType");
                LogUtil.info("快捷方式过来的,创建类型：" + creatType);

                // creatType picks the shortcut action: null, blank or 0 forwards all extras to
                // SingleActionActivity, 1 opens the keyword value through JumpInterfaceUtil, and
                // any other value opens nothing. onNewIntent repeats this routing for launches
                // into the running activity, without counting them.
                if(TextUtils.isEmpty(creatType) || TextUtils.isEmpty(creatType.trim()) || creatType.trim().equals("0")){
                    //直接跳转页面
                    Intent intent = new Intent(MainActivity.this,SingleActionActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }else {
                    if(creatType.trim().equals("1")){
                        //跳转指定页面
                        String jumpUrl = extras.getString("keyword");
                        if (!TextUtils.isEmpty(jumpUrl)){
                            JumpInterfaceUtil.setData(MainActivity.this, jumpUrl, null,null);
                        }
                    }else {
                        LogUtil.info("无法分辨快捷类型，不跳转指定页面");
                    }
                }
            }else {
                CountEvent countEvent = Monitor.GetPublicCountEvent(CountEventType.APPOPEM.getName(),"4",null,null);
                CountEvent countEvent1 = Monitor.GetPrivateCountEvent(CountEventType.APPOPEM.getName(),"4",null,null,null,null);
                Monitor.CountEvent(MainActivity.this, CountEventType.APPOPEM.getCode() + "", countEvent, countEvent1);

            }
        }else {
            // 统计APP的自然启动次数：
            CountEvent countEvent = Monitor.GetPublicCountEvent(CountEventType.APPOPEM.getName(),"1",null,null);
            CountEvent countEvent1 = Monitor.GetPrivateCountEvent(CountEventType.APPOPEM.getName(),"1",null,null,null,null);
            Monitor.CountEvent(MainActivity.this, CountEventType.APPOPEM.getCode() + "", countEvent, countEvent1);

        }

        Log.e("首页判断是否退出登录", UserPrefs.getLoginCheckFlag(MainActivity.this));
        String advUrl = "";
        // An absent extra yields null, which the next check turns into an empty string so the
        // string tests after it cannot fail on null.
        try {
            advUrl = getIntent().getStringExtra("advUrl");
        }catch(Exception e){
            advUrl = "";
        }
        if (advUrl == null) {
            advUrl = "";
        }
        LogUtil.info("开机广告地址为：" + advUrl);
        // Advert content beginning with an iframe tag is handed to ShowAdActivity as markup; any
        // other non-empty value is treated as a jump target.
        if (!TextUtils.isEmpty(advUrl) && advUrl.startsWith("<iframe")) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, ShowAdActivity.class);
            intent.putExtra("advUrl", advUrl);
            startActivity(intent);
        }else {
            if (!TextUtils.isEmpty(advUrl)){
                JumpInterfaceUtil.setData(MainActivity.this,advUrl,null,null);
            }
        }

        LogUtil.info("初始化onCreate");

        // The dialog object is created here; nothing else in this class shows it.
        shortVideoDialog = new ShortVideoDialog();

        userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);


        // Logs each configured domain; the block is wrapped so an exception from any getter cannot
        // stop startup.
        try {
            LogUtil.info("Domain_redBag:" + UserPrefs.getRedBagDomain(MainActivity.this));
            LogUtil.info("Domain_nearShop:" + UserPrefs.getNearShopDomain(MainActivity.this));
            LogUtil.info("Domain_weather:" + UserPrefs.getWeatherDomain(MainActivity.this));

            LogUtil.info("Domain_redBag_tast:" + UserPrefs.getRedBagTaskDomain(MainActivity.this));
            LogUtil.info("Domain_nearShop_tast:" + UserPrefs.getNearShopDomain(MainActivity.this));

            String[] WhiteList = UserPrefs.getWhiteList(MainActivity.this);
            if (WhiteList != null){
                for (int i = 0; i < WhiteList.length; i++) {
                    LogUtil.info("Domain_WhiteList:" + WhiteList[i]);
                }
            }
            LogUtil.info("Domain_shortVideo:" + UserPrefs.getShortVideoDomain(MainActivity.this));
            LogUtil.info("Domain_faceOnline:" + UserPrefs.getFaceOnlineDomain(MainActivity.this));
            LogUtil.info("Domain_shortVideoDownUrl:" + UserPrefs.getShortVideoDownUrl(MainActivity.this));
            String[] Yidian = UserPrefs.getYidianDomains(MainActivity.this);
            if (Yidian != null){
                for (int i = 0; i < Yidian.length; i++) {
                    LogUtil.info("Domain_Yidian:" + Yidian[i]);
                }
            }
            LogUtil.info("Domain_mine:" + UserPrefs.getMineDomain(MainActivity.this));
            LogUtil.info("Domain_find:" + UserPrefs.getFindDomain(MainActivity.this));
        }catch (Exception e){
            LogUtil.info("域名日志打印异常");
        }
        // requestWindowFeature has to run before setContentView; the platform throws if it is
        // requested after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On API 19 and 20 the bars become translucent; from API 21 those flags are cleared again
        // and the layout is drawn under a status bar made transparent through the system-bar
        // background flag and colour 0.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_main);

        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());

        MakeDataUtils.setZGFCdata(this);

        // The channel name starts as an empty literal, so the fallback name is used every time.
        // Column and position id are joined with a bar only when both are non-empty: A and B give
        // A|B, while A and an empty id give A.
        if (AppConfig.isStatisticsEnabled()) {

            String column = UserPrefs.getColumn(this);
            String PosID = UserPrefs.getPosId(this);
            String channelNameStringTitle = "";
            LogUtil.info("获取频道名：" + channelNameStringTitle);
            if (TextUtils.isEmpty(channelNameStringTitle)) {
                channelNameStringTitle = "红色联盟";
            }
            if (TextUtils.isEmpty(column) || TextUtils.isEmpty(PosID)) {
                LogUtil.info("四川APP启动：" + channelNameStringTitle + "," + column + PosID);
                StatisticsMainInit.appStart(channelNameStringTitle, column + PosID);
            } else {
                LogUtil.info("四川APP启动：" + channelNameStringTitle + "," + column + "|" + PosID);
                StatisticsMainInit.appStart(channelNameStringTitle, column + "|" + PosID);
            }
            StatisticsMainInit.appLogin(UserPrefs.getUserId(this));
        }


        //判断当前是否处于WiFi环境中
        if (GetIpUtils.isWifi(this)) {
            GetIpUtils.GetWifiIp(this);
        } else {
            GetIpUtils.GetGPRSIp(this);
        }

        // screenWidth must be known before initViews runs, because scrolling tabs are sized as
        // screenWidth*2/11.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;


        LogUtil.debug("BaiduMobStatTest DeviceId :" + StatService.getTestDeviceId(this));
        //友盟初始化
        try {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.onAppStart();
            LogUtil.info("友盟初始化完成");
        }catch (Exception e){
            LogUtil.info("友盟初始化异常");
        }

        try {
            SharaSDKUtil.ShareSDKinit(MainActivity.this);
        }catch (Exception e){
            LogUtil.info("shareSDK初始化异常");
        }

        // Only the services are fetched here; the accelerometer listener is registered in onResume
        // and removed in onPause.
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        // bitmapUtils must exist before initViews, which uses it for the logo and the shortcut
        // icons.
        bitmapUtils = new BitmapUtils(context);
        try {
            // A failure to start the notification service is printed and ignored.
            startService(new Intent(MainActivity.this, NotificationService.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
        isCreated = true;
        this.prefs = getSharedPreferences("user", MODE_PRIVATE);

        // tag is written as no on every creation and as yes when the user leaves through a double
        // back press in onKeyDown.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("tag", "no");
        editor.apply();
        userId = UserPrefs.getUserId(MainActivity.this);
        UserPrefs.getUserName(MainActivity.this);
        userSex = UserPrefs.getSex(this);
        userNickname = UserPrefs.getUserName(MainActivity.this);
        headImage = UserPrefs.getAvatar(MainActivity.this);

        // The day of month as text is compared with the stored time value; for a signed-in user
        // whose stored value differs, for example 12 stored and 13 today, message 7 is posted
        // after one second.
        dayOfMonth = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (!dayOfMonth.equals(this.prefs.getString("time", ""))) {
            if (!TextUtils.isEmpty(userId)) {
                handler.sendEmptyMessageDelayed(7, 1000);
            }
        }

        // Restores the last saved coordinates so the POI search has a centre before a new location
        // result arrives; LatLonPoint takes latitude first, the reverse of the order they are read
        // in.
        longitude  = UserPrefs.getLongitude(this);
        latitude = UserPrefs.getLatitude(this);
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
            Float mLongitude = Float.parseFloat(longitude);
            Float mLatitude = Float.parseFloat(latitude);
            userLocation = new LatLonPoint(mLatitude,mLongitude);
        }

        // The launching activity may pass the module list under array; when it is absent,
        // initViews falls back to the cached module JSON.
        Intent intent1 = getIntent();
        addValue = intent1.getStringExtra("add");
        mainInfos = (ArrayList<MainInfo>) intent1.getSerializableExtra("array");
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        progressLayout.setVisibility(View.GONE);
        faultView = (ImageView) findViewById(R.id.Rel_fault);
        // Retry for the fault image: with a network, show the progress layer and request the
        // module list through message 8; without one, show a toast.
        faultView.setOnClickListener(v -> {
            boolean netState = NetworkUtils.isNetworkAvailable(MainActivity.this);
            if (netState) {
                progressLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(8, 1000);
            } else {
                Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // initViews can replace the mainInfos field with the cached list, so the check below sees
        // that list too and builds the pager from it.
        initViews(mainInfos);
        if(mainInfos != null && mainInfos.size() > 0){
            bottomLayout.setVisibility(View.VISIBLE);
            initViewPager(mainInfos.size());
        } else {
            faultView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
        // Share requests from the live module store title, content, URL and image in WebActivity's
        // static fields before the share activity is started.
        ShareManager.setOnShareListener((activity, url, title, content, imageUrl) -> {

            Intent intent = new Intent(activity, Sharedialog_Activity.class);

            WebActivity.pageTitle = title;
            WebActivity.shareContent =content;
            WebActivity.currentUrl = url;
            WebActivity.shareImageUrl = imageUrl;
            activity.startActivity(intent);
        });

        // Login requests from the live module open LoginActivity with the DhLive extra; the other
        // callback arguments are not passed on.
        LibLiveActivity.setOnSdkLoginListener((activity, liveType, kind, oneID, sdk, pass) -> {
            Intent intent = new Intent(activity,LoginActivity.class);
            intent.putExtra("DhLive","DhLive");
            activity.startActivity(intent);
        });
        isViewReady = true;
        // initBoomMenu has to run before initData, since initData can start the location and
        // near-shop chain that ends in refreshBoomMenu.
        initBoomMenu();
        initData();
        broadcastManager = LocalBroadcastManager.getInstance(this);

        // Other screens switch tabs by sending these local broadcasts; tabSwitchReceiver maps them
        // to pages 0 to 4, and onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valmelia.xinfuMAIN_SWITCHTO_FIRSTPAGE");
        intentFilter.addAction("com.valmelia.xinfuMAIN_SWITCHTO_NEWS");
        intentFilter.addAction("com.valmelia.xinfuMAIN_SWITCHTO_CLASSFIY");
        intentFilter.addAction("com.valmelia.xinfuMAIN_SWITCHTO_FIND");
        intentFilter.addAction("com.valmelia.xinfuMAIN_SWITCHTO_MINE");

        broadcastManager.registerReceiver(tabSwitchReceiver, intentFilter);

        // titleBgColor comes from the base activity; when ColorUtil reports its flag, a startup
        // dialog is shown one second later if StartupUtil is enabled.
        final boolean colorFlag = ColorUtil.getColorFlag(titleBgColor);
        if (colorFlag) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (StartupUtil.isEnabled()) {
                        StartupDialogUtil.show(MainActivity.this, colorFlag);
                    }
                }
            }, 1000);
        }

        // 判断是否超过了180天没更改密码
        try {
            // The long cast is applied before multiplying, so 180 days, 15,552,000,000 ms, is
            // computed in long; in int it would exceed the 2,147,483,647 limit. A stored change
            // time of 0 means none is known, and no reminder is shown.
            long currenttime = System.currentTimeMillis();
            long changeTime = UserPrefs.getPasswordChangeTime(this);
            //过期时长（180天的毫秒值）
            long fiveDay = (long) 180 * 24 * 60 * 60 * 1000;

            if (UserPrefs.getPasswordChangeTime(this) != 0) {
                if (currenttime - changeTime >= fiveDay) {
                    // Cancelling stores the current time as the change time, so the reminder waits
                    // another 180 days; confirming opens Change_pwd_Activity with the stored
                    // account type as leibie_type.
                    new MyAlertDialog(MainActivity.this, 3).setTitleText("提示")
                            .setContentText("检测长时间未修改密码，为了账号安全，请修改密码")
                            .setCancelText("暂不修改").setConfirmText("确定修改")
                            .showCancelButton(true).setCancelClickListener(new MyAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(MyAlertDialog sDialog) {
                            UserPrefs.setPasswordChangeTime(MainActivity.this, System.currentTimeMillis());
                            sDialog.dismiss();
                        }
                    }).setConfirmClickListener(new MyAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(MyAlertDialog sDialog) {
                            //跳转修改密码页面
                            SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                            int flag = prefs.getInt("type", 0);
                            Intent intent = new Intent(context, Change_pwd_Activity.class);
                            intent.putExtra("leibie_type", flag);
                            startActivity(intent);
                            sDialog.dismiss();
                        }
                    }).show();
                }
            }
        }catch (Exception e){
        }

        //调用置灰方法
        try {
            // Greyscale mode is switched on only when the stored config text contains setGray=1.
            String Neeq =  UserPrefs.getGrayConfig(MainActivity.this);
            if (!TextUtils.isEmpty(Neeq)){
                if (Neeq.contains("setGray=1")){
                    applyGrayFilter();
                }
            }
        }catch (Exception e){
            LogUtil.info("一键置灰异常");
        }

    }

    //置灰
    private void applyGrayFilter() {
        // A saturation of 0 maps every colour to its grey value; applying the filter as the paint
        // of a hardware layer on the decor view greys the whole window, including views added
        // later.
        try {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }catch (Exception e){
            LogUtil.info("一键置灰异常");
        }
    }

    //初始化附近商家按钮
    public void initBoomMenu() {
        // Starts in the one-item layout with one builder per piece and stays hidden until
        // refreshBoomMenu has data; nearShops is reset to an empty list here.
        boomMenuButton = (BoomMenuButton) findViewById(R.id.bmb);
        boomMenuButton.setNormalColor(themeColor);
        // The assert comes after setNormalColor, so a null button would already have thrown on the
        // line before.
        assert boomMenuButton != null;
        boomMenuButton.setButtonEnum(ButtonEnum.Ham);
        boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_1);
        boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_1);
        nearShops = new ArrayList<>();
        for (int i = 0; i < boomMenuButton.getPiecePlaceEnum().pieceNumber(); i++) {
            boomMenuButton.addBuilder(BuilderManager.getHamButtonBuilder());
        }
        boomMenuButton.setVisibility(View.GONE);
    }

    //近距离商家信息的获取
    public void loadNearShops() {
        // Posts the user's coordinates, app id and tenant id to the near-shop domain. An empty
        // domain ends the chain here, so no POI search, advert or boom menu follows.
        String Domain_nearShop = UserPrefs.getNearShopDomain(MainActivity.this);
        if (TextUtils.isEmpty(Domain_nearShop)){
            return;
        }
        HttpUtils utils = new HttpUtils();
        String url = Domain_nearShop + AppConfig.nearShopPath
                + "&userLng=" + longitude + "&userLat=" + latitude
                + "&appid=" +AppConfig.appId + "&tenantId="
                +UserPrefs.getTenantId(MainActivity.this);

        LogUtil.info("获取附近商户信息地址：" + url);

        utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                // Progress is printed only for logging.
                System.out.println(current + "/" + total);

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // An unparseable reply or fewer than 20 shops marks the list as default and tops
                // it up with a POI search; 20 or more skip the search and go straight to the token
                // and advert request.
                nearShops = JsonParser.parseNearShops(arg0.result);
                if (nearShops != null) {
                    LogUtil.info("获取推荐的商家数量：" + nearShops.size());
                } else {
                    LogUtil.info("获取推荐的商家数量为空");
                }

                if (nearShops == null || nearShops.size() < 20) {
                    isDefaultShops = true;
                    searchPois();
                } else {
                    isDefaultShops = false;
                    //获取Token信息 第二种方式
                    fetchToken(2);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                //推荐的商家获取失败了
                LogUtil.info("推荐的附近商家获取失败了");
                // A failed request takes the same path as a short list: default flag and POI
                // search.
                isDefaultShops = true;
                searchPois();
            }
        });
    }
    protected void searchPois() {
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        poiQuery = new PoiSearch.Query("", "汽车服务|餐饮服务|购物服务|住宿服务", "");
        // Builds a fresh query for four service categories with no keyword and no city, first
        // page, up to 20 items, within 5000 m of userLocation. Without a location nothing is
        // searched, so onPoiSearched and the token and advert steps after it do not run.
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poi item
        poiQuery.setPageNum(0);// 设置查第一页
        if (userLocation != null){
            PoiSearch poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(userLocation, 5000));//设置周边搜索的中心点以及半径
            poiSearch.searchPOIAsyn();
        }

    }
    // Only area searches are started in this class, so single-item lookups need no handling here.
    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {
        LogUtil.info("搜索附近商户返回结果码:" + resultCode);
        // Only result code 1000 is processed; the equality test drops results belonging to an
        // older query that searchPois has since replaced.
        if (resultCode == 1000) {
            if (result != null &&  result.getQuery() != null) {  // 搜索poi的结果
                if (result.getQuery().equals(poiQuery)) {  // 是否是同一条
                    ArrayList<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // Results are appended to whatever the near-shop request already put in the
                    // list, or to a new list when parsing returned null.
                    if(nearShops == null){
                        nearShops = new ArrayList<>();
                    }
                    for (int i = 0; i < poiItems.size(); i++) {
                        // POIs without a title are skipped; each other POI becomes one
                        // NearShopInfo.
                        if (!TextUtils.isEmpty(poiItems.get(i).getTitle())) {
                            NearShopInfo tempNearShopInfo = new NearShopInfo();
                            /**
                             * photo
                             */
                            if(poiItems.get(i).getPhotos().size() != 0){
                                //有店铺图片
                                ArrayList<String> list_picture = new ArrayList<>();
                                // All photo URLs go into the picture list, and the first photo
                                // becomes the main picture; POIs without photos get a null list
                                // and an empty picture.
                                for (int mm = 0; mm < poiItems.get(i).getPhotos().size(); mm++){
                                    String url = poiItems.get(i).getPhotos().get(mm).getUrl();
                                    list_picture.add(url);
                                }
                                tempNearShopInfo.setList_picture(list_picture);
                                tempNearShopInfo.setPicture(poiItems.get(i).getPhotos().get(0).getUrl());
                            }else {
                                //没有店铺图片
                                tempNearShopInfo.setList_picture(null);
                                tempNearShopInfo.setPicture("");
                            }

                            /**
                             * distance（距离）
                             */
                            tempNearShopInfo.setDistance(poiItems.get(i).getDistance() + "");

                            /**
                             * title（标题）
                             */
                            tempNearShopInfo.setTitle(poiItems.get(i).getTitle() + "");

                            /**
                             * url（网址）
                             */
                            String url = "";
                            // Search results carry no link, so the URL is set to an empty string.
                            tempNearShopInfo.setUrl(url);

                            /**
                             * add（地址）
                             */
                            tempNearShopInfo.setAdd(poiItems.get(i).getBusinessArea() + "");

                            /**
                             * tel（电话）
                             */
                            tempNearShopInfo.setTel(poiItems.get(i).getTel() + "");

                            /**
                             * direction（方向）
                             */
                            tempNearShopInfo.setDirection(poiItems.get(i).getDirection() + "");

                            /**
                             * LatLonPoint（经纬度）
                             */
                            tempNearShopInfo.setLatLonPoint(poiItems.get(i).getLatLonPoint() + "");

                            /**
                             * snippet（描述）
                             */
                            tempNearShopInfo.setSnippet(poiItems.get(i).getSnippet() + "");

                            /**
                             *  经纬度
                             */
                            String LatLonPointStr = poiItems.get(i).getLatLonPoint() + "";
                            // The point's text form is split at the comma; the first part is
                            // stored as latitude and the second as longitude.
                            String[] LatLonPointarr = LatLonPointStr.split(",");
                            tempNearShopInfo.setShopLng(LatLonPointarr[1]);
                            tempNearShopInfo.setShopLat(LatLonPointarr[0]);

                            /**
                             * 商户类型
                             */
                            tempNearShopInfo.setType("");

                            String temp = "";
                            try {
                                // A JSON copy of the same fields is stored as shopInfoStr; if
                                // building it fails the string stays empty and the entry is still
                                // added.
                                JSONObject json = new JSONObject();
                                JSONArray List_picture = new JSONArray();
                                for (int m = 0; m < poiItems.get(i).getPhotos().size(); m++){
                                    String data1 = poiItems.get(i).getPhotos().get(m).getUrl();
                                    List_picture.put(data1);
                                }
                                json.put("List_picture", List_picture);
                                json.put("Distance", "" + poiItems.get(i).getDistance());
                                if (poiItems.get(i).getPhotos() != null && poiItems.get(i).getPhotos().size() >= 1 ){
                                    json.put("Picture", poiItems.get(i).getPhotos().get(0).getUrl());
                                }else {
                                    json.put("Picture", "");
                                }
                                json.put("Title", "" + poiItems.get(i).getTitle());
                                json.put("Url", "");
                                json.put("Add", "" + poiItems.get(i).getBusinessArea());
                                json.put("Tel", "" + poiItems.get(i).getTel());
                                json.put("Direction", "" + poiItems.get(i).getDirection());
                                json.put("LatLonPoint", "" + poiItems.get(i).getLatLonPoint());
                                json.put("Snippet", ""  + poiItems.get(i).getSnippet());
                                temp = json.toString();
                            } catch (Exception e) {
                                LogUtil.info("地图商家信息 解析异常");
                            }

                            tempNearShopInfo.setShopInfoStr(temp);

                            nearShops.add(tempNearShopInfo);
                        }
                    }
                }
            } else {
                LogUtil.info("对不起，没有搜索到相关数据！");
            }
        } else {
            LogUtil.info("对不起，没有搜索到相关数据!!");
        }
        // Runs after every search outcome, so the advert request follows even an empty or failed
        // search.
        fetchToken(2);
    }

    //刷新三角按钮
    public void refreshBoomMenu() {

        // Layout follows the list size: 1, 2 and 3 entries use HAM_1, HAM_2 and HAM_3, and 4 or
        // more use HAM_5. An empty list returns before the button is made visible, and a null list
        // keeps the layout set earlier.
        if (nearShops != null) {
            if (nearShops.size() == 0) {
                return;
            }
            if (nearShops.size() == 1) {
                boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_1);
                boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_1);
            } else if (nearShops.size() == 2) {
                boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_2);
                boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_2);
            } else if (nearShops.size() == 3) {
                boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_3);
                boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_3);
            } else if (nearShops.size() >= 4) {
                boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_5);
                boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_5);
            }
        }
        boomMenuButton.setVisibility(View.VISIBLE);
        // Builders are recreated to match the piece count of the layout just chosen, and the
        // current list and default flag are handed to the button first.
        boomMenuButton.clearBuilders();
        boomMenuButton.SetArray_list(nearShops, isDefaultShops);
        for (int i = 0; i < boomMenuButton.getPiecePlaceEnum().pieceNumber(); i++) {
            boomMenuButton.addBuilder(BuilderManager.getHamButtonBuilder());
        }
            // Near-shop modes 2 and 3 keep the menu from popping open by itself; any other mode
            // shows it after 500 ms and hides it again 4 s later.
            if ("2".equals(UserPrefs.getNearShopMode(this))) {
                LogUtil.info("updateInfo不等于空并且getVsOutData15()为2时 不弹窗");
            }
            else if ("3".equals(UserPrefs.getNearShopMode(this))) {//3不获取定位
                LogUtil.info("updateInfo不等于空并且getVsOutData15()为3时 不弹窗");
            } else {
                handler.sendEmptyMessageDelayed(9, 500);//展示按钮
                handler.sendEmptyMessageDelayed(10, 4500);//隐藏按钮
            }
    }

    private void checkStoragePermission() {
        // With no recorded refusal time, storage permission is requested and the answer decides
        // the update prompt. With a recorded time nothing is asked; once more than 48 hours,
        // 172,800,000 ms and within int range, have passed, the time is cleared so the next call
        // asks again.
        try {
            if (TextUtils.isEmpty(UserPrefs.getStoragePermissionTime(MainActivity.this))) {
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                    checkUpdate(aBoolean);
                });
            } else {
                String time = UserPrefs.getStoragePermissionTime(MainActivity.this);
                Long timeMillis = Long.parseLong(time);
                long nowTime = System.currentTimeMillis();
                long offtime = nowTime - timeMillis;
                if (offtime > 48 * 60 * 60 * 1000) {
                    UserPrefs.setStoragePermissionTime(MainActivity.this, "");
                }
            }
        } catch (Exception e) {
            LogUtil.info("升级对话框 请求权限 抛异常：" + e);
        }
    }

    private void checkUpdate(Boolean aBoolean) {
        // A refusal records the current time, which checkStoragePermission uses for its 48-hour
        // wait. After a grant the stored config picks the prompt: loadType=web, visible, must and
        // list are tested in that order, and any other value gets the visible prompt. Every prompt
        // except web requires a non-empty new version name.
        if (aBoolean) {
            LogUtil.info("读卡权限已经授权");
            String loadType = UserPrefs.getUpdateConfig(MainActivity.this);
            if (!TextUtils.isEmpty(loadType) && loadType.contains("loadType=web")) {
                MyUpdateTypeUtils.updateOfView(MainActivity.this, loadType);
            } else {
                if (!TextUtils.isEmpty(loadType) && loadType.contains("loadType=visible")) {
                    String newVersionCode = UserPrefs.getNewVersionName(MainActivity.this);
                    if (TextUtils.isEmpty(newVersionCode)) {
                        return;
                    }
                    String title = "全新V" + newVersionCode + "版本上线啦！";
                    List<UpdateItem> updateItems = UpdateItemRepo.getItems();
                    // The default body is the first update item's details; a stored versionInfo
                    // replaces it with each semicolon-separated part on its own line, so a;b
                    // becomes a, a newline, then b.
                    String content = updateItems.get(0).getDetails();
                    String versionInfo = prefs.getString("versionInfo", "");
                    if (!TextUtils.isEmpty(versionInfo)) {
                        String[] strings = versionInfo.split(";");
                        if (strings != null) {
                            try {
                                if (strings.length > 0) {
                                    String str = "";
                                    for (int i = 0; i < strings.length; i++) {
                                        if (i == 0) {
                                            str += strings[i];
                                        } else {
                                            str += "\n" + strings[i];
                                        }
                                    }
                                    if (!TextUtils.isEmpty(str))
                                        content = str;
                                }
                            } catch (Exception e) {
                                // 保留默认更新内容
                            }
                        }
                    }
                    MyUpdateTypeUtils.updateOfVisible(MainActivity.this, loadType, title, content);
                } else if (!TextUtils.isEmpty(loadType) && loadType.contains("loadType=must")) {
                    String newVersionCode = UserPrefs.getNewVersionName(MainActivity.this);

                    if (TextUtils.isEmpty(newVersionCode)) {
                        return;
                    }
                    String title = "全新V" + newVersionCode + "版本上线啦！";
                    List<UpdateItem> updateItems = UpdateItemRepo.getItems();
                    String content = updateItems.get(0).getDetails();
                    String versionInfo = prefs.getString("versionInfo", "");
                    if (!TextUtils.isEmpty(versionInfo)) {
                        String[] strings = versionInfo.split(";");
                        if (strings != null) {
                            try {
                                if (strings.length > 0) {
                                    String str = "";
                                    for (int i = 0; i < strings.length; i++) {
                                        if (i == 0) {
                                            str += strings[i];
                                        } else {
                                            str += "\n" + strings[i];
                                        }
                                    }
                                    if (!TextUtils.isEmpty(str))
                                        content = str;
                                }
                            } catch (Exception e) {
                                // 保留默认更新内容
                            }
                        }
                    }
                    MyUpdateTypeUtils.updateOfVisible(MainActivity.this, loadType, title, content);
                } else if (!TextUtils.isEmpty(loadType) && loadType.contains("loadType=list")) {
                    String newVersionCode = UserPrefs.getNewVersionName(MainActivity.this);
                    if (TextUtils.isEmpty(newVersionCode)) {
                        return;
                    }
                    String title = "全新V" + newVersionCode + "版本上线啦！";
                    List<UpdateItem> updateItems = UpdateItemRepo.getItems();
                    // The list prompt takes the first update item's details directly, without
                    // versionInfo.
                    MyUpdateTypeUtils.updateOfList(MainActivity.this, loadType, title, updateItems.get(0).getDetails());

                } else {
                    // An empty or unmatched config still shows the visible prompt, with the same
                    // title and content rules as the branches above.
                    String newVersionCode = UserPrefs.getNewVersionName(MainActivity.this);
                    if (TextUtils.isEmpty(newVersionCode)) {
                        return;
                    }
                    String title = "全新V" + newVersionCode + "版本上线啦！";
                    List<UpdateItem> updateItems = UpdateItemRepo.getItems();
                    String content = updateItems.get(0).getDetails();
                    String versionInfo = prefs.getString("versionInfo", "");
                    if (!TextUtils.isEmpty(versionInfo)) {
                        String[] strings = versionInfo.split(";");
                        if (strings != null) {
                            try {
                                if (strings.length > 0) {
                                    String str = "";
                                    for (int i = 0; i < strings.length; i++) {
                                        if (i == 0) {
                                            str += strings[i];
                                        } else {
                                            str += "\n" + strings[i];
                                        }
                                    }
                                    if (!TextUtils.isEmpty(str))
                                        content = str;
                                }
                            } catch (Exception e) {
                                // 保留默认更新内容
                            }
                        }
                    }
                    MyUpdateTypeUtils.updateOfVisible(MainActivity.this, loadType, title, content);
                }
            }
        } else {
            String time = System.currentTimeMillis() + "";
            UserPrefs.setStoragePermissionTime(MainActivity.this, time);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Handles a new launch into the running activity: it repeats the shortcut routing from
        // onCreate, then opens any url extra, which the log treats as coming from a push message.
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if(extras != null){
            LogUtil.info("isFromDesk:" + extras.getString("isFromDesk"));
            if(extras.getString("isFromDesk") != null && extras.getString("isFromDesk").equals("YES")){

                String creatType = extras.getString("creatType");
                LogUtil.info("快捷方式过来的,创建类型：" + creatType);

                if(TextUtils.isEmpty(creatType) || TextUtils.isEmpty(creatType.trim()) || creatType.trim().equals("0")){
                    //直接跳转页面
                    Intent intent1 = new Intent(MainActivity.this,SingleActionActivity.class);
                    intent1.putExtras(extras);
                    startActivity(intent1);
                }else {
                    if(creatType.trim().equals("1")){
                        //跳转指定页面
                        String jumpUrl = extras.getString("keyword");
                        if (!TextUtils.isEmpty(jumpUrl)){
                            JumpInterfaceUtil.setData(MainActivity.this, jumpUrl, null,null);
                        }
                    }else {
                        LogUtil.info("无法分辨快捷类型，不跳转指定页面");
                    }
                }
            }

        }

        String url = intent.getStringExtra("url");
        LogUtil.info("推送来的url:" + url);
        if(!TextUtils.isEmpty(url)){
            JumpInterfaceUtil.setData(MainActivity.this, url, null,null);
        }
        LogUtil.info("onNewIntent");
    }

    /**
     * 加载首页模块列表
     */
    public void loadMainModules() {
        // Fetches the module list. A successful reply is saved under content before it is parsed,
        // and a failed request reuses that saved text, so the tabs can be rebuilt without a
        // network.
        HttpUtils utils = new HttpUtils();
        String url = AppConfig.interfaceUrl + "interface=getAppModuleInfoList&belongsapptype="
                + AppConfig.appId + "&systype=0";
        utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // The toast shows on every failure; tabs are rebuilt only when cached text exists
                // and yields at least one module.
                Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                String content = prefs.getString("content", "");
                if (!content.equals("")) {
                    System.out.println("arg1:" + content);
                    progressLayout.setVisibility(View.GONE);
                    try {
                        mainInfos = JsonParser.parseMainInfos(content);
                        for (int i = 0; i < mainInfos.size(); i++) {
                            // Items whose V1 is 1 are removed; i steps back after each removal so
                            // the item moved into slot i is checked too. For V1 values 1, 1, 0
                            // both leading items are removed and one remains.
                            if (mainInfos.get(i).getV1().equals("1")) {
                                mainInfos.remove(i);
                                i--;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mainInfos.size() != 0) {
                        tabImageUrls.clear();
                        for (int m = 0; m < mainInfos.size(); m++) {
                            // mdico holds one or two icon URLs separated by a semicolon: one URL
                            // serves both states, and two give the normal and the selected icon,
                            // matching the 2i and 2i+1 layout of the tab lists.
                            String mdicoStr = mainInfos.get(m).getMdico();
                            String[] mdicoArr = mdicoStr.split(";");
                            if (mdicoArr != null && mdicoArr.length > 0 && mdicoArr.length == 1) {
                                tabImageUrls.add(mdicoArr[0]);
                                tabImageUrls.add(mdicoArr[0]);
                            } else if (mdicoArr != null && mdicoArr.length > 0 && mdicoArr.length == 2) {
                                tabImageUrls.add(mdicoArr[0]);
                                tabImageUrls.add(mdicoArr[1]);
                            }
                        }
                        initViewPager(mainInfos.size());
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                    System.out.println("加载：" + arg0.result);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The raw reply is cached before parsing, so even text that later fails to
                    // parse replaces the previous cache.
                    editor.putString("content", arg0.result);
                    editor.apply();
                    progressLayout.setVisibility(View.GONE);
                    mainInfos = JsonParser.parseMainInfos(arg0.result);
                    for (int i = 0; i < mainInfos.size(); i++) {
                        if (mainInfos.get(i).getV1().equals("1")) {
                            mainInfos.remove(i);
                            i--;
                        }
                    }
                    if (mainInfos.size() != 0) {
                        tabImageUrls.clear();
                        for (int m = 0; m < mainInfos.size(); m++) {
                            String mdicoStr = mainInfos.get(m).getMdico();
                            String[] mdicoArr = mdicoStr.split(";");
                            if (mdicoArr != null && mdicoArr.length > 0 && mdicoArr.length == 1) {
                                tabImageUrls.add(mdicoArr[0]);
                                tabImageUrls.add(mdicoArr[0]);
                            } else if (mdicoArr != null && mdicoArr.length > 0 && mdicoArr.length == 2) {
                                tabImageUrls.add(mdicoArr[0]);
                                tabImageUrls.add(mdicoArr[1]);
                            }
                        }
                    }
                    // Called even when filtering leaves no modules; initViewPager then shows the
                    // fault image for a count of 0.
                    initViewPager(mainInfos.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // Views and lists built by initViews; tabIcons and tabLabels hold two entries per tab, normal
    // first and selected second.
    private ImageView faultView;
    private RelativeLayout progressLayout;
    private MyMainViewPager mainViewPager;
    private BitmapUtils bitmapUtils;
    private List<ImageView> tabIcons;
    private List<TextView> tabLabels;
    private ArrayList<String> tabImageUrls;


    LinearLayout bottomLayout;
    private LinearLayout searchLayout;
    private ImageView logoView;
    private TextView titleNameView;
    private TextView txTitleView;
    private TextView centerTitleView;
    private ImageView weatherView;
    private ImageView newsView;
    private ImageView settingsView;
    private ImageView moreView;
    private RelativeLayout mainBgLayout;
    private RelativeLayout titleBgLayout;


    View dialogView;//默认弹窗图
    LayoutInflater layoutInflater;

    @SuppressLint("InflateParams")
    private void initViews(ArrayList<MainInfo> mainInfos) {
        // Builds the header and tab bar for the given list and wires their handlers. With an empty
        // list it parses the cached module JSON and, if that yields items, calls itself with the
        // cached list; each call clears the tab container and recreates the tab lists, so tabs are
        // never added twice.
        shortcutUrl1 = UserPrefs.getShortcutUrl1(this);
        shortcutUrl2 = UserPrefs.getShortcutUrl2(this);
        shortcutIcon1 = UserPrefs.getShortcutIcon1(this);
        shortcutIcon2 = UserPrefs.getShortcutIcon2(this);
        LogUtil.info("快捷图标1：" + shortcutIcon1);
        LogUtil.info("快捷图标1地址：" + shortcutUrl1);

        LogUtil.info("快捷图标2：" + shortcutIcon2);
        LogUtil.info("快捷图标2地址：" + shortcutUrl2);
        mainBgLayout = (RelativeLayout) findViewById(R.id.layout_main_bg);
        titleBgLayout = (RelativeLayout) findViewById(R.id.layout_maintitle_bg);
        tabImageUrls = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        layoutInflater = LayoutInflater.from(this);
        // 设置和更多
        settingsView = (ImageView) findViewById(R.id.center_set);
        settingsView.setVisibility(View.GONE);
        // Settings opens SetActivity for a result with request code 2001.
        settingsView.setOnClickListener(v ->  {
            startActivityForResult(new Intent(this, SetActivity.class), 2001);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        moreView = (ImageView) findViewById(R.id.center_more);
        moreView.setVisibility(View.GONE);
        moreView.setOnClickListener(v -> {
            // The popup's flag is true only for a signed-in user with no stored recommendation
            // code.
            String userId = UserPrefs.getUserId(MainActivity.this);
            String yaoqingma = prefs.getString("other_tuijianma", "");
            MyPopWindow window;
            if (TextUtils.isEmpty(userId)) {
                window = new MyPopWindow(MainActivity.this, false);
            } else if (TextUtils.isEmpty(yaoqingma)) {
                window = new MyPopWindow(MainActivity.this, true);
            } else {
                window = new MyPopWindow(MainActivity.this, false);
            }
            window.showPopupWindow(findViewById(R.id.center_more));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialogView = inflater.inflate(R.layout.dialog, null);
        final PopupWindow popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(-1879048192));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOutsideTouchable(true);
        //底部切换栏目图片
        tabIcons = new ArrayList<>();
        tabLabels = new ArrayList<>();
        mainViewPager = (MyMainViewPager) findViewById(R.id.id_viewpage);
        logoView = (ImageView) findViewById(R.id.img_logo);
        titleNameView = (TextView) findViewById(R.id.title_name);
        // A debug input opens on long press only for the listed titles and only when the app id
        // equals the literal checked. The entered text is matched with contains: the first test
        // opens the short-video screen, then one chain picks a base-URL change, a fixed shop page,
        // the tracking test screen, or otherwise hands the text to JumpInterfaceUtil.
        titleNameView.setOnLongClickListener(v -> {
            if ((titleNameView.getText().toString().trim().equals("首页")
                    || titleNameView.getText().toString().trim().equals("服务")
                    || titleNameView.getText().toString().trim().equals("栏目")
                    || titleNameView.getText().toString().trim().equals("发现"))
                    && AppConfig.appId.equals("11111")) {
                final EditText editText = new EditText(MainActivity.this);
                editText.setText("callapp:");
                AlertDialog.Builder inputDialog =
                        new AlertDialog.Builder(MainActivity.this);
                inputDialog.setTitle("请输入监听字段").setView(editText);
                inputDialog.setPositiveButton("确认",
                        (dialog, which) -> {
                            String dataStr = editText.getText().toString().trim();
                            if (dataStr.contains("callapp:dsp")){
                                startActivity(new Intent(MainActivity.this,ShortVideoMainActivity.class));
                            }
                            if (dataStr.contains("callapp:kx")) {
                                AppConfig.baseUrl = "http://192.168.2.70:8080";
                            } else if (dataStr.contains("callapp:yxyp")) {
                                String url = "https://mall.shop.example/mobile/?uid=demo&amp;amp;amp;uuid=00000000-0000-0000-0000-000000000000&amp;amp;amp;fxbs=1";
                                JumpInterfaceUtil.setData(MainActivity.this, url, null, null);
                            } else if (dataStr.contains("callapp:maidian")) {
                                //埋点测试
                                startActivity(new Intent(MainActivity.this, InsightMainTestActivity.class));
                            } else {
                                JumpInterfaceUtil.setData(MainActivity.this, dataStr, null, null);
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }).setNegativeButton("取消",
                        (dialog, which) -> SensorsDataAutoTrackHelper.trackDialog(dialog, which));
                inputDialog.show();
            }
            // Returning false leaves the long press unconsumed, so the click listener below can
            // also fire when the finger is lifted.
            return false;
        });


        titleNameView.setOnClickListener(v ->{
            // The action depends on the current title: 发现 counts taps, the home-like titles open
            // the scanner only for the checked app id, and 拍摄 opens video capture for a signed-in
            // user and a login prompt otherwise.
            if (titleNameView.getText().toString().trim().equals("发现")){
                if (isFirstClick) {
                    isFirstClick = false;
                    clickCount = 1;
                    handler.sendEmptyMessage(1002);
                    LogUtil.info("点击一次");
                } else {
                    clickCount++;
                    LogUtil.info("点击次数：" + clickCount);
                    if (clickCount == 3) {
                    }
                }
            }else if (titleNameView.getText().toString().trim().equals("首页")
                    || titleNameView.getText().toString().trim().equals("服务")
                    || titleNameView.getText().toString().trim().equals("短视频")){
                //首页和服务的标题栏需要调用扫一扫功能
                if (AppConfig.appId.equals("11111")){
                    startActivity(new Intent(MainActivity.this, CaptureActivity.class));
                }

            } else if (titleNameView.getText().toString().trim().equals("拍摄")){//调起拍摄功能
                        loginUserId = UserPrefs.getUserId(MainActivity.this);
                        if (TextUtils.isEmpty(loginUserId)) {
                            MyAlertDialog sweetAlertDialog = new MyAlertDialog(MainActivity.this);
                            sweetAlertDialog.setTitleText("您还未登录，请先登录");
                            sweetAlertDialog.show();
                            // Tracked here because the return skips the tracking call at the end
                            // of the listener.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        startActivity(new Intent(MainActivity.this, VideoMainActivity.class));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        txTitleView = (TextView) findViewById(R.id.tx_title);
        centerTitleView = (TextView) findViewById(R.id.tx_title_center);
        searchLayout = (LinearLayout) findViewById(R.id.search_image_layout);
        searchLayout.setOnClickListener(this);

        String titleBgColor = UserPrefs.getTitleColor(MainActivity.this, 1);
        //从接口设置的标题栏颜色
        if (titleBgColor.equalsIgnoreCase("ffffff") || titleBgColor.equalsIgnoreCase("fff")) {
            searchLayout.setBackground(getResources().getDrawable(R.drawable.shape_search_news_title_white_bg));
        } else {
            searchLayout.setBackground(getResources().getDrawable(R.drawable.shape_search_news_title_white_bg_new));
        }
        weatherView = (ImageView) findViewById(R.id.img_weather);
        newsView = (ImageView) findViewById(R.id.img_news);
        // A configured icon URL takes precedence; otherwise a bundled icon chosen by app id is
        // used. onResume tints only the bundled icons, so downloaded ones keep their own colours.
        if(!TextUtils.isEmpty(shortcutIcon1) && bitmapUtils != null){
            bitmapUtils.display(weatherView,shortcutIcon1);
        } else{
            if (AppConfig.appId.equals("18hljjms")){
                weatherView.setImageResource(R.drawable.icon_juzhen_jms);
            }else {
                weatherView.setImageResource(R.drawable.icon_weather);
            }
        }

        if(!TextUtils.isEmpty(shortcutIcon2) && bitmapUtils != null){
            bitmapUtils.display(newsView,shortcutIcon2);
        } else{
            if (AppConfig.appId.equals("16fjyx")){
                newsView.setImageResource(R.drawable.icon_localpay_scan);
            }else if (AppConfig.appId.equals("18hljjms")){
                newsView.setImageResource(R.drawable.icon_wangzhan_jms);
            }else {
                newsView.setImageResource(R.drawable.icon_news);
            }
        }
        weatherView.setOnClickListener(v -> {
            // 统计天气数：
            CountEvent countEvent = Monitor.GetPublicCountEvent(CountEventType.WEATHER.getName(),null,null,shortcutUrl1);
            CountEvent countEvent1 = Monitor.GetPrivateCountEvent(CountEventType.WEATHER.getName(),null,null,shortcutUrl1,null,null);
            Monitor.CountEvent(MainActivity.this, CountEventType.WEATHER.getCode() + "", countEvent, countEvent1);

            if (!TextUtils.isEmpty(shortcutUrl1)){
                JumpInterfaceUtil.setData(MainActivity.this, shortcutUrl1, null,null);
            }else {
                Toast.makeText(MainActivity.this, "暂无信息", Toast.LENGTH_SHORT).show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        newsView.setOnClickListener(v -> {

            // Targets containing callapp: are not counted as icon clicks, though they are still
            // opened.
            if (!shortcutUrl2.contains("callapp:")) {
                // 统计首页图标点击数：
                CountEvent countEvent = Monitor.GetPublicCountEvent(CountEventType.TIMES.getName(), null, null, shortcutUrl2);
                CountEvent countEvent1 = Monitor.GetPrivateCountEvent(CountEventType.TIMES.getName(), null, null, shortcutUrl2, null, null);
                Monitor.CountEvent(MainActivity.this, CountEventType.TIMES.getCode() + "", countEvent, countEvent1);
            }

            if (!TextUtils.isEmpty(shortcutUrl2)){
                JumpInterfaceUtil.setData(MainActivity.this, shortcutUrl2, null,null);
            }else {
                Toast.makeText(MainActivity.this, "暂无信息", Toast.LENGTH_SHORT).show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        LinearLayout allViewsLayout = (LinearLayout) findViewById(R.id.layout_allviews_control);
        // The container is cleared first, so a repeated or nested call rebuilds the tabs instead
        // of appending to them.
        allViewsLayout.removeAllViews();
        if(mainInfos != null && mainInfos.size() > 0){

            // Up to five tabs share the width equally through weight 1; more tabs go into a
            // horizontal scroll view with fixed-width items.
            if(mainInfos.size() <= 5){
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                params1.gravity = Gravity.CENTER;
                allViewsLayout.setLayoutParams(params1);
                for (int m = 0; m < mainInfos.size(); m++) {
                    View canteenDetailView = LayoutInflater.from(context).inflate(R.layout.item_main_channel,null);
                    canteenDetailView.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1));
                    LinearLayout layout_item_main_channel = (LinearLayout) canteenDetailView.findViewById(R.id.layout_item_main_channel);
                    final int index = m;
                    layout_item_main_channel.setOnClickListener(v -> {
                        //切换栏目判断条件
                        if (currentTab != index) {
                            // A tap on another tab selects it immediately without animation; a tap
                            // on the current xinwen tab sends an app-wide broadcast instead. The
                            // scrolling layout below has no repeat-tap action.
                            updateTabAlpha(index, currentTab, 0f);
                            // updateTabAlpha makes its first argument the selected tab and its
                            // second the unselected one, so this highlights index and clears the
                            // old tab.
                            currentTab = index;
                            mainViewPager.setCurrentItem(index,false);
                        }else{
                            if (mainInfos.get(currentTab).getlOADTYPE().equals("xinwen")){
                                Intent intent1 = new Intent();
                                intent1.setAction("com.valmelia.xinfuNEWS_TOFIRSTPOSITION");
                                sendBroadcast(intent1);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            1);

                    params.gravity = Gravity.CENTER;
                    layout_item_main_channel.setLayoutParams(params);

                    ImageView iconNormal = (ImageView) canteenDetailView.findViewById(R.id.one_icon_normal);
                    ImageView iconSelect = (ImageView) canteenDetailView.findViewById(R.id.one_icon_select);
                    TextView tvNormal = (TextView)canteenDetailView.findViewById(R.id.one_text_normal);
                    TextView tvSelect = (TextView)canteenDetailView.findViewById(R.id.one_text_select);

                    // Only the selected label takes the theme colour; the normal label keeps its
                    // layout colour.
                    tvSelect.setTextColor(themeColor);

                    // Normal is added before selected for every tab, so tab m's pair sits at 2m
                    // and 2m+1.
                    tabIcons.add(iconNormal);
                    tabIcons.add(iconSelect);
                    tabLabels.add(tvNormal);
                    tabLabels.add(tvSelect);
                    allViewsLayout.addView(canteenDetailView);
                }
            }else {
                // 栏目超过5个时横向滚动显示
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                params1.gravity = Gravity.CENTER;
                allViewsLayout.setLayoutParams(params1);
                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                horizontalScrollView.setHorizontalScrollBarEnabled(false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                horizontalScrollView.setLayoutParams(params);
                LinearLayout horizontalLinearlayout = new LinearLayout(context);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                params2.gravity = Gravity.CENTER;
                horizontalLinearlayout.setLayoutParams(params2);
                horizontalLinearlayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int m = 0; m < mainInfos.size(); m++) {
                    View canteenDetailView = LayoutInflater.from(context).inflate(R.layout.item_main_channel, null);
                    // Each scrolling tab is two elevenths of the screen width, about five and a
                    // half tabs per screen; on a 1080 px screen that is 2160/11, 196 px after
                    // integer division.
                    canteenDetailView.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    screenWidth * 2 / 11,
                                    LinearLayout.LayoutParams.MATCH_PARENT));

                    LinearLayout layout_item_main_channel = (LinearLayout) canteenDetailView.findViewById(R.id.layout_item_main_channel);
                    final int index = m;
                    layout_item_main_channel.setOnClickListener(v -> {
                        //切换栏目判断条件
                        if (currentTab != index) {
                            updateTabAlpha(index, currentTab, 0f);
                            currentTab = index;
                            mainViewPager.setCurrentItem(index,false);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });

                    LinearLayout.LayoutParams params1x = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);

                    params1x.gravity = Gravity.CENTER;
                    layout_item_main_channel.setLayoutParams(params1x);

                    ImageView iconSelect = (ImageView) canteenDetailView.findViewById(R.id.one_icon_select);
                    ImageView iconNormal = (ImageView) canteenDetailView.findViewById(R.id.one_icon_normal);
                    TextView tvSelect = (TextView)canteenDetailView.findViewById(R.id.one_text_select);
                    TextView tvNormal = (TextView)canteenDetailView.findViewById(R.id.one_text_normal);

                    tvSelect.setTextColor(themeColor);
                    tabIcons.add(iconNormal);
                    tabIcons.add(iconSelect);
                    tabLabels.add(tvNormal);
                    tabLabels.add(tvSelect);
                    horizontalLinearlayout.addView(canteenDetailView);
                }
                horizontalScrollView.addView(horizontalLinearlayout);
                allViewsLayout.addView(horizontalScrollView);
            }
        } else {
            LogUtil.info("channelDatat为空或者数量小于1");
        }


        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);

        // Applies the saved title's alignment; a leading space centres the logo and title block.
        updateTitleAlignment(prefs.getString("title_name", ""));

        logoUrl = prefs.getString("logo", "");
        // 获取logo宽高比
        loadLogoRatio(logoUrl);


        bitmapUtils.display(logoView,logoUrl);
        // The saved title falls back to the app-name resource and is trimmed, so a leading space
        // used for centring is not displayed.
        txTitleView.setText(
                prefs.getString(
                        "title_name",
                        "" + getResources().getString(com.daasuu.ei.R.string.app_name)
                ).trim()
        );

        if (this.mainInfos != null && this.mainInfos.size() > 0) {
            tabImageUrls.clear();
            for (int m = 0; m < this.mainInfos.size(); m++) {
                String mdicoStr = this.mainInfos.get(m).getMdico();
                String[] mdicoArr = mdicoStr.split(";");
                // Unlike loadMainModules, any count above one takes the first two parts, so a
                // third URL is ignored and every module still adds exactly two entries.
                if (mdicoArr.length <= 1) {
                    tabImageUrls.add(mdicoArr[0]);
                    tabImageUrls.add(mdicoArr[0]);
                } else {
                    tabImageUrls.add(mdicoArr[0]);
                    tabImageUrls.add(mdicoArr[1]);
                }
            }
        } else {
            // With no list passed in, the cached module JSON from an earlier successful load is
            // used.
            cachedContent = prefs.getString("content", "");
            try {
                if (!cachedContent.equals("")) {
                    this.mainInfos = JsonParser.parseMainInfos(cachedContent);
                    for (int i = 0; i < this.mainInfos.size(); i++) {
                        if (this.mainInfos.get(i).getV1().equals("1")) {
                            this.mainInfos.remove(i);
                            i--;
                        }
                    }
                    if (this.mainInfos.size() != 0) {
                        tabImageUrls.clear();
                        for (int m = 0; m < this.mainInfos.size(); m++) {
                            String[] mdicoArr = this.mainInfos.get(m).getMdico().split(";");
                            if (mdicoArr.length <= 1) {
                                tabImageUrls.add(mdicoArr[0]);
                                tabImageUrls.add(mdicoArr[0]);
                            } else {
                                tabImageUrls.add(mdicoArr[0]);
                                tabImageUrls.add(mdicoArr[1]);
                            }
                        }
                        // The nested call receives a non-empty list, so it takes the first branch
                        // and does not recurse further.
                        initViews(this.mainInfos);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 标题以空格开头时居中显示
    public void updateTitleAlignment(String title) {
        // Only titles containing a space are considered: a leading space adds CENTER_IN_PARENT to
        // the logo-title container, and any other space leaves the layout unchanged. Nothing
        // happens before initViews has assigned logoView.
        if (logoView != null && title.contains(" ")) {
            LogUtil.info("包含空格");
            if (title.startsWith(" ")) {
                ((RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.layout_logo_title))
                        .getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                LogUtil.info("标题居中显示");
            } else {
                LogUtil.info("标题靠左显示");
            }
        }
    }

    public void loadLogoRatio(String imgurl) {
        // Network access runs on a new thread, since the platform rejects it on the main thread.
        // Any failure, including a null bitmap, posts a ratio of 1.0 so the logo still gets a
        // width.
        if(TextUtils.isEmpty(imgurl)){
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    decodeImageRatio(imgurl);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 2001;
                    msg.obj = 1.0f;
                    handler.sendMessage(msg);
                    LogUtil.info("获取比例异常，强制改为：1.0");
                }
            }

        }).start();

    }
    private void decodeImageRatio(String imgurl) throws IOException {
        // Downloads and decodes the whole image to read its size, closes the stream and
        // disconnects in finally, then posts the width-to-height ratio as message 2001.
        URL url = new URL(imgurl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        float ratio;
        try {
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // Both sizes are cast to float before dividing, so 300 by 200 gives 1.5 rather than
            // the integer 1. A null bitmap throws here and reaches the fallback in loadLogoRatio.
            ratio =(float) bitmap.getWidth() / (float) bitmap.getHeight();


            bitmap.recycle();
        } finally {
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
        Message msg = new Message();
        msg.what = 2001;
        msg.obj = ratio;
        handler.sendMessage(msg);
        LogUtil.info("获取比例：" + ratio);
    }

    // Crossfades tab icons while a page is dragged and reconfigures the header, title and
    // statistics when a page becomes selected.
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // While dragging from page p to p+1 the offset rises from 0 to 1; at 0.3, page p's
            // selected icon has alpha 0.7 and page p+1's has 0.3.
            if (positionOffset > 0) {
                updateTabAlpha(position, position + 1, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Records the module, stores its title and load type in MyApp and counts a column
            // event before the header changes.
            ChannelRecorder.record(MainActivity.this,mainInfos.get(position).getcMDTPYE(),"","");

            MakeDataUtils.setZGFCdata(MainActivity.this);
            try {
                MyApp.homeTitle = mainInfos.get(position).getcMDTPYE();
                MyApp.versionTag = mainInfos.get(position).getlOADTYPE();
            }catch (Exception e){
                MyApp.homeTitle = "首页";
            }
            LogUtil.info("当前浏览模块：" + MyApp.homeTitle);
            LogUtil.info("当前浏览模块组件：" + MyApp.versionTag);
            // 统计栏目的次数：
            CountEvent countEvent = Monitor.GetPublicCountEvent(MyApp.homeTitle,null,null,null);
            CountEvent countEvent1 = Monitor.GetPrivateCountEvent(MyApp.homeTitle,null,null,null,null,null);
            Monitor.CountEvent(MainActivity.this, CountEventType.COLUMN.getCode() + "", countEvent, countEvent1);

            try {
                currentTab = position;
                titleNameView.setText(mainInfos.get(position).getcMDTPYE());
                // Shortcut URLs are reloaded from preferences only on the first page, the only
                // page on which shortcut icons can show.
                if (position==0) {
                    // 快捷方式
                    shortcutUrl1 = UserPrefs.getShortcutUrl1(MainActivity.this);
                    shortcutUrl2 = UserPrefs.getShortcutUrl2(MainActivity.this);
                }
                // A title of 我 hides the title and shows settings and more, but the load-type
                // branches below set the same views again, so for a recognised type their settings
                // decide.
                if (!TextUtils.isEmpty(mainInfos.get(position).getcMDTPYE()) && mainInfos.get(position).getcMDTPYE().equals("我")) {
                    titleNameView.setVisibility(View.GONE);
                    settingsView.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    titleNameView.setVisibility(View.VISIBLE);
                    settingsView.setVisibility(View.GONE);
                    moreView.setVisibility(View.GONE);
                }
            mainViewPager.setCurrentItem(position);
            if (mainInfos.get(position).getlOADTYPE().equals("shouye")){
                searchLayout.setVisibility(View.GONE);
                settingsView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                txTitleView.setVisibility(View.VISIBLE);
                centerTitleView.setVisibility(View.GONE);
                // && binds tighter than ||, so the icons stay hidden unless this is page 0 and at
                // least one shortcut URL is set. On page 0 with only the first URL set, the
                // weather icon shows while the news icon and the title are hidden.
                if (TextUtils.isEmpty(shortcutUrl1) && TextUtils .isEmpty(shortcutUrl2) || position!=0){//首页
                    weatherView.setVisibility(View.GONE);
                    newsView.setVisibility(View.GONE);
                    titleNameView.setVisibility(View.VISIBLE);
                }else {
                    if (!TextUtils.isEmpty(shortcutUrl1)){
                        weatherView.setVisibility(View.VISIBLE);
                    }else {
                        weatherView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(shortcutUrl2)){
                        newsView.setVisibility(View.VISIBLE);
                    }else {
                        newsView.setVisibility(View.GONE);
                    }
                    titleNameView.setVisibility(View.GONE);
                }

            }else if (mainInfos.get(position).getlOADTYPE().equals("xinwen")){
                settingsView.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                txTitleView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.GONE);
                centerTitleView.setVisibility(View.GONE);
                // The news page is the only type that shows the search bar, and it hides the title
                // even when no shortcut icon is shown.
                searchLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(shortcutUrl1) && TextUtils .isEmpty(shortcutUrl2) || position!=0){//新闻
                    weatherView.setVisibility(View.GONE);
                    newsView.setVisibility(View.GONE);
                    titleNameView.setVisibility(View.GONE);
                }else {
                    if (!TextUtils.isEmpty(shortcutUrl1)){
                        weatherView.setVisibility(View.VISIBLE);
                    }else {
                        weatherView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(shortcutUrl2)){
                        newsView.setVisibility(View.VISIBLE);
                    }else {
                        newsView.setVisibility(View.GONE);
                    }
                    titleNameView.setVisibility(View.GONE);
                }
            }else if (mainInfos.get(position).getlOADTYPE().equals("lanmu")){
                centerTitleView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                settingsView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);

                logoView.setVisibility(View.VISIBLE);
                txTitleView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(shortcutUrl1) && TextUtils .isEmpty(shortcutUrl2) || position!=0){//栏目
                    weatherView.setVisibility(View.GONE);
                    newsView.setVisibility(View.GONE);
                    titleNameView.setVisibility(View.VISIBLE);
                }else {
                    if (!TextUtils.isEmpty(shortcutUrl1)){
                        weatherView.setVisibility(View.VISIBLE);
                    }else {
                        weatherView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(shortcutUrl2)){
                        newsView.setVisibility(View.VISIBLE);
                    }else {
                        newsView.setVisibility(View.GONE);
                    }
                    titleNameView.setVisibility(View.GONE);
                }
            }else if (mainInfos.get(position).getlOADTYPE().equals("duanshipin")){
                // When the show-shoot flag is 1 the title becomes 拍摄, which turns title taps into
                // the capture action.
                String isShowTitle = UserPrefs.getShowShootTitle(MainActivity.this);

                if (!TextUtils.isEmpty(isShowTitle) && "1".equals(isShowTitle)){
                    titleNameView.setText("拍摄");
                }
                searchLayout.setVisibility(View.GONE);
                settingsView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                txTitleView.setVisibility(View.VISIBLE);

                centerTitleView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(shortcutUrl1) && TextUtils .isEmpty(shortcutUrl2) || position!=0) {//短视频
                    weatherView.setVisibility(View.GONE);
                    newsView.setVisibility(View.GONE);
                    titleNameView.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(shortcutUrl1)) {
                        weatherView.setVisibility(View.VISIBLE);
                    } else {
                        weatherView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(shortcutUrl2)) {
                        newsView.setVisibility(View.VISIBLE);
                    } else {
                        newsView.setVisibility(View.GONE);
                    }
                    titleNameView.setVisibility(View.GONE);
                }
            }else if (mainInfos.get(position).getlOADTYPE().equals("faxian")){
                searchLayout.setVisibility(View.GONE);
                settingsView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                txTitleView.setVisibility(View.VISIBLE);
                centerTitleView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(shortcutUrl1) && TextUtils .isEmpty(shortcutUrl2) || position!=0){//发现
                    weatherView.setVisibility(View.GONE);
                    newsView.setVisibility(View.GONE);
                    titleNameView.setVisibility(View.VISIBLE);
                }else {
                    if (!TextUtils.isEmpty(shortcutUrl1)){
                        weatherView.setVisibility(View.VISIBLE);
                    }else {
                        weatherView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(shortcutUrl2)){
                        newsView.setVisibility(View.VISIBLE);
                    }else {
                        newsView.setVisibility(View.GONE);
                    }
                    titleNameView.setVisibility(View.GONE);
                }
            }else if (mainInfos.get(position).getlOADTYPE().equals("wo")){
                    // The 我 page uses the centred title and the more button and hides both
                    // shortcut icons on every position.
                    searchLayout.setVisibility(View.GONE);
                    titleNameView.setVisibility(View.GONE);
                    settingsView.setVisibility(View.GONE);
                    moreView.setVisibility(View.VISIBLE);
                    logoView.setVisibility(View.VISIBLE);
                    txTitleView.setVisibility(View.GONE);
                    centerTitleView.setVisibility(View.VISIBLE);
                    weatherView.setVisibility(View.GONE);
                    newsView.setVisibility(View.GONE);
            }else {
                // Any unrecognised type, including the inferred wangye, gets the plain header with
                // the logo and title.
                searchLayout.setVisibility(View.GONE);
                centerTitleView.setVisibility(View.GONE);
                settingsView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                txTitleView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(shortcutUrl1) && TextUtils .isEmpty(shortcutUrl2) || position!=0){//其他
                    weatherView.setVisibility(View.GONE);
                    newsView.setVisibility(View.GONE);
                    titleNameView.setVisibility(View.VISIBLE);
                }else {
                    if (!TextUtils.isEmpty(shortcutUrl1)){
                        weatherView.setVisibility(View.VISIBLE);
                    }else {
                        weatherView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(shortcutUrl2)){
                        newsView.setVisibility(View.VISIBLE);
                    }else {
                        newsView.setVisibility(View.GONE);
                    }
                    titleNameView.setVisibility(View.GONE);
                }
            }
            }catch (Exception e){
                // An exception, such as a list without this position, is logged and leaves the
                // header partly updated.
                LogUtil.debug(e.getMessage());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private void initViewPager(final int count) {

        // Builds a FragmentPagerAdapter over count pages from mainInfos, marks tab 0 selected and
        // the others unselected, loads tab images and labels, and applies page 0's header. A count
        // of 0 or an empty list shows the fault image instead.
        faultView.setVisibility(View.GONE);
        if(count <= 0){
            faultView.setVisibility(View.VISIBLE);
            return;
        }
        if (mainInfos != null && mainInfos.size() > 0) {
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public void finishUpdate(ViewGroup container) {

                    // A NullPointerException from the base finishUpdate is logged and not
                    // rethrown.
                    try {
                        super.finishUpdate(container);
                    } catch (NullPointerException nullPointerException) {
                        LogUtil.info("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
                    }


                }

                @Override
                public int getCount() {
                    return count;
                }

                @Override
                public Fragment getItem(int pos) {
                    // Page 0 also sets MyApp's current title and type, so they describe the first
                    // module before any page change.
                    if (pos == 0){
                        try {
                            MyApp.homeTitle = mainInfos.get(pos).getcMDTPYE();
                            MyApp.versionTag = mainInfos.get(pos).getlOADTYPE();
                        }catch (Exception e){
                            LogUtil.info("记录首个模块名称异常");
                        }
                        LogUtil.info("当前浏览模块：" + MyApp.homeTitle);
                        LogUtil.info("当前浏览模块组件：" + MyApp.versionTag);

                    }

                    // A missing load type is inferred and written back into the item: from the
                    // title first, else by position, 0 shouye, 1 xinwen, 2 duanshipin when the URL
                    // contains showShortVideo=yes and lanmu otherwise, 3 faxian, 4 wo, and wangye
                    // beyond. An untitled item at position 3 becomes faxian.
                    if (TextUtils.isEmpty(mainInfos.get(pos).getlOADTYPE())){
                        if (TextUtils.isEmpty(mainInfos.get(pos).getcMDTPYE())){
                            if(pos == 0){
                                mainInfos.get(pos).setlOADTYPE("shouye");
                            }else if (pos == 1){
                                mainInfos.get(pos).setlOADTYPE("xinwen");
                            }else if(pos == 2){
                                if (mainInfos.get(pos).getuRLADR().contains("showShortVideo=yes")){
                                    mainInfos.get(pos).setlOADTYPE("duanshipin");
                                }else{
                                    mainInfos.get(pos).setlOADTYPE("lanmu");
                                }

                            }else if(pos == 3){
                                mainInfos.get(pos).setlOADTYPE("faxian");
                            }else if(pos == 4){
                                mainInfos.get(pos).setlOADTYPE("wo");
                            }else{
                                mainInfos.get(pos).setlOADTYPE("wangye");
                            }
                        }else {
                            if(mainInfos.get(pos).getcMDTPYE().equals("首页")){
                                mainInfos.get(pos).setlOADTYPE("shouye");
                            }else if (mainInfos.get(pos).getcMDTPYE().equals("新闻")){
                                mainInfos.get(pos).setlOADTYPE("xinwen");
                            }else if(mainInfos.get(pos).getcMDTPYE().equals("栏目")){
                                mainInfos.get(pos).setlOADTYPE("lanmu");
                            }else if(mainInfos.get(pos).getcMDTPYE().equals("短视频")){
                                mainInfos.get(pos).setlOADTYPE("duanshipin");
                            }else if(mainInfos.get(pos).getcMDTPYE().equals("发现")){
                                mainInfos.get(pos).setlOADTYPE("faxian");
                            }else if(mainInfos.get(pos).getcMDTPYE().equals("我")){
                                mainInfos.get(pos).setlOADTYPE("wo");
                            }else{
                                if(pos == 0){
                                    mainInfos.get(pos).setlOADTYPE("shouye");
                                }else if (pos == 1){
                                    mainInfos.get(pos).setlOADTYPE("xinwen");
                                }else if(pos == 2){
                                    if (mainInfos.get(pos).getuRLADR().contains("showShortVideo=yes")){
                                        mainInfos.get(pos).setlOADTYPE("duanshipin");
                                    }else{
                                        mainInfos.get(pos).setlOADTYPE("lanmu");
                                    }
                                }else if(pos == 3){
                                    mainInfos.get(pos).setlOADTYPE("faxian");
                                }else if(pos == 4){
                                    mainInfos.get(pos).setlOADTYPE("wo");
                                }else{
                                    mainInfos.get(pos).setlOADTYPE("wangye");
                                }
                            }
                        }
                    }

                    // shouye with a V2 value builds a ShouyeFragment from the title, V2 and V3;
                    // without V2 the module URL opens in a WebFragment.
                    if(mainInfos.get(pos).getlOADTYPE().equals("shouye")){
                        if(!TextUtils.isEmpty(mainInfos.get(pos).getV2())){
                            if(!TextUtils.isEmpty(UserPrefs.getKshFlag(MainActivity.this))){
                                return ShouyeFragment.newInstance( mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getV2(),mainInfos.get(pos).getV3());
                            }else{
                                return ShouyeFragment.newInstance( mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getV2(),mainInfos.get(pos).getV3());
                            }
                        }
                        LogUtil.info("首页地址：" + mainInfos.get(pos).getuRLADR());
                        return WebFragment.newInstance( mainInfos.get(pos).getcMDTPYE(), mainInfos.get(pos).getuRLADR(), pos);
                    } else if(mainInfos.get(pos).getlOADTYPE().equals("xinwen")){

                        // For news, V2 holds two URLs joined by a semicolon. The base URL is the
                        // text before /Interface in the second; without /Interface substring
                        // throws and hasChannelUrls becomes false. channelUrls is a field, so when
                        // this V2 has no semicolon a value from an earlier call is still used.
                        if(!TextUtils.isEmpty(mainInfos.get(pos).getV2()) && mainInfos.get(pos).getV2().contains(";")){

                            try {
                                String v2 = mainInfos.get(pos).getV2();
                                channelUrls = v2.split(";");
                                hasChannelUrls = true;
                                channelBaseUrl = channelUrls[1].substring(0,channelUrls[1].indexOf("/Interface"));
                                LogUtil.info("获取新闻轮播地址：" + channelUrls[0]);
                                LogUtil.info("获取新闻频道地址：" + channelUrls[1]);
                            } catch (Exception e){
                                hasChannelUrls = false;
                            }
                        }

                        if(channelUrls != null) {
                            // split drops trailing empty strings, so a V2 ending in its only
                            // semicolon yields one element and takes this single-URL path, with
                            // the base taken from that element.
                            if(channelUrls.length == 1){
                                try {
                                    channelBaseUrl = channelUrls[0].substring(0,channelUrls[0].indexOf("/Interface"));
                                    return NewListMainFragment.newInstance(mainInfos.get(pos).getcMDTPYE(), null, channelUrls[0], channelBaseUrl, mainInfos.get(pos).getV3(),mainInfos.get(pos).getV4());
                                }catch (Exception e){
                                    hasChannelUrls = false;
                                }
                            }
                            // Two or more parts with a valid base give the carousel-plus-channel
                            // version; otherwise the module URL opens as a web page.
                            if(hasChannelUrls && channelUrls.length >= 2){
                                return NewListMainFragment.newInstance( mainInfos.get(pos).getcMDTPYE(),channelUrls[0], channelUrls[1], channelBaseUrl,mainInfos.get(pos).getV3(),mainInfos.get(pos).getV4(),mainInfos.get(pos).getV5());
                            }else{
                                return WebFragment.newInstance( mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getuRLADR(), pos);
                            }

                        } else{
                            return WebFragment.newInstance( mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getuRLADR(), pos);
                        }
                    } else if(mainInfos.get(pos).getlOADTYPE().equals("lanmu")){

                        // lanmu uses ClassifyFragment only when V2 starts with http; any other V2
                        // value, and an empty one, falls back to the web page.
                        if (!TextUtils.isEmpty(mainInfos.get(pos).getV2())){
                            if (mainInfos.get(pos).getV2().startsWith("http")){
                                if(!TextUtils.isEmpty(UserPrefs.getKshFlag(MainActivity.this))){
                                    return ClassifyFragment.newInstance(mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getV2());
                                }else{
                                    return ClassifyFragment.newInstance(mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getV2());
                                }
                            }else {
                                return WebFragment.newInstance( mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getuRLADR(), pos);
                            }

                        }else{
                            return WebFragment.newInstance( mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getuRLADR(), pos);
                        }
                    }else if(mainInfos.get(pos).getlOADTYPE().equals("duanshipin")){
                        // duanshipin takes nothing from the item and creates New_ClassifyFragment
                        // with an empty argument.
                        return New_ClassifyFragment.newInstance("");
                    } else if(mainInfos.get(pos).getlOADTYPE().equals("faxian")){
                        if(!TextUtils.isEmpty(mainInfos.get(pos).getV2())){
                            if(!TextUtils.isEmpty(UserPrefs.getKshFlag(MainActivity.this))){
                                LogUtil.info("po:"+pos+"---v3:"+mainInfos.get(pos).getV3());

                                return FindFragment.newInstance( mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getV2());
                            }else{
                                return FindFragment.newInstance( mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getV2());
                            }
                        }else{
                            return WebFragment.newInstance( mainInfos.get(pos).getcMDTPYE(),mainInfos.get(pos).getuRLADR(), pos);
                        }

                    }else if(mainInfos.get(pos).getlOADTYPE().equals("wo")){
                        if(!TextUtils.isEmpty(UserPrefs.getKshFlag(MainActivity.this))){
                            return New_Mine_Fragment.newInstance("");
                        }else{
                            return New_Mine_Fragment.newInstance("");
                        }
                    }
                    else if(mainInfos.get(pos).getlOADTYPE().equals("DhLive")){
                        return new DhLiveFragment();
                    }
                    else {
                        // Unrecognised types load the module URL, or a fixed shop page when the
                        // URL is empty.
                        if(TextUtils.isEmpty(mainInfos.get(pos).getuRLADR())){
                            return WebFragment.newInstance(mainInfos.get(pos).getcMDTPYE(), "http://www.shop.example/mobile/", pos);
                        }else {
                            return WebFragment.newInstance(mainInfos.get(pos).getcMDTPYE(), mainInfos.get(pos).getuRLADR(), pos);
                        }

                    }
                }
            };
            bottomLayout.setVisibility(View.VISIBLE);
            mainViewPager.setAdapter(adapter);
            // A limit of count-1 keeps every built page alive off screen, so switching tabs does
            // not recreate fragments; the pager raises values below 1 to 1.
            mainViewPager.setOffscreenPageLimit(count - 1);
            mainViewPager.addOnPageChangeListener(pageChangeListener);
            for (int i = 0; i < count; i++) {
                if (count <= 0) {
                    return;
                }
                try {
                    // Tab 0 starts selected by hiding its normal icon and label at index 0; every
                    // other tab hides its selected pair at 2i+1, leaving the normal one visible.
                    if (i == 0) {
                        tabIcons.get(i).setAlpha(0);
                        tabLabels.get(i).setAlpha(0);
                    } else {
                        tabIcons.get(i * 2 + 1).setAlpha(0);
                        tabLabels.get(i * 2 + 1).setAlpha(0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            refreshTabImages();
            currentTab = 0;

            // Setting the adapter does not report the initial page to the listener, so
            // onPageSelected is called directly to set page 0's header and MyApp values.
            pageChangeListener.onPageSelected(currentTab);

        } else {

            faultView.setVisibility(View.VISIBLE);

        }
    }


    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateTabAlpha(int currentTab, int changedTab, float offset) {
        // Sets alphas for two tabs at fraction offset: the first argument's normal pair gets
        // offset and its selected pair 1-offset, the second argument the reverse. With offset 0
        // the first tab is fully selected and the second fully normal; both indexes must be below
        // the tab count or get throws.
        tabIcons.get(currentTab * 2).setAlpha(offset);
        tabIcons.get(currentTab * 2 + 1).setAlpha(1 - offset);
        tabIcons.get(changedTab * 2).setAlpha(1 - offset);
        tabIcons.get(changedTab * 2 + 1).setAlpha(offset);

        tabLabels.get(currentTab * 2).setAlpha(offset);
        tabLabels.get(currentTab * 2 + 1).setAlpha(1 - offset);
        tabLabels.get(changedTab * 2).setAlpha(1 - offset);
        tabLabels.get(changedTab * 2 + 1).setAlpha(offset);
    }


    @Override
    @SuppressLint("ShowToast")
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Only the search bar is registered with this listener; it opens SearchNewsActivity.
        if(v.getId() == R.id.search_image_layout){
            startActivity(new Intent(MainActivity.this, SearchNewsActivity.class));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onResume() {

        super.onResume();
        // When the login-check flag is 1, every resume asks the server whether the session is
        // still valid.
        if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(MainActivity.this)) && "1".equals(UserPrefs.getLoginCheckFlag(MainActivity.this))) {

            LogUtil.debug("首页判断是否异地登录");
            validateLogin(MainActivity.this);
        }


        // Theme colours come from the base activity and are reapplied on each resume.
        if (mainBgLayout != null && titleBgLayout != null) {
            mainBgLayout.setBackgroundColor(titleBgColor);
            titleBgLayout.setBackgroundColor(titleBgColor);
        }
        if(settingsView != null){
            settingsView.setColorFilter(titleTextColor);
        }
        if(moreView != null){
            moreView.setColorFilter(titleTextColor);
        }

        if (weatherView != null) {
            // Only bundled shortcut icons are tinted; downloaded ones keep their own colours.
            if(TextUtils.isEmpty(shortcutIcon1)) {
                try {
                    weatherView.setColorFilter(titleTextColor);
                }catch (Exception e){
                    LogUtil.info("快捷图标一 换颜色异常");
                }
            }
        }
        if (newsView != null) {
            if(TextUtils.isEmpty(shortcutIcon2)) {
                try {
                    newsView.setColorFilter(titleTextColor);
                }catch (Exception e){
                    LogUtil.info("快捷图标二 换颜色异常");
                }
            }
        }

        if(titleNameView != null){
            titleNameView.setTextColor(titleTextColor);
        }
        if(txTitleView != null){
            txTitleView.setTextColor(titleTextColor);
        }
        if(centerTitleView != null){
            centerTitleView.setTextColor(titleTextColor);
        }

        if(sensorManager != null){
            // The accelerometer listener is active only between onResume and onPause.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
        }
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        // tsUrl is cleared before the jump, so a stored link opens once even if this activity
        // resumes again after the jump.
        String geUrl = prefs.getString("tsUrl", "");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tsUrl", "");
        editor.apply();
        if (!TextUtils.isEmpty(geUrl)) {
            JumpInterfaceUtil.setData(this, geUrl,null,null);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info("onPause");
        // Unregisters the listener added in onResume and releases the shared video player while
        // the screen is not visible.
        sensorManager.unregisterListener(this);
        LogUtil.info("onPause2");

        // 播放器释放
        VideoViewManager.instance().releaseVideoPlayer();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("MainActivity:onDestroy");
        // Starts ExitService, logs the cache size, unregisters the tab receiver, counts a close
        // event, stops statistics when enabled and releases the location client, which the
        // location library requires of the activity that created it.
        startService(new Intent(this,ExitService.class));
        try {
            String size = CacheManager.getTotalCacheSize(context);
            LogUtil.info("size:" + size);
        } catch (Exception e) {
        }
        broadcastManager.unregisterReceiver(tabSwitchReceiver);


        // 统计APP的自然退出次数：
        CountEvent countEvent = Monitor.GetPublicCountEvent(CountEventType.APPCLOSE.getName(),null,null,null);
        CountEvent countEvent1 = Monitor.GetPrivateCountEvent(CountEventType.APPCLOSE.getName(),null,null,null,null,null);
        Monitor.CountEvent(MainActivity.this, CountEventType.APPCLOSE.getCode() + "", countEvent, countEvent1);

        if (AppConfig.isStatisticsEnabled()) {
            StatisticsMainInit.appStop();
        }

        if (null != locationClient) {
            // 如果AMapLocationClient是在当前Activity实例化的，
            // 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        finish();
    }
    @SuppressLint("ResourceAsColor")
    private void refreshTabImages() {
        // Loads each tab's normal and selected icon from tabImageUrls at 2i and 2i+1 and gives
        // both labels the module title, so both states show the same text.
        if (mainInfos != null && mainInfos.size() > 0) {
            for (int i = 0; i < mainInfos.size(); i++) {
                if (tabIcons != null && tabIcons.size() >= i * 2 && tabIcons.size() >= i * 2 + 1
                        && tabImageUrls != null && tabImageUrls.size() >= i * 2 && tabImageUrls.size() >= i * 2 + 1) {
                    bitmapUtils.display(tabIcons.get(i * 2), tabImageUrls.get(i * 2));
                    bitmapUtils.display(tabIcons.get(i * 2 + 1), tabImageUrls.get(i * 2 + 1));
                }
                if (tabLabels != null && tabLabels.size() >= i * 2 && tabLabels.size() >= i * 2 + 1) {
                    tabLabels.get(i * 2).setText(mainInfos.get(i).getcMDTPYE());
                    tabLabels.get(i * 2 + 1).setText(mainInfos.get(i).getcMDTPYE());


                }
            }
        } else {
            LogUtil.info("arrayList为空或者数量小于1");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The video player may consume back first. Otherwise two presses within 2000 ms exit:
            // a press at 10,000 ms shows a toast and stores the time, and a press at 11,500 ms,
            // 1,500 ms later, moves the task back, sets tag to yes and finishes.
            if (VideoViewManager.instance().onBackPressed()) return true;
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                try {
                    moveTaskToBack(true);
                    SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("tag", "yes");
                    editor.apply();
                } catch (Exception e) {
                }
                finish();
                return true;
            }
        }


        return false;
    }
    // Time of the last back press that showed the exit toast; 0 until the first one.
    private long exitTime = 0;
    @Override
    public void onBackPressed() {
        // 程序后台执行
        moveTaskToBack(false);
        // moveTaskToBack with false acts only when this activity is the task's root; super then
        // handles back as usual.
        super.onBackPressed();
    }

    // 屏蔽字体大小设置
    @Override
    public Resources getResources() {
        // Forces fontScale back to 1.0, so the system font-size setting does not scale this
        // activity's text; the configuration is updated only when the scale differs.
        Resources resources = super.getResources();    //防止系统字体影响
        if (resources != null && resources.getConfiguration() != null
                && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    // Holds the cached module JSON read by initViews when no list was passed in.
    String cachedContent = null;

    /**
     * 加载广告数据
     * @param token
     */
    public void loadAdData(String token){
        // Requests one advert with the encoded token; the logged URL stops before &token=, so the
        // token is left out of the log.
        String vsInData0;
        vsInData0 = "10000";
        // vsInData0 is the fixed default unless the app id equals the one literal checked, in
        // which case the app id itself is sent.
        if (AppConfig.appId.equals("18cnapp")){
            vsInData0 = AppConfig.appId;
        }
        String url = AppConfig.adUrl + "&vsDtype=" + 11000
                + "&vsInData0=" + vsInData0
                +"&vsInData5=3"
                + "&vsInData18=" + AppUtils.getAppVersionName(MainActivity.this)
                + "&vsInData19=" + AppConfig.appId
                + "&token=" + token;

        LogUtil.info("获取广告数据接口：" + url.substring(0, url.indexOf("&token=")));

        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtil.info("获取广告接口失败");
                        UserPrefs.setHasAdData(MainActivity.this, false);
                        refreshBoomMenu();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String resultStr = arg0.result;
                        LogUtil.info("广告数据："  + resultStr);
                        NearShopInfo tempNearShopInfo = new NearShopInfo();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(resultStr);
                            //定义出返回的字段
                            String vnResult;
                            JSONObject data = null;
                            String url= "";
                            String vsOutData14= "";

                            // A null or absent data object, like a failed request, stores false
                            // for hasAdData and still refreshes the menu, so shops appear without
                            // an advert.
                            if (jsonObject.isNull("data")) {
                                data =null;
                            }else {
                                data = jsonObject.getJSONObject("data");
                            }
                            if (data == null){
                                UserPrefs.setHasAdData(MainActivity.this, false);
                                refreshBoomMenu();
                            }else {
                                //返回的数据
                                if (data.isNull("vnResult")) {
                                    vnResult = "";
                                }else {
                                    vnResult = data.getString("vnResult");//返回代码
                                }
                                if (data.isNull("vsOutData13")) {
                                    url = "";
                                }else {
                                    url = data.getString("vsOutData13");//地址
                                }
                                if (data.isNull("vsOutData14")) {
                                    vsOutData14 = "";
                                }else {
                                    vsOutData14 = data.getString("vsOutData14");//跳转地址
                                }
                                // Only vnResult 0 with both an image URL and a jump URL adds an
                                // advert, placed at index 0 ahead of the shops; every other result
                                // stores false and still refreshes the menu.
                                if (vnResult.equals("0")){
                                    if (!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(vsOutData14)){
                                        //获取到数据
                                        tempNearShopInfo.setPicture(url);
                                        tempNearShopInfo.setUrl(vsOutData14);
                                        tempNearShopInfo.setTitle("");
                                        if (nearShops == null) {
                                            nearShops = new ArrayList<>();
                                        }
                                        nearShops.add(0,tempNearShopInfo);
                                        UserPrefs.setHasAdData(MainActivity.this, true);
                                        refreshBoomMenu();
                                    }else {
                                        LogUtil.info("获取广告接口图片和跳转地址数据为空");
                                        UserPrefs.setHasAdData(MainActivity.this, false);
                                        refreshBoomMenu();
                                    }
                                }else {
                                    LogUtil.info("获取广告接口获取广告数据失败，返回原因为代号为：" + vnResult);
                                    UserPrefs.setHasAdData(MainActivity.this, false);
                                    refreshBoomMenu();
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.info("获取广告解析失败");
                            UserPrefs.setHasAdData(MainActivity.this, false);
                            refreshBoomMenu();
                        }
                    }
                });
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // A shake is any accelerometer axis beyond 30 m/s² either way, about three times gravity,
        // and counts only for a signed-in user. A new thread vibrates for 300 ms, sleeps 500 ms
        // and vibrates again, both on the UI thread, then clears isShaking and calls
        // isNetworkConnected.
        int sensorType = sensorEvent.sensor.getType();

        //获取三个方向值
        float[] values = sensorEvent.values;

        if(sensorType == Sensor.TYPE_ACCELEROMETER){

            if(TextUtils.isEmpty(userId)){
                return;
            }

            if(Math.abs( values[0])>30 || Math.abs( values[1])>30 || Math.abs( values[2])>30){

                if(!isShaking){
                    isShaking = true;

                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                //动作A
                                runOnUiThread(()->vibrateStart());
                                //延时
                                Thread.sleep(500);
                                //动作B
                                runOnUiThread(()->vibrateEnd());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        private void vibrateStart() {
                            vibrator.vibrate(300);
                        }

                        private void vibrateEnd() {


                            vibrator.vibrate(300);
                            isShaking = false;


                            webUtils.isNetworkConnected(context);
                        }
                    }.start();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }


    /**
     * 获取token
     */
    public void fetchToken(int type) {
        // Gets a token and encodes it with the app id; type 2 passes it to loadAdData and other
        // types do nothing with it. A failed request or an empty token ends the chain, so
        // refreshBoomMenu is not called.
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, AppConfig.tokenUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.info("获取token失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String resultInfo = arg0.result;
                LogUtil.info("获取token成功");

                try {
                    JSONObject jsonObject = new JSONObject(resultInfo);
                    JSONObject data = null;
                    if (jsonObject.isNull("data")) {
                        data = null;
                    } else {
                        data = jsonObject.getJSONObject("data");
                    }
                    if (data != null) {
                        String x = "";
                        if (data.isNull("token")) {
                            x = "";
                        } else {
                            x = data.getString("token");
                        }
                        if (!TextUtils.isEmpty(x)) {
                            String Token = CryptoUtils.encodeToken(x, AppConfig.appId);
                            switch (type) {
                                case 1:
                                    break;
                                case 2:
                                    loadAdData(Token);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.info("获取token失败");
                }
            }
        });
    }
    public void initData() {
        // Loads title, logo and shortcut URLs from preferences; message 1 applies them to the
        // header after this method returns.
        appTitle = UserPrefs.getAppTitle(MainActivity.this);
        logoUrl = UserPrefs.getLogoUrl(MainActivity.this);
        shortcutUrl1 = UserPrefs.getShortcutUrl1(MainActivity.this);
        shortcutUrl2 = UserPrefs.getShortcutUrl2(MainActivity.this);
        // shortcutIcon1 and shortcutIcon2 were set earlier by initViews and are only logged here.
        LogUtil.info("快捷图标11：" + shortcutIcon1);
        LogUtil.info("快捷图标11地址：" + shortcutUrl1);

        LogUtil.info("快捷图标22：" + shortcutIcon2);
        LogUtil.info("快捷图标22地址：" + shortcutUrl2);

        try {
            handler.sendEmptyMessage(1);
        } catch (Exception e) {

        }

        /**
         * 检查更新
         */
        PackageManager pm = context.getPackageManager();

        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.info("获取应用包名版本信息异常");
        }

        // A stored new version name different from the installed one starts the update flow; with
        // pendingUpdate false it begins two seconds later through message 6.
        if (!versionName.equals(UserPrefs.getNewVersionName(MainActivity.this))) {
            handler.sendEmptyMessage(4);
            if (!pendingUpdate) {
                handler.sendEmptyMessageDelayed(6, 2000);
            } else {
                checkStoragePermission();
                pendingUpdate = false;
            }
        } else {
            if (pendingUpdate) {
                handler.sendEmptyMessage(0);
            }
        }

        // When a title config exists, the saved title and its alignment are applied again.
        if (!TextUtils.isEmpty(UserPrefs.getTitleConfig(MainActivity.this))) {
            SharedPreferences mPrefs = getSharedPreferences("user", MODE_PRIVATE);
            updateTitleAlignment(mPrefs.getString("title_name", ""));
            txTitleView.setText(mPrefs.getString("title_name", "" + getResources().getString(com.daasuu.ei.R.string.app_name)).trim());
        }

        // Near-shop mode picks the location behaviour: 1 and 2 locate and may load near shops, 3
        // skips location entirely, and any other value locates without loading shops.
        if ("1".equals(UserPrefs.getNearShopMode(MainActivity.this))) {//显示
            LogUtil.info("Data15为“1”,展示附近商家");
            checkLocationPermission(true);
        } else if ("2".equals(UserPrefs.getNearShopMode(MainActivity.this))) {//不显示但仍然定位
            LogUtil.info("Data15为“2”,显示按钮 但不弹出框");
            checkLocationPermission(true);
        } else if ("3".equals(UserPrefs.getNearShopMode(MainActivity.this))) {//不显示也不定位
            LogUtil.info("Data15为“3时”,不获取定位");
        } else {
            LogUtil.info("Data15为“0”,不展示附近商家");
            checkLocationPermission(false);
        }
    }

    public void checkLocationPermission(boolean isShowLoc) {
        // Requests coarse and fine location when no refusal time is stored, and hands the combined
        // answer to onLocationPermissionResult. With a stored time it starts location without
        // asking and without loading near shops, and clears the time after 48 hours so a later
        // launch asks again.
        if (TextUtils.isEmpty(UserPrefs.getLocationPermissionTime(MainActivity.this))) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe(aBoolean -> {
                onLocationPermissionResult(isShowLoc, aBoolean);
            });
        } else {
            startLocation();
            String time = UserPrefs.getLocationPermissionTime(MainActivity.this);
            Long timeMillis = Long.parseLong(time);
            long nowTime = System.currentTimeMillis();
            long offtime = nowTime - timeMillis;
            if (offtime > 48 * 60 * 60 * 1000) {
                UserPrefs.setLocationPermissionTime(MainActivity.this, "");
            }
        }
    }
    private void onLocationPermissionResult(boolean isShowLoc, Boolean aBoolean) {
        // Location starts whether or not permission was granted; a grant with isShowLoc also loads
        // near shops through message 1001, while a refusal stores the current time.
        if (aBoolean) {
            LogUtil.info("定位权限已经授权");
            startLocation();
            if (isShowLoc) {
                handler.sendEmptyMessage(1001);
            }
        } else {
            startLocation();//用户拒绝 也可以定位
            UserPrefs.setLocationPermissionTime(MainActivity.this, "" + System.currentTimeMillis());
        }
    }


    public void startLocation() {

        // Does nothing without a context, a location client or a stored map key. The key is set
        // before the options, and the client is configured for high accuracy and a single result,
        // delivered to onLocationChanged.
        if(context == null){
            LogUtil.info("获取定位，mContext为空");
            return;
        }
        if(locationClient == null){
            LogUtil.info("获取定位，locationClient为空");
            return;
        }
        LogUtil.info("获取定位，开始定位初始化");
        String ak = UserPrefs.getMapKey(context);
        if(!TextUtils.isEmpty(ak)){
            AMapLocationClient.setApiKey(ak);
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位监听
            locationClient.setLocationListener(this);
            //单次定位
            locationOption.setOnceLocation(true);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
            handler.sendEmptyMessage(3001);
        }

    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Forwards the result as message 3002 so parseLocation runs on the handler's thread.
        if(aMapLocation != null){
            LogUtil.info("获取定位完成，发送3002");
            Message message = handler.obtainMessage();//得到消息
            message.obj = aMapLocation;
            message.what = 3002;//生产消息码
            handler.sendMessage(message);
            }
    }

    public synchronized String parseLocation(AMapLocation location){
        // Error code 0 marks success: the static coordinates and userLocation are updated for
        // later searches, a gps result saves only lon and lat, and other providers also save
        // address, city, province, district and city code. Failures are only logged, so the
        // previous coordinates stay in use.
        if(null == location){
            LogUtil.info("location为空");
            return null;
        }
        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败
        if(location.getErrorCode() == 0){
            longitudeText =  location.getLongitude() + "";
            latitudeText = location.getLatitude() + "";
            longitude = longitudeText;
            latitude = latitudeText;
            userLocation = new LatLonPoint(location.getLatitude(), location.getLongitude());
            LogUtil.info("经度：" + location.getLatitude());
            LogUtil.info("纬度：" + location.getLongitude());
            if(location.getProvider().equalsIgnoreCase("gps")){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("lon", longitudeText);
                editor.putString("lat", latitudeText);
                editor.apply();
                LogUtil.info("获取位置信息：" + "addgprs:" + "lon:" + longitudeText + "," + "lat:" + latitudeText);
            }else {
                //网络定位会包含地址信息
                address = location.getAddress();
                city = location.getCity();
                cityCode = location.getCityCode();
                district = location.getDistrict();
                province = location.getProvince();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("lon", longitudeText);
                editor.putString("lat", latitudeText);
                editor.putString("add", address);//详细地址
                editor.putString("city", city);//城市名称
                editor.putString("province", province);//省份
                editor.putString("district", district);//区县
                editor.putString("cityCode", cityCode);//城市编码
                editor.apply();
                LogUtil.info("获取位置经纬度:" + "lon:" + longitudeText + "," + "lat:" + latitudeText);
                LogUtil.info("获取位置地址:" + address);
                LogUtil.info("获取位置城市:" + city);
                LogUtil.info("获取位置区县:" + district);
                LogUtil.info("获取位置城市编号:" + cityCode);
            }
        } else {
            //定位失败
            LogUtil.info("定位失败" + "\n");
            LogUtil.info("错误码:" + location.getErrorCode());
            LogUtil.info("错误信息:" + location.getErrorInfo());
            LogUtil.info("错误描述:" + location.getLocationDetail());
        }
        return sb.toString();
    }

    /**
     * 判断个人信息是否更新
     */
    public void checkUserInfo() {
        // Asks whether the profile changed. With return code 0 and VsOutData19 equal to 1, a
        // non-empty VsOutData15 is saved as the avatar and VsOutData1 as the name; -1 calls
        // ExitActivityUtil.ExitActivity; request failures are only logged.
        HttpUtils utils = new HttpUtils();
        String Url =AppConfig.userInfoUrl + UserPrefs.getUserId(MainActivity.this);
        LogUtil.debug("判断个人信息是否更新接口" + Url);
        utils.send(HttpRequest.HttpMethod.GET,
                Url,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtil.debug("判断个人信息是否更新接口成功：" + arg0.result);
                        try{
                            ChangeUserInfo userInfo = JsonUtils.jsonObject(ChangeUserInfo.class, arg0.result);
                            if (userInfo != null && userInfo.getReturnCode() != null
                                    && "0".equals(userInfo.getReturnCode())){
                                if (userInfo.getData()!= null && !TextUtils.isEmpty(userInfo.getData().getVsOutData19())){
                                    String type = userInfo.getData().getVsOutData19();
                                    if ("1".equals(type)){
                                        //更新
                                        if (!TextUtils.isEmpty(userInfo.getData().getVsOutData15())){
                                            UserPrefs.setAvatar(MainActivity.this, userInfo.getData().getVsOutData15());
                                            LogUtil.debug("我的页面，主页，头像" + UserPrefs.getAvatar(MainActivity.this));
                                            LogUtil.debug("我的页面主页，头像" + userInfo.getData().getVsOutData15());
                                        }
                                        if (!TextUtils.isEmpty(userInfo.getData().getVsOutData1())){
                                            UserPrefs.setUserName(MainActivity.this, userInfo.getData().getVsOutData1());
                                            LogUtil.debug("我的页面主页，名字" + userInfo.getData().getVsOutData1());
                                            LogUtil.debug("我的页面主页，名字" + UserPrefs.getUserName(MainActivity.this));
                                        }
                                    }else if ("-1".equals(type)){
                                        ExitActivityUtil.ExitActivity(MainActivity.this);
                                    }
                                }
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtil.debug("判断个人信息是否更新接口失败");
                    }
                });
    }

    public void validateLogin(Context context){
        // Posts the refresh token, user id and user agent. Any reply other than return code 0,
        // including one that cannot be parsed, calls ExitActivityUtil.ExitActivity; a failed
        // request changes nothing.
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("freshToken",UserPrefs.getFreshToken(context));//刷新token
        params.addBodyParameter("userId",UserPrefs.getUserId(context));//封装userId
        params.addBodyParameter("userAgent",UserPrefs.getUserAgent(context));//UA
        Log.e("首页判断是否退出登录",UserPrefs.getUserId(context));
        Log.e("首页判断是否退出登录",UserPrefs.getUserAgent(context));
        utils.send(HttpRequest.HttpMethod.POST,
                AppConfig.validateLoginUrl,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String resultInfo = arg0.result;
                        Log.e("首页判断是否退出登录",resultInfo);
                        ValidateLoginBean infoBean = JsonUtils.jsonObject(ValidateLoginBean.class, resultInfo);
                        if (infoBean != null && "0".equals(infoBean.getReturnCode())){
                            Log.e("首页判断是否退出登录","成功");
                        }else {
                            ExitActivityUtil.ExitActivity(context);
                            Log.e("首页判断是否退出登录","失败");
                        }
                    }
                });
    }

    // Each action selects a fixed page, from first page at 0 to mine at 4, and acts only when that
    // page is not current; setCurrentItem with false switches without animation and lets
    // onPageSelected update the header.
    private BroadcastReceiver tabSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.valmelia.xinfuMAIN_SWITCHTO_FIRSTPAGE")){
                if (currentTab != 0) {
                    updateTabAlpha(0, currentTab, 0f);
                    currentTab = 0;
                    mainViewPager.setCurrentItem(0,false);
                }
            }else if(intent.getAction().equals("com.valmelia.xinfuMAIN_SWITCHTO_NEWS")){
                if (currentTab != 1) {
                    updateTabAlpha(1, currentTab, 0f);
                    currentTab = 1;
                    mainViewPager.setCurrentItem(1,false);
                }
            }else if(intent.getAction().equals("com.valmelia.xinfuMAIN_SWITCHTO_CLASSFIY")){
                if (currentTab != 2) {
                    updateTabAlpha(2, currentTab, 0f);
                    currentTab = 2;
                    mainViewPager.setCurrentItem(2,false);
                }
            }else if(intent.getAction().equals("com.valmelia.xinfuMAIN_SWITCHTO_FIND")){
                if (currentTab != 3) {
                    updateTabAlpha(3, currentTab, 0f);
                    currentTab = 3;
                    mainViewPager.setCurrentItem(3,false);
                }
            }else if(intent.getAction().equals("com.valmelia.xinfuMAIN_SWITCHTO_MINE")){
                if (currentTab != 4) {
                    updateTabAlpha(4, currentTab, 0f);
                    currentTab = 4;
                    mainViewPager.setCurrentItem(4,false);
                }
            }
        }
    };

    // Nothing is written to the bundle and the superclass is not called, so view and fragment
    // state is not stored for a recreated instance.
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
}
