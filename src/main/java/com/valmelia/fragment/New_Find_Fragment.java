/*
 * Builds a scrollable page from a server-sent list of sections, drawing each one as a slider, hot,
 * advertisement, navigation or popular block inside one vertical container. When the view is
 * created it first draws the JSON last saved under the "newfind" preference key, then POSTs to the
 * configuration URL. A reply that differs from the saved copy replaces it, empties the container
 * and is drawn again. Parsing fills the sections list, which renderSections walks in order,
 * picking a builder by section name and style; a failure while drawing wipes the cache and starts
 * one guarded reload. A Handler applies the visit-count text and advances three rotating text
 * views, and onDestroy stops their ticker threads.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.activity.LoginActivity;
import com.valmelia.activity.Sign_Activity;
import com.valmelia.activity.User_Info_Activity;
import com.valmelia.bean.BaseUiInfo;
import com.valmelia.bean.BaseUiItemInfo;
import com.valmelia.bean.Pvbean;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.ObservableScrollView;
import com.valmelia.xinfu.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScrollViewListener;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.SectionDivider;
import unnamed.SectionTitle;
import unnamed.AdvViewBuilder;
import unnamed.HotViewBuilder;
import unnamed.NavViewBuilder;
import unnamed.PopularViewBuilder;
import unnamed.SliderViewBuilder;
import unnamed.SectionConfigParser;

/**
 * Fragment hosting the swipe-to-refresh section list; it handles clicks for three view ids and
 * receives scroll callbacks, which it ignores.
 */
@SuppressLint({"ResourceAsColor", "NewApi", "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class New_Find_Fragment extends Fragment implements OnClickListener, ScrollViewListener {

    // Latest visit count text, written by loadVisitCount and shown by Handler message 3.
    String visitCount = "";
    // Created by addVisitCountView and null until that row exists, which Handler message 3 checks
    // before writing.
    TextView visitCountView;
    // Container every section builder appends to; it is emptied before a changed server reply is
    // drawn.
    LinearLayout channelContainer;
    // Static, so every instance shares one request URL; each onCreate overwrites it.
    public static String serverUrl;
    // Sections from the latest parse, replaced on every parseAndRender call and read by index in
    // renderSections.
    ArrayList<BaseUiInfo> sections;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout progressLayout;
    private SharedPreferences prefs;
    private String userId;
    // Image loader handed to the advertisement and navigation builders.
    private BitmapUtils bitmapUtils;
    Context context;
    // Display width in pixels, set in onCreateView; the builders and calculateScaleWidth size
    // items from it.
    int screenWidth;
    // Pixel spacing passed to every builder; the visit-count row uses twice this as its top
    // margin.
    int verticalSpacing = 25;
    int horizontalSpacing = 25;
    int quarterWidth;
    int sliderHeight;
    // Static flag set back to true on destroy and after the avatar or login click.
    public static boolean needRefresh = true;
    // Key in the "user" preferences holding the last server JSON, so the page can be drawn before
    // the network answers.
    private final String cacheKey = "newfind";

    //轮播
    private Thread firstThread;
    private Thread secondThread;
    private Thread thirdThread;
    //切换间隔
    int switchIntervalMs = 4000;
    // Rotating text views, advanced by Handler messages 1001, 1002 and 1003 with titles from the
    // matching item lists.
    private AutoTextView firstTextView, secondTextView, thirdTextView;
    // Items for each ticker; a null or empty list makes its Handler tick show a loading toast and
    // request the page again.
    private List<BaseUiItemInfo> firstItems, secondItems, thirdItems;


    String basePath = "/MIS/visualization/android";
    String savePath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and hold an "interface" string, otherwise this throws; any
        // spaces are removed from it.
        serverUrl = getArguments().getString("interface");
        if (serverUrl.contains(" ")) {
            serverUrl = serverUrl.replace(" ", "");
        }
        shouldReload = true;
        // The argument value is then replaced by this fixed configuration address, so every page
        // request below goes there; since the field is static, other instances see the change too.
        this.serverUrl = "http://config.example/index.php?m=content&c=sitePeizhiInfo&a=showDetail&domain=me.config.example";
        // The same "user" preferences file also stores the page cache and the "me_more" menu text.
        prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The user id is read only here; onClick uses this copy, so a login made later is seen
        // only once the fragment is created again.
        userId = UserPrefs.getUserId(getActivity());
        bitmapUtils = new BitmapUtils(getActivity());
    }

    // Allows one automatic reload after a drawing failure; onCreate and each swipe refresh set it
    // back to true.
    private boolean shouldReload = true;
    // Raw "me_more" preference text: entries split by ';', fields by '>'.
    private String cachedMenu = "";
    boolean loadEnabled = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_find, null);
        progressLayout = (RelativeLayout) view.findViewById(R.id.public_pro_relative);
        // The overlay starts hidden and is shown only when there is no cached page to draw.
        progressLayout.setVisibility(View.GONE);
        channelContainer = (LinearLayout) view.findViewById(R.id.ll_channel_list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a URL there is nothing to fetch, so the spinner is stopped at once
                // instead of running with no reply to end it.
                if (!TextUtils.isEmpty(serverUrl)) {
                    // A manual refresh re-enables the single automatic reload that renderSections
                    // uses on failure.
                    shouldReload = true;
                    loadNewFindData();

                } else {
                    swipeRefresh.setRefreshing(false);
                }

            }
        });
        swipeRefresh.setColorScheme(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        // Width of the default display in pixels; it must be known before any drawing, since every
        // builder and calculateScaleWidth depend on it.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        LogUtil.debug("宽度：" + screenWidth);
        quarterWidth = screenWidth / 4;
        // Buckets by width: 480 gives 30, 720 gives 50, 1080 gives 70 and 1536 or more gives 100;
        // quarterWidth for 1080 is 270.
        if (screenWidth >= 1080 && screenWidth < 1536) {
            sliderHeight = 70;
        } else if (screenWidth >= 720 && screenWidth < 1080) {
            sliderHeight = 50;
        } else if (screenWidth >= 1536) {
            sliderHeight = 100;
        } else {
            sliderHeight = 30;

        }

        // Cached JSON from the last reply; drawing it first shows a page at once while the request
        // below is running.
        String cache = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString(cacheKey, "");
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);
        if (!TextUtils.isEmpty(cache)) {
            // The container was just inflated, so drawing the cache here needs no removeAllViews
            // first.
            parseAndRender(cache);
        } else {
            // With no cache, the overlay covers the empty page until onSuccess or onFailure hides
            // it.
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(serverUrl)) {
            loadNewFindData();
        } else {
            // No request is sent, so both indicators are cleared here.
            swipeRefresh.setRefreshing(false);
            progressLayout.setVisibility(View.GONE);
        }

        return view;
    }

    // Passes visibility changes to the SensorsData auto-track helper after the normal handling.
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    // Marks the page for refresh and, for each ticker thread that exists, clears its loop flag
    // before interrupting it, which also wakes it from a sleep or wait; any exception here is
    // ignored.
    @Override
    public void onDestroy() {
        super.onDestroy();
        needRefresh = true;
        if (firstThread != null) {
            try {
                isFirstTxtPage = false;
                firstThread.interrupt();
            } catch (Exception e) {
            }
        }
        if (secondThread != null) {
            try {
                isSecondTxtPage = false;
                secondThread.interrupt();
            } catch (Exception e) {
            }
        }
        if (thirdThread != null) {
            try {
                isThirdTxtPage = false;
                thirdThread.interrupt();
            } catch (Exception e) {
            }
        }
    }

    // Appends a centred black 15sp text row in its own RelativeLayout and keeps the TextView in
    // visitCountView, so Handler message 3 can set the count later.
    public void addVisitCountView(LinearLayout channel, String texttext) {
        RelativeLayout recyleRL = new RelativeLayout(context);
        // With the default spacing of 25 the row gets a 50 px top margin and a 25 px bottom
        // margin.
        recyleRL.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) recyleRL.getLayoutParams())
                .setMargins(0, verticalSpacing + verticalSpacing,
                        0, verticalSpacing);
        visitCountView = new TextView(context);
        visitCountView.setTextColor(Color.BLACK);
        visitCountView.setTextSize(15f);

        RelativeLayout.LayoutParams recycleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        recycleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        recycleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        recyleRL.addView(visitCountView, recycleParams);
        channel.addView(recyleRL);
    }

    // Adds a black block filling the parent; renderSections uses it as the whole content when
    // there are no sections.
    public void addDividerView(LinearLayout channel) {
        RelativeLayout divider = new RelativeLayout(context);
        divider.setBackgroundResource(com.valmelia.libs.R.color.black);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        divider.setGravity(Gravity.CENTER_VERTICAL);
        divider.setLayoutParams(dividerParams);
        channel.addView(divider);
    }

    // Split "me_more" entries from the last time section index 1 was drawn.
    private String[] cachedEntries;

    // Walks sections in order and appends each one's views to channel; nothing here empties
    // channel, so callers must do that first or views repeat.
    private void renderSections(LinearLayout channel) {
        // An empty list gets only the black block from addDividerView.
        if (sections.size() != 0 && sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                // Unnamed sections are skipped entirely, including the cached menu step below when
                // the skipped one is index 1.
                if (TextUtils.isEmpty(sections.get(i).getPeizhi_name())) {
                    continue;
                }
                LogUtil.debug("Peizhi_name:" + sections.get(i).getPeizhi_name());
                // Just before the second section, a navigation block built from the "me_more"
                // preference is inserted, so it sits between the first and second server sections.
                if (i == 1) {
                    //缓存数据
                    cachedMenu = prefs.getString("me_more", "");
                    final ArrayList<BaseUiInfo> cacheSections = new ArrayList<BaseUiInfo>();
                    BaseUiInfo obj = new BaseUiInfo();
                    final ArrayList<BaseUiItemInfo> categoryInfo = new ArrayList<BaseUiItemInfo>();
                    try {
                        LogUtil.debug("动态加载缓存数据:" + cachedMenu);
                        // Every ';' entry needs three '>' parts: title, thumbnail, URL. All
                        // entries are parsed before any view is added, so a shorter entry throws
                        // into the catch below and no cached block appears;
                        // "Home>a.png>x?showStyle=1" gives title Home, thumb a.png and URL
                        // x?showStyle=1.
                        cachedEntries = cachedMenu.split("\\;");
                        if (cachedEntries.length != 0) {
                            for (int k = 0; k < cachedEntries.length; k++) {
                                String item = cachedEntries[k];
                                String[] fff = item.split(">");
                                BaseUiItemInfo itemInfo = new BaseUiItemInfo();
                                itemInfo.setTitle(fff[0] + "");
                                itemInfo.setThumb(fff[1] + "");
                                itemInfo.setUrl(fff[2] + "");
                                LogUtil.debug("tite:" + fff[0] + "," + "thump:" + fff[1] + "," + "url:" + fff[2]);
                                categoryInfo.add(itemInfo);
                            }
                            obj.setCategoryInfo(categoryInfo);
                            cacheSections.add(obj);
                            if (cacheSections.size() >= 1) {
                                String style = "";
                                try {
                                    // The first entry's URL picks the layout; if it cannot be read
                                    // the style stays empty and addStyle3 is used.
                                    style = cacheSections.get(0).getCategoryInfo().get(0).getUrl();
                                } catch (Exception e) {
                                }
                                if (TextUtils.isEmpty(style)) {
                                    // Index 0 because cacheSections holds just this one section.
                                    NavViewBuilder.addStyle3(channel, 0, context, cacheSections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                                } else {
                                    // Mapping: 0, 5 and anything else use style 3, 1 uses 5, 2
                                    // uses 6, 3 uses 7, 4 uses 2 and 6 uses 1. These are substring
                                    // tests in this order, so "showStyle=10" already matches the
                                    // "=1" test and gets style 5.
                                    if (style.contains("showStyle=0")) {
                                        NavViewBuilder.addStyle3(channel, 0, context, cacheSections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                                    } else if (style.contains("showStyle=1")) {
                                        NavViewBuilder.addStyle5(channel, 0, context, cacheSections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                                    } else if (style.contains("showStyle=2")) {
                                        NavViewBuilder.addStyle6(channel, 0, context, cacheSections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                                    } else if (style.contains("showStyle=3")) {
                                        NavViewBuilder.addStyle7(channel, 0, context, cacheSections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                                    } else if (style.contains("showStyle=4")) {
                                        NavViewBuilder.addStyle2(channel, 0, context, cacheSections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                                    } else if (style.contains("showStyle=5")) {
                                        NavViewBuilder.addStyle3(channel, 0, context, cacheSections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                                    } else if (style.contains("showStyle=6")) {
                                        NavViewBuilder.addStyle1(channel, 0, context, cacheSections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                                    } else {
                                        NavViewBuilder.addStyle3(channel, 0, context, cacheSections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                    }
                }
                // An exception in one section, such as a null style, goes to the catch below, and
                // the loop then continues with the next section.
                try {

                    if (sections.get(i).getPeizhi_name().equals("slider")) {

                        // A slider is drawn only with at least one item; a title, and a divider
                        // when it is not first, come before it only if the section is named.
                        if (sections.get(i).getCategoryInfo() != null && sections.get(i).getCategoryInfo().size() >= 1) {
                            if (!TextUtils.isEmpty(sections.get(i).getC_name())) {
                                if (i != 0) {
                                    SectionDivider.addDivider(channel, context, horizontalSpacing, verticalSpacing);
                                }
                                SectionTitle.addSliderTitle(channel, sections.get(i).getC_name(), context, horizontalSpacing, verticalSpacing);
                            }
                            // default, flip, flow, fade and zoomout all use the default slider
                            // with 0; rotate uses the rotate slider with 2 and card uses it with
                            // 0; depth uses the depth slider. Other names draw nothing.
                            if (sections.get(i).getC_style().equals("default")) {
                                SliderViewBuilder.addDefaultSlider(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, 0);
                            } else if (sections.get(i).getC_style().equals("rotate")) {
                                SliderViewBuilder.addRotateSlider(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, 2);
                            } else if (sections.get(i).getC_style().equals("flip")) {
                                SliderViewBuilder.addDefaultSlider(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, 0);
                            } else if (sections.get(i).getC_style().equals("depth")) {
                                SliderViewBuilder.addDepthSlider(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, 0);
                            } else if (sections.get(i).getC_style().equals("flow")) {
                                SliderViewBuilder.addDefaultSlider(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, 0);
                            } else if (sections.get(i).getC_style().equals("card")) {
                                SliderViewBuilder.addRotateSlider(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, 0);
                            } else if (sections.get(i).getC_style().equals("fade")) {
                                SliderViewBuilder.addDefaultSlider(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, 0);
                            } else if (sections.get(i).getC_style().equals("zoomout")) {
                                SliderViewBuilder.addDefaultSlider(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, 0);
                            }
                        }
                    } else if (sections.get(i).getPeizhi_name().equals("hot")) {
                        // A named hot section that is not first gets a divider but no title.
                        if (!TextUtils.isEmpty(sections.get(i).getC_name())) {
                            if (i != 0) {
                                SectionDivider.addDivider(channel, context, horizontalSpacing, verticalSpacing);
                            }
                        }
                        if (sections.get(i).getCategoryInfo() != null && sections.get(i).getCategoryInfo().size() >= 1) {
                            // Only styles "1" and "2" draw anything.
                            if (sections.get(i).getC_style().equals("1")) {
                                HotViewBuilder.addStyle1(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2);
                            } else if (sections.get(i).getC_style().equals("2")) {
                                HotViewBuilder.addStyle2(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2);
                            }
                        }


                    } else if (sections.get(i).getPeizhi_name().equals("adv")) {
                        // The divider and title appear only for a named section after index 0; a
                        // named first section shows no title.
                        if (!TextUtils.isEmpty(sections.get(i).getC_name())) {
                            if (i != 0) {
                                SectionDivider.addDivider(channel, context, horizontalSpacing, verticalSpacing);
                                SectionTitle.addTitle(channel, sections.get(i).getC_name(), context, horizontalSpacing, verticalSpacing);
                            }
                        }
                        if (sections.get(i).getCategoryInfo() != null && sections.get(i).getCategoryInfo().size() >= 1) {
                            // Image width from the section's scale string; see
                            // calculateScaleWidth.
                            int picWidth = calculateScaleWidth(sections.get(i).getScale());
                            // Styles "1" to "11" map one to one onto AdvViewBuilder methods; other
                            // values draw nothing.
                            if (sections.get(i).getC_style().equals("1")) {
                                AdvViewBuilder.addStyle1(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("2")) {
                                AdvViewBuilder.addStyle2(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("3")) {
                                AdvViewBuilder.addStyle3(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("4")) {
                                AdvViewBuilder.addStyle4(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("5")) {
                                AdvViewBuilder.addStyle5(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("6")) {
                                AdvViewBuilder.addStyle6(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("7")) {
                                AdvViewBuilder.addStyle7(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("8")) {
                                AdvViewBuilder.addStyle8(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("9")) {
                                AdvViewBuilder.addStyle9(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("10")) {
                                AdvViewBuilder.addStyle10(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("11")) {
                                AdvViewBuilder.addStyle11(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, picWidth, bitmapUtils);
                            }
                        }
                    } else if (sections.get(i).getPeizhi_name().equals("nav")) {
                        if (!TextUtils.isEmpty(sections.get(i).getC_name())) {
                            if (i != 0) {
                                SectionDivider.addDivider(channel, context, horizontalSpacing, verticalSpacing);
                                SectionTitle.addTitle(channel, sections.get(i).getC_name(), context, horizontalSpacing, verticalSpacing);
                            }
                        }
                        LogUtil.debug("导航菜单" + sections.get(i).getC_style() + ":" + (sections.get(i).getCategoryInfo() == null ? 0 : sections.get(i).getCategoryInfo().size()));
                        if (sections.get(i).getCategoryInfo() != null && sections.get(i).getCategoryInfo().size() >= 1) {
                            // Styles "1" to "7" map one to one onto NavViewBuilder methods; other
                            // values draw nothing.
                            if (sections.get(i).getC_style().equals("1")) {
                                NavViewBuilder.addStyle1(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("2")) {
                                NavViewBuilder.addStyle2(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("3")) {
                                NavViewBuilder.addStyle3(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("4")) {
                                NavViewBuilder.addStyle4(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("5")) {
                                NavViewBuilder.addStyle5(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("6")) {
                                NavViewBuilder.addStyle6(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                            } else if (sections.get(i).getC_style().equals("7")) {
                                NavViewBuilder.addStyle7(channel, i, context, sections, i, horizontalSpacing, verticalSpacing, screenWidth / 2, bitmapUtils);
                            }
                        }
                    } else if (sections.get(i).getPeizhi_name().equals("popular")) {
                        if (!TextUtils.isEmpty(sections.get(i).getC_name())) {
                            if (i != 0) {
                                SectionDivider.addDivider(channel, context, horizontalSpacing, verticalSpacing);
                                SectionTitle.addTitle(channel, sections.get(i).getC_name(), context, horizontalSpacing, verticalSpacing);
                            }
                        }
                        if (sections.get(i).getCategoryInfo() != null && sections.get(i).getCategoryInfo().size() >= 1) {
                            // Styles "1" to "5" map one to one and "6" reuses addStyle5; other
                            // values draw nothing.
                            if (sections.get(i).getC_style().equals("1")) {
                                PopularViewBuilder.addStyle1(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2);
                            } else if (sections.get(i).getC_style().equals("2")) {
                                PopularViewBuilder.addStyle2(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2);
                            } else if (sections.get(i).getC_style().equals("3")) {
                                PopularViewBuilder.addStyle3(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2);
                            } else if (sections.get(i).getC_style().equals("4")) {
                                PopularViewBuilder.addStyle4(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2);
                            } else if (sections.get(i).getC_style().equals("5")) {
                                PopularViewBuilder.addStyle5(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2);
                            } else if (sections.get(i).getC_style().equals("6")) {
                                PopularViewBuilder.addStyle5(channel, i, context, sections, screenWidth, horizontalSpacing, verticalSpacing, screenWidth / 2);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Emptying the cache makes the next reply count as changed, so it is stored
                    // and drawn again. The flag is cleared after the async request is sent, so
                    // more failures in this walk or in the reload's own drawing start no further
                    // requests.
                    LogUtil.debug("!!!!!!!!!!!!!!!!!!!!1");

                    //出现异常，清空数据，重新加载
                    SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                    editor.putString(cacheKey, "");
                    editor.commit();
                    if (shouldReload) {
                        this.loadNewFindData();
                        shouldReload = false;
                    }
                }
            }
            // The visit-count row is added only when visitFlag is exactly "0".
            if (!TextUtils.isEmpty(visitFlag) && visitFlag.equals("0")) {
                this.addVisitCountView(channel, visitFlag);
            }

        } else {
            this.addDividerView(channel);
        }
    }

    // POSTs to serverUrl with no parameters. The callback stops the spinner and hides the overlay;
    // a non-empty body that differs from the cache is stored, the container is emptied and the
    // body is drawn. An identical or empty reply leaves the current views as they are.
    public void loadNewFindData() {
        LogUtil.debug(serverUrl);
        HttpUtils http = new HttpUtils();
        HttpRequest.HttpMethod mode = HttpRequest.HttpMethod.POST;
        RequestCallBack rcb = new RequestCallBack<String>() {
            @Override
            public void onStart() {
                //客户端http请求开始执行时调用
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                //在调用HttpUtils的接口对文件下载时，下载文件时调用，
                // 参数isUploading为true时代表正在上传文件，
                // current代表当前已上传文件大小，total代表上传文件总大小；
                // 当isUploading为false时正在下载文件；current代表当前已下载文件大小，total代表下载文件总大小
                System.out.println(current + "/" + total);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //客户端请求服务器成功后调用，返回文本值responseInfo.result
                //根据json结果进行解析展示
                swipeRefresh.setRefreshing(false);
                LogUtil.debug("原生首页获取成功：" + responseInfo.result);
                progressLayout.setVisibility(View.GONE);
                SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String defult = prefs.getString(cacheKey, "");
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    if (cacheKey.equals("shouye")) {
                        loadVisitCount();
                    }

                    // Comparing with the cache skips rebuilding views when the content has not
                    // changed since it was last saved.
                    if (defult.equals(responseInfo.result)) {
                        LogUtil.debug("一样");
                    } else {
                        LogUtil.debug("不一样");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(cacheKey, responseInfo.result);
                        editor.commit();
                        // Views are removed first because renderSections only appends.
                        channelContainer.removeAllViews();
                        parseAndRender(responseInfo.result);
                    }
                }
            }

            // On failure whatever was drawn from the cache stays on screen; only the indicators
            // are cleared.
            @Override
            public void onFailure(HttpException error, String msg) {
                //客户端请求失败后调用
                LogUtil.debug("原生首页获取失败");
                swipeRefresh.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);

            }
        };
        http.send(mode, serverUrl, rcb);
    }

    // POSTs to the visit-count path under serverUrl. On success the returned data is saved to
    // preferences whatever the return code, but it reaches the screen only when visitFlag and the
    // return code are both "0". On failure the saved count is loaded into visitCount without
    // sending a message.
    public void loadVisitCount() {
        HttpUtils http = new HttpUtils();
        LogUtil.debug("访问量接口地址：" + serverUrl + "/Interface/Recodrd/visitCount");

        http.send(HttpRequest.HttpMethod.POST, serverUrl + "/Interface/Recodrd/visitCount", new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Pvbean reCode = JsonParser.parsePvbean(responseInfo.result);
                String visitcount = reCode.getData();
                //保存在本地Preference
                UserPrefs.saveVisitCount(getActivity(), visitcount);

                if (!TextUtils.isEmpty(visitFlag) && visitFlag.equals("0")) {
                    if (reCode.getReturnCode().equals("0")) {
                        visitCount = reCode.getData();
                        // Handler message 3 writes the count into visitCountView.
                        messageHandler.sendEmptyMessage(3);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                visitCount = UserPrefs.getVisitCount(getActivity());
            }
        });
    }


    // Replaces sections with the parsed list and draws it into channelContainer. Unchecked
    // exceptions from parsing or drawing reach the caller; any checked one is only logged, and if
    // parsing failed sections stays the new empty list.
    public void parseAndRender(String string) {
        sections = new ArrayList<BaseUiInfo>();
        try {
            sections = SectionConfigParser.parse(string);
            renderSections(channelContainer);
        } catch (Exception e) {
            // 运行时异常照常抛出，其余视为解析异常
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            LogUtil.debug("装载数据异常");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar and "log in now" behave the same: the login screen when no user id was
            // stored, the profile screen otherwise, and both set needRefresh.
            case R.id.cover_user_photo://头像
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, User_Info_Activity.class);
                    startActivity(intent);
                }
                needRefresh = true;
                break;
            case R.id.denglu_now://立即登陆
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, User_Info_Activity.class);
                    startActivity(intent);
                }
                needRefresh = true;
                break;
            // Sign-in needs both a user id and a network connection; each missing condition shows
            // its own toast.
            case R.id.mine_sign://签到
                if (!TextUtils.isEmpty(userId)) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        Intent intent = new Intent();
                        intent.setClass(context, Sign_Activity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // Tracking runs after the switch for every clicked view, handled or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private boolean pageActive = true;
    private boolean pageVisible = true;
    private boolean pageStarted = true;
    // Ticker loop flags; onDestroy sets each to false before interrupting its thread.
    private boolean isFirstTxtPage = true;
    private boolean isSecondTxtPage = true;
    private boolean isThirdTxtPage = true;//文本翻页

    // Returns screenWidth divided by the scale, truncated. An empty, unparsable or non-positive
    // scale uses 2, and a result of 0 uses half the width. With a width of 1080: "3" gives 360,
    // "abc" or "-1" gives 540, "0.5" gives 2160, and "5000" gives 0, so 540.
    public int calculateScaleWidth(String scale) {
        Double scaleV = 2.0;
        // parseDouble below also throws on empty or null input, and its catch sets the same value.
        if (TextUtils.isEmpty(scale)) {
            scaleV = Double.valueOf(2);
        }
        try {
            scaleV = Double.parseDouble(scale);
        } catch (Exception e) {
            scaleV = Double.valueOf(2);
        }
        if (scaleV <= 0) {
            scaleV = Double.valueOf(2);
        }
        int w = screenWidth / 2;
        try {
            w = (int) (Double.valueOf(screenWidth) / scaleV);
        } catch (Exception e) {
            w = screenWidth / 2;
        }
        // Zero comes from a scale larger than the width, as 1080 / 5000 truncates to 0.
        if (w == 0) {
            w = screenWidth / 2;
        }
        return w;
    }

    // Uses the looper of the thread that created the fragment. Message 3 shows the visit count;
    // 1001 to 1003 each advance one ticker.
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Text is set only when both a count and the row exist; otherwise the count
                    // stays in visitCount with nothing shown.
                    if (!TextUtils.isEmpty(visitCount) && visitCountView != null)
                        visitCountView.setText("总访问量：" + visitCount);
                    break;
                case 1001:
                    // Advances the view, then shows the item at firstIndex modulo firstItemCount;
                    // starting at 9 with a count of 3, the first tick shows item 10 % 3 = 1.
                    firstTextView.next();
                    firstIndex++;
                    if (firstItems != null && firstItems.size() >= 1) {
                        if (firstItemCount > 0) {
                            firstTextView.setText(firstItems.get(firstIndex % firstItemCount).getTitle());
                        }
                    } else {
                        // With no items yet, a toast is shown and the page is requested again, or
                        // the spinner is stopped when there is no URL.
                        Toast.makeText(getActivity(), "加载中请稍后...", Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(serverUrl)) {
                            loadNewFindData();
                        } else {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                    break;
                case 1002:
                    // Same steps as message 1001, for the second ticker.
                    secondTextView.next();
                    secondIndex++;
                    if (secondItems != null && secondItems.size() >= 1) {
                        if (secondItemCount > 0) {
                            secondTextView.setText(secondItems.get(secondIndex % secondItemCount).getTitle());
                        }
                    } else {
                        Toast.makeText(getActivity(), "加载中请稍后...", Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(serverUrl)) {
                            loadNewFindData();
                        } else {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                    break;
                case 1003:
                    // Same steps as message 1001, for the third ticker.
                    thirdTextView.next();
                    thirdIndex++;
                    if (thirdItems != null && thirdItems.size() >= 1) {
                        if (thirdItemCount > 0) {
                            thirdTextView.setText(thirdItems.get(thirdIndex % thirdItemCount).getTitle());
                        }
                    } else {
                        Toast.makeText(getActivity(), "加载中请稍后...", Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(serverUrl)) {
                            loadNewFindData();
                        } else {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Each index starts at 9 and each count at 1; a title is picked only when the count is
    // positive, which keeps the modulo from dividing by zero.
    private int firstItemCount = 1;
    private int firstIndex = 9;
    private int secondItemCount = 1;
    private int secondIndex = 9;
    private int thirdItemCount = 1;
    private int thirdIndex = 9;

    private int goneVisibility = View.GONE;

    // Scroll changes are received but ignored.
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
    }

    private int retryCount = 0;

    // Passes hidden-state changes to the SensorsData auto-track helper after the normal handling.
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }


    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // Resume is reported to the SensorsData auto-track helper.
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The created view is handed to the SensorsData auto-track helper.
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    // Turns on the visit-count row and its updates only when it is exactly "0"; it starts empty.
    String visitFlag = "";

}
