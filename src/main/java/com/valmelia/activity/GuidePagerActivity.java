/*
 * Decides at launch whether to show the guide pager or go straight to WelcomeActivity, by checking
 * the version stored under the "VersionThree" preference against AppConfig.appVersion. When the
 * guide is shown, setupViews builds an optional operator-code dialog, a privacy-consent overlay
 * whose "agree" button starts the analytics and browser SDKs, and a three-page ViewPager whose
 * fragments and page listener depend on AppConfig.appCode. Both page listeners tell fragments when
 * they are left or entered, track currentPosition, and save the current version once the user
 * moves past the first page, so the guide is skipped on the next launch. fetchRegistrationProtocol
 * loads the agreement and privacy links that the consent text's clickable spans open.
 */
package com.valmelia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sdk.statisticssdk.StatisticsMainInit;
import com.jstv.mystat.JStatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.application.MyApp;
import com.valmelia.fragment.GuideBaseFragment;
import com.valmelia.fragment.GuideFristFragment;
import com.valmelia.fragment.GuideLastFragment;
import com.valmelia.fragment.GuideSecondFragment;
import com.valmelia.fragment.Guide_CN_FristFragment;
import com.valmelia.fragment.Guide_CN_LastFragment;
import com.valmelia.fragment.Guide_CN_SecondFragment;
import com.valmelia.view.GuideViewPager;
import com.valmelia.xinfu.R;
import com.shuwen.analytics.SHWAnalytics;
import com.shuwen.analytics.SHWAnalyticsConfig;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppInfoUtil;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;

/***
 * 引导页
 */
public class GuidePagerActivity extends FragmentActivity {

	private GuideViewPager viewPager;
	/**
	 * This same list instance is handed to BaseFragmentAdapter and read by index in both page
	 * listeners, so its order is the page order; setupViews appends to it and must run only once
	 * per activity instance.
	 */
	private List<GuideBaseFragment> fragments = new ArrayList<GuideBaseFragment>();
	private SharedPreferences prefs;
	private String savedVersion = "";
	private boolean firstLaunch = true;
	private String currentVersion = "";
	private BaseFragmentAdapter adapter;

	/** 引导页标示点 */
	private ImageView[] indicators;
	/**
	 * Starts at 0 to match setCurrentItem(0), so the first onPageSelected treats page 0 as the
	 * page being left.
	 */
	private int currentPosition;

	private ViewGroup indicatorGroup;

	private RelativeLayout policyLayout;

	/**
	 * Both links stay unset until fetchRegistrationProtocol succeeds; the clickable spans fetch
	 * again instead of opening a page while a link is empty.
	 */
	private String userAgreementUrl;
	private String privacyPolicyUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("user", MODE_PRIVATE);
		savedVersion = prefs.getString("VersionThree", "");
		currentVersion = AppConfig.appVersion;
		// A value is written here only by the page listeners, as currentVersion, so once the user
		// has swiped past page one on this version the check passes and the guide is skipped.
		if(savedVersion.startsWith(currentVersion)) {
			// This path finishes without setContentView, so setupViews must not run here: its
			// findViewById calls would find no views.
			openWelcomeActivity();
		} else {
			setContentView(R.layout.activity_guidepager);

			setupViews();
		}
	}

	public void setupViews() {
		TextView text_button = (TextView) findViewById(R.id.text_button);
		// The entry is visible only for this one code; confirming the dialog overwrites
		// AppConfig.appCode in memory, which the consent handler and fetchRegistrationProtocol
		// read later, while the pager choice at the end of setupViews has already been made by
		// then.
		if (AppConfig.appCode.equals("11111")) {
			text_button.setVisibility(View.VISIBLE);
			text_button.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					final EditText et = new EditText(GuidePagerActivity.this);
					//设置dialog信息
					String appCodeXin = "";
					et.setText(appCodeXin);
					AlertDialog.Builder inputDialog = new AlertDialog.Builder(GuidePagerActivity.this);
					inputDialog.setTitle("请输入运营商编号").setView(et);
					inputDialog.setPositiveButton("确认",
							(dialog, which) -> {
								AppConfig.appCode = et.getText().toString().trim();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							});
					inputDialog.setNegativeButton("取消",
							(dialog, which) -> {
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							});
					inputDialog.show();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} else {
			text_button.setVisibility(View.GONE);
		}

		//隐私协议
		policyLayout = (RelativeLayout) findViewById(R.id.layout_ysxy);
		// The overlay shows only until consent is saved; while it shows, the links are requested
		// at once so the spans can open them.
		if(UserPrefs.isPrivacyAgreed(this)){
			policyLayout.setVisibility(View.GONE);
		}else{
			policyLayout.setVisibility(View.VISIBLE);
			fetchRegistrationProtocol();
			//屏蔽点击外部
			policyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			TextView title_text = (TextView) findViewById(R.id.title_text);
			TextView content_text = (TextView) findViewById(R.id.content_text);
			Button cancel_button = (Button) findViewById(R.id.cancel_button);
			Button confirm_button = (Button) findViewById(R.id.confirm_button);

			title_text.setText("用户协议及服务协议和隐私政策");
			cancel_button.setText("暂不使用");
			confirm_button.setText("同意");

			cancel_button.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Declining closes the activity without saving consent, so the overlay appears
					// again on the next launch.
					finish();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			confirm_button.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Consent is saved before any SDK starts, so the overlay stays hidden on later
					// launches even if a start-up call below throws.
					policyLayout.setVisibility(View.GONE);
					UserPrefs.setPrivacyAgreed(GuidePagerActivity.this, true);
					LogUtil.debug("已同意隐私协议，初始化X5浏览器");
					// initX5 runs on a new thread so loading the browser core does not block this
					// click handler.
					new Thread(() -> initX5()).start();
					// 同意隐私协议
					MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
						@Override
						public void onComplete(Void Void) {
							LogUtil.debug("mob隐私协议回传成功");
							UserPrefs.setMobPolicySubmitted(GuidePagerActivity.this, true);
						}

						@Override
						public void onFailure(Throwable throwable) {
							LogUtil.debug("mob隐私协议回传失败");
							UserPrefs.setMobPolicySubmitted(GuidePagerActivity.this, false);
						}

					});
					// Sensors analytics starts only for codes longer than 12 characters; one
					// specific code selects the dedicated server URL, every other long code uses
					// the shared one.
					if(AppConfig.appCode.length() > 12){
						String sensorServerUrl = "";
						if(AppConfig.appCode.equals("FF304414C3074E30")){
							sensorServerUrl = AppConfig.sensorsDedicatedServerUrl;
						}else{
							sensorServerUrl = AppConfig.sensorsServerUrl;
						}
						SAConfigOptions options = new SAConfigOptions(sensorServerUrl);
						options.setAutoTrackEventType(15)
								.enableLog(true)
								.enableJavaScriptBridge(true);
						SensorsDataAPI.startWithConfigOptions(GuidePagerActivity.this, options);
						// An existing stored user id is logged in right away, so events after
						// consent are tied to that user.
						if(!TextUtils.isEmpty(UserPrefs.getUserId(getApplicationContext()))){
							SensorsDataAPI.sharedInstance().login(UserPrefs.getUserId(getApplicationContext()));
						}
					}
					// This analytics SDK is set up only for this one app code.
					if(("16jxfc").equals(AppConfig.appCode)){
						SHWAnalyticsConfig shwconfig = new SHWAnalyticsConfig.Builder()
								.logServer("cmofbce.dot.xinhuazhiyun.com")
								.printLog(true).build();
						SHWAnalytics.init(MyApp.getInstance(), shwconfig);
					}
					// Each value is logged first and then fetched again for SDKInit; the area id
					// is the same literal in the log and in the call.
					if(AppConfig.isStatisticsEnabled()){
						LogUtil.debug("areaId:0981");
						LogUtil.debug("deviceId:" + UserPrefs.getDeviceId(GuidePagerActivity.this));
						LogUtil.debug("appVersion:" + AppInfoUtil.getVersionName(GuidePagerActivity.this));
						LogUtil.debug("ip:" + NetworkUtils.getIpAddress(GuidePagerActivity.this));
						LogUtil.debug("netType:" + NetworkUtils.getNetworkType(GuidePagerActivity.this));
						StatisticsMainInit.SDKInit("0981",
								UserPrefs.getDeviceId(GuidePagerActivity.this),
								AppInfoUtil.getVersionName(GuidePagerActivity.this),
								NetworkUtils.getIpAddress(GuidePagerActivity.this),
								NetworkUtils.getNetworkType(GuidePagerActivity.this));
					}
					// The JStat project id and endpoint come from AppConfig and are used only for
					// this app code.
					if(("17jsbh").equals(AppConfig.appCode)){
						String projectId = AppConfig.jStatProjectId;
						String endpoint = AppConfig.jStatEndpoint;
						JStatService.init(GuidePagerActivity.this, projectId, endpoint);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
				// The callback only logs whether the browser core loaded; onCoreInitFinished does
				// nothing.
				private void initX5() {
					QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
						@Override
						public void onViewInitFinished(boolean arg0) {
							LogUtil.debug("x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。:" + arg0);
						}
						@Override
						public void onCoreInitFinished() {

						}
					};
					QbSdk.initX5Environment(getApplicationContext(), callback);
				}
			});

			// The two bracketed titles in this text are found by indexOf below, so they must stay
			// in it exactly as written.
			String content = "请您务必审慎阅读，充分理解“用户协议及服务协议”和“隐私政策”各条款，包括但不限于：为了向您提供本地服务，内容分享,消息推送等服务，我们需要收集您的设备信息，操作日志等个人信息。你可以在“我-设置中心”中查看、变更、删除个人信息并管理你的授权。\n"
					+ "您可阅读《用户协议及服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
			SpannableString spannableString = new SpannableString(content);

			//设置部分文字点击事件
			ClickableSpan clickableSpan1 = new ClickableSpan() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					// With no link loaded yet the tap only starts a new fetch; the user has to tap
					// again once it has arrived.
					if(!TextUtils.isEmpty(userAgreementUrl)){
						Intent intent = new Intent(GuidePagerActivity.this, WebActivity_SF.class);
						intent.putExtra("url", userAgreementUrl);
						startActivity(intent);
					}else{
						fetchRegistrationProtocol();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					// Draws the link text in this colour with no underline, instead of the default
					// link style.
					ds.setColor(0xFF66BFD2);
					ds.setUnderlineText(false);
				}
			};
			// The span runs from the first index of the bracketed title to that index plus the
			// title's length; the plain-quoted title earlier in the text uses other quote marks,
			// so it is not matched.
			spannableString.setSpan(clickableSpan1, content.indexOf("《用户协议及服务协议》"), content.indexOf("《用户协议及服务协议》") + String.valueOf("《用户协议及服务协议》").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			//设置部分文字点击事件
			ClickableSpan clickableSpan2 = new ClickableSpan() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					// Same rule as the agreement span: open the privacy link if it is loaded,
					// otherwise fetch it again.
					if(!TextUtils.isEmpty(privacyPolicyUrl)){
						Intent intent = new Intent(GuidePagerActivity.this, WebActivity_SF.class);
						intent.putExtra("url", privacyPolicyUrl);
						startActivity(intent);
					}else{
						fetchRegistrationProtocol();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(0xFF66BFD2);
					ds.setUnderlineText(false);
				}
			};
			spannableString.setSpan(clickableSpan2, content.indexOf("《隐私政策》"), content.indexOf("《隐私政策》") + String.valueOf("《隐私政策》").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			content_text.setText(spannableString);
			// ClickableSpan gets taps only when a LinkMovementMethod is set on the TextView.
			content_text.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// This code uses its own fragments and the listener without dot indicators; every other
		// code builds three dots and uses indicatorPageListener.
		if(AppConfig.appCode.equals("18cnapp")){
			viewPager = (GuideViewPager) findViewById(R.id.viewpager_launcher);
			Guide_CN_FristFragment frist = new Guide_CN_FristFragment();
			Guide_CN_SecondFragment second = new Guide_CN_SecondFragment();
			Guide_CN_LastFragment last = new Guide_CN_LastFragment();
			fragments.add(frist);
			fragments.add(second);
			fragments.add(last);
			adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(adapter);
			// A limit of 2 keeps all three pages alive, so they are not destroyed and rebuilt
			// while swiping.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(pageListener);
		}else {
			this.indicatorGroup = (ViewGroup) findViewById(R.id.viewGroup);
			// The count must equal the number of pages, because updateIndicators indexes this
			// array by pager position.
			this.indicators = new ImageView[3];
			for (int k = 0; k < indicators.length; k++) {
				ImageView imageView = new ImageView(this);
				// addView below is given its own wrap-content params with 20-pixel side margins,
				// which replace these.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(5, 5));
				if (k == 0) {
					imageView.setImageResource(R.drawable.page_indicator_focused);
				} else {
					imageView.setImageResource(R.drawable.page_indicator_unfocused);
				}
				indicators[k] = imageView;
				//将小圆点layout添加到数组中
				LinearLayout.LayoutParams paramsCheckCode = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				paramsCheckCode.leftMargin = 20;
				paramsCheckCode.rightMargin = 20;
				indicatorGroup.addView(imageView, paramsCheckCode);
			}
			viewPager = (GuideViewPager) findViewById(R.id.viewpager_launcher);
			GuideFristFragment frist = new GuideFristFragment();
			GuideSecondFragment second = new GuideSecondFragment();
			GuideLastFragment last = new GuideLastFragment();
			fragments.add(frist);
			fragments.add(second);
			fragments.add(last);
			adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(adapter);
			viewPager.setOffscreenPageLimit(2);
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(indicatorPageListener);
		}
	}

	
	/**
	 * Example: position 1 gives dots 0 and 2 the unfocused drawable and dot 1 the focused one.
	 */
	private void updateIndicators(int position) {
		for (int k = 0; k < indicators.length; k++) {
			if (k == position) {
				indicators[k].setImageResource(R.drawable.page_indicator_focused);
			} else {
				indicators[k].setImageResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
	 //首先我们需要创建一个OnPageChangeListener的对象并实现其方法
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
        	// currentPosition still holds the previous page here and is updated only after the
        	// leave and enter calls.
        	GuideBaseFragment currentFragment = fragments.get(position);
        	GuideBaseFragment preFragment = fragments.get(currentPosition);
        	if(preFragment != null)
        	{
        		preFragment.onPageLeave();
        	}
        	currentFragment.onPageEnter();
        	
        	currentPosition = position;

        	// Reaching any page after the first counts as having seen the guide; apply writes the
        	// version without blocking the UI thread.
        	if(position>0){

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("VersionThree", currentVersion);
				editor.apply();

			}

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


	ViewPager.OnPageChangeListener indicatorPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// With three pages, position 2 hides the dots and moving back to 0 or 1 shows them
			// again.
			if (position == fragments.size() - 1) {
				indicatorGroup.setVisibility(View.GONE);
			} else {
				indicatorGroup.setVisibility(View.VISIBLE);
			}
			updateIndicators(position);
			GuideBaseFragment currentFragment = fragments.get(position);
			// As in pageListener, currentPosition is the page being left until it is reassigned
			// below.
			GuideBaseFragment preFragment = fragments.get(currentPosition);
			if (preFragment != null) {
				preFragment.onPageLeave();
			}
			currentFragment.onPageEnter();
			currentPosition = position;

			if (position > 0) {

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("VersionThree", currentVersion);
				editor.apply();
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};


	private void openWelcomeActivity() {
		Intent intent = new Intent();
		intent.setClass(this, WelcomeActivity.class);
		startActivity(intent);
		finish();
	}
 
	/**
	 * getItem returns the prebuilt instances from the shared list instead of making new fragments,
	 * so the listeners and the pager act on the same objects.
	 */
	public class BaseFragmentAdapter extends FragmentStatePagerAdapter {

		private List<GuideBaseFragment> fragments;

		public BaseFragmentAdapter(FragmentManager fm,
								   List<GuideBaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
		
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 获取注册的政策
	 */
	public void fetchRegistrationProtocol() {
		// The current AppConfig.appCode is sent as a GET query parameter, so a code entered in the
		// dialog is used for requests made after it.
		String url = AppConfig.baseUrl + "interface=generalApp" + "&vsDtype=17006&vsInData0=" + AppConfig.appCode;
		LogUtil.debug("获取注册的协议:" + url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtil.debug("获取到注册协议：" + result);
				try {
					JSONObject o = new JSONObject(result);
					String code = "";
					if (!o.isNull("returnCode")) {
						code = o.getString("returnCode");
					}
					String msg = "";
					if (!o.isNull("returnMsg")) {
						msg = o.getString("returnMsg");
					}
					// Only returnCode "0" reads the data object; any other code just logs
					// returnMsg and leaves the links as they were.
					if (code.equals("0")) {
						JSONObject data = o.getJSONObject("data");
						if (data == null) {
							LogUtil.debug("权限数据为空");
						} else {
							String vnResult = "";
							if (!data.isNull("vnResult")) {
								vnResult = data.getString("vnResult");
							}
							String vsOutData0 = "";
							if (!data.isNull("vsOutData0")) {
								vsOutData0 = data.getString("vsOutData0");
							}

							//更新用户注册协议
							String vsOutData1 = "";
							if (!data.isNull("vsOutData1")) {
								vsOutData1 = data.getString("vsOutData1");
							}

							//更新隐私协议
							String vsOutData2 = "";
							if (!data.isNull("vsOutData2")) {
								vsOutData2 = data.getString("vsOutData2");
							}
							// vsOutData1 becomes the user-agreement link and vsOutData2 the
							// privacy link, kept in the fields for the spans and saved in
							// UserPrefs.
							userAgreementUrl = vsOutData1;
							privacyPolicyUrl = vsOutData2;
							UserPrefs.setUserAgreementUrl(GuidePagerActivity.this, vsOutData1);
							UserPrefs.setPrivacyPolicyUrl(GuidePagerActivity.this, vsOutData2);
						}
					} else {
						LogUtil.debug(msg);
					}

				} catch (JSONException e) {
					// A parse error is only logged; the fields keep their old values, so a later
					// span tap fetches again.
					LogUtil.debug("获取隐私权限解析异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
