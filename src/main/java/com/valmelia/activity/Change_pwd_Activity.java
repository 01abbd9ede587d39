/*
 * Runs the password-change screen for the signed-in user. onCreate loads the stored user fields
 * and draws a captcha, and onClick checks the captcha and then the three password fields on the
 * device. When the stored login-check flag is "1", validateLogin confirms the session and then
 * calls fetchToken; otherwise fetchToken runs directly. fetchToken encodes the fetched token and
 * calls changePassword with MD5 hashes, and changePassword posts encrypted fields and, on success,
 * writes the returned user fields back to UserPrefs. All these steps share one progress dialog and
 * one dialogBuilder, and each path overwrites the builder's message and positive button before
 * showing it.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valmelia.util.CustomDialog2;
import com.valmelia.util.CustomProgressDialog;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.MD5util;
import com.valmelia.util.Monitor;
import com.valmelia.util.PwdCheckUtil;
import com.valmelia.util.checkcode.CheckView;
import com.valmelia.view.dialog.MyAlertDialog;
import com.valmelia.xinfu.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CryptoUtils;
import unnamed.ShapeUtils;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.PageType;

public class Change_pwd_Activity extends BaseActivity implements View.OnClickListener {

	Context context = this;
	/** 用于返回 */
	ImageView back_img;
	/** 提交修改 */
	RelativeLayout submit_img;
	/** 旧密码输入 */
	EditText oldPwd_edit;
	/** 新密码输入 */
	EditText newPwd_edit;
	/** 验证新密码输入 */
	EditText rePwd_edit;
	TextView title_tv;

	SharedPreferences userPrefs;
	/**
	 * These are filled once in onCreate from UserPrefs, and fetchToken later passes them to
	 * changePassword, so values changed elsewhere after onCreate are not seen here.
	 */
	String userName, userKey,sessionId;
	String userId;
	/**
	 * initViews compares this with the MD5 of the default password, so it must be non-null by
	 * then.
	 */
	String password = null;

	/**
	 * 修改密码接口返回的信息
	 */
	protected UpdateInfo updateInfo;

	CustomDialog2.Builder dialogBuilder;

	private CustomProgressDialog progressDialog;

	/**
	 * This is read from the "leibie_type" extra and defaults to 0; only the value 1 skips the
	 * default-password check in initViews.
	 */
	int loginType=0;

	/**安全设计，改密码中加入验证码**/
	private CheckView codeView = null;
	/**
	 * Holds the four pieces of the captcha text from CheckView, joined in order and compared with
	 * codeEdit; every submit attempt replaces it.
	 */
	private String[] verifyCode = new String[4];
	private EditText codeEdit = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE is set before the content view, so the window cannot be captured in
		// screenshots and shows blank in the recent-apps preview.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_changepwd);

		userPrefs = getSharedPreferences("user", MODE_PRIVATE);

		// This must be read before initViews, which branches on loginType.
		loginType=getIntent().getIntExtra("leibie_type",0);

		userId = UserPrefs.getUserId(this);
		userName = UserPrefs.getUserName(this);
		password = UserPrefs.getPassword(this);
		userKey = UserPrefs.getMobilePhone(this);
		sessionId = UserPrefs.getAvatar(this);

		initViews();

		//初始化获取验证码
		codeView = (CheckView)findViewById(R.id.login_checkView);

		// Draws the first captcha; tapping the view draws a new one and replaces verifyCode.
		verifyCode = codeView.getValidataAndSetImage();

		codeView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				verifyCode = codeView.getValidataAndSetImage();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		progressDialog = new CustomProgressDialog(this);

	}

	/**
	 * 初始化控件
	 * */
	public void initViews() {
		View main_bg = (View) findViewById(R.id.layout_main_bg);
		View main_title_bg= (View) findViewById(R.id.layout_maintitle_bg);
		main_bg.setBackgroundColor(color_tbb);
		main_title_bg.setBackgroundColor(color_tbb);

		dialogBuilder = new CustomDialog2.Builder(this, color);
		dialogBuilder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											@SensorsDataInstrumented
											public void onClick(
													final DialogInterface dialog,
													int which) {
												dialog.dismiss();
												SensorsDataAutoTrackHelper.trackDialog(dialog, which);
											}
										});

		RelativeLayout oldpwd=(RelativeLayout) findViewById(R.id.layout_oldps);
		back_img = (ImageView) findViewById(R.id.back);
		title_tv = (TextView) findViewById(com.daasuu.ei.R.id.title);
		oldPwd_edit = (EditText) findViewById(R.id.old_pwd);
		newPwd_edit = (EditText) findViewById(R.id.new_pwd);
		rePwd_edit = (EditText) findViewById(R.id.qr_pwd);
		submit_img = (RelativeLayout) findViewById(R.id.ok);

		back_img.setColorFilter(color_tbt);
		title_tv.setTextColor(color_tbt);

		submit_img.setBackground(ShapeUtils.createRoundBackground(color,color_half,20.0f));

		//判断是通过什么方式登录的
		if(loginType != 1){
			//若仍是默认密码
			if (password.equalsIgnoreCase(""+MD5util.md5("000000"))) {
				//显示默认密码
				oldPwd_edit.setText("000000");
				oldpwd.setVisibility(View.GONE);
			}
		}

		findViewById(R.id.icon_notice).setOnClickListener(this);

		/** 密码安全验证码editText **/
		codeEdit = (EditText) findViewById(R.id.code);


		submit_img.setOnClickListener(this);
		title_tv.setText("修改密码");
		back_img.setOnClickListener(this);

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// A break inside the ok case only leaves the switch, so the tracking call at the end still
		// runs for every click.
		switch (v.getId()) {
		case R.id.back:

			finish();

			break;
		case R.id.icon_notice:
			MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.setContentText("请输入不少于八位并且包含英文和数字组合的密码");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			break;
		case R.id.ok:

			/**判断验证码**/
			//先判断验证码，正确则走原来的，不正确再提示验证码错误
			if(!codeEdit.getText().toString().equals(verifyCode[0] + verifyCode[1] + verifyCode[2] + verifyCode[3])) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				//刷新验证码
				verifyCode = codeView.getValidataAndSetImage();
				break;
			}else {
				LogUtil.debug("登录验证码正确");
				verifyCode = codeView.getValidataAndSetImage();
			}

			// Checks run in this order: old password not blank, new not blank, trimmed new at
			// least 8 characters, letters and digits per PwdCheckUtil, confirmation not empty,
			// confirmation equal to new. The first rule that fails shows its message and stops.
			if (!oldPwd_edit.getText().toString().trim().equals("")
					&& oldPwd_edit.getText().toString().length() != 0) {
				if (!newPwd_edit.getText().toString().trim().equals("")
						&& newPwd_edit.getText().toString().length() != 0) {
					// Length is counted after trim: "  abc12345" trims to 8 characters and passes,
					// while "abc1234 " trims to 7 and fails.
					if(newPwd_edit.getText().toString().trim().length()<8){
						dialogBuilder.setMessage("密码不能低于八位字符");
						dialogBuilder
								.create()
								.show();
						break;
					}
					if(!PwdCheckUtil.isLetterDigit(newPwd_edit.getText().toString().trim())){
						dialogBuilder.setMessage("密码应包含字母与数字");
						dialogBuilder
								.create()
								.show();
						break;
					}
					if (!rePwd_edit.getText().toString().equals("")
							&& rePwd_edit.getText().toString().length() != 0) {
						// The confirmation is compared with the untrimmed new text, so a
						// difference only in spaces fails the match.
						if (rePwd_edit.getText().toString()
								.equals(newPwd_edit.getText().toString())) {


							// The progress dialog stays up until one of the network callbacks
							// dismisses it.
							progressDialog.show();
							String loginflag = UserPrefs.getLoginCheckFlag(this);
							// A flag of "1" sends the request through validateLogin first; any
							// other value, including an empty one, fetches the token at once. The
							// argument 1 selects the password-change branch in fetchToken.
							if (!TextUtils.isEmpty(loginflag) && "1".equals(loginflag)) {
								validateLogin(this, 1);
							} else {
								this.fetchToken(1);
							}



						} else {
							dialogBuilder.setMessage("两次填写的密码不一致");
							dialogBuilder.create().show();
						}

					} else {

						dialogBuilder.setMessage("确认密码不能为空");
						dialogBuilder
								.create()
								.show();
					}
				} else {

					dialogBuilder
							.setMessage("新密码不能为空");
					dialogBuilder
							.create()
							.show();
				}

			} else {
				dialogBuilder
						.setMessage("旧密码不能为空");
				dialogBuilder
						.create()
						.show();
			}

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 提交修改密码
	 *
	 * @param oupwd
	 *            旧密码
	 * @param nwpwd
	 *            新密码
	 */
	public void changePassword(String token,String userIdtxts, String mobileNotxts,
							   String userNametxts, String oupwd, String nwpwd, String sessionId) {
		//获取HttpUtils
		HttpUtils httpUtils = new HttpUtils();
		//客户端请求参数
		RequestParams params = new RequestParams();
		// The token goes as given, already encoded by fetchToken, while the user fields are passed
		// through CryptoUtils.encrypt; the old and new passwords arrive as MD5 hashes.
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData0", CryptoUtils.encrypt(userIdtxts));
		params.addBodyParameter("vsInData1", CryptoUtils.encrypt(mobileNotxts));
		params.addBodyParameter("vsInData2", CryptoUtils.encrypt(userNametxts));
		params.addBodyParameter("vsInData16", CryptoUtils.encrypt(oupwd));
		params.addBodyParameter("vsInData3", CryptoUtils.encrypt(nwpwd));
		params.addBodyParameter("vsInData15",CryptoUtils.encrypt(sessionId));//会话ID

		params.addBodyParameter("vsInData18", CryptoUtils.encrypt(AppUtils.getAppVersionName(this)));//app版本号

		params.addBodyParameter("vsInData19", CryptoUtils.encrypt(AppConfig.clientKey));

		// Unlike the other fields, vsInData20 is sent unencrypted as "2".
		params.addBodyParameter("vsInData20", "2");
		//访问接口

		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.serviceUrl+"&vsDtype=3",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						try {
							// The positive button is reset to plain dismiss because an earlier
							// success may have set it to finish the activity; the catch keeps any
							// exception thrown while showing the dialog inside this callback.
							progressDialog.dismiss();
							dialogBuilder
									.setMessage("操作失败");
							dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(final DialogInterface dialog,
																				 int which) {
									dialog.dismiss();
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
							dialogBuilder
									.create()
									.show();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressDialog.dismiss();
						String result = arg0.result;
						LogUtil.debug("返回数据：" + result);
						try {
							// A null parse result, or a JSONException below, only shows a retry
							// toast and no dialog.
							updateInfo = JsonParser.parseUpdateInfo(result);
							if (updateInfo==null) {
								Toast.makeText(Change_pwd_Activity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
								return;
							}
							// The server's message is the dialog text on both success and failure.
							dialogBuilder.setMessage(updateInfo.getVsResultmsg());
							/** 密码修改成功则保存返回的用户信息 */
							if (updateInfo.getVnResult() != null
									&& updateInfo.getVnResult().equals("0")) {
								CountEvent publicCountEvent = Monitor.GetPublicCountEvent(CountEventType.USERCHANGEINFO.getName(),"4",null,null);

								//获取私有count事件模型
								CountEvent privateCountEvent = Monitor.GetPrivateCountEvent(
										CountEventType.USERCHANGEINFO.getName(),"4",null,null,null,null);

								//自定义事件数据收集
								Monitor.CountEvent(
										Change_pwd_Activity.this,
										""+CountEventType.USERCHANGEINFO.getId(),
										publicCountEvent,
										privateCountEvent);



								UserPrefs.setUserId(Change_pwd_Activity.this,
										CryptoUtils.decrypt(updateInfo.getVsOutData0()));
								UserPrefs.setMobilePhone(Change_pwd_Activity.this,
										CryptoUtils.decrypt(updateInfo.getVsOutData2()));
								UserPrefs.setPassword(Change_pwd_Activity.this,
										CryptoUtils.decrypt(updateInfo.getVsOutData3()));

								// Name and avatar, from vsOutData1 and 15, are saved when
								// vsOutData20 is empty or "0"; any other non-empty value leaves
								// the stored ones unchanged.
								if (!TextUtils.isEmpty(updateInfo.getVsOutData20())) {
									if ("0".equals(updateInfo.getVsOutData20())) {
										UserPrefs.setUserName(Change_pwd_Activity.this,
												CryptoUtils.decrypt(updateInfo.getVsOutData1()));
										UserPrefs.setAvatar(Change_pwd_Activity.this,
												CryptoUtils.decrypt(updateInfo.getVsOutData15()));
									}
								} else {
									UserPrefs.setUserName(Change_pwd_Activity.this,
											CryptoUtils.decrypt(updateInfo.getVsOutData1()));
									UserPrefs.setAvatar(Change_pwd_Activity.this,
											CryptoUtils.decrypt(updateInfo.getVsOutData15()));
								}

								// These results are discarded and change no state.
								CryptoUtils.decrypt(updateInfo.getVsOutData1());
								CryptoUtils.decrypt(updateInfo.getVsOutData15());

								// On success, pressing OK stores the change time and then closes
								// the screen.
								dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									@SensorsDataInstrumented
									public void onClick(DialogInterface dialog,
																					 int which) {

										//记录当前登录时间
										UserPrefs.setPasswordChangeTime(Change_pwd_Activity.this, System.currentTimeMillis());

										dialog.dismiss();

										finish();

										SensorsDataAutoTrackHelper.trackDialog(dialog, which);
									}
								});

								if (Change_pwd_Activity.this != null) {
									dialogBuilder
											.create()
											.show();
								}

							} else {

								// On failure, OK only dismisses, replacing any earlier finish
								// listener, so the user stays on the screen to retry.
								dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									@SensorsDataInstrumented
									public void onClick(
											final DialogInterface dialog, int which) {
										dialog.dismiss();
										SensorsDataAutoTrackHelper.trackDialog(dialog, which);
									}
								});
								if (Change_pwd_Activity.this != null) {
									dialogBuilder
											.create()
											.show();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Change_pwd_Activity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	/**
	 * Sends a GET to tokenUrl; type says what to do with the token, and only 1 (password change)
	 * is handled.
	 */
	public void fetchToken(final int type) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, AppConfig.tokenUrl,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.debug("获取token失败");
						progressDialog.dismiss();
						Toast.makeText(Change_pwd_Activity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String returnContent = info.result;
						LogUtil.debug("获取token成功");
						try {
							JSONObject jsonObject = null;
							jsonObject = new JSONObject(returnContent);
							// returnCode, returnMsg and userId are read and discarded; only
							// data.token affects the outcome.
							if (!jsonObject.isNull("returnCode")) {
								jsonObject.getString("returnCode");
							}
							if (!jsonObject.isNull("returnMsg")) {
								jsonObject.getString("returnMsg");
							}
							JSONObject datas = null;
							if (!jsonObject.isNull("data")) {
								datas = jsonObject.getJSONObject("data");
							}

							if (datas != null) {
								String token = "";
								if (!datas.isNull("token")) {
									token = datas.getString("token");
								}
								if (!datas.isNull("userId")) {
									datas.getString("userId");
								}
								// A non-empty token is encoded with the client key, and the return
								// skips the failure toast below. A missing data object, a missing
								// or empty token, or a JSON error falls through to dismiss the
								// progress dialog and show that toast.
								if (!TextUtils.isEmpty(token) ) {
									String t = CryptoUtils.encodeToken(token,AppConfig.clientKey);
									switch (type) {
										case 1://修改密码
											// The old hash comes from oldPwd_edit, which holds
											// "000000" when it was pre-filled; the new hash comes
											// from the confirmation field, which onClick already
											// required to equal the new password.
											changePassword(t,userId,
													userName, userKey,
													MD5util.md5(oldPwd_edit.getText().toString()),
													MD5util.md5(rePwd_edit.getText().toString()),
													sessionId);
											break;
									}
									return;
								}
							}

						} catch (JSONException e) {
							LogUtil.debug("获取token失败");
						}
						progressDialog.dismiss();
						Toast.makeText(Change_pwd_Activity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();

					}
				});
	}


	@Override
	protected void onResume() {
		// Sends a "start" page event; onPause sends the matching "end" event with the same page
		// name and id.
		super.onResume();
		//页面埋点
		PageEvent pageEvent = Monitor.GetPublicPageEvent(
				PageType.CHANGEPSW.getName(),
				null,null,null);

		PageEvent privatePageEvent = Monitor
				.GetPrivatePageEvent(
						PageType.CHANGEPSW.getName(),
						null,null,null,null,null);
		//页面事件数据收集
		Monitor.PageEvent(Change_pwd_Activity.this,
				"start",
				PageType.CHANGEPSW.getId(),
				pageEvent,
				privatePageEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面埋点
		PageEvent pageEvent = Monitor.GetPublicPageEvent(
				PageType.CHANGEPSW.getName(),
				null,null,null);

		PageEvent privatePageEvent = Monitor
				.GetPrivatePageEvent(
						PageType.CHANGEPSW.getName(),
						null,null,null,null,null);
		//页面事件数据收集
		Monitor.PageEvent(Change_pwd_Activity.this,
				"end",
				PageType.CHANGEPSW.getId(),
				pageEvent,
				privatePageEvent);
	}

	/**
	 * 根据token验证登录
	 */
	public void validateLogin(final Context context,final int type){
		// Posts the stored refresh token, user id and device user agent to validateLoginUrl.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("freshToken", UserPrefs.getFreshToken(context));
		params.addBodyParameter("userId", UserPrefs.getUserId(context));
		//手机设备型号
		params.addBodyParameter("userAgent", UserPrefs.getUserAgent(context));
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.validateLoginUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure only dismisses the progress dialog, with no message to the
				// user.
				try {
					progressDialog.dismiss();
				} catch (Exception ex) {
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//判斷信息
				ValidateLoginBean validateLoginBean = JsonUtils.jsonObject(ValidateLoginBean.class, responseInfo.result);
				// A returnCode of "0" passes the same type on to fetchToken. Anything else,
				// including an unparsable reply, dismisses the dialog, shows returnMsg when
				// present and calls ExitActivityUtil.ExitActivity.
				if(validateLoginBean != null && "0".equals(validateLoginBean.getReturnCode())){
					fetchToken(type);
				}else{
					try {
						progressDialog.dismiss();
					} catch (Exception ex) {
					}
					if (validateLoginBean != null && validateLoginBean.getReturnMsg() != null) {
						CheckTokenUtils.ShowToastMsg(context, validateLoginBean.getReturnMsg());
					}
					ExitActivityUtil.ExitActivity(context);
				}
			}
		});
	}
}
