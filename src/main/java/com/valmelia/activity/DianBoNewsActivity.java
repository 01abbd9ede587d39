/*
 * Shows one video-on-demand category as a two-column grid, loading entries page by page from the
 * server with POST requests whose paths depend on the category type. The first load or a retry
 * replaces the list through fetchPage. A pull from the top reloads the first page through
 * fetchRefreshPage and keeps the raw response in SharedPreferences. A pull from the bottom appends
 * the page number the refresh layout holds, through fetchMorePage. All three fetch methods share
 * the loading flag, so only one request runs at a time, and they share the movies list the grid
 * adapter shows.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.PageEvent;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayout;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayoutDirection;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.bean.MovieInfo;
import com.valmelia.bean.MovieItemInfo;
import com.valmelia.bean.channelList;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.WebUtils;
import com.valmelia.xinfu.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.MovieAdapter;
import unnamed.JsonParser;
import unnamed.PageType;

public class DianBoNewsActivity extends BaseActivity implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener {
    private ImageView backButton;
    int sourceId;
    String title;
    private TextView titleView;
    private GridView gridView;
    private RelativeLayout progressLayout;
    private ImageView reloadButton;
    private SwipyRefreshLayout refreshLayout;
    private RelativeLayout loadingLayout;
    /**
     * Copied from the "vodData" extra: index 0 picks the list path ("qb" or any other value),
     * index 1 is appended to the path as the category id, and index 2 is the URL-encoded title.
     */
    private String vodType, vodId, vodTitle;
    private String[] vodData;
    private ImageView defaultButton;
    private ArrayList<MovieInfo> movies;
    Context context;
    /**
     * Set once when the object is built and used as the Toast context in the load-more callback.
     */
    Context activityContext = DianBoNewsActivity.this;
    WebUtils webUtils = new WebUtils();

    /**
     * Nothing in this class assigns this after its initializer, so the first load, retry and top
     * refresh all request page 1.
     */
    private int pageIndex = 1;
    /**
     * Both type codes are constant variables (final with a constant initializer), which is what
     * lets dispatchRefresh use them as case labels.
     */
    private final int refreshType = 1;
    private final int loadType = 2;
    /**
     * requestUrl is written by fetchRefreshPage and fetchMorePage; fetchPage builds its own local
     * of the same name. cachedContent holds the last refresh body that parsed, and it starts empty
     * so the first refresh always writes to preferences.
     */
    String requestUrl, cursor = "0", cachedContent = "";
    /**
     * Cleared by a top refresh so the full-screen progress overlay stays hidden while the pull
     * indicator is already spinning.
     */
    private boolean showProgress = true;
    /**
     * Set at the start of each fetch and cleared in both its success and failure callbacks; any
     * fetch that finds it set returns at once without a request.
     */
    private	boolean loading=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianbonews);
        context = DianBoNewsActivity.this;
        vodData = getIntent().getStringArrayExtra("vodData");
        // A missing extra or an array shorter than three elements throws here, before any view is
        // set up.
        vodType = vodData[0];
        vodId = vodData[1];
        vodTitle = vodData[2];
        try {
            // Decoding turns "+" and "%20" into spaces. The fallback title is used only if the
            // charset name is unsupported.
            title = URLDecoder.decode(vodData[2], "utf-8");
        } catch (UnsupportedEncodingException e) {
            title = "视频点播";
        }
        // Same view id as progressLayout in initViews, so both fields refer to one overlay.
        loadingLayout = (RelativeLayout) this.findViewById(R.id.public_pro_relative);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        backButton.setColorFilter(color_tbt);
        titleView.setTextColor(color_tbt);
        // btn_default is also bound as reloadButton in initViews. bindListeners later replaces
        // this listener, because a view keeps only one click listener.
        defaultButton = (ImageView) findViewById(R.id.btn_default);
        defaultButton.setOnClickListener(this);
        initViews();

    }

    /**
     * Runs after every first-load result, success or failure, and each time reassigns the same
     * listeners. The grid listener reads movies at click time, so it follows whatever list a later
     * fetch or append left there.
     */
    public void bindListeners() {
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                fetchPage(pageIndex);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 跳转到播放页面 播放视屏
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // movies may be null, or shorter than the grid after a failed parse, so the
                // position is checked before it is read.
                if (movies != null && position < movies.size()) {
                    String pathUrl = movies.get(position).getUrl();
                    String title = movies.get(position).getName();

                    LogUtil.log("播放地址：" + pathUrl);
                    // Share link is base URL + share path + "title=...&videoUrl=...". The
                    // one-argument URLEncoder.encode uses the platform default charset, so a title
                    // "A B" becomes "A+B".
                    String webUrl = UserPrefs.getShareBaseUrl(DianBoNewsActivity.this) + AppConfig.SHARE_VIDEO_PATH;
                    StringBuilder sBuilder = new StringBuilder();
                    sBuilder.append(webUrl);
                    sBuilder.append("title=").append(URLEncoder.encode(title));
                    sBuilder.append("&videoUrl=").append(URLEncoder.encode(pathUrl));
                    String shareUrl = sBuilder.toString();
                    String shareImg = UserPrefs.getServerUrl(DianBoNewsActivity.this);
                    // The server base URL and the item's path go through this utility, and its
                    // result is sent as the share image.
                    String shareImgUrl = CheckStartWithHttpUtil.isStartHttp(shareImg, movies.get(position).getPath());
                    Bundle bundle = new Bundle();
                    bundle.putString("shareId", movies.get(position).getId());
                    bundle.putString("shareImg", shareImgUrl);
                    bundle.putString("shareTitle", title);
                    bundle.putString("shareContext", title);
                    bundle.putString("shareUrl", shareUrl);
                    // The play call receives the raw stream URL and title, the "VOD" type, and the
                    // bundle of share fields.
                    JumpInterfaceUtil.toPlayVideo(DianBoNewsActivity.this, pathUrl, title, "VOD", bundle);
                } else {
                    Toast.makeText(DianBoNewsActivity.this, "数据异常，请重新加载数据", Toast.LENGTH_SHORT).show();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Spinner colors for the pull indicator; set again each time bindListeners runs.
        refreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
    }

    /**
     * Tints both background views only when the layout contains both ids. It then starts the first
     * fetch, so every view field used by fetchPage must be bound before that last line.
     */
    public void initViews() {
        View layout_main_bg = findViewById(R.id.layout_main_bg);
        View layout_maintitle_bg = findViewById(R.id.layout_maintitle_bg);
        if (layout_main_bg != null && layout_maintitle_bg != null) {
            layout_main_bg.setBackgroundColor(color_tbb);
            layout_maintitle_bg.setBackgroundColor(color_tbb);
        }
        gridView = (GridView) findViewById(R.id.Curstom_gridview);
        gridView.setNumColumns(2);
        progressLayout = (RelativeLayout) this.findViewById(R.id.public_pro_relative);
        reloadButton = (ImageView) this.findViewById(R.id.btn_default);
        refreshLayout = (SwipyRefreshLayout) this.findViewById(R.id.swipe_container);
        // Gives the layout its starting page number. fetchMorePage later reads the layout's index
        // field as the page to request.
        refreshLayout.setFirstIndex(pageIndex);
        refreshLayout.setOnRefreshListener(this);
        // Only top pulls are allowed until a first page has parsed. The success callbacks switch
        // to BOTH, which enables loading more from the bottom.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        fetchPage(pageIndex);
    }


    /**
     * Replaces the whole list with the given page. It is used for the first load and by the reload
     * button, and it shows the progress overlay while the request runs.
     */
    public void fetchPage(final int page) {
    	if(loading)return;
    	loading=true;
        HttpUtils http = new HttpUtils();
        progressLayout.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        String requestUrl;
        // For example, with vodId "12" and page 1 the URL ends in the list path followed by
        // "12&page=1". Only the type "qb" selects the other path.
        if (vodType.equals("qb")) {
            requestUrl = UserPrefs.getServerUrl(this) + AppConfig.VOD_QB_LIST_PATH + vodId + "&page=" + page;
        } else {
            requestUrl = UserPrefs.getServerUrl(this) + AppConfig.VOD_LIST_PATH + vodId + "&page=" + page;
        }
        LogUtil.log(requestUrl);
        // All parameters travel in the query string; the POST itself sends no body.
        http.send(HttpRequest.HttpMethod.POST,
                requestUrl,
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
                        // context is set in onCreate, so this check only matters if the field was
                        // cleared.
                        if (context == null) return;
                        try {
                            Log.v("ceshi1", "result:" + responseInfo.result);
                            // A successful parse creates a new adapter over the new list. A
                            // JSONException instead hides the overlay and shows the reload button,
                            // leaving the earlier list and adapter in place.
                            movies = JsonParser.parseMovieList(responseInfo.result);
                            refreshLayout.setRefreshing(false);
                            adapter = new MovieAdapter(movies, DianBoNewsActivity.this);
                            gridView.setAdapter(adapter);
                            progressLayout.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            bindListeners();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressLayout.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.VISIBLE);
                            bindListeners();
                        }
                    	// The flag is cleared after the UI update in either branch. Bottom loading
                    	// is enabled only when a list was produced.
                    	loading=false;
                        if (movies != null) {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }
                    }

                    @Override

                    public void onFailure(HttpException error, String msg) {
                        // Shows the reload button so the user can call fetchPage again for the
                        // same page.
                        if (context == null) return;
                        progressLayout.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        bindListeners();
                    	loading=false;
                    }
                });
    }



    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the back and img_error ids are handled; clicks from any other view reach only the
        // tracking call.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_error:
                fetchPage(pageIndex);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Top-pull refresh. It stores the raw body under "dianbo_content" plus sourceId in the "user"
     * preferences, and it falls back to the in-memory copy on failure.
     */
    public void fetchRefreshPage(final int page) {
    	if(loading)return;
    	loading=true;
        if (vodType.equals("qb")) {
            requestUrl = UserPrefs.getServerUrl(this) + AppConfig.VOD_QB_LIST_PATH + vodId + "&page=" + page;
        } else {
            requestUrl = UserPrefs.getServerUrl(this) + AppConfig.VOD_LIST_PATH + vodId + "&page=" + page;
        }
        HttpUtils http = new HttpUtils();
        if (showProgress) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
        reloadButton.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        http.send(HttpRequest.HttpMethod.POST,
                requestUrl,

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
                        try {
                            if (DianBoNewsActivity.this == null) return;
                            // The preferences are opened through context, which onCreate sets.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                            refreshLayout.setRefreshing(false);
                            LogUtil.log(responseInfo.result);
                            // The body is written when nothing is cached yet, or when it differs
                            // from the last cached body. Two identical responses in a row
                            // therefore commit only once.
                            if (TextUtils.isEmpty(cachedContent)) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("dianbo_content" + sourceId, responseInfo.result);
                                editor.commit();
                            } else {
                                if (!cachedContent.equals(responseInfo.result)) {
                                	
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("dianbo_content" + sourceId, responseInfo.result);
                                    editor.commit();
                                }
                            }
                            // Caching runs before parsing, so a body that fails to parse is still
                            // saved to preferences but does not replace cachedContent.
                            movies = JsonParser.parseMovieList(responseInfo.result);
                            updateView();
                            cachedContent = responseInfo.result;
                            // A fresh first page means later pages may exist again, so bottom
                            // loading is re-enabled for dispatchRefresh.
                            noMoreData = false;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    	loading=false;
                        if (movies != null) {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (DianBoNewsActivity.this == null) return;
                        progressLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        try {
                        	
                            // Without a network answer the grid is rebuilt from cachedContent, the
                            // last body that parsed in this session.
                            movies = JsonParser.parseMovieList(cachedContent);
                            updateView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    	loading=false;
                    }
                });
    }

    /**
     * Rebuilds the adapter over the current movies, which must be non-null here. An empty list
     * still gets an empty adapter and a visible grid, with no reload button.
     */
    public void updateView() {

        if (movies.size() == 0) {
            progressLayout.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);
        adapter = new MovieAdapter(movies, DianBoNewsActivity.this);
        gridView.setAdapter(adapter);
        progressLayout.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }


    /**
     * Both branches check connectivity first and stop the pull indicator themselves when offline,
     * since no callback will run to stop it.
     */
    private void dispatchRefresh(int type) {
        switch (type) {
            case refreshType:
                showProgress = false;
                if (webUtils.isNetworkConnected(this)) {
                    // Top refresh always reloads pageIndex and replaces the list rather than
                    // appending to it.
                    fetchRefreshPage(pageIndex);
                } else {
                    Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }
                break;
            case loadType:
                if (webUtils.isNetworkConnected(this)) {
                	// After a page comes back empty, bottom pulls only stop the indicator until a
                	// top refresh clears noMoreData.
                	if(noMoreData){
                		refreshLayout.setRefreshing(false);
                		return;
                	}
                    // The page number comes from the layout's public index field. The callbacks in
                    // fetchMorePage step it back by one after an empty or failed page.
                    fetchMorePage(refreshLayout.index);
                } else {
                    Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh(int direction) {
        LogUtil.log("refresh");
        progressLayout.setVisibility(View.GONE);
        dispatchRefresh(refreshType);
    }

    @Override
    public void onLoad(int i) {
        LogUtil.log("onload");
        dispatchRefresh(loadType);
    }


    /**
     * Holds the page just parsed by fetchMorePage until appendMovies copies it into movies. It is
     * cleared when a request fails.
     */
    ArrayList<MovieInfo> pendingMovies = null;
	boolean noMoreData=false;
    /**
     * Appends the given page to the current list without showing the progress overlay.
     */
    public void fetchMorePage(final int page) {
    	if(loading)return;
    	loading=true;
        if (vodType.equals("qb")) {
            requestUrl = UserPrefs.getServerUrl(this) + AppConfig.VOD_QB_LIST_PATH + vodId + "&page=" + page;
        } else {
            requestUrl = UserPrefs.getServerUrl(this) + AppConfig.VOD_LIST_PATH + vodId + "&page=" + page;
        }
        HttpUtils http = new HttpUtils();
        reloadButton.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        LogUtil.log("url:" + requestUrl);
        http.send(HttpRequest.HttpMethod.POST,
                requestUrl,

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
                        try {
                            if (activityContext == null) return;
                            refreshLayout.setRefreshing(false);
                            LogUtil.log(responseInfo.result);
                            pendingMovies = JsonParser.parseMovieList(responseInfo.result);
                            // A non-empty page is appended. An empty page sets noMoreData and
                            // steps the layout's index back by one, so the same page number is
                            // requested after the next top refresh.
                            if (pendingMovies.size() != 0 && pendingMovies != null) {
                                appendMovies();
                            } else {
                                Toast.makeText(activityContext, "已经到底了...", Toast.LENGTH_SHORT).show();
                                //已经没有数据的时候不再去请求数据
                                noMoreData=true;
                                refreshLayout.index--;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    	loading=false;
                        // Both directions stay enabled here whether the page was appended, empty
                        // or unparseable.
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (DianBoNewsActivity.this == null) return;
                        progressLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        // On failure the shown list is kept and the page counter is stepped back,
                        // so the next bottom pull asks for the same page again.
                        refreshLayout.index--;
                        pendingMovies = null;
                    	loading=false;
                    }
                });
    }

    /**
     * Copies each pending entry into a new MovieInfo and adds it to movies. String fields are
     * concatenated with "", so a null actor, name or URL becomes the text "null". getChildItem()
     * and getChannelList() must return non-null lists, or the size checks throw.
     */
    private void appendMovies() {
        for (int i = 0; i < pendingMovies.size(); i++) {
            MovieInfo newMovie = new MovieInfo();
            newMovie.setActor(pendingMovies.get(i).getActor() + "");
            newMovie.setChannelType(pendingMovies.get(i).getChannelType() + "");
            newMovie.setDirector(pendingMovies.get(i).getDirector() + "");
            newMovie.setId(pendingMovies.get(i).getId() + "");
            newMovie.setName(pendingMovies.get(i).getName() + "");
            newMovie.setPath(pendingMovies.get(i).getPath() + "");
            newMovie.setPlayNo(pendingMovies.get(i).getPlayNo());
            newMovie.setShowIntro(pendingMovies.get(i).getShowIntro() + "");
            newMovie.setSort(pendingMovies.get(i).getSort());
            newMovie.setUrl(pendingMovies.get(i).getUrl() + "");

            List<MovieItemInfo> dataList_ChildItem = new ArrayList<MovieItemInfo>();
            // Child items and channel lists are set only when non-empty; otherwise the new object
            // keeps whatever defaults MovieInfo gives it.
            if (pendingMovies.get(i).getChildItem().size() != 0) {
                for (int j = 0; j < pendingMovies.get(i).getChildItem().size(); j++) {
                    MovieItemInfo movieItem = new MovieItemInfo();
                    movieItem.setName(pendingMovies.get(i).getChildItem().get(j).getName());
                    movieItem.setId(pendingMovies.get(i).getChildItem().get(j).getId());
                    movieItem.setPath(pendingMovies.get(i).getChildItem().get(j).getPath());
                    movieItem.setUrl(pendingMovies.get(i).getChildItem().get(j).getUrl());
                    dataList_ChildItem.add(movieItem);
                }
                newMovie.setChildItem(dataList_ChildItem);
            }

            List<channelList> dataList_ChannelList = new ArrayList<channelList>();
            if (pendingMovies.get(i).getChannelList().size() != 0) {
                for (int j = 0; j < pendingMovies.get(i).getChannelList().size(); j++) {
                    channelList channel_List = new channelList();
                    channel_List.setChannelType(pendingMovies.get(i).getChannelList().get(j).getChannelType());
                    channel_List.setId(pendingMovies.get(i).getChannelList().get(j).getId());
                    dataList_ChannelList.add(channel_List);
                }
                newMovie.setChannelList(dataList_ChannelList);
            }

            // Adds to the list the current adapter was built over in fetchPage or updateView, so
            // the grid only needs a change notification, not a new adapter.
            movies.add(newMovie);
        }
        try {
            // If no page has loaded yet, adapter is still null, and the resulting
            // NullPointerException is caught here with the rest.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaced with a new instance on every first load, refresh and cached fallback; appendMovies
     * only notifies it.
     */
    MovieAdapter adapter ;
    @Override
    protected void onResume() {
    	super.onResume();
    	
         // Sends a "start" page event built from the SINGLEVOD page code and name; onPause sends
         // the matching "end" event with the same arguments.
         PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.SINGLEVOD.getPageCode(), null, null, null);
			
			PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.SINGLEVOD.getPageCode(), null, null, null, null, null);
			Monitor.PageEvent(this,"start", PageType.SINGLEVOD.getPageName(), publicEvent, privateEvent);
    }
    @Override
    protected void onPause() {
    	super.onPause();  
    	
         // Builds the same public and private events as onResume, so each visit is reported as a
         // start/end pair.
         PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.SINGLEVOD.getPageCode(), null, null, null);
			
			PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.SINGLEVOD.getPageCode(), null, null, null, null, null);
			Monitor.PageEvent(this,"end", PageType.SINGLEVOD.getPageName(), publicEvent, privateEvent);
	
    }

}
