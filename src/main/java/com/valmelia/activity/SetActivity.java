/*
 * Settings screen: onCreate tints the icons and title bar with inherited colors, routes every row
 * to the single onClick switch, and starts loadData to fetch the user-agreement and privacy-policy
 * URLs. onClick picks an action by view ID: cache clearing, feedback, permission settings, the
 * about page, the agreement pages, logout or push settings, and it records an analytics count
 * event for several of them. loadData stores the two URLs both in fields and in UserPrefs, and the
 * agreement rows call it again while their URL is still empty. Cache clearing shows a progress
 * overlay that ActivityHandler hides after a delayed message. onResume and onPause bracket each
 * visit with start and end page events.
 */
package com.valmelia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.util.CacheManager;
import com.valmelia.util.CustomDialog;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.IntentUtils;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebStorage;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ShapeUtils;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;
import unnamed.CountEventType;
import unnamed.PageType;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Label inside the shared progress overlay; it is set to the cache-clearing message just
	 * before the overlay is shown.
	 */
	private TextView progressText;
	/**
	 * Progress overlay, hidden in onCreate, shown by the cache-clear branch of onClick and hidden
	 * again by ActivityHandler.
	 */
	private RelativeLayout progressLayout;
	/**
	 * 退出标识
	 */
	public static boolean isLoginOut = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		ImageView set_vergin_img = (ImageView) findViewById(R.id.set_vergin_img);
		ImageView set_clear_img = (ImageView) findViewById(R.id.set_clear_img);
		ImageView set_quanx_img = (ImageView) findViewById(R.id.set_quanx_img);
		ImageView set_fddeback_img = (ImageView) findViewById(R.id.set_fddeback_img);
		ImageView set_about_img = (ImageView) findViewById(R.id.set_about_img);
		ImageView img_useragree = (ImageView) findViewById(R.id.img_useragree);
		ImageView img_private = (ImageView) findViewById(R.id.img_private);
		ImageView ivLogout = (ImageView) findViewById(R.id.iv_set_logout);
	    ImageView ivPush = (ImageView) findViewById(R.id.iv_set_push);
		View layout_main_bg=findViewById(R.id.layout_main_bg);
		View layout_maintitle_bg=findViewById(R.id.layout_maintitle_bg);
		//背景颜色
		layout_main_bg.setBackgroundColor(color_tbb);
		layout_maintitle_bg.setBackgroundColor(color_tbb);
		//更改图标图像
		set_vergin_img.setColorFilter(color);
		set_clear_img.setColorFilter(color);
		set_quanx_img.setColorFilter(color);
		set_fddeback_img.setColorFilter(color);
		set_about_img.setColorFilter(color);
		img_useragree.setColorFilter(color);
		img_private.setColorFilter(color);
		ivLogout.setColorFilter(color);
		ivPush.setColorFilter(color);
		TextView title = (TextView) findViewById(com.daasuu.ei.R.id.title);
		title.setText("设置");

		progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		progressText = (TextView) findViewById(R.id.public_pro_txt);
		progressLayout.setVisibility(View.GONE);

		ImageView backImg = (ImageView) findViewById(R.id.back);

		backImg.setColorFilter(color_tbt);
		title.setTextColor(color_tbt);

		LinearLayout set_version_layout = (LinearLayout) findViewById(R.id.set_version_layout);
		LinearLayout Clear_Cache = (LinearLayout) findViewById(R.id.set_clear_layout);
		LinearLayout Notify = (LinearLayout) findViewById(R.id.Notify_layout);
		LinearLayout set_messageback_layout = (LinearLayout) findViewById(R.id.set_messageback_layout);
		LinearLayout set_about_layout = (LinearLayout) findViewById(com.valmelia.libs.R.id.set_about_layout);
		LinearLayout layout_useragree = (LinearLayout) findViewById(R.id.layout_useragree);
		LinearLayout layout_private = (LinearLayout) findViewById(R.id.layout_private);
		LinearLayout ll_push = (LinearLayout) findViewById(R.id.ll_set_push);
		LinearLayout layout_Logout = (LinearLayout) findViewById(R.id.set_Logout_layout);
		TextView zhuxiao = (TextView) findViewById(R.id.set_loginout);
		// The logout button is visible only when a user ID is stored; onClick checks the stored ID
		// again before it shows the confirmation dialog.
		if (!TextUtils.isEmpty(UserPrefs.getUserId(SetActivity.this))) {
			zhuxiao.setVisibility(View.VISIBLE);
		} else {
			zhuxiao.setVisibility(View.GONE);
		}

		// The rounded background is built from the inherited color and color_half values with a
		// corner radius of 20.
		zhuxiao.setBackground(ShapeUtils.createRoundBackground(color, color_half, 20.0F));
		backImg.setOnClickListener(this);
		set_version_layout.setOnClickListener(this);
		Clear_Cache.setOnClickListener(this);
		set_messageback_layout.setOnClickListener(this);
		Notify.setOnClickListener(this);
		set_about_layout.setOnClickListener(this);
		layout_useragree.setOnClickListener(this);
		layout_private.setOnClickListener(this);
		zhuxiao.setOnClickListener(this);
		layout_Logout.setOnClickListener(this);
	    ll_push.setOnClickListener(this);
		// URLs saved by an earlier successful loadData are used at once; loadData below refreshes
		// them asynchronously, so a tap before the response arrives sees the cached values.
		useragreeurl = UserPrefs.getUserAgreementUrl(SetActivity.this);
		privateurl = UserPrefs.getPrivacyPolicyUrl(SetActivity.this);
		loadData();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Every branch ends at trackViewOnClick after the switch, so each tap is reported to the
		// auto-track helper whichever row it hit.
		switch (v.getId()) {
		case R.id.back:
			Intent temp = new Intent();
			temp.putExtra("isExt", "1");
			// Result code 2001 with isExt "1" is the same result the hardware back key sets in
			// onKeyDown, so the caller sees both exits alike.
			setResult(2001, temp);
			finish();
			break;
		case R.id.set_version_layout:
			startActivity(new Intent(SetActivity.this, VersionActivity.class));
			break;
		case R.id.set_clear_layout: {
			// createInstance has to run before CookieSyncManager.getInstance is used in the
			// pre-Lollipop branch below.
			CookieSyncManager.createInstance(getApplicationContext());  //Create a singleton CookieSyncManager within a context
			CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
			// From Lollipop on, flush writes the cookie removal to storage; older versions use the
			// sync manager's sync for the same purpose.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.removeSessionCookies(null);// Remove all session cookies, which are cookies without an expiration date
				cookieManager.removeAllCookie();
				cookieManager.flush();
			} else {
				cookieManager.removeSessionCookies(null);
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}
			//清除网页访问留下的缓存
			WebStorage.getInstance().deleteAllData();
			// Any exception from the size lookup, the clearing or the file deletion is shown as
			// "nothing to clear"; by then the cookies and web storage above are already gone.
			try {
				LogUtil.log(">>>" + CacheManager.getTotalCacheSize(this));
				// The choice rests only on the size text: a result that contains "K" skips
				// clearAllCache, and any other string clears. For example, "12K" gives the no-need
				// toast, while "3M" clears and shows the overlay.
				if (CacheManager.getTotalCacheSize(this).contains("K")) {
					LogUtil.log("不需要删除");
					Toast.makeText(SetActivity.this, "不需要清除缓存", Toast.LENGTH_SHORT).show();
				} else {
					CacheManager.clearAllCache(SetActivity.this);
					Toast.makeText(SetActivity.this, "清除缓存", Toast.LENGTH_SHORT).show();
					progressLayout.setVisibility(View.VISIBLE);
					progressText.setText("正在清除缓存");
					// Message 2 reaches ActivityHandler 3500 ms later, which hides the overlay and
					// shows the completion toast; clearAllCache has already returned before the
					// overlay appears.
					messageHandler.sendEmptyMessageDelayed(2, 3500);
				}
				//删除本地保存的图片
				File storageDir = new File("/sdcard/GuiMi/image/" + getResources().getText(R.string.pack).toString() + ".png");

				if (storageDir.isFile()) {
					storageDir.delete();
				}
				if (storageDir.exists()) {

				}
			} catch (Exception e) {
				Toast.makeText(SetActivity.this, "不需要清除缓存", Toast.LENGTH_SHORT).show();
			}

			// Each tracked row builds the same event twice, once in public and once in private
			// form, and passes both to Monitor.CountEvent with the event ID as a string.
			CountEvent lc = Monitor.GetPublicCountEvent(CountEventType.CLEARCACHE.getName(), null, null, null);
			CountEvent lc2 = Monitor.GetPrivateCountEvent(CountEventType.CLEARCACHE.getName(), null, null, null, null, null);

			Monitor.CountEvent(this, "" + CountEventType.CLEARCACHE.getId(), lc, lc2);
		}
		break;
		case R.id.set_messageback_layout: {
			// Feedback opens only when the network check passes; otherwise the no_net string is
			// shown.
			if (NetworkUtils.isNetworkAvailable(SetActivity.this)) {
				Intent messageback = new Intent(SetActivity.this, Feedback_Activity.class);
				startActivity(messageback);
			} else {
				Toast.makeText(SetActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
		break;
		case R.id.Notify_layout: {
            // The count event is sent before the permission screen is opened, so it is recorded
            // even when opening fails.
            CountEvent lc = Monitor.GetPublicCountEvent(CountEventType.PERMISSIONSET.getName(), null, null, null);
            CountEvent lc2 = Monitor.GetPrivateCountEvent(CountEventType.PERMISSIONSET.getName(), null, null, null, null, null);
            Monitor.CountEvent(this, "" + CountEventType.PERMISSIONSET.getId(), lc, lc2);
            // Any exception from opening the system permission screen becomes a toast asking the
            // user to open the phone settings by hand.
            try {
                IntentUtils.gotoPermissionSetting(SetActivity.this);
            } catch (Exception e) {
                Toast.makeText(SetActivity.this, "打开异常，请打开手机-设置 进行手动设置", Toast.LENGTH_SHORT).show();

            }
		}
		break;

		case com.valmelia.libs.R.id.set_about_layout: {
			CountEvent lc = Monitor.GetPublicCountEvent(CountEventType.ABOUTME.getName(), null, null, null);
			CountEvent lc2 = Monitor.GetPrivateCountEvent(CountEventType.ABOUTME.getName(), null, null, null, null, null);

			Monitor.CountEvent(this, "" + CountEventType.ABOUTME.getId(), lc, lc2);
			// The about page is a fixed path appended to the stored server URL and passed to
			// WebActivity in the url extra.
			String url = UserPrefs.getServerUrl(SetActivity.this) + "/syncott/Modile/WirelessLY/about.jsp";
			Intent intent = new Intent(SetActivity.this, WebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
		break;

		case R.id.set_loginout: {
			getSharedPreferences("user", MODE_PRIVATE);
			// Logout needs a stored user ID; without one, only a login prompt is shown.
			if (TextUtils.isEmpty(UserPrefs.getUserId(SetActivity.this))) {
				Toast.makeText(SetActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				CustomDialog.Builder builder = new CustomDialog.Builder(SetActivity.this);
				builder.setMessage("是否退出登录");
				builder.setTitle("" + getResources().getString(com.daasuu.ei.R.string.app_name));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// isLoginOut is static, so it stays readable after this activity finishes;
						// it is set before ExitActivityUtil runs.
						isLoginOut = true;
						ExitActivityUtil.ExitActivity(SetActivity.this);
						SetActivity.this.finish();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();

			}
		}

		break;

		case R.id.layout_useragree:
			CountEvent lc = Monitor.GetPublicCountEvent(CountEventType.USERAGREEMENT.getName(), null, null, null);
			CountEvent lc2 = Monitor.GetPrivateCountEvent(CountEventType.USERAGREEMENT.getName(), null, null, null, null, null);

			Monitor.CountEvent(this, "" + CountEventType.USERAGREEMENT.getId(), lc, lc2);
			// With an empty URL, the tap opens nothing and only restarts loadData; a later tap
			// after a successful response opens the page.
			if (!TextUtils.isEmpty(useragreeurl)) {
				JumpInterfaceUtil.setData(SetActivity.this, useragreeurl, null, null);
			} else {
				//重新获取协议

				loadData();
			}
			break;
		case R.id.layout_private:
			CountEvent lc1 = Monitor.GetPublicCountEvent(CountEventType.PRIVACYPOLICY.getName(), null, null, null);
			CountEvent lc12 = Monitor.GetPrivateCountEvent(CountEventType.PRIVACYPOLICY.getName(), null, null, null, null, null);

			Monitor.CountEvent(this, "" + CountEventType.PRIVACYPOLICY.getId(), lc1, lc12);
			if (!TextUtils.isEmpty(privateurl)) {
				JumpInterfaceUtil.setData(SetActivity.this, privateurl, null, null);
			} else {
				//重新获取协议

				loadData();
			}
			break;
		case R.id.set_Logout_layout:
			// This row opens whatever logout URL UserPrefs holds through JumpInterfaceUtil,
			// without the user ID check that the logout button makes.
			String url = UserPrefs.getLogoutUrl(SetActivity.this);
			JumpInterfaceUtil.setData(SetActivity.this, url, null, null);

			break;
	     case R.id.ll_set_push:
		    Intent intent = new Intent(SetActivity.this, PushActivity.class);
		    startActivity(intent);
		    break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Both URLs start from UserPrefs in onCreate and are overwritten by loadData on a successful
	 * response; an empty value makes the matching row call loadData again.
	 */
	private String useragreeurl;
	private String privateurl;

	/**
	 * 加载用户协议和隐私协议地址
	 */
	public void loadData() {
		// The request URL joins the configured interface base, fixed query parameters and
		// AppConfig.appId.
		String url = AppConfig.interfaceUrl + "interface=generalApp&vsDtype=17006&vsInData0=" + AppConfig.appId;
		LogUtil.log("获取注册的协议:" + url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				LogUtil.log("获取到注册协议：" + json);
				String returnCode = "";
				String returnMsg = "";
				JSONObject data = null;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A missing or null returnCode or returnMsg becomes an empty string, so only
					// an explicit "0" counts as success.
					returnCode = jsonObject.isNull("returnCode") ? "" : jsonObject.getString("returnCode");
					returnMsg = jsonObject.isNull("returnMsg") ? "" : jsonObject.getString("returnMsg");
					if (returnCode.equals("0")) {
						data = jsonObject.getJSONObject("data");
						if (data == null) {
							LogUtil.log("权限数据为空");
						} else {
							String vnResult = "";
							// Each output field defaults to an empty string when it is absent or
							// null, so a response without vsOutData1 or vsOutData2 stores an empty
							// URL and that row fetches again on its next tap.
							if (!data.isNull("vnResult")) {
								vnResult = data.getString("vnResult");
							}
							String vsOutData0="";
							if (!data.isNull("vsOutData0")) {
								vsOutData0 = data.getString("vsOutData0");
							}
							String vsOutData1 = "";
							if (!data.isNull("vsOutData1")) {
								vsOutData1 = data.getString("vsOutData1");
							}
							String vsOutData2 = "";
							if (!data.isNull("vsOutData2")) {
								vsOutData2 = data.getString("vsOutData2");
							}
							// vsOutData1 becomes the user-agreement URL and vsOutData2 the
							// privacy-policy URL, written to the fields for this screen and to
							// UserPrefs for the next onCreate.
							useragreeurl = vsOutData1;
							privateurl = vsOutData2;
							UserPrefs.setUserAgreementUrl(SetActivity.this, vsOutData1);
							UserPrefs.setPrivacyPolicyUrl(SetActivity.this, vsOutData2);
						}
					} else {
						LogUtil.log(returnMsg);
					}
				} catch (JSONException e) {
					// A malformed body is only logged, and the fields keep their earlier values.
					LogUtil.log("获取隐私权限解析异常");
				}

			}

			// A failed request changes nothing, so the stored URLs stay as they were.
			@Override
			public void onFailure(HttpException e, String s) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume sends a start page event for the setting page, paired with the end event
		// sent in onPause.
		PageEvent cp = Monitor.GetPublicPageEvent(PageType.SETTING.getName(), null, null, null);
		PageEvent lcp = Monitor.GetPrivatePageEvent(PageType.SETTING.getName(), null, null, null, null, null);
		Monitor.PageEvent(this, "start", PageType.SETTING.getId(), cp, lcp);

	}


	@Override
	protected void onPause() {
		super.onPause();
		PageEvent cp1 = Monitor.GetPublicPageEvent(PageType.SETTING.getName(), null, null, null);
		PageEvent lcp1 = Monitor.GetPrivatePageEvent(PageType.SETTING.getName(), null, null, null, null, null);
		Monitor.PageEvent(this, "end", PageType.SETTING.getId(), cp1, lcp1);
	}

	/**
	 * 返回键，结束当前Activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 表示返回键
		case KeyEvent.KEYCODE_BACK:
			// This mirrors the back-button branch of onClick, so the caller gets the same 2001
			// result either way.
			Intent temp = new Intent();
			temp.putExtra("isExt", "1");
			setResult(2001, temp);
			finish();
			break;
		}
		// Consumes back; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 消息处理
	 */
	ActivityHandler messageHandler = new ActivityHandler(this);

	/**
	 * Holds the activity through a WeakReference so that a delayed message still queued after the
	 * activity is gone does not keep it reachable; once the activity is collected, messages are
	 * dropped.
	 */
	static class ActivityHandler extends Handler {

		private WeakReference<SetActivity> activityRef;

		private ActivityHandler(SetActivity activity) {
			activityRef = new WeakReference<SetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SetActivity activity = activityRef.get();
			if (activity != null) {
				// What 2 comes from the cache-clear branch; what 0 and 4 also hide the overlay,
				// and 0 adds the latest-version toast.
				switch (msg.what) {
				case 0:
					activity.progressLayout.setVisibility(View.GONE);
					Toast.makeText(activity, "当前为最新版本！", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					activity.progressLayout.setVisibility(View.GONE);
					Toast.makeText(activity, "清除完成", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					activity.progressLayout.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

}
