/*
 * Hosts a single WebView page and links it to native screens, WeChat payment and device features.
 * onCreate reads the start URL from the launching intent, builds the views, WebChromeClient and
 * WebViewClient in initViews, then wires buttons in initListeners and registers a PAY_RESULT
 * receiver. The WebViewClient intercepts custom schemes and some hosts, starting other activities
 * or adding query parameters before loading. A trade-intercept URL starts the payment chain:
 * startWeChatPay, fetchPayRunnable on a worker thread, payHandler, parseXmlToMap, then
 * sendPayRequest. A PAY_RESULT broadcast then reopens the activity on the returned redirect URL.
 * Page state is kept in public static fields, and onResume reads flags held by the login and share
 * screens.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.util.AppUtils;
import com.valmelia.util.FlakeView;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.WebUtils;
import com.valmelia.util.show_score;
import com.valmelia.xinfu.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsBridge;
import unnamed.HttpDownloader;
import unnamed.SignUtil;

/**
 *
 * 商城网页
 * 
 */
@SuppressLint("NewApi")
public class WebShopActivity extends BaseActivity  {
	/**
	 * 为true时在onPause中重新加载网页
	 */
	public static  boolean needReload	=false;
	
	/**
	 * 当前加载链接 - 全局记录（第一次加载网址、在跳转的网址）
	 */
	public static String currentUrl;
	/**
	 * These "last" fields and pageTitle are reset to "" whenever the user leaves through the back
	 * key, back button or close button.
	 */
	public static String lastRefererUrl = "";
	public static String lastCategory = "";
	/**
	 * 网页标题
	 */
	public static String pageTitle = "";
	public static String lastParam = "";
	public static String lastExtra = "";
	public static String syncBaseUrl;
	
	/**
	 * When non-empty at onResume, this is passed to the page's getCameraDate function and then set
	 * to "", so each value reaches the page once.
	 */
	public static String cameraData;
	/**
	 * WebView对象 - 全局
	 */
	public static WebView  webView = null;
	/**
	 * textSizeHandler message 4 clears this layout's children, so it must be set before that
	 * message is sent.
	 */
	static LinearLayout containerLayout = null;
	
	private SharedPreferences userPrefery;
	/**
	 * Read at creation and read again in queryRedBagActivity's success callback, so a login made
	 * in between is seen.
	 */
	private String	loginUserId;
	
	/**
	 * Taken from the "save" extra (default 1001) and passed unchanged to the share dialog.
	 */
	int saveFlag = 1001;
	TextView titleView;
	ImageView backButton;
	ImageView shareButton;
	RelativeLayout errorLayout;
	ImageView closeButton;
	WebChromeClient chromeClient;
	SwipeRefreshLayout swipeRefresh;
	RelativeLayout loadingLayout;
	//	静态的handler，调整字体大小
	@SuppressLint("HandlerLeak")
	public static Handler textSizeHandler=new Handler(){
		// Codes 0, 1 and 2 set the text size to smaller, normal and larger, code 4 clears
		// containerLayout, and other codes are ignored; codes 0 to 2 need webView to be non-null.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 1:
				webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
				break;
			case 2:
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				break;
			case 4:
				containerLayout.removeAllViews();
				break;
			default:
				break;
			}
		};
	};
	/** 文件选择的请求码 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private WebUtils   webUtils =  new WebUtils();
	/**
	 * Single-Uri upload callback; onActivityResult answers it only when the array callback is
	 * null.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Set by onShowFileChooser and answered once in handleFileChooserResult, then cleared.
	 */
	private ValueCallback<Uri[]> uploadMessageArray;
	private FrameLayout videoContainer;
	LinearLayout topBackLayout;
	public Context context = this;
	/**
	 * Set by pull-to-refresh before reloading and cleared when the next page starts.
	 */
	public boolean refreshing=false;
	/**
	 * Taken from the "userID" extra, else "", and passed to the share dialog.
	 */
	private String passedUserId = "" ;

	AudioManager audioManager;
	//----------------------微信支付-----------------
	private IWXAPI wxApi;
	private PayReq payRequest;
	private StringBuffer signLog;
	/** 登录成功后调用的js方法名 */
	public static String jsCallbackName=null;
	/** 微信支付结束后打开的回调页面地址 */
	public static String redirectUri=null;
	
	/**
	 * Order number cut from an intercepted URL; e.g. ".../vendorpay/trade.intercept?tradeno=A1"
	 * gives "A1", and any text after it is kept as well.
	 */
	private String tradeNo;
	private FlakeView flakeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//隐藏软键盘并调整布局大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_web);
		// The bar starts at 3 and progressRunnable first runs one second later, so progress shows
		// before the page reports any.
		progressBar = (ProgressBar) findViewById(R.id.pb);
		progressBar.setMax(100);
		progressBar.setProgress(3);
		progressHandler.postDelayed(progressRunnable, 1000);
		
		userPrefery= this.getSharedPreferences("user", Context.MODE_PRIVATE);
		loginUserId  =  UserPrefs.getUserId(this);

		Intent intent = getIntent();
		// The "url" extra is required, because a missing one makes the contains call throw.
		// Escaped ampersands are turned back into plain ones, e.g. "a=1&amp;b=2" becomes
		// "a=1&b=2".
		currentUrl = intent.getStringExtra("url");
		if(currentUrl.contains("&amp;")){
			currentUrl = currentUrl.replace("&amp;", "&");
		}
		if(intent.getStringExtra("userID")!=null){
			passedUserId = intent.getStringExtra("userID");
		}
		LogUtil.log("传递来的uid:"+passedUserId);
		saveFlag = intent.getIntExtra("save", 1001);
		
		// onKeyDown uses this to change the music stream volume.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// initListeners attaches handlers to views that initViews finds, so it must run second.
		initViews();
		initListeners();
		
		// Paired with unregisterReceiver in onDestroy; the receiver reopens the page when a
		// payment result arrives.
		IntentFilter filter=new IntentFilter();
		filter.addAction("PAY_RESULT");
		registerReceiver(payResultReceiver, filter);
		
		initFlakeView();
	}
	
	public void initFlakeView(){
		// The view is only constructed and is not added to any layout.
		flakeView=new FlakeView(this);
	}
	
	private ProgressBar progressBar;
 
	/**
	 * 初始化各种view
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {

		View	vMain_bg= findViewById(R.id.layout_main_bg);
		View	vMaintitle_bg= findViewById(R.id.layout_maintitle_bg);
 		 
		UserPrefs.getThemeColor(this);
		UserPrefs.getBackgroundColor(this);
		// color_tbb and color_tbt come from the base activity and colour the backgrounds, back
		// icon and title.
		vMain_bg.setBackgroundColor(color_tbb);
		vMaintitle_bg.setBackgroundColor(color_tbb);
		
		webView = (WebView) findViewById(R.id.web);
		//获取焦点
		webView.requestFocus(View.FOCUS_DOWN);
		videoContainer = (FrameLayout) findViewById(R.id.mFrameLayout);
		
		topBackLayout = (LinearLayout) findViewById(R.id.top_back);
		titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setColorFilter(color_tbt);
		titleView.setTextColor(color_tbt);
		loadingLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		loadingLayout.setVisibility(View.GONE);
		shareButton = (ImageView) findViewById(R.id.share_btn);
		closeButton = (ImageView) findViewById(R.id.close);
		closeButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.GONE);
		errorLayout = (RelativeLayout) findViewById(R.id.Rel_fault);
		swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_container);

		swipeRefresh.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,R.color.holo_orange_light, R.color.holo_red_light);
		chromeClient =	new WebChromeClient()
		{
			
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,final GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(WebShopActivity.this).setMessage(origin+" 请求获取您的位置信息")
						.setPositiveButton("允许", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								callback.invoke(origin, true, false);
							}})
						.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								callback.invoke(origin, false, false);
							}})
						.setCancelable(false).show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
				if(pageTitle.equals("")){
					pageTitle = title;
				}
		    }
			
			@Override
			public boolean onShowFileChooser(
					WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// The callback is kept and answered in handleFileChooserResult. Returning true
				// tells the WebView the request will be answered later, and the chooser shows only
				// images.
				uploadMessageArray = filePathCallback;
				    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			        i.addCategory(Intent.CATEGORY_OPENABLE);
			        i.setType("image/*");
			        startActivityForResult( 
			                Intent.createChooser( i, "File Browser" ), 
			        		FILECHOOSER_RESULTCODE );
			        return true;
			}
		    
		    // Html5 视频全屏显示
		    private View customView;
		    private CustomViewCallback customViewCallback;
		    @Override
		    public void onShowCustomView(View view, CustomViewCallback callback) {
		        super.onShowCustomView(view, callback);
		        if (customView != null) { //不做处理
		            callback.onCustomViewHidden();
		            return;
		        }
		        topBackLayout.setVisibility(View.GONE);
		        customView = view;
		        videoContainer.addView(customView);
		        customViewCallback = callback;
		        webView.setVisibility(View.GONE); 
		        // 横屏
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    }
		    // 进度达到100时隐藏进度条
		    public void onProgressChanged(WebView view, int newProgress) {  
		    	if(newProgress>=30)	{
		    		progressHandler.removeCallbacks(progressRunnable);
		    		LogUtil.log("RemoveProgressNum:");
		    		progressBar.setProgress(newProgress);  
		    	}
		    	if(newProgress==100)	progressBar.setVisibility(View.GONE);
		        super.onProgressChanged(view, newProgress);
		    }  
  
		    // 视频播放退出全屏会被调用的  
		    @Override 
		    public void onHideCustomView() { 
		        // The WebView is made visible again even when no custom view is shown. The rest
		        // undoes onShowCustomView in reverse order and returns to portrait.
		        webView.setVisibility(View.VISIBLE); 
		        if (customView == null) 
		            return; 
		        customView.setVisibility(View.GONE);  
		        videoContainer.removeView(customView);
		        customViewCallback.onCustomViewHidden();  
		        customView = null; 
		        // 退出全屏
		        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        topBackLayout.setVisibility(View.VISIBLE);
		        // The pause and resume pair restarts the WebView after the full-screen video view
		        // is taken away.
		        webView.onPause();
		        webView.onResume();
		        super.onHideCustomView(); 
		    } 
		}; 
		
		webView.setWebChromeClient(chromeClient);
		
		// JavaScript must be on for the page to call the JsBridge added below.
		webView.getSettings().setJavaScriptEnabled(true);
		// Gives geolocation a private app directory for its database.
		final String dir = getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();

		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(dir);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(true);//支持缩放
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.requestFocus();
		webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小   
		webView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小 
		webView.getSettings().setSupportZoom(true);//支持缩放  
		webView.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件
		
		
		// Every load goes to the network and never to the HTTP cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webView.getSettings().setSavePassword(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);

		JsBridge jsBridge =  new JsBridge(this);

		// The "ziti_size" setting maps 0 to smaller, 50 or a missing value to normal, and any
		// other value to larger.
		int textsize=getSharedPreferences("user", Context.MODE_PRIVATE).getInt("ziti_size",50);
		if (textsize == 0) {
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
	    }else if(textsize==50){
	    	webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
	    }else{
	    	webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);	
	     }
		// The page calls the bridge under the name given by getInterface.
		webView.addJavascriptInterface(jsBridge, jsBridge.getInterface());
		webView.loadUrl(currentUrl);
		LogUtil.log("网页加载地址一次："+currentUrl);
		webView.setWebViewClient(new WebViewClient() {
 			// Records each started URL as currentUrl, so the error-layout retry reloads the latest
 			// page, and hides any earlier error view.
 			public void onPageStarted(WebView view, String url, Bitmap favicon) {
 				super.onPageStarted(view, url, favicon);
 				LogUtil.log("ursl:>>>"+url);
    			try {
    				progressBar.setVisibility(View.VISIBLE);  
    			} catch (Exception e) {	}
    			progressBar.setVisibility(View.VISIBLE);
				currentUrl = url;
				errorLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				if(refreshing)	refreshing=false;
				if(currentUrl.contains("syncott")){
					syncBaseUrl = currentUrl.substring(0,currentUrl.indexOf("syncott"));
					String syncUrl = currentUrl.substring(currentUrl.indexOf("syncott"),currentUrl.length());
					int slashIndex = syncUrl.indexOf("/");
					syncBaseUrl = syncBaseUrl + (slashIndex >= 0 ? syncUrl.substring(0,slashIndex) : syncUrl);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.log("点击返回URL ："+url);
				if(url.startsWith("img://")){
					LogUtil.log("img:"+url);
					return true;
				}
				// Only web URLs become currentUrl, so custom-scheme links do not change the retry
				// target.
				if (url.startsWith("http") || url.startsWith("www")) {
					currentUrl = url;
				}
				// When the app with this package is installed, the link opens in it and loading
				// stops. If it is missing or the launch throws, control falls through to the
				// branches below.
				if(url.contains("taobao.com")){
					if (AppUtils.checkPackage(WebShopActivity.this,"com.taobao.taobao")) {
						try {
							Intent taobao = new Intent();
							taobao.setAction("Android.intent.action.VIEW");
							taobao.setData(Uri.parse(currentUrl));
							taobao.setClassName("com.taobao.taobao","com.taobao.browser.BrowserActivity");
							taobao.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(taobao);
							return true;
						} catch (Exception e) {
							LogUtil.log("淘宝跳转异常");
						}
					}
				}
				// Payment-app links are passed to the system. If no app can open them, a dialog
				// offers the download page, and either way the WebView does not load them.
				if (url.startsWith("alipays") || url.startsWith("alipay")) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				 	} catch (Exception e) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。")
								.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										Uri alipayUrl = Uri.parse("https://d.alipay.com");
										context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
									}}).setNegativeButton("取消", null);
						if (context != null && builder != null) {
							builder.show();
						}
					}
					return true;
				}
				// A trade-intercept URL is not loaded; its order number starts the payment chain
				// instead.
				if(url.contains("vendorpay/trade.intercept?tradeno")){
					tradeNo = url.substring(url.indexOf("tradeno"), url.length());
					tradeNo = tradeNo.substring(tradeNo.indexOf("="), tradeNo.length());
					tradeNo = tradeNo.substring(1, tradeNo.length()).toString();
					startWeChatPay();
					return true;
				}
				// The callapp and Call* branches start native screens and leave the WebView on the
				// current page.
				if(url.equals("callapp:zhibo")){
					Intent intent=new Intent(context,Zhibo_Activity.class);
					startActivity(intent);
				}
				else if (url.equals("callapp:dianbo")) {
					Intent intent=new Intent(context,Dianbo_Activitys.class);
					startActivity(intent);
				}
				else if(url.contains("Callsm")) {
					Intent intent=new Intent(context,CaptureActivity.class);
					startActivity(intent);
				}
				else if(url.contains("callcms")){
					
					SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
					String userid_new = UserPrefs.getUserId(WebShopActivity.this);
					String address = prefs.getString("location", "");
					// The reporter screen needs a login; the user id and saved "location" string
					// are passed to it.
					if(TextUtils.isEmpty(userid_new)){
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					}else{
						Intent	intent=new Intent(context,com.valmelia.reporter.activity.MainActivity.class);
						intent.putExtra("userid", userid_new);
						intent.putExtra("address", address);
						startActivity(intent);
 
					}
				}else if(url.contains("calldp:qb")||url.contains("calldp:dl")){
					Intent intent=new Intent();
					// Example: "calldp:qb:a:b" becomes "qb:a:b" after the first colon and splits
					// into three parts, which are sent as "vodData". Any other part count returns
					// false.
					String[] dianbo=url.substring(url.indexOf(":")+1,url.length()).split(":");
					if(dianbo!=null&&dianbo.length==3){
						intent.putExtra("vodData", dianbo);
						intent.setClass(context,DianBoNewsActivity.class);
						startActivity(intent);
					}else{
						return false;
					}
				}else if(url.contains("callQMXB")) {
					// Whether the page opens depends on the server's answer for the current area
					// id.
					queryRedBagActivity(AppConfig.areaId);
				}
				else if (url.startsWith("tel:")) {
					// The dialer is shown rather than placing a call, so no call permission is
					// needed.
					try{
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}catch(Exception e){
						LogUtil.log("返回的拨号格式不对，当前的格式为"+url+".正确格式为tel:10000000000");
					}
				}else if(url.contains("client-three.example")){
					// The check on "onapp=yes" keeps the parameter from being added twice when the
					// page reloads its own links. These other hosts also get the device id as
					// "uuid".
					if(!url.contains("onapp=yes")){
						url = JumpInterfaceUtil.addQuery(url, "onapp=yes");
					}
					view.loadUrl(url);
				}
				else if(url.contains("vendor.example")||url.contains("client-one.example")||url.contains("app.client-two.example")){
					if(!url.contains("onapp=yes")){
						url = JumpInterfaceUtil.addQuery(url, "onapp=yes&uuid="+UserPrefs.getDeviceId(context));
					}
					view.loadUrl(url);
				}
				else {
					// Any other web URL loads in this WebView instead of leaving the app.
					if (url.startsWith("http") || url.startsWith("www")) {
						view.loadUrl(url);
					}
				}
				return true;
			}

			// The title bar and pageTitle both take the final document title. The refresh spinner
			// stops, and pull-to-refresh is turned off on map pages and client-three pages, where
			// vertical drags belong to the page.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(webView!=null){
					webView.setVisibility(View.VISIBLE);
				}
				swipeRefresh.setRefreshing(false);
				titleView.setText(""+view.getTitle());
				pageTitle = ""+view.getTitle();
				shareButton.setVisibility(View.GONE);
				if(url.contains("map.qq.com")||url.contains("lightmap")||url.contains("client-three.example")){
					swipeRefresh.setEnabled(false);
				}else{
					swipeRefresh.setEnabled(true);
				}
				}
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// On any certificate error the load is cancelled.
				handler.cancel();// Android默认的处理方式
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadUrl("www.dsadasd");
				if(webView!=null){
					webView.setVisibility(View.GONE);
				}
				errorLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
		// needReload is a one-time flag, cleared before reloading so one request gives one reload.
		if (needReload) {
			needReload = false;
			if (webView != null) {
				webView.reload();
			}
		}
	}
	
	@Override
	protected void onResume() {
		LogUtil.log("执行了html的方法js_java:"+LoginActivity.jsJave);
		// "get_score" defaults to "0" and must be an integer string, because parseInt below throws
		// otherwise.
		SharedPreferences userPrefs = WebShopActivity.this.getSharedPreferences("user",Context.MODE_PRIVATE);
		String member_id = UserPrefs.getUserId(this);
		score = userPrefs.getString("get_score", "0");
		LogUtil.log("get_score:"+score);
		// LoginActivity sets jsJave to 1 when a login began from a page. It is cleared here so the
		// follow-up runs once, and only when a user id exists and the login succeeded.
		if(LoginActivity.jsJave==1){
			LoginActivity.jsJave=0;
			if (member_id.equals("") | member_id.length() == 0) {
				LogUtil.log("id为空");
			} else {
				LogUtil.log("aais_login:"+LoginActivity.isLoginSuccess);
				if(LoginActivity.isLoginSuccess){
					LoginActivity.isLoginSuccess = false;
					// A non-zero score is shown in a popup anchored to the share button before the
					// page's callback is run.
					if(Integer.parseInt(score)!=0){
						if(context!=null){
							show_score.showPopWindows(context, shareButton, score,false);
						}
					}
					invokeJsCallback();
				}
			}
		}
		// After a share, the score popup appears once and the flag is cleared.
		if(Sharedialog_Activity.sharingInProgress){
			if(Integer.parseInt(score)!=0){
				if(context!=null){
					show_score.showPopWindows(context, shareButton, score,false);
				}
			}
			Sharedialog_Activity.sharingInProgress =false;
		}
		
		//将拍照数据回传给网页后置空，避免重复回调js方法
		if(!TextUtils.isEmpty(cameraData)){
			LogUtil.log("zou l ma");
			if(webView!=null){
				webView.loadUrl("javascript:getCameraDate('"+cameraData+"')");
				cameraData = "";
			}
		}
		// The base onResume runs last, after all page callbacks above have been sent.
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the shared page state, then walks the page history or closes when there is
		// none. Volume keys move the music stream and show the system volume UI.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			lastRefererUrl = "";
			lastCategory = "";
			lastParam = "";
			pageTitle="";
			if(webView!=null){
				if(webView.canGoBack()){
					goBackInHistory();
				}else{
					finish();
				}
			}else{
				finish();
			}
			
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
 		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP ){
 			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI); 
 		}
		// True is returned for every key, so no key reaches default handling; back presses are
		// handled only by the code above.
		return true;
	}

	/**
	 * Steps backward from -1 past "about:blank" entries while canGoBackOrForward allows it. With
	 * history [A, about:blank, current], i = -1 hits the blank entry and i = -2 moves to A. If no
	 * such entry is found, url stays null and the activity finishes.
	 */
	public void goBackInHistory() {
		WebBackForwardList history = webView.copyBackForwardList();
		String url = null;

		int i = -1;
		while (true) {
			if (!webView.canGoBackOrForward(i)) {
				break;
			}

			if (!history.getItemAtIndex(history.getCurrentIndex() + i).getUrl().equals("about:blank")) {
				webView.goBackOrForward(i);
				url = history.getItemAtIndex(-i).getUrl();
				Log.e("tag", "first non empty" + url);
				break;
			} else {
				i--;
			}
		}

		if (url == null) {
			finish();
		}
	}

	/**
	 * restartWithPayResult sets this to false after destroying the WebView itself, so onDestroy
	 * does not tear it down a second time.
	 */
	boolean destroyWebView=true;
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(webView!=null){
			webView.setVisibility(View.GONE);
		}

		if (destroyWebView) {
			if (null != webView) {
				// Clients are detached and JavaScript is turned off before destroy, so no callback
				// reaches this finished activity. The static reference is then set to null, and
				// later code must check for null.
				webView.setWebChromeClient(null);
				webView.setWebViewClient(null);
				webView.getSettings().setJavaScriptEnabled(false);
				webView.clearCache(true);
				webView.stopLoading();
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
		}
		unregisterReceiver(payResultReceiver);
	}

	public void initListeners() {
		// Does the same as the back key, including skipping blank history entries.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastRefererUrl = "";
				lastCategory = "";
				lastParam = "";
				pageTitle="";
				if(webView!=null){
					if(webView.canGoBack()){
						goBackInHistory();
					}else{
						finish();
					}
				}else{
					finish();
				}
			}
		});
		// Closes at once, without walking the history.
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lastRefererUrl = "";
				lastCategory = "";
				lastParam = "";
				pageTitle="";
				finish();
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WebShopActivity.this,Sharedialog_Activity.class);
				intent.putExtra("save", saveFlag);
				intent.putExtra("is_video", 0);
				intent.putExtra("userID", passedUserId);
				startActivity(intent);
			}
		});
		// Retries the last recorded URL after a load error.
		errorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(webView!=null){
					webView.loadUrl(currentUrl);
				}
			}
		});
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				if(webView!=null){
					// Without a network connection the spinner is stopped and nothing reloads.
					if(webUtils.isNetworkConnected(context)){
						refreshing=true;
						webView.loadUrl(webView.getUrl());
					}else{
						swipeRefresh.setRefreshing(false);
						Toast.makeText(context, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}
	
	private void startWeChatPay() {
		// payStarted is set before the install check, so it is true even when WeChat is missing.
		payStarted=true;
		wxApi = WXAPIFactory.createWXAPI(this, UserPrefs.getWxAppId(this),false);
		payRequest = new PayReq();
		signLog = new StringBuffer();
		
		// The app id comes from user settings and is registered before any request is sent.
		wxApi.registerApp(UserPrefs.getWxAppId(this));  
	    if(wxApi.isWXAppInstalled()){//发送订单数据给服务器  
			LogUtil.log("加载中");
			// The signed order is downloaded off the main thread; payHandler receives the outcome.
			new Thread(fetchPayRunnable).start();
		}else{
			Toast.makeText(this, "使用微信支付需要安装微信客户端！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Written by the worker thread before it sends message 2, and read by payHandler when that
	 * message arrives.
	 */
	byte[] signResponseBytes = null;
	public boolean payStarted=false;
	Runnable fetchPayRunnable = new Runnable() {
		@Override
		public void run() {//从服务器获取签名数据 
			// The order URL is the pay server address, then the query path, then tradeNo. Message
			// 2 reports a download and message 3 any failure.
			String mURL = UserPrefs.getPayServerUrl(WebShopActivity.this)+AppConfig.wxPayQueryPath+tradeNo;
			try {
				URL myURL = new URL(mURL);
				signResponseBytes = HttpDownloader.download(myURL);
				payHandler.sendEmptyMessage(2);
				LogUtil.log("获取微信支付验签数据....");
			} catch (MalformedURLException e) {
				e.printStackTrace();
				payHandler.sendEmptyMessage(3);
			} catch (Exception e) {
				e.printStackTrace();
				payHandler.sendEmptyMessage(3);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler payHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==2){
				// The bytes are decoded with the platform default charset and parsed. A null map
				// from the parser is reported inside sendPayRequest.
				String strResponse = new String(signResponseBytes);
				Map<String, String> map = parseXmlToMap(strResponse);
				System.out.println("获取微信支付验签数据....成功");
				System.out.println("xml___>" + map);
				sendPayRequest(map);
			}else if(msg.what==3){
				Toast.makeText(WebShopActivity.this, "请求微信支付签名失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 收到微信支付结果后重新打开回调页面
	 */
	public void restartWithPayResult(int result){
		// The WebView is torn down here because the old instance is finishing. Its URL becomes
		// redirectUri + "&result=" + result, e.g. result 0 gives "...&result=0".
		destroyWebView=false;
		if (null != webView) {
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		finish();
		Intent intent = new Intent(this, WebShopActivity.class);
		intent.putExtra("url", redirectUri+"&result="+String.valueOf(result));
		startActivity(intent);		
	}
	
	BroadcastReceiver payResultReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("PAY_RESULT".equals(intent.getAction())){
				LogUtil.log("收到了广播");
				// A missing "pay_result" extra gives -1.
				int result = intent.getIntExtra("pay_result", -1);
				restartWithPayResult(result);
			}
		}
	};
	/** 解析微信返回xml */
	public Map<String, String> parseXmlToMap(String xmlValue) {
        // Reads flat XML: each start tag other than the root "xml" maps its name to its text, e.g.
        // "<xml><appid>x</appid></xml>" gives {appid=x}. A repeated tag keeps the last value, and
        // any parse error returns null.
        try {
            Map<String,String> xml = new HashMap<String,String>();  
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(xmlValue));
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                 break;
                case XmlPullParser.START_TAG:
                    String key = pullParser.getName();
                    if (key.equals("xml")) {
                    } else {
                        xml.put(key, pullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                event = pullParser.next();
            }
			return xml;
        } catch (Exception e) {
            Log.e("orion", e.toString());
        }
        return null;
    }
   
	/** 发送微信支付请求 */
    private void sendPayRequest(Map<String, String> payMap) {
    	// A null map means the signed order could not be parsed.
    	if (payMap == null) {
    		//解析xml失败
    		Toast.makeText(this, "请求微信支付签名失败！", Toast.LENGTH_SHORT).show();
    		return;
    	}

    	// Each field is joined to "", so a missing key becomes the text "null". The package value
    	// is fixed at "Sign=WXPay".
    	payRequest.appId = ""+payMap.get("appid");
    	payRequest.partnerId = ""+payMap.get("partnerid");
    	payRequest.prepayId = ""+payMap.get("prepayid");
    	payRequest.packageValue = "Sign=WXPay";
    	payRequest.nonceStr = ""+payMap.get("noncestr");
    	payRequest.timeStamp = ""+payMap.get("timestamp");
		appKey = ""+payMap.get("appkey");
		redirectUri = ""+payMap.get("redirect_uri");

    	// The parameters are added in ascending key order, which matches the order of the string
    	// signParams builds, so this order must be kept.
    	List<NameValuePair> signParams = new LinkedList<NameValuePair>();
    	signParams.add(new BasicNameValuePair("appid", payRequest.appId));
    	signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
    	signParams.add(new BasicNameValuePair("package", payRequest.packageValue));
    	signParams.add(new BasicNameValuePair("partnerid", payRequest.partnerId));
    	signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
    	signParams.add(new BasicNameValuePair("timestamp", payRequest.timeStamp));

    	payRequest.sign = signParams(signParams);//生成签名
    	LogUtil.log("sign:"+payRequest.sign);
    	signLog.append("sign\n"+payRequest.sign+"\n\n");
    	wxApi.sendReq(payRequest);		
    	Log.e("orion", "----"+signParams.toString());
    }
    
    private String signParams(List<NameValuePair> params) {

    	// Builds "k1=v1&...&kn=vn&key=appKey". E.g. [(a,1),(b,2)] with key K gives
    	// "a=1&b=2&key=K", whose default-charset bytes are signed by SignUtil.
    	StringBuilder sb = new StringBuilder();
    	for (int i=0; i< params.size(); i++) {
    		sb.append(params.get(i).getName());
    		sb.append('=');
    		sb.append(params.get(i).getValue());
    		sb.append('&');
    	}
    	sb.append("key=");
    	sb.append(appKey);
    	signLog.append("sign str\n"+sb.toString()+"\n\n");

    	String appSign = SignUtil.sign(sb.toString().getBytes());
    	LogUtil.log("----"+appSign);

    	return appSign;
    }

    /** 登录成功后调用网页传进来的js方法 */
    public void invokeJsCallback() {
    	// Runs the page's function at most once per value; webView must still exist when this is
    	// called.
    	if (jsCallbackName != null) {
    		LogUtil.log("aaa:"+jsCallbackName);
    		webView.loadUrl("javascript:"+jsCallbackName+"()");
    		jsCallbackName = null;
    	}
    }
    
    String appKey=null;
    /**
     * Each run sets the bar to progressValue and then adds one, every 300 ms. Starting at 3 and
     * stopping at 30, it shows 29 about 8.8 s after onCreate; onProgressChanged stops it sooner
     * once the page reaches 30.
     */
    Runnable progressRunnable=new Runnable() {
		
		@Override
		public void run() {
			if(progressValue<30){
				LogUtil.log("ProgressNum:"+progressValue);
				progressBar.setProgress(progressValue++);  
				progressHandler.postDelayed(this, 300);
			}else{
				LogUtil.log("RemoveProgressNum:");
				progressHandler.removeCallbacks(progressRunnable);
			}
		}
	};
    @SuppressLint("HandlerLeak")
	Handler progressHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		int i = msg.what;
    	}
    }; 
    String score = "";
    int progressValue = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the image chooser's result is handled. The array callback is preferred, and the
        // single callback gets null when the user cancels or no intent is returned.
        if(requestCode==FILECHOOSER_RESULTCODE)
        {  
        if (null == uploadMessage && null == uploadMessageArray) return;  
        Uri result = intent == null || resultCode != RESULT_OK ? null  : intent.getData();  
        
        if(uploadMessageArray != null)  handleFileChooserResult(requestCode, resultCode, intent);
     
            else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);  
            uploadMessage = null;  
        }  
        }
    }

    private void handleFileChooserResult(int requestCode, int resultCode,Intent intent) {
    	  // Always answers the callback once and then clears it. A cancelled pick sends null,
    	  // which the WebView treats as no file.
    	  if (requestCode != FILECHOOSER_RESULTCODE || uploadMessageArray == null) return;
    	    Uri[] results =null;
    	    if (resultCode == RESULT_OK) {
    		      if (intent != null) {
    			        String dataString = intent.getDataString();
    			        ClipData clipData = intent.getClipData();
    			        // Several picked images fill the array from ClipData, but a non-null data
    			        // string replaces that array with its single Uri.
    			        if (clipData != null) {
    			          results = new Uri[clipData.getItemCount()];
    			          for (int i = 0; i < clipData.getItemCount(); i++) {
    			            ClipData.Item item = clipData.getItemAt(i);
    			            results[i] = item.getUri();
    			          }
    			        }
    			        if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
    		      }
    	    }
    	    uploadMessageArray.onReceiveValue(results);
    	    uploadMessageArray = null;
    }

    @Override
    public void  onConfigurationChanged(Configuration newConfig)  
    {  
       super.onConfigurationChanged(newConfig);  
          
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)  
        {  
           
        }  
        else if   
(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)  
        {  
            
        }  
    }

      /**
       * 查询区域是否开通寻宝
       */
      public void queryRedBagActivity(String areaId)
      {
          SharedPreferences prefs = this.getSharedPreferences("user", Context.MODE_PRIVATE);
          // 寻宝接口IP
          String redbagIp = UserPrefs.getRedBagDomain(this);
          // Without a configured domain the query is skipped and nothing is shown.
          if (TextUtils.isEmpty(redbagIp))
          {
              return;
          }

          // The query URL is the domain, then the query path, then the area id.
          String url = redbagIp + AppConfig.redbagQueryPath + areaId;
          // 开始请求
          HttpUtils httpUtils = new HttpUtils();
          httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
          {
              // 开始请求
              @Override
              public void onStart()
              {
                  super.onStart();
                  loadingLayout.setVisibility(View.VISIBLE);
              }

              // 请求失败
              @Override
              public void onFailure(HttpException error, String msg)
              {
                  loadingLayout.setVisibility(View.GONE);
                  Toast.makeText(WebShopActivity.this, "寻宝功能暂未开放!", Toast.LENGTH_SHORT).show();
              }

              // 请求成功
              @Override
              public void onSuccess(ResponseInfo<String> info)
              {
                  loadingLayout.setVisibility(View.GONE);
                  String result = info.result;
                  LogUtil.log("寻宝活动是否开放获取成功:" + result);
                  try
                  {
                      JSONObject jsonObject = new JSONObject(result);
                      // Missing fields read as "". "0" means the activity is open for this area;
                      // any other code shows the server's message.
                      String code = jsonObject.isNull("vnResult") ? "" : jsonObject.getString("vnResult");
                      String msg = jsonObject.isNull("vsResultmsg") ? "" : jsonObject.getString("vsResultmsg");

                      if (code.equals("0"))
                      {
                          // The map screen opens only when an area id, a logged-in user and a map
                          // key are all present; each missing one has its own message.
                          if (!TextUtils.isEmpty(AppConfig.areaId))
                          {
                              loginUserId = UserPrefs.getUserId(WebShopActivity.this);
                              if (TextUtils.isEmpty(loginUserId))
                              {
                                  Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                              }
                              else
                              {
                                  if (!TextUtils.isEmpty(UserPrefs.getMapKey(WebShopActivity.this)))
                                  {
                                      Intent intent = new Intent(context, BasicmapActivity.class);
                                      intent.putExtra("userID", loginUserId);
                                      intent.putExtra("areaID", AppConfig.areaId);
                                      intent.putExtra("mapKey", UserPrefs.getMapKey(WebShopActivity.this));
                                      startActivity(intent);
                                  }
                                  else
                                  {
                                      Toast.makeText(WebShopActivity.this, "暂未开放此功能，敬请期待...", Toast.LENGTH_SHORT).show();
                                  }
                              }
                          }
                          else
                          {
                              Toast.makeText(WebShopActivity.this, "暂无活动，敬请期待!", Toast.LENGTH_SHORT).show();
                          }
                      }
                      else
                      {
                          Toast.makeText(WebShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                      }
                  }
                  catch (JSONException e)
                  {
                      // The loading view is already hidden, so a bad response only writes to the
                      // log.
                      LogUtil.log("获取区域是否开放寻宝解析错误");
                  }
              }
          });
      }
}
