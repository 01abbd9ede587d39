/*
 * Lets a logged-in user link a WeChat, QQ or Weibo account to their app account. Intent extras
 * decide which of the three entries already show as linked. Tapping an unlinked entry may first
 * revalidate the login session, then shows a confirmation dialog, then runs ShareSDK
 * authorization. The authorization callback stores the platform user's id, name, icon, openId and
 * unionid in fields and posts message 1001 to a handler. The handler may revalidate again, then
 * fetches a server token and posts the bind request, using the bindType the dialog chose. Page
 * start/end and bind responses are reported through Monitor.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CheckTokenUtils;
import com.valmelia.util.CustomProgressDialog;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.Monitor;
import com.valmelia.view.PublicNoticeContentDialog;
import com.valmelia.xinfu.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CryptoUtils;
import unnamed.ShapeUtils;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;
import unnamed.CountEventType;
import unnamed.PageType;

public class Bind_San_Activity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView title;
	private TextView isbind_san;
	private TextView isbind_san2;
	private TextView isbind_san3;

	private CustomProgressDialog progressDialog;

	Context context = this;
	/**
	 * Platform code sent as vsInData5: 3 for QQ, 4 for WeChat, 5 for Weibo. The confirmation
	 * dialog sets it before authorization starts, and it stays 0 until then.
	 */
	private int bindType = 0;
	/**
	 * Platform user id from the latest authorization, sent to the server as vsInData6; each bind
	 * tap resets it to "".
	 */
	String id;
	private String unionid;

	/**
	 * loginResult and builder are read only by ThirdPartyLoginCallback.
	 */
	UpdateInfo loginResult;
	android.app.AlertDialog.Builder builder;
	/**
	 * Created as a field while the activity is built on the main thread, so messages sent from
	 * ShareSDK callbacks are handled there.
	 */
	ActivityHandler handler = new ActivityHandler(this);
	
	/**
	 * Holds the activity only through a WeakReference; once the activity has been collected,
	 * incoming messages are dropped instead of touching it.
	 */
	static class ActivityHandler extends Handler{
		
		private WeakReference<Bind_San_Activity> activityReference;
		
		private ActivityHandler(Bind_San_Activity activity){
			this.activityReference = new WeakReference<Bind_San_Activity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Bind_San_Activity activity = activityReference.get();
			if (activity != null) {
				switch (msg.what) {
				// 1001 means authorization succeeded and the platform fields are filled; if the
				// check-login flag is "1" the session is revalidated first, and bindid 1 falls
				// through validateLoginThenBind to fetchTokenAndBind(1).
				case 1001:
					if(!TextUtils.isEmpty(UserPrefs.getCheckLoginFlag(activity))){
					if(("1").equals(UserPrefs.getCheckLoginFlag(activity))){
						activity.validateLoginThenBind(activity,1);
					} else {
						activity.fetchTokenAndBind(1);
					} } else {
						activity.fetchTokenAndBind(1);
					}
					break;
				// 1002 is an authorization error and 1003 a user cancel; both only dismiss the
				// progress dialog, and only an error shows a toast.
				case 1002:
					activity.progressDialog.dismiss();
					Toast.makeText(activity, "提示：授权错误", Toast.LENGTH_SHORT)
							.show();
					break;
				case 1003:// 取消
					activity.progressDialog.dismiss();
					break;
				default:
					break;
				}
			}
		}
	};
	
	


	/**
	 * Filled from the same PlatformDb.getUserId() value as id, but sent separately as vsInData10.
	 */
	private String openId;

	/**
	 * Already-linked state from the launching intent; initView reads these three flags only once.
	 */
	private boolean isqq = false;
	
	private boolean iswechat = false;
	
	private boolean isweibo = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and non-secure displays.
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_bind_san);
		Intent i = getIntent();
		isqq = i.getBooleanExtra("isQQ", false);
		iswechat = i.getBooleanExtra("isWechat", false);
		// The Weibo flag is read from the extra key "isSine", not "isWeibo".
		isweibo = i.getBooleanExtra("isSine", false);
		initView();

	}

	private void initView() {
		View layout_bg = findViewById(R.id.layout_main_bg);
		View layout_title_bg = findViewById(R.id.layout_maintitle_bg);
		layout_bg.setBackgroundColor(color_tbb);
		layout_title_bg.setBackgroundColor(color_tbb);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(com.daasuu.ei.R.id.title);
		title.setText("绑定账号");
		back.setColorFilter(color_tbt);
		title.setTextColor(color_tbt);
		isbind_san = (TextView) findViewById(R.id.isbind_san);
		isbind_san2 = (TextView) findViewById(R.id.isbind_san2);
		isbind_san3 = (TextView) findViewById(R.id.isbind_san3);
		isbind_san.setOnClickListener(this);
		isbind_san2.setOnClickListener(this);
		isbind_san3.setOnClickListener(this);
		// isbind_san2 is QQ, isbind_san is WeChat and isbind_san3 is Weibo. A linked entry gets
		// the grey tint and "已绑定"; an unlinked one gets the theme color and "立即绑定".
		if (isqq) {
			isbind_san2.setBackground(ShapeUtils.tintDrawable(this, R.drawable.icon_yzm, 0xff999999));
			isbind_san2.setText("已绑定");
			isbind_san2.setTextColor(0xff999999);
		} else {
			isbind_san2.setBackground(ShapeUtils.tintDrawable(this, R.drawable.icon_yzm, color));
			isbind_san2.setText("立即绑定");
			isbind_san2.setTextColor(color);
		}
		if (iswechat) {
			isbind_san.setBackground(ShapeUtils.tintDrawable(this, R.drawable.icon_yzm, 0xff999999));
			isbind_san.setText("已绑定");
			isbind_san.setTextColor(0xff999999);
		} else {
			isbind_san.setBackground(ShapeUtils.tintDrawable(this, R.drawable.icon_yzm, color));
			isbind_san.setText("立即绑定");
			isbind_san.setTextColor(color);
		}
		if (isweibo) {
			isbind_san3.setBackground(ShapeUtils.tintDrawable(this, R.drawable.icon_yzm, 0xff999999));
			isbind_san3.setText("已绑定");
			isbind_san3.setTextColor(0xff999999);
		} else {
			isbind_san3.setBackground(ShapeUtils.tintDrawable(this, R.drawable.icon_yzm, color));
			isbind_san3.setText("立即绑定");
			isbind_san3.setTextColor(color);
		}

		progressDialog = new CustomProgressDialog(this);
		progressDialog.setCancelable(false);//设置进度条不能通过back事件关闭

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.isbind_san:
			// Clears the previous authorization's results so a stale id or unionid cannot reach a
			// new bind request if this attempt fails part way.
			userIcon = "";
			id = "";
			userName = "";
			openId = "";
			unionid="";
			
			// The label text is the linked-state check, so the strings set in initView must match
			// "已绑定" exactly. The request codes 10, 11 and 12 make validateLoginThenBind open this
			// same dialog after the session checks out.
			if(!isbind_san.getText().equals("已绑定")){
				if(!TextUtils.isEmpty(UserPrefs.getCheckLoginFlag(this))){
				if(("1").equals(UserPrefs.getCheckLoginFlag(this))){
					validateLoginThenBind(this,10);
				} else {
					confirmWechatBind();
				}} else {
					confirmWechatBind();
				}
			}
			
			break;

		case R.id.isbind_san2:
			userIcon = "";
			id = "";
			userName = "";
			openId = "";
			unionid="";
			if(!isbind_san2.getText().equals("已绑定")){
				if (!TextUtils.isEmpty(UserPrefs.getCheckLoginFlag(this))) {
					if (("1").equals(UserPrefs.getCheckLoginFlag(this))) {
						validateLoginThenBind(this,11);
					} else {
						confirmQqBind();
					}
				} else {
					confirmQqBind();
				}}

			break;

		case R.id.isbind_san3:
			userIcon = "";
			id = "";
			userName = "";
			openId = "";
			unionid="";
			if(!isbind_san3.getText().equals("已绑定")){
				if (!TextUtils.isEmpty(UserPrefs.getCheckLoginFlag(this))) {
					if (("1").equals(UserPrefs.getCheckLoginFlag(this))) {
						validateLoginThenBind(this,12);
					} else {
						confirmWeiboBind();
					}
					} else {
						confirmWeiboBind();
					}}
			
			
			break;
		default:
			break;
		}
		// Runs for every click, including back and taps on already-linked entries.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	// 绑定第三方平台。
	public void bindThirdPartyAccount(String token, String vsInData1,
			String vsInData15, String bindtype, String userId,String openid,String unionid) {
		// vsDtype=3006 selects the bind operation on the shared request endpoint.
		String url = AppConfig.requestUrl + "&vsDtype=3006";

		getSharedPreferences("user", Activity.MODE_PRIVATE);

		// This local id is the logged-in app user and shadows the field id; the platform user id
		// arrives separately as the userId parameter. With no logged-in user, nothing is sent.
		String id = UserPrefs.getUserId(this);
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(this.context, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		// vsInData0 carries the app user and vsInData6 the platform user. vsInData1 and vsInData15
		// get the platform name and icon, vsInData4 and vsInData19 both carry appCode, and
		// vsInData18 is the app version name.
		params.addBodyParameter("vsInData0", id);
		params.addBodyParameter("vsInData1", vsInData1);
		params.addBodyParameter("vsInData4", AppConfig.appCode);
		params.addBodyParameter("vsInData15", vsInData15);
		params.addBodyParameter("vsInData5", bindtype);
		params.addBodyParameter("vsInData6", userId);
		params.addBodyParameter("vsInData8", "");
		params.addBodyParameter("vsInData9", "0");
		params.addBodyParameter("vsInData10", openid);
		params.addBodyParameter("vsInData11", unionid);
		params.addBodyParameter("vsInData18", AppUtils.getAppVersionName(this.context));
		params.addBodyParameter("vsInData19", AppConfig.appCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.log("提示：绑定异常");
						Toast.makeText(Bind_San_Activity.this.context,
								"提示：绑定失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result_String = responseInfo.result;
						LogUtil.log("绑定第三方接口成功数据:" + result_String);
						
						// Records the USERBIND event on any HTTP success, before returnCode is
						// checked. bindtype "3" (QQ) logs "2", "4" (WeChat) logs "1" and "5"
						// (Weibo) logs "3".
						if(bindtype.equals("3")){
							CountEvent ce=Monitor.GetPublicCountEvent(CountEventType.USERBIND.getValue(),"2",null,null);
	    					CountEvent cel=Monitor.GetPrivateCountEvent(CountEventType.USERBIND.getValue(),"2",null,null,null,null);
	    					Monitor.CountEvent(Bind_San_Activity.this,CountEventType.USERBIND.getCode()+"",ce,cel);
	    					
						} else if(bindtype.equals("4")){
							CountEvent ce=Monitor.GetPublicCountEvent(CountEventType.USERBIND.getValue(),"1",null,null);
	    					CountEvent cel=Monitor.GetPrivateCountEvent(CountEventType.USERBIND.getValue(),"1",null,null,null,null);
	    					Monitor.CountEvent(Bind_San_Activity.this,CountEventType.USERBIND.getCode()+"",ce,cel);
	    					
						} else if(bindtype.equals("5")){
							CountEvent ce=Monitor.GetPublicCountEvent(CountEventType.USERBIND.getValue(),"3",null,null);
	    					CountEvent cel=Monitor.GetPrivateCountEvent(CountEventType.USERBIND.getValue(),"3",null,null,null,null);
	    					Monitor.CountEvent(Bind_San_Activity.this,CountEventType.USERBIND.getCode()+"",ce,cel);
	    					
						}
						
						String returnCode = "";
						JSONObject data = null;
						try {

							JSONObject jsonObject = new JSONObject(result_String);
							// A missing or null returnCode becomes "" and is treated as failure.
							if (jsonObject.isNull("returnCode")) {
								returnCode = "";
							} else {
								returnCode = jsonObject.getString("returnCode");
							}
							if (returnCode.equals("0")) {
								// With returnCode "0", getJSONObject throws if "data" is absent;
								// the catch below only logs it, so the screen stays open with no
								// toast.
								data = jsonObject.getJSONObject("data");
								String vsResultmsg="";
								if(data.isNull("vsResultmsg")){
									vsResultmsg="";
								}else{
									vsResultmsg=data.getString("vsResultmsg");
								}
								if(!(TextUtils.isEmpty(vsResultmsg))){
									Toast.makeText(Bind_San_Activity.this.context, vsResultmsg, Toast.LENGTH_SHORT).show();
								}
								// Closes the screen only on returnCode "0", after showing any
								// vsResultmsg from the server.
								finish();
							} else {
								Toast.makeText(Bind_San_Activity.this.context,
										"提示：绑定失败", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							LogUtil.log("绑定第三方接口成功数据解析异常");
						}

					}
				});
	}

	String userName;
	private String userIcon;

	public void authorizePlatform(String platName) {
		// platName is a ShareSDK platform name such as Wechat.NAME. setActivity gives ShareSDK
		// this activity for its authorization UI.
		Platform plat = ShareSDK.getPlatform(platName);
		ShareSDK.setActivity(this);
		plat.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				t.printStackTrace();
				handler.sendEmptyMessage(1002);
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// Only the user-info action carries the profile; any other completed action is
				// just logged and never posts 1001.
				if (action == Platform.ACTION_USER_INFOR) {
					PlatformDb platDB = platform.getDb();// 获取平台数据DB
					platDB.getToken();
					platDB.getUserGender();
					userIcon = platDB.getUserIcon();
					id = platDB.getUserId();
					userName = platDB.getUserName();
					
					openId = platDB.getUserId();
					// Platforms that provide no unionid get "", so the bind request always sends a
					// non-null vsInData11.
					unionid = platDB.get("unionid")==null ? "" : platDB.get("unionid");
					
					
					LogUtil.log("第三方登录：id："+id+"\n "+"名字："+userName+"\n openID:"+openId+"\n unionid："+unionid);
					// The follow-up is sent through the handler rather than called directly, so
					// the token and bind requests start on the main thread.
					handler.sendEmptyMessage(1001);
				} else {
					LogUtil.log("微信没返回用户信息");
				}
			}

			public void onCancel(Platform platform, int action) {
				handler.sendEmptyMessage(1003);
			}
		});
		// Removes any cached authorization so each bind prompts the user again and returns fresh
		// profile data.
		if (plat.isAuthValid()) {
			plat.removeAccount(true);
		}
		// showUser(null) authorizes if needed and then loads the current user's profile, which
		// reports back as ACTION_USER_INFOR in onComplete.
		plat.showUser(null);
	}
	
	/**
	 * Fetches a fresh token and, for bindid 1 only, starts bindThirdPartyAccount with the platform
	 * fields stored by authorizePlatform.
	 */
	public void fetchTokenAndBind(int bindid) {

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, AppConfig.tokenUrl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.log("获取token失败");
						Toast.makeText(Bind_San_Activity.this.context,
								"提示：绑定失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result_String = responseInfo.result;
						LogUtil.log("获取token成功");
						String returnCode = "";
						String returnMsg = "";
						String token = "";
						String userId = "";
						JSONObject data = null;
						try {

							JSONObject jsonObject = new JSONObject(
									result_String);
							if (jsonObject.isNull("returnCode")) {
								returnCode = "";
							} else {
								returnCode = jsonObject.getString("returnCode");
							}
							if (jsonObject.isNull("returnMsg")) {
								returnMsg = "";
							} else {
								returnMsg = jsonObject.getString("returnMsg");
							}

							// data, token and userId each default to null or "" when missing, so a
							// partial response leads to no bind rather than an exception.
							if (jsonObject.isNull("data")) {
								data = null;
							} else {
								data = jsonObject.getJSONObject("data");
							}
							if (data != null) {
								if (data.isNull("token")) {
									token = "";
								} else {
									token = data.getString("token");
								}

								if (data.isNull("userId")) {
									userId = "";
								} else {
									userId = data.getString("userId");
								}
								// An empty token ends the flow silently: no toast, and the
								// progress dialog is not dismissed.
								if (!TextUtils.isEmpty(token)) {
									// The raw token is encoded with appCode before it is sent as
									// the bind request's token parameter.
									String token2 = CryptoUtils.encodeToken(token,AppConfig.appCode);
									if(bindid==1){
									bindThirdPartyAccount(token2,userName,userIcon,
											bindType+"",id,openId,unionid);
									}
								}
							
							}
						

						} catch (JSONException e) {
							LogUtil.log("mainAcitivity中获取token失败");

						}

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the ASSOCIATED page as started; onPause sends the matching "end" event.
		PageEvent pe=Monitor.GetPublicPageEvent(PageType.ASSOCIATED.getValue(),null, null, null);
 		PageEvent pel=Monitor.GetPrivatePageEvent(PageType.ASSOCIATED.getValue(),null, null, null,null, null);
 		Monitor.PageEvent(Bind_San_Activity.this,"start",PageType.ASSOCIATED.getCode(),pe, pel);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent pe=Monitor.GetPublicPageEvent(PageType.ASSOCIATED.getValue(),null, null, null);
 		PageEvent pel=Monitor.GetPrivatePageEvent(PageType.ASSOCIATED.getValue(),null, null, null,null, null);
 		Monitor.PageEvent(Bind_San_Activity.this,"end",PageType.ASSOCIATED.getCode(),pe, pel);
	}
	
	/**
	 * 验证登录
	 */
	public void validateLoginThenBind(final Context context, final int bindid) {
		// Checks the stored freshToken, userId and userAgent against the server, then continues by
		// code. Codes 10, 11 and 12 open the WeChat, QQ and Weibo dialogs; any other code goes to
		// fetchTokenAndBind.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("freshToken", UserPrefs.getFreshToken(context));
		params.addBodyParameter("userId", UserPrefs.getUserId(context));
		params.addBodyParameter("userAgent", UserPrefs.getUserAgent(context));
		http.send(HttpRequest.HttpMethod.POST, AppConfig.validateLoginUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(context, "提示：绑定失败", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result_String = responseInfo.result;
						ValidateLoginBean bean = JsonUtils.jsonObject(
								ValidateLoginBean.class, result_String);
						// A body that cannot be parsed gives a null bean and is handled like a
						// rejected session.
						if (bean != null && "0".equals(bean.getReturnCode())) {
							if(bindid==10){
								confirmWechatBind();
							} else if(bindid==11){
								confirmQqBind();
							} else if(bindid==12){
								confirmWeiboBind();
							} else {
								fetchTokenAndBind(bindid);
							}
				
						} else {
							if (bean != null && bean.getReturnMsg() != null) {
								CheckTokenUtils.ShowToastMsg(context,
										bean.getReturnMsg());
							}
							// On a rejected session, shows the server's message if there is one
							// and then hands off to ExitActivityUtil.
							ExitActivityUtil.ExitActivity(context);
						}

					}
				});
	}

	// 微信绑定公告
	public void confirmWechatBind() {
		// Asks the user to confirm before opening WeChat authorization; canceling only closes the
		// dialog.
		final PublicNoticeContentDialog dialog = new PublicNoticeContentDialog(
				this.context, "");

		dialog.setMessage("\""
				+ getResources().getString(com.daasuu.ei.R.string.app_name) + "\""
				+ "想要验证\"微信\"");
		dialog.BtnCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog.BtnYes().setText("验证");
		dialog.BtnYes().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(
						Bind_San_Activity.this)) {
					dialog.dismiss();
					// bindType must be set before authorizePlatform, because fetchTokenAndBind
					// reads it later when the authorization callback finishes.
					bindType = 4;
					authorizePlatform(Wechat.NAME);
				} else {
					// Without a network, the WeChat dialog closes and a no_net toast is shown.
					dialog.dismiss();
					Toast.makeText(Bind_San_Activity.this, R.string.no_net,
							Toast.LENGTH_SHORT).show();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog.show();
	}

	// QQ绑定公告
	public void confirmQqBind() {
		final PublicNoticeContentDialog dialog = new PublicNoticeContentDialog(
				this.context, "");

		dialog.setMessage("\""
				+ getResources().getString(com.daasuu.ei.R.string.app_name) + "\""
				+ "想要验证\"QQ\"");
		dialog.BtnCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog.BtnYes().setText("验证");
		dialog.BtnYes().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				
				if (NetworkUtils.isNetworkAvailable(
						Bind_San_Activity.this)) {
					// QQ uses bindType 3. Without a network this dialog stays open and only the
					// toast is shown.
					bindType = 3;
					dialog.dismiss();
					authorizePlatform(QQ.NAME);
				} else {
					Toast.makeText(Bind_San_Activity.this, R.string.no_net,
							Toast.LENGTH_SHORT).show();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog.show();
	}

	// 微博绑定公告
	public void confirmWeiboBind() {
		final PublicNoticeContentDialog dialog = new PublicNoticeContentDialog(
				this.context, "");

		dialog.setMessage("\""
				+ getResources().getString(com.daasuu.ei.R.string.app_name) + "\""
				+ "想要验证\"微博\"");
		dialog.BtnCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog.BtnYes().setText("验证");
		dialog.BtnYes().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(
						Bind_San_Activity.this)) {
					// Weibo uses bindType 5. Like the QQ dialog, it stays open and only shows the
					// toast when the network is unavailable.
					bindType = 5;
					dialog.dismiss();
					authorizePlatform(SinaWeibo.NAME);
				} else {
					Toast.makeText(Bind_San_Activity.this, R.string.no_net,
							Toast.LENGTH_SHORT).show();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
	}

	/**
	 * Parses a response into UpdateInfo and, when vnResult is "0", copies vsOutData0 and
	 * vsOutData1 into the activity's id and userName before posting message 1000. It uses the
	 * activity field and the activity's builder, so both must be set before a response arrives.
	 */
	static class ThirdPartyLoginCallback extends RequestCallBack<String> {
		Bind_San_Activity activity;

		@Override
		public void onFailure(HttpException e, String msg) {
			LogUtil.log("第三方登录请求，获取第三方对应的账户信息失败");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			LogUtil.log("第三方登录获取用户数据:" + result);
			try {
				activity.loginResult = JsonParser.parseUpdateInfo(result);
				// A null or non-"0" vnResult shows the server's vsResultmsg in an alert. A
				// JSONException shows "数据解析失败" instead.
				if ((activity.loginResult.getVnResult() != null) && (activity.loginResult.getVnResult().equals("0"))) {
					activity.id = activity.loginResult.getVsOutData0();
					activity.userName = activity.loginResult.getVsOutData1();
					activity.handler.sendEmptyMessage(1000);
				} else {
					activity.builder.setMessage("" + activity.loginResult.getVsResultmsg());
					activity.builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					activity.builder.create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.builder.setMessage("数据解析失败");
				activity.builder.setPositiveButton("确定", null);
				activity.builder.create().show();
			}
		}
	}
}
