/*
 * Shows one grid of on-demand videos for a channel, loaded from the server a page at a time with
 * pull-down reload and pull-up paging. loadPage and loadNextPage build the same request URL from
 * the static Dianbo_Activitys.channels list and isDJ flag, this page's tabPosition and position,
 * and the channel mode. loadPage replaces movieList and rebuilds the adapter through
 * showMovieList, while loadNextPage appends parsed items through appendMovies. The shared loading
 * flag keeps a second request from starting while one is pending. initView calls lazyLoad, which
 * starts the first load once the views exist and the page is visible, and a tap on a grid item
 * opens the player with share data.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayout;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayoutDirection;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.bean.ChannelSunSun;
import com.valmelia.bean.MovieInfo;
import com.valmelia.bean.MovieItemInfo;
import com.valmelia.bean.channelList;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.WebUtils;
import com.valmelia.xinfu.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.MovieGridAdapter;

public class NewDianBoFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    /**
     * Set from the "id" argument, then overwritten in loadPage and loadNextPage from
     * Dianbo_Activitys.channels whenever that list is non-null.
     */
    String channelId;
    /**
     * Index of this page inside the parent pager (argument "position"); in channel mode "0" with
     * several sub-channels, 0 means the whole column and n means sub-channel n-1.
     */
    int position;

    /**
     * Starts as "0" and is replaced in initView by the saved channel mode; only "0" is treated
     * specially when the sub-channel is picked.
     */
    String channelMode;
    /**
     * Index into Dianbo_Activitys.channels of the top-level channel this page belongs to (argument
     * "tab_position").
     */
    int tabPosition;
    MovieGridAdapter adapter;
    /**
     * 等待画面
     */
    private RelativeLayout loadingLayout;
    /**
     * 空画面
     */
    private ImageView emptyImage;
    WebUtils webUtils;
    String requestUrl;
    View rootView;
    /**
     * Set at the end of initView so that lazyLoad does nothing while the views are still unbound.
     */
    private boolean viewReady;

    /**
     * Current grid contents: replaced by loadPage, extended in place by appendMovies, and read by
     * the adapter built over the same list.
     */
    protected ArrayList<MovieInfo> movieList;
    /**
     * gridView列表
     */
    GridView gridView;
    /**
     * 位图处理工具
     */
    BitmapUtils bitmapUtils;
    /**
     * 当前的页码
     */
    private int pageIndex = 1;
    private final int firstIndex = 1;
    /**
     * 选中的电影
     */
    public static MovieInfo selectedMovie;

    private final int pageSize = 2;
    /**
     * 是否显示加载用的等待画面
     */
    private boolean showLoadingView = true;
    /**
     * 是否在加载中
     */
    private boolean loading = false;
    private SwipyRefreshLayout refreshLayout;
    Context context = null;
    /**
     * Compared with each new response in loadPage's onSuccess and parsed as the fallback in
     * onFailure; it starts as an empty string.
     */
    String cachedContent;
    /**
     * Set right after the first loadPage call from lazyLoad, so becoming visible again does not
     * reload, even when that first request failed.
     */
    boolean dataLoaded;
    /**
     * Last page parsed by loadNextPage, copied into movieList by appendMovies; set to null when
     * that request fails.
     */
    ArrayList<MovieInfo> loadedMovies;
    /**
     * Set when a pull-up page comes back empty; dispatchRefresh then skips further pull-up
     * requests until a successful loadPage clears it.
     */
    boolean noMoreData;

    public NewDianBoFragment() {
        this.webUtils = new WebUtils();
        this.channelMode = "0";
        this.cachedContent = "";
        this.dataLoaded = false;
        this.loadedMovies = null;
        this.noMoreData = false;
    }

    /**
     * Two-argument variant: stores the index under "tab_position" and leaves "position" unset, so
     * onCreate reads position as 0.
     */
    public static NewDianBoFragment newInstance(int tab_position, String channelId) {
        NewDianBoFragment fragment = new NewDianBoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_position", tab_position);
        bundle.putString("id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The first parameter is stored under "position" and the second under "tab_position";
     * NewDianboOnefragment passes its pager page index first and its own channel index second,
     * which is how loadPage uses the two fields.
     */
    public static NewDianBoFragment newInstance(int tab_position, int position, String channelId) {
        NewDianBoFragment fragment = new NewDianBoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", tab_position);
        bundle.putInt("tab_position", position);
        bundle.putString("id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Missing arguments fall back to tab 0, page 0 and an empty channel id.
        this.tabPosition = arguments != null ? arguments.getInt("tab_position") : 0;
        this.position = arguments != null ? arguments.getInt("position") : 0;
        this.channelId = arguments != null ? arguments.getString("id") : "";
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads the grid for the given page and replaces movieList on success. A call made while
     * another request is pending returns at once; the busy flag is reset in the request callbacks.
     */
    public void loadPage(int pageIndex) {

        if (this.loading) {
            return;
        } else {
            this.loading = true;
            if (Dianbo_Activitys.channels != null) {
                // Chooses the id and path. Example: mode "0", a channel with three sub-channels
                // and position 2 uses sub-channel index 1 with the channel path, while position 0
                // uses the top-level id with the column path. A channel with exactly one
                // sub-channel uses the top-level id and column path.
                if (Dianbo_Activitys.channels.get(tabPosition).getChannelList().size() != 1) {
                    if (this.channelMode.equals("0")) {
                        if (this.position == 0) {
                            this.channelId = Dianbo_Activitys.channels.get(tabPosition).getId();
                            // isDJ switches both the base address and the path to their DJ
                            // variants.
                            if (Dianbo_Activitys.isDJ) {
                                requestUrl = UserPrefs.getDjBaseUrl(getActivity()) + AppConfig.djColumnVodPath + channelId;
                            } else {
                                requestUrl = UserPrefs.getBaseUrl(getActivity()) + AppConfig.columnVodPath + channelId;
                            }
                        } else {
                            this.channelId = ((ChannelSunSun) Dianbo_Activitys.channels.get(tabPosition).getChannelList().get(position - 1)).getId();
                            if (Dianbo_Activitys.isDJ) {
                                requestUrl = UserPrefs.getDjBaseUrl(getActivity()) + AppConfig.djChannelVodPath + channelId;
                            } else {
                                requestUrl = UserPrefs.getBaseUrl(getActivity()) + AppConfig.channelVodPath + channelId;
                            }
                        }
                    } else {
                        // In any mode other than "0" there is no leading combined page, so
                        // position maps directly onto the sub-channel list.
                        this.channelId = ((ChannelSunSun) Dianbo_Activitys.channels.get(tabPosition).getChannelList().get(this.position)).getId();
                        if (Dianbo_Activitys.isDJ) {
                            requestUrl = UserPrefs.getDjBaseUrl(getActivity()) + AppConfig.djChannelVodPath + channelId;
                        } else {
                            requestUrl = UserPrefs.getBaseUrl(getActivity()) + AppConfig.channelVodPath + channelId;
                        }
                    }
                } else {
                    this.channelId = Dianbo_Activitys.channels.get(tabPosition).getId();
                    if (Dianbo_Activitys.isDJ) {
                        requestUrl = UserPrefs.getDjBaseUrl(getActivity()) + AppConfig.djColumnVodPath + channelId;
                    } else {
                        requestUrl = UserPrefs.getBaseUrl(getActivity()) + AppConfig.columnVodPath + channelId;
                    }
                }

            }
            HttpUtils httpUtils = new HttpUtils();
            // False after the first pull-down refresh, so later reloads show only the refresh
            // spinner instead of the full-screen loading layer.
            if (this.showLoadingView) {
                this.loadingLayout.setVisibility(View.VISIBLE);
            } else {
                this.loadingLayout.setVisibility(View.GONE);
            }
            emptyImage.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            LogUtil.log("根据栏目或频道ID获取点播数据url:" + requestUrl + "&page=" + pageIndex);
            // The page number is appended to the URL as a query parameter even though the request
            // is sent as POST.
            httpUtils.send(HttpRequest.HttpMethod.POST, (requestUrl + "&page=" + pageIndex), new RequestCallBack<String>() {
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
                        // Skips all UI work if the fragment has lost its activity before the
                        // response arrived.
                        if (getActivity() == null) return;
                        SharedPreferences preferences = getActivity().getSharedPreferences("user",
                                Context.MODE_PRIVATE);

                        refreshLayout.setRefreshing(false);
                        LogUtil.log("根据栏目或频道获取点播数据成功：" + responseInfo.result);
                        // The raw response is kept per tab under "dianbo_content" plus tabPosition
                        // in the "user" preferences, written when cachedContent is empty or
                        // differs from it.
                        if (TextUtils.isEmpty(cachedContent)) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("dianbo_content" + tabPosition, responseInfo.result);
                            editor.commit();
                        } else if (!cachedContent.equals(responseInfo.result)) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("dianbo_content" + tabPosition, responseInfo.result);
                            editor.commit();
                        }
                        movieList = JsonParser.parseMovieList(responseInfo.result);
                        showMovieList();
                        // A successful full reload allows pull-up paging to request pages again.
                        noMoreData = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loading = false;
                    // BOTH is set only once a list has been parsed, which enables pull-up from here on.
                    if (movieList != null) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (getActivity() == null) return;
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    try {
                        // On network failure the grid is rebuilt from cachedContent; only when
                        // that parse throws and no list exists yet does the empty image appear,
                        // and tapping it calls loadPage again.
                        movieList = JsonParser.parseMovieList(cachedContent);
                        showMovieList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (movieList == null) {
                            emptyImage.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }
                    }
                    loading = false;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // A pager may ask for the view again after destroying it; the kept view is detached from
        // its old parent because Android refuses to add a view that already has one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.zhibo_item_activity, null);

        }
        return rootView;
    }

    /**
     * Binds the views, reads the saved channel mode before any load runs, and allows only
     * pull-down (TOP) at first, so pull-up cannot reach loadNextPage before a first list and
     * adapter exist.
     */
    @Override
    protected void initView(final View view) {
        gridView = (GridView) view.findViewById(R.id.Curstom_gridview);
        this.channelMode = UserPrefs.getChannelMode(getActivity());
        gridView.setNumColumns(2);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.public_pro_relative);
        emptyImage = (ImageView) view.findViewById(R.id.btn_default);
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        // The layout's page counter starts at 1, the page loadPage first requests; dispatchRefresh
        // later reads it back through refreshLayout.index.
        refreshLayout.setFirstIndex(pageIndex);
        refreshLayout.setOnRefreshListener(this);
        viewReady = true;
        // Covers the case where the page became visible before its views were ready.
        lazyLoad();
    }

    /**
     * Wires the retry tap on the empty image and the grid item tap; both listeners read movieList
     * and pageIndex at click time.
     */
    @Override
    public void initData() {
        bitmapUtils = new BitmapUtils(getActivity());
        emptyImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // pageIndex is never changed in this class, so the retry always reloads page 1.
                loadPage(pageIndex);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The field is static, so its value is shared by every instance of this fragment;
                // the first assigned object is replaced at once by the tapped list entry.
                selectedMovie = new MovieInfo();
                selectedMovie = movieList.get(arg2);
                // A movie counts as playable if it has its own url or at least one child item; one
                // with children and no url still goes to the player with its url value, which may
                // then be empty.
                if (TextUtils.isEmpty(selectedMovie.getUrl())
                        && (selectedMovie.getChildItem() == null || selectedMovie.getChildItem().size() < 1)) {
                    Toast.makeText(getActivity(), "该节目暂无播放地址", Toast.LENGTH_SHORT).show();
                } else {
                    String url = "";
                    // For this app code a non-empty reserve2 value takes the place of the movie's
                    // url.
                    if (AppConfig.appCode.equals("10001")) {
                        if (!TextUtils.isEmpty(selectedMovie.getReserve2()))
                            url = selectedMovie.getReserve2();
                        else
                            url = selectedMovie.getUrl();
                    } else {
                        url = selectedMovie.getUrl();
                    }

                    // The share link is built from the share base address and path, with the name
                    // and play url encoded by the single-argument URLEncoder.encode, which uses
                    // the platform default charset.
                    String shareContext = UserPrefs.getShareBaseUrl(getActivity()) + AppConfig.shareVodPath + "title="
                            + URLEncoder.encode(selectedMovie.getName()) + "&videoUrl=" + URLEncoder.encode(url);

                    // 分享配图地址
                    String shareImagePath = CheckStartWithHttpUtil.isStartHttp(UserPrefs
                                    .getBaseUrl(getActivity()),
                            selectedMovie.getPath());
                    // The share data travels to the player together with the play request; the
                    // movie name serves as both share title and share text.
                    Bundle bundle = new Bundle();
                    bundle.putString("shareId", selectedMovie.getId());
                    bundle.putString("shareImg", shareImagePath);
                    bundle.putString("shareTitle", selectedMovie.getName());
                    bundle.putString("shareContext", selectedMovie.getName());
                    bundle.putString("shareUrl", shareContext);

                    LogUtil.log("播放地址1：" + url);
                    // 直播、点播
                    JumpInterfaceUtil.toPlayVideo(getActivity(), url,
                            selectedMovie.getName(), "VOD", bundle);
                }
            }
        });
        refreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
    }

    @Override
    protected void onDataReady() {

    }

    @Override
    protected void lazyLoad() {
        // Runs from initView and, through BaseFragment, on visibility changes; it loads only once
        // the views exist and the page is visible, and only the first time.
        if (!viewReady) {
            return;
        }
        if (isVisibleToUser) {
            if (dataLoaded) {
                LogUtil.log("不更新数据");
            } else {
                loadPage(pageIndex);
                dataLoaded = true;
            }
        }
    }

    /**
     * Builds a new adapter over movieList each time, so the grid is redrawn from the whole list;
     * movieList must be non-null because its size is read first. Both branches end with the
     * loading layer and empty image hidden and the grid shown.
     */
    public void showMovieList() {
        if (movieList.size() == 0) {
            loadingLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            LogUtil.log("栏目下面的子栏目不为零");
        }
        refreshLayout.setRefreshing(false);
        this.adapter = new MovieGridAdapter(movieList, getActivity());
        gridView.setAdapter(adapter);
        loadingLayout.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    /**
     * 分发刷新事件
     *
     * @param type
     *          刷新类型
     */
    private void dispatchRefresh(int type) {
        // Type 1 is a pull-down reload of page 1 and type 2 a pull-up for the next page; without a
        // network both only show a toast and stop the spinner.
        switch (type) {
            case 1:
                // Stays false from here on, so later reloads no longer show the full-screen
                // loading layer.
                this.showLoadingView = false;
                if (this.webUtils.isNetworkConnected(getActivity())) {
                    loadPage(pageIndex);
                } else {
                    Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 2:
                if (this.webUtils.isNetworkConnected(getActivity())) {
                    // Once a pull-up has returned an empty page, further pull-ups only stop the
                    // spinner.
                    if (this.noMoreData) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        // Uses the page number tracked by the refresh layout, not pageIndex.
                        loadNextPage(refreshLayout.index);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新回调方法
     */
    @Override
    public void onRefresh(int direction) {
        // Every pull-down reloads from the first page, whatever direction value is passed.
        LogUtil.log("下拉刷新");
        loadingLayout.setVisibility(View.GONE);
        this.dispatchRefresh(1);
    }

    @Override
    public void onLoad(int index) {
        // dispatchRefresh reads the page number from refreshLayout.index rather than from the
        // index parameter.
        LogUtil.log("加载更多");
        dispatchRefresh(2);
    }

    /**
     * Fetches one more page and appends it, using the same URL rules and busy flag as loadPage, so
     * a pull-up during a reload is dropped; it leaves cachedContent and the preferences untouched.
     */
    public void loadNextPage(int pageIndex) {
        if (this.loading) {
            return;
        } else {
            this.loading = true;

            if (Dianbo_Activitys.channels != null) {
                if (Dianbo_Activitys.channels.get(tabPosition).getChannelList().size() != 1) {
                    if (this.channelMode.equals("0")) {
                        if (this.position == 0) {
                            this.channelId = Dianbo_Activitys.channels.get(tabPosition).getId();
                            if (Dianbo_Activitys.isDJ) {
                                requestUrl = UserPrefs.getDjBaseUrl(getActivity()) + AppConfig.djColumnVodPath + channelId;
                            } else {
                                requestUrl = UserPrefs.getBaseUrl(getActivity()) + AppConfig.columnVodPath + channelId;

                            }
                        } else {
                            this.channelId = ((ChannelSunSun) Dianbo_Activitys.channels.get(tabPosition).getChannelList().get(position - 1)).getId();
                            if (Dianbo_Activitys.isDJ) {
                                requestUrl = UserPrefs.getDjBaseUrl(getActivity()) + AppConfig.djChannelVodPath + channelId;
                            } else {
                                requestUrl = UserPrefs.getBaseUrl(getActivity()) + AppConfig.channelVodPath + channelId;

                            }
                        }
                    } else {
                        this.channelId = ((ChannelSunSun) Dianbo_Activitys.channels.get(tabPosition).getChannelList().get(this.position)).getId();
                        if (Dianbo_Activitys.isDJ) {
                            requestUrl = UserPrefs.getDjBaseUrl(getActivity()) + AppConfig.djChannelVodPath + channelId;
                        } else {
                            requestUrl = UserPrefs.getBaseUrl(getActivity()) + AppConfig.channelVodPath + channelId;

                        }
                    }
                } else {
                    this.channelId = Dianbo_Activitys.channels.get(tabPosition).getId();
                    if (Dianbo_Activitys.isDJ) {
                        requestUrl = UserPrefs.getDjBaseUrl(getActivity()) + AppConfig.djColumnVodPath + channelId;
                    } else {
                        requestUrl = UserPrefs.getBaseUrl(getActivity()) + AppConfig.columnVodPath + channelId;
                    }
                }
            }
            HttpUtils httpUtils = new HttpUtils();
            emptyImage.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            LogUtil.log("根据栏目或频道ID获取点播数据url:" + requestUrl + "&page=" + pageIndex);
            httpUtils.send(HttpRequest.HttpMethod.POST, (requestUrl + "&page=" + pageIndex), new RequestCallBack<String>() {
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
                        if (getActivity() == null) return;
                        refreshLayout.setRefreshing(false);
                        LogUtil.log("获取点播数据成功：" + responseInfo.result);
                        loadedMovies = JsonParser.parseMovieList(responseInfo.result);
                        // An empty page marks the end: noMoreData stops later pull-ups and the
                        // layout's page index goes back by one, so the empty page is not counted
                        // as loaded.
                        if (loadedMovies.size() != 0 && loadedMovies != null) {
                            appendMovies();
                        } else {
                            Toast.makeText(getActivity(), "已经到底了...", Toast.LENGTH_SHORT).show();
                            noMoreData = true;
                            refreshLayout.index = refreshLayout.index - 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loading = false;
                    // Pull-up stays enabled after the response has been handled.
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (getActivity() == null) return;
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    // A failed page also steps the layout's page index back by one, as for an
                    // empty page.
                    refreshLayout.index = refreshLayout.index - 1;
                    loadedMovies = null;
                    loading = false;
                }
            });
        }
    }

    /**
     * Copies each item of loadedMovies into a new MovieInfo appended to movieList, then refreshes
     * the existing adapter, which showMovieList created before pull-up was first enabled.
     */
    private void appendMovies() {
        for (int i = 0; i < loadedMovies.size(); i++) {
            MovieInfo info = new MovieInfo();
            // Concatenating with "" turns each value into text, so a null field becomes the text
            // "null" in the copy.
            info.setActor("" + loadedMovies.get(i).getActor());
            info.setChannelType("" + loadedMovies.get(i).getChannelType());
            info.setDirector("" + loadedMovies.get(i).getDirector());
            info.setId("" + loadedMovies.get(i).getId());
            info.setName("" + loadedMovies.get(i).getName());
            info.setPath("" + loadedMovies.get(i).getPath());
            info.setPlayNo(loadedMovies.get(i).getPlayNo());
            info.setShowIntro("" + loadedMovies.get(i).getShowIntro());
            info.setSort(loadedMovies.get(i).getSort());
            info.setUrl("" + loadedMovies.get(i).getUrl());
            List<MovieItemInfo> itemInfos = new ArrayList<MovieItemInfo>();

            // Child items and channel entries are copied only when the source list is non-empty;
            // otherwise the setter is not called on the copy.
            if (loadedMovies.get(i).getChildItem().size() != 0) {
                for (int j = 0; j < loadedMovies.get(i).getChildItem().size(); j++) {
                    MovieItemInfo infoItem = new MovieItemInfo();
                    infoItem.setName(((MovieItemInfo) loadedMovies.get(i).getChildItem().get(j)).getName());
                    infoItem.setId(((MovieItemInfo) loadedMovies.get(i).getChildItem().get(j)).getId());
                    infoItem.setPath(((MovieItemInfo) loadedMovies.get(i).getChildItem().get(j)).getPath());
                    infoItem.setUrl(((MovieItemInfo) loadedMovies.get(i).getChildItem().get(j)).getUrl());
                    itemInfos.add(infoItem);
                }
                info.setChildItem(itemInfos);
            }

            List<channelList> channelLists = new ArrayList<>();
            if (loadedMovies.get(i).getChannelList().size() != 0) {
                for (int j = 0; j < loadedMovies.get(i).getChannelList().size(); j++) {
                    channelList list = new channelList();
                    list.setChannelType(((channelList) loadedMovies.get(i).getChannelList().get(j)).getChannelType());
                    list.setId(((channelList) loadedMovies.get(i).getChannelList().get(j)).getId());
                    channelLists.add(list);
                }
                info.setChannelList(channelLists);
            }
            movieList.add(info);
        }
        adapter.notifyDataSetChanged();
    }
}
