/*
 * Runs the login screen, which offers account-and-password login behind a locally drawn captcha,
 * plus quick login through the ShareSDK platforms. Every server call first fetches a token through
 * fetchToken, whose integer code picks the next step. Code 1 starts password login, 2 starts
 * third-party or repeat login, 3 fetches the score after success, and 5 loads the agreement and
 * privacy URLs. After a successful login the flow may detour to phone binding and return through
 * onActivityResult. When single login is enabled it instead runs a server-time, encrypted-token
 * and points-report handshake before finishing. The state shared across these asynchronous
 * callbacks is held in fields: userInfo, loginType, openId, unionId, passwordMd5, skipBind and
 * isLoggingIn, the last of which blocks the back key.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.live.tidemedia.juxian.impl.CallBackUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.ChangeDate;
import com.valmelia.bean.ChangeScoreBean;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CustomDialog2;
import com.valmelia.util.HomeWatcherUtil;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.MD5util;
import com.valmelia.util.Monitor;
import com.valmelia.util.Monitor_bh;
import com.valmelia.util.PointTypeUtil;
import com.valmelia.util.SaveUserInfoUtil;
import com.valmelia.util.WebUtils;
import com.valmelia.util.checkcode.CheckView;
import com.valmelia.util.localpay.AESOperator;
import com.valmelia.util.localpay.Autenticcations;
import com.valmelia.util.localpay.MD5Util;
import com.valmelia.util.localpay.RSA2;
import com.valmelia.util.localpay.RequestHandler;
import com.valmelia.util.localpay.utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.valmelia.commons.codec.binary.StringUtils;

import unnamed.AppConfig;
import unnamed.AppInfoUtil;
import unnamed.CryptoUtils;
import unnamed.ShapeUtils;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.PageType;

/**
 * Colors its title bar, dialogs and login button from the inherited titleBarColor, themeColor,
 * themePressedColor and titleTextColor fields. Because it is its own click listener, every button
 * in the layout is routed through onClick.
 */
public class LoginActivity extends BaseCompatActivity implements
		View.OnClickListener {
	/**
	 * Static, so its value outlives this screen. It starts as true, and the only write in this
	 * class sets it to false, when the points report answers with code "1002" and a total.
	 */
	public static boolean needsRebind = true;
	EditText nameEdit, passwordEdit, codeEdit;
	TextView registerText, loginText;
	@SuppressWarnings("deprecation")
	CustomDialog2.Builder dialogBuilder;
	TextView titleText;
	TextView forgetPwdText;
	LinearLayout qqLoginLayout, weiboLoginLayout, wechatLoginLayout;
	ImageView backImage;

	private CheckView checkView = null; // 验证码控件
	/**
	 * Holds the four parts of the captcha currently drawn by CheckView; the typed code must equal
	 * the four joined in order.
	 */
	private String[] checkCode = new String[4];
	private String agreementUrl;
	private String privacyPolicyUrl;
	private TextView userAgreementText; // 服务条款
	private TextView privacyPolicyText; // 隐私政策
	private CheckBox agreeCheckBox; // 是否同意《用户隐私》及《隐私政策》

	private LinearLayout otherLoginLayout; // 可以登录的快捷登录控件区域

	/**
	 * Set when the instance is constructed; it is used as the Context for toasts, intents and
	 * network checks throughout the class.
	 */
	Context context = this;
	/**
	 * The three third-party fields are filled by the platform callback in thirdPartyLogin.
	 * passwordMd5 is stored before fetchToken(1) because the password login only runs once the
	 * token arrives asynchronously.
	 */
	String thirdUserName = null, thirdUserIcon = null, thirdUserId = null, passwordMd5 = null;
	/**
	 * Taken from the "DhLive" extra. When it is non-empty, fetchScore reports the login through
	 * CallBackUtils.doSdkLoginSuccess before finishing.
	 */
	public String dhLive;
	/**
	 * Both stay empty for password login, so SaveUserInfoUtil receives "" for them in that path.
	 */
	String openId = "", unionId = "";
	/**
	 * Set by onClick to 1 for password, 3 for QQ, 4 for WeChat and 5 for Weibo. It is sent as
	 * vsInData5 in the third-party request and passed on to SaveUserInfoUtil.
	 */
	int loginType = 0;
	WebUtils webUtils = new WebUtils();
	/**
	 * Static and overwritten from the "js_jave" extra on every launch, defaulting to 0. When it is
	 * 1, fetchScore still sets isLoginSuccess even when the score query does not return "0".
	 */
	public static int jsJave = 0;
	RelativeLayout progressLayout;

	private String oldName = ""; // 传过来的用户名,如果不为空或null,直接显示在输入框
	/**
	 * Set by onActivityResult when the binding screen returns isToLogin "0", so the repeated login
	 * skips binding. Both login callbacks reset it to false once a login passes the binding check.
	 */
	boolean skipBind = false; // 为true时不再跳转绑定手机号

	/**
	 * Consumed in onResume, which resets it and posts message 0 so that login restarts through
	 * fetchToken(2).
	 */
	public static boolean loginAfterRegister = false; // true就从注册进去的登录，false不是
	/**
	 * Static result flag. Success paths set it to true; fetchScore sets it to false when the score
	 * query fails and jsJave is not 1.
	 */
	public static boolean isLoginSuccess;

	// HomeWatcher 用于监听按键
	private HomeWatcherUtil homeWatcher;
	/**
	 * Set by fetchToken for every code except 5, and by thirdPartyLogin. While it is true,
	 * onKeyDown swallows the back key. Every response path clears it.
	 */
	private boolean isLoggingIn = false; // 标识是否正在登录的状态

	/**
	 * Parsed from the latest login response. fetchToken(3), reportLoginPoints and the handshake
	 * arguments all decode fields from it, so they may only run after a login response has set it.
	 */
	protected UpdateInfo userInfo;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE); // 禁止录屏或手机截屏
		setContentView(com.valmelia.xinfu.R.layout.logo_activity);
		Intent intent = getIntent();
		// Static, so the last launch's extra wins for every instance; a missing extra gives 0.
		jsJave = intent.getIntExtra("js_jave", 0);
		dhLive = intent.getStringExtra("DhLive");
		LogUtil.log("jave:" + jsJave);
		// Any exception while reading the extra yields "". The empty check below also turns a null
		// extra into "", so nameEdit never receives null.
		try {
			oldName = intent.getStringExtra("oldName");
		} catch (Exception e) {
			oldName = "";
		}

		if(TextUtils.isEmpty(oldName)){
			oldName = "";
		}
		// Must run after oldName is resolved, because initViews copies oldName into the account
		// field.
		initViews();
		checkView = (CheckView) findViewById(com.valmelia.xinfu.R.id.login_checkView);

		// Draws the first captcha at start-up; tapping the image draws a new one and replaces the
		// expected parts.
		checkCode = checkView.getValidataAndSetImage();
		checkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkCode = checkView.getValidataAndSetImage();
			}
		});
		// Looked up after initViews has already started fetchToken(5). The fetchToken callbacks
		// test progressLayout for null before touching it.
		progressLayout = (RelativeLayout) findViewById(com.valmelia.xinfu.R.id.public_pro_relative);
		progressLayout.setVisibility(View.GONE);

		homeWatcher = new HomeWatcherUtil(this);
		// Home presses only hide the spinner; they leave isLoggingIn and any request in flight
		// untouched.
		homeWatcher.setOnHomePressedListener(new HomeWatcherUtil.OnHomePressedListener() {

			@Override
			public void onHomePressed() {
				LogUtil.log("onHomePressed");
				progressLayout.setVisibility(View.GONE);
			}

			@Override
			public void onHomeLongPressed() {
				LogUtil.log("onHomeLongPressed");
				progressLayout.setVisibility(View.GONE);
			}
		});
		// Watching starts here and is stopped in onDestroy, so the pair spans the activity's whole
		// life.
		homeWatcher.startWatch();
	}

	/**
	 * Binds the views, colors, listeners and quick-login visibility. It also starts the background
	 * fetch of the agreement URLs, so by the time the user taps a link the fields are usually
	 * filled.
	 */
	public void initViews() {
		View layout_main_bg = (View) findViewById(com.valmelia.xinfu.R.id.layout_main_bg);
		View layout_maintitle_bg = (View) findViewById(com.valmelia.xinfu.R.id.layout_maintitle_bg);
		layout_main_bg.setBackgroundColor(titleBarColor);
		layout_maintitle_bg.setBackgroundColor(titleBarColor);
		// A single builder is shared by every error dialog in this class. Each use sets the
		// message just before create(), so the last message set is the one shown.
		dialogBuilder = new CustomDialog2.Builder(this,themeColor);

		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		userAgreementText = (TextView) findViewById(com.valmelia.xinfu.R.id.tv_userAgreement);
		privacyPolicyText = (TextView) findViewById(com.valmelia.xinfu.R.id.tv_privatePolicy);
		agreeCheckBox = (CheckBox) findViewById(com.daasuu.ei.R.id.checkbox);
		// Code 5 fetches a token and then the protocol URLs without setting isLoggingIn, so
		// opening the screen never blocks the back key.
		fetchToken(5);
		userAgreementText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the fetch has not finished or failed, this falls back to the URL cached in
				// UserPrefs by an earlier run. It opens that page at once while a new fetch
				// refreshes the fields for the next tap.
				if (TextUtils.isEmpty(agreementUrl)) {
					agreementUrl = UserPrefs.getUserAgreementUrl(LoginActivity.this);
					fetchToken(5);
					JumpInterfaceUtil.setData(LoginActivity.this, agreementUrl, null, null);
				} else {
					JumpInterfaceUtil.setData(LoginActivity.this, agreementUrl, null, null);
				}
			}
		});
		privacyPolicyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(privacyPolicyUrl)) {
					privacyPolicyUrl = UserPrefs.getPrivacyPolicyUrl(LoginActivity.this);
					fetchToken(5);
					JumpInterfaceUtil.setData(LoginActivity.this, privacyPolicyUrl, null, null);
				} else {
					JumpInterfaceUtil.setData(LoginActivity.this, privacyPolicyUrl, null, null);
				}
			}
		});
		otherLoginLayout = (LinearLayout) findViewById(com.valmelia.xinfu.R.id.lauyout_otherlogin);
		// 初始化
		qqLoginLayout = (LinearLayout) findViewById(com.valmelia.xinfu.R.id.QQ_login);
		weiboLoginLayout = (LinearLayout) findViewById(com.valmelia.xinfu.R.id.WB_login);
		wechatLoginLayout = (LinearLayout) findViewById(com.valmelia.xinfu.R.id.WX_login);
		// Each quick-login entry is shown only when its app id or key stored in UserPrefs is
		// non-empty. The surrounding container is shown when at least one of the three is present;
		// for example, with only the QQ id set, just QQ and the container appear.
		if (!TextUtils.isEmpty(UserPrefs.getWxAppId(this))) {
			wechatLoginLayout.setVisibility(View.VISIBLE);
		} else {
			wechatLoginLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(UserPrefs.getQqAppId(this))) {
			qqLoginLayout.setVisibility(View.VISIBLE);
		} else {
			qqLoginLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(UserPrefs.getWeiboAppKey(this))) {
			weiboLoginLayout.setVisibility(View.VISIBLE);
		} else {
			weiboLoginLayout.setVisibility(View.GONE);
		}
		// 只要有一项有值，就把父布局显示出来
		if (!TextUtils.isEmpty(UserPrefs.getWxAppId(this))
				|| !TextUtils.isEmpty(UserPrefs.getQqAppId(this))
				|| !TextUtils.isEmpty(UserPrefs.getWeiboAppKey(this))) {
			otherLoginLayout.setVisibility(View.VISIBLE);
		} else {
			otherLoginLayout.setVisibility(View.GONE);
		}

		titleText = (TextView) findViewById(com.daasuu.ei.R.id.title);
		titleText.setText("登录");
		forgetPwdText = (TextView) findViewById(com.valmelia.xinfu.R.id.forget_pwd);
		nameEdit = (EditText) findViewById(com.valmelia.xinfu.R.id.name);

		nameEdit.setText(oldName);
		backImage = (ImageView) findViewById(com.valmelia.xinfu.R.id.back);
		passwordEdit = (EditText) findViewById(com.valmelia.xinfu.R.id.password);
		registerText = (TextView) findViewById(com.valmelia.xinfu.R.id.zhuce);
		loginText = (TextView) findViewById(com.valmelia.xinfu.R.id.denglu);

		backImage.setColorFilter(titleTextColor);
		titleText.setTextColor(titleTextColor);

		codeEdit = (EditText) findViewById(com.valmelia.xinfu.R.id.code);

		// Builds the login button background from the normal and pressed theme colors with the
		// value 20.0F.
		loginText.setBackground(ShapeUtils.createRoundBackground(themeColor, themePressedColor, 20.0F));

		weiboLoginLayout.setOnClickListener(this);
		wechatLoginLayout.setOnClickListener(this);
		qqLoginLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		registerText.setOnClickListener(this);
		loginText.setOnClickListener(this);
		// Keeps the account field filtered while typing. Replacing the text fires onTextChanged
		// again, but the filtered text then equals its own filter result, so the recursion stops
		// after one extra pass.
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String mText = nameEdit.getText().toString();
				mText = nameEdit.getText().toString();
				String text = mText.toString();
				String resultgex = filterName(text.toString());
				// Rewrites the field only when filtering changed something, then moves the cursor
				// to the end. For example, typing "ab@" becomes "ab" with the cursor after "b".
				if (!text.equals(resultgex)) {
					nameEdit.setText(resultgex);
					nameEdit.setSelection(resultgex.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 从字符串中去除特殊字符
	 * @param name 要过滤的字符串
	 * @return 过滤完的字符串
	 */
	public static String filterName(String name) {
		// In the regex this string becomes the class /, escaped colon, *, ?, <, >, |, ", newline,
		// tab and @. The backslash only escapes the colon, so a backslash itself is kept.
		String regEx = "[/\\:*?<>|\"\n\t@]"; //要过滤的特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		// Removes every matched character, then trims surrounding whitespace. For example, " a:b@c
		// " gives "abc", and a trailing space typed into the account field disappears immediately.
		String result = m.replaceAll("").trim();
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The binding screens are started with request 1001, and this branch checks the result
		// code. An isToLogin value of "0" sets skipBind and reposts message 0, so the same
		// credentials log in again through fetchToken(2) without another binding detour.
		if (resultCode == 1001) {
			String isToLogin = data.getStringExtra("isToLogin");
			if (isToLogin.equals("0")) {
				skipBind = true;
				handler.sendEmptyMessage(0);
			}
		} else if (resultCode == 1002) {
			// Result code 1002 refills the account field from the "isOldLogin" extra and clears
			// the password, so the user must retype it.
			String isChange = data.getStringExtra("isOldLogin");
			nameEdit.setText(isChange);
			passwordEdit.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.valmelia.xinfu.R.id.back:
			finish();
			break;

		case com.valmelia.xinfu.R.id.zhuce:
			// Registration and password reset are both started with request code 0. Their results
			// are handled in onActivityResult, which looks only at the result code.
			if (webUtils.isNetworkConnected(context)) {
				startActivityForResult(new Intent(context, Rejest_Acitivy.class), 0);
			} else {
				Toast.makeText(context, com.valmelia.xinfu.R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			break;

		case com.valmelia.xinfu.R.id.QQ_login:// QQ登录
			if (webUtils.isNetworkConnected(context)) {
				// The agreement box is checked for the three quick-login buttons, and an unchecked
				// box stops here before any analytics event or spinner.
				if (!agreeCheckBox.isChecked()) {
					Toast.makeText(this, "请阅读并同意《用户隐私》及《隐私政策》", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Records a USERLOGIN count event tagged "3". The Weibo, WeChat and password
				// branches use "6", "4" and "1".
				CountEvent publics = Monitor.GetPublicCountEvent(
						CountEventType.USERLOGIN.getName(), "3", null, null);
				CountEvent privates = Monitor.GetPrivateCountEvent(
						CountEventType.USERLOGIN.getName(), "3", null, null, null,
						null);
				Monitor.CountEvent(this, CountEventType.USERLOGIN.getCode() + "",
						publics, privates);
				// loginType must be set before thirdPartyLogin, because the later fetchToken(2)
				// sends it as vsInData5.
				loginType = 3;
				progressLayout.setVisibility(View.VISIBLE);
				// The spinner is shown before the platform authorization starts. The handler hides
				// it on error or cancel; a successful authorization leaves it showing until the
				// server login answers.
				thirdPartyLogin(QQ.NAME);
			} else {
				Toast.makeText(context, com.valmelia.xinfu.R.string.no_net, Toast.LENGTH_SHORT).show();
			}

			break;

		case com.valmelia.xinfu.R.id.WB_login:// 微博登录
			if (webUtils.isNetworkConnected(context)) {
				if (!agreeCheckBox.isChecked()) {
					Toast.makeText(this, "请阅读并同意《用户隐私》及《隐私政策》", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				CountEvent publics = Monitor.GetPublicCountEvent(
						CountEventType.USERLOGIN.getName(), "6", null, null);
				CountEvent privates = Monitor.GetPrivateCountEvent(
						CountEventType.USERLOGIN.getName(), "6", null, null, null,
						null);
				Monitor.CountEvent(this, CountEventType.USERLOGIN.getCode() + "",
						publics, privates);
				loginType = 5;// 保存用户方式标记
				progressLayout.setVisibility(View.VISIBLE);
				thirdPartyLogin(SinaWeibo.NAME);

			} else {
				Toast.makeText(context, com.valmelia.xinfu.R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			break;

		case com.valmelia.xinfu.R.id.WX_login:// 微信
			if (webUtils.isNetworkConnected(context)) {
				if (!agreeCheckBox.isChecked()) {
					Toast.makeText(this, "请阅读并同意《用户隐私》及《隐私政策》", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				CountEvent publics = Monitor.GetPublicCountEvent(
						CountEventType.USERLOGIN.getName(), "4", null, null);
				CountEvent privates = Monitor.GetPrivateCountEvent(
						CountEventType.USERLOGIN.getName(), "4", null, null, null,
						null);
				Monitor.CountEvent(this, CountEventType.USERLOGIN.getCode() + "",
						publics, privates);
				loginType = 4;// 保存用户方式标记
				progressLayout.setVisibility(View.VISIBLE);
				thirdPartyLogin(Wechat.NAME);
			} else {
				Toast.makeText(context, com.valmelia.xinfu.R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			break;
		case com.valmelia.xinfu.R.id.forget_pwd:
			if (webUtils.isNetworkConnected(context)) {
				startActivityForResult(new Intent(context,
						Forgetpwd_Acitivy.class), 0);

			} else {
				Toast.makeText(context, com.valmelia.xinfu.R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			break;
		case com.valmelia.xinfu.R.id.denglu:
			// The typed code must equal the four parts joined, compared case-sensitively; for
			// parts "a", "B", "3", "x" only "aB3x" passes. A new captcha is drawn on both
			// outcomes, so each code can be used once.
			if (codeEdit.getText().toString().equals(checkCode[0] + checkCode[1] + checkCode[2] + checkCode[3])) {
				LogUtil.log("登录验证码正确");
				checkCode = checkView.getValidataAndSetImage();
				if (webUtils.isNetworkConnected(context)) {
					loginType = 1;// 保存用户方式标记
					// 登录时判断账号或者密码是否有值
					if ( nameEdit.getText().toString().trim().equals("") || nameEdit.getText().toString().trim().length()==0) {
						dialogBuilder.setMessage("登录帐号不能为空");
						if (!isFinishing()) {
							dialogBuilder.create().show();
						}
					}else if(passwordEdit.getText().toString().equals("") || passwordEdit.getText().toString().length()==0){
						dialogBuilder.setMessage("登录密码不能为空");

						if (!isFinishing()) {
							dialogBuilder.create().show();
						}
					} else {
						CountEvent publics = Monitor.GetPublicCountEvent(
								CountEventType.USERLOGIN.getName(), "1", null, null);
						CountEvent privates = Monitor.GetPrivateCountEvent(
								CountEventType.USERLOGIN.getName(), "1", null, null, null,
								null);
						Monitor.CountEvent(this, CountEventType.USERLOGIN.getCode() + "",
								publics, privates);
						progressLayout.setVisibility(View.VISIBLE);
						// Hashes the password now and keeps it in a field, because fetchToken(1)
						// reads passwordMd5 and the trimmed account only when the token response
						// arrives.
						passwordMd5 = MD5util.md5(passwordEdit.getText().toString());
						fetchToken(1);
					}


				} else {
					Toast.makeText(context, com.valmelia.xinfu.R.string.no_net, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				checkCode = checkView.getValidataAndSetImage();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Consumes the static flag set by the registration screen and closes this screen as well.
		if (Rejest_Acitivy.registerDone) {
			Rejest_Acitivy.registerDone = false;
			finish();
		}
		if (loginAfterRegister) {
			loginAfterRegister = false;
			handler.sendEmptyMessage(0);
		}
		// Paired with the "end" event in onPause, so each visible period of the login page is
		// reported as a start and an end.
		PageEvent publics = Monitor.GetPublicPageEvent(
				PageType.LOGIN.getName(),null,null,null);
		PageEvent privates = Monitor.GetPrivatePageEvent(
				PageType.LOGIN.getName(),null,null,null,null,null);
		Monitor.PageEvent(this,"start",PageType.LOGIN.getCode() ,publics,privates);

	}

	@Override
	public void onPause() {
		super.onPause();
		PageEvent publics = Monitor.GetPublicPageEvent(
				PageType.LOGIN.getName(),null,null,null);
		PageEvent privates = Monitor.GetPrivatePageEvent(
				PageType.LOGIN.getName(),null,null,null,null,null);
		Monitor.PageEvent(this,"end",PageType.LOGIN.getCode() ,publics,privates);
	}

	// 获取用户积分信息
	public void fetchScore(String token, String userID, String type) {
		// Posts the score query, vsDtype=100, with the encoded type, user id, app version and the
		// app id twice. The only caller is fetchToken(3), which passes type "2".
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData0", CryptoUtils.encode(type));// dtype
		params.addBodyParameter("vsInData1", CryptoUtils.encode(userID));
		params.addBodyParameter("vsInData2",
				CryptoUtils.encode(AppConfig.appId));
		params.addBodyParameter("vsInData18", CryptoUtils.encode(AppUtils.getAppVersionName(this)));
		params.addBodyParameter("vsInData19", CryptoUtils.encode(AppConfig.appId));
		http.send(HttpRequest.HttpMethod.POST, AppConfig.userApiUrl + "&vsDtype=100",
				params, new RequestCallBack<String>() {
					private UpdateInfo info;

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure still closes the screen, after clearing isLoggingIn.
						isLoggingIn = false;
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						SharedPreferences sp = getSharedPreferences("user",
								Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						LogUtil.log("获取积分成功：" + arg0.result);
						try {
							info = JsonParser.parseUpdateInfo(arg0.result);
							// A result of "0" stores the decoded vsOutData0 under "score" and
							// vsOutData1 under "get_score" in the "user" preferences. Any other
							// result stores "0" as get_score.
							if (info.getVnResult().equals("0")) {
								editor.putString("score", CryptoUtils.decode(info
										.getVsOutData0()));
								LogUtil.log("登录老的积分:"
										+ CryptoUtils.decode(info.getVsOutData0()));
								editor.putString("get_score", CryptoUtils.decode(info
										.getVsOutData1()));
								LogUtil.log("登录老的积分:"
										+ CryptoUtils.decode(info.getVsOutData1()));
								// 获取当前时间
								String time = Calendar.getInstance().get(
										Calendar.DAY_OF_MONTH)
										+ "";
								LogUtil.log("time:" + time);
								editor.putString("time", time);
								editor.commit();
								isLoginSuccess = true;

							} else {
								editor.putString("get_score", "0");
								editor.commit();
								if (jsJave == 1) {
									isLoginSuccess = true;
								} else {
									isLoginSuccess = false;
								}

							}
							// Sets MainActivity.isViewReady only when WebActivity has no pending
							// JavaScript callback name.
							if (WebActivity.jsCallbackName == null) {// 为空就去跳转首页
								MainActivity.isViewReady = true;
							}
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(LoginActivity.this
											.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							isLoggingIn = false;

							// Reports the SDK login with the stored user id and name, the app id,
							// the constant 2 and the app info, only when the DhLive extra was
							// supplied.
							if (!TextUtils.isEmpty(dhLive)) {
								CallBackUtils.doSdkLoginSuccess(
										UserPrefs.getUserId(LoginActivity.this), UserPrefs.getUserName(LoginActivity.this),
										AppConfig.appId, 2,
										AppInfoUtil.getAppInfo(LoginActivity.this));
							}
							// Logs the user into SensorsData and sets profile properties for
							// region, with empty sex and age. Errors while building the profile
							// are only printed, so finish below still runs.
							SensorsDataAPI.sharedInstance().login(UserPrefs.getUserId(LoginActivity.this));
							try {
								JSONObject properties = new JSONObject();
								properties.put("c_province", UserPrefs.getProvince(LoginActivity.this));
								properties.put("c_city", UserPrefs.getCity(LoginActivity.this));
								properties.put("c_area", UserPrefs.getArea(LoginActivity.this));
								properties.put("c_sex", "");
								properties.put("c_age", "");
								SensorsDataAPI.sharedInstance().profileSet(properties);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							finish();

						} catch (Exception e) {
							// Any exception from parsing or from the steps above clears the flag
							// and closes the screen, skipping the remaining steps.
							isLoggingIn = false;
							finish();
						}

					}

				});

	}

	// 第三方登录===========================================================================================
	public void thirdPartyLogin(String platformName) {
		// Marks the login as in progress before authorizing. The listener reports back through
		// handler messages: 0 to continue the login, 1 for an error, 2 for a cancel.
		isLoggingIn = true;
		Platform platform = ShareSDK.getPlatform(platformName);
		// 设置监听器
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				t.printStackTrace();
				handler.sendEmptyMessage(1);
				isLoggingIn = false;
				LogUtil.log("微信登录失败：" + action + "错误原因：" + t.toString());

			}

			@Override
			public void onComplete(Platform plat, int action,
								   HashMap<String, Object> res) {
				isLoggingIn = false;
				// Only the user-info action is handled; it is the one requested by showUser below.
				// Other actions are logged and leave the spinner as it is.
				if (action == Platform.ACTION_USER_INFOR) {
					PlatformDb platDB = plat.getDb();// 获取平台数据DB
					platDB.getToken(); // 获取授权token
					platDB.getUserGender(); // 获取用户性别
					thirdUserIcon = platDB.getUserIcon();
					thirdUserId = platDB.getUserId(); // 获取用户ID
					thirdUserName = platDB.getUserName();
					// openId and thirdUserId both come from platDB.getUserId(), so fetchToken(2)
					// sees a non-empty thirdUserId whenever this path continues. A missing unionid
					// becomes "".
					openId = platDB.getUserId(); // 获取第三方应用的openid
					String unionid = platDB.get("unionid");
					unionId = TextUtils.isEmpty(unionid) ? "" : unionid;
					LogUtil.log("第三方登录：" + "id：" + thirdUserId + "\n" + " 名字：" + thirdUserName + "\n"
							+ " openID:" + openId + "\n" + " unionid：" + unionId);
					// Continues through message 0, which calls fetchToken(2) and then
					// loginByThirdParty. An empty id only shows a toast.
					if (!TextUtils.isEmpty(openId)) {
						handler.sendEmptyMessage(0);
					} else {
						Toast.makeText(LoginActivity.this, "第三方数据异常，请重新登录", Toast.LENGTH_SHORT).show();
					}

				} else {
					LogUtil.log("微信没返回用户信息");
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				handler.sendEmptyMessage(2);
				isLoggingIn = false;
			}
		});
		// Drops any stored authorization first, so each tap authorizes afresh instead of reusing
		// an earlier account.
		if (platform.isAuthValid()) {
			// 已授权,先删除之前的授权,再重新授权
			platform.removeAccount(true);
		}
		// Asks the platform for the current user's profile; the answer arrives in onComplete with
		// ACTION_USER_INFOR.
		platform.showUser(null);

	}

	/**
	 * Static with a weak reference, so a queued message does not keep a closed activity alive;
	 * messages that arrive after the activity is collected are dropped. It handles codes 0, 1 and
	 * 2.
	 */
	static class LoginHandler extends Handler {
		private WeakReference<LoginActivity> activityRef;

		private LoginHandler(LoginActivity activity) {
			activityRef = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 0:
					activity.fetchToken(2);
					break;
				case 1:
					activity.progressLayout.setVisibility(View.GONE);
					LogUtil.log("第三方登录失败");
					break;

				case 2:
					activity.progressLayout.setVisibility(View.GONE);
					break;

				}

			}
		}
	}

	/**
	 * A field initializer, so the handler exists before onCreate and any callback that posts to
	 * it.
	 */
	LoginHandler handler = new LoginHandler(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		homeWatcher.stopWatch();
	}

	/**
	 * Posts the password login, vsDtype=2, with the encoded account, the password hash and dType
	 * (callers pass the app id). Device number and isAppToken are sent unencoded.
	 */
	public void loginByPhone(String token, String phone, String password,
			String dType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData1", CryptoUtils.encode(phone));
		params.addBodyParameter("vsInData3", CryptoUtils.encode(password));
		params.addBodyParameter("vsInData4", CryptoUtils.encode(dType));
		params.addBodyParameter("vsInData18", CryptoUtils.encode(AppUtils.getAppVersionName(this)));
		params.addBodyParameter("vsInData19", CryptoUtils.encode(AppConfig.appId));
		params.addBodyParameter("userAgent", UserPrefs.getDeviceNo(LoginActivity.this));
		params.addBodyParameter("isAppToken",UserPrefs.getIsAppToken(LoginActivity.this));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, AppConfig.userApiUrl + "&vsDtype=2",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressLayout.setVisibility(View.GONE);
						dialogBuilder.setMessage("登录失败");
						dialogBuilder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								});
						if (!isFinishing()) {
							dialogBuilder.create().show();
						}
						isLoggingIn = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressLayout.setVisibility(View.GONE);
						isLoggingIn = false;
						String res = arg0.result;
						LogUtil.log("手机号登录返回数据：" + res);
						// "vsResultmsg":错误时的提示语
						try {
							// A null parse result shows a toast and stops; the spinner and flag
							// were already cleared above.
							userInfo = JsonParser.parseUpdateInfo(res);
							if (userInfo == null) {
								Toast.makeText(LoginActivity.this, "提示：登录数据异常", Toast.LENGTH_SHORT).show();
								return;
							}
							Log.e("首页判断是否退出登录",userInfo.getFreshToken()+"");
							// 保存退出登录的标识
							UserPrefs.setFreshToken(LoginActivity.this,userInfo.getFreshToken());
							// Any result other than "0" shows the server's message in the shared
							// dialog and stops.
							if (userInfo == null || userInfo.getVnResult() == null
									|| !userInfo.getVnResult().equals("0")) {
								// 登录失败
								LogUtil.log("登录失败，数据获取为空");
								try {
									dialogBuilder.setMessage(userInfo.getVsResultmsg() + "");
									dialogBuilder.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog,
																	int which) {
													dialog.dismiss();
												}
											});
									dialogBuilder.create().show();
								} catch (Exception e) {
									e.printStackTrace();
								}
								isLoggingIn = false;
								return;
							}else{
								// 登录成功
								if ((TextUtils.isEmpty(
										CryptoUtils.decode(userInfo
												.getVsOutData2())))
										&& !skipBind) {// 手机号为空就去绑定手机号
									String sHandImage = CryptoUtils.decode(userInfo
											.getVsOutData15());
									SharedPreferences sp = getSharedPreferences(
											"user",
											Activity.MODE_PRIVATE);
									String isMustPhone =  sp.getString("isMustPhone", "0");
									Intent intent = new Intent(
											LoginActivity.this,
											BindPhoneCheckNumActivity.class);
									intent.putExtra("isMustPhone",isMustPhone);
									intent.putExtra("isSan", "0");
									intent.putExtra(
											"sID",
											CryptoUtils
													.decode(userInfo.getVsOutData0()));
									intent.putExtra(
											"sName",
											CryptoUtils
													.decode(userInfo.getVsOutData1()));
									intent.putExtra(
											"sPasword",
											CryptoUtils
													.decode(userInfo.getVsOutData3()));
									intent.putExtra("sHandImage",
											sHandImage);
									startActivityForResult(intent, 1001);
									return;

								}
								// Reset so that the next fresh login checks binding again.
								skipBind = false;
								try {
									isLoginSuccess = true;
									if (WebActivity.jsCallbackName == null) {// 为空就去跳转首页
										MainActivity.isViewReady = true;
									}
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
											.hideSoftInputFromWindow(
													LoginActivity.this.getCurrentFocus().getWindowToken(),
													InputMethodManager.HIDE_NOT_ALWAYS);
									isLoggingIn = false;
								} catch (Exception e) {
									isLoggingIn = false;

								}
								// Single login needs both a non-empty auth server URL and an auth
								// flag of "1". With the URL set but the flag "0", the normal path
								// below runs.
								boolean singleLogin = !TextUtils.isEmpty(UserPrefs.getAuthServerUrl(LoginActivity.this))
										&& "1".equals(UserPrefs.getAuthEnabled(LoginActivity.this));
								// 单点投票开启时先进行鉴权
								if (singleLogin) {
									try {
										// In single-login mode nothing is saved here.
										// reportLoginPoints saves the user once the handshake and
										// points report succeed, and exceptions from starting the
										// handshake are ignored.
										fetchServerTimeAndLogin(LoginActivity.this,
												CryptoUtils.decode(userInfo.getVsOutData0())
												,CryptoUtils.decode(userInfo.getVsOutData3())
												,true);
									} catch (Exception e) {

									}
								} else {
									// 登录信息保存
									SaveUserInfoUtil.setUserInfo(userInfo, LoginActivity.this, loginType, openId, unionId);
									isLoginSuccess = true;
									fetchToken(3);
									// Extra behavior recording runs only when the configured app
									// id equals this value.
									if ("17jsbh".equals(AppConfig.appId)) {
										Monitor_bh.saveBehaviors_def(LoginActivity.this, 1);
									}
								}

							}//单点判断和是否绑定

						} catch (JSONException e) {
							LogUtil.log("手机号登录解析异常");
							isLoggingIn = false;
						}
					}
				});
	}

	/**
	 * Posts the third-party login, vsDtype=2001. Callers pass loginType as vsInData5, the platform
	 * user id as vsInData6, the icon as vsInData15, an empty data source as vsInData8, a constant
	 * 0 as vsInData9, and openId and unionId as vsInData10 and vsInData11. The device number is
	 * sent unencoded twice, as vsInData20 and userAgent.
	 */
	public void loginByThirdParty(String token, String name, String appID,
			int vsInData5, String vsInData6, String vsInData15,
			String dataSource, String vsInData10, String vsInData11) {
		LogUtil.log("token:" + token);
		LogUtil.log("vsInData1:" + name);
		LogUtil.log("vsInData4:" + appID);
		LogUtil.log("vsInData5:" + vsInData5);
		LogUtil.log("vsInData6:" + vsInData6);
		LogUtil.log("vsInData15:" + vsInData15);
		LogUtil.log("vsInData8:" + dataSource);
		LogUtil.log("vsInData9:" + 0);
		LogUtil.log("vsInData10:" + vsInData10);
		LogUtil.log("vsInData11:" + vsInData11);
		LogUtil.log("vsInData18:" + AppUtils.getAppVersionName(this));
		LogUtil.log("vsInData19:" + AppConfig.appId);
		LogUtil.log("vsInData20" + UserPrefs.getDeviceNo(LoginActivity.this));
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData1", CryptoUtils.encode(name));
		params.addBodyParameter("vsInData4", CryptoUtils.encode(appID));
		params.addBodyParameter("vsInData5", CryptoUtils.encode(vsInData5 + ""));
		params.addBodyParameter("vsInData6", CryptoUtils.encode(vsInData6));
		params.addBodyParameter("vsInData15", CryptoUtils.encode(vsInData15));
		params.addBodyParameter("vsInData8", CryptoUtils.encode(dataSource));
		params.addBodyParameter("vsInData9", CryptoUtils.encode(0 + ""));
		params.addBodyParameter("vsInData10", CryptoUtils.encode(vsInData10));
		params.addBodyParameter("vsInData11", CryptoUtils.encode(vsInData11));
		params.addBodyParameter("vsInData18", CryptoUtils.encode(AppUtils.getAppVersionName(this)));
		params.addBodyParameter("vsInData19", CryptoUtils.encode(AppConfig.appId));
		params.addBodyParameter("vsInData20", UserPrefs.getDeviceNo(LoginActivity.this));
		params.addBodyParameter("userAgent", UserPrefs.getDeviceNo(LoginActivity.this));
		params.addBodyParameter("isAppToken",UserPrefs.getIsAppToken(LoginActivity.this));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, AppConfig.userApiUrl + "&vsDtype=2001",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressLayout.setVisibility(View.GONE);
						dialogBuilder.setMessage("登录失败");
						dialogBuilder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								});
						if (!isFinishing()) {
							dialogBuilder.create().show();
						}
						isLoggingIn = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressLayout.setVisibility(View.GONE);
						isLoggingIn = false;
						String res = arg0.result;
						LogUtil.log("第三方登录返回数据：" + res);
						try {
							userInfo = JsonParser.parseUpdateInfo(res);
							if (userInfo == null) {
								Toast.makeText(LoginActivity.this, "提示：登录数据异常", Toast.LENGTH_SHORT).show();
								return;
							}
							Log.e("首页判断是否退出登录",userInfo.getFreshToken()+"");
							// 保存退出登录的标识
							UserPrefs.setFreshToken(LoginActivity.this,userInfo.getFreshToken());
							// Any result other than "0" shows the server message and stops.
							if (userInfo.getVnResult() == null
									|| !userInfo.getVnResult().equals("0")) {
								// 登录失败
								dialogBuilder.setMessage(userInfo.getVsResultmsg() + "");
								dialogBuilder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
																int which) {
												dialog.dismiss();
											}
										});
								if (!isFinishing()) {
									dialogBuilder.create().show();
								}
								isLoggingIn = false;
								return;
							}else{
								boolean singleLogin = !TextUtils.isEmpty(UserPrefs.getAuthServerUrl(LoginActivity.this))
										&& "1".equals(UserPrefs.getAuthEnabled(LoginActivity.this));

								// 登录成功
								// 如果第三方登录返回的手机号为空,跳转到绑定手机号页面
								if (TextUtils.isEmpty(
										CryptoUtils.decode(userInfo.getVsOutData2()))
										&& !skipBind) {
									SharedPreferences sp = getSharedPreferences(
											"user",
											Activity.MODE_PRIVATE);
									String isMustPhone =sp.getString("isMustPhone", "0");
									Intent intent = new Intent(
											LoginActivity.this,
											BindPhoneCheckNumActivity.class);
									intent.putExtra("isMustPhone",isMustPhone);
									intent.putExtra(
											"sID",
											CryptoUtils
													.decode(userInfo.getVsOutData0()));
									intent.putExtra(
											"sName",
											CryptoUtils
													.decode(userInfo.getVsOutData1()));
									intent.putExtra(
											"sPasword",
											CryptoUtils
													.decode(userInfo.getVsOutData3()));
									intent.putExtra("sHandImage",
											CryptoUtils.decode(userInfo.getVsOutData15()));
									LogUtil.log("sName:"
											+ CryptoUtils.decode(userInfo.getVsOutData1()));
									LogUtil.log("sHandImage:"
											+ CryptoUtils.decode(userInfo.getVsOutData15()));
									isLoggingIn = false;
									startActivityForResult(intent, 1001);
									return;
								}
								skipBind = false;
								// 登录信息保存
								SaveUserInfoUtil.setUserInfo(userInfo, LoginActivity.this, vsInData5, vsInData10, vsInData11);
								if ("17jsbh".equals(AppConfig.appId)) {
									Monitor_bh.saveBehaviors_def(LoginActivity.this, 1);
								}
								isLoggingIn = false;

								// Starts either the score fetch or the handshake. Neither returns
								// from this method, so the code below also runs while that request
								// is in flight.
								if (!singleLogin) {
									fetchToken(3);
								} else {
									try {
										fetchServerTimeAndLogin(LoginActivity.this,
												CryptoUtils.decode(userInfo.getVsOutData0()), CryptoUtils.decode(userInfo.getVsOutData3()), true);
									} catch (Exception e) {

									}
								}
								try {
									isLoginSuccess = true;
									if (WebActivity.jsCallbackName == null) {// 为空就去跳转首页
										MainActivity.isViewReady = true;
									}
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
											.hideSoftInputFromWindow(
													LoginActivity.this.getCurrentFocus().getWindowToken(),
													InputMethodManager.HIDE_NOT_ALWAYS);
									isLoggingIn = false;
								} catch (Exception e) {
									isLoggingIn = false;
								}

								// If UserPrefs now holds a user id, Autenticcations.GetSysTime is
								// started with it and the stored password; exceptions are only
								// logged.
								String tok = UserPrefs.getUserId(getApplicationContext());
								if (!TextUtils.isEmpty(tok)) {
									try {
										LogUtil.log("获取token:开始获取");
										Autenticcations.GetSysTime(getApplicationContext(), tok,
												UserPrefs.getPassword(getApplicationContext()));
									} catch (Exception e) {
										LogUtil.log("获取token:获取系统时间异常");
									}
								} else {
									LogUtil.log("获取token:用户未登录");
								}

							}



						} catch (JSONException e) {
							LogUtil.log("第三方登录解析异常");
							isLoggingIn = false;
						}
					}
				});
	}

	/**
	 * Fetches a fresh token with a GET and dispatches on dtye. The token from data.token is first
	 * passed through CryptoUtils.encodeToken with the app id. Codes 1 and 2 start the logins, 3
	 * fetches the score and 5 fetches the protocol URLs; any other code does nothing with the
	 * token.
	 */
	public void fetchToken(final int dtye) {
		// Code 5 is the background protocol fetch, so it leaves the back key usable.
		if (dtye != 5) {
			isLoggingIn = true;
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, AppConfig.tokenUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String ret = arg0.result;
						LogUtil.log("获取token成功");
						try {
							String token = "";
							String userId = "";
							String returnMsg = "";
							JSONObject m = new JSONObject(ret);
							if (!m.isNull("returnCode")) {
								m.getString("returnCode");
							}
							if (!m.isNull("returnMsg")) {
								returnMsg = m.getString("returnMsg");
							}
							JSONObject dataJson = null;
							if (!m.isNull("data")) {
								dataJson = m.getJSONObject("data");
							}
							if (dataJson != null) {
								if (!dataJson.isNull("token")) {
									token = dataJson.getString("token");
								}
								if (!dataJson.isNull("userId")) {
									userId = dataJson.getString("userId");
								}

								// The token is used only when it is non-empty; otherwise nothing
								// is dispatched.
								if (!TextUtils.isEmpty(token)) {
									token = CryptoUtils.encodeToken(
											token,
											AppConfig.appId);
									if (dtye == 1) {
										LogUtil.log("token:" + token);
										loginByPhone(token,
												nameEdit.getText().toString().trim(), passwordMd5,
												AppConfig.appId);
									} else if (dtye == 2) {
										// For code 2, a known platform user id selects the
										// third-party login; without one, the password login runs
										// with the current account and stored passwordMd5. The
										// third-party fields are never cleared here, so after one
										// quick login later repeats take the third-party path.
										if (!TextUtils.isEmpty(thirdUserId)) {
											loginByThirdParty(token, thirdUserName,
													AppConfig.appId, loginType, thirdUserId, thirdUserIcon,
													"", openId, unionId);
										} else {

											loginByPhone(
													token,
													nameEdit.getText().toString().trim(), passwordMd5,
													AppConfig.appId);
										}

									} else if (dtye == 3) {// 登录成功 获得积分
										// 获取用户的积分信息
										isLoggingIn = false;
										fetchScore(token, CryptoUtils.decode(userInfo
												.getVsOutData0()), 2 + "");
									}else if(dtye == 5){
										fetchRegisterProtocol(token);
									}
								}
							}
							// A missing or empty token hides the spinner and clears the flag for
							// every code except 5, which runs in the background.
							if (TextUtils.isEmpty(token) && dtye != 5) {
								if (progressLayout != null) {
									progressLayout.setVisibility(View.GONE);
								}
								isLoggingIn = false;
							}
						} catch (JSONException e) {
							LogUtil.log("获取token失败");
							if (progressLayout != null) {
								progressLayout.setVisibility(View.GONE);
							}
							isLoggingIn = false;
						}
					}

					// A failed request hides the spinner and clears the flag for every code, 5
					// included.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.log("获取token失败");
						if (progressLayout != null) {
							progressLayout.setVisibility(View.GONE);
							isLoggingIn = false;
						}
						isLoggingIn = false;
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first hides the keyboard and then, while a login is in progress, is
		// consumed with a toast instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(LoginActivity.this
							.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 进行请求数据时监听物理返回键
			if (isLoggingIn) {
				Toast.makeText(this, "正在登录，请稍候...", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void fetchRegisterProtocol(String token){
		// The app id and token are concatenated straight into the query string.
		String url = AppConfig.protocolApiUrl + "&vsDtype=17006&vsInData0="+AppConfig.appId+"&token=" + token;
		LogUtil.log("获取注册的协议:" + url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> argo) {
						String result = argo.result;
						LogUtil.log("获取到注册协议：" + result);
						try {
							JSONObject obj = new JSONObject(result);
							String returnCode = "";
							String returnMsg = "";
							if (!obj.isNull("returnCode")) {
								returnCode = obj.getString("returnCode");
							}
							if (!obj.isNull("returnMsg")) {
								returnMsg = obj.getString("returnMsg");
							}
							// Only returnCode "0" is used. data.vsOutData1 becomes the agreement
							// URL and data.vsOutData2 the privacy URL; missing fields become ""
							// and overwrite the cached values.
							if (returnCode.equals("0")) {
								JSONObject dataobj = obj
										.getJSONObject("data");
								if (dataobj == null) {
									Toast.makeText(LoginActivity.this,
											"验证接口数据异常", Toast.LENGTH_SHORT)
											.show();
								} else {
									String vnResult = "";
									if (!dataobj.isNull("vnResult")) {
										vnResult = dataobj.getString("vnResult");
									}
									String vsOutData0 = "";
									if (!dataobj.isNull("vsOutData0")) {
										vsOutData0 = dataobj.getString("vsOutData0");
									}
									String vsOutData1 = "";
									if (!dataobj.isNull("vsOutData1")) {
										vsOutData1 = dataobj.getString("vsOutData1");
									}
									String vsOutData2 = "";
									if (!dataobj.isNull("vsOutData2")) {
										vsOutData2 = dataobj.getString("vsOutData2");
									}
									agreementUrl = vsOutData1;
									privacyPolicyUrl = vsOutData2;

									UserPrefs.setUserAgreementUrl(LoginActivity.this,vsOutData1);
									UserPrefs.setPrivacyPolicyUrl(LoginActivity.this,vsOutData2);
								}
							} else {
								// Because fetchToken(5) runs when the screen opens, a rejected
								// protocol fetch shows this toast on arrival.
								Toast.makeText(LoginActivity.this, returnMsg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							LogUtil.log("验证收号接口解析异常");
						}

					}

					// A failed request is ignored, so the links fall back to the URLs cached in
					// UserPrefs.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	/**
	 * 单点投票客户端鉴权 第一步 获取系统时间
	 */
	public  void fetchServerTimeAndLogin(final Context context, final String userPhone,
										 final String uspwd, final boolean again) {
		LogUtil.log("鉴权开始获取系统时间");
		HttpUtils http = new HttpUtils();
		// Step one of the handshake posts to the auth server's "/api/getSysTime" and stores the
		// returned data as the server time. With again true it moves on to fetchAuthToken;
		// otherwise it reports points directly. Every call in this class passes true.
		String urlPath = UserPrefs.getAuthServerUrl(context);
		String timeUrl =  urlPath + "/api/getSysTime";
		http.send(HttpRequest.HttpMethod.POST,timeUrl, new RequestCallBack<String>() {


			@Override
			public void onSuccess(ResponseInfo<String> mRes) {
				String ret = mRes.result;
				try {
					JSONObject jobj = new JSONObject(ret);
					String time = "";
					if (!jobj.isNull("data")) {
						time =  jobj.getString("data");
					}
					String timestamp = time;
					// An empty time only logs and stops the handshake, so no further step runs.
					if (!TextUtils.isEmpty(timestamp)) {
						try {
							UserPrefs.setServerTime(context,timestamp);

							if(again) {
								fetchAuthToken(context, userPhone, uspwd, timestamp);
							} else {
								reportLoginPoints(LoginActivity.this,
										PointTypeUtil.Type_denglu_id,
										PointTypeUtil.Type_denglu_desc);
							}
						} catch (Exception e) {
							LogUtil.log("鉴权获取token值异常");
						}
					} else {
						LogUtil.log("鉴权获取服务器时间异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.log("鉴权获取token:获取时间异常");
				}


			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.log("鉴权获取时间失败："+arg1);
			}
		});

	}

	/**
	 * 单点投票客户端鉴权 第二步 登录成功获取Token
	 */
	private void fetchAuthToken(final Context context, final String userPhone,
								final String uspwd, final String timestamp) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		LogUtil.log("鉴权开始获token");

			HttpUtils http = new HttpUtils();
			final String one = context.getResources().getString(com.valmelia.libs.R.string.local_one1);
			final String two = context.getResources().getString(com.valmelia.libs.R.string.local_two2);
			final String thr = context.getResources().getString(com.valmelia.libs.R.string.local_thr3);
			final String four = context.getResources().getString(com.valmelia.libs.R.string.local_fou4);
			// Step two posts to "/token/getToken". The four resource strings serve as clientId,
			// the signing secret, the key passed to RSA2.encrypt and the key passed to
			// RSA2.decrypt.
			String urlPath = UserPrefs.getAuthServerUrl(context);
			String tokenUrl = urlPath +"/token/getToken";
			LogUtil.log("开始鉴权："+tokenUrl);
			/**
			 * 请求明文参数
			 * */
			SortedMap requestParametersplain = new TreeMap<Object, Object>();
			// The TreeMap keeps the parameters in key order for createSign, and the nonce changes
			// the signature on every request.
			String nonceStr =  MD5Util.getNonceStr();
			requestParametersplain.put("customerId", userPhone);
			requestParametersplain.put("password", uspwd);
			LogUtil.log("customerId:"+userPhone);
			requestParametersplain
					.put("timestamp", timestamp);
			requestParametersplain.put("nonceStr", nonceStr);
			requestParametersplain.put("clientId", one);
			requestParametersplain.put("clientIdSecret", two);
			requestParametersplain.put("devno", UserPrefs.getDeviceNo(context));
			String sign = RequestHandler.createSign(requestParametersplain,
					null, "utf-8");
			// The signature is computed while clientIdSecret is still in the map, and the secret
			// is removed only afterwards. The secret therefore affects the signature but is not
			// sent.
			requestParametersplain.put("signature", sign);
			requestParametersplain.remove("clientIdSecret");
			// The remaining parameters and signature are serialized to JSON. That text is
			// encrypted with a random 16-character AES key, and the key itself is RSA-encrypted
			// and Base64-encoded as state.
			com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject(requestParametersplain);
			/*
			 param 是签名和明文参数数据
			 以下随机生成一个AES密钥，用它对明文和签名进行AES加密，再用RSA公钥加密AES密钥
			 */
			String key = utils.getNoc(16);
			/**
			 * 使用AES密钥对明文和签名进行加密
			 */
			String params = AESOperator.encrypt(param.toJSONString(),key);

			/**
			 * state = （ AES密钥明文）RSA公钥->state值
			 */
			String state = RSA2.encryptBASE64(RSA2.encrypt(key.getBytes(),
					thr));


			// The body carries the clientId in clear next to the encrypted params and state, plus
			// the fixed sysType "Android" and the app id.
			RequestParams params2 = new RequestParams();
			params2.addBodyParameter("clientId", one);
			params2.addBodyParameter("params", params);
			params2.addBodyParameter("state", state);
			params2.addBodyParameter("sysType", "Android");
			params2.addBodyParameter("appId", AppConfig.appId);

			http.send(HttpRequest.HttpMethod.POST, tokenUrl, params2,
					new RequestCallBack<String>() {


						@Override
						public void onFailure(HttpException arg0, String arg1) {
								LogUtil.log("鉴权失败："+arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> mRes) {
							String ret = mRes.result;
							LogUtil.log("鉴权返回token："+ret);
							try {
								JSONObject jsonBean = new JSONObject(ret);
								if (jsonBean.isNull("responseCode")) {
									LogUtil.log("鉴权localpay_tok返回码不存在");
								} else if (StringUtils.equals(jsonBean.get("responseCode").toString(),"1000")) {
									com.alibaba.fastjson.JSONObject tokenDataJsonObject = com.alibaba.fastjson.JSONObject
											.parseObject(jsonBean.get("data")
													.toString());
									try {
										byte[] Base64state = RSA2.decryptBASE64(tokenDataJsonObject
												.get("state").toString());
										byte[] temp = RSA2.decrypt(Base64state,
												four);
										/**
										 * 原明文state
										 */
										String AESKey = new String(temp);
										String Token = AESOperator.decrypt(
												tokenDataJsonObject
														.getString("token"),AESKey);
										JSONObject Tokenobj = new JSONObject(Token);
										String access_token ="";
										if (!Tokenobj.isNull("access_token")) {
											access_token = Tokenobj.getString("access_token");
										}

										UserPrefs.setAccessToken(context, access_token);
										// 将登录成功的信息回传后台
										reportLoginPoints(LoginActivity.this,
												PointTypeUtil.Type_denglu_id,
												PointTypeUtil.Type_denglu_desc);
										LogUtil.log("鉴权获取token 成功");
									} catch (Exception e) {
											LogUtil.log("鉴权获取tok_state异常:"+e.getMessage());
											Toast.makeText(context, "登录失败，请稍后再试",
													Toast.LENGTH_SHORT).show();
									}
								}else if(StringUtils.equals(jsonBean.get("responseCode").toString(),"1001")){
									Toast.makeText(context,
											jsonBean.getString("error_description") + "：请重新登录",
											Toast.LENGTH_SHORT).show();
									SharedPreferences.Editor editor = context.getSharedPreferences("user", Activity.MODE_PRIVATE).edit();
									UserPrefs.setUserId(context,"");
									UserPrefs.setUserName(context,"");
									UserPrefs.setMobilePhone(context, "");
									UserPrefs.setPassword(context, "");
									UserPrefs.setAvatar(context, "");
									editor.putString("score", "0");
									editor.putString("userLevel","0");
									editor.putInt("type", 0);
									editor.putBoolean("isHaveVideoUser", false);
									editor.apply();
								} else {
									// Any other code is only logged, so the screen stays open with
									// no message.
									if (!jsonBean.isNull("error_description")) {
										String error_description = jsonBean
												.getString("error_description");
										LogUtil.log("鉴权获取token ："+error_description);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtil.log("鉴权获取token 异常" );
							}
						}
					});

	}


	/* 将登录成功传给后台 */
	public void reportLoginPoints(final Context context, String sourceId,
								  String desc) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, JSONException {

		// Builds the report from userInfo's decoded name, id and phone, the stored server time and
		// the given source and description. Exceptions while building are ignored, so a partly
		// filled object is still sent.
		JSONObject m = new JSONObject();
		try {
			m.put("customerName", CryptoUtils.decode(
					userInfo.getVsOutData1()));
			m.put("customerId", CryptoUtils.decode(userInfo.getVsOutData0()));
			m.put("mobilePhone",
					CryptoUtils.decode(userInfo.getVsOutData2()));

			m.put("timestamp", UserPrefs.getServerTime(context));
			m.put("sourceId", sourceId);
			m.put("desc", desc);
		} catch (Exception e) {
		}
		// Posts to the auth server's "/api/users/points" with parameters built by
		// Autenticcations.NewScoreParams.
		String urlPath =  UserPrefs.getAuthServerUrl(context);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,urlPath+"/api/users/points",
				Autenticcations.NewScoreParams(context,
						m),new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request shows a toast and leaves the screen open.
						LogUtil.log(arg1);
						Toast.makeText(context, "登录失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(ResponseInfo<String> mres) {
						LogUtil.log(mres.result);
						ChangeDate cd = JsonUtils.jsonObject(
								ChangeDate.class, mres.result);
						// 登录成功把传递过来的用户信息保存到本地
						if (cd != null && "1000".equals(cd.getResponseCode())
								&& cd.getData() != null){
							ChangeScoreBean ad = (cd.getData());
							if(ad != null){
								UserPrefs.setSumPoints(context,ad.getSumPoints());//现在总积分
								UserPrefs.setNewPoints(context,ad.getNewPoints());
							}
							SaveUserInfoUtil.setUserInfo(userInfo, context, loginType, openId, unionId);
							isLoginSuccess = true;
							LoginActivity.this.finish();

						}else if (cd != null && "1002".equals(cd.getResponseCode())){
							// "1002" succeeds only when a sum of points is present. It stores that
							// sum, saves the user, clears needsRebind and closes the screen;
							// without the sum it shows a toast.
							ChangeScoreBean ad = (cd.getData());
							if(ad != null&&ad.getSumPoints() != null){
								UserPrefs.setSumPoints(context,ad.getSumPoints());//现在总积分
								SaveUserInfoUtil.setUserInfo(userInfo, context, loginType, openId, unionId);
								isLoginSuccess = true;
								needsRebind = false;
								LoginActivity.this.finish();
							} else {
								Toast.makeText(context, "登录失败，请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						}else if(cd != null && cd.getError() != null
								&& "expired_token".equals(cd.getError())){
							try {
								fetchServerTimeAndLogin(LoginActivity.this,CryptoUtils.decode(userInfo.getVsOutData0())
										, CryptoUtils.decode(userInfo.getVsOutData3()), true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(cd != null && cd.getError() != null
								&& "invalid_error".equals(cd.getError())){
							try {
								fetchServerTimeAndLogin(LoginActivity.this,CryptoUtils.decode(userInfo.getVsOutData0()),
										CryptoUtils.decode(userInfo.getVsOutData3()), true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {

							// Any other answer, including one that cannot be parsed, shows a
							// failure toast and leaves the screen open.
							Toast.makeText(context, "登录失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}
}
