/*
 * Builds a scrolling page of server-defined sections under a weather banner, and caches the
 * section JSON in the "user" preferences so a stored copy can be drawn before the network answers.
 * loadData renders any cached JSON, then requestWeather and requestSections fetch fresh data.
 * requestSections stores changed JSON and calls parseSections, which fills the shared sections
 * list and posts message 1 so that renderSections runs through the handler. renderSections picks
 * an add* builder for each section by its control id, and those builders and their click listeners
 * look up items by section index in whatever sections list is current. Up to three "hot" sections
 * become tickers whose background threads post a message every hotIntervalMs; onDestroy interrupts
 * those threads and clears queued messages.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.activity.WebActivity;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.WeatherInfo;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.util.AdViewpagerUtil;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.MyGridView;
import com.valmelia.util.MyListView;
import com.valmelia.util.ShiningFontView;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.xinfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

import unnamed.AppConfig;
import unnamed.ArticleListAdapter;
import unnamed.ImageGridAdapter;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.PageType;
import unnamed.TitledGridAdapter;
import unnamed.UserPrefs;

/**
 * Overrides getLayoutId, initView and loadData from MainBaseFragment. initView finds loadingView,
 * contentLayout and refreshLayout in the supplied root view, and loadData and both request
 * callbacks use those fields, so initView has to run before any of them. The arguments that
 * onCreate reads are stored by newInstance.
 */
@SuppressLint({ "ResourceAsColor", "NewApi", "HandlerLeak" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ClassifyFragment extends MainBaseFragment {

    // Preference key under which the last accepted section JSON is kept in the "user" preferences
    // file. It is read in loadData, overwritten in requestSections and cleared by the error path
    // of renderSections. Because its value is "class", the comparison with "shouye" in
    // requestSections is false, so requestVisitCount is not called from there.
    private final String prefKey = "class";

    // Set in initView from the screen width and passed to the navigation builders, where
    // addNavIconRow uses it as the left and right padding of each icon image, in pixels.
    int navTextSize;
    int iconWidth;
    // Pixel margins shared by most builders: around title bars, above hot rows, grids and single
    // images, and as the padding of dividers.
    int verticalMargin = 25;
    int horizontalMargin = 25;

    // 热点模块是否还未添加
    private boolean hot1Pending = true;
    private boolean hot2Pending = true;
    private boolean hot3Pending = true;
    // 是否还在轮询热点模块
    private boolean hotRunning1 = true;
    private boolean hotRunning2 = true;
    private boolean hotRunning3 = true;

    // Background threads that each drive one ticker slot by posting 1001, 1002 or 1003 to handler.
    // addHotSection interrupts any earlier thread for the same slot before replacing it, and
    // onDestroy interrupts all of them.
    private Thread hotThread1;
    private Thread hotThread2;
    private Thread hotThread3;

    private AutoTextView hotTitleView1;
    private AutoTextView hotTitleView2;
    private AutoTextView hotTitleView3;

    // Item count and running index for each ticker slot; the shown item is hotIndex % hotCount.
    // addHotSection sets the count to the section's item count and resets the index to 0, so the
    // starting values 1 and 9 only hold until a ticker is built.
    private int hotCount1 = 1;
    private int hotIndex1 = 9;
    private int hotCount2 = 1;
    private int hotIndex2 = 9;
    private int hotCount3 = 1;
    private int hotIndex3 = 9;
    // Pause between ticker steps in milliseconds. Each thread sleeps this long before posting its
    // message, so every hot title stays on screen for about four seconds.
    int hotIntervalMs = 4000;

    // Appended to baseUrl to form the address that requestSections posts to.
    String categoryPath = "/MIS/visualization/app/category"; // 栏目内容接口
    // Allows the error path in renderSections to re-request sections only once. It is set true in
    // onCreate and on every pull-to-refresh, and set false after the first failing section
    // triggers a request.
    private boolean firstLoad = true;

    TextView visitCountView;


    String visitPath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";

    private LinearLayout weatherLayout; // 天气
    private TextView weatherTempView;
    private TextView weatherTextView;
    private TextView weatherCityView;
    private TextView weatherVisibilityView;
    private ImageView weatherIconView;
    private TextView weatherDividerView;
    // Area passed to requestWeather. initView takes it from the stored "areaWeatherId" preference
    // and falls back to the app_area string resource when that is empty.
    private String weatherArea = "";
    private String pageTitle = "";
    // Becomes true on the first visible hint, so that a hidden hint only sends an "end" page event
    // after a "start" has been sent.
    private boolean statsStarted = false;


    private ShiningFontView loadingView;
    LinearLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;

    // Screen width in pixels. Both the weather banner and the slider get half of it as their
    // height, and it is passed to ArticleListAdapter.
    int screenWidth;

    Context context;
    // 接口地址
    public String baseUrl;
    private int pageSize = 8;
    private int selectedIndex = 0;

    // Parsed sections, replaced as a whole by parseSections. Click listeners capture only a
    // section index and read this list when clicked, so after a new parse they resolve against the
    // new list.
    ArrayList<shouyebean> sections;
    private BitmapUtils imageLoader;

    // The "user" preferences file, which holds the cached section JSON and the weather area id.
    private SharedPreferences prefs;
    private String userId;

    // 底部控件，为"0"时显示访问量
    String bottomControl = "";

    // 访问量
    String visitCount = "";


    // Stores the data address under "interface" and the page title under "title"; onCreate reads
    // both keys back.
    public static ClassifyFragment newInstance(String title, String interfaceUrl) {
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle args = new Bundle();
        args.putString("interface", interfaceUrl);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used only as the page name in log lines and analytics events sent from
        // setUserVisibleHint.
        pageTitle = getArguments().getString("title");

        // Every space is removed, not just leading or trailing ones.
        baseUrl = getArguments().getString("interface");
        if (baseUrl.contains(" ")) {
            baseUrl = baseUrl.replace(" ", "");
        }
        firstLoad = true;
        // These lookups need getActivity(), so the fragment has to be attached when onCreate runs.
        prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = UserPrefs.getUserId(getActivity());
        imageLoader = new BitmapUtils(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.views_fragment_classify;
    }

    // Sizes the weather banner and chooses navTextSize from the screen width, wires
    // pull-to-refresh and starts the refresh spinner. bindViews runs first because showWeather and
    // the click listener depend on the fields it sets.
    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        context = getActivity();

        bindViews();

        Display localDisplay = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = localDisplay.getWidth();
        LinearLayout weatherLayout = (LinearLayout)findView(R.id.layout_weather);
        // The banner height is half the screen width; for example a 1080-pixel-wide screen gives a
        // 540-pixel banner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 1 / 2);
        weatherLayout.setLayoutParams(params);

        // 天气地区
        weatherArea = prefs.getString("areaWeatherId", "");
        // A missing stored area id falls back to the app_area string resource, so weatherArea is
        // taken from that resource when nothing has been stored.
        if (TextUtils.isEmpty(weatherArea)) {
            weatherArea = getActivity().getResources().getString(R.string.app_area);
        }

        loadingView = (ShiningFontView) findView(R.id.def_loading);
        loadingView.setVisibility(View.GONE);

        contentLayout = (LinearLayout) findView(R.id.ll_channel_list);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);

        // A refresh re-fetches weather and sections. It also sets firstLoad back to true, so a
        // render error after this refresh may trigger one more request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!TextUtils.isEmpty(baseUrl)) {
                    // 请求天气
                    firstLoad = true;
                    requestWeather(weatherArea);
                    requestSections();
                } else {
                    // Without a data address there is nothing to fetch, so the spinner is stopped
                    // here; otherwise it keeps spinning until the section request succeeds or
                    // fails.
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        refreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        this.screenWidth = localDisplay.getWidth();


        LogUtil.log("老栏目获取宽度：" + screenWidth);

        iconWidth = screenWidth / 4;

        // Chooses the icon padding from width bands. For example, 480 gives 30, 720 gives 50, 1080
        // gives 70 and 1536 or wider gives 100. The upper bound of each band is exclusive, so
        // exactly 1080 falls in the 70 band.
        if (screenWidth >= 1080 && screenWidth < 1536) {
            navTextSize = 70;
        } else if (screenWidth >= 720 && screenWidth < 1080) {
            navTextSize = 50;
        } else if (screenWidth >= 1536) {
            navTextSize = 100;
        } else {
            navTextSize = 30;
        }

        LogUtil.log("获取天气的地区：" + weatherArea);

        // Starts the spinner for the first load. The requestSections callbacks stop it, and
        // loadData stops it when baseUrl is empty.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    // Shows the cached layout first, then asks the network for fresh weather and sections. The
    // cached render and the fresh response both go through parseSections, and requestSections
    // clears contentLayout before re-parsing only when the new JSON differs from the cache.
    @Override
    protected void loadData() {

        // 第一次进入页面可以显示缓存的数据
        String sections = prefs.getString(prefKey, "");

        if (!TextUtils.isEmpty(sections)) {
            // The loading view is shown in both branches. Message 1, posted by a successful
            // parseSections, hides it after rendering, and the section callbacks also hide it.
            loadingView.setVisibility(View.VISIBLE);
            parseSections(sections);
        } else {
            // 没有缓存数据，显示loading
            loadingView.setVisibility(View.VISIBLE);
        }

        // Only the weather request depends on this connectivity check. requestSections is still
        // called offline, and its onFailure callback stops the spinner and shows the stored visit
        // count.
        if(NetworkUtils.isNetworkAvailable(getActivity())) {
            // 请求天气
            if (!TextUtils.isEmpty(weatherArea)) {
                requestWeather(weatherArea);
            }
        } else {
            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
        }

        if (!TextUtils.isEmpty(baseUrl)) {
            requestSections();
        } else {
            refreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    // Caches the weather widgets that showWeather fills; layout_weather is looked up again in
    // initView only to set its height.
    public void bindViews() {
        weatherLayout = (LinearLayout)findView(R.id.layout_weather);
        weatherTempView = (TextView)findView(R.id.weather_number);
        weatherTextView = (TextView)findView(R.id.weather_what);
        weatherCityView = (TextView)findView(R.id.weather_area);
        weatherVisibilityView = (TextView)findView(R.id.weather_cansee);
        weatherIconView = (ImageView)findView(R.id.weather_image);
        weatherDividerView = (TextView)findView(R.id.layout_line);
    }

    // Fills the banner from one weather result. Each text field is set only when its value is
    // non-empty, so an empty value leaves the earlier text in place. Clicking the banner opens
    // WebActivity with "onapp=yes" added to the link's query, or only logs when the link is empty.
    public void showWeather(final WeatherInfo weatherInfo) {
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 跳转链接
                if (!TextUtils.isEmpty(weatherInfo.getADDURL())) {
                    String result = JumpInterfaceUtil.addQuery(weatherInfo.getADDURL(), "onapp=yes");
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", result);
                    startActivity(intent);
                } else {
                    LogUtil.log("没有跳转地址，不跳转");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 显示温度
        if (!TextUtils.isEmpty(weatherInfo.getTmp())) {
            weatherTempView.setText(weatherInfo.getTmp() + "°");
        }
        // 显示天气文字描述
        if (!TextUtils.isEmpty(weatherInfo.getTxt())) {
            weatherTextView.setText(weatherInfo.getTxt());
        }
        // 显示地区
        if (!TextUtils.isEmpty(weatherInfo.getCity())) {
            weatherCityView.setText(weatherInfo.getCity());
            weatherDividerView.setVisibility(View.VISIBLE);
        } else {
            weatherDividerView.setVisibility(View.INVISIBLE);
        }
        // 显示能见度
        if (!TextUtils.isEmpty(weatherInfo.getVis())) {
            weatherVisibilityView.setText("能见度：" + weatherInfo.getVis() + "km");
        }
        // 显示天气图标
        if (TextUtils.isEmpty(weatherInfo.getPic())) {
            // 没有背景图，使用本地背景
            if (!TextUtils.isEmpty(weatherInfo.getCode())) {
                // Without a background picture, the weather code picks both the icon and the
                // background. The exact "100" and "101" to "104" checks run before the prefix
                // checks. For example, "101" gets the cloudy images and "305" matches the "3"
                // prefix and gets the rain images, while "900" matches no prefix and reaches the
                // equality checks. An unmatched or empty code gets the sun icon on the default
                // background.
                String code = weatherInfo.getCode();
                if (code.equals("100")) {
                    // 晴
                    weatherIconView.setImageResource(R.drawable.weather_sun);
                    weatherLayout.setBackgroundResource(R.drawable.weather_sun_bg);
                } else if (code.equals("101") || code.equals("102") || code.equals("103") || code.equals("104")) {
                    // 多云
                    weatherIconView.setImageResource(R.drawable.weather_cloudy);
                    weatherLayout.setBackgroundResource(R.drawable.weather_cloudy_bg);
                } else if (code.startsWith("2")) {
                    // 风
                    weatherIconView.setImageResource(R.drawable.weather_wind);
                    weatherLayout.setBackgroundResource(R.drawable.weather_default_bg);
                } else if (code.startsWith("3")) {
                    // 雨
                    weatherIconView.setImageResource(R.drawable.weather_rain);
                    weatherLayout.setBackgroundResource(R.drawable.weather_rain_bg);
                } else if (code.startsWith("4")) {
                    // 雪
                    weatherIconView.setImageResource(R.drawable.weather_snow);
                    weatherLayout.setBackgroundResource(R.drawable.weather_snow_bg);
                } else if (code.startsWith("5")) {
                    // 雾
                    weatherIconView.setImageResource(R.drawable.weather_fog);
                    weatherLayout.setBackgroundResource(R.drawable.weather_default_bg);
                } else if (code.equals("900")) {
                    weatherIconView.setImageResource(R.drawable.weather_sun);
                    weatherLayout.setBackgroundResource(R.drawable.weather_sun_bg);
                } else if (code.equals("901")) {
                    weatherIconView.setImageResource(R.drawable.weather_cloudy);
                    weatherLayout.setBackgroundResource(R.drawable.weather_default_bg);
                } else if (code.equals("999")) {
                    weatherIconView.setImageResource(R.drawable.weather_sun);
                    weatherLayout.setBackgroundResource(R.drawable.weather_default_bg);
                } else {
                    // 未知，显示晴的图标
                    weatherIconView.setImageResource(R.drawable.weather_sun);
                    weatherLayout.setBackgroundResource(R.drawable.weather_default_bg);
                }
            } else {
                // 默认显示晴天图标
                weatherIconView.setImageResource(R.drawable.weather_sun);
                weatherLayout.setBackgroundResource(R.drawable.weather_default_bg);
            }
        } else {
            // 有背景图，加载为布局背景
            LogUtil.log("天气背景图：" + weatherInfo.getPic());
            // The server picture replaces the layout background and is loaded through BitmapUtils;
            // the weather code below then only chooses the icon.
            imageLoader.display(weatherLayout, weatherInfo.getPic());
            if (!TextUtils.isEmpty(weatherInfo.getCode())) {
                // Uses the same code-to-icon mapping as the branch above but leaves the background
                // alone, because the loaded picture supplies it.
                String code = weatherInfo.getCode();
                if (code.equals("100")) {
                    // 晴
                    weatherIconView.setImageResource(R.drawable.weather_sun);
                } else if (code.equals("101") || code.equals("102") || code.equals("103") || code.equals("104")) {
                    // 多云
                    weatherIconView.setImageResource(R.drawable.weather_cloudy);
                } else if (code.startsWith("2")) {
                    // 风
                    weatherIconView.setImageResource(R.drawable.weather_wind);
                } else if (code.startsWith("3")) {
                    // 雨
                    weatherIconView.setImageResource(R.drawable.weather_rain);
                } else if (code.startsWith("4")) {
                    // 雪
                    weatherIconView.setImageResource(R.drawable.weather_snow);
                } else if (code.startsWith("5")) {
                    // 雾
                    weatherIconView.setImageResource(R.drawable.weather_fog);
                } else if (code.equals("900")) {
                    weatherIconView.setImageResource(R.drawable.weather_sun);
                } else if (code.equals("901")) {
                    weatherIconView.setImageResource(R.drawable.weather_cloudy);
                } else if (code.equals("999")) {
                    weatherIconView.setImageResource(R.drawable.weather_sun);
                } else {
                    // 未知，显示晴的图标
                    weatherIconView.setImageResource(R.drawable.weather_sun);
                }
            } else {
                // 默认显示晴天图标
                weatherIconView.setImageResource(R.drawable.weather_sun);
            }
        }
    }

    // Sends a GET to the weather base address plus WEATHER_PATH, with the area appended to the
    // query as given. A failure is ignored, so the banner keeps its earlier content; a successful
    // response is parsed and shown only when the parser returns a non-null result.
    public void requestWeather(String area) {
        String weatherUrl = UserPrefs.getWeatherBaseUrl(getActivity()) + AppConfig.WEATHER_PATH;
        String url = weatherUrl + "?city=" + area + "&callback=1&json&_=1500536116115";
        LogUtil.log("请求天气的地址：" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.log("天气接口数据返回成功：" + result);
                        WeatherInfo weatherInfo = JsonParser.parseWeatherInfo(result);
                        if (weatherInfo != null) {
                            showWeather(weatherInfo);
                        }
                    }
                });
    }

    // Appends a row with a narrow decorated bar and a 16sp dark title to parent. renderSections
    // uses it for "title" sections, taking the text from the section's first item.
    public void addTitleBar(LinearLayout parent, String text) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(horizontalMargin,verticalMargin,horizontalMargin,verticalMargin);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(linearLayout);

        ImageView line = new ImageView(context);
        line.setBackgroundColor(0x953c45);
        // The drawable resource replaces the colour background set on the line above, so the bar
        // shows the drawable.
        line.setBackgroundResource(R.drawable.shouyeimage_bg);
        line.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                10, LayoutParams.MATCH_PARENT);
        lineParams.setMargins(2,8,0,8);
        linearLayout.addView(line, lineParams);

        TextView textView = new TextView(context);
        textView.setTextColor(0xff333333);
        textView.setTextSize(16);
        textView.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(40, 0, 0, 0);
        linearLayout.addView(textView, params);
    }

    // Appends a row with a red "热点" label and a ticker for one of three slots chosen by hotNumber.
    // The section must have at least one item, because item 0 is read here; renderSections skips
    // empty hot sections. The ticker view is added and its thread started only when the first
    // title is non-empty, but the click listener is attached in either case.
    public void addHotSection(LinearLayout parent, final int sectionPos,
                              int hotNumber) {

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
       layoutParams.setMargins(horizontalMargin,verticalMargin,horizontalMargin,0);

        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(linearLayout);

        ImageView line = new ImageView(context);
        line.setBackgroundColor(0x953c45);
        line.setBackgroundResource(R.drawable.shouyeimage_bg);
        line.setPadding(0, 3, 0, 3);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                10, LayoutParams.MATCH_PARENT);
        lineParams.setMargins(2,8,0,8);
        linearLayout.addView(line, lineParams);

        TextView textView = new TextView(context);
        textView.setTextColor(0xffff0000);
        textView.setTextSize(16);
        textView.setText("热点");

        List<shouyebean> sectionList=new ArrayList<shouyebean>();
        List<shouyeitembean> hots=new ArrayList<shouyeitembean>();


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(40, 0, 0, 0);
        linearLayout.addView(textView, params);

        if (hotNumber == 1) {
            hotTitleView1 = new AutoTextView(context);

            if (!TextUtils.isEmpty(sections.get(sectionPos).getShouyeitembeans().get(0).getTITLE())) {
                hotTitleView1.setText(sections.get(sectionPos).getShouyeitembeans().get(0).getTITLE());
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textViewParams.setMargins(horizontalMargin, 0, 0, 0);
                hotTitleView1.setLayoutParams(textViewParams);

                linearLayout.addView(hotTitleView1);
                hotCount1 = sections.get(sectionPos).getShouyeitembeans().size();
                hotItems1 = sections.get(sectionPos).getShouyeitembeans();
                hotIndex1 = 0;

                // Stops the thread left from an earlier render of this slot, so a re-render does
                // not leave two threads posting the same message code.
                if (hotThread1 != null) {
                    try {
                        hotRunning1 = false;
                        hotThread1.interrupt();
                    } catch (Exception e) {

                    }
                }

                // The thread does not touch views itself. It only posts 1001, and handleMessage
                // then advances the ticker view.
                hotThread1 = new Thread() {
                    @Override
                    public void run() {
                        while (!this.isInterrupted()) {
                            try {
                                // SystemClock.sleep does not throw when interrupted. It finishes
                                // the sleep and restores the interrupt flag, so after an interrupt
                                // the loop posts once more and then ends at the isInterrupted
                                // check.
                                SystemClock.sleep(hotIntervalMs);
                                handler.sendEmptyMessage(1001);
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                };

                hotRunning1 = true;
                hotThread1.start();
            }

            // Opens the link of the item currently shown. For example, with 3 items and hotIndex1
            // at 4, the index is 4 % 3 = 1, the same item handleMessage last set as the text.
            hotTitleView1.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View v) {
                    openUrl(sections.get(sectionPos).getShouyeitembeans().get(hotIndex1 % sections.get(sectionPos).getShouyeitembeans().size()).getURL());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else if (hotNumber == 2) {
            // Slot 2 is built the same way as slot 1, with its own view, item list, index and
            // thread, and its thread posts 1002.
            hotTitleView2 = new AutoTextView(context);
            if (!TextUtils.isEmpty(sections.get(sectionPos).getShouyeitembeans().get(0).getTITLE())) {
                hotTitleView2.setText(sections.get(sectionPos).getShouyeitembeans().get(0).getTITLE());
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params2.setMargins(horizontalMargin, 0, 0, 0);
                hotTitleView2.setLayoutParams(params2);
                linearLayout.addView(hotTitleView2);
                hotCount2 = sections.get(sectionPos).getShouyeitembeans().size();
                hotItems2 = sections.get(sectionPos).getShouyeitembeans();
                hotIndex2 = 0;

                if (hotThread2 != null) {

                    try {
                        hotRunning2 = false;
                        hotThread2.interrupt();
                    } catch (Exception e) {

                    }

                }

                hotThread2 = new Thread() {
                    @Override
                    public void run() {
                        while (!this.isInterrupted()) {
                            try {
                                SystemClock.sleep(hotIntervalMs);
                                handler.sendEmptyMessage(1002);
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                };

                hotRunning2 = true;
                hotThread2.start();
            }
            hotTitleView2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View v) {
                    openUrl(sections.get(sectionPos).getShouyeitembeans().get(hotIndex2 % sections.get(sectionPos).getShouyeitembeans().size()).getURL());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (hotNumber == 3) {
            // Slot 3 is built the same way as slot 1, and its thread posts 1003.
            hotTitleView3 = new AutoTextView(context);
            if (!TextUtils.isEmpty(sections.get(sectionPos).getShouyeitembeans().get(0).getTITLE())) {
                hotTitleView3.setText(sections.get(sectionPos).getShouyeitembeans().get(0).getTITLE());
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params3.setMargins(horizontalMargin, 0, 0, 0);
                hotTitleView3.setLayoutParams(params3);
                linearLayout.addView(hotTitleView3);
                hotCount3 = sections.get(sectionPos).getShouyeitembeans().size();
                hotItems3 = sections.get(sectionPos).getShouyeitembeans();
                hotIndex3 = 0;

                if (hotThread3 != null) {
                    try {
                        hotRunning3 = false;
                        hotThread3.interrupt();

                    } catch (Exception e) {

                    }

                }

                hotThread3 = new Thread() {
                    @Override
                    public void run() {
                        while (!this.isInterrupted()) {
                            try {
                                SystemClock.sleep(hotIntervalMs);
                                handler.sendEmptyMessage(1003);

                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                };

                hotRunning3 = true;
                hotThread3.start();
            }

            hotTitleView3.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View v) {
                    openUrl(sections.get(sectionPos).getShouyeitembeans().get(hotIndex3 % sections.get(sectionPos).getShouyeitembeans().size()).getURL());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    // Message codes: 1 renders the sections and hides the loading view, 3 shows the visit count,
    // and 1001 to 1003 advance ticker slots 1 to 3.
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // renderSections appends views to contentLayout, so whoever posts this message after
            // content has already been drawn clears the layout first, as requestSections does
            // before calling parseSections.
            if (msg.what == 1) {
                renderSections(contentLayout);
                loadingView.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                // 显示访问量
                if (!TextUtils.isEmpty(visitCount)) {
                    if (visitCountView != null) {
                        visitCountView.setText("总访问量：" + visitCount);
                    }
                }

            } else {
                // Slot 1 tick. The index grows without bound and is read modulo hotCount1. With 3
                // items it starts at 0, so the first tick shows item 1 % 3 = 1, then items 2, 0,
                // 1 and so on; item 0 was shown when the ticker was built.
                if (msg.what == 1001) {
                    hotTitleView1.next();
                    hotIndex1++;
                    // 热点需要设置下一条

                    if (hotItems1 == null || hotItems1.size() < 1) {
                        // When slot 1 has no items, each tick shows a toast and asks for the
                        // sections again, or only stops the spinner when there is no data address.
                        Toast.makeText(getActivity(), "加载中请稍后...", Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(baseUrl)) {
                            requestSections();
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    } else {
                        // Guards the modulo below against a zero count.
                        if (hotCount1 > 0) {
                            // 刷新显示
                            hotTitleView1.setText(hotItems1.get(hotIndex1
                                    % hotCount1).getTITLE());
                        }
                    }

                } else if (msg.what == 1002) {
                    // Uses the same arithmetic as slot 1. The index grows by one per tick and is
                    // read modulo hotCount2, which addHotSection set together with hotItems2.
                    hotTitleView2.next();
                    hotIndex2++;
                    hotTitleView2.setText(hotItems2.get(hotIndex2 % hotCount2).getTITLE());
                } else if (msg.what == 1003) {
                    hotTitleView3.next();
                    hotIndex3++;
                    hotTitleView3.setText(hotItems3.get(hotIndex3 % hotCount3).getTITLE());
                } else {
                    // Any other message code removes every view from the content area.
                    contentLayout.removeAllViews();
                }

            }
        }
    };

    // The item lists the tickers cycle through. addHotSection copies each one from the section,
    // together with the count, so each tick reads the list its ticker was built with.
    private List<shouyeitembean> hotItems1;
    private List<shouyeitembean> hotItems2;
    private List<shouyeitembean> hotItems3;


    // Appends a centred, initially empty text view; message 3 fills it later with the visit count.
    // The top margin is twice verticalMargin, which is 50 pixels with the default of 25.
    public void addVisitCountView(LinearLayout parent, String text) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, verticalMargin + verticalMargin, 0, verticalMargin);
        relativeLayout.setLayoutParams(layoutParams);

        visitCountView = new TextView(context);
        visitCountView.setTextColor(0xff000000);
        visitCountView.setTextSize(15);

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(visitCountView, textViewParams);

        parent.addView(relativeLayout);
    }

    // Appends a light-grey strip 20 pixels high, placed below a top margin of verticalMargin, used
    // for "space" sections.
    public void addSpace(LinearLayout parent, int sectionPos) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(0xffeaeaea);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 20);
        layoutParams.setMargins(0,verticalMargin,0, 0);
        relativeLayout.setLayoutParams(layoutParams);
        parent.addView(relativeLayout);
    }

    @SuppressLint("ResourceAsColor")
    public void addDivider(LinearLayout parent, int sectionPos) {
        RelativeLayout rl = new RelativeLayout(context);
        LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 3);
        rl.setPadding(horizontalMargin,0,horizontalMargin,0);
        paramsll.setMargins(0, verticalMargin, 0, 0);
        TextView divider = new TextView(context);

        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);

        divider.setBackgroundColor(Color.GRAY);
        divider.setAlpha((float) 0.3);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        rl.addView(divider, dividerParams);

        parent.addView(rl, paramsll);
    }

    // 幻灯片，广告模块
    public void addSlider(LinearLayout parent, int sectionPos) {

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                screenWidth * 1 / 2));
        parent.addView(relativeLayout);

        ViewPager viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        relativeLayout.addView(viewPager);

        RelativeLayout bar = new RelativeLayout(context);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                80);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(bar, barParams);

        final TextView textView = new TextView(context);
        textView.setShadowLayer(1, 3, 3, Color.BLACK);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(1);
        textView.setPadding(20, 0, 0, 0);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textViewParams
                .addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewParams.setMargins(horizontalMargin, 0, 10, 0);
        bar.addView(textView, textViewParams);

        RelativeLayout.LayoutParams barParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        RelativeLayout rl2 = new RelativeLayout(context);
        barParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(rl2, barParams1);

        // 小圆点
        LinearLayout dotLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotParams.setMargins(horizontalMargin, 30, 30, 0);
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        barParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl2.addView(dotLayout, dotParams);

        // Three parallel collections are filled with one entry per item: image addresses, titles
        // and link addresses. Concatenating with "" turns a null field into the text "null"
        // instead of leaving null.
        final String[] urls = new String[sections.get(sectionPos).getShouyeitembeans().size()];
        final List<String> titles = new ArrayList<String>();
        final List<String> urlss = new ArrayList<String>();
        for (int i = 0; i < sections.get(sectionPos).getShouyeitembeans().size(); i++) {
            urls[i] = sections.get(sectionPos).getShouyeitembeans().get(i).getIMG() + "";
            titles.add(sections.get(sectionPos).getShouyeitembeans().get(i).getTITLE() + "");
            urlss.add(sections.get(sectionPos).getShouyeitembeans().get(i).getURL() + "");
        }

        // An exception during pager setup is caught here, and the container views added above stay
        // in the layout.
        try {
            if (sections.get(sectionPos).getShouyeitembeans().size() != 0) {
                textView.setText(titles.get(0) + "");
                // The image addresses go to AdViewpagerUtil, which fills the pager and the dot
                // layout; item clicks come back as a position into urlss.
                AdViewpagerUtil vp = new AdViewpagerUtil(context, viewPager, ( LinearLayout ) dotLayout, 5, 0, urls);
                vp.initVps();
                vp.setOnAdItemClickListener(new AdViewpagerUtil.OnAdItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {

                        openUrl(
                                urlss.get(pos).toString());

                    }
                });

                vp.setOnAdPageChangeListener( new AdViewpagerUtil.OnAdPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {

                        // Maps a pager position to a title index. Position 0 is treated as 1 and
                        // urls.length + 1 as urls.length, and then one is subtracted. With 3
                        // images, positions 0, 1, 2, 3 and 4 show titles 0, 0, 1, 2 and 2.
                        if (position == 0) {
                            position = 1;
                        }
                        position = position == urls.length + 1 ? urls.length
                                : position;
                        textView.setText(titles.get(position - 1) + "");
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });

            }
        } catch (Exception e) {

        }
    }

    // 分页显示的导航宫格
    public void addNavGrid(LinearLayout parent, final int sectionPos, int navTextSize) {


        List<shouyeitembean> hots=new ArrayList<shouyeitembean>();
        List<View> pageViews = new ArrayList<View>();
        AtomicInteger pageIndex = new AtomicInteger(0);
        LinearLayout navbar = new LinearLayout(context);
        navbar.setBackgroundColor(0x000000);

        LinearLayout.LayoutParams navParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        navbar.setGravity(Gravity.CENTER);
        navbar.setOrientation(LinearLayout.VERTICAL);
        navbar.setLayoutParams(navParams);
        parent.addView(navbar);
        // 底部小圆点

        LinearLayout dotLayout = new LinearLayout(context);
        dotLayout.setBackgroundColor(0x000000);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotParams.setMargins(horizontalMargin, horizontalMargin / 3, horizontalMargin, 0);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setLayoutParams(dotParams);
        LinearLayout ll = new LinearLayout(context);
        ll.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams dotParams1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dotParams1.setMargins(0, 0, 0, 0);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(dotParams1);

        WrapContentHeightViewPager viewPager = new WrapContentHeightViewPager(getActivity());

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        ll.addView(viewPager);

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (sections.get(sectionPos) != null) {

            for (int i = 0; i < sections.get(sectionPos).getShouyeitembeans().size(); i++) {
                if (!TextUtils.isEmpty(sections.get(sectionPos).getShouyeitembeans().get(i).getTITLE())) {
                    hots.add( sections.get(sectionPos).getShouyeitembeans().get(i));
                }
            }

            for (int i = 0; i < hots.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("image", hots.get(i).getIMG());
                map.put("title", hots.get(i).getTITLE());
                map.put("url",hots.get(i).getURL());
                list.add(map);
            }
        }

        // Splits the list into pages of 8. With 20 items, the loop makes pages for items 0 to 7
        // and 8 to 15, and the else branch adds items 16 to 19 and stops. With 16 items the else
        // branch makes the second page from 8 to 15. An empty list still yields one empty page.
        int result = 8;
        int index = 0;
        System.out.println("getGridView" + list.size());

        while (true) {
            System.out.println("result" + result);
            if (list.size() != 0 && result < list.size()) {
                System.out.println("result+kkkkkkkkkk" + result);
                MyGridView gridView = new MyGridView(getActivity());
                gridView.setPadding(25,0,25,0);
                gridView.setSelector(R.drawable.x1);
                gridView.setNumColumns(4);
                List<Map<String, String>> gridList = new ArrayList<Map<String, String>>();
                for (int i = index; i < result; i++) {
                    gridList.add(list.get(i));
                    index = i;
                }
                gridView.setAdapter(new MapGridAdapter(gridList));
                pageViews.add(gridView);
                index = result;
                result += 8;

            } else {
                // 最后一页，没有数据时为一页空宫格
                if (result - list.size() <= 8) {
                    List<Map<String, String>> gridList = new ArrayList<Map<String, String>>();
                    for (int i = index; i < list.size(); i++) {
                        gridList.add(list.get(i));

                    }
                    MyGridView gridView = new MyGridView(getActivity());
                    gridView.setPadding(25,0,25,0);
                    gridView.setSelector(R.drawable.x1);
                    gridView.setNumColumns(4);
                    gridView.setAdapter(new MapGridAdapter(gridList));
                    index = list.size() - 1;
                    pageViews.add(gridView);
                }
                break;
            }
        }

        // 底部小圆点
        ImageView[] dots = null;
        // More than 8 items means more than one page, so one dot is made per page with the first
        // one focused; with a single page dots stays null.
        if (list.size() > 8) {
            // 将小圆点放进数组中
            System.out.println("initCirclePoint()");
            dots = new ImageView[pageViews.size()];
            for (int i = 0; i < pageViews.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        12, 12);
                layoutParams.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(layoutParams);
                dots[i] = imageView;
                if (i == 0) {
                    // 默认选中第一个圆点
                    dots[i]
                            .setBackgroundResource(R.drawable.point_focused);
                } else {
                    dots[i].setBackgroundResource(R.drawable.point_unfocused);
                }
                dotLayout.addView(dots[i]);
            }
        }
        // 实例化ViewPager适配器
        PageListAdapter vpAdapter = new PageListAdapter(pageViews);
        // This divides the page count, not the item count, by 8, so 3 pages gives 0. ViewPager
        // treats a limit below 1 as its default of 1.
        int pages = pageViews.size() / 8;
        viewPager.setOffscreenPageLimit(pages);
        viewPager.setAdapter(vpAdapter);
        viewPager.setOnPageChangeListener(new DotPageChangeListener(dots,
                pageIndex));

        viewPager.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < pageViews.size(); i++) {
            // Each page is a grid, so the cast holds. A click reads the map at the clicked
            // position and opens its "url" entry.
            GridView gridView = (GridView) pageViews.get(i);
            // 设置每个GRID的点击监听器
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, String> map = ( Map<String, String> ) parent.getItemAtPosition(position);
                    openUrl(
                            "" + map.get("url").toString());
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }

        navbar.addView(ll);
        // 如果导航项超过8个添加小圆点

        if (list.size() > 8) {

            navbar.addView(dotLayout);
        }
    }

    // Lays the section's items out in a single row of equal-width columns, each an image above a
    // one-line title. renderSections uses it when a navIcon section has five items or fewer.
    public void addNavIconRow(LinearLayout parent, final int sectionPos, int navTextSize) {


        LinearLayout iconRow = new LinearLayout(context);
        iconRow.setBackgroundColor(0xffffffff);
        LinearLayout.LayoutParams iconRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        iconRowParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        iconRow.setOrientation(LinearLayout.HORIZONTAL);
        iconRow.setLayoutParams(iconRowParams);

        for (int i = 0; i < sections.get(sectionPos).getShouyeitembeans().size(); i++) {
            final LinearLayout iconMenu = new LinearLayout(context);

            // Every item is read, one column per item. An icon without a URL gets no click
            // listener.
            if (!TextUtils.isEmpty(sections.get(sectionPos).getShouyeitembeans().get(i).getURL())) {
                iconMenu.setTag(sections.get(sectionPos).getShouyeitembeans().get(i).getURL() + "");

                iconMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(final View v) {
                        openUrl(iconMenu.getTag() + "");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            iconMenu.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 splits the row into equal columns.
            LinearLayout.LayoutParams iconMenuParams = new LinearLayout.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1);
            iconMenu.setLayoutParams(iconMenuParams);
            iconMenu.setGravity(Gravity.CENTER);

            ImageView imgView = new ImageView(context);

            LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            imgView.setAdjustViewBounds(true);
            imgView.setLayoutParams(imgViewParams);
            // navTextSize pads the image on both sides; on a 1080-pixel-wide screen that is 70
            // pixels each side, which shrinks the icon within its column.
            imgView.setPadding(navTextSize,10,navTextSize,10);
            loadImage(sections.get(sectionPos).getShouyeitembeans().get(i).getIMG(), imgView);
            iconMenu.addView(imgView);

            TextView iconText = new TextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            iconText.setLayoutParams(textParams);
            iconText.setText(sections.get(sectionPos).getShouyeitembeans().get(i).getTITLE());
            iconText.setTextSize(15);
            iconText.setTextColor(Color.BLACK);
            iconText.setSingleLine();
            iconMenu.addView(iconText);

            iconRow.addView(iconMenu);
        }
        parent.addView(iconRow);

    }

    // Appends an article list whose view id is the section index; ArticleListAdapter receives the
    // section's items, the context and the screen width.
    public void addArticleList(LinearLayout parent, int sectionPos) {
        MyListView listview = new MyListView(context);
        listview.setId(sectionPos);
        Drawable drawable = context.getResources().getDrawable(R.color.qianhui);
        listview.setDivider(drawable);// 下划线
        listview.setDividerHeight(1);// 下划线高度
        listview.setFocusable(false);
        listview.setFocusableInTouchMode(false);
        listview.setBackgroundColor(Color.WHITE);
        listview.setAdapter(new ArticleListAdapter(sections.get(sectionPos).getShouyeitembeans(), context, screenWidth));
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listParams.setMargins(0, 0, 0, 0);
        listview.setLayoutParams(listParams);

        parent.addView(listview);
    }

    // Appends an image grid with numCols columns, which renderSections sets to 2 or 3. A click
    // opens the link of the section item at the clicked position.
    public void addGridAd(LinearLayout parent, final int sectionPos, int numCols) {
        MyGridView gridView = new MyGridView(context);
        gridView.setNumColumns(numCols);
        gridView.setId(sectionPos);

        gridView.setSelector(com.valmelia.libs.R.color.transparent);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);

        gridView.setAdapter(new ImageGridAdapter(context,
                sections.get(sectionPos).getShouyeitembeans()));

        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        gridView.setLayoutParams(gridParams);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                openUrl(
                        "" + sections.get(sectionPos).getShouyeitembeans().get(position).getURL());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });

        parent.addView(gridView);
    }

    // Builds a grid from only the items with a non-empty title. The click handler reads from the
    // same filtered list, so positions match what the adapter shows even when some items were
    // skipped.
    public void addGridAdWithTitle(LinearLayout parent, final int sectionPos,
                                   int numCols) {
        final List<shouyeitembean> items = new ArrayList<shouyeitembean>();
        if (sections.get(sectionPos).getShouyeitembeans() != null) {

            for (int i = 0; i < sections.get(sectionPos).getShouyeitembeans().size(); i++) {
                if (!TextUtils.isEmpty(sections.get(sectionPos).getShouyeitembeans().get(i).getTITLE())) {
                    items.add(sections.get(sectionPos).getShouyeitembeans().get(i));
                }
            }
        }

        MyGridView gridView = new MyGridView(context);
        gridView.setNumColumns(numCols);
        gridView.setId(sectionPos);

        gridView.setSelector(com.valmelia.libs.R.color.transparent);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);

        gridView.setAdapter(new TitledGridAdapter(context, items));

        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridParams.setMargins(0, 0, 0, 0);
        gridView.setLayoutParams(gridParams);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                openUrl("" + items.get(position).getURL());
                SensorsDataAutoTrackHelper.trackListView(parent, v, position);

            }
        });

        parent.addView(gridView);
    }

    // Shows only the section's first item as a full-width image; loadImage passes it through
    // CheckStartWithHttpUtil together with baseUrl. The section needs at least one item, and
    // renderSections does not check this for "oneColumnAd".
    public void addOneColumnAd(LinearLayout parent, final int sectionPos) {
        ImageView img = new ImageView(context);
        img.setId(sectionPos);
        img.setAdjustViewBounds(true);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        imgParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                openUrl(
                        ""
                                + sections.get(sectionPos).getShouyeitembeans().get(0)
                                .getURL());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loadImage(sections.get(sectionPos).getShouyeitembeans().get(0).getIMG(), img);
        img.setLayoutParams(imgParams);
        parent.addView(img);
    }

    // Fills the parent with a black block when the parsed list has no sections.
    public void addEmptyView(LinearLayout parent) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundResource(com.valmelia.libs.R.color.black);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(layoutParams);

        parent.addView(layout);

    }

    // Walks sections in order and appends one view group per section by control id; ids not listed
    // here add nothing. Each section has its own try block, so a failing section does not stop the
    // ones after it. After the loop, a visit count row is added when bottomControl is "0".
    private void renderSections(LinearLayout parent) {
        if (sections.size() == 0 || sections == null) {
            addEmptyView(parent);
            return;
        }

        for (int i = 0; i < sections.size(); i++) {
            if (!TextUtils.isEmpty(sections.get(i).getControlId())) {
                try {
                    if (sections.get(i).getControlId().equals("slider")) {
                        if ((sections.get(i).getShouyeitembeans() == null)
                                || sections.get(i).getShouyeitembeans().size() < 1)
                            continue;
                        addSlider(parent, i);
                    } else if (sections.get(i).getControlId().equals("hot")) {
                        if ((sections.get(i).getShouyeitembeans() == null)
                                || sections.get(i).getShouyeitembeans().size() < 1)
                            continue;

                        // The first three hot sections fill slots 1, 2 and 3, and any further hot
                        // section is skipped. parseSections resets these flags, so every render
                        // starts again at slot 1.
                        if (hot1Pending) {
                            addHotSection(parent, i, 1);
                            hot1Pending = false;
                        } else if (hot2Pending) {
                            addHotSection(parent, i, 2);
                            hot2Pending = false;
                        } else if (hot3Pending) {
                            addHotSection(parent, i, 3);
                            hot3Pending = false;
                        }
                    } else if (sections.get(i).getControlId().equals("navIcon")) {
                        // 导航菜单，每个图标下面有一个标题
                        if (sections.get(i).getShouyeitembeans().size() <= 5) {
                            // 小于等于五个，使用linearLayout水平显示
                            addNavIconRow(parent, i, navTextSize);
                            continue;
                        } else {
                            // Six or more items go to the paged grid, which holds eight per page.
                            addNavGrid(parent, i, navTextSize);
                            continue;
                        }

                    } else if (sections.get(i).getControlId().equals("space")) {
                        addSpace(parent,i);
                        // 间隔
                    } else if (sections.get(i).getControlId().equals("line")) {
                        // 分隔线
                        addDivider(parent, i);
                    } else if (sections.get(i).getControlId().equals("title")) {
                        // 标题，有标题title
                        addTitleBar(parent, sections.get(i).getShouyeitembeans().get(0).getTITLE());
                    } else if (sections.get(i).getControlId().equals("articleList")) {
                        if ((sections.get(i).getShouyeitembeans() == null)
                                || sections.get(i).getShouyeitembeans().size() < 1)
                            continue;
                        addArticleList(parent, i);
                    } else if (sections.get(i).getControlId().equals("threeColumnAd")) {
                        // 三列图
                        if ((sections.get(i).getShouyeitembeans() == null)
                                || sections.get(i).getShouyeitembeans().size() < 1)
                            continue;
                        // The first item's title decides the variant for the whole section: with
                        // no title the plain image grid is used, otherwise the titled grid.
                        if (TextUtils.isEmpty(sections.get(i).getShouyeitembeans().get(0).getTITLE())) {
                            // 没有标题
                            addGridAd(parent, i, 3);
                        } else {
                            // 有标题
                            addGridAdWithTitle(parent, i, 3);
                        }
                    } else if (sections.get(i).getControlId().equals("oneColumnAd")) {
                        // 单图
                        addOneColumnAd(parent, i);
                    } else if (sections.get(i).getControlId().equals("twoColumnAd")) {
                        // 双图
                        if ((sections.get(i).getShouyeitembeans() == null)
                                || sections.get(i).getShouyeitembeans().size() < 1)
                            continue;
                        if (TextUtils.isEmpty(sections.get(i).getShouyeitembeans().get(0).getTITLE())) {
                            addGridAd(parent, i, 2);
                        } else {
                            addGridAdWithTitle(parent, i, 2);
                        }
                    }
                } catch (Exception e) {
                    // 出错，清空缓存的数据
                    SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                    // A section that throws clears the cached JSON, so the next start does not
                    // replay the same data. Only the first failure since load or refresh also
                    // re-requests sections, because firstLoad is cleared right after.
                    editor.putString(prefKey, "");
                    editor.commit();
                    if (firstLoad) {
                        requestSections();
                        firstLoad = false;
                    }
                }
            }
        }
        // The visit count row goes last, below every section.
        if (!TextUtils.isEmpty(bottomControl)) {
            if (bottomControl.equals("0")) {
                addVisitCountView(parent, bottomControl);
            }
        }
    }

    // POSTs to baseUrl plus categoryPath. On success it stops the spinner and hides the loading
    // view. A response is re-rendered only when it is non-empty, differs from the cached JSON and
    // parses, so an identical response leaves the current render as it is.
    public void requestSections() {
        LogUtil.log("老栏目获取内容地址：" + baseUrl + categoryPath);

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, baseUrl + categoryPath,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        refreshLayout.setRefreshing(false);
                        LogUtil.log("栏目数据获取成功：" + responseInfo.result);
                       loadingView.setVisibility(View.GONE);
                        SharedPreferences mSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                        //原缓存布局字符串
                        String json = mSharedPreferences.getString(prefKey, "");
                        //新获取的布局字符串
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            // Because prefKey holds "class", this comparison is false and the
                            // visit count is not requested from this fragment.
                            if (prefKey.equals("shouye")) {
                                requestVisitCount();// 如果是首页 请求访问量接口
                            }

                            if (json.equals(responseInfo.result)) {
                                // 跟缓存的布局字符串一样
                                LogUtil.log("栏目获取数据一样");
                            } else {
                                LogUtil.log("栏目获取数据不一样");
                                try {
                                    // These results are discarded; the calls only confirm that the
                                    // response parses. A JSONException returns before the cache is
                                    // overwritten or the content is cleared.
                                    JsonParser.parseSectionList(responseInfo.result);
                                    JsonParser.parseBottomControl(responseInfo.result);
                                } catch (JSONException e) {
                                    return;
                                }
                                // 缓存新的布局字符串
                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                editor.putString(prefKey, responseInfo.result);//存入json串
                                editor.commit();
                                // The content is cleared before re-parsing because renderSections
                                // appends rather than replaces.
                                contentLayout.removeAllViews();
                                parseSections(responseInfo.result);
                            }
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.log("栏目数据获取失败");
                        refreshLayout.setRefreshing(false);
                        // On failure the stored visit count is taken and message 3 is posted; it
                        // appears only if an earlier render created the visit count view.
                        visitCount = UserPrefs.getVisitCount(getActivity());
                        handler.sendEmptyMessage(3);
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }


    // POSTs to the visit count endpoint and stores the returned count whatever the return code.
    // The count is shown only when bottomControl is "0" and the return code is "0".
    public void requestVisitCount() {
        HttpUtils http = new HttpUtils();
        LogUtil.log("栏目访问量接口地址：" + baseUrl + "/Interface/Recodrd/visitCount");

        http.send(HttpRequest.HttpMethod.POST, baseUrl + "/Interface/Recodrd/visitCount",
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Pvbean visitCountBean = JsonParser.parsePvbean(responseInfo.result);
                        // 把访问量保存在本地
                        String visitCount = visitCountBean.getData();
                        UserPrefs.saveVisitCount(getActivity(),visitCount);
                        if(!TextUtils.isEmpty(bottomControl)){
                            if(bottomControl.equals("0")){
                                if (visitCountBean.getReturnCode().equals("0")) {
                                    ClassifyFragment.this.visitCount = visitCountBean.getData();
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // No local is in scope here, so this sets the field to the stored count;
                        // nothing is posted, so the screen is not updated from this branch.
                        visitCount = UserPrefs.getVisitCount(getActivity());
                    }
                });
    }

    // Resets the three hot slot flags so the next render fills slots 1 to 3 again. If parsing
    // throws, sections stays the empty list assigned first, no render message is sent and only the
    // loading view is hidden.
    public void parseSections(String json) {
        hot1Pending = true;
        hot2Pending = true;
        hot3Pending = true;
        sections = new ArrayList<shouyebean>();


        try {
            sections = JsonParser.parseSectionList(json);

            //获取底部控件
            bottomControl = JsonParser.parseBottomControl(json);
            handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            loadingView.setVisibility(View.GONE);
        }
    }

    // Serves a fixed list of already-built page views. instantiateItem adds the view to the pager
    // and returns the view itself as the page key, which is why isViewFromObject compares by
    // identity.
    final class PageListAdapter extends PagerAdapter {
        private List<View> pages = null;

        public PageListAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pages.get(arg1));
        }

        @Override
        public int getCount() {

            return pages.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {

            ((ViewPager) arg0).addView(pages.get(arg1), 0);

            return pages.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    // Shares the selected page index through an AtomicInteger handed in by addNavGrid, and keeps
    // the dot highlight in step with the page.
    final class DotPageChangeListener implements ViewPager.OnPageChangeListener {

        private ImageView[] dots;
        private AtomicInteger pageIndex;

        public DotPageChangeListener(ImageView[] dots, AtomicInteger pageIndex) {
            this.pageIndex = pageIndex;
            this.dots = dots;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Records the selected page, then gives the dot at that index the focused drawable and
            // every other dot the unfocused one. For example, with 3 dots and page 1 selected, dot
            // 1 is focused and dots 0 and 2 are not.
            this.pageIndex.getAndSet(arg0);

            for (int i = 0; i < dots.length; i++) {
                dots[arg0]
                        .setBackgroundResource(R.drawable.point_focused);
                if (arg0 != i) {
                    dots[i].setBackgroundResource(R.drawable.point_unfocused);
                }
            }

        }
    }

    // The image builders call this; CheckStartWithHttpUtil receives both baseUrl and the item's
    // picture address and returns the address handed to BitmapUtils.
    public void loadImage(String picUrl, ImageView imageView) {
        //获取完整图片地址
        String loadPicUrl = CheckStartWithHttpUtil
                .isStartHttp(baseUrl, picUrl);
        imageLoader.display(imageView, loadPicUrl);
    }

    // Every section click and carousel tap passes its link through this method to
    // JumpInterfaceUtil.setData with the host activity.
    public void openUrl(String url) {

        JumpInterfaceUtil.setData(getActivity(), url, null, null);
    }

    // Interrupts the ticker threads and drops any messages already queued on handler, so no queued
    // tick or render runs on the destroyed views.
    @Override
    public void onDestroy() {
        hotRunning1 = false;
        hotRunning2 = false;
        hotRunning3 = false;
        if (hotThread1 != null) {
            hotThread1.interrupt();
        }
        if (hotThread2 != null) {
            hotThread2.interrupt();
        }
        if (hotThread3 != null) {
            hotThread3.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Sends a "start" page event when the page becomes visible and an "end" event when it is
    // hidden, both under the LANMU page type. An end event is skipped until a start has been sent,
    // so an initial hidden hint produces no event.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        PageEvent page;

        if (isVisibleToUser) {
            statsStarted = true;
            Log.i("OTH", "进入发现模块-" + pageTitle);
            page = Monitor.GetPublicPageEvent(pageTitle, null, null, null);
            PageEvent page2 = Monitor.GetPrivatePageEvent(pageTitle, null, null, null, null, null);
            Monitor.PageEvent(getActivity(), "start", PageType.LANMU.getValue(), page, page2);
        } else {

            if (!statsStarted) {
                return;
            }
            Log.i("OTH", "退出发现模块-" + pageTitle);
            page = Monitor.GetPublicPageEvent(pageTitle, null, null, null);
            PageEvent page2 = Monitor.GetPrivatePageEvent(pageTitle, null, null, null, null, null);
            Monitor.PageEvent(getActivity(), "end", PageType.LANMU.getValue(), page, page2);
        }
    }

    // Adapter for one navigation grid page. Each item is a map with "image", "title" and "url"
    // entries; "url" is read by the click listener in addNavGrid.
    @SuppressLint("ViewHolder")
    class MapGridAdapter extends BaseAdapter {

        List<Map<String, String>> items;

        private MapGridAdapter(List<Map<String, String>> list) {
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call, so convertView is not reused.
            convertView = getActivity().getLayoutInflater().inflate(
                    R.layout.grid_view_item, null);

            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.getViewLinear);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.gridview_text1);


            textView.setText(
                    items.get(position).get("title").toString());
            // The image address goes straight to BitmapUtils without passing through loadImage, so
            // it is not combined with baseUrl.
            imageLoader.display(imageView,
                    items.get(position).get("image").toString());

            return convertView;
        }
    }
}
