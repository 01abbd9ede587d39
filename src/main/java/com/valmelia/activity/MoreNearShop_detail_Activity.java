/*
 * Shows one nearby shop passed in the launching intent under "array": its title, address, phone
 * numbers, score, picture carousel and a map. onCreate parses the shop point, fills the views,
 * sets up the map and markers, then starts a single high-accuracy location fix. The first
 * successful fix in onLocationChanged asks RouteSearch for a walking route from the device to the
 * shop, and onWalkRouteSearched redraws the map with both markers and that route. Tapping a phone
 * number opens a popup listing all numbers, and picking one opens the dialer; the nav button hands
 * the shop point to NavigationUtil.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.PageEvent;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.util.AdViewpagerUtil;
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;

import java.util.ArrayList;

import unnamed.LogUtil;
import unnamed.NavigationUtil;
import unnamed.PageType;
import unnamed.WalkRouteOverlay;

/**
 * Acts as its own location listener and route-search listener, so both callbacks land on this
 * instance and share the marker and coordinate fields below.
 */
@SuppressLint("ResourceAsColor")
public class MoreNearShop_detail_Activity extends BaseActivity implements AMapLocationListener, RouteSearch.OnRouteSearchListener {
    private int index = 0;
    private Context context;
    private RouteSearch routeSearch;
    private MapView mapView;
    private ImageView backButton;
    private TextView titleBarView;
    /**
     * Device position from the latest successful fix; stays null until then, and marker taps start
     * no search without it.
     */
    private LatLng myLatLng;
    /**
     * Position of the marker last tapped, used as the destination of the walking route search.
     */
    private LatLng markerLatLng;
    private double destLatitude;
    private double destLongitude;
    private double myLatitude;
    private double myLongitude;
    private Marker locationMarker;
    private Marker shopMarker;
    private String shopTitle = "";
    /**
     * Copies of the latest fix, used to place the location marker again after onWalkRouteSearched
     * clears the map.
     */
    private double lastLatitude;
    private double lastLongitude;
    private UiSettings uiSettings;
    /**
     * Animated frame sets for the shop and location markers, kept so both markers can be rebuilt
     * after the map is cleared.
     */
    private ArrayList<BitmapDescriptor> normalIcons;
    private ArrayList<BitmapDescriptor> pointIcons;
    private WalkRouteResult walkResult;
    private LinearLayout telLayout;
    private TextView titleView, addressView, scoreView, directionView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Phone numbers split from the shop's tel string; set only when that string is not empty, and
     * read by the popup built in showCallPopup.
     */
    String[] mphone;
    private String lat[], mLatLonPoint;
    private LinearLayout titleLayout, addLayout;
    private View titleLine, addLine;
    NearShopInfo info;
    /**
     * Shop position built from the parsed point; null when the intent carried no point, which
     * disables navigation, the automatic route search and the shop marker placement.
     */
    private LatLng latlng;
    private RelativeLayout rl_adroot;
    private AdViewpagerUtil aking;
    private ViewPager id_viewpage;
    private LinearLayout ly_dots;
    private int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moresho_detail);
        context = this;

        // The shop must be present under "array"; it is read here before any view is set up.
        info = (NearShopInfo) getIntent().getSerializableExtra("array");
        mLatLonPoint = info.getLatLonPoint();
        if (mLatLonPoint != null) {
            // The point is "latitude,longitude". For example "30.5,114.3" gives latitude 30.5 and
            // longitude 114.3. When it is null, latlng stays null and destLatitude/destLongitude
            // keep their default 0.0, and onNavClick then does not navigate.
            lat = mLatLonPoint.split(",");
            latlng = new LatLng(Float.parseFloat(lat[0]), Float.parseFloat(lat[1]));
            destLatitude = Float.parseFloat(lat[0]);
            destLongitude = Float.parseFloat(lat[1]);
            shopTitle = info.getTitle();
            LogUtil.log("目标地址纬度：" + destLatitude);
            LogUtil.log("目标地址经度：" + destLongitude);
            LogUtil.log("目标地址名称：" + shopTitle);

        } else {
            LogUtil.log("mLatLonPoint为空");
        }

        // Used in initViews to size the carousel, so it must be read before initViews runs.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // initViews runs before the map exists; it only touches plain views and the shop fields.
        initViews();

        mapView = (MapView) findViewById(R.id.map);

        // The MapView gets its lifecycle calls from this activity: onCreate here, and later
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // initMap must follow the parsing above, because initMarkers uses latlng to place the shop
        // marker and move the camera.
        initMap();


        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //设置为单次定位

        locationOption.setOnceLocation(true);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

    }

    /**
     * Sets up the map once, guarded by aMap being null, but creates a new RouteSearch with this
     * activity as listener on every call.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);//高德logo
            uiSettings.setScaleControlsEnabled(true);//比例尺
            uiSettings.setZoomControlsEnabled(true);//显示放大缩小的按钮
            uiSettings.setZoomControlsEnabled(true);//控件是否可见
            uiSettings.setMyLocationButtonEnabled(false);//我的位置按钮
            // initMarkers turns this back off later in the same call, so the built-in location
            // layer ends up hidden and locationMarker shows the device instead.
            aMap.setMyLocationEnabled(true);//是否显示我的位置图标
            initMarkers();

        }

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);//线路搜索监听初始化
    }

    /**
     * Adds two animated markers centred on their point, each cycling six frames with period 10:
     * one for the shop and one for the device. The shop marker is placed below when latlng is
     * known; the device marker is placed in onLocationChanged.
     */
    private void initMarkers() {
        normalIcons = new ArrayList<>();
        normalIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker1));
        normalIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker2));
        normalIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker1));
        normalIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker2));
        normalIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker1));
        normalIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker2));
        shopMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icons(normalIcons)
                .period(10));
        pointIcons = new ArrayList<>();
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icons(pointIcons)
                .period(10));

        // Style for the built-in location layer; it only shows when that layer is enabled, and the
        // call below disables it.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        int STROKE_COLOR = 0x303399FF;
        int FILL_COLOR = 0x303399FF;
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.radiusFillColor(FILL_COLOR);//修改定位蓝点精度圆圈填充颜色
        myLocationStyle.anchor(2, 0);
        myLocationStyle.strokeWidth(1);//修改定位蓝点精度圆圈边框宽度外圈虚线
        myLocationStyle.myLocationType(0);
        aMap.setMyLocationStyle(myLocationStyle);
        // Zoom 15 is applied first so the camera starts at that scale even when latlng is null.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(false);
        // Marker taps start a walking route search from the device to the tapped marker.
        aMap.setOnMarkerClickListener(new MarkerClickListener());

        // With a shop point, the shop marker is placed and the camera glides to it over 500 ms at
        // zoom 15 with no tilt and no bearing.
        if (latlng != null) {
            shopMarker.setPosition(latlng);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 15, 0, 0)), null);

        } else {
            LogUtil.log("latlng为空");

        }
    }

    /**
     * Wraps animateCamera with a fixed 500 ms duration; callback may be null.
     */
    private void animateCamera(CameraUpdate update, AMap.CancelableCallback callback) {

        aMap.animateCamera(update, 500, callback);

    }

    /**
     * Fills the detail card from info; rows with an empty title, address or tel are hidden
     * together with their divider lines, and an empty score hides the score view.
     */
    public void initViews() {
        LogUtil.log("nav:111111111111111");
        // Navigation goes through onNavClick, which ignores the tap when the shop point was
        // missing.
        findViewById(R.id.map_nav).setOnClickListener(this::onNavClick);
        View mainBg = findViewById(R.id.layout_main_bg);
        View mainTitleBg = findViewById(R.id.layout_maintitle_bg);
        // color_tbb and color_tbt come from BaseActivity and theme the page background, title bar,
        // title text and back arrow.
        mainBg.setBackgroundColor(color_tbb);
        mainTitleBg.setBackgroundColor(color_tbb);
        telLayout = (LinearLayout) findViewById(R.id.line_tel);
        titleBarView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleBarView.setText("详情");
        backButton = (ImageView) findViewById(R.id.back);

        titleBarView.setTextColor(color_tbt);
        backButton.setColorFilter(color_tbt);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.mtitle);
        addressView = (TextView) findViewById(com.valmelia.libs.R.id.add);
        scoreView = (TextView) findViewById(R.id.pingfen);
        directionView = (TextView) findViewById(R.id.direction);
        ImageView mapImageView = (ImageView) findViewById(R.id.image_bg);
        // Tapping the picture opens WebActivity on a page under the server URL kept in UserPrefs.
        mapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreNearShop_detail_Activity.this, WebActivity.class);
                intent.putExtra("url", unnamed.UserPrefs.getServerUrl(MoreNearShop_detail_Activity.this) + "/MIS/visualization/jsp?npXst=YOUR_PAGE_ID");
                startActivity(intent);
            }
        });
        titleLayout = (LinearLayout) findViewById(R.id.layout_mtitle);
        addLayout = (LinearLayout) findViewById(R.id.layout_add);
        titleLine = (View) findViewById(R.id.line_title);
        addLine = (View) findViewById(R.id.line_add);
        // Direction text is set only when present; otherwise the view keeps its layout text and
        // stays visible.
        if (!TextUtils.isEmpty(info.getDirection())) {

            directionView.setText("详情：" + info.getDirection());
        }
        if (!TextUtils.isEmpty(info.getTitle())) {//标题

            titleView.setText(info.getTitle());
            titleLayout.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);

        } else {
            titleLayout.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getAdd())) {//地址


            // The snippet is appended after two spaces, so address "A" with snippet "B" shows "A
            // B".
            if (!TextUtils.isEmpty(info.getSnippet())) {
                String snippet = info.getSnippet();
                addressView.setText(info.getAdd() + "  " + snippet);
            } else {
                addressView.setText(info.getAdd());

            }

            addLayout.setVisibility(View.VISIBLE);
            addLine.setVisibility(View.VISIBLE);

        } else {
            addLayout.setVisibility(View.GONE);
            addLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.getTel())) {

            // Numbers are separated by ";", so "111;222" yields two views showing "111" and
            // ";222", and the row reads like the source string. Each view's tag holds its index,
            // and every one of them opens the same popup listing all numbers.
            mphone = info.getTel().split(";");
            for (int i = 0; i < mphone.length; i++) {
                final TextView telView = new TextView(context);
                telView.setTag(i);
                LinearLayout.LayoutParams mTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {

                    telView.setText(mphone[i]);
                } else {

                    telView.setText(";" + mphone[i]);
                }
                telView.setTextSize(16);
                telView.setTextColor(0xFF333333);

                telView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        showCallPopup(telView);
                    }
                });
                telLayout.addView(telView, mTextViewParams);
            }
        } else {
            telLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.getPingfen())) {

            scoreView.setText("评分：" + info.getPingfen());//评分
        } else {
            scoreView.setVisibility(View.GONE);
        }

        //轮播
        rl_adroot = (RelativeLayout) findViewById(R.id.rl_adroot);
        id_viewpage = (ViewPager) findViewById(R.id.id_viewpage);
        ly_dots = (LinearLayout) findViewById(R.id.ly_dots);
        // The carousel is half the screen width tall; a 1080-pixel wide screen gives 540 pixels.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth * 1) / 2);
        rl_adroot.setLayoutParams(linearParams);
        // Each picture entry is turned into its string form for the carousel; with no pictures the
        // carousel is not started and aking stays null.
        if (info.getList_picture() != null && info.getList_picture().size() >= 1) {
            String[] msBanners = new String[info.getList_picture().size()];
            for (int i = 0; i < info.getList_picture().size(); i++) {
                msBanners[i] = "" + info.getList_picture().get(i).toString();
            }
            if (info.getList_picture().size() != 0) {
                aking = new AdViewpagerUtil(context, id_viewpage, ly_dots, 5, 0, msBanners);
                aking.initVps();
            }
        }
    }

    /**
     * destLatitude and destLongitude are set together with latlng, so passing the null check means
     * they hold the parsed shop point.
     */
    private void onNavClick(View v) {
        LogUtil.log("nav:111111111111111");
        if (latlng == null) {
            return;
        }
        NavigationUtil.startNavigation(MoreNearShop_detail_Activity.this, destLatitude, destLongitude, shopTitle);
    }

    /**
     * 弹出拨号条对话框
     */
    @SuppressLint("NewApi")
    private void showCallPopup(final View parent) {
        // Builds a focusable popup listing every number in mphone, each followed by a one-pixel
        // divider, then a cancel entry that closes it.
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_calltel, null);
        final PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.conner_bg_login_frame));//添加背景

        window.setAnimationStyle(R.style.anim_popup_dir);
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // The popup is shown before its rows exist; rows are appended to the line_pop container
        // afterwards.
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);

        LinearLayout tExit = (LinearLayout) view.findViewById(R.id.line_pop);


        LinearLayout.LayoutParams mTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < mphone.length; i++) {
            final TextView mTextView = new TextView(context);
            mTextView.setTag(i);
            mTextView.setText(mphone[i]);
            mTextView.setTextSize(23);
            mTextView.setBackgroundResource(R.drawable.sel_lin);//设置背景选择器
            mTextView.setPadding(20, 30, 0, 30);//设置内边距
            mTextView.setTextColor(Color.parseColor("#FF594C53"));
            mTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // The tag holds the index into mphone, so the tapped row maps back to its
                    // number.
                    int flag = (int) mTextView.getTag();
                    // selectedPhone is a shared field that dialRunnable reads when it runs on its
                    // own thread.
                    selectedPhone = mphone[flag];
                    new Thread(dialRunnable).start();
                }
            });
            tExit.addView(mTextView, mTextViewParams);

            TextView mline = new TextView(context);
            LinearLayout.LayoutParams lineTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            mline.setBackgroundColor(getResources().getColor(R.color.qianhui));
            mline.setAlpha(0.7f);
            tExit.addView(mline, lineTextViewParams);
        }
        final TextView relieve = new TextView(context);
        relieve.setText("取消");
        relieve.setTextSize(23);
        relieve.setPadding(20, 30, 0, 30);//设置内边距
        relieve.setBackgroundResource(R.drawable.sel_lin);//设置背景选择器
        relieve.setTextColor(Color.parseColor("#FF594C53"));
        relieve.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                window.dismiss();

            }
        });
        tExit.addView(relieve, mTextViewParams);
    }

    /**
     * Number chosen in the popup, written on the main thread just before dialRunnable is started.
     */
    String selectedPhone;
    /**
     * Opens the dialer with a tel: URI for selectedPhone; ACTION_DIAL fills in the number without
     * placing the call. It runs on a fresh thread, prepares a Looper there and starts the activity
     * with FLAG_ACTIVITY_NEW_TASK.
     */
    Runnable dialRunnable = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectedPhone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在新task中保留这个activity
            startActivity(intent);
        }
    };

    /**
     * Releases the map view and the location client created in onCreate; dropping aking's
     * bitmapUtils lets the carousel's image helper be collected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
        locationClient.stopLocation();
        locationClient.onDestroy();
        if (aking != null && aking.bitmapUtils != null) {
            aking.bitmapUtils = null;
            System.gc();
        }
    }

    /**
     * Resumes the map and reports a "start" page event for the shop details page; onPause reports
     * the matching "end" with the same public and private parameter sets.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        PageEvent page = Monitor.GetPublicPageEvent(PageType.SHOPDETAILS.getCode(), null, null, null);//页面监测公共参数集合
        PageEvent GetPrivatePage = Monitor.GetPrivatePageEvent(PageType.SHOPDETAILS.getCode(), null, null, null, null, null);//页面监测私有参数集合
        Monitor.PageEvent(this, "start", PageType.SHOPDETAILS.getName(), page, GetPrivatePage);//页面监测

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        PageEvent page = Monitor.GetPublicPageEvent(PageType.SHOPDETAILS.getCode(), null, null, null);//页面监测公共参数集合
        PageEvent GetPrivatePage = Monitor.GetPrivatePageEvent(PageType.SHOPDETAILS.getCode(), null, null, null, null, null);//页面监测私有参数集合
        Monitor.PageEvent(this, "end", PageType.SHOPDETAILS.getName(), page, GetPrivatePage);//页面监测

    }

    /**
     * Lets the map view store its own state in the bundle that onCreate later passes back to
     * mapView.onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);
        // 保存地图当前的状态
    }

    /**
     * Only walking routes are requested, so the drive, bus and ride callbacks have nothing to do.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rcode) {
    }

    /**
     * Receives the result of searchWalkRoute. It clears every overlay, then rebuilds both markers
     * as non-clickable, placing the shop at latlng and the device at the last fix.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rcode) {
        aMap.clear();// 清理地图上的所有覆盖物

        shopMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icons(normalIcons)
                .period(10));
        shopMarker.setClickable(false);
        shopMarker.setPosition(latlng);
        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icons(pointIcons)
                .period(10));
        locationMarker.setClickable(false);
        locationMarker.setPosition(new LatLng(lastLatitude, lastLongitude));

        // Only the first path is drawn, with its start and end markers, and the camera zooms to
        // fit it. Any other rcode, a null result or path list, or an empty path list shows the
        // same no-data toast.
        if (rcode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    walkResult = result;
                    final WalkPath walkPath = walkResult.getPaths().get(0);
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            MoreNearShop_detail_Activity.this, aMap, walkPath,
                            walkResult.getStartPos(),
                            walkResult.getTargetPos());
                    walkRouteOverlay.addRouteToMap();
                    walkRouteOverlay.addStartEndMarkers();
                    walkRouteOverlay.zoomToFit();

                    float disNum = walkPath.getDistance();// 总共距离米
                    long costTime = walkPath.getDuration(); // 总共时间秒
                } else {
                    Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
    }

    /**
     * Runs for each fix from the client; with setOnceLocation(true) that is a single fix. A
     * non-zero error code only logs, and a null location is ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                myLatitude = amapLocation.getLatitude();
                myLongitude = amapLocation.getLongitude();
                lastLatitude = myLatitude;
                lastLongitude = myLongitude;
                myLatLng = new LatLng(myLatitude, myLongitude);
                // Markers move only when the shop point is known.
                if (latlng != null) {

                    shopMarker.setPosition(latlng);
                    locationMarker.setPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                }
                // 首次定位成功后规划一次步行路线
                if (firstFix && latlng != null) {

                    int[] location1 = new int[2];

                    mapView.getLocationInWindow(location1);
                    // Searches from the fix to the shop once; firstFix is cleared right after, so
                    // any later fix only moves the markers.
                    searchWalkRoute(new LatLonPoint(myLatLng.latitude, myLatLng.longitude), new LatLonPoint(latlng.latitude, latlng.longitude));

                    this.firstFix = false;
                }

            } else {
                LogUtil.log("定位失败");
            }
        }

    }

    /**
     * Queues an asynchronous walking route query; the result arrives on this activity in
     * onWalkRouteSearched.
     */
    private void searchWalkRoute(LatLonPoint start, LatLonPoint end) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                start, end);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 1);
        routeSearch.calculateWalkRouteAsyn(query);//开始算路
    }

    /**
     * True until the first automatic route search has been started from onLocationChanged.
     */
    private boolean firstFix = true;
    /**
     * Compared with each tapped marker; a second tap on the same marker returns before searching.
     */
    Marker selectedMarker = null;
    //标记点的单击事件
    public class MarkerClickListener implements AMap.OnMarkerClickListener {


        /**
         * Searches a walking route from the device to the tapped marker's position and returns
         * false, leaving the map's own tap handling in place. With no fix yet, nothing is
         * searched. Markers rebuilt in onWalkRouteSearched are not clickable, so taps on them do
         * not reach here.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {

            if (selectedMarker != null) {
                if (selectedMarker == marker) {
                    return false;
                } else {
                    selectedMarker = marker;
                }
            }

            markerLatLng = marker.getPosition();//获取标记marker的经纬度
            int[] location1 = new int[2];
            mapView.getLocationInWindow(location1);
            if (myLatLng == null) {
                return false;
            }
            LatLonPoint my = new LatLonPoint(myLatLng.latitude, myLatLng.longitude);
            LatLonPoint desc = new LatLonPoint(markerLatLng.latitude, markerLatLng.longitude);
            searchWalkRoute(my, desc);


            return false;
        }

    }


}
