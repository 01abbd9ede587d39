/*
 * Builds the personal page: a header of login, score and level data read from UserPrefs, and a
 * body of sections rendered from page JSON that is cached in the "user" preferences and refreshed
 * from the network. loadData renders the cached JSON first, then fetchInterface re-renders only
 * when a changed body parses. renderSections hands each parsed section to an add method chosen by
 * its control id. Click listeners in those sections read the shared homeItems list by section
 * index at tap time. Separate request chains refresh the level (token, then user info) and the pay
 * points (server time, an optional signed token request, then points).
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;
import com.doublefi123.diary.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.activity.Feedback_Activity;
import com.valmelia.activity.LoginActivity;
import com.valmelia.activity.Save_Activity;
import com.valmelia.activity.SetActivity;
import com.valmelia.activity.Sign_Activity;
import com.valmelia.activity.User_Info_Activity;
import com.valmelia.activity.VersionActivity;
import com.valmelia.activity.WeChatTiXianActivity;
import com.valmelia.activity.WebActivity;
import com.valmelia.activity.my_score_resourceAcitivty;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.BaseUiItemInfo;
import com.valmelia.bean.MyPayPointsBean;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.util.CheckTokenUtils;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.MyGridView;
import com.valmelia.util.MyListView;
import com.valmelia.util.ShiningFontView;
import com.valmelia.util.localpay.AESOperator;
import com.valmelia.util.localpay.Autenticcations;
import com.valmelia.util.localpay.MD5Util;
import com.valmelia.util.localpay.RSA2;
import com.valmelia.util.localpay.RequestHandler;
import com.valmelia.util.localpay.utils;
import com.valmelia.util.show_score;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.ObservableScrollView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.xinfu.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.valmelia.commons.codec.binary.StringUtils;

import pl.droidsonroids.gif.GifImageView;

import unnamed.AppConfig;
import unnamed.CryptoUtils;
import unnamed.DensityUtil;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;
import unnamed.HomeDataParser;
import unnamed.CountEventType;
import unnamed.PageType;
import unnamed.ArticleListAdapter;
import unnamed.ItemGridAdapter;
import unnamed.BannerRenderer;
import unnamed.ShowStyleRenderer;

/**
 * Overrides the MainBaseFragment hooks getLayoutId, initView and loadData, and takes findView,
 * themeColor and iconColor from that base class. As the OnClickListener, one switch in onClick
 * serves every header view registered in initViews, while the dynamic sections get their own
 * anonymous listeners. loadData reads prefs, set in onCreate, and refreshLayout and loadingView,
 * set in initView, so both must have run before it.
 */
@SuppressLint({"ResourceAsColor", "NewApi", "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class New_Mine_Fragment extends MainBaseFragment implements View.OnClickListener {

    // Copies of the stored login, taken from UserPrefs in onResume, in the visible branch of
    // setUserVisibleHint and after a rejected login check. userId alone decides the header taps:
    // empty means guest, so the avatar and name open the login screen and the guarded rows show a
    // login toast. onActivityResult clears it on logout.
    private String userId, userName, password, mobilePhone, avatarUrl;
    // Created once in onCreate and reused for the avatar, the header background, navigation icons
    // and ad images. Hot news sections are the exception, since each is handed a fresh
    // BitmapUtils.
    private BitmapUtils bitmapUtils;
    private CircularImage avatarImage;
    // scoreText always shows the label "积分 " followed by a points value, and levelText shows "LV."
    // followed by a level. Several methods rewrite both texts, so the last writer wins: a fetched
    // level is replaced by the stored preference on the next resume.
    private TextView loginButton, scoreText, levelText, pointsText, balanceText, addressText, collectText;
    private ImageView backgroundImage, signImage;
    private LinearLayout aboutLayout, settingLayout, feedbackLayout, versionLayout;
    private SharedPreferences prefs;
    private SwipeRefreshLayout refreshLayout;
    // Sections of the page rendered last, replaced on every renderHomeData call. The click
    // listeners built by the add methods look up homeItems.get(index) when tapped, not when built,
    // so they read whatever list is current at tap time.
    private ArrayList<shouyebean> homeItems;
    private boolean firstLoad = true;
    // Key of the raw page JSON in the "user" preferences. loadData renders from it before any
    // network reply, fetchInterface compares the new body against it to skip identical replies,
    // and renderSections empties it when a section fails to render.
    private final String cacheKey = "my";
    // Page title passed as the first argument to BannerRenderer.addBanner for slider sections and
    // for styled three-column sections.
    private String meTitle = "我";
    private int iconSize;
    // Raw display width in pixels, read in initView. It sets columnWidth and gridItemHeight and is
    // handed to the banner, style and article renderers as their layout width.
    int screenWidth;
    Context context;
    LinearLayout channelLayout;
    private ShiningFontView loadingView;
    // A quarter of the screen width with integer division, so a 1080 px wide screen gives 270 and
    // a 1081 px screen also gives 270.
    int columnWidth;
    // Picked by width band in initView and passed to addFourItemRow, which uses it as the left and
    // right padding of every icon. Wider screens therefore get more padding around each icon.
    int gridItemHeight;
    // Margins in raw pixels, not density units, applied around the views added for each section.
    // The same value of 25 therefore covers less physical space on denser screens.
    int verticalMargin = 25;
    int horizontalMargin = 25;
    int scrollInterval = 4000;
    String visualizationPath = "/MIS/visualization/android";
    String recordPath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";
    // Static, so every instance of this fragment shares the last URL set by onCreate or by
    // fetchInterface. A mine URL stored in UserPrefs replaces it at the start of every fetch.
    public static String interfaceUrl;
    // Static flag, set when the fragment is destroyed and when the avatar or name is tapped.
    // onResume, the visible branch of setUserVisibleHint and the rejected-login path clear it and
    // take the branch that reloads the avatar only when a URL is stored.
    public static boolean shouldReload = true;
    // Allows renderSections to refetch the page at most once after a section throws. onCreate and
    // each pull-to-refresh set it again.
    private boolean needsInit = true;
    // Set the first time the page is shown and never cleared, so an end event is sent only after
    // at least one start event.
    private boolean pageVisible = false;
    // Icons per page in addNavGrid. Together with the four columns set on each grid this gives two
    // rows of four per page.
    private int gridPageSize = 8;
    private int gridOffset = 0;
    // sectionFlag equal to "0" makes renderSections append the visit counter row. visitCount is
    // the number that message 3 writes into that row.
    String sectionFlag = "", visitCount = "";
    TextView visitCountText;


    // Created without a Looper argument, so it binds to the Looper of the creating thread and runs
    // its messages there. What 3 fills the visit counter, 5 shows the score popup, and 1001 to
    // 1003 advance the three scrolling text views.
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (!TextUtils.isEmpty(visitCount) && visitCountText != null) {
                    visitCountText.setText("总访问量：" + visitCount);
                }
            } else if (msg.what == 5) {
                // The popup is anchored at scoreText and appears only when a non-zero score is
                // pending and the fragment is still attached. onResume posts this message one
                // second after a login is detected.
                if (!TextUtils.isEmpty(pendingScore) && !"0".equals(pendingScore) && getActivity() != null) {
                    show_score.showPopWindows(getActivity(), scoreText, pendingScore, false);
                }
            } else if (msg.what == 1001) {
                // Each tick advances the view and its own counter. With three items, the index
                // starting at 9 becomes 10 and selects item 10 % 3 = 1. With a count of 1, every
                // tick picks item 0.
                marqueeView1.next();
                marqueeIndex1++;
                // Without items, a tick shows a loading toast and refetches the page, or stops the
                // refresh spinner when no URL is known.
                if (marqueeItems1 != null && marqueeItems1.size() >= 1) {
                    if (marqueeCount1 > 0) {
                        marqueeView1.setText(marqueeItems1.get(marqueeIndex1 % marqueeCount1).getTitle());
                    }
                } else {
                    Toast.makeText(getActivity(), "加载中请稍后...", Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(interfaceUrl)) {
                        fetchInterface();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }

            } else if (msg.what == 1002) {
                // Same scheme as message 1001, applied to the second scrolling view with its own
                // index, count and item list.
                marqueeView2.next();
                marqueeIndex2++;
                if (marqueeItems2 != null && marqueeItems2.size() >= 1) {
                    if (marqueeCount2 > 0) {
                        marqueeView2.setText(marqueeItems2.get(marqueeIndex2 % marqueeCount2).getTitle());
                    }
                } else {
                    Toast.makeText(getActivity(), "加载中请稍后...", Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(interfaceUrl)) {
                        fetchInterface();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            } else if (msg.what == 1003) {
                // Same scheme as message 1001, applied to the third scrolling view with its own
                // index, count and item list.
                marqueeView3.next();
                marqueeIndex3++;
                if (marqueeItems3 != null && marqueeItems3.size() >= 1) {
                    if (marqueeCount3 > 0) {
                        marqueeView3.setText(marqueeItems3.get(marqueeIndex3 % marqueeCount3).getTitle());
                    }
                } else {
                    Toast.makeText(getActivity(), "加载中请稍后...", Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(interfaceUrl)) {
                        fetchInterface();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }

            }
        }
    };

    // Read from the "other_tuijianma" preference on each header refresh, defaulting to an empty
    // string.
    private String referralCode;
    // Score earned at login and shown by message 5. When auth is enabled it is read from
    // UserPrefs.getAuthGetScore; otherwise it comes from the "get_score" preference, which
    // defaults to "0".
    private String pendingScore;

    // Stores the URL in the arguments bundle for onCreate to read back. The system keeps these
    // arguments when it recreates the fragment, so the URL survives recreation.
    public static New_Mine_Fragment newInstance(String interfaceUrl) {
        New_Mine_Fragment fragment = new New_Mine_Fragment();
        Bundle args = new Bundle();
        args.putString("interface", interfaceUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through newInstance, because the bundle is read without a null
        // check.
        interfaceUrl = getArguments().getString("interface");
        // Every space is removed, so a value such as "/page/my data" becomes "/page/mydata". A
        // null URL skips this step and reaches the default-URL fallback below.
        if (interfaceUrl != null && interfaceUrl.contains(" ")) {
            interfaceUrl = interfaceUrl.replace(" ", "");
        }
        needsInit = true;
        if (TextUtils.isEmpty(interfaceUrl)) {
            interfaceUrl = UserPrefs.getDefaultMineUrl(getActivity());
        }
        // The same "user" file is later used for the cached page, the score, the level and the
        // login type.
        prefs = getActivity().getSharedPreferences("user",
                Context.MODE_PRIVATE);
        userId = UserPrefs.getUserId(getActivity());
        bitmapUtils = new BitmapUtils(getActivity());
    }


    // Runs with the inflated root. It wires the header through initViews, hides the loading text,
    // sets up pull-to-refresh, and derives the width-based sizes. loadData depends on
    // refreshLayout, loadingView and channelLayout being assigned here.
    @Override
    public void initView(View view) {
        super.initView(view);
        context = getActivity();
        //初始化图标尺寸
        iconSize = DensityUtil.dip2px(context, 70.0F);
        initViews();
        loadingView = (ShiningFontView) findView(R.id.def_loading);
        loadingView.setVisibility(View.GONE);
        channelLayout = (LinearLayout) findView(R.id.ll_channel_list);
        //创建下拉刷新事件
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        // A refresh starts several independent requests. With an auth domain set and enabled
        // ("1"), pay points are refreshed through the auth chain. The page JSON is always
        // refetched. The level comes from fetchToken(1) directly, or, when login checking is
        // enabled, from validateAndNavigate with tag 1, which falls through to fetchToken(1) on
        // success.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(interfaceUrl)) {
                    if (!TextUtils.isEmpty(UserPrefs.getAuthDomain(getActivity())) && "1".equals(UserPrefs.getAuthEnabled(getActivity()))) {
                        try {
                            // false makes fetchServerTime go straight to fetchPayPoints with the
                            // current access token instead of requesting a new one first.
                            fetchServerTime(getActivity(), UserPrefs.getUserId(getActivity()), UserPrefs.getPassword(getActivity()), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Re-arms the single refetch that renderSections may trigger after a render
                    // error.
                    needsInit = true;
                    fetchInterface();
                    if (TextUtils.isEmpty(UserPrefs.getValidateLoginEnabled(getActivity())) || !"1".equals(UserPrefs.getValidateLoginEnabled(getActivity()))) {
                        fetchToken(1);
                    } else {
                        validateAndNavigate(getActivity(), 1);
                    }
                } else {
                    // Without a URL there is nothing to load, so the spinner stops at once.
                    refreshLayout.setRefreshing(false);
                }

            }
        });
        refreshLayout.setColorScheme(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        // Display width in raw pixels from the window manager, not adjusted for density.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        LogUtil.debug("获取屏幕宽度：" + screenWidth);
        columnWidth = screenWidth / 4;

        // Bands: below 720 gives 30, 720 to 1079 gives 50, 1080 to 1535 gives 70, and 1536 or more
        // gives 100. For example, a 1080 px screen takes this first branch and gets 70.
        if (screenWidth >= 1080 && screenWidth < 1536) {
            gridItemHeight = 70;
        } else if (screenWidth >= 720 && screenWidth < 1080) {
            gridItemHeight = 50;
        } else if (screenWidth >= 1536) {
            gridItemHeight = 100;
        } else {
            gridItemHeight = 30;
        }
    }

    // Layout that the base class inflates. Every id looked up through findView in this class is
    // expected in it.
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    // The cached JSON is rendered first so content shows before the network replies, then the page
    // is always refetched. fetchInterface re-renders only when the reply differs from the cache.
    // Logged-in users also refresh their level, either directly or through the login check.
    @Override
    protected void loadData() {
        String storedHomeData = prefs.getString(cacheKey, "");
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Both branches hide the loading text, whether or not a cached page exists.
        if (!TextUtils.isEmpty(storedHomeData)) {
            loadingView.setVisibility(View.GONE);
            renderHomeData(storedHomeData);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(interfaceUrl)) {
            fetchInterface();
        } else {
            refreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
        // Guests have no user id to look up, so the level request is skipped for them.
        if (!TextUtils.isEmpty(UserPrefs.getUserId(getActivity()))) {
            if (TextUtils.isEmpty(UserPrefs.getValidateLoginEnabled(getActivity())) || !"1".equals(UserPrefs.getValidateLoginEnabled(getActivity()))) {
                fetchToken(1);
            } else {
                validateAndNavigate(getActivity(), 1);
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    // Finds the header views, registers this fragment as the click listener of each tappable one,
    // tints the header with the theme colors, and fills name, address, background and avatar from
    // UserPrefs. onResume later rewrites the name, score, level and avatar.
    private void initViews() {

        Rect scrollBounds = new Rect();
        ObservableScrollView mHeroView = (ObservableScrollView) findView(R.id.sv_channel);
        mHeroView.getHitRect(scrollBounds);
        loginButton = (TextView) findView(R.id.denglu_now);
        scoreText = (TextView) findView(R.id.text_score);
        levelText = (TextView) findView(R.id.text_level);
        collectText = (TextView) findView(R.id.tv_mynew_collect);
        signImage = (ImageView) findView(R.id.iv_mynew_sign);
        pointsText = (TextView) findView(R.id.tv_mynew_score);
        balanceText = (TextView) findView(R.id.tv_mynew_yue);
        aboutLayout = (LinearLayout) findView(R.id.ll_mynew_about);
        feedbackLayout = (LinearLayout) findView(R.id.ll_mynew_feedback);
        settingLayout = (LinearLayout) findView(R.id.ll_mynew_setting);
        versionLayout = (LinearLayout) findView(R.id.ll_mynew_version);

        versionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        pointsText.setOnClickListener(this);
        signImage.setOnClickListener(this);
        collectText.setOnClickListener(this);
        addressText = (TextView) findView(R.id.tv_my_adress);
        backgroundImage = (ImageView) findView(R.id.img_background_new);
        LinearLayout layout = (LinearLayout) findView(R.id.mine_handimg_bg);

        ImageView img = (ImageView) findView(R.id.sign_img);
        TextView textView = (TextView) findView(R.id.sign_text);
        // themeColor tints the header background and its image, while iconColor tints the sign-in
        // icon and its label.
        layout.setBackgroundColor(themeColor);
        backgroundImage.setColorFilter(themeColor);
        img.setColorFilter(iconColor);
        textView.setTextColor(iconColor);
        avatarImage = (CircularImage) findView(R.id.cover_user_photo);
        LinearLayout sign_layout = (LinearLayout) findView(R.id.mine_sign);

        avatarImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        sign_layout.setOnClickListener(this);
        LinearLayout itemLayout = (LinearLayout) findView(R.id.lin_hand_bg);
        // The header background loads only when a path is stored. Otherwise the layout keeps the
        // background defined in its resource.
        String path = UserPrefs.getHeadBackground(getActivity());
        if (!TextUtils.isEmpty(path)) {
            bitmapUtils.display(itemLayout, path);
        }
        // Guests see the login prompt text in the name slot.
        if (!TextUtils.isEmpty(UserPrefs.getUserName(getActivity()))) {
            loginButton.setText(UserPrefs.getUserName(getActivity()));
        } else {
            loginButton.setText("立即登录");
        }

        addressText.setText(UserPrefs.getAddress(getActivity()));
        String authkey = UserPrefs.getAvatar(getActivity());
        // Avatar values starting with "http" are loaded as they are. Anything else is appended to
        // AppConfig.imageBaseUrl with no separator added, so "a/b.png" becomes imageBaseUrl +
        // "a/b.png".
        if (!TextUtils.isEmpty(authkey)) {
            try {
                if (authkey.startsWith("http")) {
                    bitmapUtils.display(avatarImage, authkey);
                } else {
                    bitmapUtils.display(avatarImage, AppConfig.imageBaseUrl + authkey);
                }

            } catch (Exception e) {
                LogUtil.debug("加载头像图片异常");
            }
        }
        LogUtil.info("我的页面InitView，名11字" + UserPrefs.getUserName(getActivity()));
        LogUtil.info("我的页面InitView，头111像" + UserPrefs.getUserName(getActivity()));

        // Apps whose id is longer than 12 characters hide the feedback row together with its
        // divider.
        if (AppConfig.appId.length() > 12) {
            findView(R.id.feedback_bdeiver).setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
        }
    }

    // Sets the static flag so the next instance reloads the avatar. Each scrolling thread is
    // stopped by clearing its run flag and interrupting it; an interrupt wakes a thread blocked in
    // sleep or wait with an InterruptedException. The threads stay null until assigned, which is
    // why each is checked first.
    @Override
    public void onDestroy() {
        super.onDestroy();
        shouldReload = true;
        if (marqueeThread1 != null) {
            try {
                marqueeRunning1 = false;
                marqueeThread1.interrupt();
            } catch (Exception e) {

            }
        }
        if (marqueeThread2 != null) {
            try {
                marqueeRunning2 = false;
                marqueeThread2.interrupt();
            } catch (Exception e) {

            }
        }
        if (marqueeThread3 != null) {
            try {
                marqueeRunning3 = false;
                marqueeThread3.interrupt();
            } catch (Exception e) {

            }
        }

    }

    //添加分区标题
    public void addSectionTitle(LinearLayout channelLayout, String title) {
        // Appends a horizontal row to channelLayout: a 10 px wide bar drawn from shouyeimage_bg,
        // then the title in 16 sp dark grey, 40 px to the right. The row has 25 px side and top
        // margins.
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        channelLayout.addView(layout);
        ImageView imageView = new ImageView(context);
        // The drawable set on the next line replaces this color as the background.
        imageView.setBackgroundColor(0x953C45);
        imageView.setBackgroundResource(R.drawable.shouyeimage_bg);
        imageView.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.setMargins(2, 8, 0, 8);
        layout.addView(imageView, layoutParams1);
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(16);
        textView.setText(title);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(40, 0, 0, 0);
        layout.addView(textView, layoutParams2);
    }

    //渲染各个分区
    private void renderSections(LinearLayout channelLayout) {
        //遍历所有字段
        for (int i = 0; i < homeItems.size(); i++) {
            // Sections with an empty control id are skipped, and unknown ids add nothing. An
            // exception in one section is caught at the bottom of this loop, so the following
            // sections still render.
            if (!TextUtils.isEmpty(homeItems.get(i).getControlId())) {
                try {
                    // Slider sections need at least one item. With remarks, the style, scale,
                    // spacing, radius, title and font come from the remark bean. Without remarks,
                    // fixed defaults are used: style 0, scale 0.5, horizontal scale 0, spacing 0,
                    // no radius, title "1", title background opacity 0.3 and font "FFFFFF".
                    if (homeItems.get(i).getControlId().equals("slider")) {
                        if (homeItems.get(i).getShouyeitembeans() == null) {
                            continue;
                        }
                        if (homeItems.get(i).getShouyeitembeans().size() < 1) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(homeItems.get(i).getIremarks())) {
                            String bg_image = homeItems.get(i).getShouyeiremarkbean().getBackgroundImage();
                            String fontColor = homeItems.get(i).getShouyeiremarkbean().getFontColor();
                            boolean firstBanner = homeItems.get(i).getShouyeiremarkbean().isFirstBanner();
                            boolean radius = homeItems.get(i).getShouyeiremarkbean().isRadius();
                            int style = homeItems.get(i).getShouyeiremarkbean().getStyle();
                            double scale = homeItems.get(i).getShouyeiremarkbean().getScale();
                            double horizontalScale = homeItems.get(i).getShouyeiremarkbean().getHorizontalScale();
                            int horizontalSpacing = homeItems.get(i).getShouyeiremarkbean().getHorizontalSpacing();
                            String showTitle = homeItems.get(i).getShouyeiremarkbean().getShowTitle();
                            double showTitleBgOpacity = homeItems.get(i).getShouyeiremarkbean().getShowTitleBgOpacity();
                            // getActivity() returns null once the fragment is detached, and then
                            // the banner is skipped.
                            if (getActivity() != null) {
                                BannerRenderer.addBanner(meTitle, channelLayout, getActivity(), homeItems.get(i), screenWidth, BannerRenderer.horizontalMargin, BannerRenderer.verticalMargin, style, scale, horizontalScale, horizontalSpacing, radius, showTitle, showTitleBgOpacity, fontColor, i);
                            }

                        } else {

                            if (getActivity() != null) {
                                BannerRenderer.addBanner(meTitle, channelLayout, getActivity(), homeItems.get(i), screenWidth, BannerRenderer.horizontalMargin, BannerRenderer.verticalMargin, 0, 0.5, 0.0, 0, false, "1", 0.3, "FFFFFF", i);
                            }

                        }

                    } else if (homeItems.get(i).getControlId().equals("hot")) {

                        if (homeItems.get(i).getShouyeitembeans() == null) {
                            continue;
                        }
                        if (homeItems.get(i).getShouyeitembeans().size() < 1) {
                            continue;
                        }
                        if (getActivity() != null) {
                            // Hot news is rendered with scale 1.0, two empty strings, a last int
                            // of 0 and its own new BitmapUtils.
                            BannerRenderer.addHotNews((float) 1.0, "", "", channelLayout, getActivity(), homeItems.get(i), screenWidth, BannerRenderer.horizontalMargin, BannerRenderer.verticalMargin, 0, new BitmapUtils(getActivity()));
                        }

                    } else if (homeItems.get(i).getControlId().equals("navIcon")) {
                        //添加导航图标
                        String address = "";
                        // The first item's URL can carry the layout choice as a showStyle=N
                        // marker. A missing first item leaves the address empty, which selects the
                        // count rule below.
                        try {
                            address = homeItems.get(i).getShouyeitembeans().get(0).getURL();
                        } catch (Exception e) {

                        }
                        // The count rule puts five items or fewer into one row and more into the
                        // paged grid. For example, 6 items give one grid page of 6, and 12 give
                        // pages of 8 and 4.
                        if (TextUtils.isEmpty(address)) {
                            if (homeItems.get(i).getShouyeitembeans().size() <= 5) {
                                addFourItemRow(channelLayout, i, gridItemHeight);
                            } else {
                                addNavGrid(channelLayout, i, gridItemHeight);
                            }
                        } else {
                            // contains matches the marker anywhere in the URL, and the styles are
                            // tested in order from 0 to 5. Any other value falls back to the count
                            // rule.
                            if (address.contains("showStyle=0")) {
                                if (homeItems.get(i).getShouyeitembeans().size() <= 5) {
                                    addFourItemRow(channelLayout, i, gridItemHeight);
                                } else {
                                    addNavGrid(channelLayout, i, gridItemHeight);
                                }
                            } else if (address.contains("showStyle=1")) {
                                ShowStyleRenderer.addNavStyle1(channelLayout, i, context, homeItems, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
                            } else if (address.contains("showStyle=2")) {
                                ShowStyleRenderer.addNavStyle2(channelLayout, i, context, homeItems, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
                            } else if (address.contains("showStyle=3")) {
                                ShowStyleRenderer.addNavStyle3(channelLayout, i, context, homeItems, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
                            } else if (address.contains("showStyle=4")) {
                                ShowStyleRenderer.addNavStyle4(channelLayout, i, context, homeItems, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
                            } else if (address.contains("showStyle=5")) {
                                ShowStyleRenderer.addNavStyle5(channelLayout, i, context, homeItems, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
                            } else {
                                if (homeItems.get(i).getShouyeitembeans().size() <= 5) {
                                    addFourItemRow(channelLayout, i, gridItemHeight);
                                } else {
                                    addNavGrid(channelLayout, i, gridItemHeight);
                                }
                            }

                        }

                    } else if (homeItems.get(i).getControlId().equals("space")) {
                        addSpacer(channelLayout, i);
                    } else if (homeItems.get(i).getControlId().equals("line")) {
                        addLine(channelLayout, i);
                    } else if (homeItems.get(i).getControlId().equals("title")) {
                        // The title comes from the first item, so a section without items throws
                        // here and is handled by the catch below.
                        addSectionTitle(channelLayout, homeItems.get(i).getShouyeitembeans().get(0).getTITLE());
                    } else if (homeItems.get(i).getControlId().equals("articleList")) {
                        if (homeItems.get(i).getShouyeitembeans() == null) {
                            continue;
                        }
                        if (homeItems.get(i).getShouyeitembeans().size() < 1) {
                            continue;
                        }
                        // Article lists are rendered only when their section has at least one
                        // item.
                        addArticleList(channelLayout, i);
                    } else if (homeItems.get(i).getControlId().equals("threeColumnAd")) {
                        // Three-column ads without an item list are skipped, and an empty list
                        // adds nothing.
                        if (homeItems.get(i).getShouyeitembeans() == null) {
                            continue;
                        }
                        if (homeItems.get(i).getShouyeitembeans().size() > 0) {


                            if (!TextUtils.isEmpty(homeItems.get(i).getIremarks())) {
                                String bg_image = homeItems.get(i).getShouyeiremarkbean().getBackgroundImage();
                                String fontColor = homeItems.get(i).getShouyeiremarkbean().getFontColor();
                                boolean firstBanner = homeItems.get(i).getShouyeiremarkbean().isFirstBanner();
                                boolean radius = homeItems.get(i).getShouyeiremarkbean().isRadius();
                                int style = homeItems.get(i).getShouyeiremarkbean().getStyle();
                                double scale = homeItems.get(i).getShouyeiremarkbean().getScale();
                                double horizontalScale = homeItems.get(i).getShouyeiremarkbean().getHorizontalScale();
                                int horizontalSpacing = homeItems.get(i).getShouyeiremarkbean().getHorizontalSpacing();
                                String showTitle = homeItems.get(i).getShouyeiremarkbean().getShowTitle();
                                double showTitleBgOpacity = homeItems.get(i).getShouyeiremarkbean().getShowTitleBgOpacity();

                                // Style 11 goes to addBanner with every remark value unchanged.
                                // Style 12 goes to addBanner with no title background and a white
                                // font. Other styles pick image-only columns when the first item
                                // has no title, and titled columns otherwise.
                                if (style == 11) {
                                    if (getActivity() != null) {
                                        BannerRenderer.addBanner(meTitle, channelLayout, getActivity(), homeItems.get(i), screenWidth, BannerRenderer.horizontalMargin, BannerRenderer.verticalMargin, style, scale, horizontalScale, horizontalSpacing, radius, showTitle, showTitleBgOpacity, fontColor, i);
                                    }

                                } else if (style == 12) {
                                    // A zero or negative scale becomes 0.5, while a value such as
                                    // 0.8 passes through unchanged.
                                    if (scale <= 0) {
                                        scale = 0.5;
                                    }
                                    if (getActivity() != null) {
                                        BannerRenderer.addBanner(meTitle, channelLayout, getActivity(), homeItems.get(i), screenWidth, BannerRenderer.horizontalMargin, BannerRenderer.verticalMargin, style, scale, horizontalScale, horizontalSpacing, radius, showTitle, 0.0, "#ffffff", i);
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        if (TextUtils.isEmpty(homeItems.get(i).getShouyeitembeans().get(0).getTITLE())) {
                                            BannerRenderer.addImageColumns(channelLayout, homeItems, i, 3, getActivity());

                                        } else {
                                            BannerRenderer.addTitledColumns(channelLayout, homeItems, i, 3, getActivity());

                                        }
                                    }
                                }

                            } else {
                                if (getActivity() != null) {
                                    if (TextUtils.isEmpty(homeItems.get(i).getShouyeitembeans().get(0).getTITLE())) {
                                        BannerRenderer.addImageColumns(channelLayout, homeItems, i, 3, getActivity());

                                    } else {
                                        BannerRenderer.addTitledColumns(channelLayout, homeItems, i, 3, getActivity());

                                    }
                                }
                            }

                        }

                    } else if (homeItems.get(i).getControlId().equals("oneColumnAd")) {
                        // An empty AD field, or any style other than 2 or 3, renders the first
                        // item as one full-width image.
                        if (!TextUtils.isEmpty(homeItems.get(i).getAD())) {
                            int showStyle = homeItems.get(i).getShouyeiremarkbean().getStyle();
                            if (showStyle == 2) {
                                String adServer = homeItems.get(i).getShouyeiremarkbean().getAdServer();
                                double scale = homeItems.get(i).getShouyeiremarkbean().getScale();
                                String bgImg = homeItems.get(i).getShouyeiremarkbean().getAdBgImg();
                            } else if (showStyle == 3) {
                                double scale = homeItems.get(i).getShouyeiremarkbean().getScale();
                                String adServer = homeItems.get(i).getShouyeiremarkbean().getAdServer();
                                String bgImg = homeItems.get(i).getShouyeiremarkbean().getAdBgImg();
                            } else {
                                addSingleImage(channelLayout, i);
                            }

                        } else {
                            addSingleImage(channelLayout, i);
                        }
                    } else if (homeItems.get(i).getControlId().equals("twoColumnAd")) {
                        //添加双列图片广告
                        if (TextUtils.isEmpty(homeItems.get(i).getShouyeitembeans().get(0).getTITLE())) {
                            // Without a title on the first item, the section becomes a row of two
                            // tappable images. With a title it becomes a two-column grid of titled
                            // items.
                            addImageRow(channelLayout, i, 2);
                        } else {
                            addGridAd(channelLayout, i, 2);
                        }
                    }
                } catch (Exception ex) {
                    // The cached JSON is emptied so a body that fails to render is not loaded
                    // again from cache next time. On the first failure since needsInit was set,
                    // the page is also fetched once more. Views added before the failure stay in
                    // channelLayout.
                    LogUtil.debug("首页数据装载异常");
                    //清空本地缓存的界面数据
                    SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(cacheKey, "");
                    editor.commit();
                    if (needsInit) {
                        fetchInterface();
                        needsInit = false;
                    }
                }

            }
        }
        //访问量统计
        if (!TextUtils.isEmpty(sectionFlag) && sectionFlag.equals("0")) {
            // The row is added after every section, and its text stays empty until message 3 fills
            // it.
            addVisitCountView(channelLayout, sectionFlag);
        }
    }

    //获取原生界面数据
    public void fetchInterface() {
        // A mine URL stored in UserPrefs takes precedence over the argument URL and replaces the
        // static field for later calls.
        if (!TextUtils.isEmpty(UserPrefs.getMineUrl(getActivity()))) {
            interfaceUrl = UserPrefs.getMineUrl(getActivity());
        }
        LogUtil.debug("我的界面数据：" + interfaceUrl);
        HttpUtils httpUtils = new HttpUtils();
        // Connection and read timeouts are both 10 seconds.
        httpUtils.configTimeout(10 * 1000);
        httpUtils.configSoTimeout(10 * 1000);
        // Sent as a POST with no body parameters. The callbacks below update the spinner and the
        // views directly.
        httpUtils.send(HttpRequest.HttpMethod.POST, interfaceUrl, new RequestCallBack<String>() {

            @Override
            public void onStart() {


            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                LogUtil.debug("原生我的界面获取失败");
                // On failure the spinner and loading text go away, and whatever was rendered from
                // the cache stays in place.
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                refreshLayout.setRefreshing(false);
                LogUtil.debug("原生我的界面获取成功" + ":" + responseInfo.result);
                loadingView.setVisibility(View.GONE);
                SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                //先判断本地是否缓存了数据，存在，对比是否一样，不一样，用新数据，并更新
                String storedHomeData = settings.getString(cacheKey, "");
                // An empty body keeps the cache and the current views. An unchanged body is not
                // re-rendered, so the views from the cached render stay. Only a changed body
                // replaces the cache, clears channelLayout and renders again. The cache is written
                // only once the body parses, and the catch in renderSections empties it if
                // rendering fails.
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    //当前数据是空的则不替换
                    if (storedHomeData.equals(responseInfo.result)) {
                        LogUtil.debug("我的界面数据一样");
                    } else {
                        LogUtil.debug("我的界面数据不一样");
                        try {
                            // The body is parsed here, with the result discarded, so an unparsable
                            // reply never reaches the cache. The early return leaves the spinner
                            // already stopped and the old views showing.
                            HomeDataParser.parse(responseInfo.result);
                        } catch (JSONException e) {
                            return;
                        }
                        //缓存新数据
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(cacheKey, responseInfo.result);
                        editor.commit();
                        // Old sections are removed first, because renderHomeData appends to
                        // channelLayout without clearing it.
                        channelLayout.removeAllViews();
                        renderHomeData(responseInfo.result);
                    }
                }
            }
        });
    }

    //接收到数据后初始化首页
    public void renderHomeData(String resultJSON) {
        // Parses the JSON into homeItems and appends every section to channelLayout. Callers that
        // replace a page must clear the container first. On a parse error, homeItems stays the
        // empty list created here and nothing is added.
        homeItems = new ArrayList<shouyebean>();
        try {
            homeItems = HomeDataParser.parse(resultJSON);

            renderSections(channelLayout);
            loadingView.setVisibility(View.GONE);
        } catch (JSONException ex) {
            LogUtil.debug("装载数据异常");
            loadingView.setVisibility(View.GONE);
        }
    }

    //图片加载
    public void displayImage(String path, ImageView imageView) {
        // The path is resolved with interfaceUrl as the reference through CheckStartWithHttpUtil,
        // then loaded into the view asynchronously.
        String imageUrl = CheckStartWithHttpUtil.isStartHttp(interfaceUrl, path);
        bitmapUtils.display(imageView, imageUrl);
    }

    //点击事件路由器
    public void jumpToUrl(String link) {
        // Every tap in the dynamic sections goes through here, with this page's title "我" and an
        // empty last argument passed to JumpInterfaceUtil.
        JumpInterfaceUtil.setDate2(getActivity(), link, null, "我", "");
    }


    // Handles the header views registered in initViews. Guarded rows show a login toast to guests,
    // and most also need a network. When login checking is enabled ("1"), collection, score and
    // balance go through validateAndNavigate with tags 11, 10 and 12, which open the same screens
    // only after the server accepts the login. Every tap is then reported to the click tracker.
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar and name behave alike: guests get the login screen, logged-in users the
            // profile. Both set shouldReload so the avatar reloads when this page resumes.
            case R.id.cover_user_photo:
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, User_Info_Activity.class);
                    startActivity(intent);
                }
                shouldReload = true;
                break;
            case R.id.denglu_now:
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, User_Info_Activity.class);
                    startActivity(intent);
                }
                shouldReload = true;
                break;
            case R.id.tv_mynew_collect://点击我的收藏
                if (!TextUtils.isEmpty(userId)) {
                    if (!TextUtils.isEmpty(UserPrefs.getValidateLoginEnabled(getActivity())) && "1".equals(UserPrefs.getValidateLoginEnabled(getActivity()))) {
                        validateAndNavigate(getActivity(), 11);
                    } else {
                        Intent intent = new Intent(getActivity(), Save_Activity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_mynew_sign://点击签到
                // Sign-in needs both a login and a network, checked in that order.
                if (!TextUtils.isEmpty(userId)) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, Sign_Activity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.no_net,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mine_sign://点击签到
                if (!TextUtils.isEmpty(userId)) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, Sign_Activity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.no_net,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_mynew_score://我的积分

                // Score opens directly only with a login and a network, and then only when login
                // checking is disabled.
                if (!TextUtils.isEmpty(userId)) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (!TextUtils.isEmpty(UserPrefs.getValidateLoginEnabled(getActivity())) && "1".equals(UserPrefs.getValidateLoginEnabled(getActivity()))) {
                            validateAndNavigate(getActivity(), 10);
                        } else {
                            Intent intent = new Intent(getActivity(), my_score_resourceAcitivty.class);
                            startActivity(intent);
                        }

                    } else {
                        Toast.makeText(context, R.string.no_net,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_mynew_yue://点击我的余额


                // Balance follows the same checks as score, leading to the withdrawal screen.
                if (!TextUtils.isEmpty(userId)) {

                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (!TextUtils.isEmpty(UserPrefs.getValidateLoginEnabled(getActivity())) && "1".equals(UserPrefs.getValidateLoginEnabled(getActivity()))) {
                            validateAndNavigate(getActivity(), 12);
                        } else {
                            Intent intent = new Intent(getActivity(), WeChatTiXianActivity.class);//进入提现页面
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_mynew_about://关于我们，上报埋点后打开关于页面

                // Sends an about-me count event with public and private payloads, then opens the
                // stored server URL plus a fixed path in a WebActivity.
                CountEvent countevent = Monitor.GetPublicCountEvent(CountEventType.ABOUTME.getName(), null, null, null);
                CountEvent privateevent = Monitor.GetPrivateCountEvent(CountEventType.ABOUTME.getName(), null, null, null, null, null);
                Monitor.CountEvent(getActivity(), (new StringBuilder()).append(CountEventType.ABOUTME.getCode()).toString(), countevent, privateevent);

                String domain = UserPrefs.getServerUrl(getActivity());
                String url1 = domain + "/syncott/Modile/WirelessLY/about.jsp";

                Intent it = new Intent(getActivity(), WebActivity.class);
                it.putExtra("url", url1);
                startActivity(it);
                break;
            case R.id.ll_mynew_version://更多页面
                Intent intenta1 = new Intent(getActivity(), VersionActivity.class);
                startActivity(intenta1);
                break;
            case R.id.ll_mynew_setting:  // 我的设置（设置页面）
                Intent intent2 = new Intent(getActivity(), SetActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_mynew_feedback:  // 建议反馈页面
                // Feedback needs a network but no login.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), Feedback_Activity.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        //埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Result code 2001 with the extra isExt equal to "0" logs the user out locally. It clears the
    // stored identity, resets score and type in the "user" preferences and the pay points to "0",
    // and restores the default avatar and login text. Because equals is called on the extra, that
    // extra must be present whenever the code is 2001.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2001) {
            if (data.getStringExtra("isExt").equals("0")) {
                if (TextUtils.isEmpty(UserPrefs.getUserId(getActivity()))) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    avatarImage.setImageResource(R.drawable.me_head_bg);
                    userId = "";
                    UserPrefs.setUserId(getActivity(), "");
                    UserPrefs.setUserName(getActivity(), "");
                    UserPrefs.setMobilePhone(getActivity(), "");
                    UserPrefs.setPassword(getActivity(), "");
                    UserPrefs.setAvatar(getActivity(), "");
                    SharedPreferences.Editor topic_edit = getActivity()
                            .getSharedPreferences("user", Context.MODE_PRIVATE)
                            .edit();
                    loginButton.setText("立即登录");
                    topic_edit.putString("score", "0");
                    topic_edit.putInt("type", 0);
                    topic_edit.commit();
                    UserPrefs.setPayPoints(getActivity(), "0");
                    scoreText.setText("积分 " + "0");
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("New_Mine_Fragment" + "数据更新");
        userId = UserPrefs.getUserId(getActivity());

        userName = UserPrefs.getUserName(getActivity());
        password = UserPrefs.getPassword(getActivity());
        mobilePhone = UserPrefs.getMobilePhone(getActivity());
        avatarUrl = UserPrefs.getAvatar(getActivity());
        if (TextUtils.isEmpty(userName)) {
            userName = "立即登录";
        }
        // The level shown is the stored preference, which replaces any level set earlier by
        // fetchUserLevel.
        String userLevel = prefs.getString("userLevel", "0");
        levelText.setText("LV." + userLevel);
        if (!TextUtils.isEmpty(UserPrefs.getAuthDomain(getActivity())) && "1".equals(UserPrefs.getAuthEnabled(getActivity()))) {
            pendingScore = UserPrefs.getAuthGetScore(getActivity());
            if (TextUtils.isEmpty(UserPrefs.getPayPoints(getActivity()))) {
                scoreText.setText("积分 " + "0");
            } else {
                scoreText.setText("积分 " + UserPrefs.getPayPoints(getActivity()));
            }
        } else {
            pendingScore = prefs.getString("get_score", "0");
            scoreText.setText("积分 " + prefs.getString("score", "0"));
            LogUtil.debug("老的积分：" + prefs.getString("score", "0"));
        }


        referralCode = prefs.getString("other_tuijianma", "");
        loginButton.setText(userName);

        // With the flag set, an empty avatar URL leaves the current image in place. With the flag
        // clear, an empty URL restores the default drawable.
        if (shouldReload) {
            shouldReload = false;
            if (!TextUtils.isEmpty(avatarUrl)) {
                try {
                    if (avatarUrl.startsWith("http")) {
                        bitmapUtils.display(avatarImage, avatarUrl);
                    } else {
                        bitmapUtils.display(avatarImage, AppConfig.imageBaseUrl + avatarUrl);
                    }

                } catch (Exception e) {
                    LogUtil.debug("加载头像图片异常");
                }
            }
        } else {
            if (!TextUtils.isEmpty(avatarUrl)) {
                try {
                    if (avatarUrl.contains("http")) {
                        bitmapUtils.display(avatarImage, avatarUrl);
                    } else {
                        bitmapUtils.display(avatarImage, AppConfig.imageBaseUrl + avatarUrl);
                    }
                } catch (Exception e) {
                    LogUtil.debug("加载头像图片异常");
                }
            } else {

                avatarImage.setImageResource(R.drawable.me_head_bg);
            }

        }

        // The login flag on LoginActivity is cleared here, so each login triggers at most one
        // popup. With auth enabled, message 5 is posted only when needsRebind is set; otherwise it
        // is always posted, each time with a one second delay.
        if (LoginActivity.jsJave == 0 && LoginActivity.isLoginSuccess) {
            LoginActivity.isLoginSuccess = false;
            if (!TextUtils.isEmpty(UserPrefs.getAuthDomain(getActivity())) && "1".equals(UserPrefs.getAuthEnabled(getActivity()))) {
                if (LoginActivity.needsRebind) {
                    messageHandler.sendEmptyMessageDelayed(5, 1000);
                }
            } else {
                messageHandler.sendEmptyMessageDelayed(5, 1000);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //获取token值
    public void fetchToken(final int showCase) {

        // Gets a token with a GET to AppConfig.tokenUrl and encodes it with the app id. Only
        // showCase 1 uses it, to load the user level. Any other case, a missing data object or an
        // empty token ends without a visible effect, and failures are only logged.
        HttpUtils httpUtils = new HttpUtils();
        String token_url = AppConfig.tokenUrl;
        httpUtils.send(HttpRequest.HttpMethod.GET, token_url,

                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        LogUtil.debug("获取token失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.debug("获取token成功");
                        JSONObject topjo;
                        try {
                            topjo = new JSONObject(result);
                            String returnCode = "";
                            if (!topjo.isNull("returnCode")) {
                                returnCode = topjo.getString("returnCode");
                            }
                            String returnMsg = "";
                            if (!topjo.isNull("returnMsg")) {
                                returnMsg = topjo.getString("returnMsg");
                            }
                            JSONObject dataObj = null;
                            if (!topjo.isNull("data")) {
                                dataObj = topjo.getJSONObject("data");
                            }
                            if (dataObj != null) {
                                String token = "";
                                if (!dataObj.isNull("token")) {
                                    token = dataObj.getString("token");
                                }
                                String vsc = "";
                                if (!dataObj.isNull("userId")) {
                                    vsc = dataObj.getString("userId");
                                }
                                if (!TextUtils.isEmpty(token)) {
                                    String newtoken = CryptoUtils.encodeToken(token, AppConfig.appId);
                                    if (showCase == 1) {
                                        LogUtil.debug("我的界面token");
                                        // The user id is read when the reply arrives, not when the
                                        // request was sent.
                                        fetchUserLevel(newtoken, UserPrefs.getUserId(getActivity()));
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            LogUtil.debug("我的界面获取token失败");
                        }
                    }
                });
    }

    //获取用户等级
    public void fetchUserLevel(String token, String userId) {
        // Posts the token and the user id as vsInData0 to the user info endpoint with dtype 3004.
        // On returnCode "0", the level comes from vsOutData17, or is "0" when that field is null.
        // For example, vsOutData17 equal to 5 shows "LV.5". Any other return code, and any
        // failure, leaves the text as it was.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0", userId);
        HttpUtils httpUtils = new HttpUtils();
        String getlevel_url = AppConfig.userInfoUrl + "&vsDtype=3004";
        httpUtils.send(HttpRequest.HttpMethod.POST, getlevel_url, params,
                new RequestCallBack<String>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.debug("我的界面获取用户信息：" + result);
                        JSONObject topjo;
                        try {
                            topjo = new JSONObject(result);
                            String returnCode = "";
                            if (!topjo.isNull("returnCode")) {
                                returnCode = topjo.getString("returnCode");
                            }
                            if (returnCode.equals("0")) {
                                JSONObject dataObj = topjo.getJSONObject("data");
                                String level;
                                if (!dataObj.isNull("vsOutData17")) {
                                    level = "" + dataObj.getString("vsOutData17");
                                } else {
                                    level = "0";
                                }

                                // The fetched level is only displayed, not stored. onResume and
                                // setUserVisibleHint overwrite it with the "userLevel" preference.
                                levelText.setText("LV." + level);
                            }


                        } catch (JSONException e) {
                            LogUtil.debug("获取用户等级解析错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {

                    }
                });
    }

    //进入和离开模块时上报页面埋点
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Sends page start and end analytics for this page. On becoming visible it also refreshes
        // the header from stored login data, as onResume does.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            //从未显示过则不上报离开事件
            if (pageVisible == false) {
                return;
            }
            Log.i("OTH", "退出我模块-");
            PageEvent pageEvent = Monitor.GetPublicPageEvent(PageType.WO.getName(), null, null,
                    null);
            PageEvent pageExtendEvent = Monitor.GetPrivatePageEvent(PageType.WO.getName(), null, null,
                    null, null, null);
            Monitor.PageEvent(getActivity(), "end", PageType.WO.getCode(), pageEvent,
                    pageExtendEvent);
        } else {

            pageVisible = true;
            Log.i("OTH", "进入我模块-");
            PageEvent pageEvent = Monitor.GetPublicPageEvent(PageType.WO.getName(), null, null,
                    null);
            PageEvent pageExtendEvent = Monitor.GetPrivatePageEvent(PageType.WO.getName(), null, null,
                    null, null, null);
            Monitor.PageEvent(getActivity(), "start", PageType.WO.getCode(), pageEvent,
                    pageExtendEvent);
            // Same header refresh as onResume, run each time the page becomes visible.
            userId = UserPrefs.getUserId(getActivity());

            userName = UserPrefs.getUserName(getActivity());
            password = UserPrefs.getPassword(getActivity());
            mobilePhone = UserPrefs.getMobilePhone(getActivity());
            avatarUrl = UserPrefs.getAvatar(getActivity());
            if (TextUtils.isEmpty(userName)) {
                userName = "立即登录";
            }
            String userLevel = prefs.getString("userLevel", "0");
            levelText.setText("LV." + userLevel);

            if (!TextUtils.isEmpty(UserPrefs.getAuthDomain(getActivity())) && "1".equals(UserPrefs.getAuthEnabled(getActivity()))) {
                pendingScore = UserPrefs.getAuthGetScore(getActivity());
                if (TextUtils.isEmpty(UserPrefs.getPayPoints(getActivity()))) {
                    scoreText.setText("积分 " + "0");
                } else {
                    scoreText.setText("积分 " + UserPrefs.getPayPoints(getActivity()));
                }
            } else {
                pendingScore = prefs.getString("get_score", "0");
                scoreText.setText("积分 " + prefs.getString("score", "0"));
                LogUtil.debug("老的积分：" + prefs.getString("score", "0"));
            }

            referralCode = prefs.getString("other_tuijianma", "");
            loginButton.setText(userName);

            if (shouldReload) {
                shouldReload = false;
                if (!TextUtils.isEmpty(avatarUrl)) {
                    try {
                        if (avatarUrl.startsWith("http")) {
                            bitmapUtils.display(avatarImage, avatarUrl);
                        } else {
                            bitmapUtils.display(avatarImage, AppConfig.imageBaseUrl + avatarUrl);
                        }

                    } catch (Exception e) {
                        LogUtil.debug("加载头像图片异常");
                    }
                }
            } else {
                if (!TextUtils.isEmpty("img")) {
                    try {
                        if (avatarUrl.contains("http")) {
                            bitmapUtils.display(avatarImage, avatarUrl);
                        } else {
                            bitmapUtils.display(avatarImage, AppConfig.imageBaseUrl + avatarUrl);
                        }
                    } catch (Exception e) {
                        LogUtil.debug("加载头像图片异常");
                    }
                } else {

                    avatarImage.setImageResource(R.drawable.me_head_bg);
                }

            }
            LogUtil.info("我的页面setUserVisibleHint，名字" + UserPrefs.getUserName(getActivity()));
            LogUtil.info("我的页面setUserVisibleHint，头像" + UserPrefs.getAvatar(getActivity()));
        }
    }

    //鉴权：先获取服务器时间
    public void fetchServerTime(final Context context, final String userId, final String password, final boolean isGetPoint) {
        // First step of the auth chain. It posts to getSysTime on the auth domain and stores the
        // returned data string as the server time. With isGetPoint true it then requests a new
        // access token, which leads on to the points. Otherwise it goes straight to the points
        // with the current token. A missing or empty time stops the chain.
        LogUtil.debug("鉴权开始获取系统时间");
        HttpUtils httpUtils = new HttpUtils();
        String domain = UserPrefs.getAuthDomain(context);
        String postUrl = domain + "/api/getSysTime";
        httpUtils.send(HttpRequest.HttpMethod.POST, postUrl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject topjo;
                try {
                    topjo = new JSONObject(result);
                    String timeStamp = "";
                    if (!topjo.isNull("data")) {
                        timeStamp = topjo.getString("data");
                    }
                    if (!TextUtils.isEmpty(timeStamp)) {
                        try {
                            // The time must be stored before either next step, because
                            // fetchPayPoints reads it from UserPrefs as its timestamp.
                            UserPrefs.setServerTime(context, timeStamp);
                            if (isGetPoint == true) {
                                requestAuthToken(context, userId, password, timeStamp);
                            } else {
                                fetchPayPoints(context);
                            }

                        } catch (Exception e) {
                            LogUtil.debug("鉴权获取token值异常");
                        }
                    } else {
                        LogUtil.debug("鉴权获取服务器时间异常");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.debug("鉴权获取token:获取时间异常");
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                LogUtil.debug("鉴权获取时间失败：" + msg);
            }
        });
    }

    //请求鉴权token
    private void requestAuthToken(final Context context, String userId, final String password, String timeStamp) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Builds a signed and encrypted token request. The parameters are signed, and the secret
        // is then removed. The remaining JSON is encrypted with a random 16-character key, and
        // that key is RSA-encrypted with the client public key and sent as state. The reply is
        // unwrapped in reverse order with the client private key.
        LogUtil.debug("鉴权开始获token");
        HttpUtils httpUtils = new HttpUtils();
        // Client id, secret and both keys come from string resources of the libs module.
        final String clientId = context.getResources().getString(com.valmelia.libs.R.string.local_one1);
        final String clientIdSecret = context.getResources().getString(com.valmelia.libs.R.string.local_two2);
        final String clientPublicKey = context.getResources().getString(com.valmelia.libs.R.string.local_thr3);
        final String clientPrivateKey = context.getResources().getString(com.valmelia.libs.R.string.local_fou4);
        String domain1 = UserPrefs.getAuthDomain(context);
        final String postUrl = domain1 + "/token/getToken";
        LogUtil.debug("开始鉴权：" + postUrl);
        // A TreeMap keeps its keys sorted, so createSign always receives the parameters in the
        // same order, whatever the order of the put calls.
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        String nonceStr = MD5Util.getNonceStr();
        params.put("customerId", userId);
        params.put("password", password);
        LogUtil.debug("customerId:" + userId);
        params.put("timestamp", timeStamp);
        params.put("nonceStr", nonceStr);
        params.put("clientId", clientId);
        params.put("clientIdSecret", clientIdSecret);
        params.put("devno", UserPrefs.getDeviceNo(context));
        // The signature is computed while clientIdSecret is still in the map, so the secret is
        // part of its input.
        String localSign = RequestHandler.createSign(params, null, "utf-8");
        params.put("signature", localSign);
        params.remove("clientIdSecret");//clientIdSecret 只参与签名，不随参数发送
        com.alibaba.fastjson.JSONObject localJSON = new com.alibaba.fastjson.JSONObject(params);
        // Random 16-character key for this request only. It encrypts the parameters and travels
        // only in its RSA-encrypted form as state.
        String rand = utils.getNoc(16);

        String param = AESOperator.encrypt(localJSON.toJSONString(), rand);
        String state = RSA2.encryptBASE64(RSA2.encrypt(rand.getBytes(), clientPublicKey));
        RequestParams params2 = new RequestParams();
        params2.addBodyParameter("clientId", clientId);
        params2.addBodyParameter("params", param);
        params2.addBodyParameter("state", state);
        params2.addBodyParameter("sysType", "Android");
        params2.addBodyParameter("appId", AppConfig.appId);
        httpUtils.send(HttpRequest.HttpMethod.POST, postUrl, params2,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.debug("鉴权返回token：" + result);
                        JSONObject topjo;
                        try {
                            topjo = new JSONObject(result);
                            // Code 1000 unwraps and stores the token. Code 1001 shows the server's
                            // error and clears the stored login like a logout, also resetting the
                            // level and the video flag. Any other code only logs error_description
                            // when present.
                            if (topjo.isNull("responseCode")) {
                                LogUtil.debug("鉴权localpay_tok返回码不存在");
                            } else if (StringUtils.equals(topjo.get("responseCode").toString(), "1000")) {
                                com.alibaba.fastjson.JSONObject dataJson = com.alibaba.fastjson.JSONObject
                                        .parseObject(topjo.get("data").toString());
                                try {
                                    // The reply's state is Base64-decoded and RSA-decrypted with
                                    // the private key to recover its AES key, which then decrypts
                                    // the token JSON. A missing access_token stores an empty
                                    // string.
                                    byte[] b = RSA2.decryptBASE64(dataJson.get("state").toString());
                                    b = RSA2.decrypt(b, clientPrivateKey);
                                    String rand_key = new String(b);
                                    String accessToken_json = AESOperator.decrypt(dataJson.getString("token"), rand_key);
                                    JSONObject tokJson = new JSONObject(accessToken_json);
                                    String access_token = tokJson.isNull("access_token") ? "" :
                                            tokJson.getString("access_token");

                                    UserPrefs.setAccessToken(context, access_token);
                                    // A new token goes straight to the points request.
                                    fetchPayPoints(context);
                                    LogUtil.debug("鉴权获取token 成功");
                                } catch (Exception e) {
                                    LogUtil.debug("鉴权获取tok_state异常:" + e.getMessage());
                                }

                            } else if (StringUtils.equals(topjo.get("responseCode").toString(), "1001")) {
                                Toast.makeText(context, topjo.getString("error_description") + "：请重新登录", Toast.LENGTH_SHORT).show();
                                SharedPreferences.Editor topic_edit = context
                                        .getSharedPreferences("user", Context.MODE_PRIVATE)
                                        .edit();
                                UserPrefs.setUserId(context, "");
                                UserPrefs.setUserName(context, "");
                                UserPrefs.setMobilePhone(context, "");
                                UserPrefs.setPassword(context, "");
                                UserPrefs.setAvatar(context, "");
                                topic_edit.putString("score", "0");
                                topic_edit.putString("userLevel", "0");
                                topic_edit.putInt("type", 0);
                                topic_edit.putBoolean("isHaveVideoUser", false);
                                // apply writes to disk asynchronously, unlike the commit calls
                                // elsewhere in this class.
                                topic_edit.apply();
                            } else if (!topjo.isNull("error_description")) {
                                LogUtil.debug("鉴权获取token ：" + topjo.getString("error_description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.debug("鉴权获取token 异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        LogUtil.debug("鉴权失败：" + msg);
                    }
                });

    }

    // Posts the user id, phone and stored server time, wrapped by Autenticcations.NewScoreParams,
    // to getMyPayPoints. Response code 1000 with data stores and shows the points. An
    // expired_token error restarts the chain with isGetPoint true, which requests a new token and
    // then calls this method again.
    public void fetchPayPoints(final Context context) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        org.json.JSONObject objParams = new org.json.JSONObject();
        HttpUtils pagehttpUtils = new HttpUtils();
        // A failure while filling the object is ignored, and the keys added before it stay.
        try {
            objParams.put("customerId", UserPrefs.getUserId(context));
            objParams.put("mobilePhone", UserPrefs.getMobilePhone(context));
            objParams.put("timestamp", UserPrefs.getServerTime(context));
        } catch (Exception ex) {

        }
        String domain = UserPrefs.getAuthDomain(context);
        final String postUrl = domain + "/api/users/getMyPayPoints";
        pagehttpUtils.send(HttpRequest.HttpMethod.POST, postUrl, Autenticcations.NewScoreParams(context, objParams), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.debug(s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.debug(responseInfo.result);
                MyPayPointsBean myPayPointsBean = JsonUtils.jsonObject(MyPayPointsBean.class, responseInfo.result);
                // Every part is checked for null before use, so a reply that does not parse, or
                // lacks a code or data, falls through to the expired-token test.
                if (myPayPointsBean != null && myPayPointsBean.getData() != null && myPayPointsBean.getResponseCode() != null && "1000".equals(myPayPointsBean.getResponseCode())) {
                    String points = myPayPointsBean.getData();
                    UserPrefs.setPayPoints(context, points);
                    scoreText.setText("积分 " + UserPrefs.getPayPoints(getActivity()));
                } else if (myPayPointsBean != null && myPayPointsBean.getError() != null && "expired_token".equals(myPayPointsBean.getError())) {
                    //鉴权失败则重新鉴权
                    try {
                        fetchServerTime(getActivity(), UserPrefs.getUserId(getActivity()), UserPrefs.getPassword(getActivity()), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    //添加访问量统计
    public void addVisitCountView(LinearLayout layout, String flag) {
        // Appends a centered text row with a top margin of 25 + 25 = 50 px and a bottom margin of
        // 25 px. The text starts empty and only message 3 fills it.
        RelativeLayout outsideLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, verticalMargin + verticalMargin, 0, verticalMargin);
        outsideLayout.setLayoutParams(params);
        visitCountText = new TextView(context);
        visitCountText.setTextColor(Color.BLACK);
        visitCountText.setTextSize(15);
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        childParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        outsideLayout.addView(visitCountText, childParams);
        layout.addView(outsideLayout);
    }

    //添加间隔条
    public void addSpacer(LinearLayout layout, int i) {
        // Appends a 20 px high light grey band with a 25 px top margin.
        RelativeLayout block = new RelativeLayout(context);
        block.setBackgroundColor(0xFFEAEAEA);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20);
        params.setMargins(0, verticalMargin, 0, 0);
        block.setLayoutParams(params);
        layout.addView(block);
    }

    //添加分割线
    @SuppressLint("ResourceAsColor")
    public void addLine(LinearLayout layout, int i) {
        // Appends a 3 px high block holding a 3 px grey line at 30% alpha. The block's 25 px side
        // padding insets the line from both edges.
        RelativeLayout block = new RelativeLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        block.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        params.setMargins(0, verticalMargin, 0, 0);
        TextView lineView = new TextView(context);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        lineView.setBackgroundColor(Color.GRAY);
        lineView.setAlpha(0.3f);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        block.addView(lineView, viewParams);
        layout.addView(block, params);
    }

    //使用GridView分页显示导航图标，每页8个
    public void addNavGrid(LinearLayout layout, final int index, int extraTopMargin) {
        // Builds a horizontally paged icon grid. Titled items become maps of image, title and url,
        // are cut into pages of gridPageSize with four columns each, and are shown in a ViewPager
        // whose height follows its content. A row of dots is added below only when the items need
        // more than one page.
        List<shouyeitembean> items_one = new ArrayList<shouyeitembean>();
        List<View> pages2 = new ArrayList<View>();
        // Shared with the page listener, which records the selected position in it.
        AtomicInteger selectedIndex2 = new AtomicInteger(0);
        //创建主容器
        LinearLayout outsideLayout = new LinearLayout(context);
        outsideLayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams outsideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        outsideLayout.setGravity(Gravity.CENTER);
        outsideLayout.setOrientation(LinearLayout.VERTICAL);
        outsideLayout.setLayoutParams(outsideParams);
        layout.addView(outsideLayout);
        //底部小圆点容器
        LinearLayout indicatorLayout = new LinearLayout(context);
        indicatorLayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.setMargins(horizontalMargin, horizontalMargin / 3, horizontalMargin, 0);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setLayoutParams(indicatorParams);
        //容纳ViewPager
        LinearLayout vpHolderLayout = new LinearLayout(context);
        vpHolderLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams vpHolderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        vpHolderParams.setMargins(0, 0, 0, 0);
        vpHolderLayout.setOrientation(LinearLayout.VERTICAL);
        vpHolderLayout.setLayoutParams(vpHolderParams);
        final WrapContentHeightViewPager offerSectionPage = new WrapContentHeightViewPager(getActivity());
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        vpHolderLayout.addView(offerSectionPage);

        List<Map<String, String>> photos = new ArrayList<Map<String, String>>();

        LogUtil.debug("导航栏数量:" + homeItems.get(index).getShouyeitembeans().size());

        if (homeItems.get(index) != null) {
            for (int i = 0; i < homeItems.get(index).getShouyeitembeans().size(); i++) {
                // Untitled items are dropped, so a section of 10 items with 2 untitled gives 8
                // icons and a single page.
                if (TextUtils.isEmpty(homeItems.get(index).getShouyeitembeans().get(i).getTITLE())) {
                    String title = homeItems.get(index).getShouyeitembeans().get(i).getTITLE();
                } else {
                    items_one.add(homeItems.get(index).getShouyeitembeans().get(i));
                }
            }

            for (int i = 0; i < items_one.size(); i++) {
                Map<String, String> map1 = new HashMap<String, String>();
                // Null fields become empty strings, so the adapter and click handler can call
                // toString on them.
                map1.put("image", items_one.get(i).getIMG() == null ? "" : items_one.get(i).getIMG());
                map1.put("title", items_one.get(i).getTITLE() == null ? "" : items_one.get(i).getTITLE());
                map1.put("url", items_one.get(i).getURL() == null ? "" : items_one.get(i).getURL());
                photos.add(map1);
            }
        }

        System.out.println("getGridView" + photos.size());
        boolean isBack = true;
        int offset = 0;
        // Full pages are cut while more items remain after them, and the remainder of 1 to 8 items
        // becomes the last page. For 20 icons: pages 0-7 and 8-15, then result 24 is not below 20,
        // and 24 - 20 = 4 gives a final page of 4. Exactly 16 icons give two pages of 8. An empty
        // list still yields one empty page.
        while (isBack) {
            int result = offset + gridPageSize;
            System.out.println("result" + result);
            if (photos.size() != 0 && result < photos.size()) {
                System.out.println("result+kkkkkkkkkk" + result);
                MyGridView myGrid = new MyGridView(getActivity());
                myGrid.setPadding(25, 0, 25, 0);
                myGrid.setSelector(R.drawable.x1);
                myGrid.setNumColumns(4);
                List<Map<String, String>> items = new ArrayList<>();
                for (; offset < result; offset++) {
                    items.add(photos.get(offset));
                }
                myGrid.setAdapter(new MyAdapter(items));
                pages2.add(myGrid);
                offset = result;
            } else if (result - photos.size() <= gridPageSize) {
                List<Map<String, String>> items = new ArrayList<Map<String, String>>();
                for (; offset < photos.size(); offset++) {
                    items.add(photos.get(offset));
                }
                MyGridView myGrid = new MyGridView(getActivity());
                myGrid.setPadding(25, 0, 25, 0);
                myGrid.setSelector(R.drawable.x1);
                myGrid.setNumColumns(4);
                myGrid.setAdapter(new MyAdapter(items));
                offset = photos.size() - 1;
                pages2.add(myGrid);
                isBack = false;
            } else {
                isBack = false;
            }
        }

        ImageView[] indicators;
        // Dots are created only when the icons exceed one page, one dot per page with the first
        // one focused.
        if (photos.size() <= gridPageSize) {
            indicators = null;
        } else {
            //底部小圆点
            System.out.println("initCirclePoint()");
            indicators = new ImageView[pages2.size()];
            for (int i = 0; i < pages2.size(); i++) {
                ImageView imageview = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
                params.setMargins(5, 0, 5, 0);
                imageview.setLayoutParams(params);
                indicators[i] = imageview;
                if (i == 0) {
                    indicators[i].setBackgroundResource(R.drawable.point_focused);
                } else {
                    indicators[i].setBackgroundResource(R.drawable.point_unfocused);
                }
                indicatorLayout.addView(indicators[i]);
            }
        }

        // Moves the focused dot to the selected page and stores the position in the shared
        // counter.
        class PageSelectListener implements ViewPager.OnPageChangeListener {

            private AtomicInteger selectedIndex;
            private ImageView[] indicators;

            public PageSelectListener(ImageView[] indicators, AtomicInteger selectedIndex) {
                this.selectedIndex = selectedIndex;
                this.indicators = indicators;
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            /**
             * Within the loop, the selected dot is set focused each time and every other dot is
             * set unfocused, so after the loop only the selected dot is focused.
             */
            public void onPageSelected(int position) {
                selectedIndex.getAndSet(position);
                for (int i = 0; i < indicators.length; i++) {
                    //当前页圆点设为选中
                    indicators[position].setBackgroundResource(R.drawable.point_focused);
                    if (position != i) {
                        //其他页圆点设为未选中
                        indicators[i].setBackgroundResource(R.drawable.point_unfocused);
                    }
                }
            }
        }

        // Serves the prebuilt grids as pages. instantiateItem inserts the page at child index 0
        // and returns the view itself as its key, and isViewFromObject matches that key by
        // identity.
        class SectionPagerAdapter extends PagerAdapter {
            private List<View> pages = null;

            public SectionPagerAdapter(List<View> pages) {
                this.pages = pages;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pages.get(position));
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pages.get(position), 0);
                return pages.get(position);
            }

            @Override
            public boolean isViewFromObject(View container, Object object) {
                return container == object;
            }

        }

        SectionPagerAdapter mainPagerAdapter = new SectionPagerAdapter(pages2);
        // The limit is the page count divided by 8, so 3 pages give 0. ViewPager raises any value
        // below 1 to its minimum of 1.
        offerSectionPage.setOffscreenPageLimit(pages2.size() / gridPageSize);
        offerSectionPage.setAdapter(mainPagerAdapter);
        offerSectionPage.setOnPageChangeListener(new PageSelectListener(indicators, selectedIndex2));
        offerSectionPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A tap opens the url of the tapped map and reports a navigation count event carrying its
        // title.
        for (int i = 0; i < pages2.size(); i++) {
            ((GridView) pages2.get(i)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
                    jumpToUrl("" + item.get("url").toString());

                    CountEvent countevent = Monitor.GetPublicCountEvent(item.get("title"), null, null, null);
                    CountEvent privateevent = Monitor.GetPrivateCountEvent(item.get("title"), null, null, null, null, null);
                    Monitor.CountEvent(getActivity(), (new StringBuilder()).append(CountEventType.NAVLIST.getCode()).toString(), countevent, privateevent);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }

        // The pager always goes into the container, and the dot row is added after it only when
        // there is more than one page's worth of icons.
        outsideLayout.addView(vpHolderLayout);
        if (photos.size() > gridPageSize) {
            outsideLayout.addView(indicatorLayout);
        }
    }

    // Adapter over the maps of one grid page. getView inflates a new item view every time instead
    // of reusing convertView, hence the ViewHolder lint suppression. An empty image shows the
    // empty_photo drawable.
    @SuppressLint("ViewHolder")
    class MyAdapter extends BaseAdapter {
        List<Map<String, String>> items;

        private MyAdapter(List<Map<String, String>> items) {
            this.items = items;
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
            // Inflating with a null parent means the item layout's root layout parameters are not
            // applied.
            View view2 = getActivity().getLayoutInflater().inflate(R.layout.grid_view_item, null);

            ImageView image = (ImageView) view2.findViewById(R.id.getViewLinear);
            TextView tv = (TextView) view2.findViewById(R.id.gridview_text1);
            tv.setText(items.get(position).get("title").toString());
            if (TextUtils.isEmpty(items.get(position).get("image")))
                image.setImageResource(R.drawable.empty_photo);
            else {
                bitmapUtils.display(image, items.get(position).get("image").toString());
            }
            return view2;
        }

    }

    //添加多列图片广告
    public void addImageRow(LinearLayout layout, final int index, int columns) {
        // Lays out 2 or 3 equally weighted images in one row, each opening the URL of the item at
        // the same position. Any other column count adds an empty row. The section needs at least
        // as many items as there are columns.
        final LinearLayout itemLayout = new LinearLayout(context);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(horizontalMargin - 10, horizontalMargin, horizontalMargin - 10, 0);
        itemLayout.setLayoutParams(itemParams);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (columns == 2) {
            final GifImageView col1 = new GifImageView(context);
            final GifImageView col2 = new GifImageView(context);
            col1.setAdjustViewBounds(true);
            col2.setAdjustViewBounds(true);
            // A width of 0 with weight 1 splits the row evenly, and the 10 px side margins
            // together with the row's reduced margins keep the outer edges aligned with other
            // sections.
            LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            picParams.setMargins(10, 0, 10, 0);
            col1.setLayoutParams(picParams);
            col2.setLayoutParams(picParams);
            itemLayout.addView(col1);
            itemLayout.addView(col2);

            col1.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    jumpToUrl("" + homeItems.get(index).getShouyeitembeans().get(0).getURL());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            col2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    jumpToUrl("" + homeItems.get(index).getShouyeitembeans().get(1).getURL());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            displayImage(homeItems.get(index).getShouyeitembeans().get(0).getIMG(), col1);
            displayImage(homeItems.get(index).getShouyeitembeans().get(1).getIMG(), col2);

        } else if (columns == 3) {
            final GifImageView col1 = new GifImageView(context);
            final GifImageView col2 = new GifImageView(context);
            final GifImageView col3 = new GifImageView(context);
            col1.setAdjustViewBounds(true);
            col2.setAdjustViewBounds(true);
            col3.setAdjustViewBounds(true);
            LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            picParams.setMargins(10, 0, 10, 0);
            col1.setLayoutParams(picParams);
            col2.setLayoutParams(picParams);
            col3.setLayoutParams(picParams);
            itemLayout.addView(col1);
            itemLayout.addView(col2);
            itemLayout.addView(col3);

            col1.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    jumpToUrl("" + homeItems.get(index).getShouyeitembeans().get(0).getURL());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            col2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    jumpToUrl("" + homeItems.get(index).getShouyeitembeans().get(1).getURL());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            col3.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    jumpToUrl("" + homeItems.get(index).getShouyeitembeans().get(2).getURL());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            displayImage(homeItems.get(index).getShouyeitembeans().get(0).getIMG(), col1);
            displayImage(homeItems.get(index).getShouyeitembeans().get(1).getIMG(), col2);
            displayImage(homeItems.get(index).getShouyeitembeans().get(2).getIMG(), col3);
        }
        layout.addView(itemLayout);

    }

    //添加网格广告
    public void addGridAd(LinearLayout layout, final int index, int columns) {
        // Only titled items go into the grid, and the click position indexes this filtered list.
        // Taps therefore open the right item even when untitled ones were skipped. The section
        // index becomes the grid's id.
        List<shouyeitembean> items = new ArrayList<shouyeitembean>();
        if (homeItems.get(index).getShouyeitembeans() != null && homeItems.get(index).getShouyeitembeans().size() > 0) {
            for (int i = 0; i < homeItems.get(index).getShouyeitembeans().size(); i++) {
                if (!TextUtils.isEmpty(homeItems.get(index).getShouyeitembeans().get(i).getTITLE())) {
                    items.add(homeItems.get(index).getShouyeitembeans().get(i));
                }
            }
        }
        MyGridView grid = new MyGridView(context);
        grid.setNumColumns(columns);
        grid.setId(index);
        // A transparent selector removes the pressed highlight, and focus is disabled on the grid.
        grid.setSelector(com.valmelia.libs.R.color.transparent);
        grid.setFocusable(false);
        grid.setFocusableInTouchMode(false);
        grid.setAdapter(new ItemGridAdapter(context, items));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        grid.setLayoutParams(params);
        //为grid注册一个监听器

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpToUrl("" + items.get(position).getURL());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        layout.addView(grid);
    }

    //添加文章列表
    public void addArticleList(LinearLayout layout, final int index) {
        // Focus is disabled on the list, its view id is the section index, and one-pixel dividers
        // separate the rows. The adapter receives the section's items and the screen width.
        MyListView articleList = new MyListView(context);
        articleList.setId(index);
        articleList.setDivider(context.getResources().getDrawable(R.color.qianhui));
        articleList.setDividerHeight(1);
        articleList.setFocusable(false);
        articleList.setFocusableInTouchMode(false);
        articleList.setBackgroundColor(Color.WHITE);
        articleList.setAdapter(new ArticleListAdapter(homeItems.get(index).getShouyeitembeans(), context, screenWidth));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        articleList.setLayoutParams(params);
        layout.addView(articleList);
    }

    public void addSingleImage(LinearLayout layout, final int index) {
        // Full-width image of the first item of the section with 25 px margins. The view id is the
        // section index, and a tap opens that item's URL.
        final GifImageView imageView = new GifImageView(context);
        imageView.setId(index);
        imageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                jumpToUrl("" + homeItems.get(index).getShouyeitembeans().get(0).getURL());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        displayImage(homeItems.get(index).getShouyeitembeans().get(0).getIMG(), imageView);

        imageView.setLayoutParams(imageParams);
        layout.addView(imageView);
    }

    //验证登录跳转到不同界面
    public void validateAndNavigate(final Context context, final int jumpTag) {
        // Posts the refresh token, user id and device number to the login check. On returnCode
        // "0", tags 10, 11 and 12 open the score, collection and balance screens, and any other
        // tag is passed to fetchToken, where only 1 loads the level. Otherwise the server message
        // is shown, ExitActivityUtil runs and the header is refreshed from stored data. Network
        // failures are ignored.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("freshToken", UserPrefs.getFreshToken(context));
        params.addBodyParameter("userId", UserPrefs.getUserId(context));
        params.addBodyParameter("userAgent", UserPrefs.getDeviceNo(context));
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.validateLoginUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                ValidateLoginBean bean = JsonUtils.jsonObject(ValidateLoginBean.class, result);
                if (bean != null && "0".equals(bean.getReturnCode())) {
                    if (jumpTag == 10) {
                        Intent intent = new Intent(getActivity(), my_score_resourceAcitivty.class);
                        startActivity(intent);
                    } else if (jumpTag == 11) {
                        Intent intent = new Intent(getActivity(), Save_Activity.class);
                        startActivity(intent);
                    } else if (jumpTag == 12) {
                        Intent intent = new Intent(getActivity(), WeChatTiXianActivity.class);
                        startActivity(intent);
                    } else {
                        fetchToken(jumpTag);
                    }
                } else {
                    if (bean != null && bean.getReturnMsg() != null) {
                        CheckTokenUtils.ShowToastMsg(context, bean.getReturnMsg());
                    }
                    ExitActivityUtil.ExitActivity(context);
                    // Same header refresh as onResume. Any exception during it is swallowed.
                    try {
                        userId = UserPrefs.getUserId(getActivity());

                        userName = UserPrefs.getUserName(getActivity());
                        password = UserPrefs.getPassword(getActivity());
                        mobilePhone = UserPrefs.getMobilePhone(getActivity());
                        avatarUrl = UserPrefs.getAvatar(getActivity());
                        if (TextUtils.isEmpty(userName)) {
                            userName = "立即登录";
                        }
                        String userLevel = prefs.getString("userLevel", "0");
                        levelText.setText("LV." + userLevel);
                        if (!TextUtils.isEmpty(UserPrefs.getAuthDomain(getActivity())) && "1".equals(UserPrefs.getAuthEnabled(getActivity()))) {
                            pendingScore = UserPrefs.getAuthGetScore(getActivity());
                            if (TextUtils.isEmpty(UserPrefs.getPayPoints(getActivity()))) {
                                scoreText.setText("积分 " + "0");
                            } else {
                                scoreText.setText("积分 " + UserPrefs.getPayPoints(getActivity()));
                            }
                        } else {
                            pendingScore = prefs.getString("get_score", "0");
                            scoreText.setText("积分 " + prefs.getString("score", "0"));
                            LogUtil.debug("老的积分：" + prefs.getString("score", "0"));
                        }
                        referralCode = prefs.getString("other_tuijianma", "");
                        loginButton.setText(userName);

                        if (shouldReload) {
                            shouldReload = false;
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                try {
                                    if (avatarUrl.startsWith("http")) {
                                        bitmapUtils.display(avatarImage, avatarUrl);
                                    } else {
                                        bitmapUtils.display(avatarImage, AppConfig.imageBaseUrl + avatarUrl);
                                    }

                                } catch (Exception e) {
                                    LogUtil.debug("加载头像图片异常");
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty("img")) {
                                try {
                                    if (avatarUrl.contains("http")) {
                                        bitmapUtils.display(avatarImage, avatarUrl);
                                    } else {
                                        bitmapUtils.display(avatarImage, AppConfig.imageBaseUrl + avatarUrl);
                                    }
                                } catch (Exception e) {
                                    LogUtil.debug("加载头像图片异常");
                                }
                            } else {

                                avatarImage.setImageResource(R.drawable.me_head_bg);
                            }

                        }
                    } catch (Exception ex) {
                    }

                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }

    //添加四菜单
    public void addFourItemRow(LinearLayout layout, final int index, int padding) {
        // One row with a weighted column per item; renderSections only sends sections of five
        // items or fewer. Each column stacks an icon, padded on both sides by the padding
        // argument, above a single-line title in 15 sp black. Columns with a URL are tappable and
        // report a navigation count event.
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setLayoutParams(itemParams);
        for (int p = 0; p < homeItems.get(index).getShouyeitembeans().size(); p++) {
            LinearLayout colLayout = new LinearLayout(context);
            if (!TextUtils.isEmpty(homeItems.get(index).getShouyeitembeans().get(p).getURL())) {
                // The URL is kept in the column's tag and read back on click. Columns without a
                // URL get no listener.
                colLayout.setTag("" + homeItems.get(index).getShouyeitembeans().get(p).getURL());
                final int pos = p;
                colLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        jumpToUrl("" + colLayout.getTag());

                        CountEvent countevent = Monitor.GetPublicCountEvent(homeItems.get(index).getShouyeitembeans().get(pos).getTITLE(), null, null, null);
                        CountEvent privateevent = Monitor.GetPrivateCountEvent(homeItems.get(index).getShouyeitembeans().get(pos).getTITLE(), null, null, null, null, null);
                        Monitor.CountEvent(getActivity(), (new StringBuilder()).append(CountEventType.NAVLIST.getCode()).toString(), countevent, privateevent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            colLayout.setOrientation(LinearLayout.VERTICAL);
            colLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            colLayout.setGravity(Gravity.CENTER);
            final ImageView col1 = new ImageView(context);
            LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            col1.setAdjustViewBounds(true);
            col1.setLayoutParams(picParams);
            // The side padding is the value chosen by width in initView, for example 70 px on a
            // 1080 px wide screen.
            col1.setPadding(padding, 10, padding, 10);
            displayImage(homeItems.get(index).getShouyeitembeans().get(p).getIMG(), col1);
            colLayout.addView(col1);
            TextView col1Text = new TextView(context);
            col1Text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            col1Text.setText(homeItems.get(index).getShouyeitembeans().get(p).getTITLE());
            col1Text.setTextSize(15);
            col1Text.setTextColor(Color.BLACK);
            col1Text.setSingleLine();

            colLayout.addView(col1Text);

            itemLayout.addView(colLayout);

        }
        layout.addView(itemLayout);
    }

    //滚动广告1
    private Thread marqueeThread1;
    // Run flag for the first scrolling text. onDestroy clears it and interrupts marqueeThread1.
    // Count starts at 1 and the index at 9, so message 1001 shows item 10 % 1 = 0 until they are
    // set.
    private boolean marqueeRunning1 = true;
    private AutoTextView marqueeView1;
    private int marqueeCount1 = 1;
    private int marqueeIndex1 = 9;
    // Titles that message 1001 cycles through. A null or empty list makes each tick refetch the
    // page instead.
    private List<BaseUiItemInfo> marqueeItems1;

    //滚动广告2
    private Thread marqueeThread2;
    // Same fields for the second scrolling text, driven by message 1002 and stopped in onDestroy.
    private boolean marqueeRunning2 = true;
    private AutoTextView marqueeView2;
    private int marqueeCount2 = 1;
    private int marqueeIndex2 = 9;
    private List<BaseUiItemInfo> marqueeItems2;

    //滚动广告3
    private Thread marqueeThread3;
    // Same fields for the third scrolling text, driven by message 1003 and stopped in onDestroy.
    private boolean marqueeRunning3 = true;
    private AutoTextView marqueeView3;
    private int marqueeCount3 = 1;
    private int marqueeIndex3 = 9;
    private List<BaseUiItemInfo> marqueeItems3;
}
