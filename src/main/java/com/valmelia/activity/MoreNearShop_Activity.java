/*
 * Shows a list of nearby shops that starts from the list passed in by the caller and grows by
 * paging from one of two sources. One is the app server (loadNearShops) and the other is an AMap
 * POI search around centerPoint (searchPoi, answered in onPoiSearched). Both sources append to the
 * shared shopList and refresh one NearShopAdapter. The containsGD flag picks which source the next
 * pull-up or scroll-to-bottom load uses, and the loading flag keeps the two sources from running
 * at once. A continuous location client only saves new coordinates to UserPrefs; onCreate reads
 * them back into userLng, userLat and centerPoint, so a new fix is used the next time the activity
 * is created.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.haarman.listviewanimations.adapter.prepared.ScaleInAnimationAdapter;
import com.haarman.listviewanimations.adapter.prepared.SwingBottomInAnimationAdapter;
import com.haarman.listviewanimations.adapter.prepared.SwingLeftInAnimationAdapter;
import com.haarman.listviewanimations.adapter.prepared.SwingRightInAnimationAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.view.mlistview.XListView_NearShop;
import com.valmelia.xinfu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.StringUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.PageType;
import unnamed.NearShopAdapter;

/**
 * The activity is its own click, location, POI-search and pull-to-refresh listener, so every
 * callback reads and writes the same fields declared below.
 */
public class MoreNearShop_Activity extends BaseCompatActivity implements
        View.OnClickListener, AMapLocationListener, PoiSearch.OnPoiSearchListener,
        XListView_NearShop.IXListViewListener {
    private XListView_NearShop listView;
    private NearShopAdapter shopAdapter;
    private TextView mapDialogBg;
    /**
     * Static, so the list is shared by every instance of this activity and can be reached from
     * other classes; each onCreate replaces it with the list from the launching intent.
     */
    public static ArrayList<NearShopInfo> shopList;
    private Context context;
    private TextView titleView;
    private ImageView backView;
    private Handler handler = new Handler();
    private String userLng; // 经度
    private String userLat; // 纬度

    private PoiResult poiResult;
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    /**
     * Number of shop rows, not counting list headers or footers; the scroll listener compares the
     * last visible position with it to decide when to load the next page.
     */
    private int totalCount;
    private int lastVisibleItem;
    private int firstVisibleItem;
    private List<PoiItem> poiItems;
    /**
     * Passed to the POI query as its type filter, with the pipe character separating the
     * categories.
     */
    private String categories = "汽车服务|餐饮服务|购物服务|住宿服务";
    /**
     * Fallback centre used when no saved location is found; onCreate replaces it when both saved
     * coordinates are present.
     */
    private LatLonPoint centerPoint = new LatLonPoint(31.204489, 121.395666);
    /**
     * True when the next page should come from the map search, false when it should come from the
     * server; the launching intent may preset it through isContainGD.
     */
    boolean containsGD = true;
    /**
     * Next server page to request (1-based, sent as currentNum), and next map page to request
     * (0-based, as the AMap page number).
     */
    private int pageNum = 1;
    private int poiPageNum = 0;
    /**
     * Set while a server or map request is running; loadNearShops and searchPoi both return at
     * once while it is true, so only one request runs at a time.
     */
    private boolean loading = false;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_shop);
        context = MoreNearShop_Activity.this;
        Intent intent = getIntent();
        userLng = UserPrefs.getLongitude(MoreNearShop_Activity.this);
        userLat = UserPrefs.getLatitude(MoreNearShop_Activity.this);
        // Both saved values must be non-empty, because Double.valueOf would throw on an empty
        // string; a saved value that is not a number would still throw here.
        if (!TextUtils.isEmpty(userLng) && !TextUtils.isEmpty(userLat)) {
            centerPoint = new LatLonPoint(Double.valueOf(userLat),
                    Double.valueOf(userLng)); // 用户当前手机上经纬度
        }

        containsGD = intent.getBooleanExtra("isContainGD", true);
        // The extra is cast unchecked, and it is null when the caller gives no array.
        shopList = (ArrayList<NearShopInfo>) intent
                .getSerializableExtra("array");
        // The first shop is dropped only when the list has at least one entry and the saved
        // preference asks for it.
        if (shopList != null && shopList.size() > 0
                && UserPrefs.shouldRemoveFirstShop(MoreNearShop_Activity.this)) {
            shopList.remove(0);
        }

        initViews(savedInstanceState);
    }

    private void initViews(Bundle savedInstanceState) {

        View mainBg = findViewById(R.id.layout_main_bg);
        View titleBg = findViewById(R.id.layout_maintitle_bg);
        mainBg.setBackgroundColor(themeColor);
        titleBg.setBackgroundColor(themeColor);

        mapDialogBg = (TextView) findViewById(R.id.map_dialog_bg);
        mapDialogBg.setVisibility(View.GONE);

        // The title id comes from another package's R class, so the layout must include that
        // library's title view.
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("附近商户");

        backView = (ImageView) findViewById(R.id.back);
        ImageView searchImage_main = (ImageView) findViewById(R.id.search_image);
        ImageView mapImage_main = (ImageView) findViewById(R.id.map_image);

        backView.setColorFilter(themeTextColor);
        titleView.setTextColor(themeTextColor);
        searchImage_main.setColorFilter(themeTextColor);
        mapImage_main.setColorFilter(themeTextColor);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the title scrolls the list back to its top.
                if (listView != null) {
                    listView.setSelection(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        searchImage_main.setVisibility(View.VISIBLE);
        searchImage_main.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 附近商户搜索页面
                startActivity(new Intent(context,
                        MoreNearShopSearchActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mapImage_main.setVisibility(View.VISIBLE);
        mapImage_main.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The overlay covers the screen while the map activity opens, and a delayed task
                // hides it again 2000 ms later.
                mapDialogBg.setVisibility(View.VISIBLE);
                Intent in = new Intent(context, MoreNearShopMap_Activity.class);
                Bundle b = new Bundle();
                // The map screen gets the same list object that is shown here, packed as a
                // Serializable extra.
                b.putSerializable("array", shopList);
                in.putExtras(b);
                startActivity(in);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapDialogBg.setVisibility(View.GONE);
                    }
                }, 2000);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        listView = (XListView_NearShop) findViewById(R.id.mList);
        // The footer load-more starts enabled; onPoiSearched turns it off when a map page comes
        // back short.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(new ScrollListener());

        // These counters make the first load-more ask the server for page 2 or the map for page 1,
        // not for the first page of either.
        poiPageNum = 1;
        pageNum = 2;

        // The list from the intent becomes the first adapter's data, so this step expects the
        // caller to have supplied the array extra.
        totalCount = shopList.size();
        shopAdapter = new NearShopAdapter(shopList, context);
        setAnimatedAdapter(listView, shopAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int p = position;
                // Positions 0 and 1 are not shop rows, so they are only tracked; for example,
                // position 2 maps to shopList index 0 and position 5 maps to index 3.
                if (p < 2) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                p = p - 2;

                // The shop title is cut to 30 characters before it goes into the public and
                // private count events.
                CountEvent mCountEvent = Monitor.GetPublicCountEvent(
                        StringUtil.truncate(shopList.get(p).getTitle(),
                                30), null, null,
                        shopList.get(p).getUrl());
                CountEvent mPrivateCountEvent = Monitor
                        .GetPrivateCountEvent(
                                StringUtil.truncate(shopList.get(p).getTitle(),
                                        30), null,
                                null, shopList.get(p).getUrl(), null, null);
                Monitor.CountEvent(MoreNearShop_Activity.this, "" + CountEventType.NEARSHOPLIST.getCode(),
                        mCountEvent, mPrivateCountEvent);

                // Shops with a URL open through the jump utility. Rows built from map results
                // always have an empty URL, so they go to the detail screen with the whole shop
                // object.
                if (!TextUtils.isEmpty(shopList.get(p).getUrl())) {
                    JumpInterfaceUtil.setData(context, shopList.get(p).getUrl(),
                            null,null);
                } else {
                    Intent in = new Intent(context,
                            MoreNearShop_detail_Activity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("array", shopList.get(p));
                    in.putExtras(b);
                    startActivity(in);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Location tracking starts only after the list is shown, and it does not reload the list;
        // it only saves coordinates.
        startLocation();
    }

    /**
     * 从服务器分页获取附近商户，失败或不足一页时改用高德地图搜索周边商家
     */
    public void loadNearShops(final int i) {
        // pageNum is stored before the loading check, so it changes even when this call returns
        // without sending a request.
        this.pageNum = i;
        if (loading) {
            return;
        }

        String url = UserPrefs.getServerUrl(MoreNearShop_Activity.this);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        HttpUtils http = new HttpUtils();
        // The query sends the saved coordinates, the tenant id and a page of 20, for example
        // currentNum=2&size=20 for the second page. Null coordinates turn into the text null
        // through string concatenation.
        url += AppConfig.NEAR_SHOP_PATH + "&userLng=" + userLng + "&userLat=" + userLat
                + "&appid=" + AppConfig.APP_ID + "&tenantId=" + UserPrefs.getTenantId(context)
                + "&currentNum=" + pageNum + "&size=20";
        LogUtil.log("获取附近商户信息地址：" + url);
        http.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onStart() {
                        // loading is raised when the request starts, and onSuccess or onFailure
                        // lower it again.
                        loading = true;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.log("获取失败了");
                        // loading is cleared before searchPoi, because searchPoi returns at once
                        // while the flag is set.
                        loading = false;
                        // On a failed first page, the old rows are cleared before the map search
                        // refills the list from page 0. On later pages the rows already shown are
                        // kept.
                        if (pageNum == 1 && shopList != null) {
                            shopList.clear();
                        }
                        // 去高德地图找
                        searchPoi(categories, 0);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A null result is handled like an empty page: it goes down the short-page
                        // branch below.
                        ArrayList<NearShopInfo> list = JsonParser.parseNearShopList(responseInfo.result);
                        if (list != null) {
                            LogUtil.log("获取商户数据" + list.size());
                        } else {
                            LogUtil.log("获取商户数据为空");
                        }
                        if (pageNum == 1 && shopList != null) {
                            shopList.clear();
                        }
                        loading = false;

                        // A full page means exactly as many rows as the size=20 asked for, or
                        // more, which is taken as a sign that more server pages may follow.
                        if (list != null && list.size() >= 20) {
                            stopListRefresh();
                            if (shopList == null) {
                                shopList = new ArrayList<>();
                            }
                            shopList.addAll(list);
                            totalCount = shopList.size();

                            // Page 1 gets a new adapter, with a new random animation; later pages
                            // only push the grown list into the existing adapter.
                            if (pageNum == 1) {
                                shopAdapter = new NearShopAdapter(shopList, context);
                                setAnimatedAdapter(listView, shopAdapter);
                            } else {
                                if (shopAdapter != null) {
                                    shopAdapter.updateList(shopList);
                                } else {
                                    shopAdapter = new NearShopAdapter(shopList, context);
                                    setAnimatedAdapter(listView, shopAdapter);
                                }
                            }

                            // The next load-more asks the server again, for the following page.
                            containsGD = false;
                            pageNum++;
                        } else {
                            // With a short or empty page, its rows are appended but not shown yet.
                            // The map search from page 0 then adds its rows, and onPoiSearched
                            // refreshes the adapter with both.
                            if (list != null) {
                                if (shopList == null) {
                                    shopList = new ArrayList<>();
                                }

                                shopList.addAll(list);
                            }

                            searchPoi(categories, 0);
                            containsGD = true;
                        }
                    }

                });
    }


    /**
     * The pageNum parameter shadows the server page field. Only poiPageNum is changed here, and
     * onPoiSearched advances it after a matched result.
     */
    protected void searchPoi(String key, int pageNum) {
        if (loading) {
            return;
        }
        // The flag is raised before the asynchronous search and lowered in onPoiSearched, so
        // overlapping scroll and pull-up calls do not fire a second search.
        loading = true;
        poiPageNum = pageNum;
        // The category string is passed as the type and the keyword is left empty, so the search
        // matches by category alone.
        poiQuery = new PoiSearch.Query("", key, ""); // 空字符串的位置代表全城市
        poiQuery.setPageSize(20); // 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(poiPageNum); // 设置查询页码
        if (centerPoint != null) {
            poiSearch = new PoiSearch(MoreNearShop_Activity.this, poiQuery);
            poiSearch.setOnPoiSearchListener(MoreNearShop_Activity.this);
            // Results are limited to a 5000 m radius around centerPoint, which is set only in
            // onCreate and is not moved by later location updates.
            poiSearch.setBound(new PoiSearch.SearchBound(
                    centerPoint, 5000)); // 设置搜索区域为以centerPoint点为圆心，其周围5000米范围
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start tracking is sent on every resume, and the matching end event in onPause, so
        // each visible period of the screen is counted once.
        PageEvent pagePublicEvent = Monitor.GetPublicPageEvent(
                PageType.SHOPLIST.getName(), null, null, null);
        PageEvent pagePrivateEvent = Monitor.GetPrivatePageEvent(PageType.SHOPLIST.getName(), null, null, null, null, null);
        Monitor.PageEvent(MoreNearShop_Activity.this, "start",
                PageType.SHOPLIST.getCode(), pagePublicEvent, pagePrivateEvent);

    }

    @Override
    public void onPause() {
        super.onPause();
        PageEvent pagePublicEvent = Monitor.GetPublicPageEvent(
                PageType.SHOPLIST.getName(), null, null, null);
        PageEvent pagePrivateEvent = Monitor.GetPrivatePageEvent(
                PageType.SHOPLIST.getName(), null, null, null, null, null);
        Monitor.PageEvent(MoreNearShop_Activity.this, "end",
                PageType.SHOPLIST.getCode(), pagePublicEvent, pagePrivateEvent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is hidden in case the delayed hide from the map button has not run yet.
        mapDialogBg.setVisibility(View.GONE);
        // Dropping the adapter's data reference before the explicit gc request lets the shop rows
        // be collected while the activity object may still be alive.
        if (shopAdapter != null && shopAdapter.data != null) {
            // 置空
            shopAdapter.data = null;
            System.gc();
        }
        // 关闭定位，不用了
        locationClient.stopLocation();
        // 销毁定位客户端之后，若要重新开启定位请重新New一个AMapLocationClient对象。
        locationClient.onDestroy();
    }

    /**
     * Ends both the pull-down and the pull-up indicators at once and labels the last refresh time
     * with the text shown.
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        LogUtil.log("刷新");
        if (NetworkUtils.isNetworkAvailable(MoreNearShop_Activity.this)) {
            // A refresh restarts both page counters, so a failed or short server reply falls back
            // to map page 0.
            pageNum = 1;
            poiPageNum = 0;
            loadNearShops(pageNum);
        } else {
            Toast.makeText(MoreNearShop_Activity.this, "网络未连接",
                    Toast.LENGTH_SHORT).show();
        }

        // The indicators are stopped after 5000 ms even if no reply has arrived, so they never
        // spin while offline or while a request is blocked.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopListRefresh();
            }
        }, 5000);
    }

    /**
     * 页尾加载更多的监听
     */
    @Override
    public void onLoadMore() {
        LogUtil.log("页尾加载更多");
        if (NetworkUtils.isNetworkAvailable(MoreNearShop_Activity.this)) {
            // The source is chosen by the flag that the last server reply set: map search while it
            // is true, the next server page while it is false.
            if (containsGD) {
                // 去高德地图找
                searchPoi(categories, poiPageNum);
            } else {
                loadNearShops(pageNum);
            }
        } else {
            Toast.makeText(MoreNearShop_Activity.this, "网络未连接",
                    Toast.LENGTH_SHORT).show();
        }

        // The indicator is stopped after 2000 ms no matter how the request turns out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopListRefresh();
            }
        }, 2000);
    }

    /**
     * 滑动底部监听器
     */
    public class ScrollListener implements AbsListView.OnScrollListener {

        /**
         * 滑动状态的改变
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 当不滚动时
            if (lastVisibleItem > totalCount - 2
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // 加载下一页
                LogUtil.log("开始自动加载下一页");
                // A load runs once scrolling stops with the last visible position past totalCount
                // - 2. For example, with 20 rows, first item 15 and 6 visible rows,
                // lastVisibleItem is 21, which is more than 18, so the next page loads.
                if (NetworkUtils.isNetworkAvailable(MoreNearShop_Activity.this)) {
                    if (containsGD) {
                        // 去高德地图找
                        searchPoi(categories, poiPageNum);
                    } else {
                        loadNearShops(pageNum);
                    }
                } else {
                    Toast.makeText(MoreNearShop_Activity.this, "网络未连接",
                            Toast.LENGTH_SHORT).show();
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopListRefresh();
                    }
                }, 2000);

            }
        }

        /**
         * 滚动时一直回调
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // totalItemCount 是总的数量,包括头部和尾部
            lastVisibleItem = firstVisibleItem + visibleItemCount; // 当前最后一个可见item的位置
            // The position the last visible row is computed from is also saved in the activity
            // field.
            MoreNearShop_Activity.this.firstVisibleItem = firstVisibleItem; // 当前第一个可见item的位置
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The indicators stop whenever a map reply arrives, before its result code is checked.
        stopListRefresh();
        // 1000 is the success code the map search returns here; any other code shows the no-data
        // toast and clears loading.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A reply is applied only if its query is the last one built in searchPoi, so
                // replies to an older query are ignored.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    try {
                        LogUtil.log("33333:" + shopList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The list can still be null here when the activity was started without an
                    // array, so one is created before the map rows are appended.
                    if (shopList == null) {
                        shopList = new ArrayList<>();
                    }
                    for (int j = 0; j < poiItems.size(); j++) {
                        // Map entries with an empty title are skipped, so a page of 20 results can
                        // add fewer than 20 rows.
                        if (!TextUtils.isEmpty(poiItems.get(j).getTitle())) {
                            NearShopInfo nearShop = new NearShopInfo();
                            // The photo count decides the thumbnail: the first photo's URL, or an
                            // empty string and a null picture list when there are none.
                            if (poiItems.get(j).getPhotos().size() == 0) {
                                nearShop.setList_picture(null);
                                nearShop.setPicture("");
                            } else {
                                ArrayList<String> list_picture = new ArrayList<String>();
                                for (int k = 0; k < poiItems.get(j).getPhotos()
                                        .size(); k++) {
                                    list_picture.add(poiItems.get(j).getPhotos()
                                            .get(k).getUrl());
                                }
                                nearShop.setList_picture(list_picture);
                                nearShop.setPicture(poiItems.get(j).getPhotos()
                                        .get(0).getUrl());
                            }

                            // Concatenation with an empty string turns a null value into the text
                            // null, so empty map fields are stored as that word, not as null.
                            nearShop.setDistance(poiItems.get(j).getDistance()
                                    + "");
                            nearShop.setTitle(poiItems.get(j).getTitle() + "");
                            // The empty URL sends taps on map-sourced rows to the detail screen,
                            // not to the URL jump.
                            nearShop.setUrl("");
                            nearShop.setAdd(poiItems.get(j).getBusinessArea()
                                    + "");
                            nearShop.setTel(poiItems.get(j).getTel() + "");
                            nearShop.setDirection(poiItems.get(j).getDirection()
                                    + "");
                            nearShop.setLatLonPoint(poiItems.get(j)
                                    .getLatLonPoint() + "");
                            nearShop.setSnippet(poiItems.get(j).getSnippet()
                                    + "");

                            String latStr = poiItems.get(j).getLatLonPoint()
                                    + "";
                            // The point's text form is split on the comma, and part 0 is used as
                            // latitude and part 1 as longitude. For example, "31.2,121.3" gives a
                            // latitude of 31.2 and a longitude of 121.3.
                            String[] split = latStr.split(",");
                            nearShop.setShopLng(split[1]);
                            nearShop.setShopLat(split[0]);

                            // The same fields are also stored as a JSON string under capitalised
                            // keys, with an empty array when there are no photos.
                            String shopInfoStr = "";
                            try {
                                JSONObject shopInfoJson = new JSONObject();
                                JSONArray shopListPicJson = new JSONArray();
                                for (int k = 0; k < poiItems.get(j).getPhotos()
                                        .size(); k++) {

                                    shopListPicJson.put(poiItems.get(j)
                                            .getPhotos().get(k).getUrl());
                                }
                                shopInfoJson.put("List_picture",
                                        shopListPicJson);
                                shopInfoJson.put("Distance", poiItems.get(j)
                                        .getDistance() + "");
                                if (poiItems.get(j).getPhotos() == null
                                        || poiItems.get(j).getPhotos().size() < 1) {
                                    shopInfoJson.put("Picture", "");
                                } else {
                                    shopInfoJson.put("Picture",
                                            poiItems.get(j).getPhotos().get(0)
                                                    .getUrl());
                                }

                                shopInfoJson.put("Title", poiItems.get(j)
                                        .getTitle() + "");
                                shopInfoJson.put("Url", "");
                                shopInfoJson.put("Add", poiItems.get(j)
                                        .getBusinessArea() + "");
                                shopInfoJson.put("Tel", poiItems.get(j).getTel()
                                        + "");
                                shopInfoJson.put("Direction", poiItems.get(j)
                                        .getDirection() + "");
                                shopInfoJson.put("LatLonPoint", poiItems.get(j)
                                        .getLatLonPoint() + "");
                                shopInfoJson.put("Snippet", poiItems.get(j)
                                        .getSnippet() + "");
                                shopInfoStr = shopInfoJson.toString();
                            } catch (Exception e) {
                                // If building the JSON fails, the shop is still added, with an
                                // empty info string.
                                loading = false;
                                LogUtil.log("地图商家信息 解析异常");
                            }
                            nearShop.setShopInfoStr(shopInfoStr);
                            shopList.add(nearShop);

                        }
                    }
                    // The count is updated before the adapter so that the scroll trigger sees the
                    // new rows.
                    totalCount = shopList.size();
                    // A map page under 20 rows is taken to mean no further map results, so the
                    // footer load-more is turned off.
                    if (poiItems.size() < 20) {
                        listView.setPullLoadEnable(false); // 设置不可加载
                    }

                    // A new adapter is created only for the first map page when none exists;
                    // otherwise the existing adapter gets the grown list, which also shows any
                    // server rows appended just before.
                    if (poiPageNum == 0 && shopAdapter == null) {
                        shopAdapter = new NearShopAdapter(shopList, context);
                        setAnimatedAdapter(listView, shopAdapter);
                    } else {
                        if (shopAdapter != null) {
                            shopAdapter.updateList(shopList);
                        }
                    }

                    // Advancing the page here means a reply that was ignored or failed leaves the
                    // same page to be asked for again.
                    poiPageNum++;
                    loading = false;
                }
            } else {
                loading = false;
                Toast.makeText(MoreNearShop_Activity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            loading = false;
            Toast.makeText(MoreNearShop_Activity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setAnimatedAdapter(ListView listview, NearShopAdapter adapter) {

        // nextInt(5) gives 0 to 4, one per branch below. The starting value 4, the scale
        // animation, is used only if the random draw throws.
        int selected = 4;
        try {
            selected = new Random().nextInt(5);
        } catch (Exception e) {
        }
        if (selected == 0) { // 下到上
            SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
                    adapter);
            animAdapter.setListView(listview);
            listview.setAdapter(animAdapter);
        } else if (selected == 1) {// 右到左
            SwingRightInAnimationAdapter animAdapter = new SwingRightInAnimationAdapter(
                    adapter);
            animAdapter.setListView(listview);
            listview.setAdapter(animAdapter);
        } else if (selected == 2) {// 左到右
            SwingLeftInAnimationAdapter animAdapter = new SwingLeftInAnimationAdapter(
                    adapter);
            animAdapter.setListView(listview);
            listview.setAdapter(animAdapter);
        } else if (selected == 3) {// 下到上+右到左组合
            SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
                    adapter);
            // The bottom-swing adapter is wrapped in the right-swing one, so rows get both
            // motions, and only the outer adapter is attached to the list.
            SwingRightInAnimationAdapter animAdapter1 = new SwingRightInAnimationAdapter(
                    animAdapter);
            animAdapter1.setListView(listview);
            listview.setAdapter(animAdapter1);
        } else { // 缩放从中间到两边
            ScaleInAnimationAdapter animAdapter = new ScaleInAnimationAdapter(
                    adapter, 0.0F);
            animAdapter.setListView(listview);
            listview.setAdapter(animAdapter);
        }

    }

    /**
     * 启动定位
     */
    public void startLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());

        // The options object takes effect only once it is passed to the client with
        // setLocationOption below, before startLocation.
        locationOption = new AMapLocationClientOption();

        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位监听
        locationClient.setLocationListener(this);

        //设置为连续定位
        locationOption.setOnceLocation(false);

        //10秒定位一次
        locationOption.setInterval(Long.valueOf(10000));

        // Continuous mode at a 10000 ms interval means onLocationChanged keeps firing until
        // onDestroy stops the client.
        locationClient.setLocationOption(locationOption);

        //启动定位
        locationClient.startLocation();
    }

    /**
     * 定位成功时保存经纬度
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {

        // An error code of 0 marks a valid fix; null or failed fixes are ignored and keep the last
        // saved coordinates.
        if (null != loc && loc.getErrorCode() == 0) {

            double latitude = loc.getLatitude();
            // The coordinates are only saved; the search centre and the server query use them the
            // next time onCreate reads them back.
            UserPrefs.saveLongitude(MoreNearShop_Activity.this, loc.getLongitude() + "");
            UserPrefs.saveLatitude(MoreNearShop_Activity.this, latitude + "");
        }
    }

}
