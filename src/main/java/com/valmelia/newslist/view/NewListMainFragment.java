/*
 * Hosts a tabbed news screen with a banner carousel above a ViewPager of per-channel child pages,
 * driven by a tab strip. onCreate reads the arguments and screen size, getLayoutId and initView
 * pick and size the views from those values, and loadData first replays channel and banner JSON
 * cached in the news_data preferences, then refetches both over HTTP and caches successful
 * responses. Every channel list ends in setupPager, which appends channels built from the v4, v3
 * and v5 argument strings and binds the inner PagerAdapter, whose getItem chooses a page type per
 * channel. Child lists report scrolling back through onListScrolled to slide the shared header,
 * and tab changes update tab color and analytics.
 */
package com.valmelia.newslist.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.activity.WebFragment;
import com.valmelia.application.MyApp;
import com.valmelia.fragment.AttentionFragment;
import com.valmelia.fragment.MainBaseFragment;
import com.valmelia.fragment.SecondaryMenuFragment;
import com.valmelia.news.info.ChannelInfo;
import com.valmelia.news.info.NewsInfo;
import com.valmelia.newslist.PagerSlidingTabStrip;
import com.valmelia.util.AppUtils;
import com.valmelia.util.GetItemViewFromGridOrListView;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.MyGridView;
import com.valmelia.util.ShiningFontView;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import rx.functions.Action1;

import unnamed.BannerView;
import unnamed.ChannelGridAdapter;
import unnamed.ChannelRecorder;
import unnamed.CountEventType;
import unnamed.DeviceInfo;
import unnamed.LogUtil;
import unnamed.AppInfoUtil;
import unnamed.NetworkUtils;
import unnamed.NewsParser;
import unnamed.PageType;
import unnamed.ScrollTabHolder;
import unnamed.TimeUtil;
import unnamed.UserPrefs;

/**
 * 接入新闻
 */
@SuppressLint("NewApi")
public class NewListMainFragment extends MainBaseFragment implements ViewPager.OnPageChangeListener, ScrollTabHolder {

    /**
     * True only below API level 11, where onListScrolled moves the header with scrollTo and a
     * redraw because setTranslationY does not exist there.
     */
    public final static boolean isPreHoneycomb =
            Integer.valueOf(Build.VERSION.SDK_INT).intValue() < 11;

    // Banner
    private ShiningFontView loadingView;
    /**
     * Hidden in initView; tapping it retries loadChannels when the network is reported available.
     */
    private LinearLayout noNewsLayout;

    // 频道相关
    private String bannerUrl = "";
    /**
     * Channel request address, also the suffix of the cache key channel_data_<channelUrl>; an
     * empty value makes loadChannels stop with a toast.
     */
    private String channelUrl = "";
    /**
     * Pixel width of the default display; header height, tab height and header offsets are all
     * fractions of it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set on the first visible hint and never cleared, so an end page event is logged only after a
     * start event has been logged once.
     */
    private boolean pageEntered;

    private View headerView;
    private RelativeLayout headerLayout;
    /**
     * Header geometry set in onCreate. With a banner and a 1080-px screen: start 540, end -540,
     * limit 675; without a banner: start 0, end 0, limit 135.
     */
    private int headerOffsetStart;
    /**
     * Lower clamp for the header translation in onListScrolled; 0 keeps the header fixed, a
     * negative value lets it slide up that far.
     */
    private int headerOffsetEnd;
    /**
     * Added by computeScrollY once the first visible row is past row 0.
     */
    private int headerScrollLimit;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager contentPager;
    /**
     * Null until a channel parse succeeds. setupPager and the add methods change this list in
     * place, and the adapter, the desk dialog and onPageSelected all index the same list.
     */
    private ArrayList<ChannelInfo> channelList = null;
    /**
     * Shows the raw scrollY, and only on the pre-Honeycomb path.
     */
    private TextView infoText;

    /**
     * Created in onCreate and shared by the banner request and the channel request.
     */
    private HttpUtils httpUtils;
    /**
     * Last header scroll used by the pre-Honeycomb path; reset to 0 in initView.
     */
    private int scrollOffset;
    /**
     * Passed to BannerView together with bannerIndicator when the banner is built.
     */
    ViewPager bannerPager;
    LinearLayout bannerIndicator;

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. Message 1001
     * is sent after banner JSON parses, from the network or the cache.
     */
    @SuppressLint("HandlerLeak")
    Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // setupBanner reads the newsList field at handling time, not the list that existed
            // when the message was sent.
            if (msg.what == 1001) {
                LogUtil.log("新闻轮播图装载图片");
                setupBanner(newsList);
            }
        }
    };

    /**
     * Banner items; each successful parse replaces it, and a failed parse leaves the previous
     * value.
     */
    private ArrayList<NewsInfo> newsList;

    /**
     * The news_data preference file, opened in loadData; loadChannels also writes the channel
     * cache through it.
     */
    private SharedPreferences prefs;
    /**
     * Channel JSON read from the cache in loadData; an empty string means no cache, and the
     * loading view is shown instead.
     */
    private String cachedChannelData;
    /**
     * From the IPAdress argument, or from UserPrefs when the argument is empty; passed to every
     * child page, to BannerView and to native shortcuts.
     */
    private String ipAddress = "";
    /**
     * Banner JSON read in loadData under the key image_data, which does not include the banner
     * address. It is reused when the banner request fails or its response does not parse.
     */
    private String cachedImageData;

    /**
     * Last selected tab; the desk dialog grid uses it for its highlighted item.
     */
    private int selectedPage = 0;
    /**
     * Index into channelList of the channel the desk shortcut is made for. It is set by tab
     * selection, by a tap in the desk grid, and to 1 when the attention tab is added.
     */
    private int selectedChannel = 0;
    /**
     * Opaque red until onCreate reads the stored theme color; tints the desk confirm button.
     */
    private int themeColor = 0xffff0000;

    /**
     * From the modle argument; used as the section name in page events and channel records, and
     * forwarded to secondary menus.
     */
    private String mode = "";
    /**
     * Semicolon-separated title:key pairs for plain channels; addNormalChannels appends them to
     * channelList.
     */
    String extraV3 = "";
    /**
     * Same format as extraV3, but addNewsChannels flags these channels as news.
     */
    private String extraV4 = "";
    /**
     * Title of the attention tab. When non-empty, that tab is inserted at index 0, getItem builds
     * an AttentionFragment for position 0, and the pager opens on index 1.
     */
    private String extraV5 = "";

    /**
     * Created on the first tap of the desk button and reused afterwards.
     */
    private BottomSheetDialog deskDialog;
    /**
     * Built in setupPager; a new adapter replaces the old one on each call.
     */
    private PagerAdapter pagerAdapter;
    /**
     * Built once in onCreate and passed to child pages and native shortcuts.
     */
    String deviceInfo = "";

    /**
     * 接收指定广播，切换到第一个子栏目
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        // Reacts only to the action registered in onCreate and jumps the content pager to tab 0,
        // logging any exception instead of throwing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.valmelia.xinfuNEWS_TOFIRSTPOSITION")) {
                // contentPager is assigned in initView, so a broadcast that arrives before then is
                // ignored.
                if (contentPager != null) {
                    try {
                        LogUtil.log("收到广播，开始切换到首个子栏目");
                        contentPager.setCurrentItem(0);
                    } catch (Exception e) {
                        LogUtil.log("切换到首个子栏目异常");
                    }
                }
            }
        }
    };

    /**
     * Packs the arguments under the keys onCreate reads back, including the IPAdress spelling; no
     * v5 is stored, so this form never adds an attention tab.
     */
    public static NewListMainFragment newInstance(String modle, String imagePathsUrl,
                                                  String channelUrl, String ipAddress,
                                                  String extraV3, String extraV4) {
        final NewListMainFragment f = new NewListMainFragment();

        final Bundle args = new Bundle();
        args.putString("modle", modle);
        args.putString("imagePathsUrl", imagePathsUrl);
        args.putString("channelUrl", channelUrl);
        args.putString("IPAdress", ipAddress);

        args.putString("v3", extraV3);
        args.putString("v4", extraV4);

        f.setArguments(args);

        return f;
    }

    /**
     * Same as the six-argument form plus v5; a non-empty v5 makes position 0 an attention tab and
     * makes the pager open on position 1.
     */
    public static NewListMainFragment newInstance(String modle, String imagePathsUrl,
                                                  String channelUrl, String ipAddress,
                                                  String extraV3, String extraV4, String extraV5) {
        final NewListMainFragment f = new NewListMainFragment();

        final Bundle args = new Bundle();
        args.putString("modle", modle);
        args.putString("imagePathsUrl", imagePathsUrl);
        args.putString("channelUrl", channelUrl);
        args.putString("IPAdress", ipAddress);

        args.putString("v3", extraV3);
        args.putString("v4", extraV4);
        args.putString("v5", extraV5);

        f.setArguments(args);

        return f;
    }


    /**
     * Manage the tabs
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        /**
         * The list setupPager passes in, so getCount and the titles follow its current size.
         */
        private ArrayList<ChannelInfo> channels;
        /**
         * Shadows the outer field with the same value; list, web and attention pages get this
         * copy, and secondary menus get the outer one.
         */
        private String bannerUrl;
        /**
         * Maps a position to the page that getItem created. FragmentPagerAdapter calls getItem
         * only when the fragment manager holds no fragment for that position, so restored pages
         * are never added here, and secondary-menu pages are never stored.
         */
        private SparseArrayCompat<ScrollTabHolder> fragmentCache = new SparseArrayCompat<ScrollTabHolder>();
        /**
         * Set before setAdapter, so every page that getItem creates gets it.
         */
        private ScrollTabHolder listener;

        public PagerAdapter(FragmentManager fm, ArrayList<ChannelInfo> infos, String bannerUrl) {
            super(fm);
            this.channels = infos;
            this.bannerUrl = bannerUrl;
        }

        public void setListener(ScrollTabHolder listener) {
            this.listener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        /**
         * Chooses the page type in priority order: the attention page at position 0 when v5 is
         * set, then a web page when the jump URL starts with http, then a secondary menu when
         * child channels exist, and otherwise a list page. For example, with v5 set, position 0 is
         * always the attention page even if that channel has a jump URL.
         */
        @Override
        public Fragment getItem(int position) {

            // 判断是否带关注
            if (!TextUtils.isEmpty(extraV5)) {
                // addAttentionChannel puts the v5 channel at index 0, so this position matches it.
                if (position == 0) {
                    AttentionFragment fragment = (AttentionFragment) AttentionFragment.newInstance(position, ipAddress, channels.get(position).getKey(), bannerUrl, channels.get(position).isIs_natave(), channels.get(position).isIs_valmelia_news(), true, channels.get(position).getTitle(), deviceInfo, channels.get(position).getVisualizationTemplateKey());
                    fragmentCache.put(position, fragment);
                    if (listener != null) {
                        fragment.setScrollTabHolder(listener);
                    }
                    return fragment;
                }
            }

            // 如果有frame存在
            if (!TextUtils.isEmpty(channels.get(position).getChannelJumpUrl()) && channels.get(position).getChannelJumpUrl().startsWith("http")) {
                String channelJumpUrl = channels.get(position).getChannelJumpUrl();
                // For URLs that UserPrefs.isAppUrl accepts, onapp=yes and the device id are added,
                // unless the URL contains changning_Civilization or already contains onapp=yes.
                if (UserPrefs.isAppUrl(getActivity(), channelJumpUrl)) {
                    if (channelJumpUrl.contains("changning_Civilization")) {
                        LogUtil.log("页面包含指定字段changning_Civilization，不添加onapp=yes");
                    } else {
                        if (channelJumpUrl.contains("onapp=yes")) {
                        } else {
                            channelJumpUrl = JumpInterfaceUtil.addQuery(channelJumpUrl, "onapp=yes" + "&uuid=" + UserPrefs.getDeviceId(getActivity()));
                        }
                    }
                }
                LogUtil.log(position + "索引位置" + "新闻模块加载最终地址：" + channelJumpUrl);
                // The web page receives the tab position, the same value the list pages receive.
                WebFragment fragment = WebFragment.newInstance(channelJumpUrl, position, true, bannerUrl);
                fragmentCache.put(position, fragment);
                if (listener != null) {
                    fragment.setScrollTabHolder(listener);
                }
                return fragment;
            }

            // 判断是否有二级栏目数据
            if (channels.get(position).getChildChannelExpands() != null && channels.get(position).getChildChannelExpands().size() > 0) {
                // These pages get the outer fields, the literal "1" and the child channel list.
                // They are neither cached nor given the scroll listener here.
                return SecondaryMenuFragment.newInstance(mode, NewListMainFragment.this.bannerUrl, channelUrl, ipAddress, extraV3, extraV4, "1", channels.get(position).getChildChannelExpands());
            }

            // 判断返回哪一个fragment
            ScrollTabHolderFragment_dk fragment;
            // ksh 版
            if (!TextUtils.isEmpty(UserPrefs.getKshFlag(getContext()))) {
                // A non-empty flag from UserPrefs.getKshFlag picks this variant, and otherwise the
                // next line's. Both are cast to the shared base type so the caching and listener
                // wiring below are common.
                fragment = (ScrollTabHolderFragment_dk) SampleListFragment_ksh.newInstance(position, ipAddress, channels.get(position).getKey(), bannerUrl, channels.get(position).isIs_natave(), channels.get(position).isIs_valmelia_news(), channels.get(position).getTitle(), deviceInfo, channels.get(position).getVisualizationTemplateKey());
            } else {
                fragment = (ScrollTabHolderFragment_dk) SampleListFragment_dk.newInstance(position, ipAddress, channels.get(position).getKey(), bannerUrl, channels.get(position).isIs_natave(), channels.get(position).isIs_valmelia_news(), channels.get(position).getTitle(), deviceInfo, channels.get(position).getVisualizationTemplateKey());
            }
            fragmentCache.put(position, fragment);
            if (listener != null) {
                fragment.setScrollTabHolder(listener);
            }
            return fragment;
        }

        public SparseArrayCompat<ScrollTabHolder> getFragmentCache() {
            return fragmentCache;
        }

    }

    /**
     * getLayoutId and initView depend on bannerUrl and screenWidth, both set here. The receiver is
     * registered on the activity, and onDestroy unregisters the same instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        mode = getArguments().getString("modle");
        bannerUrl = getArguments().getString("imagePathsUrl");
        channelUrl = getArguments().getString("channelUrl");
        ipAddress = getArguments().getString("IPAdress");
        // An empty or missing argument falls back to the stored IP address.
        if (TextUtils.isEmpty(ipAddress)) ipAddress = UserPrefs.getIpAddress(getActivity());
        extraV3 = getArguments().getString("v3");
        extraV4 = getArguments().getString("v4");
        extraV5 = getArguments().getString("v5");
        // Argument order is device model, OS version, app version name, the literal "null",
        // height, width and network type; height comes before width.
        deviceInfo = DeviceInfo.build(TimeUtil.getDeviceModel(getActivity()), TimeUtil.getOsVersion(getActivity()),
                AppInfoUtil.getVersionName(getActivity()), "null", screenHeight + "",
                screenWidth + "", NetworkUtils.getNetworkType(getActivity()));

        // No banner on a 1080-px screen gives start 0, limit 135 and end 0. With a banner it gives
        // start 540, limit 675 and end -540, so the 648-px header can slide up 540 px and leave
        // 108 px in view.
        if (TextUtils.isEmpty(bannerUrl)) {
            headerOffsetStart = 0;
            headerScrollLimit = screenWidth / 8;
            headerOffsetEnd = -headerOffsetStart;
        } else {
            headerOffsetStart = screenWidth / 2;
            headerScrollLimit = screenWidth * 5 / 8;
            headerOffsetEnd = -headerOffsetStart;
        }

        themeColor = UserPrefs.getThemeColor(getActivity());
        httpUtils = new HttpUtils();

        // The broadcast switches this fragment's pager back to its first tab.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valmelia.xinfuNEWS_TOFIRSTPOSITION");
        getActivity().registerReceiver(screenReceiver, filter);
    }

    /**
     * The layout is chosen from bannerUrl, so onCreate must have run first.
     */
    @Override
    public int getLayoutId() {
        if (TextUtils.isEmpty(bannerUrl)) {
            return R.layout.activity_newslistmain_nohead;
        } else {
            return R.layout.activity_newslistmain;
        }
    }



    /**
     * Binds views and sizes the header and tab strip from screenWidth; loadData later fills them.
     */
    @Override
    public void initView(View view) {
        super.initView(view);

        // [BEGIN]Banner
        noNewsLayout = (LinearLayout) findView(R.id.nonewstext_main);
        noNewsLayout.setVisibility(View.GONE);
        noNewsLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

                // A retry shows the loading view again, and loadChannels hides it when the request
                // ends either way.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadChannels();
                } else {
                    LogUtil.log("网络未连接");
                }
                // Analytics click tracking runs after the handler's own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Opens a bottom-sheet grid for choosing a channel for a home-screen shortcut; nothing
        // opens until a channel list exists.
        findView(R.id.laypuot_todesk).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

                if (channelList != null && channelList.size() > 0) {
                    // While the dialog is showing, a tap only reports the click. Otherwise the
                    // content is rebuilt on each tap, so the grid reflects the current channelList
                    // and selectedPage.
                    if (deskDialog == null) deskDialog = new BottomSheetDialog(getActivity());
                    if (deskDialog.isShowing()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    deskDialog.setContentView(R.layout.dialog_icon_to_desk);
                    final MyGridView gv_channel = (MyGridView) deskDialog.getDelegate().findViewById(R.id.gv_channel);
                    // The adapter receives selectedPage so it can mark the current tab.
                    gv_channel.setAdapter(new ChannelGridAdapter(getActivity(), channelList, selectedPage));
                    gv_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            onDeskChannelClick(gv_channel, parent, view, position, id);
                        }
                    });


                    // The confirm button takes the theme color read in onCreate.
                    deskDialog.getDelegate().findViewById(R.id.tv_makesure).setBackgroundColor(themeColor);
                    deskDialog.getDelegate().findViewById(R.id.tv_makesure).setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {

                            // The dialog is dismissed before the permission request, whatever the
                            // outcome.
                            deskDialog.cancel();
                            String type = "";
                            // Shortcut type: valmelia news gives "2" (this wins when both flags are
                            // set), native gives "1", and anything else gives "3".
                            if (channelList.get(selectedChannel).isIs_natave() || channelList.get(selectedChannel).isIs_valmelia_news()) {
                                if (channelList.get(selectedChannel).isIs_valmelia_news()) {
                                    type = "2";
                                } else {
                                    type = "1";
                                }
                            } else {
                                type = "3";
                            }
                            // Key, template key and device info are copied into locals before the
                            // asynchronous permission request, while title, jump URL and image are
                            // still read from channelList inside the callback.
                            String key = channelList.get(selectedChannel).getKey();
                            String type2 = channelList.get(selectedChannel).getVisualizationTemplateKey();
                            String info = deviceInfo;
                            // type is reassigned above, so Java cannot capture it in the anonymous
                            // callback; this copy can be captured because it is never reassigned.
                            String type3 = type;
                            // Requests the launcher shortcut permission; the callback receives
                            // whether it was granted.
                            new RxPermissions(getActivity())
                                    .request("com.android.launcher.permission.INSTALL_SHORTCUT")
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean permission) {
                                            if (permission) {
                                                LogUtil.log("桌面快捷方式权限开启");
                                                // 如果有Web地址---直接跳转Web地址
                                                if (!TextUtils.isEmpty(channelList.get(selectedChannel).getChannelJumpUrl()) && channelList.get(selectedChannel).getChannelJumpUrl().startsWith("http")) {
                                                    String channelJumpUrl = channelList.get(selectedChannel).getChannelJumpUrl();
                                                    AppUtils.GreateIconDesk(getActivity(), "1", channelJumpUrl, channelList.get(selectedChannel).getTitle(), "", "", "", "", "", channelList.get(selectedChannel).getImg());
                                                } else {
                                                    AppUtils.GreateIconDesk(getActivity(), "", "", channelList.get(selectedChannel).getTitle(), ipAddress, type3, key, type2, info, channelList.get(selectedChannel).getImg());
                                                }
                                            } else {
                                                // On denial, only a long toast is shown and no
                                                // shortcut is made.
                                                Toast.makeText(getActivity(), "创建桌面快捷方式需要开启相关权限", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    // Exceptions from showing the dialog are printed and not rethrown.
                    try {
                        deskDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Hidden at first; loadData shows it when there is no cached channel data.
        loadingView = (ShiningFontView) findView(R.id.def_loading);
        loadingView.setVisibility(View.GONE);
        bannerPager = (ViewPager) findView(R.id.myvp);
        bannerIndicator = (LinearLayout) findView(R.id.vb);
        // [END]Banner

        // [BEGIN]新闻模块
        headerLayout = (RelativeLayout) findView(R.id.handheight);
        headerView = findView(R.id.header);
        // Header height is a tenth of the width without a banner and six tenths with one; a
        // 1080-px screen gives 108 or 648 px.
        if (TextUtils.isEmpty(bannerUrl)) {
            FrameLayout.LayoutParams frameparams0 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, screenWidth * 1 / 10);
            headerView.setLayoutParams(frameparams0);
        } else {
            FrameLayout.LayoutParams frameparams0 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, screenWidth * 6 / 10);
            headerView.setLayoutParams(frameparams0);
        }

        // Looked up with a resource id from another library's R class.
        infoText = (TextView) findView(com.daasuu.ei.R.id.info);

        tabStrip = (PagerSlidingTabStrip) findView(R.id.tabs);
        // The tab strip is a tenth of the screen width tall, 108 px at 1080.
        LinearLayout.LayoutParams tabparams0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 10);
        tabStrip.setLayoutParams(tabparams0);

        contentPager = (ViewPager) findView(R.id.pager);
        // [END]新闻模块

        scrollOffset = 0;
    }

    /**
     * onDestroy runs before the fragment is detached, so getActivity still returns the activity
     * the receiver was registered on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenReceiver != null) {
            getActivity().unregisterReceiver(screenReceiver);
        }
    }

    /**
     * Cache first, then network. Cached channels build the pager at once, and otherwise the
     * loading view stays up until the channel request ends. Cached banner data posts a banner
     * build. Each request is sent only if the network is reported available at that check.
     */
    @Override
    public void loadData() {

        // [BEGIN]获取缓存数据
        prefs = getActivity().getSharedPreferences("news_data", Context.MODE_PRIVATE);
        // The channel cache key includes channelUrl, so each channel address has its own entry.
        cachedChannelData = prefs.getString("channel_data_" + channelUrl, "");

        // When both the cache and the network succeed, setupPager runs twice: the second time with
        // a freshly parsed list and a new adapter.
        if (!cachedChannelData.equals("")) {
            parseChannels(cachedChannelData);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        cachedImageData = prefs.getString("image_data", "");
        if (!cachedImageData.equals("")) {
            parseBannerCache(cachedImageData);
        }
        // [END]获取缓存数据


        // [BEGIN]加载数据
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadBannerData(bannerUrl);
        } else {
            LogUtil.log("网络未连接");
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadChannels();
        } else {
            LogUtil.log("网络未连接");
        }
        // [END]加载数据

    }

    /**
     * Appends the v4 news channels, then the v3 plain channels, and then inserts the v5 attention
     * tab at index 0, all in place on channelList, before binding a new adapter. For example,
     * parsed channels P and Q with v4 "A:1", v3 "B:2" and v5 "C" give C, P, Q, A, B, and the pager
     * opens on P.
     */
    public void setupPager(ArrayList<ChannelInfo> channels) {

        if (!TextUtils.isEmpty(extraV4)) {
            addNewsChannels(extraV4); // 1.首先添加接入新闻
        }

        if (!TextUtils.isEmpty(extraV3)) {
            addNormalChannels(extraV3); // 2.添加普通新闻
        }

        if (!TextUtils.isEmpty(extraV5)) { // 3.关注
            addAttentionChannel(extraV5);
        }

        // A limit of size minus one keeps every created page alive; for five channels the limit is
        // 4. ViewPager raises values below 1 to 1.
        contentPager.setOffscreenPageLimit(channelList.size() - 1);

        // getChildFragmentManager needs an attached fragment, so binding stops here after a late
        // network response; the offscreen limit is already set by then.
        if (!isAdded()) return;
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), channelList,
                bannerUrl);

        if (pagerAdapter == null)
            return;
        // The listener is set before setAdapter, so even the first pages created get it.
        pagerAdapter.setListener(NewListMainFragment.this);

        contentPager.setAdapter(pagerAdapter);

        // Page-change events reach this fragment through the tab strip.
        tabStrip.setViewPager(contentPager);
        tabStrip.setOnPageChangeListener(this);

        if (!TextUtils.isEmpty(extraV5)) {
            // Opens on the first channel after the attention tab without animation;
            // selectedChannel is set directly to match.
            contentPager.setCurrentItem(1, false);
            selectedChannel = 1;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

        if (positionOffsetPixels > 0) {
            contentPager.getCurrentItem();
            pagerAdapter.getFragmentCache();
        }
    }

    /**
     * Updates selectedPage for the desk grid highlight and selectedChannel for the shortcut,
     * recolors the tab, and logs a channel visit and a count event under the channel title, which
     * MyApp.channelId also keeps.
     */
    @Override
    public void onPageSelected(int position) {
        pagerAdapter.getFragmentCache();
        selectedPage = position;

        selectedChannel = position;

        int themColor = UserPrefs.getThemeColor(getActivity());
        tabStrip.setCurrentTabColor(position, themColor);

        if (channelList != null && channelList.size() > 0) {
            // 加入日志（记录访问的频道）
            ChannelRecorder.record(getActivity(), mode, channelList.get(position).getTitle(), "");

            // cms记录
            CountEvent countEvent = Monitor.GetPublicCountEvent(channelList.get(position).getTitle(), null, null, null);
            CountEvent privatevalue = Monitor.GetPrivateCountEvent(channelList.get(position).getTitle(), null, null, null, null, null);
            Monitor.CountEvent(getActivity(), CountEventType.FLAGS.getValue() + "", countEvent, privatevalue);
            MyApp.channelId = channelList.get(position).getTitle();
            LogUtil.log("当前的浏览的新闻标签：" + MyApp.channelId);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Child pages report list scrolling with their position as fragmentId, and only the visible
     * page moves the header. With a banner on a 1080-px screen, scrollY 200 moves the header to
     * -200, and scrollY 900 gives max(-900, -540) = -540.
     */
    @Override
    public void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int fragmentId) {
        if (contentPager.getCurrentItem() != fragmentId)
            return;

        int scrollY = computeScrollY(view);
        if (isPreHoneycomb) {
            // scrollTo shifts content opposite to its sign, so the clamped value is negated;
            // scrollY 900 gives a scroll of 540.
            scrollOffset = -Math.max(-scrollY, headerOffsetEnd);
            infoText.setText(String.valueOf(scrollY));
            headerView.scrollTo(0, scrollOffset);
            headerView.postInvalidate();
        } else {
            float y = Math.max(-scrollY, headerOffsetEnd);
            headerView.setTranslationY(y);
        }
    }

    /**
     * Estimates the list's scroll distance from the first child's top and index, assuming every
     * row is as tall as the first visible row. Once row 0 is gone, headerScrollLimit is added so
     * the header reaches its clamp. For example, index 0 with top -120 gives 120, and index 3 with
     * top -20, row height 300 and limit 675 gives 20 + 900 + 675 = 1595. An empty list gives 0.
     */
    public int computeScrollY(AbsListView absListView) {
        View c = absListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = absListView.getFirstVisiblePosition();
        int top = c.getTop();

        int max;
        if (firstVisiblePosition >= 1) {
            max = headerScrollLimit;
        } else {
            max = 0;
        }

        return -top + firstVisiblePosition * c.getHeight() + max;
    }

    /**
     * Builds parallel arrays of image URL, title and jump URL; appending "" turns a null field
     * into the text "null". No BannerView is built for an empty list, and any exception while
     * building it is swallowed.
     */
    private void setupBanner(final ArrayList<NewsInfo> newsList) {
        final String[] imageUrls = new String[newsList.size()];

        final List<String> titles = new ArrayList<String>();
        final List<String> jumpUrls = new ArrayList<String>();
        for (int i = 0; i < newsList.size(); i++) {
            imageUrls[i] = newsList.get(i).getImg() + "";
            titles.add(newsList.get(i).getTitle() + "");
            jumpUrls.add(newsList.get(i).getRecordJumpUrl() + "");
        }

        try {
            if (newsList.size() != 0) {
                BannerView mBanners = new BannerView(getActivity(), bannerPager, bannerIndicator, 5, 0, imageUrls, ipAddress);
                mBanners.start();
                mBanners.setOnAdItemClickListener(new BannerView.OnAdItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The click handler gets the jump URL at the position that BannerView
                        // reports.
                        onAdItemClick(jumpUrls.get(position).toString());
                    }
                });
                mBanners.setOnAdPageChangeListener(new BannerView.OnAdPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (position == 0) {
                            position = 1;
                        }
                        if (position == imageUrls.length + 1) {
                            position = imageUrls.length;
                        }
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

    /**
     * 获取新闻模块地址，栏目
     */
    public void loadChannels() {
        // Fetches the channel JSON from channelUrl; an empty address shows a toast and sends
        // nothing.
        String requestUrl = channelUrl;
        if (requestUrl.equals("")) {
            Toast.makeText(getActivity(), "获取栏目地址为空", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        LogUtil.log("收到新闻频道地址：" + requestUrl);
        httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtil.log("新闻获取栏目请求地址失败：原因--》" + arg0 + " , " + arg1);
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String responseStr = arg0.result;
                        loadingView.setVisibility(View.GONE);
                        LogUtil.log("新闻获取栏目请求地址成功：" + responseStr);
                        boolean parsed = false;
                        try {
                            channelList = NewsParser.parseChannels(responseStr);
                            parsed = true;
                        } catch (JSONException e) {
                            LogUtil.log("获取新闻栏目解析失败");
                        } finally {
                            // This block runs even when parsing throws. channelList then keeps
                            // whatever it held before. Only a freshly parsed non-empty list is
                            // cached and turned into pages.
                            if (parsed && channelList != null && channelList.size() > 0) {
                                // The raw response, not the parsed list, is stored under the key
                                // loadData reads, so the next start can build pages before the
                                // request returns.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("channel_data_" + channelUrl, responseStr);
                                editor.apply();

                                noNewsLayout.setVisibility(View.GONE);
                                setupPager(channelList);

                                // Logs channelList entry 0 as the visited channel, the same way
                                // onPageSelected logs a selection; any exception here is ignored.
                                try {
                                    // 加入日志（记录访问的频道）
                                    ChannelRecorder.record(getActivity(), mode, channelList.get(0).getTitle(), "");
                                    // cms记录
                                    CountEvent countEvent = Monitor.GetPublicCountEvent(channelList.get(0).getTitle(), null, null, null);
                                    CountEvent privatevalue = Monitor.GetPrivateCountEvent(channelList.get(0).getTitle(), null, null, null, null, null);
                                    Monitor.CountEvent(getActivity(), CountEventType.FLAGS.getValue() + "", countEvent, privatevalue);
                                    MyApp.channelId = channelList.get(0).getTitle();
                                    LogUtil.log("当前的浏览的新闻标签：" + MyApp.channelId);
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    }

                });
    }

    /**
     * Inserts at index 0, which moves every other channel up by one; getItem relies on the
     * attention tab being at position 0. Its key is empty, and only the attention flag is set.
     */
    public void addAttentionChannel(String channel) {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setTitle(channel);
        channelInfo.setKey("");
        channelInfo.setIs_natave(false);
        channelInfo.setIs_valmelia_news(false);
        channelInfo.setIs_valmelia_attention(true);

        channelList.add(0, channelInfo);
        LogUtil.log("ChannelInfos" + channelList.size());
    }

    /**
     * Parses title:key items separated by ";", splitting each item at its first colon. For
     * example, "Sports:12;Local:34" gives titles Sports and Local with keys 12 and 34, and "A:b:c"
     * gives key "b:c". An item with no colon makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    public void addNormalChannels(String data) {
        String[] items = data.split(";");
        if (items == null)
            return;
        for (int i = 0; i < items.length; ++i) {
            String key = items[i].toString().substring(0, items[i].toString().indexOf(":"));
            String value = items[i].toString().substring(items[i].toString().indexOf(":") + 1);
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setTitle(key);
            channelInfo.setKey(value);
            channelInfo.setIs_natave(false);
            channelInfo.setIs_valmelia_news(false);
            channelInfo.setIs_valmelia_attention(false);

            channelList.add(channelInfo);
            LogUtil.log("新闻value:" + key + ",key：" + value);
        }
        LogUtil.log("ChannelInfos" + channelList.size());
    }

    /**
     * Same format as addNormalChannels, but these channels are flagged as valmelia news.
     */
    public void addNewsChannels(String data) {
        String[] items = data.split(";");
        if (items == null)
            return;
        for (int i = 0; i < items.length; ++i) {
            String key = items[i].toString().substring(0, items[i].toString().indexOf(":"));
            String value = items[i].toString().substring(items[i].toString().indexOf(":") + 1);
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setTitle(key);
            channelInfo.setKey(value);
            channelInfo.setIs_natave(false);
            // This news flag makes the desk shortcut type "2" for these channels.
            channelInfo.setIs_valmelia_news(true);
            channelInfo.setIs_valmelia_attention(false);

            channelList.add(channelInfo);
            LogUtil.log("新闻value:" + key + ",key：" + value);
        }
        LogUtil.log("ChannelInfos" + channelList.size());
    }


    /**
     * 当有新闻栏目缓存的时候解析本地栏目
     *
     * @param responseStr
     */
    public void parseChannels(String responseStr) {
        // Used for cached channel JSON. A parse error leaves channelList as it was, so an earlier
        // list would be bound again, and a null or empty list shows a "no data" toast.
        try {
            channelList = NewsParser.parseChannels(responseStr);
        } catch (JSONException e) {
            LogUtil.log("解析错误2");
        } finally {
            if (channelList != null && channelList.size() > 0) {
                setupPager(channelList);
            } else {
                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 获取新闻轮播图
     *
     * @param bannerUrl
     */
    public void loadBannerData(final String bannerUrl) {
        // Failure, or a response that does not parse, falls back to cachedImageData when it is
        // non-empty.
        LogUtil.log("收到新闻轮播地址：" + bannerUrl);
        httpUtils.send(HttpRequest.HttpMethod.GET, bannerUrl,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtil.log("获取轮播图失败：原因--》" + arg0 + " , " + arg1);
                        if (!cachedImageData.equals("")) {
                            parseBannerCache(cachedImageData);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String response = arg0.result;
                        LogUtil.log("获取轮播图成功：" + response);
                        boolean parsed = false;
                        try {
                            newsList = NewsParser.parseNews(response);
                            parsed = true;
                        } catch (JSONException e) {
                            LogUtil.log("解析错误2");
                        } finally {
                            // A freshly parsed non-null list, even an empty one, is cached and
                            // posted. setupBanner builds no BannerView for an empty list.
                            // Otherwise the cached banner data is used.
                            if (parsed && newsList != null) {
                                // The cache write and the banner message are both skipped if the
                                // fragment was detached before the response arrived.
                                if (getActivity() != null) {
                                    SharedPreferences.Editor editor = getActivity()
                                            .getSharedPreferences("news_data",
                                                    Context.MODE_PRIVATE).edit();
                                    editor.putString("image_data", response);
                                    editor.apply();
                                    bannerHandler.sendEmptyMessage(1001);
                                }
                            } else {
                                if (!cachedImageData.equals("")) {
                                    parseBannerCache(cachedImageData);
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Parses cached banner JSON; a parse error leaves newsList unchanged, so an earlier list can
     * still be posted. loadData and the request fallback can each post message 1001, so the banner
     * may be built more than once.
     */
    public void parseBannerCache(String responseStr) {
        try {
            newsList = NewsParser.parseNews(responseStr);
        } catch (JSONException e) {
            LogUtil.log("解析错误2");
        } finally {
            // Sent only when newsList holds a list. setupBanner uses whatever newsList holds at
            // that point.
            if (newsList != null) {
                bannerHandler.sendEmptyMessage(1001);
            }
        }

    }

    /**
     * Stores the tapped grid position as selectedChannel for the confirm button and gives the item
     * at selectedPage the selection background.
     */
    @SensorsDataInstrumented
    private void onDeskChannelClick(MyGridView gv_channel1, AdapterView<?> parent, View view, int position, long id) {
        selectedChannel = position;
        View itemView = GetItemViewFromGridOrListView.getViewByPositionFromGridView(selectedPage, gv_channel1);
        itemView.setBackgroundResource(R.drawable.bg_item_todesk_xml);
        view.setSelected(true);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 点击头图
     *
     * @param jumpUrl
     */
    public void onAdItemClick(String jumpUrl) {
        // Checks substrings in order, and the first match wins; the checks are case-sensitive, as
        // Callsm shows. callapp:zhibo, callapp:dianbo and Callsm links are left unhandled, and
        // callcms shows a login toast only when no access token is stored. Only a URL that matches
        // none of the checks opens WebActivity, with onapp=yes added.
        if (jumpUrl.contains("callapp:zhibo")) {
            // 不处理
        } else if (jumpUrl.contains("callapp:dianbo")) {
            // 不处理
        } else if (jumpUrl.contains("Callsm")) {
            // 不处理
        } else if (jumpUrl.contains("callcms")) {
            SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            String accessToken = UserPrefs.getAccessToken(getActivity());
            sp.getString("location", "");
            if (TextUtils.isEmpty(accessToken)) {
                Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            }
        } else if (jumpUrl.contains("calldp:qb")) {
            new Intent();
            String[] dps = jumpUrl.substring(jumpUrl.indexOf(":") + 1, jumpUrl.length()).split(":");
        } else if (jumpUrl.contains("calldp:dl")) {
            new Intent();
            String[] dps = jumpUrl.substring(jumpUrl.indexOf(":") + 1, jumpUrl.length()).split(":");
        } else {
            String url = JumpInterfaceUtil.addQuery(jumpUrl, "onapp=yes");
            Intent intent = new Intent();
            // The activity is named by a string, so a class rename would not be caught at compile
            // time.
            intent.setClassName(getActivity(), "com.valmelia.activity.WebActivity");
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Every visibility change releases the shared video player. Becoming visible logs a start page
     * event under mode, and becoming hidden logs an end event. Before the first visible call
     * pageEntered is false, so an early hidden hint, which a pager may send before the fragment is
     * attached, logs nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            VideoViewManager.instance().releaseVideoPlayer();
            if (pageEntered) {
                String message = "退出大栏目-" + mode;
                Log.i("OTH", message);
                // 记录用户的浏览记录-栏目结束
                PageEvent pe = Monitor.GetPublicPageEvent(mode, null, null, null);
                PageEvent pe2 = Monitor.GetPrivatePageEvent(mode, null, null, null, null, null);
                Monitor.PageEvent(getActivity(), "end", PageType.XINWEN.getValue(), pe, pe2);
            }
        } else {
            if (!pageEntered) pageEntered = true;
            String message = "进入大栏目-" + mode;
            Log.i("OTH", message);
            VideoViewManager.instance().releaseVideoPlayer();
            // 记录用户的浏览记录-栏目开始
            PageEvent pe = Monitor.GetPublicPageEvent(mode, null, null, null);
            PageEvent pe2 = Monitor.GetPrivatePageEvent(mode, null, null, null, null, null);
            Monitor.PageEvent(getActivity(), "start", PageType.XINWEN.getValue(), pe, pe2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
