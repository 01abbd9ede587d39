/*
 * Binds a new mobile number to an account in three steps: it checks the typed number, requests an
 * SMS code for it, then submits the number, the code and the hashed new password. Each network
 * action first gets a server token. When the stored login-check flag is "1", checkLoginThenRun
 * validates the session and then calls requestToken; otherwise requestToken is called directly.
 * requestToken dispatches on a mode, where 1 runs sendVerifyCode and 2 runs bindPhone.
 * sendVerifyCode records mobile and otpSeq, which the submit click requires and bindPhone sends.
 * On a successful bind, the decrypted profile returned by the server is written back to UserPrefs.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.valmelia.util.TimeButton;
import com.valmelia.util.localpay.MD5Util;
import com.valmelia.view.dialog.MyAlertDialog;
import com.valmelia.xinfu.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CryptoUtils;
import unnamed.ShapeUtils;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.PageType;

/**
 * 绑定手机号界面
 */
public class Bind_phone_Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Confirmation field; its trimmed text must equal the trimmed password before the form is
	 * submitted.
	 */
	private EditText qrPwdEdit;
	/**
	 * Shows the stored number. It stays empty when isSan is "0", because oldPhone is only loaded
	 * in the other branch of onCreate.
	 */
	private EditText oldPhoneEdit;
	/**
	 * Disabled while an SMS request is in flight and re-enabled on each failure path of the login
	 * check, the token request and the SMS request; it is started as a countdown only when the SMS
	 * succeeds.
	 */
	private TimeButton verifyButton;
	Context hostActivity = this;
	/**
	 * Account identity used when isSan is not "0"; these values are filled from UserPrefs in
	 * onCreate.
	 */
	String userName = "";
	String oldPhone = "";
	String headImage = "";
	String userId = "";
	/**
	 * Account identity used when isSan is "0"; these values are taken from the launching intent's
	 * extras.
	 */
	private String otherUserId = "";
	private String otherUserName = "";
	private String phoneNum = "";
	private String otherHeadImage = "";
	/**
	 * Only the value "0" changes behaviour; a missing or empty extra falls back to "1".
	 */
	private String isSan = "1";
	/**
	 * Number for which an SMS code was last sent successfully; empty until then. Submit requires
	 * it to equal the current field, so editing the number after requesting a code blocks
	 * submission until a new code is requested.
	 */
	String mobile = "";
	private int otp[] = new int[4];
	/**
	 * The "data" string from the SMS response; bindPhone sends it as "seqno" alongside the typed
	 * code.
	 */
	private String otpSeq = "";
	private EditText phoneNumEdit, codeEdit, passwordEdit;
	private CustomProgressDialog progressDialog;
	SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the window, which holds password fields, out of screenshots and screen recordings.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_bindphone);
		sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent; the fallback below guarantees
		// isSan is non-null for every later equals call.
		isSan = intent.getStringExtra("isSan");

		if (TextUtils.isEmpty(isSan)) {
			isSan = "1";
		}
		// In "0" mode oldPhone stays "", so the same-number check in checkPhoneAndSendCode can
		// never match an 11-character entry.
		if (isSan.equals("0")) {
			otherUserId = intent.getStringExtra("sID");
			otherUserName = intent.getStringExtra("sName");
			phoneNum = intent.getStringExtra("sPhoneNum");
			otherHeadImage = intent.getStringExtra("sHandImage");
		} else {
			phoneNum = intent.getStringExtra("sPhoneNum");
			userId = UserPrefs.getUserId(this);
			userName = UserPrefs.getUserName(this);
			oldPhone = UserPrefs.getMobilePhone(this);
			headImage = UserPrefs.getAvatar(this);
		}
		// Created before any request; it is shown on submit and dismissed by the bind response and
		// by every failing token or login-check path for mode 2.
		progressDialog = new CustomProgressDialog(this);
		initViews();
	}

	private void initViews() {
		// Kept for the HTTP callbacks, which use it to show toasts.
		activityContext = this;
		rejest = (RelativeLayout) findViewById(R.id.rejest);
		rejest.setOnClickListener(this);

		final View layout_main_bg = findViewById(R.id.layout_main_bg);
		final View layout_maintitle_bg = findViewById(R.id.layout_maintitle_bg);
		// Theme colours come from the base class, as do color and color_half used below.
		layout_main_bg.setBackgroundColor(color_tbb);
		layout_maintitle_bg.setBackgroundColor(color_tbb);

		rejest.setBackground(ShapeUtils.createRoundBackground(color, color_half, 20));

		// A single builder is shared by every message on this screen: each check sets its message
		// and then calls create().show(). bindPhone later replaces this positive button on the
		// same builder.
		dialog_bulider = new CustomDialog2.Builder(this, color);
		dialog_bulider.setPositiveButton(
				"确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});

		title = (TextView) findViewById(R.id.title);
		title.setText("绑定手机号");

		passwordEdit = (EditText) findViewById(R.id.edit_password);
		back = (ImageView) findViewById(R.id.back);
		phoneNumEdit = (EditText) findViewById(R.id.edit_phone_num);
		if (isSan.equals("0")) {
			phoneNumEdit.setText(phoneNum);
		} else {
			phoneNumEdit.setText(phoneNum);
		}

		back.setColorFilter(color_tbt);
		title.setTextColor(color_tbt);
		codeEdit = (EditText) findViewById(R.id.edit_yanzhengma);
		oldPhoneEdit = (EditText) findViewById(R.id.old_phone);
		oldPhoneEdit.setText(oldPhone);
		verifyButton = (TimeButton) findViewById(R.id.approve_verify);
		verifyButton.setBackground(ShapeUtils.tintDrawable(this, R.drawable.icon_yzm,
				color));
		verifyButton.setTextColor(color);
		findViewById(R.id.icon_notice).setOnClickListener(this);
		qrPwdEdit = (EditText) findViewById(R.id.qr_pwd);
		verifyButton.setOnClickListener(this);
		back.setOnClickListener(this);
		verifyButton.setTextAfter("秒后重新获取").setTextBefore("获取验证码")
				.setLenght(100000L);

	}
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.approve_verify:
			// Validates the number and, if it passes, starts the token and SMS chain in mode 1.
			checkPhoneAndSendCode();

			break;
		case R.id.icon_notice:
			try {
				final MyAlertDialog dialog = new MyAlertDialog(this);
				dialog.setContentText("请输入不少于八位并且包含英文和数字组合的密码");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rejest:

			// The checks run in order and only the first failure is shown. For example, a code of
			// "123" passes the empty check but stops at the length-4 check. A password of 8 or
			// more characters still fails when PwdCheckUtil.isLetterDigit returns false.
			if (phoneNumEdit.getText().toString().trim().equals("")) {
				dialog_bulider.setMessage("手机号不能为空");
				dialog_bulider.create().show();
			} else if (codeEdit.getText().toString().trim().equals("")) {
				dialog_bulider.setMessage("验证码不能为空");
				dialog_bulider.create().show();
			} else if (codeEdit.getText().toString().trim().length() != 4) {
				dialog_bulider.setMessage("验证码格式不对");
				dialog_bulider.create().show();
			} else if (passwordEdit.getText().toString().trim().equals("")) {
				dialog_bulider.setMessage("密码不能为空");
				dialog_bulider.create().show();
			} else if (passwordEdit.getText().toString().trim().length() < 8) {
				dialog_bulider.setMessage("密码不能低于八位字符");
				dialog_bulider.create().show();
			} else if (!PwdCheckUtil.isLetterDigit(passwordEdit.getText()
					.toString().trim())) {

				dialog_bulider.setMessage("密码应包含字母与数字");
				dialog_bulider.create().show();
			} else if (qrPwdEdit.getText().toString().trim().equals("")) {
				dialog_bulider.setMessage("确认密码不能为空");
				dialog_bulider.create().show();
			} else if (!qrPwdEdit.getText().toString().trim()
					.equals(passwordEdit.getText().toString().trim())) {
				dialog_bulider.setMessage("两次填写的密码不一样");
				dialog_bulider.create().show();
			} else if (TextUtils.isEmpty(mobile)) {
				dialog_bulider.setMessage("请先获取验证码");
				dialog_bulider.create().show();
			} else if (!mobile.equals(phoneNumEdit.getText().toString().trim())) {
				dialog_bulider.setMessage("请使用发送验证码的手机号进行注册");
				dialog_bulider.create().show();
			} else {
				// Shown before the asynchronous chain starts; the bind callbacks, or a failing
				// token or login step, dismiss it.
				progressDialog.show();
				// 2: bind the phone number once a token is available
				if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(this))
						&& "1".equals(UserPrefs.getLoginCheckFlag(this))) {
					checkLoginThenRun(this, 2);
				} else {
					requestToken(2);
				}

			}

			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Accepts only an entry that is exactly 11 characters after trimming, differs from oldPhone
	 * and passes NetworkUtils.isPhoneNumber. For example, 10 digits fall through to the last else
	 * branch, and an empty field gets its own message.
	 */
	public void checkPhoneAndSendCode() {
		if (phoneNumEdit.getText().toString().trim().length() == 11) {
			if (phoneNumEdit.getText().toString().trim().equals(oldPhone)) {
				dialog_bulider.setMessage("手机号不能和原号码相同");
				dialog_bulider.create().show();
			} else if (NetworkUtils.isPhoneNumber(phoneNumEdit.getText()
					.toString().trim())) {
				// Disabled before the asynchronous request so repeated taps cannot send duplicate
				// SMS requests.
				verifyButton.setEnabled(false);
				// 1: send the verification SMS once a token is available
				if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(this))
						&& "1".equals(UserPrefs.getLoginCheckFlag(this))) {
					checkLoginThenRun(this, 1);
				} else {
					requestToken(1);
				}

			} else {
				dialog_bulider.setMessage("请输入正确的手机号");
				dialog_bulider.create().show();
			}
		} else if (phoneNumEdit.getText().toString().trim().length() == 0) {
			dialog_bulider.setMessage("手机号不能为空");
			phoneNumEdit.requestFocus();
			dialog_bulider.create().show();
		} else {
			dialog_bulider.setMessage("请输入正确的手机号");
			dialog_bulider.create().show();
			phoneNumEdit.requestFocus();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		verifyButton.clear();
	}

	/**
	 * Last parsed bind response, set in bindPhone's success callback.
	 */
	UpdateInfo bindResult;
	CustomDialog2.Builder dialog_bulider;
	RelativeLayout rejest;
	Context activityContext;
	ImageView back;
	TextView title;

	/**
	 * Fetches a token with a GET request. returnCode and returnMsg are read but do not decide the
	 * outcome; only a non-empty data.token does. That token is encoded with APP_TYPE and passed to
	 * the step chosen by type_request. A missing data object, an empty token or a JSON error falls
	 * through to the shared failure handling at the end.
	 */
	public void requestToken(final int type_request) {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.TOKEN_URL,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.log("获取token失败");
						verifyButton.setEnabled(true);
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						JSONObject retJsonObject;
						LogUtil.log("获取token成功");
						try {
							retJsonObject = new JSONObject(result);
							String responseCode = "", responseMsg = "";
							if (!retJsonObject.isNull("returnCode")) {
								responseCode = retJsonObject
										.getString("returnCode");
							}
							if (!retJsonObject.isNull("returnMsg")) {
								responseMsg = retJsonObject
										.getString("returnMsg");
							}
							JSONObject dataJObj = null;
							if (!retJsonObject.isNull("data")) {
								dataJObj = retJsonObject.getJSONObject("data");
							}
							if (dataJObj != null) {
								String token = "";
								if (!dataJObj.isNull("token")) {
									token = dataJObj.getString("token");
								}
								String userId = "";
								if (!dataJObj.isNull("userId")) {
									userId = dataJObj.getString("userId");
								}
								if (!TextUtils.isEmpty(token)) {
									String tokenStr = CryptoUtils.encodeToken(
											token, AppConfig.APP_TYPE);

									if (type_request == 1) {
										sendVerifyCode(tokenStr);
									} else if (type_request == 2) {
										// The password is MD5-hashed here, before bindPhone
										// encrypts it again for transport.
										if (isSan.equals("0")) {
											bindPhone(
													tokenStr,
													otherUserId,
													otherUserName,
													phoneNumEdit.getText()
															.toString().trim(),
													MD5util.md5(passwordEdit
															.getText()
															.toString().trim()),
													otherHeadImage, otpSeq,
													codeEdit.getText()
															.toString().trim());
										} else {
											bindPhone(
													tokenStr,
													Bind_phone_Activity.this.userId,
													userName,
													phoneNumEdit.getText()
															.toString().trim(),
													MD5util.md5(passwordEdit
															.getText()
															.toString().trim()),
													headImage,
													otpSeq,
													codeEdit.getText()
															.toString().trim());
										}

									}
									// Returns after dispatching so the failure handling below runs
									// only when no usable token was found.
									return;
								}
							}
						} catch (JSONException e) {
							LogUtil.log("mainAcitivity中获取token失败");
						}
						// Undoes the UI state for the mode that was requested: mode 1 re-enables
						// the code button, and any other mode closes the progress dialog.
						if (type_request == 1) {
							verifyButton.setEnabled(true);
						} else {
							progressDialog.dismiss();
						}
						Toast.makeText(activityContext, "获取token失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Signs the SMS request. sign_key is the MD5 of APP_TYPE plus MD5Util.getCurrTimeDate(), and
	 * sign is the MD5 of APP_TYPE, phone, sign_key, nonce and timestamp concatenated in that
	 * order. The timestamp is milliseconds since the epoch, written as a decimal string.
	 */
	public void sendVerifyCode(String tokenStr) {
		String phone = phoneNumEdit.getText().toString().trim();

		String nostr = MD5Util.getNonceStr();
		String timesstamp = System.currentTimeMillis() + "";
		String sign_key = MD5util
				.md5(AppConfig.APP_TYPE + MD5Util.getCurrTimeDate());
		String sign = MD5util.md5(AppConfig.APP_TYPE + phone
				+ sign_key + nostr + timesstamp);

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", tokenStr);
		params.addBodyParameter("belongsapptype", AppConfig.APP_TYPE);
		params.addBodyParameter("phone", phoneNumEdit.getText().toString()
				.trim());
		params.addBodyParameter("nostr", nostr);
		params.addBodyParameter("timesstamp", timesstamp);
		params.addBodyParameter("sign", sign);

		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, AppConfig.SEND_SMS_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject retJsonObject = new JSONObject(
									arg0.result);
							String responseCode = "", responseMsg = "";
							if (!retJsonObject.isNull("returnCode")) {
								responseCode = retJsonObject
										.getString("returnCode");
							}
							if (!retJsonObject.isNull("returnMsg")) {
								responseMsg = retJsonObject
										.getString("returnMsg");
							}
							// Only a returnCode of "0" counts as success. A missing code, left as
							// "", also fails; it shows the server message or a default and
							// re-enables the button.
							if (!"0".equals(responseCode)) {
								Toast.makeText(activityContext, TextUtils.isEmpty(responseMsg)
										? "获取验证码失败" : responseMsg, Toast.LENGTH_SHORT).show();
								verifyButton.setEnabled(true);
								return;
							}
							// Read from the field when the response arrives, and recorded only on
							// success.
							mobile = phoneNumEdit.getText().toString().trim();
							// Reset first so a response without "data" leaves no sequence from an
							// earlier request.
							otpSeq = "";
							if (!retJsonObject.isNull("data")) {
								otpSeq = retJsonObject.getString("data");
							}
							if (!TextUtils.isEmpty(responseMsg)) {
								Toast.makeText(activityContext,
										responseMsg + "", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activityContext,
										"短信发送成功，请耐心等候", Toast.LENGTH_SHORT).show();
							}
							// Starts the countdown; the button stays disabled from the click until
							// this point.
							verifyButton.start();
						} catch (JSONException e) {
							LogUtil.log("发送验证码解析异常");
							Toast.makeText(activityContext, "获取验证码失败", Toast.LENGTH_SHORT).show();
							verifyButton.setEnabled(true);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A transport failure shows the error text and re-enables the button so
						// the user can retry.
						System.out.println("arg1:" + arg1);
						Toast.makeText(activityContext,
								"获取验证码失败:" + arg1, Toast.LENGTH_SHORT).show();
						verifyButton.setEnabled(true);
					}
				});
	}

	/**
	 * Sends each field encrypted with CryptoUtils.encrypt in a numbered vsInData slot. dateTime
	 * carries otpSeq and goes out as "seqno", and yanzhengma carries the typed code and goes out
	 * as "code".
	 */
	public void bindPhone(String tokenStr, String userId, String userName,
			String phoneNum, String passWord, String shandIamge,
			String dateTime, String yanzhengma) {

		LogUtil.log("userID:" + userId);
		LogUtil.log("userName:" + userName);
		LogUtil.log("phoneNum:" + phoneNum);
		LogUtil.log("heandImage:" + shandIamge);
		LogUtil.log("userID::" + CryptoUtils.encrypt(userId));
		LogUtil.log("userName::" + CryptoUtils.encrypt(userName));
		LogUtil.log("phoneNum::" + CryptoUtils.encrypt(phoneNum));
		LogUtil.log("heandImage::" + CryptoUtils.encrypt(shandIamge));

		RequestParams params = new RequestParams();

		// vsInData
		params.addBodyParameter("token", tokenStr);
		params.addBodyParameter("vsInData0", CryptoUtils.encrypt(userId));
		params.addBodyParameter("vsInData1", CryptoUtils.encrypt(userName));
		params.addBodyParameter("vsInData2", CryptoUtils.encrypt(phoneNum));
		params.addBodyParameter("vsInData3", CryptoUtils.encrypt(passWord));
		params.addBodyParameter("vsInData15", CryptoUtils.encrypt(shandIamge));

		// This slot carries the password currently stored in UserPrefs, not the new one typed on
		// this screen.
		params.addBodyParameter("vsInData16", CryptoUtils.encrypt(UserPrefs
				.getPassword(activityContext)));
		params.addBodyParameter("vsInData18",
				CryptoUtils.encrypt(AppUtils.getAppVersionName(activityContext)));
		params.addBodyParameter("vsInData19", CryptoUtils.encrypt(AppConfig.APP_TYPE));
		// The literal "3" matches the vsDtype=3 query parameter appended to the URL below.
		params.addBodyParameter("vsInData20", "3");
		params.addBodyParameter("seqno", CryptoUtils.encrypt(dateTime));
		params.addBodyParameter("code", CryptoUtils.encrypt(yanzhengma));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.USER_DATA_URL
				+ "&vsDtype=3", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Replaces the shared builder's positive button, so later dialogs built
						// from it reuse this listener.
						try {
							progressDialog.dismiss();
							dialog_bulider.setMessage("操作失败");
							dialog_bulider.setPositiveButton(
									"确定",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										@SensorsDataInstrumented
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											SensorsDataAutoTrackHelper.trackDialog(dialog, which);
										}
									});
							dialog_bulider.create().show();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// Wrapped in its own try so a failed dismiss cannot stop the response
							// from being handled.
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						String result = arg0.result;

						LogUtil.log("绑定手机返回数据：" + result);
						try {
							// The server's result message becomes the dialog text in both the
							// success and the failure case.
							bindResult = JsonParser.parseUpdateInfo(result);
							dialog_bulider.setMessage(bindResult
									.getVsResultmsg());
							// A vnResult of "0" is success. The returned vsOutData 0–3 and 15
							// slots mirror the request slots and are decrypted into UserPrefs as
							// the user id, name, phone, password and avatar.
							if (bindResult.getVnResult() != null
									&& bindResult.getVnResult().equals("0")) {
								UserPrefs.setUserId(Bind_phone_Activity.this,
										CryptoUtils.decrypt(bindResult.getVsOutData0()));
								UserPrefs.setUserName(Bind_phone_Activity.this,
										CryptoUtils.decrypt(bindResult.getVsOutData1()));
								UserPrefs.setMobilePhone(Bind_phone_Activity.this,
										CryptoUtils.decrypt(bindResult.getVsOutData2()));
								UserPrefs.setPassword(Bind_phone_Activity.this,
										CryptoUtils.decrypt(bindResult.getVsOutData3()));
								UserPrefs.setAvatar(Bind_phone_Activity.this,
										CryptoUtils.decrypt(bindResult.getVsOutData15()));
								// Both branches finish this screen; in "0" mode
								// LoginActivity.loginAfterRegister is set to true first.
								dialog_bulider
										.setPositiveButton(
												"确定",
												new android.content.DialogInterface.OnClickListener() {

													@Override
													@SensorsDataInstrumented
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														if (isSan
																.equals("0")) {
															LoginActivity.loginAfterRegister = true;
															Bind_phone_Activity.this
																	.finish();
														} else {
															finish();
														}
														SensorsDataAutoTrackHelper.trackDialog(dialog, which);

													}
												});
								try {
									dialog_bulider.create().show();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								// On a server-side failure the button only closes the dialog,
								// leaving the form open for another attempt.
								dialog_bulider
										.setPositiveButton(
												"确定",
												new android.content.DialogInterface.OnClickListener() {

													@Override
													@SensorsDataInstrumented
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														SensorsDataAutoTrackHelper.trackDialog(dialog, which);
													}
												});
								try {
									dialog_bulider.create().show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							LogUtil.log("绑定手机接口解析异常");
							dialog_bulider.setMessage("操作失败");
							dialog_bulider.create().show();
						}
					}
				});

	}

	/**
	 * Reports a "start" page event for this screen; onPause sends the matching "end" event with
	 * the same page id and name.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		 PageEvent pageEvent =
		 Monitor.GetPublicPageEvent(PageType.BINDPHONE.getPageId(),
		 null,
		 null,
		 null);
		 PageEvent pageEvent1 =
		 Monitor.GetPrivatePageEvent(PageType.BINDPHONE.getPageId(),
		 null,
		 null,
		 null,
		 null,
		 null);
		 Monitor.PageEvent(this, "start",
		 PageType.BINDPHONE.getPageName(), pageEvent,
		 pageEvent1);
	}

	@Override
	protected void onPause() {
		super.onPause();


		 PageEvent pageEvent =
		 Monitor.GetPublicPageEvent(PageType.BINDPHONE.getPageId(),
		 null,
		 null,
		 null);
		 PageEvent pageEvent1 =
		 Monitor.GetPrivatePageEvent(PageType.BINDPHONE.getPageId(),
		 null,
		 null,
		 null,
		 null,
		 null);
		 Monitor.PageEvent(this, "end",
		 PageType.BINDPHONE.getPageName(), pageEvent,
		 pageEvent1);


	}

	/**
	 * Posts the stored fresh token, user id and user agent. A returnCode of "0" continues to
	 * requestToken with the same mode. Any other result, including an unparsable body that gives a
	 * null bean, shows the server message when there is one and then calls
	 * ExitActivityUtil.ExitActivity.
	 */
	public void checkLoginThenRun(final Context context, final int mode) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("freshToken",
				UserPrefs.getFreshToken(context));
		params.addBodyParameter("userId", UserPrefs.getUserId(context));
		params.addBodyParameter("userAgent", UserPrefs.getUserAgent(context));

		http.send(HttpRequest.HttpMethod.POST, AppConfig.VALIDATE_LOGIN_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						ValidateLoginBean netbean = JsonUtils.jsonObject(ValidateLoginBean.class, arg0.result);
						if (netbean != null
								&& "0".equals(netbean.getReturnCode())) {
							requestToken(mode);
						} else {
							if (netbean != null
									&& netbean.getReturnMsg() != null) {
								CheckTokenUtils.ShowToastMsg(context,
										netbean.getReturnMsg());
							}
							ExitActivityUtil.ExitActivity(context);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A transport failure resets the UI for the requesting mode: mode 1
						// re-enables the code button, and any other mode closes the progress
						// dialog.
						if (mode == 1) {
							verifyButton.setEnabled(true);
						} else {
							progressDialog.dismiss();
						}
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}
				});

	}
}
