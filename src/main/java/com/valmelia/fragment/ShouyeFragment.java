/*
 * Fetches a JSON page description over HTTP and renders it as a vertical stack of modules, caching
 * the raw response in the "user" SharedPreferences under pageName. loadData first renders any
 * cached body through parseHomeData, then requestHomeData posts to the server. A response that
 * differs from the cache is validated, cached, and replaces the whole layout. parseHomeData fills
 * moduleList and posts message 1 to uiHandler, whose buildModules walks moduleList in order and
 * hands each entry, by its control id, to an add... helper or an external renderer that appends
 * views to channelListLayout. Ad WebViews built along the way are collected in webViews, which the
 * scroll, visibility and lifecycle callbacks pause, resume, script and destroy.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.MyGridView;
import com.valmelia.util.MyListView;
import com.valmelia.util.ShiningFontView;
import com.valmelia.view.ObservableScrollView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.xinfu.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import unnamed.AdLayoutBuilder;
import unnamed.ScrollViewListener;
import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.HomeDataParser;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.PageType;
import unnamed.ArticleListAdapter;
import unnamed.ItemGridAdapter;
import unnamed.BannerRenderer;
import unnamed.ShowStyleRenderer;

/**
 * Holds the shared state that the build helpers read: moduleList, the measured screen width, the
 * margins, and the container they append to. Each helper takes a module's position in moduleList
 * rather than the module itself, so moduleList must not be replaced while a build is running.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({"ResourceAsColor", "NewApi", "HandlerLeak"})
public class ShouyeFragment extends MainBaseFragment {

    // Base server address taken from the "interface" argument, with spaces stripped in onCreate.
    // When it is empty, loadData and pull-to-refresh stop the spinner without making any request.
    public String interfaceUrl;
    // Chooses the endpoint in requestHomeData. When empty, defaultPath is used; otherwise the
    // value is appended after channelPath as the channelid query value.
    public String v3Key;
    // Root container that buildModules appends to. Helpers only add views, so it is cleared in
    // requestHomeData before a changed response is rebuilt.
    LinearLayout channelListLayout;
    // Display width in pixels, read once in initView. It picks cardHeight and is passed to the
    // renderers and the article list adapter for their own sizing.
    int screenWidth;
    // A quarter of the screen width, to match four columns. For example, 1080 gives 270.
    int gridItemWidth;
    Context context;
    // Parsed modules in display order, replaced as a whole by parseHomeData. Each click listener
    // looks its item up again here by module position when it fires, so it sees whatever list is
    // current at that moment.
    ArrayList<shouyebean> moduleList;
    // WebViews that the scroll listener, onResume, onPause and setUserVisibleHint iterate. The
    // list is handed to AdLayoutBuilder.addAdWebView during a build and emptied by
    // destroyWebViews.
    private List<WebView> webViews = new ArrayList<>();
    // Key of the cached response in the "user" preferences. It is fixed, so the
    // pageName.equals("shouye") test in requestHomeData succeeds on every call.
    private final String pageName = "shouye";
    // Pixel margins used around titles, spacers, dividers, icon rows and banners. addTotalVisit
    // doubles the vertical value, giving a top margin of 50.
    int verticalMargin = 25;
    int horizontalMargin = 25;
    int sliderInterval = 4000;
    private SharedPreferences userPrefs;
    private String deviceId;
    private BitmapUtils bitmapUtils;
    // Shown while a load is in progress. It is hidden after a build, after a network failure,
    // after a parse error, or when there is no interface URL.
    private ShiningFontView loadingView;
    // Paths appended to interfaceUrl. defaultPath is used without a channel key; channelPath is
    // completed with v3Key.
    String defaultPath = "/MIS/visualization/android";
    String channelPath = "/MIS/visualization/app/column?channelid=";
    String visitRecordPath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";
    // Lets a failed module build trigger at most one fresh request. It starts true, is cleared
    // after the retry, and is set again by onCreate and by pull-to-refresh.
    private boolean needReload = true;
    private String title = "";
    // Becomes true the first time the fragment is shown, so an "end" page event is only sent after
    // at least one "start".
    private boolean pageEntered = false;
    private int gridPageSize = 8;
    private SwipeRefreshLayout refreshLayout;
    // Horizontal padding, in pixels, around each icon in addIconRow. It grows with screen width,
    // as chosen in initView.
    int cardHeight;
    private int loadCount = 0;
    // Flag parsed from the page response. The value "0" makes buildModules append the total-visit
    // line and lets requestVisitCount display the count.
    String showVisitCount = "";
    // Created by addTotalVisit, so it is null until a build has added that line. Message 3 checks
    // for null before writing.
    TextView totalVisitView;
    // Text shown after "总访问量：" by message 3. It is filled from the visit-count response or from
    // the value saved in UserPrefs.
    String totalVisitCount = "";

    /**
     * @param title        标题
     * @param interfaceUrl 接口地址
     * @param v3Key        栏目key
     * @return 新的ShouyeFragment实例
     */
    public static ShouyeFragment newInstance(String title, String interfaceUrl, String v3Key) {
        // The bundle keys "Title", "interface" and "V3_KEY" must match those read back in
        // onCreate. onCreate needs a non-null "interface" value.
        ShouyeFragment fragment = new ShouyeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("interface", interfaceUrl);
        bundle.putString("V3_KEY", v3Key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        LogUtil.log("首次可见；开始加载。。。");
        SharedPreferences userinfo = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        String buffer = userinfo.getString(pageName, "");
        // The refresh indicator stays on while the request is outstanding. Each requestHomeData
        // callback turns it off.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // With an empty cache nothing is built yet, and only the loading view is shown until the
        // response arrives.
        if (!TextUtils.isEmpty(buffer)) {
            loadingView.setVisibility(View.VISIBLE);
            parseHomeData(buffer);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        // 联网开始加载
        if (!TextUtils.isEmpty(interfaceUrl)) {
            requestHomeData();
        } else {
            refreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            LogUtil.log("shouyefragment可见；");
        } else {
            LogUtil.log("shouyefragment不可见；");
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Every add... helper builds views with context, so initView must run before the first
        // build.
        context = getActivity();
        ObservableScrollView mScrollView = (ObservableScrollView) findView(R.id.sv_channel);
        mScrollView.scrollTo(1,1);
        // On every scroll change, each WebView whose tag is the Integer 3 gets ipause() once it is
        // off screen and iplay() while any part is visible. The same script is also sent through
        // SensorsDataAutoTrackHelper.loadUrl2. A tag that is not an Integer would fail the cast.
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                          int x, int y, int oldx,int oldy) {
                if (webViews != null) {
                    for (WebView webView:webViews) {
                        if (webView!=null&&webView.getTag()!=null){
                            if ((int)webView.getTag()==3) {
                                if (!isWebViewVisible(webView)) {
                                    webView.loadUrl("javascript:ipause()");
                                    SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:ipause()");
                                    Log.e("webview", "不可见");
                                } else {
                                    webView.loadUrl("javascript:iplay()");
                                    SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:iplay()");
                                    Log.e("webview", "可见");
                                }
                            }
                        }

                    }
                }

            }
        });
        loadingView = (ShiningFontView) findView(R.id.def_loading);
        loadingView.setVisibility(View.GONE);
        channelListLayout = (LinearLayout) findView(R.id.ll_channel_list);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        // A manual refresh sets needReload again, so a build failure in the refreshed data can
        // trigger one more retry.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(interfaceUrl)) {
                    needReload = true;
                    requestHomeData();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        refreshLayout.setColorScheme(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        // Picks cardHeight by width band. For example, 720 to 1079 gives 50, 1080 to 1535 gives
        // 70, 1536 and up gives 100, and anything narrower gives 30. So a 1080 screen gets 70
        // pixels of padding on each side of an icon.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        gridItemWidth = screenWidth / 4;
        if (screenWidth >= 1080 && screenWidth < 1536) {
            cardHeight = 70;
        } else if (screenWidth >= 720 && screenWidth < 1080) {
            cardHeight = 50;
        } else if (screenWidth >= 1536) {
            cardHeight = 100;
        } else {
            cardHeight = 30;
        }
    }

    //Handler逐步更新
    Handler uiHandler = new Handler() {
        // The handler is created along with the fragment on the main thread, so both cases touch
        // views there. Message values other than 1 and 3 are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds every module into channelListLayout from the current moduleList, then
                // hides the loading view. parseHomeData posts this.
                case 1:
                    //数据获取完成后，刷新ui
                    buildModules(channelListLayout);
                    loadingView.setVisibility(View.GONE);
                    break;
                // Updates the total-visit line only when a count exists and addTotalVisit has
                // created the view. Otherwise the message is dropped, and the text waits for a
                // later message 3.
                case 3:
                    if (!TextUtils.isEmpty(totalVisitCount)&&totalVisitView!=null) {
                        totalVisitView.setText("总访问量：" + totalVisitCount);
                    }
                    break;
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must come from newInstance. interfaceUrl must be non-null here, or the
        // contains check throws.
        super.onCreate(savedInstanceState);
        interfaceUrl = getArguments().getString("interface");
        v3Key = getArguments().getString("V3_KEY");
        title = getArguments().getString("Title");
        if (interfaceUrl.contains(" ")) {
            interfaceUrl = interfaceUrl.replace(" ", "");
        }
        needReload = true;
        userPrefs = getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        deviceId = UserPrefs.getDeviceId(getActivity());
        bitmapUtils = new BitmapUtils(getActivity());
        // Images that bitmapUtils fails to load show this drawable instead.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_hslm);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    /**子线程运行方法*/
                    Toast.makeText(getContext(), "休眠了", Toast.LENGTH_SHORT).show();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }

        });


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // WebViews are detached and destroyed before the fragment itself is torn down.
        destroyWebViews();
        super.onDestroy();
    }

    // Each WebView is removed from its parent before destroy() is called. The list is then
    // cleared, so a rebuild or later lifecycle callback never touches a destroyed view.
    private void destroyWebViews() {
        for (WebView webView : webViews) {
            if (webView != null) {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            }
        }
        webViews.clear();
    }

    // Adds a row with a narrow decorative bar followed by the title text, top-margined by
    // verticalMargin.
    public void addSectionTitle(LinearLayout main, String titleName) {
        LinearLayout titleLayout = new LinearLayout(context);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        main.addView(titleLayout);

        ImageView titleCursor = new ImageView(context);
        titleCursor.setBackgroundColor(0x953c45);
        titleCursor.setBackgroundResource(R.drawable.shouyeimage_bg);
        int titleCursorPadding = 0;
        titleCursor.setPadding(titleCursorPadding, titleCursorPadding, titleCursorPadding, titleCursorPadding);
        // The bar is 10 pixels wide and as tall as the row, with 8-pixel margins above and below.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
        p.setMargins(2, 8, 0, 8);
        titleLayout.addView(titleCursor, p);

        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFF333333);
        titleTextView.setTextSize(16);
        titleTextView.setText(titleName);
        LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextViewParams.setMargins(40, 0, 0, 0);
        titleLayout.addView(titleTextView, titleTextViewParams);
    }
    // Adds a centred, initially empty text line and stores it in totalVisitView, so message 3 can
    // fill it in later.
    public void addTotalVisit(LinearLayout main, String titleName) {
        RelativeLayout titleLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p2.setMargins(0, verticalMargin+verticalMargin, 0, verticalMargin);
        titleLayout.setLayoutParams(p2);
        totalVisitView = new TextView(context);
        totalVisitView.setTextColor(Color.BLACK);
        totalVisitView.setTextSize(15);
        RelativeLayout.LayoutParams titleTextViewParams = new RelativeLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        titleTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayout.addView(totalVisitView, titleTextViewParams);
        main.addView(titleLayout);

    }

    // Adds a full-width grey band 20 pixels high, below a verticalMargin gap.
    public void addSpace(LinearLayout main, int key) {
        RelativeLayout spaceLayout = new RelativeLayout(context);
        spaceLayout.setBackgroundColor(0xFFEAEAEA);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20);
        p.setMargins(0, verticalMargin, 0, 0);
        spaceLayout.setLayoutParams(p);
        main.addView(spaceLayout);
    }

    @SuppressLint("ResourceAsColor")
    public void addDivider(LinearLayout main, int key) {
        RelativeLayout dividerLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
        dividerLayout.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        p.setMargins(0, verticalMargin, 0, 0);

        TextView divider = new TextView(context);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
        divider.setBackgroundColor(Color.GRAY);
        divider.setAlpha(0.3f);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        dividerLayout.addView(divider, viewParams);
        main.addView(dividerLayout, p);
    }

    /**
     * 多行导航
     *
     * @param main  主布局
     * @param index 当前模块下标
     */
    public void addNavGrid(final LinearLayout main, int index, int cardHeight) {
        boolean morePage = true; //是否有多页
        //记录是加载到了第几项
        int result = 0;
        final ArrayList<shouyeitembean> results = new ArrayList<>();
        final List<View> viewContainter = new ArrayList<View>(); //view数组
        //dot(小圆点)图标
        ImageView[] dots = null;
        // Passed to PageChangeListener, which stores the last selected page index in it.
        final AtomicInteger what = new AtomicInteger(0);
        //页面布局
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0x00000000);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(p1);
        main.addView(layout);
        //dot定位
        LinearLayout dotLayout = new LinearLayout(context);
        dotLayout.setBackgroundColor(0x00000000);
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pl.setMargins(horizontalMargin, horizontalMargin / 3, horizontalMargin, 0);//控制dot位置
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setLayoutParams(pl);

        //以上为加载页面布局
        //以下为动态菜单图标区域
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setBackgroundColor(0xFFFFFFFF);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p2.setMargins(0, 0, 0, 0);//控制菜单图层位置
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(p2);
        //创建viewpage
        WrapContentHeightViewPager mPageView = new WrapContentHeightViewPager(getActivity());
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        menuLayout.addView(mPageView);
        //以上为菜单布局
        final ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
        LogUtil.log("导航栏数量:"+moduleList.get(index).getShouyeitembeans().size());
        if (moduleList.get(index) != null) {

            //过滤掉标题为""的item
            for (int j = 0; j < moduleList.get(index).getShouyeitembeans().size(); j++) {
                if (TextUtils.isEmpty(moduleList.get(index).getShouyeitembeans().get(j).getTITLE())) {
                    moduleList.get(index).getShouyeitembeans().get(j).getTITLE();
                } else {
                    results.add(moduleList.get(index).getShouyeitembeans().get(j));//不为空的加到新的list
                }
            }

            for (int j = 0; j < results.size(); j++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("newsId", results.get(j).getNewsId());
                map.put("image", results.get(j).getIMG() == null ? "" : results.get(j).getIMG());
                map.put("title", results.get(j).getTITLE() == null ? "" : results.get(j).getTITLE());
                map.put("url", results.get(j).getURL() == null ? "" : results.get(j).getURL());
                items.add(map);
            }
        }
        System.out.println("getGridView" + items.size());
        // 每页8项
        while (morePage) {
            int tempresult = result + 8;
            System.out.println("result" + tempresult);
            if (items.size() != 0 && tempresult < items.size()) {
                System.out.println("result+kkkkkkkkkk" + tempresult);
                MyGridView mgv = new MyGridView(getActivity());
                mgv.setPadding(25, 0, 25, 0);
                mgv.setSelector(R.drawable.x1);
                mgv.setNumColumns(4);
                List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
                for (int m = result; m < tempresult; m++) {
                    mData.add(items.get(m));
                }
                mgv.setAdapter(new ImageGridAdapter(mData));
                viewContainter.add(mgv);
                result = tempresult;
                continue;
            }
            if (tempresult - items.size() <= 8) {
                List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
                for (int m = result; m < items.size(); m++) {
                    mData.add(items.get(m));
                }
                MyGridView mgv = new MyGridView(getActivity());
                mgv.setPadding(25, 0, 25, 0);
                mgv.setSelector(R.drawable.x1);
                mgv.setNumColumns(4);
                mgv.setAdapter(new ImageGridAdapter(mData));
                result = items.size() - 1;
                viewContainter.add(mgv);
                morePage = false;//没有更多页数
                continue;
            }
            morePage = false;
        }
        // A dot row is built only when there are more than 8 items, which means at least two
        // pages. There is one 12-pixel dot per page, with the first one focused.
        if (items.size() > 8) {
            System.out.println("initCirclePoint()");
            /**切换区域的小点，准备任务*/
            dots = new ImageView[viewContainter.size()];
            for (int back3 = 0; back3 < viewContainter.size(); back3++) {
                ImageView image = new ImageView(getActivity());
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(12, 12);
                p.setMargins(5, 0, 5, 0);
                image.setLayoutParams(p);
                dots[back3] = image;
                if (back3 == 0) {
                    dots[back3].setBackgroundResource(R.drawable.point_focused);
                } else {
                    dots[back3].setBackgroundResource(R.drawable.point_unfocused);
                }
                dotLayout.addView(dots[back3]);
            }
        }
        //实例化适配器
        GridPagerAdapter mPagerAdapter = new GridPagerAdapter(viewContainter);
        // The argument is the page count divided by 8, e.g. 3 pages give 0. ViewPager raises any
        // value below 1 to its default of 1.
        mPageView.setOffscreenPageLimit(viewContainter.size() / 8);
        mPageView.setAdapter(mPagerAdapter);
        //绑定事件
        PageChangeListener mPageChangeListener = new PageChangeListener(dots, what);
        mPageView.setOnPageChangeListener(mPageChangeListener);
        mPageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Every page in viewContainter was added as a MyGridView, which this cast relies on. A
        // click resolves its map through the adapter's getItem, opens its url with its newsId, and
        // reports a NAVLIST count event with the item's title and url. The url is never null here
        // because null urls became "".
        for (int back = 0; back < viewContainter.size(); back++) {
            GridView grid = (GridView) viewContainter.get(back);
            grid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) arg0.getItemAtPosition(arg2);
                    openLink("" + map.get("url").toString(), map.get("newsId"));

                    com.allyes.analytics.data.message.CountEvent lanmuPublicCountEvent = Monitor.GetPublicCountEvent(map.get("title"), null, null, map.get("url"));
                    com.allyes.analytics.data.message.CountEvent lanmuPrivateCountEvent = Monitor.GetPrivateCountEvent(map.get("title"), null, null, map.get("url"), null, null);
                    Monitor.CountEvent(getActivity(), CountEventType.NAVLIST.value() + "", lanmuPublicCountEvent, lanmuPrivateCountEvent);

                    SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
                }
            });
        }
        layout.addView(menuLayout);
        // The dots sit below the pager and appear only alongside the multi-page case that built
        // them.
        if (items.size() > 8) {
            layout.addView(dotLayout);

        }
    }

    // Draws every item as an equal-width column, each with an icon above a single-line
    // title. A column whose item has an empty URL gets no click
    // listener.
    public void addIconRow(LinearLayout main, int index, int cardHeight) {
        LinearLayout iconLayout = new LinearLayout(context);
        iconLayout.setBackgroundColor(0xFFFFFFFF);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconLayout.setLayoutParams(p);

        for (int j = 0; j < moduleList.get(index).getShouyeitembeans().size(); j++) {
            LinearLayout iconLayoutSub = new LinearLayout(context);
            // Only items with a URL become clickable. The URL is kept as the view's tag and read
            // back on click.
            if (!TextUtils.isEmpty(moduleList.get(index).getShouyeitembeans().get(j).getURL())) {
                iconLayoutSub.setTag("" + moduleList.get(index).getShouyeitembeans().get(j).getURL());
                final int x = j;
                /** 给每一个导航设置按钮监听*/
                iconLayoutSub.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLink("" + iconLayoutSub.getTag(), moduleList.get(index).getShouyeitembeans().get(x).getNewsId());
                        com.allyes.analytics.data.message.CountEvent lanmuPublicCountEvent = Monitor.GetPublicCountEvent(moduleList.get(index).getShouyeitembeans().get(x).getTITLE(), null, null, iconLayoutSub.getTag()+"");
                        com.allyes.analytics.data.message.CountEvent lanmuPrivateCountEvent = Monitor.GetPrivateCountEvent(moduleList.get(index).getShouyeitembeans().get(x).getTITLE(), null, null, iconLayoutSub.getTag()+"", null, null);
                        Monitor.CountEvent(getActivity(), CountEventType.NAVLIST.value() + "", lanmuPublicCountEvent, lanmuPrivateCountEvent);

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            iconLayoutSub.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 splits the row equally. For example, four items each get a
            // quarter of the width inside the margins.
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            iconLayoutSub.setLayoutParams(p1);
            iconLayoutSub.setGravity(Gravity.CENTER);

            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            icon.setAdjustViewBounds(true);
            icon.setLayoutParams(p2);

            // cardHeight insets the icon on both sides, shrinking it on wide screens. With
            // adjustViewBounds its height then follows its aspect ratio.
            icon.setPadding(cardHeight, 10, cardHeight, 10);
            loadImage(moduleList.get(index).getShouyeitembeans().get(j).getIMG(), icon);
            iconLayoutSub.addView(icon);
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setText(moduleList.get(index).getShouyeitembeans().get(j).getTITLE());
            textView.setTextSize(15);
            textView.setTextColor(Color.BLACK);
            textView.setSingleLine();

            iconLayoutSub.addView(textView);
            iconLayout.addView(iconLayoutSub);
        }
        main.addView(iconLayout);
    }

    // key 2 or 3 builds that many equal-width images, bound to the module's first items in order.
    // Any other key adds an empty row. The module needs at least key items; otherwise the index
    // lookup throws into the catch in buildModules. Clicks report a NAVLIST event with an empty
    // title and the item's URL.
    public void addGifRow(LinearLayout main, final int index, int key) {
        LinearLayout imageRowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.setMargins(horizontalMargin - 10, horizontalMargin, horizontalMargin - 10, 0);
        imageRowLayout.setLayoutParams(p);
        imageRowLayout.setOrientation(LinearLayout.HORIZONTAL);

        if (key == 2) {
            GifImageView image1 = new GifImageView(context);
            GifImageView image2 = new GifImageView(context);
            image1.setAdjustViewBounds(true);
            image2.setAdjustViewBounds(true);
            // One LayoutParams object is shared by every image in the row, giving each weight 1
            // and 10-pixel side margins.
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            p1.setMargins(10, 0, 10, 0);
            image1.setLayoutParams(p1);
            image2.setLayoutParams(p1);
            imageRowLayout.addView(image1);
            imageRowLayout.addView(image2);

            image1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink("" + moduleList.get(index).getShouyeitembeans().get(0).getURL(), moduleList.get(index).getShouyeitembeans().get(0).getNewsId());
                    com.allyes.analytics.data.message.CountEvent lanmuPublicCountEvent = Monitor.GetPublicCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(0).getURL());
                    com.allyes.analytics.data.message.CountEvent lanmuPrivateCountEvent = Monitor.GetPrivateCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(0).getURL(), null, null);
                    Monitor.CountEvent(getActivity(), CountEventType.NAVLIST.value() + "", lanmuPublicCountEvent, lanmuPrivateCountEvent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            image2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink("" + moduleList.get(index).getShouyeitembeans().get(1).getURL(), moduleList.get(index).getShouyeitembeans().get(1).getNewsId());
                    com.allyes.analytics.data.message.CountEvent lanmuPublicCountEvent = Monitor.GetPublicCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(1).getURL());
                    com.allyes.analytics.data.message.CountEvent lanmuPrivateCountEvent = Monitor.GetPrivateCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(1).getURL(), null, null);
                    Monitor.CountEvent(getActivity(), CountEventType.NAVLIST.value() + "", lanmuPublicCountEvent, lanmuPrivateCountEvent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            loadImage(moduleList.get(index).getShouyeitembeans().get(0).getIMG(), image1);
            loadImage(moduleList.get(index).getShouyeitembeans().get(1).getIMG(), image2);


        } else if (key == 3) {
            GifImageView image1 = new GifImageView(context);
            GifImageView image2 = new GifImageView(context);
            GifImageView image3 = new GifImageView(context);
            image1.setAdjustViewBounds(true);
            image2.setAdjustViewBounds(true);
            image3.setAdjustViewBounds(true);
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            p1.setMargins(10, 0, 10, 0);
            image1.setLayoutParams(p1);
            image2.setLayoutParams(p1);
            image3.setLayoutParams(p1);
            imageRowLayout.addView(image1);
            imageRowLayout.addView(image2);
            imageRowLayout.addView(image3);

            image1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink("" + moduleList.get(index).getShouyeitembeans().get(0).getURL(), moduleList.get(index).getShouyeitembeans().get(0).getNewsId());
                    com.allyes.analytics.data.message.CountEvent lanmuPublicCountEvent = Monitor.GetPublicCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(0).getURL());
                    com.allyes.analytics.data.message.CountEvent lanmuPrivateCountEvent = Monitor.GetPrivateCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(0).getURL(), null, null);
                    Monitor.CountEvent(getActivity(), CountEventType.NAVLIST.value() + "", lanmuPublicCountEvent, lanmuPrivateCountEvent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            image2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink("" + moduleList.get(index).getShouyeitembeans().get(1).getURL(), moduleList.get(index).getShouyeitembeans().get(1).getNewsId());
                    com.allyes.analytics.data.message.CountEvent lanmuPublicCountEvent = Monitor.GetPublicCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(1).getURL());
                    com.allyes.analytics.data.message.CountEvent lanmuPrivateCountEvent = Monitor.GetPrivateCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(1).getURL(), null, null);
                    Monitor.CountEvent(getActivity(), CountEventType.NAVLIST.value() + "", lanmuPublicCountEvent, lanmuPrivateCountEvent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            image3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink("" + moduleList.get(index).getShouyeitembeans().get(2).getURL(), moduleList.get(index).getShouyeitembeans().get(2).getNewsId());
                    com.allyes.analytics.data.message.CountEvent lanmuPublicCountEvent = Monitor.GetPublicCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(2).getURL());
                    com.allyes.analytics.data.message.CountEvent lanmuPrivateCountEvent = Monitor.GetPrivateCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(2).getURL(), null, null);
                    Monitor.CountEvent(getActivity(), CountEventType.NAVLIST.value() + "", lanmuPublicCountEvent, lanmuPrivateCountEvent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            loadImage(moduleList.get(index).getShouyeitembeans().get(0).getIMG(), image1);
            loadImage(moduleList.get(index).getShouyeitembeans().get(1).getIMG(), image2);
            loadImage(moduleList.get(index).getShouyeitembeans().get(2).getIMG(), image3);

        }
        main.addView(imageRowLayout);
    }

    // key is the column count. Items with an empty title are dropped, so grid positions index
    // mData rather than the module's own list, and the click handler reads mData for that reason.
    public void addItemGrid(LinearLayout main, final int index, final int key) {
        final List<shouyeitembean> mData = new ArrayList<shouyeitembean>();
        if (moduleList.get(index).getShouyeitembeans() != null) {
            if (moduleList.get(index).getShouyeitembeans().size() > 0) {
                for (int i = 0; i < moduleList.get(index).getShouyeitembeans().size(); i++) {
                    if (!TextUtils.isEmpty(moduleList.get(index).getShouyeitembeans().get(i).getTITLE())) {
                        mData.add(moduleList.get(index).getShouyeitembeans().get(i));
                    }
                }
            }
        }
        MyGridView gridView = new MyGridView(context);
        gridView.setNumColumns(key);
        gridView.setId(index);

        // A transparent selector and no focus keep the grid from drawing a highlight or taking
        // focus inside the scrolling page.
        gridView.setSelector(com.valmelia.libs.R.color.transparent);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);

        gridView.setAdapter(new ItemGridAdapter(context, mData));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.setMargins(0, 0, 0, 0);
        gridView.setLayoutParams(p);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLink("" + mData.get(position).getURL(), mData.get(position).getNewsId());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        main.addView(gridView);
    }

    // Shows all of the module's items unfiltered through ArticleListAdapter, with 1-pixel dividers
    // and screenWidth passed for item sizing.
    public void addArticleList(LinearLayout main, final int index) {
        MyListView lv = new MyListView(context);
        lv.setId(index);
        lv.setDivider(context.getResources().getDrawable(R.color.qianhui));
        lv.setDividerHeight(1);
        lv.setFocusable(false);
        lv.setFocusableInTouchMode(false);
        lv.setBackgroundColor(0xFFFFFFFF);

        lv.setAdapter(new ArticleListAdapter(moduleList.get(index).getShouyeitembeans(), context,
                screenWidth));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, 0, 0);
        lv.setLayoutParams(p);

        main.addView(lv);
    }

    // Shows the module's first item as one full-width image that opens that item's link. The
    // module needs at least one item.
    public void addGifBanner(LinearLayout main, final int index) {
        GifImageView banner = new GifImageView(context);
        banner.setId(index);
        banner.setAdjustViewBounds(true);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        banner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("" + moduleList.get(index).getShouyeitembeans().get(0).getURL(), moduleList.get(index).getShouyeitembeans().get(0).getNewsId());
                com.allyes.analytics.data.message.CountEvent lanmuPublicCountEvent = Monitor.GetPublicCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(0).getURL());
                com.allyes.analytics.data.message.CountEvent lanmuPrivateCountEvent = Monitor.GetPrivateCountEvent("", null, null, "" + moduleList.get(index).getShouyeitembeans().get(0).getURL(), null, null);
                Monitor.CountEvent(getActivity(), CountEventType.NAVLIST.value() + "", lanmuPublicCountEvent, lanmuPrivateCountEvent);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        loadImage(moduleList.get(index).getShouyeitembeans().get(0).getIMG(), banner);
        banner.setLayoutParams(p);
        main.addView(banner);
    }

    // Placeholder added alone when the parsed module list is empty.
    public void addEmptyBlock(LinearLayout main) {
        RelativeLayout emptyBlock = new RelativeLayout(context);
        emptyBlock.setBackgroundResource(com.valmelia.libs.R.color.black);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        emptyBlock.setGravity(Gravity.CENTER_VERTICAL);
        emptyBlock.setLayoutParams(p);
        main.addView(emptyBlock);
    }

    // Modules are built strictly in list order, so the page matches the response's order. An empty
    // control id adds nothing for that entry, and so does an unrecognised one. An exception in one
    // module clears the cached body, starts at most one fresh request while needReload is set, and
    // lets the remaining modules still build. With the cache empty, the next response never
    // matches it and so is rebuilt in full.
    private void buildModules(LinearLayout main) {
        if (moduleList.size() == 0 || moduleList == null) {
            addEmptyBlock(main);
        } else {
            for (int index = 0; index < moduleList.size(); index++) {
                if (!TextUtils.isEmpty(moduleList.get(index).getControlId())) {
                    try {
                        /** 有轮播*/
                        if (moduleList.get(index).getControlId().equals("slider")) {
                            if (moduleList.get(index).getShouyeitembeans() != null) {
                                if (moduleList.get(index).getShouyeitembeans().size() < 1) {
                                    continue;
                                }
                                if (!TextUtils.isEmpty(moduleList.get(index).getIremarks())) {
                                    String bgImgUrl = moduleList.get(index).getShouyeiremarkbean().getBackgroundImage();
                                    String fontColor = moduleList.get(index).getShouyeiremarkbean().getFontColor();
                                    boolean  isFirstShow= moduleList.get(index).getShouyeiremarkbean().isFirstBanner();
                                    boolean isRadius = moduleList.get(index).getShouyeiremarkbean().isRadius();
                                    int style = moduleList.get(index).getShouyeiremarkbean().getStyle();
                                    /**
                                     * 创建宽高数据
                                     */
                                    double sliderScale = moduleList.get(index).getShouyeiremarkbean().getScale();
                                    double marginScale = moduleList.get(index).getShouyeiremarkbean().getHorizontalScale();
                                    int centerPadding = moduleList.get(index).getShouyeiremarkbean().getHorizontalSpacing();
                                    String style9HasTitle = moduleList.get(index).getShouyeiremarkbean().getShowTitle();
                                    double style9Alpha = moduleList.get(index).getShouyeiremarkbean().getShowTitleBgOpacity();
                                    if (getActivity() != null) {
                                        BannerRenderer.addSlider(title,main, getActivity(), moduleList.get(index),
                                                screenWidth, BannerRenderer.defaultWidth,BannerRenderer.defaultHeight,style,
                                                sliderScale,marginScale,centerPadding,isRadius,
                                                style9HasTitle,style9Alpha,fontColor,index);
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        BannerRenderer.addSlider(title,main, getActivity(), moduleList.get(index), screenWidth,
                                                BannerRenderer.defaultWidth,BannerRenderer.defaultHeight,0, 0.5,
                                                0,0,false,
                                                "1", 0.3,"FFFFFF",index);
                                    }
                                }
                            }
                        } else if (moduleList.get(index).getControlId().equals("hot")) {
                            if (moduleList.get(index).getShouyeitembeans() != null) {
                                if (moduleList.get(index).getShouyeitembeans().size() < 1) {
                                    continue;
                                }
                                if (getActivity() != null) {
                                    BannerRenderer.addHotList(1.0f, "", "", main, getActivity(), moduleList.get(index), screenWidth,
                                            BannerRenderer.defaultWidth,BannerRenderer.defaultHeight, 0,new BitmapUtils(getActivity()));
                                }
                            }
                        }  else if (moduleList.get(index).getControlId().equals("navIcon")) {
                            String url;
                            try {
                                url = moduleList.get(index).getShouyeitembeans().get(0).getURL();
                            } catch (Exception ex) {
                                url = "";
                            }
                            if (TextUtils.isEmpty(url)) {
                                /*如果不超过5个，添加到一行*/
                                if (moduleList.get(index).getShouyeitembeans().size() <= 5) {
                                    addIconRow(main, index, cardHeight);
                                } else {
                                    /*如果大于5个，添加到多列多行*/
                                    addNavGrid(main, index, cardHeight);
                                }
                            } else if (url.contains("showStyle=0")) {
                                if (moduleList.get(index).getShouyeitembeans().size() <= 5) {
                                    addIconRow(main, index, cardHeight);
                                } else {
                                    addNavGrid(main, index, cardHeight);
                                }
                            } else if (url.contains("showStyle=1")) {
                                ShowStyleRenderer.addShowStyle1(main, index, context, moduleList, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
                            } else if (url.contains("showStyle=2")) {
                                ShowStyleRenderer.addShowStyle2(main, index, context, moduleList, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
                            } else if (url.contains("showStyle=3")) {
                                ShowStyleRenderer.addShowStyle3(main, index, context, moduleList, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
                            } else if (url.contains("showStyle=4")) {
                                ShowStyleRenderer.addShowStyle4(main, index, context, moduleList, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
                            } else if (url.contains("showStyle=5")) {
                                ShowStyleRenderer.addShowStyle5(main, index, context, moduleList, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
                            } else if (moduleList.get(index).getShouyeitembeans().size() <= 5) {
                                addIconRow(main, index, cardHeight);
                            } else {
                                addNavGrid(main, index, cardHeight);
                            }
                        } else if (moduleList.get(index).getControlId().equals("space")) {
                            addSpace(main, index);
                        } else if (moduleList.get(index).getControlId().equals("line")) {
                            addDivider(main, index);
                        } else if (moduleList.get(index).getControlId().equals("title")) {
                            // A title module shows only its first item's title and needs at least
                            // one item.
                            addSectionTitle(main, moduleList.get(index).getShouyeitembeans().get(0).getTITLE());
                        } else if (moduleList.get(index).getControlId().equals("articleList")) {
                            if (moduleList.get(index).getShouyeitembeans() != null) {
                                if (moduleList.get(index).getShouyeitembeans().size() < 1) {
                                    continue;
                                }
                                addArticleList(main, index);
                            }
                        } else if (moduleList.get(index).getControlId().equals("threeColumnAd")) {
                            if (moduleList.get(index).getShouyeitembeans() != null) {
                                if (moduleList.get(index).getShouyeitembeans().size() <= 0) {
                                    continue;
                                }
                                if (!TextUtils.isEmpty(moduleList.get(index).getIremarks())) {
                                    String bgImgUrl = moduleList.get(index).getShouyeiremarkbean().getBackgroundImage();
                                    String fontColor = moduleList.get(index).getShouyeiremarkbean().getFontColor();
                                    boolean  isFirstShow= moduleList.get(index).getShouyeiremarkbean().isFirstBanner();
                                    boolean isRadius = moduleList.get(index).getShouyeiremarkbean().isRadius();
                                    int style = moduleList.get(index).getShouyeiremarkbean().getStyle();
                                    /**
                                     * 创建宽高数据
                                     */
                                    double sliderScale = moduleList.get(
                                            index).getShouyeiremarkbean().getScale();
                                    double marginScale = moduleList.get(
                                            index).getShouyeiremarkbean().getHorizontalScale();
                                    int centerPadding = moduleList.get(
                                            index).getShouyeiremarkbean().getHorizontalSpacing();
                                    String style9HasTitle = moduleList.get(
                                            index).getShouyeiremarkbean().getShowTitle();
                                    double style9Alpha = moduleList.get(
                                            index).getShouyeiremarkbean().getShowTitleBgOpacity();

                                    if (style ==11) {
                                        if (getActivity() != null) {
                                            BannerRenderer.addSlider(title,main, getActivity(), moduleList.get(index),
                                                    screenWidth, BannerRenderer.defaultWidth,BannerRenderer.defaultHeight,style,
                                                    sliderScale,marginScale,centerPadding,isRadius,
                                                    style9HasTitle,style9Alpha,fontColor,index);
                                        }
                                    } else if (style==12) {
                                        if (sliderScale<=0) {
                                            sliderScale = 0.5;
                                        }
                                        if (getActivity() != null) {
                                            BannerRenderer.addSlider(title,main, getActivity(), moduleList.get(index),
                                                    screenWidth, BannerRenderer.defaultWidth,BannerRenderer.defaultHeight,0,
                                                    sliderScale,marginScale,centerPadding,isRadius,
                                                    style9HasTitle,0.0,"#ffffff",index);
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            if (TextUtils.isEmpty(moduleList.get(index).getShouyeitembeans().get(0).getTITLE())) {
                                                BannerRenderer.addImageColumns(main, moduleList,index,3, getActivity());
                                            } else {
                                                BannerRenderer.addTitledColumns(main, moduleList,index,3, getActivity());
                                            }
                                        }
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        if (TextUtils.isEmpty(moduleList.get(index).getShouyeitembeans().get(0).getTITLE())) {
                                            BannerRenderer.addImageColumns(main, moduleList,index,3, getActivity());
                                        } else {
                                            BannerRenderer.addTitledColumns(main, moduleList,index,3, getActivity());
                                        }
                                    }
                                }
                            }
                        } else if (moduleList.get(index).getControlId().equals("oneColumnAd")) {
                            if (!TextUtils.isEmpty(moduleList.get(index).getAD())) {
                                int style = moduleList.get(
                                        index).getShouyeiremarkbean().getStyle();
                                if (style == 2) {
                                    String url = moduleList.get(index).getShouyeiremarkbean().getAdServer();
                                    float marginScale = (float) moduleList.get(
                                            index).getShouyeiremarkbean().getScale();
                                    String bgImg = moduleList.get(index).getShouyeiremarkbean().getAdBgImg();
                                    if (!TextUtils.isEmpty(url)) {
                                        AdLayoutBuilder.addAdWebView(main, getActivity(), url, screenWidth,style,
                                                webViews,marginScale,bgImg);
                                    }
                                } else if (style == 3) {
                                    float marginScale = (float) moduleList.get(index).getShouyeiremarkbean().getScale();
                                    String url = moduleList.get(index).getShouyeiremarkbean().getAdServer();
                                    String bgImg = moduleList.get(index).getShouyeiremarkbean().getAdBgImg();
                                    if (!TextUtils.isEmpty(url)) {
                                        AdLayoutBuilder.addAdWebView(main, getActivity(), url, screenWidth,style,
                                                webViews,marginScale,bgImg);
                                    }
                                } else {
                                    addGifBanner(main, index);
                                }
                            } else {
                                addGifBanner(main, index);
                            }
                        } else if (moduleList.get(index).getControlId().equals("twoColumnAd")) {
                            if (TextUtils.isEmpty(moduleList.get(index).getShouyeitembeans().get(0).getTITLE())) {
                                addGifRow(main, index, 2);
                            } else {
                                addItemGrid(main, index, 2);
                            }
                        }
                    } catch (Exception ex) {
                        LogUtil.log("首页数据装载异常");
                        SharedPreferences userinfo = context.getSharedPreferences("user",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = userinfo.edit();
                        editor.putString(pageName, "");
                        editor.commit();
                        if (needReload) {
                            requestHomeData();
                            needReload = false;
                        }
                    }
                }
            }
            // The visit-count line goes after every module, only when the response's flag is
            // exactly "0".
            if (!TextUtils.isEmpty(showVisitCount)&&showVisitCount.equals("0")){
                //有总访问量
                addTotalVisit(main,showVisitCount);
            }
        }
    }

    /**
     * 请求页面数据
     */
    public void requestHomeData() {
        String url = "";
        if (TextUtils.isEmpty(v3Key)) {
            url = interfaceUrl + defaultPath;
        } else {
            url = interfaceUrl + channelPath + v3Key;
        }
        LogUtil.log("首页数据地址：" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The spinner and loading view are cleared on any success, even when the
                        // body turns out empty or unparseable.
                        refreshLayout.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);
                        //获取SharedPreferences对象
                        Context ctx = context;
                        SharedPreferences sp = ctx.getSharedPreferences("user", Context.MODE_PRIVATE);
                        String buf = sp.getString("shouye", "");
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            // A visit-flag value of "1" or "3" skips the visit-count request. Any
                            // other value, including null, requests it.
                            if (pageName.equals("shouye")) {
                                String showVisitFlag = UserPrefs.getShowVisitFlag(getActivity());
                                if (showVisitFlag!=null) {
                                    if (showVisitFlag.equals("1")) {
                                        /**不请求总访问*/
                                        LogUtil.log("总浏览量不显示");
                                    } else if (showVisitFlag.equals("2")) {
                                        requestVisitCount();
                                    } else if (showVisitFlag.equals("3")) {
                                        LogUtil.log("总浏览量不显示");
                                    } else {
                                        requestVisitCount();
                                    }
                                } else {
                                    requestVisitCount();
                                }
                            }

                            // The page is rebuilt only when the response differs from the cached
                            // copy. An identical response leaves in place the layout built from
                            // cache in loadData. The new body is cached once it parses. The
                            // container is cleared first because buildModules only appends views,
                            // and without this the old and new modules would stack.
                            if (buf.equals(responseInfo.result)) {
                                LogUtil.log("首页数据一样");
                            } else {
                                LogUtil.log("首页数据不一样");
                                // The body is parsed once here only to validate it. A JSON error
                                // returns before anything is cached or cleared, so an unparseable
                                // response leaves both the cache and the current page untouched.
                                try {
                                    HomeDataParser.parse(responseInfo.result);
                                    JsonParser.parseShowVisitCount(responseInfo.result);
                                } catch (JSONException e) {
                                    return;
                                }
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString(pageName, responseInfo.result);
                                editor.commit();
                                channelListLayout.removeAllViews();
                                // The old ad WebViews were removed with the container's views and
                                // are destroyed here. This keeps webViews holding only those
                                // created by the rebuild that follows.
                                destroyWebViews();
                                parseHomeData(responseInfo.result);

                            }
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The layout already built from cache stays. Only the saved visit count is
                        // restored and shown.
                        LogUtil.log("原生首页获取失败");
                        refreshLayout.setRefreshing(false);
                        totalVisitCount = UserPrefs.getTotalVisitCount(getActivity());
                        uiHandler.sendEmptyMessage(3);
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 请求访问总量
     */
    public void requestVisitCount() {
        // The URL joins the stored server address, the visit-count path and query from AppConfig,
        // and the tenant id from UserPrefs.
        HttpUtils httpUtils = new HttpUtils();
        String url = UserPrefs.getServerUrl(getActivity()) + AppConfig.VISIT_COUNT_PATH + AppConfig.VISIT_COUNT_QUERY +
                "&tenantId=" + UserPrefs.getTenantId(getActivity());

        LogUtil.log("访问量接口地址：" + url);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The returned data is saved to UserPrefs whatever its return code, so a
                        // later network failure can still show a value.
                        Pvbean pvbean = JsonParser.parsePv(responseInfo.result);
                        String showVisitCountTent = pvbean.getData();
                        UserPrefs.saveTotalVisitCount(getActivity(),showVisitCountTent);
                        if (!TextUtils.isEmpty(showVisitCount)&&showVisitCount.equals("0")){
                            //有总访问量
                            try {
                                // The count is shown only when the page flag is "0" and the
                                // server's return code is "0". A null return code throws here and
                                // is caught, so nothing is shown.
                                if (pvbean.getReturnCode().equals("0")) {
                                    totalVisitCount = pvbean.getData();
                                    uiHandler.sendEmptyMessage(3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The saved count is restored without posting message 3. It appears only
                        // if a later message 3 is handled.
                        totalVisitCount = UserPrefs.getTotalVisitCount(getActivity());
                    }
                }
        );
    }

    /**
     * 解析页面数据
     *
     * @param response 页面数据
     */
    public void parseHomeData(final String response) {
        // moduleList is reset to an empty list first, so after a JSON error it holds no stale
        // modules. On success, message 1 queues the build to run after the current call returns
        // rather than building inline.
        moduleList = new ArrayList<shouyebean>();
        try {
            moduleList = HomeDataParser.parse(response);
            showVisitCount = JsonParser.parseShowVisitCount(response);
            uiHandler.sendEmptyMessage(1);
        } catch (JSONException e) {
            LogUtil.log("首页数据解析异常");
            loadingView.setVisibility(View.GONE);
        }
    }

    // The image path is resolved against interfaceUrl by CheckStartWithHttpUtil. The eight
    // endsWith checks cover every upper and lower case spelling of ".gif". A query string is
    // matched only in lower case, so "a.gif?x=1" is treated as a GIF while "a.GIF?x=1" goes to
    // bitmapUtils.
    public void loadImage(String convert, final ImageView imageView) {
        String result = CheckStartWithHttpUtil.isStartHttp(interfaceUrl, convert);
        boolean isGif = result.endsWith(".gif") ||
                result.endsWith(".GIF") || result.endsWith(".Gif")
                || result.endsWith(".GIf") || result.endsWith(".gIF")
                || result.endsWith(".GiF") || result.endsWith(".giF")
                || result.endsWith(".gIf")||result.contains(".gif?");
        if (isGif) {
            // GIF bytes are fetched with AsyncHttpClient and decoded into a GifDrawable, which
            // animates where a BitmapUtils bitmap would not. A decode error sets a null drawable
            // and clears the image, while a failed request leaves the view unchanged.
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.get(result, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    GifDrawable gifDrawable = null;
                    try {
                        gifDrawable = new GifDrawable(arg2);
                    } catch (IOException e) {
                        LogUtil.log("加载图失败");
                    }
                    imageView.setImageDrawable(gifDrawable);
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                }
            });
        } else {
            bitmapUtils.display(imageView, result);
        }
    }

    // Every link on this page goes through JumpInterfaceUtil with the same fixed source label and
    // the item's key.
    public void openLink(String url, String interfaceKey) {
        JumpInterfaceUtil.setDate2(getActivity(), url, null, "首页", interfaceKey);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resumes each collected WebView along with the fragment. onPause pauses them, keeping
        // their timers and media tied to the fragment's lifecycle.
        if (Build.VERSION.SDK_INT>=11) {
            if (webViews!=null) {
                for (WebView webView : webViews) {
                    if (webView != null) {
                        webView.onResume();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT>=11) {
            if (webViews!=null) {
                for (WebView webView : webViews) {
                    if (webView != null) {
                        webView.onPause();
                    }
                }
            }
        }
    }
    // getLocalVisibleRect overwrites the rectangle and returns whether any part of the view is
    // visible on screen. So a partly visible WebView counts as visible.
    public static boolean isWebViewVisible(WebView webView) {
        Rect rect = new Rect();
        webView.getHitRect(rect);
        boolean getLocalVisibleRect = webView.getLocalVisibleRect(rect);
        getLocalVisibleRect = webView.getLocalVisibleRect(rect);
        if (getLocalVisibleRect) {
            return true;
        } else {
            return false;
        }
    }
    // When hidden, every WebView gets ipause() whatever its tag, and an "end" page event is sent
    // only if a "start" was sent before. When shown, pageEntered is set and a "start" event is
    // sent, both labelled with this fragment's title.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (Build.VERSION.SDK_INT>=11) {
                if (webViews!=null) {
                    for (WebView webView : webViews) {
                        if (webView != null) {
                            webView.loadUrl("javascript:ipause()");
                            SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:ipause()");
                        }
                    }
                }
            }
            if(!pageEntered) return;
            Log.i("OTH", "退出首页模块-" + title);
            com.allyes.analytics.data.message.PageEvent pageEvent = Monitor.GetPublicPageEvent(title, null, null, null);
            com.allyes.analytics.data.message.PageEvent pageEventprivate = Monitor.GetPrivatePageEvent(title, null, null, null, null, null);
            Monitor.PageEvent(getActivity(), "end", PageType.SHOUYE.value(), pageEvent, pageEventprivate);

        } else {
            pageEntered = true;
            Log.i("OTH", "进入首页模块-" + title);
            com.allyes.analytics.data.message.PageEvent pageEvent = Monitor.GetPublicPageEvent(title, null, null, null);
            com.allyes.analytics.data.message.PageEvent pageEventprivate = Monitor.GetPrivatePageEvent(title, null, null, null, null, null);
            Monitor.PageEvent(getActivity(), "start", PageType.SHOUYE.value(), pageEvent, pageEventprivate);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.views_fragment_shouye;
    }

    @SuppressLint("ViewHolder")
    class ImageGridAdapter extends BaseAdapter {
        List<Map<String, String>> list;

        private ImageGridAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated for each call instead of reusing convertView. Pages hold
            // at most 8 items.
            View view = getActivity().getLayoutInflater().inflate(R.layout.grid_view_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.getViewLinear);
            TextView mName = (TextView) view.findViewById(R.id.gridview_text1);
            mName.setText(list.get(position).get("title").toString());
            if (list.get(position).get("image") == null) {
                imageView.setImageResource(R.drawable.empty_photo);
            } else {
                bitmapUtils.display(imageView, list.get(position).get("image").toString());
            }
            return view;
        }
    }

    /**
     * 构造适配器
     */
    final class GridPagerAdapter extends PagerAdapter {
        //界面列表
        private List<View> views = null;

        /**
         * Wraps the fixed list of page grids. The count and positions never change after
         * construction.
         */
        public GridPagerAdapter(List<View> views) {
            this.views = views;
        }

        //销毁arg1位置的界面
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1));
        }

        //获得当前界面数
        @Override
        public int getCount() {
            return views.size();
        }

        //初始化arg1位置的界面
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(views.get(arg1), 0);
            // The page view itself serves as the key object, which isViewFromObject matches by
            // identity. destroyItem removes the same view from the pager.
            return views.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }
    }

    /**
     * 构造监听器
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Receives the index of the most recently selected page.
         */
        private AtomicInteger what;
        private ImageView[] dots;

        public PageChangeListener(ImageView[] dots, AtomicInteger what) {
            this.what = what;
            this.dots = dots;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Focuses the dot of the selected page and unfocuses all the others. For 3 pages,
         * selecting 1 focuses dot 1 and unfocuses dots 0 and 2.
         */
        @Override
        public void onPageSelected(int arg0) {
            what.getAndSet(arg0);
            for (int i = 0; i < dots.length; i++) {
                dots[arg0].setBackgroundResource(R.drawable.point_focused);
                if (arg0 != i) {
                    dots[i].setBackgroundResource(R.drawable.point_unfocused);
                }
            }

        }
    }
}
