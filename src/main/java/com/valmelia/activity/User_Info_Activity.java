/*
 * Shows the signed-in user's profile screen: phone number, referral code, avatar and which
 * third-party accounts are linked, and sends taps on each row to the matching phone, password,
 * profile or binding screen. Profile values are read from preferences on every resume, and each
 * resume also posts the customer id to a bindings endpoint. The response callback fills the shared
 * thirdUserInfos list and then, by its mode argument, either redraws the three account icons ("0")
 * or opens the binding screen ("1"). onActivityResult chains a system crop intent and saves the
 * cropped bitmap, and page start and end events are sent from onResume and onPause.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valmelia.bean.ThirdUserInfo;
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ImageUtil;
import unnamed.LogUtil;
import unnamed.PageType;
import unnamed.UserPrefs;

public class User_Info_Activity extends BaseActivity implements View.OnClickListener {
	RelativeLayout changePhoneLayout, changePwdLayout;
	RelativeLayout changeInfoLayout;
	public static String sCurrentUser;
	public static Boolean sIsLogin = false;
	private ImageView backButton;
	TextView titleView, phoneView, referralCodeView;
	CircularImage avatarView;
	String phoneNumber;
	private String imagePath;
	private Bitmap croppedBitmap;
	private String imageName = "";
	/**
	 * Both codes are compile-time constants, which lets them serve as case labels in
	 * onActivityResult; 108 starts the crop step and 109 receives its result.
	 */
	private final int cropRequestCode = 108, cropResultCode = 109;
	Context context = this;
	private RelativeLayout loginSanLayout;
	private ImageView wechatIcon, qqIcon, sinaIcon;
	private TextView noBindingText;
	/**
	 * Read from the "type" preference in onResume and forwarded to the password screen.
	 */
	int userType = 0;
	/**
	 * Stays null until a response with returnCode "0" arrives; onClick and openBindSanActivity
	 * both treat null as "no bindings".
	 */
	private ArrayList<ThirdUserInfo> thirdUserInfos;
	boolean isQqBound = false;
	boolean isWechatBound = false;
	boolean isSinaBound = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE makes the system treat the window as secure, so its content is blocked from
		// screenshots and from non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.userinfo_activity);
		initViews();

		// onResume runs right after onCreate and calls this again, so a fresh launch sends two
		// requests, and a logged-out user gets the "not logged in" toast twice.
		loadThirdPartyBindings("0");
	}

	private void initViews() {
		// 背景色
		View viewBg = findViewById(R.id.layout_main_bg);
		View viewTitleBg = findViewById(R.id.layout_maintitle_bg);
		viewBg.setBackgroundColor(color_tbb);
		viewTitleBg.setBackgroundColor(color_tbb);

		changePhoneLayout = (RelativeLayout) findViewById(R.id.changephone);
		changePwdLayout = (RelativeLayout) findViewById(R.id.changepwd);
		referralCodeView = (TextView) findViewById(R.id.mine_tuijianma);
		changePwdLayout.setOnClickListener(this);
		changePhoneLayout.setOnClickListener(this);
		changeInfoLayout = (RelativeLayout) findViewById(R.id.change_userinfo);
		changeInfoLayout.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
		titleView.setText("个人中心");
		backButton.setColorFilter(color_tbt);
		titleView.setTextColor(color_tbt);
		avatarView = (CircularImage) findViewById(R.id.cover_user_photo);
		phoneView = (TextView) findViewById(R.id.user_phone);
		avatarView.setOnClickListener(this);
		loginSanLayout = (RelativeLayout)findViewById(R.id.login_san);
		loginSanLayout.setOnClickListener(this);
		wechatIcon = (ImageView) findViewById(R.id.login_san_wechat);
		qqIcon = (ImageView) findViewById(R.id.login_san_qq);
		sinaIcon = (ImageView) findViewById(R.id.login_san_sina);
		noBindingText = (TextView) findViewById(R.id.text_nosan);

	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		UserPrefs.getCustomerId(this);
		UserPrefs.getUserName(this);
		UserPrefs.getUserName(this);
		phoneNumber = UserPrefs.getMobilePhone(this);
		String imageUrl = UserPrefs.getAvatar(this);
		String referralCode = sp.getString("mine_tuijianma", "");
		System.out.println("推荐码：" + referralCode);
		referralCodeView.setText(referralCode);
		userType = sp.getInt("type", 0);

		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneView.setText(phoneNumber);

		} else {
			phoneView.setText("未绑定");
		}

		LogUtil.log("头像地址：" + imageUrl);
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		// A value containing "http" is used as a full URL; anything else counts as relative, so
		// "a/b.jpg" loads from AppConfig.imageBaseUrl + "a/b.jpg".
		if (imageUrl.contains("http")) {
			bitmapUtils.display(avatarView, imageUrl);
		} else {
			bitmapUtils.display(avatarView, AppConfig.imageBaseUrl + imageUrl);
		}
		
		loadThirdPartyBindings("0");
		
		// Paired with the "end" event in onPause under the same page name and id, so each visible
		// period is reported as a start/end pair.
		PageEvent gen = Monitor.GetPublicPageEvent(PageType.PERSONALCENTER.getPageName(), null, null, null);
		PageEvent prv = Monitor.GetPrivatePageEvent(PageType.PERSONALCENTER.getPageName(), null, null, null,
				null, null);
		Monitor.PageEvent(this, "start", PageType.PERSONALCENTER.getPageId(), gen, prv);
	}

		@Override
		protected void onPause() {
			super.onPause();


			PageEvent gen = Monitor.GetPublicPageEvent(PageType.PERSONALCENTER.getPageName(), null, null, null);
			PageEvent prv = Monitor.GetPrivatePageEvent(PageType.PERSONALCENTER.getPageName(), null, null, null,
					null, null);
			Monitor.PageEvent(this, "end", PageType.PERSONALCENTER.getPageId(), gen, prv);

		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is -1, so a 1002 result opens the login screen with the "isOldLogin" extra and
		// then returns at the next check without reaching the switch.
		if(resultCode == 1002) {
			String oldName = data.getStringExtra("isOldLogin");
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("oldName", oldName);
			startActivity(intent);
		}
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case cropRequestCode:
			// 设置文件保存路径
			File picture = new File("/sdcard/GuiMi/image/" + imageName);
			Uri uri = Uri.fromFile(picture);
			Intent mIntent = new Intent("com.android.camera.action.CROP");
			mIntent.setDataAndType(uri, "image/*");
			// 设置宽高比例
			mIntent.putExtra("crop", "true");
			mIntent.putExtra("aspectX", 1);
			mIntent.putExtra("aspectY", 1);
			mIntent.putExtra("outputX", 200);
			mIntent.putExtra("outputY", 200);
			// "return-data" asks the crop activity to put the bitmap itself in the "data" extra,
			// which the cropResultCode branch reads.
			mIntent.putExtra("return-data", true);
			startActivityForResult(mIntent, cropResultCode);
			break;
		case cropResultCode:

			croppedBitmap = (Bitmap) data.getParcelableExtra("data");
			// 设置图片名称
			if (TextUtils.isEmpty(imageName)) {
				imageName = generateImageName();
			}
			imagePath = "/sdcard/GuiMi/image/" + imageName;
			ImageUtil.saveBitmap(croppedBitmap, "/sdcard/GuiMi/image/", imageName);
			avatarView.setImageURI(Uri.parse(imagePath));
			break;
		}
	}

	/**
	 * 生成图片名称
	 * 
	 * @return 图片名称的字符串形式
	 */
	private String generateImageName() {
		// nameUUIDFromBytes builds a name-based (MD5) UUID from the millisecond timestamp text, so
		// two calls in the same millisecond give the same file name, e.g. "<uuid>.jpg".
		return UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()) + ".jpg";
	}
	
	/**
	 * mode "0" redraws the icons from the result, and mode "1" opens the binding screen and also
	 * shows a toast on network failure; any other value only stores the list.
	 */
	public void loadThirdPartyBindings(final String mode) {
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		String customerId = UserPrefs.getCustomerId(this);
		String mainCustomerId = sp.getString("mainID", "");
		String loginType = sp.getString("loginType", "1");
		
		// Without a customer id no request is sent, and the stored list and icons keep their
		// previous state.
		if (TextUtils.isEmpty(customerId)) {
			Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
			return;
		}
		String httpPath = AppConfig.apiBaseUrl + "interface=getAppcustomerList";
		LogUtil.log("获取第三方绑定信息：" + httpPath + "&customerid=" + customerId + "&belongtype="+AppConfig.belongType + "&maincustomerid=" + mainCustomerId + "&adtype=" + loginType);
		RequestParams request = new RequestParams();
		request.addBodyParameter("customerid", customerId);
		request.addBodyParameter("belongtype", AppConfig.belongType);
		request.addBodyParameter("maincustomerid", mainCustomerId);
		request.addBodyParameter("adtype", loginType);
		HttpUtils utils = new HttpUtils();
		// 1000 * 10 gives a cache expiry of 10,000 ms, i.e. ten seconds.
		utils.configCurrentHttpCacheExpiry(1000 * 10);
		utils.send(HttpRequest.HttpMethod.POST, httpPath, request, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("获取第三方用户信息接口失败");
				if(mode.equals("1")) {
					Toast.makeText(User_Info_Activity.this, "提示：验证失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				LogUtil.log("获取绑定的账户数据：" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String returnCode = jsonObject.isNull("returnCode") ? "" : jsonObject.getString("returnCode");
					String returnMsg = jsonObject.isNull("returnMsg") ? "" : jsonObject.getString("returnMsg");
					if (returnCode.equals("0")) {
						// The list is replaced only when returnCode is "0"; any other code keeps
						// the previous list, which may still be null.
						thirdUserInfos = new ArrayList<>();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if(jsonArray != null && jsonArray.length() >= 1) {
							for(int i = 0; i < jsonArray.length(); i++) {
								ThirdUserInfo info = new ThirdUserInfo();
								JSONObject object = jsonArray.getJSONObject(i);
								String adType = object.isNull("adtype") ? "" : object.getString("adtype");
								String thirdId = object.isNull("thirdid") ? "" : object.getString("thirdid");
								String userIconUrl = object.isNull("userpic") ? "" : object.getString("userpic");
								info.setAdtype(adType);
								info.setThirdid(thirdId);
								info.setUserpic(userIconUrl);
								thirdUserInfos.add(info);
							}
						}
					}
				} catch (JSONException e) {
					LogUtil.log("获取第三方用户信息接口解析异常");
				} finally {
					// finally runs after a parse, a non-zero code or a JSONException alike, so the
					// redraw uses whatever the list holds, including a partly filled one. A
					// network failure goes to onFailure and skips this redraw.
					if(mode.equals("0")) {
						// Every icon is hidden first, so a binding that has disappeared from the
						// latest response no longer shows.
						qqIcon.setVisibility(View.GONE);
						wechatIcon.setVisibility(View.GONE);
						sinaIcon.setVisibility(View.GONE);
						noBindingText.setVisibility(View.VISIBLE);
						//更新的话有几个显示几个
						if(thirdUserInfos != null && thirdUserInfos.size() >= 1) {
							for(int i = 0; i < thirdUserInfos.size(); i++) {
								// adtype "3", "4" and "5" map to the QQ, WeChat and Sina icons;
								// any other value shows nothing.
								if(thirdUserInfos.get(i).getAdtype().equals("3")) {
									qqIcon.setVisibility(View.VISIBLE);
								} else if(thirdUserInfos.get(i).getAdtype().equals("4")) {
									wechatIcon.setVisibility(View.VISIBLE);
								} else if(thirdUserInfos.get(i).getAdtype().equals("5")) {
									sinaIcon.setVisibility(View.VISIBLE);
								}
								
								// This check runs after each entry, so the final state matches the
								// icons after the last one. An empty or null list leaves the icons
								// hidden and the text shown.
								if(qqIcon.getVisibility() == View.GONE && wechatIcon.getVisibility() == View.GONE && sinaIcon.getVisibility() == View.GONE) {
									noBindingText.setVisibility(View.VISIBLE);
								} else {
									noBindingText.setVisibility(View.GONE);
								}
							}
						}
					} else if(mode.equals("1")) {
						openBindSanActivity(thirdUserInfos);
					}
				}
			}
		});
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cover_user_photo:
			break;
		case R.id.login_san:
			// A cached non-empty list opens the binding screen at once; otherwise the list is
			// fetched with mode "1", and the screen opens only when an HTTP response arrives.
			if(thirdUserInfos != null && thirdUserInfos.size() >= 1) {
				openBindSanActivity(thirdUserInfos);
			} else {
				loadThirdPartyBindings("1");
			}
			break;
			
		case R.id.changephone:
			// With no phone stored, the bind-phone screen is started for a result with "isSan" set
			// to "1"; with a phone, the change-phone screen opens.
			if(!TextUtils.isEmpty(phoneNumber)) {
				startActivity(new Intent(context, Change_phone_Activity.class));
			} else {
				Intent i = new Intent(context, BindPhoneCheckNumActivity.class);
				i.putExtra("isSan", "1");
				startActivityForResult(i, 1001);
			}
			break;
		case R.id.changepwd:
			Intent intent = new Intent(context, Change_pwd_Activity.class);
			intent.putExtra("leibie_type", userType);
			startActivity(intent);
			break;
		case R.id.change_userinfo:
			startActivity(new Intent(context, Change_Info_Activity.class));
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		// Runs after the switch, so every click is reported, including ones that finish the
		// activity.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Each call in this class passes the field itself, so the loop's indexes into
	 * this.thirdUserInfos match the parameter's size.
	 */
	private void openBindSanActivity(ArrayList<ThirdUserInfo> thirdUserInfos) {
		// The flags are reset first, so a binding seen in an earlier call is not carried into this
		// one.
		isQqBound = false;
		isWechatBound = false;
		isSinaBound = false;
		if(thirdUserInfos != null && thirdUserInfos.size() >= 1) {
			for(int i = 0; i < thirdUserInfos.size(); i++) {
				if(this.thirdUserInfos.get(i).getAdtype().equals("3")) {
					isQqBound = true;
				} else if(this.thirdUserInfos.get(i).getAdtype().equals("4")) {
					isWechatBound = true;
				} else if(this.thirdUserInfos.get(i).getAdtype().equals("5")) {
					isSinaBound = true;
				}
			}
			
			Intent i = new Intent(this, Bind_San_Activity.class);
			i.putExtra("isQQ", isQqBound);
			i.putExtra("isWechat", isWechatBound);
			// The key is spelled "isSine" and must match what Bind_San_Activity reads.
			i.putExtra("isSine", isSinaBound);
			startActivity(i);
		} else {
			// A null or empty list still opens the binding screen, with all three accounts marked
			// unbound.
			Intent i = new Intent(this, Bind_San_Activity.class);
			i.putExtra("isQQ", false);
			i.putExtra("isWechat", false);
			i.putExtra("isSine", false);
			startActivity(i);
		}
	}
}
