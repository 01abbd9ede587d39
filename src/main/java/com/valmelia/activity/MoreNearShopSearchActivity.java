/*
 * Lets the user search for nearby shops by keyword, keeping a deduplicated search history in
 * SharedPreferences that is filtered as the user types. A search first POSTs to the app server for
 * 20 results per page. If the server fails or returns fewer than 20, the activity switches to an
 * AMap POI search within 5000 metres of the user's location. Both sources append to the shared
 * shopList, which NearShopAdapter shows inside a randomly chosen animation wrapper. poiFallback,
 * httpPage and poiPage decide which source and page the next load-more request uses. Tapping a row
 * opens the shop's URL or its detail screen, and the map icon hands the whole list to a map
 * screen.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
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
import com.valmelia.view.mlistview.XListView_NearShop_Classify;
import com.valmelia.xinfu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.NearShopAdapter;
import unnamed.SearchHistoryAdapter;

/**
 * Acts as its own click listener, as the AMap POI callback through onPoiSearched, and as the
 * pull-to-load listener through onRefresh and onLoadMore.
 */
public class MoreNearShopSearchActivity extends BaseCompatActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener,XListView_NearShop_Classify.IXListViewListener{

    /**
     * POI list from the last accepted result, which onPoiSearched converts into NearShopInfo rows.
     */
    private List<PoiItem> poiItems;// poi数据
    private PoiResult poiResult; // poi返回的结果
    /**
     * Kept so that onPoiSearched can ignore a result whose query is not the one most recently
     * sent.
     */
    private PoiSearch.Query searchQuery;// 查询条件
    private PoiSearch poiSearch;// POI搜索

    private EditText editContent;
    private ImageView deleteImg, searchImg;
    private ListView searchListView;

    private Button cancelBtn;

    private SharedPreferences searchPrefs;
    private SharedPreferences.Editor searchEditor;
    private ArrayList<String> searchHistory;
    private SearchHistoryAdapter searchAdapter;

    private TextView mapDialogBg;
    private RelativeLayout publicDialog;

    /**
     * visibleEnd is the index just past the last visible row, as set by
     * ScrollLoadListener.onScroll.
     */
    private int visibleEnd, firstVisible;
    private Handler handler;
    private String defaultKeyword = "商场";
    /**
     * Keyword used by load-more and scroll-to-end requests; searchByHttp overwrites it on every
     * search.
     */
    private String searchKeyword = defaultKeyword;
    /**
     * Number of shops currently in shopList, compared with visibleEnd to detect that the list end
     * is reached.
     */
    private int shopTotal;
    private ArrayList<NearShopInfo> shopList;
    private Context context;
    private String shopTitle = "附近商家";
    /**
     * Subset of searchHistory matching the current input; list positions index into it while the
     * box has text.
     */
    private ArrayList<String> filteredHistory= new ArrayList<String>();

    XListView_NearShop_Classify shopListView;
    private NearShopAdapter shopAdapter;

    private ImageView mapImg;

    /**
     * Raw coordinate strings from UserPrefs, sent as they are in the server URL.
     */
    String userLng,userLat;

    /**
     * Fallback centre for the POI search bound, used when no stored coordinates exist.
     */
    private LatLonPoint userLocation = new LatLonPoint(31.204489, 121.395666);

    /**
     * true means the next page comes from the POI search; it starts true and becomes false only
     * after the server returns a full page.
     */
    private boolean poiFallback= true;//判断是否主接口获取到数据
    /**
     * Next server page to request, 1-based; searchByHttp sets it and a full page increments it.
     */
    private int httpPage = 1;
    /**
     * Next POI page to request; the fallback starts it at 0 and each accepted POI result
     * increments it.
     */
    private int poiPage = 1;
    /**
     * Guards searchByPoi against overlapping requests; onPoiSearched and the server success
     * callback clear it.
     */
    private boolean searching = false;

    /**
     * Reads the stored user coordinates before the views are built, so userLocation is set before
     * any POI search can run. History must be loaded before initViews, because initViews attaches
     * searchAdapter to the history list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_shop_search);
        context = this;
        handler = new Handler();
        getIntent();
        getSharedPreferences("user", Context.MODE_PRIVATE);
        userLng = UserPrefs.getLongitude(this);
        userLat = UserPrefs.getLatitude(this);
        if(!TextUtils.isEmpty(userLng)&&!TextUtils.isEmpty(userLat)){
            // Replaces the default centre only when both strings are present, and they must parse
            // as decimal numbers for Double.valueOf.
            userLocation = new LatLonPoint(Double.valueOf(userLat), Double.valueOf(userLng));
        }
        initSearchHistory();
        initViews(savedInstanceState);
    }

    /**
     * 读取存储的检索记录
     */
    private void initSearchHistory() {
        // History is stored as a count under map_search_size plus one string per index under
        // map_content_0 up to map_content_(size-1).
        searchPrefs = getSharedPreferences("map_search_content", Context.MODE_PRIVATE);
        searchEditor = searchPrefs.edit();
        searchHistory = new ArrayList<String>();
        // 获取搜索记录长度
        int size = searchPrefs.getInt("map_search_size", 0);
        // With no stored count the list stays empty. An index missing below the count is read as
        // null.
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                searchHistory.add(searchPrefs.getString("map_content_" + i, null));
            }
        }
        // The editor is passed to the adapter, so the adapter can write to the same preference
        // file.
        searchAdapter = new SearchHistoryAdapter(this, searchHistory, searchEditor);
    }

    /**
     * 初始化控件
     */
    private void initViews(Bundle savedInstanceState) {

        // themeColor and themeTextColor come from the base activity and tint the title bar,
        // background, cancel button and map icon.
        LinearLayout titleLayout = (LinearLayout) this.findViewById(R.id.layoutTitle);
        RelativeLayout bgLayout = (RelativeLayout) this.findViewById(R.id.layout_main_bg);
        titleLayout.setBackgroundColor(themeColor);
        bgLayout.setBackgroundColor(themeColor);

        mapDialogBg = (TextView) findViewById(R.id.map_dialog_bg);
        mapDialogBg.setVisibility(View.GONE);
        publicDialog = (RelativeLayout) findViewById(R.id.public_dialog);
        publicDialog.setVisibility(View.GONE);

        mapImg = (ImageView) findViewById(R.id.search_map_image);
        mapImg.setVisibility(View.GONE);
        // Opens the map screen only when there is at least one shop. ArrayList is Serializable, so
        // the whole shopList travels as the "array" extra.
        mapImg.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(shopList != null && shopList.size() >= 1){
                    mapDialogBg.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, MoreNearShopMap_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("array", shopList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The overlay stays visible for 2000 ms while the map screen starts, then this
                    // activity hides it again.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mapDialogBg.setVisibility(View.GONE);
                        }
                    }, 2000);
                }else{
                    Toast.makeText(context, "暂无商家位置信息", Toast.LENGTH_SHORT).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        editContent = (EditText) findViewById(R.id.mEditContent);
        deleteImg = (ImageView) findViewById(R.id.mImgDelete);
        searchImg = (ImageView) findViewById(R.id.mImgSearch);
        cancelBtn = (Button) findViewById(R.id.mBtnCancel);
        searchListView = (ListView) findViewById(R.id.mListView_search);
        searchListView.setAdapter(searchAdapter);
        searchListView.setVisibility(View.VISIBLE);
        cancelBtn.setTextColor(themeTextColor);
        mapImg.setColorFilter(themeTextColor);
        //进行输入点击搜索的响应
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // An IME search action saves the typed text to history and starts server page 1.
            // Returning false lets the default editor handling run as well.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchListView.setVisibility(View.GONE);
                    saveSearchHistory();
                    String s1 = editContent.getText().toString().trim();
                    searchByHttp(s1,1);
                }
                return false;
            }
        });
        //监听文本变化，让搜索历史显示对应结果
        editContent.addTextChangedListener(new TextWatcher() {
            // Rebuilds filteredHistory on every keystroke from entries containing the trimmed
            // text, then swaps in a new adapter. Empty text matches every entry because
            // contains("") is true. For example, history ["coffee", "cafe"] with input "caf" shows
            // only "cafe".
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String s1 = editContent.getText().toString().trim();
                filteredHistory.clear();
                for (int i = 0; i < searchHistory.size(); i++) {
                    if (searchHistory.get(i).contains(s1)) {
                        filteredHistory.add(searchHistory.get(i));
                    }
                }
                // The history list now shows filteredHistory, so item positions refer to that list
                // until the text changes again.
                searchAdapter = new SearchHistoryAdapter(MoreNearShopSearchActivity.this, filteredHistory, searchEditor);
                searchListView.setAdapter(searchAdapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // The button label carries state: onClick reads it to decide between closing the
            // screen ("取消") and searching ("搜索").
            @Override
            public void afterTextChanged(Editable s) {
                String s1 = editContent.getText().toString().trim();
                if (TextUtils.isEmpty(s1)) {
                    cancelBtn.setText("取消");
                } else {
                    cancelBtn.setText("搜索");
                }
            }
        });

        deleteImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        editContent.setOnClickListener(this);

        //对历史检索进行点击的相应，搜索关键字
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Picks the tapped entry from the list that is currently shown: the full history when
            // the box is empty, otherwise the filtered list.
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 设置查询框中的文本内容，并且将光标移到最后
                searchListView.setVisibility(View.GONE);
                if (editContent.getText().toString() == null || editContent.getText().toString().length() == 0) {
                    editContent.setText(searchHistory.get(position));
                } else {
                    editContent.setText(filteredHistory.get(position));
                }
                // Places the cursor after the inserted text.
                editContent.setSelection(editContent.getText().toString().length());
                searchListView.setVisibility(View.GONE);
                // The text is saved before searching, so the tapped entry is re-stored through the
                // dedup path as well.
                saveSearchHistory();
                String s1 = editContent.getText().toString().trim();
                searchByHttp(s1,1);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        shopListView = (XListView_NearShop_Classify) findViewById(R.id.mList_classify);
        // Pull-to-load starts enabled. onPoiSearched later turns it off when a POI page comes back
        // short.
        shopListView.setPullLoadEnable(true);
        shopListView.setXListViewListener(this);
        shopListView.setHeaderDividersEnabled(false);
        shopListView.setFooterDividersEnabled(false);
        // Scroll-end detection is a second load trigger next to the list's own onLoadMore
        // callback.
        shopListView.setOnScrollListener(new ScrollLoadListener());
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Positions 0 and 1 are not treated as shops. The shop index is position minus two, so
            // position 5 opens shopList.get(3).
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position < 2) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                int index = position - 2;
                // A shop with a non-empty URL is handed to JumpInterfaceUtil. POI-derived shops
                // always have an empty URL, so they open the detail screen with the shop as the
                // "array" extra.
                if (!TextUtils.isEmpty(shopList.get(index).getUrl())) {
                    JumpInterfaceUtil.setData(context,shopList.get(index).getUrl(),null,null);
                } else {
                    Intent intent = new Intent(context, MoreNearShop_detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("array", (Serializable) shopList.get(index));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });

    }

    /**
     * The cancel button acts according to its current label, which afterTextChanged keeps in step
     * with the input.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String s = editContent.getText().toString().trim();
        // 删除搜索框中内容
        if (v.getId() == R.id.mImgDelete) {
            editContent.setText("");
        } else if (v.getId() == R.id.mEditContent) {
            editContent.requestFocus();
        } else if (v.getId() == R.id.mBtnCancel) {
            // 取消按钮点击
            if (cancelBtn.getText().toString().trim().equals("取消")) {
                // The keyboard is hidden before finish, so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                // 开始搜索
            } else if (cancelBtn.getText().toString().trim().equals("搜索")) {
                // Searching always starts from server page 1, which makes onSuccess clear earlier
                // results.
                searchListView.setVisibility(View.GONE);
                saveSearchHistory();
                String s1 = editContent.getText().toString().trim();
                searchByHttp(s1,1);
            } else {
                // Reached only if the label holds neither of the two texts that afterTextChanged
                // sets.
                finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 保存搜索记录
     */
    private void saveSearchHistory() {
        String s = editContent.getText().toString().trim();
        // Empty or whitespace-only input is never stored.
        if (s != null && !s.equals("")) {
            searchListView.setVisibility(View.GONE);
            // The new entry is appended, then the list is passed through a HashSet. For example,
            // ["a", "b"] plus "a" becomes two entries. Order then follows HashSet iteration, not
            // insertion order.
            searchHistory.add(s);
            // 将list中的元素去重
            HashSet h = new HashSet(searchHistory);
            // 清空list
            searchHistory.clear();
            // 将去重后的元素存回list
            searchHistory.addAll(h);
            // The count is written first, and indexes 0 to size-1 are rewritten. Keys above the
            // new count are left alone but are never read, because initSearchHistory stops at the
            // count.
            searchEditor.putInt("map_search_size", searchHistory.size());
            for (int i = 0; i < searchHistory.size(); i++) {
                searchEditor.remove("map_content_" + i);
                searchEditor.putString("map_content_" + i, searchHistory.get(i));
            }
            // commit writes synchronously, so the history is on disk before the network search
            // starts.
            searchEditor.commit();
        }
    }

    /**
     * 根据自己的服务器接口查询
     * @param keyword
     * @param page 从1开始
     */
    public void searchByHttp(final String keyword,int page) {
        // Page and keyword are stored before the request goes out, so the callbacks and later
        // load-more calls use this search's values.
        httpPage = page;
        searchKeyword = keyword;
        //显示加载框
        publicDialog.setVisibility(View.VISIBLE);
        //进行收键盘操作
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(editContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Without a configured server URL no request is sent and no fallback runs.
        String urls = UserPrefs.getServerUrl(this);
        if(TextUtils.isEmpty(urls)){
            return;
        }
        HttpUtils http = new HttpUtils();
        // currentNum is the 1-based page number. The keyword is appended URL-encoded.
        String url = urls+ AppConfig.NEAR_SHOP_SEARCH_PATH+"&userLng="+userLng+"&userLat="+userLat+"&appid="+ AppConfig.APP_ID+"&tenantId="+UserPrefs.getTenantId(this)+"&name="+Uri.encode(keyword)+"&currentNum="+page+"&size=20";
        LogUtil.log("根据字段搜索附近商户信息地址："+url);
        http.send(HttpRequest.HttpMethod.POST,
                url,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // JsonParser may return null, which the branches below treat like a short
                        // page.
                        ArrayList<NearShopInfo> infos = JsonParser.parseNearShopList(responseInfo.result);

                        if(infos != null){
                            LogUtil.log("获取商户数据"+infos.size());
                        }else{
                            LogUtil.log("获取商户数据为空");
                        }

                        // Page 1 means a new search, so earlier results are dropped before new
                        // ones are appended.
                        if(httpPage == 1 && shopList != null){
                            shopList.clear();
                        }
                        // Cleared before the fallback so that the guard in searchByPoi does not
                        // block the POI request started below.
                        searching = false;
                        // A full page keeps the server as the source. For example, page 1 with 20
                        // shops builds a new adapter, sets poiFallback to false and moves httpPage
                        // to 2 for the next load-more.
                        if (infos != null && infos.size()>=20) {
                            finishLoading();

                            if(shopList == null){
                                shopList = new ArrayList<NearShopInfo>();
                            }
                            shopList.addAll(infos);
                            shopTotal = shopList.size();
                            if(httpPage == 1){
                                // A new first page gets a new adapter and a fresh random
                                // animation. Later pages only refresh the existing adapter's data.
                                shopAdapter = new NearShopAdapter(shopList, context);
                                setAnimatedAdapter(shopListView, shopAdapter);
                            }
                            else{
                                if(shopAdapter != null)
                                {
                                    shopAdapter.setData(shopList);
                                }else{
                                    shopAdapter = new NearShopAdapter(shopList, context);
                                    setAnimatedAdapter(shopListView, shopAdapter);
                                }
                            }
                            poiFallback = false;
                            shopListView.setPullLoadEnable(true);
                            // Incremented only after a full page, so a short or failed page never
                            // advances the server page.
                            httpPage += 1;
                        }
                        else {
                            // A short server page is kept, and POI results are appended after it
                            // in the same list.
                            if (infos != null) {
                                if (shopList == null) {
                                    shopList = new ArrayList<NearShopInfo>();
                                }
                                shopList.addAll(infos);
                            }
                            // POI paging starts at 0. poiFallback switches to true so that later
                            // loads come from the POI search.
                            searchByPoi(keyword,0);
                            poiFallback = true;
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.log("获取失败了");
                        // As in onSuccess, a failed first page clears the old results before the
                        // POI fallback fills the list.
                        if(httpPage == 1 && shopList != null){
                            shopList.clear();
                        }
                        searchByPoi(keyword,0);
                        poiFallback = true;
                        publicDialog.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 根据高德poi查询
     * @param keyword
     */
    protected void searchByPoi(String keyword,int page) {
        publicDialog.setVisibility(View.VISIBLE);
        //进行收键盘操作
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The overlay and keyboard handling run before this guard, so a call skipped here leaves
        // the loading overlay shown.
        if(searching){
            return;
        }
        searching = true;
        // Recorded so onPoiSearched can tell the first fallback page (0) from later pages.
        poiPage = page;
        searchQuery = new PoiSearch.Query(keyword, "", "");// 第一个参数表示查询关键字，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
        searchQuery.setPageSize(20);// 设置每页请求20条poi item数据
        searchQuery.setPageNum(page);// 设置请求第几页数据
        // userLocation is only ever assigned non-null points, so the search is always started
        // here. The bound is a 5000-metre radius around the user.
        if (userLocation != null) {
            poiSearch = new PoiSearch(this, searchQuery);
            poiSearch.setOnPoiSearchListener(this);//设置数据返回的监听器
            poiSearch.setBound(new PoiSearch.SearchBound(userLocation, 5000, true));//设置查询范围
            poiSearch.searchPOIAsyn();//开始搜索
        }
    }

    /**
     * poi返回结果，并加载适配器
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Non-success codes and null results clear the guard, hide the overlay and show a "no
        // data" toast.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                mapImg.setVisibility(View.VISIBLE);
                // A result whose query is not the current searchQuery is ignored, except that the
                // guard and overlay are reset below.
                if (result.getQuery().equals(searchQuery)) {
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得poiitem数据
                    if(shopList == null){
                        shopList = new ArrayList<NearShopInfo>();
                    }
                    for (int i = 0; i < poiItems.size(); i++) {
                        // POIs without a title are skipped, so fewer than 20 rows may be added
                        // from a full page.
                        if (!TextUtils.isEmpty(poiItems.get(i).getTitle())) {
                            NearShopInfo info = new NearShopInfo();
                            // With photos, the first photo's URL becomes the main picture and all
                            // URLs form the picture list. Without photos the list is null and the
                            // picture is an empty string.
                            if (poiItems.get(i).getPhotos().size() != 0) {
                                ArrayList<String> arrays = new ArrayList<String>();
                                for (int j = 0; j < poiItems.get(i).getPhotos().size(); j++) {
                                    arrays.add(poiItems.get(i).getPhotos().get(j).getUrl());
                                }
                                info.setList_picture(arrays);
                                info.setPicture(poiItems.get(i).getPhotos().get(0).getUrl());
                            } else {
                                info.setList_picture(null);
                                info.setPicture("");
                            }
                            // String concatenation turns a null field into the text "null" rather
                            // than leaving it null.
                            info.setDistance("" + poiItems.get(i).getDistance());
                            info.setTitle("" + poiItems.get(i).getTitle());
                            info.setUrl("");
                            info.setAdd("" + poiItems.get(i).getBusinessArea());//商圈
                            info.setTel("" + poiItems.get(i).getTel());
                            info.setDirection("" + poiItems.get(i).getDirection());
                            info.setLatLonPoint("" + poiItems.get(i).getLatLonPoint());
                            info.setSnippet("" + poiItems.get(i).getSnippet());
                            // The point's text form is split at the comma. Part 0 is stored as
                            // latitude and part 1 as longitude.
                            String ll = "" + poiItems.get(i).getLatLonPoint();
                            String[] latlon = ll.split(",");
                            info.setShopLng(latlon[1]);
                            info.setShopLat(latlon[0]);

                            // ShopInfoStr carries a JSON copy of the same fields. If building it
                            // throws, the string stays empty and the shop is still added.
                            String InfoStr = "";
                            try {
                                JSONObject jsonObject = new JSONObject();
                                JSONArray jsonArray = new JSONArray();
                                for (int j = 0; j < poiItems.get(i).getPhotos().size(); j++) {
                                    jsonArray.put(poiItems.get(i).getPhotos().get(j).getUrl());
                                }
                                jsonObject.put("List_picture", jsonArray);
                                jsonObject.put("Distance", "" + poiItems.get(i).getDistance());
                                if (poiItems.get(i).getPhotos()==null||poiItems.get(i).getPhotos().size() < 1) {
                                    jsonObject.put("Picture", "");
                                } else {
                                    jsonObject.put("Picture", poiItems.get(i).getPhotos().get(0).getUrl());
                                }
                                jsonObject.put("Title", "" + poiItems.get(i).getTitle());
                                jsonObject.put("Url", "");
                                jsonObject.put("Add", "" + poiItems.get(i).getBusinessArea());//商圈
                                jsonObject.put("Tel", "" + poiItems.get(i).getTel());
                                jsonObject.put("Direction", "" + poiItems.get(i).getDirection());
                                jsonObject.put("LatLonPoint", "" + poiItems.get(i).getLatLonPoint());
                                jsonObject.put("Snippet", "" + poiItems.get(i).getSnippet());
                                InfoStr = jsonObject.toString();
                            }catch (Exception e){
                                searching = false;
                                publicDialog.setVisibility(View.GONE);
                                LogUtil.log("地图商家信息 解析异常");
                            }
                            info.setShopInfoStr(InfoStr);
                            shopList.add(info);
                        }
                    }
                    shopTotal = shopList.size();
                    // With fewer than 20 items on this page there is no further page, so
                    // pull-to-load is turned off, and otherwise it is turned on.
                    shopListView.setPullLoadEnable(poiItems.size() >= 20);
                    // An adapter is created only for the first POI page when none exists yet. When
                    // the server already built one, or on later pages, setData refreshes the
                    // existing adapter.
                    if(poiPage == 0&& shopAdapter == null){

                        shopAdapter = new NearShopAdapter(shopList, context);
                        setAnimatedAdapter(shopListView, shopAdapter);
                    }
                    else{
                        if(shopAdapter != null)
                        {
                            shopAdapter.setData(shopList);
                        }
                    }
                    // For example, the fallback page 0 moves poiPage to 1, so the next load-more
                    // asks for POI page 1.
                    poiPage += 1;
                    //隐藏加载框
                    publicDialog.setVisibility(View.GONE);
                }
            } else {
                searching = false;
                publicDialog.setVisibility(View.GONE);
                Toast.makeText(MoreNearShopSearchActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
            }
        } else {
            searching = false;
            publicDialog.setVisibility(View.GONE);
            Toast.makeText(MoreNearShopSearchActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
        }
        // Runs after every branch, so the guard and overlay are always reset when a callback
        // arrives.
        searching = false;
        publicDialog.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard and overlay, then drops the adapter's data reference so the shop list can
     * be collected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mapDialogBg.setVisibility(View.GONE);
        if(shopAdapter != null && shopAdapter.data != null)
        {
            shopAdapter.data = null;
            System.gc();
        }
    }

    /**
     * Stops both the refresh and the load-more animation and sets the header time text to "刚刚".
     */
    private void finishLoading(){
        shopListView.stopRefresh();
        shopListView.stopLoadMore();
        shopListView.setRefreshTime("刚刚");
    }

    /**
     * Pull-to-refresh does not search again. It only ends the animation after 2000 ms.
     */
    @Override
    public void onRefresh() {

        LogUtil.log("刷新数据，此处为刷新搜索的数据没必要，不做任何处理2秒后关闭加载动画");

        handler.postDelayed(new Runnable() {
            public void run() {
                finishLoading();
            }

        }, 2000);
    }

    /**
     * Loads the next page from whichever source poiFallback selects, using the stored keyword and
     * page counter.
     */
    @Override
    public void onLoadMore() {

        // 加载更多  加载下一页数据
        Log.i("BUL", "加载更多");
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Load more takes the POI or server path for the current keyword.
            if(poiFallback){
                searchByPoi(searchKeyword,poiPage);
            }else{
                searchByHttp(searchKeyword,httpPage);
            }
        } else {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
        }
        // The animation stops after 2000 ms whether or not the request has finished.
        handler.postDelayed(new Runnable() {
            public void run() {
                finishLoading();
            }
        }, 2000);
    }

    /**
     * nextInt(5) yields 0 to 4 and picks one wrapper: swing-bottom, swing-right, swing-left,
     * bottom wrapped in right, or scale-in from 0.0f. If Random throws, a stays 4 and scale-in is
     * used.
     */
    public void setAnimatedAdapter(ListView listView, NearShopAdapter madapter) {
        int a = 4;
        try {
            Random ra = new Random();
            a = ra.nextInt(5);
        } catch (Exception e) {
        }
        if (a == 0) {
            SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(madapter);
            animationAdapter.setListView(listView);
            listView.setAdapter(animationAdapter);
        } else if (a == 1) {
            SwingRightInAnimationAdapter animationAdapter = new SwingRightInAnimationAdapter(madapter);
            animationAdapter.setListView(listView);
            listView.setAdapter(animationAdapter);
        } else if (a == 2) {
            SwingLeftInAnimationAdapter animationAdapter = new SwingLeftInAnimationAdapter(madapter);
            animationAdapter.setListView(listView);
            listView.setAdapter(animationAdapter);
        } else if (a == 3) {
            // In case 3 both wrappers are chained. setListView is called on the outer one, which
            // is the one given to the ListView.
            SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(madapter);
            SwingRightInAnimationAdapter animationAdapter2 = new SwingRightInAnimationAdapter(animationAdapter);
            animationAdapter2.setListView(listView);
            listView.setAdapter(animationAdapter2);
        } else {
            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(madapter,0.0f);
            animationAdapter.setListView(listView);
            listView.setAdapter(animationAdapter);
        }
    }

    /**
     * Single-item POI lookups are never started here, so this callback has no work.
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {
    }

    /**
     * Starts the next page load when scrolling stops with the last counted row visible, the same
     * way onLoadMore does.
     */
    public class ScrollLoadListener implements AbsListView.OnScrollListener {

        public ScrollLoadListener() {
            super();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // For example, first visible 15 and 5 visible rows gives visibleEnd 20. With shopTotal
            // 20 and the list idle, the next page is requested.
            if (visibleEnd == shopTotal && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//滚动停止且ListView的最后一项可见
                // 加载更多  加载下一页数据
                if(NetworkUtils.isNetworkAvailable(MoreNearShopSearchActivity.this)){
                    if(poiFallback){
                        searchByPoi(searchKeyword,poiPage);
                    }else{
                        searchByHttp(searchKeyword,httpPage);
                    }
                }
                else{
                    Toast.makeText(MoreNearShopSearchActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
                }
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finishLoading();
                    }
                }, 2000);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Stores the end position that the next scroll-state change compares with shopTotal.
            visibleEnd = firstVisibleItem + visibleItemCount;
            firstVisible = firstVisibleItem;
        }
    }
}
