/*
 * Shows a web page in an X5 web view under a themed title bar and handles what the page asks of
 * the app. This covers pull-to-refresh, image and camera uploads for page forms, downloads,
 * sharing, WeChat and Alipay payments taken from navigation URLs, and page-view and reading-depth
 * reports. onCreate calls initViews, initIntentData, initWebView and initListeners in that order:
 * the later steps read views and the URL that the earlier ones set. Public static fields carry the
 * current URL, share data, QR results and JS callback names to and from other screens. A finished
 * share comes back through onActivityResult, which saves it, may claim a red packet for the taskId
 * that checkShareGuide found, and awards points along one of three token paths.
 */
package com.valmelia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.application.MyApp;
import com.valmelia.bean.ChangeDate;
import com.valmelia.bean.ChangeScoreBean;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.util.AppUtils;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.FileUtils;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.Monitor_bh;
import com.valmelia.util.PointTypeUtil;
import com.valmelia.util.SHWAnalyticsUtils;
import com.valmelia.util.WebUtils;
import com.valmelia.util.localpay.AESOperator;
import com.valmelia.util.localpay.Autenticcations;
import com.valmelia.util.localpay.MD5Util;
import com.valmelia.util.localpay.RSA2;
import com.valmelia.util.localpay.RequestHandler;
import com.valmelia.util.localpay.utils;
import com.valmelia.util.show_score;
import com.valmelia.view.X5WebView.ProgressWebView;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.valmelia.commons.codec.binary.StringUtils;
import org.xmlpull.v1.XmlPullParser;

import rx.functions.Action1;

import unnamed.AppConfig;
import unnamed.AppInfoUtil;
import unnamed.CryptoUtils;
import unnamed.ColorUtil;
import unnamed.LogUtil;
import unnamed.StringUtil;
import unnamed.UserPrefs;
import unnamed.TimeUtil;
import unnamed.JsonParser;
import unnamed.PageType;
import unnamed.JsBridge;
import unnamed.HttpDownloader;
import unnamed.SignUtil;

/**
 * 网页展示页面
 */

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class WebActivity extends BaseWebActivity {
	// Filled from outside this class. onResume hands it to the page's getCameraDate function and
	// then empties it, so each scan result is delivered once.
	public static String qrCodeResult;
	private ImageView shareButton, closeButton;
	private TextView titleText;
	private ImageView backButton;
	private RelativeLayout errorLayout;
	private RelativeLayout progressLayout;
	private ProgressWebView webView;
	private SwipeRefreshLayout swipeRefresh;
	// Shared page and share state. The back key and onDestroy reset shareImageUrl, shareContent,
	// lastShareUrl and pageTitle to "", so the next page does not share stale content.
	public static String currentUrl = "", shareImageUrl = "", shareContent = "",pageTitle = "", shareSubtitle = "", lastShareUrl = "",lastPageUrl = "", articleId = "",lastLink="", shareType = "";
	// Set in onPageStarted to the part of the URL that ends with the path segment starting with
	// "syncott". For example, a/b/syncott9/c/d gives a/b/syncott9.
	public static String baseUrlPrefix;// 公共url前缀
	// Read in onPause, not onResume: when it is true, onPause clears it and reloads the web view.
	public static boolean needReloadOnResume;
	private ImageView refrashImage;
	private AudioManager audioManager;
	private SharedPreferences sharePrefs;
	// 标记请求权限码
	private final int typeCamera = 1;
	private final int typeAlbum = 2;
	// Defaults to 1001 and is replaced by the intent extra "save". It is forwarded unchanged to
	// every share dialog this screen opens.
	private int shareSaveCode = 1001;
	private WebUtils networkUtils = new WebUtils(); // 网络检查工具类
	private View title_bg;
	private FrameLayout layoutmain_bg;
	// The activity itself, kept as a Context for toasts, network checks and score pop-ups started
	// from callbacks.
	private Context activityContext = WebActivity.this;
	// userid comes from the "userID" extra when present and is passed on to the share dialog.
	private String userid = "", defaultScore = "0"; // 积分
	// Read from UserPrefs in initViews. reportPageEnd turns an empty value into null before it
	// goes into the browse record.
	private String loginId;
	// Set in onPageFinished for titled pages whose URL contains "taskFlag". The share paths use it
	// to warn logged-out users that sharing this page earns a red packet only after login.
	private boolean isTaskPage = false;// 标记是否为任务页面
	// Filled from the "redirect_uri" element of the WeChat sign response in sendWeixinPayRequest.
	public static String redirectUri;
	// Name of a page function that invokeJsCallback calls once after a successful login and then
	// clears.
	public static String jsCallbackName;
	String cameraImagePath;
	Uri cameraImageUri;
	private int maxLength = 30;
	private String basePackageUrl_yuncheng = "";
	private String modle = "";
	private String author = "", authorimgLink = "";// 作者信息
	// Channel name used in reports. It falls back to MyApp.homeTitle and then to "" in
	// initIntentData.
	String news_type = "";// 频道名称（资讯类别）
	// 记录时间
	String starttime = "", endtime = "";
	// 新闻标签
	String news_tag = "";
	// Source label sent with each browse record. Nothing in this class changes it from "".
	String sources = "";
	// 停留时间
	int browse_time = 0;
	// 浏览到的最大位置
	int x = 1280;
	// 屏幕高度
	int y = 1280;
	// 网页总高度
	int z = 1280;

	// Callback for the older single-file chooser. It is cleared after each reply because the web
	// view expects one answer per request.
	private ValueCallback<Uri> filePathCallback;// 上传文件用
	// Callback for the Android 5.0+ chooser. It is stored only after the permission request
	// succeeds, and it is cleared after each reply.
	private ValueCallback<Uri[]> filePathCallbacks;// 上传文件5.0+用
	// Destination of the compressed copy of a camera photo. getCameraResultUri writes the "_s.jpg"
	// file here, separate from the raw cameraImagePath.
	String cameraImageFile = "";// 拍照
	// Lets the picker's dismiss listener tell a choice from a cancel. Both picker items set it to
	// true, so dismissing after a pick does not answer the callback with null.
	boolean isCameraChosen = false;// 标记是否选择了相机
	String get_score = "";// 获取分数
	// Set true by the back key. onPageStarted then skips redirect-marker pages, and the next
	// ordinary page start clears it.
	private boolean isRedirectPage = false;
	// 微信支付
	private IWXAPI api;
	// Value of the "appkey" element in the sign response. signWeixinParams appends it as the final
	// key= part of the string it signs.
	private String wxAppKey = null;
	public boolean isWeixinPaying = false;
	// Created anew by startWeixinPay and filled by sendWeixinPayRequest, so a payment must start
	// through startWeixinPay before any sign data arrives.
	private PayReq req;
	// Debug log of the sign string and sign. It is recreated per payment and only appended to.
	private StringBuffer sb;
	// Raw sign response, written by fetchSignRunnable on its own thread. WxPayHandler reads it on
	// the main thread after message 2.
	byte[] buf = null;
	// Trade number cut from the intercepted payment URL in shouldOverrideUrlLoading and appended
	// to the sign request URL.
	private String wxTradeNo;
	// When false, onDestroy hides the web view but skips its teardown and destroy.
	public boolean shouldDestroyWebView = true;
	// Unregistered in onDestroy only when non-null.
	private BroadcastReceiver receiver;

	//分享引导
	private RelativeLayout layout_share_yindao;
	private LinearLayout layout_yindao_bg;
	// Cleared on every onPageFinished and filled from the task check response. saveShareInfo reads
	// it when its response arrives, so the red packet is claimed only while it is non-empty.
	private String taskId = "";//标记任务ID
	// Help text from the task check. It is cleared for pages without "taskFlag" and forwarded to
	// the share dialog.
	private String taskHelp = "";
	// listTitle, listUrl and listImages come from the task check response and are forwarded when
	// the red-packet screen asks to share again (result 1003).
	private String listTitle = "";
	private String listUrl = "";
	private String listImages = "";

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The steps run in this order on purpose. initViews finds title_bg, which pageTitleColor
		// inside initIntentData paints. initIntentData sets currentUrl, which initWebView loads.
		// initListeners attaches to the views found first.
		setContentView(R.layout.activity_web_x5);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 去除系统背景
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 获取手机高度
		Display display = getWindowManager().getDefaultDisplay();
		// The screen height in pixels, y, is added to the scroll offset to find how far down the
		// page the user has read.
		y = display.getHeight();

		initViews();
		initIntentData();
		initWebView();
		initListeners();
		//注册分享广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valmelia.xinfuWEB_PAGETOSHARE");
		// Lets other components ask this page to open its share dialog. The receiver is
		// unregistered in onDestroy.
		registerReceiver(ShareReceiver, filter);

		// 网络验证获取登录
		if (!TextUtils.isEmpty(UserPrefs.getValidateLoginFlag(this)) && "1".equals(UserPrefs.getValidateLoginFlag(this))) {
			// Flag 10 only checks the login. validateLogin does no follow-up for 10 and exits
			// through ExitActivityUtil when the server rejects the login.
			validateLogin(this,10);
		}
	}

	// 设置标题栏颜色
	private void pageTitleColor(String url) {
		// The '#' is removed first because Uri.parse treats everything after it as a fragment,
		// which would hide the query. For example, p#/a?titlecolor=FF8800 becomes
		// p/a?titlecolor=FF8800 and yields FF8800. If parsing throws, the "FF0000" default stays.
		// URLs without the parameter get the theme color from the base class.
		String colorUrl = url.replace("#","");
		if (colorUrl.contains("titlecolor")) {// 链接携带颜色
			String titleColor = "FF0000";
			try {
				titleColor = Uri.parse(colorUrl).getQueryParameter("titlecolor");
			} catch (Exception e) {
			}
			int ss = ColorUtil.parseColor(titleColor);
			title_bg.setBackgroundColor(ss);
			layoutmain_bg.setBackgroundColor(ss);
		} else {
			title_bg.setBackgroundColor(titleBgColor);
			layoutmain_bg.setBackgroundColor(titleBgColor);
		}
	}


	private void initIntentData() {
		// 获取传递过来的url
		Intent intent = getIntent();
		// url and id come straight from the launching intent. articleId is also used for the enter
		// and leave analytics and the behaviour report.
		currentUrl = intent.getStringExtra("url");
		articleId = intent.getStringExtra("id");
		LogUtil.info("接收到传递来的url：" + currentUrl);

		if (TextUtils.isEmpty(currentUrl)) {
			Toast.makeText(this, "提示：地址为空", Toast.LENGTH_SHORT).show();
			// With no URL the method stops after the toast, so the type, tag, author, share image,
			// user and save extras keep their defaults.
			return;
		}

		// 获取传递过来的栏目，方便上报统计获取使用的不同的接口
		news_type = intent.getStringExtra("type");
		LogUtil.info("接收到传递来的mtype：" + news_type);
		// Fallback chain for the channel: the "type" extra, then MyApp.homeTitle, and later "" if
		// both are empty. news_tag falls back to the channel value here.
		if (TextUtils.isEmpty(news_type)) {
			news_type = MyApp.homeTitle;
			LogUtil.info("更改mtype：" + news_type);
		}

		// 获取传递过来的新闻标签news_tag，方便上报统计获取使用的不同的接口
		news_tag = intent.getStringExtra("news_tag");
		LogUtil.info("接收到传递来的新闻标签：" + news_tag);
		if (TextUtils.isEmpty(news_tag)) {
			news_tag = news_type;
		}
		// 获取作者author
		author = intent.getStringExtra("author");
		LogUtil.info("接收到传递来的author：" + author);

		// 获取作者头像authorImg
		authorimgLink = intent.getStringExtra("authorImg");
		LogUtil.info("接收到传递来的authorImg：" + authorimgLink);

		if (TextUtils.isEmpty(author)) {
			author = "";
		}
		if (TextUtils.isEmpty(authorimgLink)) {
			authorimgLink = "";
		}
		if (TextUtils.isEmpty(news_type)) {
			news_type = "";
		}
		// 获取分享所需的图片
		shareImageUrl = intent.getStringExtra("share_img");
		if (currentUrl.contains("&amp;")) {
			// Turns HTML-escaped ampersands into real ones, so x=1&amp;y=2 becomes x=1&y=2 and the
			// page receives separate query parameters.
			currentUrl = currentUrl.replace("&amp;", "&");
		}
		if (intent.getStringExtra("userID") != null) {
			userid = intent.getStringExtra("userID");
		}
		if (currentUrl.contains("titlecolor")) {// 链接携带颜色
			pageTitleColor(currentUrl);
		}

		LogUtil.info("传递来的uid:" + userid);

		// 获取save参数
		shareSaveCode = intent.getIntExtra("save", 1001);

		try {
			// audioManager is needed by onKeyDown, which handles the volume keys itself. The two
			// volume reads here discard their results.
			audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			LogUtil.info("异常");
		}
	}

	private void initViews() {
		// The "user" preferences hold the font size, the score values and the daily share-guide
		// record read later by this screen.
		sharePrefs = this.getSharedPreferences("user", MODE_PRIVATE);
		title_bg = findViewById(R.id.layout_maintitle_bg);
		layoutmain_bg = (FrameLayout) findViewById(R.id.layout_main_bg);
		loginId = UserPrefs.getUserId(this);
		basePackageUrl_yuncheng = UserPrefs.getTaskServerUrl(this);
		// 注册JS回调广播
		registerJsCallReceiver();
		//隐藏刷新按钮
		refrashImage = (ImageView) findViewById(R.id.refrash_image);
		refrashImage.setVisibility(View.GONE);
		// The refresh icon reloads the web view's own URL, or currentUrl when the view has none
		// yet. Offline, it stops the pull spinner and shows the no-network toast.
		refrashImage.setOnClickListener(v -> {
			if (networkUtils.isNetworkConnected(activityContext)) {
				if (webView != null) {
					if (webView.getUrl() != null) {
						webView.loadUrl(webView.getUrl());
					} else {
						webView.loadUrl(currentUrl);
					}
				}
			} else {
				swipeRefresh.setRefreshing(false);
				Toast.makeText(activityContext, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			}
		});

		//点击标题位置回到顶部
		titleText = (TextView) findViewById(com.daasuu.ei.R.id.title);
		// Tapping the title scrolls the page back to its top.
		titleText.setOnClickListener(v -> {
			if (webView != null) {
				webView.scrollTo(0, 0);
			}
		});

		//新版分享
		layout_share_yindao = (RelativeLayout) findViewById(R.id.layout_share_yindao);
		// An empty listener makes the guide overlay clickable, so taps on it are consumed instead
		// of reaching the page below.
		layout_share_yindao.setOnClickListener(v -> {

		});
		//分享引导
		layout_yindao_bg = (LinearLayout) findViewById(R.id.layout_yindao_bg);
		findViewById(R.id.iknow).setOnClickListener(v -> {
			layout_share_yindao.setVisibility(View.GONE);
		});

		backButton = (ImageView) findViewById(R.id.back);
		// titleTintColor and titleBgColor come from BaseWebActivity. Every title icon and the
		// title text are tinted the same way below.
		backButton.setColorFilter(titleTintColor);
		titleText.setTextColor(titleTintColor);

		progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		// Hidden at first. JumpInterfaceUtil.setData receives it to show progress during its own
		// navigation handling.
		progressLayout.setVisibility(View.GONE);

		shareButton = (ImageView) findViewById(R.id.share_btn);
		closeButton = (ImageView) findViewById(R.id.close);

		closeButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);

		errorLayout = (RelativeLayout) findViewById(R.id.Rel_fault);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
				getResources().getColor(R.color.holo_green_light),
				getResources().getColor(R.color.holo_orange_light),
				getResources().getColor(R.color.holo_red_light));
		//设置主题色
		title_bg.setBackgroundColor(titleBgColor);
		layoutmain_bg.setBackgroundColor(titleBgColor);
		backButton.setColorFilter(titleTintColor);
		closeButton.setColorFilter(titleTintColor);
		shareButton.setColorFilter(titleTintColor);
		refrashImage.setColorFilter(titleTintColor);
		titleText.setTextColor(titleTintColor);
	}

	private void initWebView() {
		webView = (ProgressWebView) findViewById(R.id.web_x5);
		// Only onPageTop updates state: z takes the total page height passed as oldt, and x keeps
		// the deepest visible bottom (y + t). For example, with y = 1920 and t = 3000, x becomes
		// 4920 if it was smaller. Both start at 1280, so reading less than 1280 px still reports
		// 1280.
		webView.setOnScrollChangeListener(new ProgressWebView.OnScrollChangeListener() {
			@Override
			public void onPageEnd(int l, int t, int oldt) {
				LogUtil.info("onPageEnd:i:" + l + ",oldt:" + t);
			}

			@Override
			public void onPageTop(int l, int t, int oldt) {
				LogUtil.info("总高:" + oldt);
				LogUtil.info("屏高:" + y);
				LogUtil.info("浏览位置:" + (y + t));
				z = oldt;
				if ((y + t) > x) {
					x = (y + t);
				}
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl) {
				LogUtil.info("onScrollChanged:i:" + l + ",oldt:" + t);
			}
		});

		webView.requestFocus(View.FOCUS_DOWN);
		webView.setDrawingCacheEnabled(true);

		WebSettings webSettings = webView.getSettings();
		// Several settings are set more than once, and the last call wins. Overview mode ends up
		// true, save-password ends up false, and the cache mode is LOAD_NO_CACHE throughout.
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setSaveFormData(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webView.requestFocus();
		webView.setFocusable(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSavePassword(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true); // 允许访问文件
		webSettings.setUseWideViewPort(true);// 为图片添加放大缩小功能
		if (Build.VERSION.SDK_INT >= 21) {//安卓5.0以上系统
			// On Android 5.0+ HTTP resources are allowed inside HTTPS pages.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setLoadWithOverviewMode(true);
		// 缩放至屏幕的大小
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
		webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
		//打开 H5（HTML5）页面本地存储功能
		webSettings.setDomStorageEnabled(true);

        // 打开 H5（HTML5）数据库本地存储功能
        webView.getSettings().setDomStorageEnabled(true);
        //自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setSavePassword(false);
		//先获取系有的UserAgent,再在后面追加上我们自己的UA
        String userAgent = webView.getSettings().getUserAgentString();
        // Pages can detect the app from the added suffix "PortalApp/<platform> Owner/<appCode>
        // <appName>/<versionName>" after the system user agent.
        webView.getSettings().setUserAgentString(userAgent + " PortalApp/" +  AppInfoUtil.getPlatformVersion(this)
				+ " Owner/" + AppConfig.appCode + " " + AppInfoUtil.getAppName(this) + "/" + AppInfoUtil.getVersionName(this));

		// 允许第三方Cookie
		enableThirdPartyCookies(webView);

		// Runs on every layout pass of the window, so the matching button is hidden again whenever
		// the layout changes.
		getWindow().getDecorView().addOnLayoutChangeListener(this::hideQqBrowserButton);//隐藏QQ浏览器按钮显示

		// Downloads are routed through onDownloadStart instead of the web view.
		webView.setDownloadListener(this::onDownloadStart);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.info("webveiw：onPageStarted方法开始加载网页：" + url);
				// After the back key, a redirect-marker page ("important/targetzd" or
				// "isRedirecting=1") is skipped by going back again, or by closing when no history
				// remains. This keeps a redirect from pushing the user forward again.
				if (isRedirectPage && (url.contains("important/targetzd")||
						url.contains("isRedirecting=1"))) {
					// 只返回前一页
					if (webView != null) {
						if (webView.canGoBack()) {
							reportPageEnd(url);
							goBackToValidPage();
						} else {
							finish();
						}
					} else {
						finish();
					}
					return;
				} else {
					isRedirectPage = false;
					// 记录进入页面的时间
					starttime = TimeUtil.getCurrentTime();
					pageTitleColor(url);
					currentUrl = url;
					errorLayout.setVisibility(View.GONE);
					if (webView != null) {
						webView.setVisibility(View.VISIBLE);
					}
					if (currentUrl.contains("syncott")) {
						// Example: for a/b/syncott9/c/d, baseUrlPrefix is first "a/b/", and the
						// segment up to the next "/" then adds "syncott9".
						baseUrlPrefix = currentUrl.substring(0,currentUrl.indexOf("syncott"));
						String temp = currentUrl.substring(currentUrl.indexOf("syncott"),currentUrl.length());
						if (temp.contains("/")) {
							baseUrlPrefix += temp.substring(0,temp.indexOf("/"));
						}
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.info("webveiw：shouldOverrideUrlLoading方法监听到跳转地址：" + url);
				// Every intercepted navigation ends the current page's analytics and may send a
				// browse record before the new page is handled.
				reportPageEnd(url);

				// url中识别微信页面传递的数据
				if (url.contains("shadtpay/trade.intercept?tradeno")) {
					// The trade number is cut from the URL. tradeno=AB12&x gives "=AB12&x", and
					// dropping the "=" gives "AB12&x", so anything after the value is kept. The
					// navigation itself is cancelled.
					String tar1 = url.substring(url.indexOf("tradeno"),url.length());
					wxTradeNo = tar1.substring(tar1.indexOf("="),tar1.length());
					wxTradeNo = wxTradeNo.substring(1,wxTradeNo.length());
					LogUtil.info("监听到微信支付字段，截取tar2:" + wxTradeNo);
					try {
						startWeixinPay();
					} catch (Exception e) {
						Toast.makeText(activityContext, "微信支付异常", Toast.LENGTH_SHORT).show();
					}
					return true;
				}

				// Only web addresses update currentUrl. The Alipay check below is given
				// currentUrl, so for other schemes it sees the last web address.
				if (url.startsWith("http") || url.startsWith("www")) {
					currentUrl = url;
				}
				// 拦截url进行支付宝处理
				PayTask task = new PayTask(WebActivity.this);
				// PayTask decides whether the address is an Alipay H5 payment. When it is, the
				// return URL from the result is loaded back into the page on the UI thread, where
				// web view calls must run.
				boolean isIntercepted = task.payInterceptorWithUrl(currentUrl,true, new H5PayCallback() {
					@Override
					public void onPayResult(final H5PayResultModel result) {
						// 支付结果返回之后，通过此方法可获取返回数据
						final String url = result.getReturnUrl();
						if (!TextUtils.isEmpty(url)) {
							WebActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									view.loadUrl(url);
								}
							});
						}
					}
				});

				if (isIntercepted) {
					return true;
				}

				// For addresses in this domain, when the package named here is installed, the
				// address opens in that app's browser activity. If starting it throws, handling
				// falls through to JumpInterfaceUtil.
				if (url.contains("taobao.com")) {//检查安装淘宝
					//新版跳转淘宝
					if (AppUtils.checkPackage(WebActivity.this,"com.taobao.taobao")) {//已安装淘宝
						try {
							Intent intent = new Intent();
							intent.setAction("Android.intent.action.VIEW");
							Uri content_url = Uri.parse(currentUrl);
							intent.setData(content_url);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClassName("com.taobao.taobao","com.taobao.browser.BrowserActivity");
							startActivity(intent);
							return true;
						} catch (Exception e) {
							LogUtil.info("淘宝跳转异常");
						}
					}
				}
				// JumpInterfaceUtil.setData makes the final choice: true keeps the web view from
				// loading the URL itself.
				return JumpInterfaceUtil.setData(WebActivity.this, url,progressLayout, view);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (webView.getProgress() == 100) {
					LogUtil.info("onPageFinished");
				}
				LogUtil.info("webveiw：onPageFinished方法网页加载完成。URL：" + url);

				final String view_title = view.getTitle();
				// Cleared first so a page without task data carries no stale id into the
				// red-packet claim after sharing.
				taskId = "";
				if (TextUtils.isEmpty(view_title)) {
				} else {
					// 任务页面，检测分享引导
					if (url.contains("taskFlag")) {
						isTaskPage = true;
						String token = UserPrefs.getUserId(WebActivity.this);
						String yys = AppConfig.appCode;
						if (url.contains("?onapp=yes")) {
							// App-added markers are removed so the server and the daily record see
							// one address per page. For example, p?onapp=yes&taskFlag=1&uuid=D
							// becomes p&taskFlag=1.
							url = url.replace("?onapp=yes", "");
						} else if (url.contains("&onapp=yes")){
							url = url.replace("&onapp=yes", "");
						}
						String uuid = UserPrefs.getDeviceId(WebActivity.this);
						if (url.contains("&uuid=" + uuid)){
							url = url.replace("&uuid=" + uuid,"");
						}
						// 检测是否展示分享引导（后台接口），如果true，添加分享引导页
						if (!TextUtils.isEmpty(token)) {
							// Logged-in users are checked by the task server, which may also
							// supply taskId. Logged-out users get only the local once-per-day
							// check.
							checkShareGuide(token, yys, url);
						}else {
							// 单次闭环，每次会话多次闭环，闭环记录url
							if (shouldShowShareGuide(url)) {
								if (layout_yindao_bg != null) {
									layout_yindao_bg.setBackgroundResource(R.drawable.share_redbag_yindao);
								}
								layout_share_yindao.setVisibility(View.VISIBLE);
							}
						}
					}else {
						isTaskPage = false;
						taskHelp = "";
					}
				}

				if (webView != null) {
					webView.setVisibility(View.VISIBLE);
				}
				swipeRefresh.setRefreshing(false);
				LogUtil.info("网页加载完成。URL：" + url);
				LogUtil.info("网页加载完成。标题：" + view.getTitle());
				titleText.setText(view.getTitle());
				pageTitle = "" + view.getTitle();

				//判断是否显示分享按钮
				if (UserPrefs.isShareHidden(WebActivity.this,url)) {
					shareButton.setVisibility(View.INVISIBLE);
				}else {
					shareButton.setVisibility(View.VISIBLE);
				}

				//判断是否加载刷新按钮
				if (UserPrefs.isInDomainList(WebActivity.this,url)) {
					if (!url.contains("isRefresh=1") && !url.contains("guangdianyun")) {
						swipeRefresh.setEnabled(true);
						//允许刷新
						refrashImage.setVisibility(View.GONE);
					}else {
						//不允许刷新
						swipeRefresh.setEnabled(false);
						refrashImage.setVisibility(View.VISIBLE);
					}
				}else {
					swipeRefresh.setEnabled(false);
					refrashImage.setVisibility(View.VISIBLE);
				}

				// 只显示刷新按钮的页面
				if (UserPrefs.isRefreshButtonOnly(WebActivity.this,url)) {
					swipeRefresh.setEnabled(false);
					refrashImage.setVisibility(View.VISIBLE);
				}

				// 不加载刷新按钮的页面
				if (UserPrefs.isRefreshDisabled(WebActivity.this,url)) {
					swipeRefresh.setEnabled(false);
					refrashImage.setVisibility(View.GONE);
				}

				if (UserPrefs.isInDomainList(WebActivity.this, url)) {
					// For listed domains, a click handler is added to each image that is not
					// inside a link. The handler calls openImage on the interface the page sees as
					// window.android.
					view.loadUrl("javascript:(function(){" +
							"var objs = document.getElementsByTagName(\"img\"); " +
							"for(var i=0;i<objs.length;i++)  " +
							"{if(objs[i].parentNode.href==null ){objs[i].onclick=function()   " +
							"{ window.android.openImage(this.src);   } }}})()");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtil.info("webveiw：onReceivedError方法网页加载出错。errorCode：" + errorCode);
				LogUtil.info("webveiw：onReceivedError方法网页加载出错。description：" + description);
				LogUtil.info("webveiw：onReceivedError方法网页加载出错。failingUrl：" + failingUrl);
				// The failed address is replaced with a fixed load, the web view is hidden and the
				// error layout is shown. Tapping that layout reloads currentUrl.
				view.loadUrl("www.dsadasd");// 加载错误网页
				if (webView != null) {
					webView.setVisibility(View.GONE);
				}
				errorLayout.setVisibility(View.VISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Pop-up windows get a web view that is never shown. Its first navigation is
				// loaded into the main web view instead, so links that would open a new window
				// open in place.
				WebView newWebView = new WebView(view.getContext());

				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String jumpurl) {
						LogUtil.info("onCreateWindow输出：" + jumpurl);
						webView.loadUrl(jumpurl);
						return true;
					}
				});
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}

			// 获取网页标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A new title replaces the title bar text and pageTitle, and starts the page
				// analytics event. reportPageEnd later sends the matching "end" event with the
				// same title cut to 30.
				titleText.setText(title);
				LogUtil.info("获取网页标题：" + title);
				pageTitle = title;//换上最新标题
				PageEvent e1 = Monitor.GetPublicPageEvent(StringUtil.truncate(pageTitle, 30), null,news_tag, currentUrl);
				PageEvent e2 = Monitor.GetPrivatePageEvent(StringUtil.truncate(pageTitle, 30), null,news_tag, currentUrl, null, null);
				Monitor.PageEvent(WebActivity.this, "start", PageType.WEBPAGE.getValue(), e1, e2);
			}

			// For Android > 3.0
			void showFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
				LogUtil.info("For Android 3.0+，acceptType=" + acceptType);
				filePathCallback = valueCallback;
				if (acceptType != null && acceptType.contains("camera")) {
					isCameraChosen = true;
					cameraImageFile = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img";
					new File(cameraImageFile).mkdirs();
					cameraImageFile += File.separator + System.currentTimeMillis() + "_s.jpg";
					openCamera();
				} else {
					showPickerDialog();
				}
			}

			// For Android > 4.1
			@Override
			public void openFileChooser(final ValueCallback<Uri> valueCallback,final String acceptType, final String capture) {
				LogUtil.info("For Android 4.1+，acceptType=" + acceptType + ",capture=" + capture);
				// Stores the callback, then uses the same routing as showFileChooser.
				filePathCallback = valueCallback;
				showFileChooser(valueCallback, acceptType);
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams) {
				LogUtil.info("openFileChooser >= 5.0:" + filePathCallback.toString());
				LogUtil.info("fileChooserParams:" + fileChooserParams.getAcceptTypes().length);
				LogUtil.info("fileChooserParams:" + fileChooserParams.getAcceptTypes()[0]);
				// Storage, camera and audio permissions must all be granted before the callback is
				// stored and a source opened. If any is refused, nothing further happens here.
				// Returning true tells the web view the request is handled.
				new RxPermissions(WebActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO)
						.subscribe(new Action1<Boolean>() {// 将权限申请结果以boolean的形式接收，true表示全部申请成功
							@Override
							public void call(Boolean granted) {
								if (granted) {
									LogUtil.info("拍照音频读卡权限已经授权");
									WebActivity.this.filePathCallbacks = filePathCallback;
									if (fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].contains("camera")) {
										isCameraChosen = true;
										cameraImageFile = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img";
										new File(cameraImageFile).mkdirs();
										cameraImageFile += File.separator + System.currentTimeMillis() + "_s.jpg";
										openCamera();
									} else {
										showPickerDialog();
									}
								}
							}
						});
				return true;
			}
		});

		JsBridge androidJs = new JsBridge(this);
		// 字体大小
		int font_size = sharePrefs.getInt("ziti_size", 50);
		if (font_size == 0) {
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		} else if (font_size == 50) {
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} else {
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		}
		// The bridge is added before the first loadUrl so the page's scripts can reach it from the
		// start.
		webView.addJavascriptInterface(androidJs, androidJs.getInterface());
		// 加载网页
		webView.loadUrl(currentUrl);
		LogUtil.info("准备加载网页：" + currentUrl);
	}

	private void hideQqBrowserButton(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Looks through the whole window for views whose text matches this label and hides the
		// first match.
		ArrayList<View> outView = new ArrayList<View>();
		getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
		if (outView.size() > 0) {
			outView.get(0).setVisibility(View.GONE);
		 }
	}

	private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		LogUtil.info("url:" + url + ",userAgent:" + userAgent
				+ ",contentDisposition:" + contentDisposition
				+ ",mimetype:" + mimetype + ",contentLength:"
				+ contentLength);
		String titl = "";
		// For addresses on this store domain, unless the title is the store or search results
		// page, the file is named after the page title plus ".apk". Otherwise the name is left
		// empty.
		if (url.contains("appstore.vendor.example")&& (!webView.getTitle().contains("应用商店")&&
				!webView.getTitle().contains("搜索结果"))) {
			titl = webView.getTitle() + ".apk";
		}
		try {
			JumpInterfaceUtil.toLoadFile(this, url, titl);
		} catch (Exception e) {
			// If the in-app download throws, the URL is handed to any app that can view it.
			LogUtil.info("下载异常，自定义跳转自带浏览器下载");
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	public final void enableThirdPartyCookies(WebView webView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
	}

	public final boolean isExternalStorageMounted() {
		// Reports whether external storage is mounted and warns the user when it is not.
		boolean mounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!mounted) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return mounted;
	}

	protected final void showPickerDialog() {
		// Without storage, no dialog appears and the pending file callback is left unanswered.
		if (!isExternalStorageMounted()) {
			return;
		}
		final String[] items = new String[] { "相机", "相册"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Index 0 is the camera and index 1 the album. The dismiss listener runs after a selection
		// too, so it relies on isCameraChosen.
		builder.setOnDismissListener(this::onPickerDismiss);
		builder.setItems(items, this::onPickerSelected);
		builder.show();
	}

	private void onPickerDismiss(DialogInterface dialog) {
		// After a selection the flag is just reset. On a cancel, the pending callback gets null,
		// older one first, so the web view can open another chooser later.
		if (isCameraChosen) {
			LogUtil.info("做了选择");
			isCameraChosen = false;
		} else {
			LogUtil.info("没做选择");
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			} else if (filePathCallbacks != null) {
				filePathCallbacks.onReceiveValue(null);
				filePathCallbacks = null;
			}
		}
	}

	@SensorsDataInstrumented
	private void onPickerSelected(DialogInterface dialogInterface, int i) {
		switch (i) {
			case 0:
				// Both choices set the flag so the dismiss that follows does not cancel the
				// callback. The album uses request code 1 with any MIME type, and the camera uses
				// 2.
				isCameraChosen = true;
				openCamera();
				break;
			case 1:
				isCameraChosen = true;
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				getImage.setType("*/*");
				startActivityForResult(Intent.createChooser(getImage, "File Browser"), 1);// 文档
				break;
		}
		// The compressed-photo path is set after the source is launched. That works because the
		// camera result is read later in onActivityResult.
		cameraImageFile = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img";
		new File(cameraImageFile).mkdirs();
		cameraImageFile = cameraImageFile + File.separator + System.currentTimeMillis() + "_s.jpg";
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface,i);
	}

	private void openCamera() {
		// The raw photo goes to camera_img/<millis>.jpg, and any file already at that path is
		// deleted. The result comes back under request code 2.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImagePath = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img/" + System.currentTimeMillis() + ".jpg";
		File file = new File(cameraImagePath);
		if (!file.exists()){
			file.getParentFile().mkdirs();
		}else if (file.exists()){
			file.delete();
		}
		cameraImageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraImageUri);

		startActivityForResult(intent, 2);
	}

	private Uri getCameraResultUri(){
		// Registers the raw photo with the media store, then returns null if the camera wrote
		// nothing. Otherwise it returns the Uri of the copy that FileUtils.compressFile writes to
		// cameraImageFile.
		File file = new File(cameraImagePath);
		insertImageToMediaStore(file);
		if(!file.exists()){
			LogUtil.info("拍照文件不存在");
			return null;
		}else {
			Uri uri = Uri.fromFile(FileUtils.compressFile(file.getPath(),cameraImageFile));
			return uri;
		}
	}

	/**
	 * 插入图片路径到媒体库
	 */
	private void insertImageToMediaStore(File file) {
		// Records the photo's path and JPEG type in the external images table so gallery apps can
		// list it.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.MIME_TYPE,"image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends the news-view analytics for the current URL and article.
		SHWAnalyticsUtils.leaveNews(this, currentUrl, articleId);
		//新增行为上报调用
		String globalId = articleId;
		int articleType = 10;
		int contentLength = z;
		int red_line = x;
		// The behaviour report runs only for this app code. Without an article id, it takes
		// "uniqueID" from the URL; for example, ?uniqueID=77 gives 77. It sends type 10 with page
		// height z and read depth x.
		if ("17jsbh".equals(AppConfig.appCode)){//行为埋点
			if (TextUtils.isEmpty(articleId) && currentUrl.contains("uniqueID")) {
				globalId = Uri.parse(currentUrl).getQueryParameter("uniqueID");
			}
			if (!TextUtils.isEmpty(globalId)) {
				LogUtil.info("行为埋点globalId：" + globalId);
				LogUtil.info("行为埋点articleType：" + articleType);
				LogUtil.info("行为埋点contentLength：" + contentLength);
				LogUtil.info("行为埋点readLength：" + red_line);
				Monitor_bh.saveBehaviors_webview(this, 2, globalId, articleType, contentLength,red_line);
			}
		}
		if (needReloadOnResume) {
			needReloadOnResume = false;
			webView.reload();
		}
	}

	@Override
	protected void onResume() {
		// Restarts the analytics for the current page, then reapplies the font preference in case
		// it changed while the screen was hidden.
		SHWAnalyticsUtils.comeInNews(this, currentUrl, articleId);
		if (webView != null) {// 字体
			int fontSize = sharePrefs.getInt("ziti_size", 50);
			if (fontSize == 0) {
				webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			} else if (fontSize == 50) {
				webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			} else {
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			}
		}
		LogUtil.info("执行了html的方法js_java:" + LoginActivity.jsJave);
		String token = UserPrefs.getUserId(this);
		get_score = sharePrefs.getString("get_score", "0");
		LogUtil.info("get_score:" + get_score);// 获取的积分分数
		// LoginActivity sets jsJave to 1 when this page sent the user to log in. After a
		// successful login, the earned score is shown when it is not "0" and the page's stored
		// callback is called. Both flags are reset so this happens once.
		if (LoginActivity.jsJave == 1) {
			LoginActivity.jsJave = 0;
			if (!token.equals("") && token.length() != 0) {
				LogUtil.info("aais_login:" + LoginActivity.isLoginSuccess);
				if (LoginActivity.isLoginSuccess) {
					LoginActivity.isLoginSuccess = false;
					try {
						if (Integer.parseInt(get_score) != 0 && activityContext != null) {
							show_score.showPopWindows(activityContext,shareButton,get_score,false);
						}
					} catch (Exception e) {
						LogUtil.info("webavtivity异常");
					}
					invokeJsCallback();
				}
			} else {
				LogUtil.info("id为空");
			}
		}
		if (!TextUtils.isEmpty(qrCodeResult)) {
			LogUtil.info("二维码返回数据");
			// The scan result is inserted between single quotes inside a JavaScript call to
			// getCameraDate.
			webView.loadUrl("javascript:getCameraDate('" + qrCodeResult+ "')");
			qrCodeResult="";
		}
		// When MainActivity has set isViewReady, the page reloads once if online, and the flag is
		// cleared either way.
		if (MainActivity.isViewReady) {
			if (networkUtils.isNetworkConnected(activityContext)) {
				if (webView != null) {
					webView.loadUrl(webView.getUrl());
				}
			} else {
				swipeRefresh.setRefreshing(false);
				Toast.makeText(activityContext, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			}
			MainActivity.isViewReady = false;
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Set before going back so onPageStarted can skip redirect-marker pages reached by
			// going back.
			isRedirectPage = true;
			//分享引导页消失
			if (layout_share_yindao.getVisibility() == View.VISIBLE) {
				layout_share_yindao.setVisibility(View.GONE);
				return true;
			}
			if(webView != null){
				if (webView.canGoBack()) {
					reportPageEnd(currentUrl);
					goBackToValidPage();
					shareImageUrl = "";
					shareContent = "";
					lastShareUrl = "";
					pageTitle = "";
				} else {
					finish();
				}
			}else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume keys adjust the music stream with the system volume UI. The method returns
			// true for every key, so all keys stop here.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
		}
		return true;
	}

	/**
	 * 查找上一个有地址的历史记录并返回
	 */
	public void goBackToValidPage(){
		// Walks back one step at a time (i = -1, -2, …) while the history allows and jumps to the
		// first entry that is not about:blank. For example, in history [A, about:blank, current],
		// i = -1 hits the blank and i = -2 returns to A. firstNonEmpty stays null only when no
		// such entry exists, and then the activity finishes.
		String firstNonEmpty=null;  //存储第一条非空历史记录
		int i=-1;
		WebBackForwardList webBackForwardList=webView.copyBackForwardList();
			while(webView.canGoBackOrForward(i)){
			String url=webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()+i).getUrl();   //遍历历史记录
			if(!url.equals("about:blank")){  //找到第一条非空历史记录
				webView.goBackOrForward(i);  //返回
				firstNonEmpty= webBackForwardList.getItemAtIndex(-i).getUrl();   //获取该条历史URL
				LogUtil.info("first non empty"+firstNonEmpty );
				break;
			}
		  i=i-1;
		}
		if(firstNonEmpty==null){   //返回键退出
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the current page's analytics before teardown. The static share fields and the
		// reading-depth values x and z are reset for the next web screen.
		reportPageEnd(currentUrl);

		unregisterReceiver(jsCallReceiver);
		shareImageUrl = "";
		shareContent = "";
		lastShareUrl = "";
		pageTitle = "";
		z = 1280;
		x = 1280;
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
		// Teardown runs in this order: detach the clients, turn off scripts, clear the cache, take
		// the view out of its parent, stop loading, remove its children, then destroy it and drop
		// the reference.
		if(shouldDestroyWebView && webView!=null) {
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.getSettings().setJavaScriptEnabled(false);
			// 清除缓存
			webView.clearCache(true);
			swipeRefresh.removeView(webView);
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}

		if (this.receiver != null) {
			unregisterReceiver(this.receiver);
		}

		unregisterReceiver(ShareReceiver);//取消注册分享广播
		// Passing null clears the held window manager reference.
		clearWebViewWindowManager(null);//解决webview被window泄露
	}

	/**
	 * 通过反射替换 WebView 内部持有的 WindowManager 引用，避免泄露
	 */
	public void clearWebViewWindowManager(WindowManager replacement) {
		try {
			// Follows WebView.mWebViewCore to mBrowserFrame to the static sConfigCallback, then
			// sets that object's mWindowManager to the replacement. If a field is missing or
			// access fails, the exception is swallowed and nothing changes.
			Field sConfigCallback = WebView.class.getDeclaredField("mWebViewCore").getType().getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
			sConfigCallback.setAccessible(true);
			Object configCallback = sConfigCallback.get(null);
			if (configCallback == null) {
				return;
			}

			Field mWindowManager = sConfigCallback.getType().getDeclaredField("mWindowManager");
			mWindowManager.setAccessible(true);
			mWindowManager.set(configCallback, replacement);
		} catch (Exception e) {
			// Ignore
		}
	}

	public void initListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// Unlike the back key, the back button leaves isRedirectPage and the static share
				// fields as they are. It goes back first and then ends the page's analytics.
				if (webView != null) {
					if (webView.canGoBack()) {
						goBackToValidPage();
						reportPageEnd(currentUrl);
						webView.requestFocus(View.FOCUS_DOWN);
					} else {
						finish();
					}
				} else {
					finish();
				}
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 分享
		shareButton.setOnClickListener(new OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				//任务提示
				if (isTaskPage && TextUtils.isEmpty(UserPrefs.getUserId(WebActivity.this))) {
					Toast.makeText(WebActivity.this, "您还未登录，登陆后分享此页面可得红包，", Toast.LENGTH_LONG).show();
				}

				if (webView != null) {
					currentUrl = webView.getUrl();
				}
				if (TextUtils.isEmpty(shareContent)) {
					if(AppConfig.appCode.equals("18cnapp")){
						shareContent = "海纳百川，追求卓越，开明睿智，大气谦和";
					}else{
						shareContent = "";
					}
				}

				Intent intent = new Intent(WebActivity.this,Sharedialog_Activity.class);
				intent.putExtra("save", shareSaveCode);
				intent.putExtra("is_video", 0);// 0为新闻
				intent.putExtra("userID", userid);
				intent.putExtra("taskHelp", taskHelp);

				// 作者和作者头像字段，用于上传服务器用
				intent.putExtra("author", author);
				intent.putExtra("authorImg", authorimgLink);

				startActivityForResult(intent, 1002);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		errorLayout.setOnClickListener(new OnClickListener() {
			@SensorsDataInstrumented
            @Override
            public void onClick(View v) {
				if (webView != null) {
					// Retrying from the error screen loads currentUrl again.
					webView.loadUrl(currentUrl);
				}
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads like the refresh icon. Offline, it stops the spinner,
				// which would otherwise keep spinning.
				if (networkUtils.isNetworkConnected(activityContext)) {
					if (webView != null) {
						if (webView.getUrl() != null) {
							webView.loadUrl(webView.getUrl());
						} else {
							webView.loadUrl(currentUrl);
						}
					}
				} else {
					swipeRefresh.setRefreshing(false);
					Toast.makeText(activityContext, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void startWeixinPay() {
		LogUtil.info("调起微信");
		// Starts the payment chain. A background thread fetches the sign data, WxPayHandler parses
		// it on the main thread, and sendWeixinPayRequest signs and sends the request. api, req
		// and sb are recreated each time.
		isWeixinPaying = true;
		api = WXAPIFactory.createWXAPI(this,UserPrefs.getWxAppId(activityContext),false);
		req = new PayReq();
		sb = new StringBuffer();
		api.registerApp(UserPrefs.getWxAppId(activityContext));
		if (api.isWXAppInstalled()) {
			LogUtil.info("开始获取微信验签");
			// The sign data is fetched off the main thread because network calls are not allowed
			// there.
			new Thread(fetchSignRunnable).start();
		} else {
			Toast.makeText(this, "使用微信支付需要安装微信客户端！", Toast.LENGTH_SHORT).show();
		}
	}

	Runnable fetchSignRunnable = new Runnable() {
		@Override
		public void run() {
			// Fetches the sign data from the server URL plus the trade path plus wxTradeNo. The
			// result is left in buf and the handler is told with message 2, or with message 3 on
			// any failure.
			String trade_url = UserPrefs.getServerUrl(WebActivity.this) + AppConfig.wxTradePath + wxTradeNo;
			LogUtil.info("获取微信验签地址：" + trade_url);
			try {
				URL url = new URL(trade_url);
				buf = HttpDownloader.download(url);
				LogUtil.info("开始获取微信支付验签数据....");
				wxPayHandler.sendEmptyMessage(2);
			} catch (MalformedURLException e) {
				LogUtil.info("获取微信支付验签错误");
				wxPayHandler.sendEmptyMessage(3);
			} catch (Exception e) {
				wxPayHandler.sendEmptyMessage(3);
			}
		}
	};
	// Created while the activity is built on the main thread, so its messages are handled there.
	WxPayHandler wxPayHandler = new WxPayHandler(this);

	// 解析微信支付签名数据
	public Map<String, String> parseWeixinXml(String xmlStr) {
		// Maps each element except the root "xml" to its text. For example,
		// <xml><appid>A</appid><noncestr>N</noncestr></xml> gives {appid=A, noncestr=N}. A
		// repeated tag keeps its last value. A parse error gives null, which sendWeixinPayRequest
		// reports as a failed sign request.
		Map<String, String> xml = null;
		try {
			xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlStr));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (!"xml".equals(nodeName)) {
							// 实例化对象
							xml.put(nodeName, parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
			LogUtil.info("微信验签xml解析异常");
		}
		return null;
	}

	static class WxPayHandler extends Handler {
		/**
		 * Holds the activity weakly. If the activity is gone when the result arrives, the message
		 * is dropped.
		 */
		private WeakReference<WebActivity> mActivity;

		private WxPayHandler(WebActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebActivity activity = mActivity.get();
			if(activity != null) {
				if (msg.what == 2) {
					// 获得签名数据
					Map<String, String> xml = activity.parseWeixinXml(new String(activity.buf));
					System.out.println("获取微信支付验签数据....成功");
					System.out.println("xml___>" + xml);
					LogUtil.info("获取微信支付验签数据....成功");
					LogUtil.info("获取微信支付验签数据为：" + xml);

					// 发送支付请求
					activity.sendWeixinPayRequest(xml);
				} else if (msg.what == 3) {
					Toast.makeText(activity, "请求微信支付签名失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 发送生成的微信支付请求
	private void sendWeixinPayRequest(Map<String, String> xml) {
		// Missing elements become the text "null" because of the + "" concatenation. The sign list
		// is built in ascending key order, which the joined sign string keeps.
		if (xml == null) {
			Toast.makeText(this, "请求微信支付签名失败！", Toast.LENGTH_SHORT).show();
			LogUtil.info("请求微信支付签名失败");
			return;
		}
		req.appId = xml.get("appid") + "";
		req.partnerId = xml.get("partnerid") + "";
		req.prepayId = xml.get("prepayid") + "";
		req.packageValue = "Sign=WXPay";
		req.nonceStr = xml.get("noncestr") + "";
		req.timeStamp = xml.get("timestamp") + "";
		wxAppKey = xml.get("appkey") + "";
		redirectUri = xml.get("redirect_uri") + "";

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid",req.appId));
		signParams.add(new BasicNameValuePair("noncestr",req.nonceStr));
		signParams.add(new BasicNameValuePair("package",req.packageValue));//签名重点
		signParams.add(new BasicNameValuePair("partnerid",req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid",req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp",req.timeStamp));

		req.sign = signWeixinParams(signParams);
		LogUtil.info("后台返回的签名数据内容：" + signParams.toString());
		LogUtil.info("生成微信支付的签名req.sign：" + req.sign);

		sb.append("sign\n" + req.sign + "\n\n");
		api.sendReq(req);
	}

	// 签名数据
	private String signWeixinParams(List<NameValuePair> signParams) {
		// Joins each pair as name=value& and ends with key=<appkey>. For example,
		// appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Q&timestamp=T&key=K.
		// SignUtil.sign gets the bytes in the platform default charset.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < signParams.size(); i++) {
			s.append(signParams.get(i).getName());
			s.append('=');
			s.append(signParams.get(i).getValue());
			s.append('&');
		}
		s.append("key=");
		s.append(wxAppKey + "");
		sb.append("sign str\n" + s.toString() + "\n\n");
		String sign = SignUtil.sign(s.toString().getBytes());
		LogUtil.info("获取服务器返回的数据签名：" + sign);
		return sign;
	}

	public void invokeJsCallback() {
		// Calls the stored page function with no arguments and clears the name so it runs once. If
		// the web view is gone, the name is kept.
		if (jsCallbackName != null) {
			LogUtil.info("回调加载方法：" + jsCallbackName);
			if (webView!=null) {
				webView.loadUrl("javascript:"+jsCallbackName+"()");
				jsCallbackName=null;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the album picker and 2 is the camera. Newer callbacks are answered
		// through handleFilePickerResult. For the camera, older callbacks always get the
		// compressed photo and the returned data is ignored.
		if (requestCode == 1) {
			if (filePathCallback == null && filePathCallbacks == null) {
				return;
			}

			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			if (filePathCallbacks != null) {
				handleFilePickerResult(requestCode, resultCode, data);
			} else if (filePathCallback != null) {
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		} else if(requestCode == 2) {
			if (filePathCallback == null && filePathCallbacks == null) {
				return;
			}

			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			Uri resultUri = getCameraResultUri();
			if (filePathCallbacks != null) {
				handleFilePickerResult(requestCode, resultCode, data);
			} else if (filePathCallback != null) {
				filePathCallback.onReceiveValue(resultUri);
				filePathCallback = null;
			}
		} else if (resultCode == 1002) {
			String type = data.getStringExtra("shareType");
			String url = data.getStringExtra("shareURL");
			String title = data.getStringExtra("shareTitle");


			String userToken = UserPrefs.getUserId(this);
			if (!TextUtils.isEmpty(userToken)) {
				// 先保存分享信息后校验积分

				saveShareInfo(userToken,AppConfig.appCode,type,url,title);
				if (!TextUtils.isEmpty(UserPrefs.getAuthServerUrl(this)) && "1".equals(UserPrefs.getAuthEnabled(this))){
					try {
						requestServerTime(this, UserPrefs.getUserId(this), UserPrefs.getPassword(getApplicationContext()), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (!TextUtils.isEmpty(UserPrefs.getValidateLoginFlag(this)) && "1".equals(UserPrefs.getValidateLoginFlag(this))) {
					validateLogin(this,1);
				}else {
					fetchToken(1);
				}
			}
		} else if (resultCode == 1003) {
			//查看分享红包中的分享自媒体动作
			String are = data.getStringExtra("isToShare");
			// The red-packet screen returns "0" when the user wants to share again. The dialog
			// then reopens with the task's list title, images and URL.
			if (are.equals("0")) {
				Intent intent = new Intent(this,Sharedialog_Activity.class);// 分享
				intent.putExtra("save", shareSaveCode);
				intent.putExtra("is_video", 0);// 0为新闻
				intent.putExtra("userID", userid);

				intent.putExtra("listTitle", listTitle);
				intent.putExtra("listImages", listImages);
				intent.putExtra("listUrl", listUrl);

				startActivityForResult(intent, 1002);
			}

		} else if (requestCode == 123456 && resultCode == 654321) {
			String user_good = data.getStringExtra("userinfo");
			// The returned user info is inserted between single quotes inside a call to the page's
			// jsMethod.
			webView.loadUrl("javascript:jsMethod('" + user_good + "')");
		}
	}

	private void handleFilePickerResult(int requestCode, int resultCode, Intent data){
        LogUtil.info("data:"+data);
        // Camera branch. If it succeeds with no data, the saved photo is used. With data, the clip
        // items are taken first, and a single data string replaces them when present. A cancel
        // answers null. In each case the callback is cleared.
        if (requestCode == 2) {
            if (requestCode == 2 && filePathCallbacks != null) {
                Uri[] results = null;
                if (resultCode == RESULT_OK) {
                    if (data == null) { //没有返回数据时使用拍照文件
                    	Uri uri = getCameraResultUri();
                        results = new Uri[]{uri};
                    } else {
                        String dataStr = data.getDataString();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int j = 0; j < clipData.getItemCount(); j++) {
                                ClipData.Item item = clipData.getItemAt(j);
                                results[j] = item.getUri();
                            }
                        }
                        if (dataStr != null) {
                            results = new Uri[]{Uri.parse(dataStr)};
                        }
                    }
                }
                filePathCallbacks.onReceiveValue(results);
                filePathCallbacks = null;
            }
        } else {
            // Album branch. It works like the camera branch but has no photo fallback, so success
            // without data also answers null.
            if (requestCode == 1 && filePathCallbacks != null) {
                Uri[] results = null;
                if (resultCode == RESULT_OK && null != data) {
                    String dataStr = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int j = 0; j < clipData.getItemCount(); j++) {
                            ClipData.Item item = clipData.getItemAt(j);
                            results[j] = item.getUri();
                        }
                    }
                    if (dataStr != null) {
                        results = new Uri[]{Uri.parse(dataStr)};
                    }
                }
                filePathCallbacks.onReceiveValue(results);
                filePathCallbacks = null;
            }
        }
    }
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Shows this toast on each configuration change the activity handles itself.
		Toast.makeText(WebActivity.this, "进入了全屏", Toast.LENGTH_SHORT).show();
		int orientation = newConfig.orientation;
	}

	//检测是否需要展示分享引导
	public void checkShareGuide(String customerId, String yys, String url) {

		// Needs the task server URL. Without it, no request is sent and taskId stays empty.
		String url_getCompare = UserPrefs.getTaskServerUrl(this);
		if (TextUtils.isEmpty(url_getCompare)){
			return;
		}
		url_getCompare = url_getCompare + "/sypro/task/check";
		LogUtil.info("检测是否显示分享引导：" + url_getCompare);
		LogUtil.info("检测是否显示分享引导信息地址参数分别为：" + customerId + "," + yys + "," + url);

		RequestParams params = new RequestParams();

		params.addBodyParameter("url", url);
		params.addBodyParameter("yys", yys);
		params.addBodyParameter("customerId", customerId);

		HttpUtils http = new HttpUtils();
		// Identical requests within 10 seconds may be served from the HttpUtils cache.
		http.configCurrentHttpCacheExpiry(10 * 1000);//缓存时间10秒

		http.send(HttpRequest.HttpMethod.POST,url_getCompare, params,new RequestCallBack<String>() {
			private String receiveStatus;
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.info("检测是否显示分享引导");
			}

			@Override
			public void onSuccess(ResponseInfo<String> dataDJ) {
				String result = dataDJ.result;
				LogUtil.info("获取检测是否显示分享引导数据成功：" + result);
				try {
					JSONObject obj = new JSONObject(result);
					String responseCode = obj.isNull("responseCode")? "" : obj.getString("responseCode");
					String responseMsg = obj.isNull("responseMsg") ? "" : obj.getString("responseMsg");
					// Code "1000" means success. The task fields are then stored on the activity
					// for the share and red-packet steps. The guide appears only while the packet
					// is unclaimed ("0") and the daily check allows this URL.
					if (responseCode.equals("1000")) {
						LogUtil.info("检测是否显示分享引导数据成功");
						JSONObject data = obj.getJSONObject("data");
						if (data == null) {
							return;
						}

						receiveStatus = data.isNull("receiveStatus") ? "" : data.getString("receiveStatus");
						taskId = data.isNull("taskId") ? "" : data.getString("taskId");
						taskHelp = data.isNull("taskHelp") ? "" : data.getString("taskHelp");
						listUrl = data.isNull("listUrl") ? "" : data.getString("listUrl");
						listTitle = data.isNull("listTitle") ? "" : data.getString("listTitle");
						listImages = data.isNull("listImages") ? "" : data.getString("listImages");


						// 0 未领取，1领取
						if (receiveStatus.equals("0")) {
							// 单次闭环，每次会话多次闭环，存储下闭环的url
							if (shouldShowShareGuide(url)) {
								if (layout_yindao_bg != null) {
									layout_yindao_bg.setBackgroundResource(R.drawable.share_redbag_yindao);
								}
								layout_share_yindao.setVisibility(View.VISIBLE);
							}
						}
					} else {
						LogUtil.info("检测是否显示分享引导数据失败：" + responseMsg);
					}
				} catch (JSONException e) {
					LogUtil.info("检测是否显示分享引导数据解析异常");
				}
			}
		});
	}

	//获取分享红包
	public void fetchShareRedPacket(String customerId, String yys, String taskId) {

		// Claims the red packet for taskId. A response with money opens the result screen with
		// flag "0". Any code other than "1000" opens it with flag "1" and the server message. Both
		// use request 1003, so a 1003 result can reopen sharing.
		String url_getCompare = UserPrefs.getTaskServerUrl(this);
		if (TextUtils.isEmpty(url_getCompare)){
			return;
		}
		url_getCompare = url_getCompare + "/sypro/taskRedPacket/getRed";
		LogUtil.info("分享成功后获取红包地址：" + url_getCompare);
		LogUtil.info("分享成功后获取红包参数分别为：" + customerId + "," + yys + "," + taskId);

		RequestParams params = new RequestParams();

		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("yys", yys);
		params.addBodyParameter("taskId", taskId);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(10 * 1000);//缓存时间10秒

		http.send(HttpRequest.HttpMethod.POST,url_getCompare, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.info("分享成功后获取红包");
			}

			@Override
			public void onSuccess(ResponseInfo<String> dataDJ) {
				String result = dataDJ.result;
				LogUtil.info("分享成功后获取红包数据:" + result);
				try {
					JSONObject obj = new JSONObject(result);
					String responseCode = obj.isNull("responseCode")? "" : obj.getString("responseCode");
					String responseMsg = obj.isNull("responseMsg") ? "" : obj.getString("responseMsg");
					if (responseCode.equals("1000")) {
						LogUtil.info("分享成功后获取红包数据成功");
						JSONObject data = obj.getJSONObject("data");
						if (data == null) {
							return;
						}

						String money = data.isNull("money") ? "" : data.getString("money");

						if (!TextUtils.isEmpty(money)){
							//红包领取成功，告知用户。
							Intent intent = new Intent(WebActivity.this,ShareGetRedbagActivity.class);
							intent.putExtra("RedbagNum", money);
							intent.putExtra("responseMsg", responseMsg);
							intent.putExtra("flag", "0");
							startActivityForResult(intent, 1003);
						}
					} else {
						LogUtil.info("分享成功后获取红包数据失败：" + responseMsg);
						//红包领取失败。展示失败弹框
						Intent intent = new Intent(WebActivity.this,ShareGetRedbagActivity.class);
						intent.putExtra("RedbagNum", "");
						intent.putExtra("responseMsg", responseMsg);
						intent.putExtra("flag", "1");
						startActivityForResult(intent, 1003);
					}
				} catch (JSONException e) {
					LogUtil.info("分享成功后获取红包解析异常");
				}
			}
		});
	}

	//判断当天某个Url是否展示分享引导。每天多次闭环仅展示一次
	private boolean shouldShowShareGuide(String url) {
		try {
			// Calendar.DATE is the day of the month (1–31), compared as text with the stored
			// "time". On the same day, a URL already in the stored string shows no guide and a new
			// one is appended. On another day, the record is replaced by this URL. The check is by
			// substring, so a stored p?x=1 also counts p as seen.
			String today = "" + Calendar.getInstance().get(Calendar.DATE);
			String urlstriung = sharePrefs.getString("cunUrls", "");

			if (sharePrefs.getString("time", "").equals(today)) {
				if (urlstriung.contains(url)){//同一个url ，不再弹框展示
					return false;
				}
				// 存储有url
				urlstriung = urlstriung + url;
				SharedPreferences.Editor editor = sharePrefs.edit();
				editor.putString("cunUrls", urlstriung);
				editor.apply();
				return true;
			} else {
				SharedPreferences.Editor editorr = sharePrefs.edit();
				editorr.putString("cunUrls", url);
				editorr.putString("time", today);
				editorr.apply();
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public void fetchShareScore(String token, String uid, String type) {
		// 分享获取积分接口，返回响应积分
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Every value except the token is wrapped by CryptoUtils.encode. The request goes to
		// scoreUrl with vsDtype=100.
		params.addBodyParameter("token", token);// app接口
		params.addBodyParameter("vsInData0",CryptoUtils.encode(type));// 分享类型
		params.addBodyParameter("vsInData1",CryptoUtils.encode(uid));// 代表不同用户
		params.addBodyParameter("vsInData2",CryptoUtils.encode(AppConfig.appCode));
		params.addBodyParameter("vsInData18",CryptoUtils.encode(AppUtils.getAppVersionName(this)));// app版本号
		params.addBodyParameter("vsInData19",CryptoUtils.encode(AppConfig.appCode));// app代码
		http.send(HttpRequest.HttpMethod.POST,AppConfig.scoreUrl + "&vsDtype=" + 100, params, new RequestCallBack<String>() {
			private UpdateInfo updateInfo;

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {// 接口访问成功响应的方法
				SharedPreferences.Editor c = sharePrefs.edit();
				LogUtil.info("获取积分：" + arg0.result);
				try {
					updateInfo = JsonParser.parseUpdateInfo(arg0.result);
					if (updateInfo == null) {
						return;
					}
					// 解析分享积分
					if ("0".equals(updateInfo.getVnResult())) {
						c.putString("score", CryptoUtils.decode(updateInfo.getVsOutData0()));
						c.putString("get_score", CryptoUtils.decode(updateInfo.getVsOutData1()));
						c.apply();
						// 展示分享页积分动画
						try {
							if (Integer.parseInt(CryptoUtils.decode(updateInfo.getVsOutData1())) > 0 && activityContext != null) {
								show_score.showPopWindows(activityContext,shareButton,CryptoUtils.decode(updateInfo.getVsOutData1()),false);
							}
						} catch (Exception e) {
							LogUtil.info("获取积分展示异常");
						}
					}
				} catch (JSONException e) {
					LogUtil.info("分享获取积分成功解析异常");
				}
			}
		});
	}

	//存储分享信息
	public void saveShareInfo(String customerId, String yys, String shareChannel, String url, String title) {
		String url_getCompare = null;
		// Saves the share to the share server. On "1000", the red packet is claimed with the
		// taskId present when the response arrives, so a page finishing in between can empty it.
		url_getCompare = AppConfig.shareServerUrl + "share/save?";
		LogUtil.info("存储分享信息地址：" + url_getCompare);
		LogUtil.info("存储分享信息地址参数分别为：" + customerId + "," + yys + "," + shareChannel + "," + url + "," + title);

		RequestParams params = new RequestParams();
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("yys", yys);
		params.addBodyParameter("shareChannel", shareChannel);
		params.addBodyParameter("url", url);
		params.addBodyParameter("title", title);
		params.addBodyParameter("systype", "0");// 0安卓

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(10 * 1000);//缓存时间10秒

		http.send(HttpRequest.HttpMethod.POST,url_getCompare, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.info("存储分享信息数据失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> dataDJ) {
				String result = dataDJ.result;
				LogUtil.info("储存结果：" + result);
				try {
					JSONObject obj = new JSONObject(result);
					String responseCode = obj.isNull("responseCode")? "" : obj.getString("responseCode");
					String responseMsg = obj.isNull("responseMsg") ? "" : obj.getString("responseMsg");
					if (responseCode.equals("1000")) {
						LogUtil.info("分享成功后储存分享数据成功");
						//根据taskId调起获取红包接口
						if (!TextUtils.isEmpty(taskId)) {
							fetchShareRedPacket(customerId,AppConfig.appCode,taskId);
						}else {
							LogUtil.info("准备获取红包时，taskId为空");
						}
					} else {
						LogUtil.info("分享成功后储存分享数据失败：" + responseMsg);
					}
				} catch (JSONException e) {
					LogUtil.info("分享成功后储存分享数据解析异常");
				}
			}
		});
	}


	// 获取token
	public void fetchToken(int shareFlag) {
		// Fetches a report token, then acts on shareFlag. 1 adds the share score with type "3", 2
		// does nothing, and 10002 sends the browse record. The token is wrapped with the app code
		// first. The browse fields are read when the response arrives.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,AppConfig.tokenUrl,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.info("获取token失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> dataDJ) {
						String result = dataDJ.result;
						LogUtil.info("获取token成功");
						try {
							JSONObject obj = new JSONObject(result);
							String returnCode = obj.isNull("returnCode") ? "" : obj.getString("returnCode");
							String returnMsg = obj.isNull("returnMsg") ? "" : obj.getString("returnMsg");
							JSONObject data = obj.isNull("data") ? null : obj.getJSONObject("data");
							if (data != null) {
								// 获取token,用于上报记录
								String token = data.isNull("token") ? "" : data.getString("token");

								String userId = data.isNull("userId") ? "" : data.getString("userId");

								if (!TextUtils.isEmpty(token)) {
									token = CryptoUtils.encodeToken(token, AppConfig.appCode);
									if (shareFlag == 1) {
										String userToken = UserPrefs.getUserId(WebActivity.this);
										fetchShareScore(token, UserPrefs.getUserId(WebActivity.this), "3");
									} else if (shareFlag == 2) {
									} else if (shareFlag == 10002) {
										reportBrowseRecord(AppConfig.browseRecordUrl,news_type,
                                                "" + loginId,""
                                                 + sources,"" + news_tag ,"" + titleText.getText().toString(),"" + starttime,
                                                "" + TimeUtil.formatDuration(browse_time), token);
									}
								}
							}
						} catch (JSONException e) {
							LogUtil.info("获取token失败");
						}
					}
				});
	}


	// 注册JS回调广播
	public void registerJsCallReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// The action name must match the broadcasts sent for page info requests. The receiver is
		// unregistered in onDestroy.
		intentFilter.addAction("androidcallgetinfo");
		registerReceiver(jsCallReceiver, intentFilter);
	}

	private BroadcastReceiver jsCallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// With "Compare" true, the page's status_callback receives the "issame" value as
			// 'true' or 'false'. Otherwise the page's androidcalljs is called.
			boolean isSave = intent.getBooleanExtra("Compare", false);
			boolean issame = intent.getBooleanExtra("issame", false);
			LogUtil.debug(">>>>>>>>>>>>>>>");

			if (action.equals("androidcallgetinfo")) {
				if (isSave) {// 获取存储值
					LogUtil.debug("javascript:" + "status_callback" + "('" + issame + "')");
					webView.loadUrl("javascript:" + "status_callback" + "('" + issame + "')");
				} else {
					LogUtil.debug("javascript:" + "androidcalljs()");
					webView.loadUrl("javascript:" + "androidcalljs()");
				}
			} else {
				LogUtil.debug("action.equals(\"androidcallgetinfo\")为false");
			}
		}
	};

	public void reportPageEnd(String url) {
		// Sends the "end" analytics event for the URL. The stay time is then the difference of the
		// two times converted by TimeUtil.toSeconds, or 0 if either fails to parse.
		PageEvent e1 = Monitor.GetPublicPageEvent(StringUtil.truncate(pageTitle, 30), null,news_tag, url);
		PageEvent e2 = Monitor.GetPrivatePageEvent(StringUtil.truncate(pageTitle, 30), null,news_tag, url, null, null);
		Monitor.PageEvent(this, "end", PageType.WEBPAGE.getValue(), e1, e2);

		endtime = TimeUtil.getCurrentTime();
		try {
			browse_time = Integer.parseInt(TimeUtil.toSeconds(endtime))- Integer.parseInt(TimeUtil.toSeconds(starttime));
		} catch (NumberFormatException e) {
			browse_time = 0;
		}
		// Only stays of at least 2 seconds are reported. For example, 3600 to 3605 gives 5 and is
		// sent, while 3600 to 3601 is not. The report goes through login validation when that flag
		// is "1" and through a plain token fetch otherwise.
		if (browse_time >= 2) {
			if (TextUtils.isEmpty(loginId)) {
				loginId = null;
			}
			if (!TextUtils.isEmpty(UserPrefs.getValidateLoginFlag(this)) && "1".equals(UserPrefs.getValidateLoginFlag(this))) {
				validateLogin(this,10002);
			} else {
				fetchToken(10002);
			}
		}
	}

	// 上报浏览记录
	public void reportBrowseRecord(String url, String Modle, String loginId,String sources, String news_tag, String news_title, String time,String time_dif, String toke) {
		LogUtil.info("web浏览记录：Modle：" + Modle + ",news_tag:" + news_tag + ",news_title" + news_title + ",time:" + time_dif);
		// All fields go into the query string even though the method is POST. vsInData1 is the
		// fixed value "0".
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vsDtype", "10002");
		params.addQueryStringParameter("vsInData0", AppConfig.appCode);
		params.addQueryStringParameter("vsInData1", "0");

		params.addQueryStringParameter("vsInData2", Modle);
		params.addQueryStringParameter("vsInData3", loginId);
		params.addQueryStringParameter("vsInData4", sources);

		params.addQueryStringParameter("vsInData5", news_tag);
		params.addQueryStringParameter("vsinData6", news_title);
		params.addQueryStringParameter("vsinData7", time);
		params.addQueryStringParameter("vsinData8", time_dif);
		params.addQueryStringParameter("token", toke);// app接口
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						String records = stringResponseInfo.result;
						LogUtil.info("responseInfos" + records);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						LogUtil.info("shibai" + s);
					}
				});
	}

	//////////////////////校时上报积分//////////////////////

	public void requestServerTime(final Context mContext,final String customer_id, final String password, final boolean isAddScore) {
		// Gets the server time first because the token request and the points request both carry
		// it. With isAddScore true the user re-authenticates, which is used after an expired
		// token. With it false, the share points are added directly.
		LogUtil.info("鉴权开始获取系统时间");

		HttpUtils http = new HttpUtils();
		String useNoapp_loginUrl = UserPrefs.getAuthServerUrl(mContext);
        String url_prot = useNoapp_loginUrl + "/api/getSysTime";

		http.send(HttpRequest.HttpMethod.POST, url_prot,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				try {
					JSONObject obj = new JSONObject(result);
					String time = obj.isNull("data") ? "" : obj.getString("data");
					if (!TextUtils.isEmpty(time)) {
						try {
							UserPrefs.setServerTime(mContext, time);
							if (isAddScore) {//重新鉴权获取token
								authenticateAndFetchToken(mContext, customer_id, password, time);
							}else {//分享加分
								addUserPoints(WebActivity.this, PointTypeUtil.Type_fenxiang_id, PointTypeUtil.Type_fenxiang_desc);
							}
						} catch (Exception e) {
							LogUtil.info("鉴权获取token值异常");
						}
					}else {
						LogUtil.info("鉴权获取服务器时间异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.info("鉴权获取token:获取时间异常");
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogUtil.info("鉴权获取时间失败：" + s);
			}
		});
	}


	// Builds a signed, encrypted token request. The parameters sit in a TreeMap so
	// RequestHandler.createSign sees them in key order. The signature is added, then
	// clientIdSecret is removed so the secret only enters the signature. The JSON is encrypted by
	// AESOperator with a 16-character seed, and the seed is encrypted by RSA2 with the public key
	// and sent as "state".
	private void authenticateAndFetchToken(final Context mContext,final String customerId, final String password,final String timestamp) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		LogUtil.info("鉴权开始获token");
		HttpUtils http = new HttpUtils();
		String clientId = mContext.getResources().getString(com.valmelia.libs.R.string.local_one1);
		String clientIdSecret = mContext.getResources().getString(com.valmelia.libs.R.string.local_two2);
		String publickey = mContext.getResources().getString(com.valmelia.libs.R.string.local_thr3);
		String state_privatekey = mContext.getResources().getString(com.valmelia.libs.R.string.local_fou4);

		String useNoapp_loginUrl = UserPrefs.getAuthServerUrl(mContext);
        String url_prot = useNoapp_loginUrl + "/token/getToken";
        LogUtil.info("开始鉴权：" + url_prot);
		SortedMap param00 = new TreeMap<String,String>();
		String randomkey = MD5Util.getNonceStr();
		param00.put("customerId", customerId);
		param00.put("password", password);
		LogUtil.info("customerId:"+customerId);
		param00.put("timestamp", timestamp);
		param00.put("nonceStr", randomkey);
		param00.put("clientId", clientId);
		param00.put("clientIdSecret", clientIdSecret);
        param00.put("devno", UserPrefs.getDeviceId(mContext));
		String signature  = RequestHandler.createSign(param00, null, "utf-8");
		param00.put("signature", signature);
		param00.remove("clientIdSecret");
		com.alibaba.fastjson.JSONObject param00Json = new com.alibaba.fastjson.JSONObject(param00);
		String seed = utils.getNoc(16);
		String params = AESOperator.encrypt(param00Json.toJSONString(), seed);
		String state = RSA2.encryptBASE64( RSA2.encrypt(seed.getBytes(), publickey));

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("clientId",clientId);
		requestParams.addBodyParameter("params",params);
		requestParams.addBodyParameter("state",state);
		requestParams.addBodyParameter("sysType","Android");//设备类型
		requestParams.addBodyParameter("appId",AppConfig.appCode);//渠道号

		http.send(HttpRequest.HttpMethod.POST, url_prot, requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtil.info("鉴权返回token："+result);
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.isNull("responseCode")) {//返回码为空
						LogUtil.info("鉴权localpay_tok返回码不存在");
					}else if (StringUtils.equals(obj.get("responseCode").toString(),"1000")){
						// On "1000", the returned state is decrypted with the private key to
						// recover the token key. The access token is decrypted with it and stored,
						// and the share points are requested again.
						com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject((obj.get("data").toString()));
						try {//秘钥
							String	key = new String(RSA2.decrypt(RSA2.decryptBASE64(jsonObject.get("state").toString()),state_privatekey));
							String token = AESOperator.decrypt(jsonObject.getString("token"),key);
							JSONObject tokObj = new JSONObject(token);
							String access_token = tokObj.isNull("access_token") ? "" : tokObj.getString("access_token");
							UserPrefs.setAccessToken(mContext, access_token);
							addUserPoints(WebActivity.this, PointTypeUtil.Type_fenxiang_id, PointTypeUtil.Type_fenxiang_desc);
							LogUtil.info("鉴权获取token 成功");

						} catch (Exception e) {
							LogUtil.info("鉴权获取tok_state异常:"+e.getMessage());
						}
					}else if (StringUtils.equals(obj.get("responseCode").toString(),"1001")) {//无效用户
						Toast.makeText(mContext,obj.getString("error_description") + "：请重新登录",Toast.LENGTH_SHORT).show();
						//清空用户信息
						SharedPreferences user = mContext.getSharedPreferences("user",Context.MODE_PRIVATE);
						SharedPreferences.Editor c = user.edit();// 获取编辑器
						UserPrefs.setUserId(mContext, "");
						UserPrefs.setUserName(mContext, "");
						UserPrefs.setMobilePhone(mContext, "");
						UserPrefs.setPassword(mContext, "");
						UserPrefs.setAvatar(mContext, "");
						c.putString("score", "0");
						c.putString("userLevel", "0");
						c.putInt("type", 0);
						c.putBoolean("isHaveVideoUser",false);//清空是否消费过用户
						c.apply();

					} else if (!obj.isNull("error_description")) {//失败提示信息
						LogUtil.info("鉴权获取token ："+obj.getString("error_description"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.info("鉴权获取token 异常");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogUtil.info("鉴权失败："+s);
			}
		});
	}


	// Adds the share points. The body holds the user's name, id, phone, the stored server time,
	// sourceId and desc, and Autenticcations.NewScoreParams turns it into the request.
	public void addUserPoints(Context mContext, String sourceId, String desc) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {//请求参数
		JSONObject changeDateJson = new JSONObject();
		try {
			changeDateJson.put("customerName", UserPrefs.getUserName(mContext));
			changeDateJson.put("customerId",UserPrefs.getUserId(mContext));
			changeDateJson.put("mobilePhone",UserPrefs.getMobilePhone(mContext));
			changeDateJson.put("timestamp", UserPrefs.getServerTime(mContext));
			changeDateJson.put("sourceId",sourceId);//sourceId为空 无法获取积分
			changeDateJson.put("desc",desc);

		} catch (Exception e) {

		}

		String url_prot = null;
        String userVideoUrl = UserPrefs.getAuthServerUrl(mContext);
        url_prot = userVideoUrl + "/api/users/points";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url_prot, Autenticcations.NewScoreParams(mContext, changeDateJson), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				LogUtil.info(s);

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.info(responseInfo.result);
				ChangeDate date = (ChangeDate) JsonUtils.jsonObject(ChangeDate.class, responseInfo.result);
				// Result "1000" stores the new totals, marks sharing as rewarded and shows any
				// gain above 0. Result "1002" sets the new points to 0 and clears the flag. Error
				// "expired_token" re-authenticates, which calls this method again, so each expired
				// reply adds one more round. Anything else shows a login failure toast.
				if ( date != null && "1000".equals(date.getResponseCode()) && date.getData() != null) {
					ChangeScoreBean scoreBean = date.getData();
					if (scoreBean.getSumPoints() != null) {
						UserPrefs.setSumPoints(mContext, scoreBean.getSumPoints());
					}
					if (scoreBean.getNewPoints() != null) {
						UserPrefs.setNewPoints(mContext, scoreBean.getNewPoints());
					}
					Sharedialog_Activity.sharingInProgress = true;

					// 分享积分提示
					if (scoreBean.getNewPoints() != null && Integer.parseInt(scoreBean.getNewPoints()) > 0 && activityContext != null) {
						try {
							show_score.showPopWindows(activityContext, shareButton, scoreBean.getNewPoints(),false);
						} catch (Exception e) {}
					}
				}else if (date != null && "1002".equals(date.getResponseCode())) {
					ChangeScoreBean scoreBean = date.getData();
					UserPrefs.setNewPoints(mContext, "0");
					if (scoreBean != null) {
						UserPrefs.setSumPoints(mContext, scoreBean.getSumPoints());
					}
					Sharedialog_Activity.sharingInProgress = false;
                } else if (date != null && date.getError() != null && "expired_token".equals(date.getError())) {
                    try {
                        requestServerTime(WebActivity.this, UserPrefs.getUserId(WebActivity.this), UserPrefs.getPassword(getApplicationContext()),true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}else {
					//登录失败
					Toast.makeText(mContext,"登录失败，请稍后再试",Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	//	网络验证登录
	public void validateLogin(final Context context, final int shareFlag) {
		// Checks the stored refresh token, user id and device id with the server. Return code "0"
		// continues to a token fetch for flags 1 and 10002, while flag 10 stops there. Any other
		// reply exits through ExitActivityUtil, and a network failure does nothing.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("freshToken", UserPrefs.getFreshToken(context));
		params.addBodyParameter("userId", UserPrefs.getUserId(context));
		params.addBodyParameter("userAgent",UserPrefs.getDeviceId(context));
        String url = AppConfig.validateLoginUrl;
		http.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						ValidateLoginBean validateLoginBean = (ValidateLoginBean) JsonUtils.jsonObject(ValidateLoginBean.class, arg0.result);
						if (validateLoginBean != null && "0".equals(validateLoginBean.getReturnCode())) {
							if (shareFlag == 1) {
                                fetchToken(shareFlag);

							} else if (shareFlag == 10002) {
								fetchToken(shareFlag);
                            }
						} else {
							ExitActivityUtil.ExitActivity(context);
                        }
					}
				});
	}

	//新版分享
	private BroadcastReceiver ShareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Opens the share dialog the same way as the share button, but without the author
			// fields. The dialog's result still comes back as 1002.
			String action = intent.getAction();
			if (action.equals("com.valmelia.xinfuWEB_PAGETOSHARE")) {
				//任务提示
				if (isTaskPage && TextUtils.isEmpty(UserPrefs.getUserId(WebActivity.this))) {
					Toast.makeText(WebActivity.this, "您还未登录，登陆后分享此页面可得红包，", Toast.LENGTH_LONG).show();
				}

				if (webView != null) {
					currentUrl = webView.getUrl();
				}
				if (TextUtils.isEmpty(shareContent)) {
					if(AppConfig.appCode.equals("18cnapp")){
						shareContent = "海纳百川，追求卓越，开明睿智，大气谦和";
					}else{
						shareContent = "";
					}
				}

				Intent sharedialog = new Intent(WebActivity.this,Sharedialog_Activity.class);
				sharedialog.putExtra("save", shareSaveCode);
				sharedialog.putExtra("is_video", 0);// 0为新闻
				sharedialog.putExtra("userID", userid);
				sharedialog.putExtra("taskHelp", taskHelp);
				startActivityForResult(sharedialog, 1002);
			}
		}
	};
}
