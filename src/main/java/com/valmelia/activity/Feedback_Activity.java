/*
 * Collects a contact and a feedback text, checks them locally, then submits them through a chain
 * of asynchronous HTTP requests. A valid tap shows the progress dialog. When the stored
 * login-check flag is "1" it runs checkLogin, which calls requestToken on success; otherwise it
 * calls requestToken directly. requestToken extracts a token, encodes it with the app key and, for
 * action 1, passes it with the current field contents to submitFeedback, which posts the data and
 * shows the server's message. Message dialogs all come from one shared builder, and page start and
 * end analytics are sent from onResume and onPause.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CryptoUtils;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.PageType;

/**
 * 内容举报/意见反馈页面
 * 
 */
public class Feedback_Activity extends BaseActivity implements View.OnClickListener {
	ImageView backView;
	TextView titleView;
	TextView okTextView;
	TextView hintView;
	EditText contactEdit;
	EditText contentEdit;
	RelativeLayout okLayout;
	RelativeLayout okBackgroundLayout;
	private CustomProgressDialog progressDialog;
	/**
	 * One builder serves every message dialog. Each use sets a message and usually a positive
	 * button before create(), so a button that is not replaced carries over from the previous use.
	 */
	CustomDialog2.Builder dialogBuilder;
	protected Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
		progressDialog = new CustomProgressDialog(this);
	}

	@SuppressWarnings("deprecation")
	public void initViews() {
		View view = findViewById(R.id.layout_main_bg);
		View viewtitle = findViewById(R.id.layout_maintitle_bg);
		view.setBackgroundColor(color_tbb);
		viewtitle.setBackgroundColor(color_tbb);

		// The default positive button only dismisses. The validation messages in onClick set no
		// button and reuse whichever one was last set on this builder.
		dialogBuilder = new CustomDialog2.Builder(context, color);
		dialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
		contactEdit = (EditText) this.findViewById(R.id.edit_num);
		contentEdit = (EditText) this.findViewById(R.id.edit_content);
		backView = (ImageView) this.findViewById(R.id.back);
		okLayout = (RelativeLayout) this.findViewById(R.id.ok);
		backView.setOnClickListener(this);
		okLayout.setOnClickListener(this);
		titleView = (TextView) this.findViewById(com.daasuu.ei.R.id.title);
		titleView.setText("内容举报/意见反馈");
		backView.setColorFilter(color_tbt);
		titleView.setTextColor(color_tbt);
		hintView = (TextView) this.findViewById(R.id.tv_hint);
		hintView.setTextColor(color);
		okTextView = (TextView) this.findViewById(com.valmelia.libs.R.id.tv_ok);
		okTextView.setTextColor(color);
		okBackgroundLayout = (RelativeLayout) this.findViewById(R.id.ok);
		// okBackgroundLayout is the same view as okLayout (R.id.ok). The cast requires its
		// background to be a GradientDrawable, which receives a 1-pixel stroke in the theme color.
		GradientDrawable myGrad = (GradientDrawable) okBackgroundLayout
				.getBackground();
		myGrad.setStroke(1, color);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.ok:
			// The contact must be non-empty and the content must have at least 10 characters. For
			// example, 9 characters of content shows the length message and nothing is sent.
			if (contactEdit.getText().toString().length() == 0) {
				System.out.println("1111111");
				dialogBuilder.setMessage("联系方式不能为空");
				dialogBuilder.create().show();
			} else if (contentEdit.getText().toString().length() < 10) {
				dialogBuilder.setMessage("反馈内容不能少于10个字");
				System.out.println("2222222222");
				dialogBuilder.create().show();
			} else {
				// The progress dialog stays up until one of the request callbacks dismisses it.
				progressDialog.show();
				// Only an exact "1" flag sends the tap through login validation first. Any other
				// value, or no value, goes straight to the token request.
				if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(this)) && "1".equals(UserPrefs.getLoginCheckFlag(this))) {
					checkLogin(this, 1);
				} else {
					this.requestToken(1);
				}
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Posts the encoded token, the contact (vsInData1), the content (vsInData2), the app version
	 * name (vsInData18) and the app key (vsInData19) to the service URL with vsDtype=5 appended.
	 */
	public void submitFeedback(String token, String edit_num,
			String edit_cotent) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData1", edit_num);
		params.addBodyParameter("vsInData2", edit_cotent);
		params.addBodyParameter("vsInData18", AppUtils.getAppVersionName(this));//手机客户端版本号	
		params.addBodyParameter("vsInData19", AppConfig.appKey);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.serviceUrl + "&vsDtype=5",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showRequestFailed();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The feedback count event is recorded on any HTTP success, before the
						// result code is examined.
						CountEvent publicEvent = Monitor.GetPublicCountEvent(
								CountEventType.USERFEEDBACK.getName(), null, null, null);
						CountEvent privateEvent = Monitor
								.GetPrivateCountEvent(
										CountEventType.USERFEEDBACK.getName(),
										null, null, null, null, null);
						Monitor.CountEvent(Feedback_Activity.this,
								CountEventType.USERFEEDBACK.getId() + "",
								publicEvent, privateEvent);
						if(Feedback_Activity.this==null){
							return;
						}
						progressDialog.dismiss();
						// A vnResult of "0" gives an OK button that dismisses the dialog and also
						// closes this screen. Any other code shows the server message with a plain
						// dismiss button.
						String str = response.result;
						try {
							UpdateInfo m = JsonParser.parseUpdateInfo(str);
							dialogBuilder.setMessage(m.getVsResultmsg());

							if (m.getVnResult().equals("0")) {
								dialogBuilder.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											@SensorsDataInstrumented
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
												SensorsDataAutoTrackHelper.trackDialog(dialog, which);
											}
										});
								dialogBuilder.create().show();
							} else {
								dialogBuilder.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											@SensorsDataInstrumented
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												SensorsDataAutoTrackHelper.trackDialog(dialog, which);
											}
										});
								dialogBuilder.create().show();
							}

						} catch (JSONException e) {
							// A parse error is reported to the user in the same way as a network
							// failure.
							LogUtil.log("用户反馈数据解析异常");
							showRequestFailed();
						}
					}
				});

	}

	/**
	 * Shared by the token and submit failure paths. It resets the positive button to a plain
	 * dismiss, so a button set earlier on the builder is not reused here.
	 */
	private void showRequestFailed() {
		progressDialog.dismiss();
		dialogBuilder.setMessage("请求失败");
		dialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
		dialogBuilder.create().show();
	}

	/**
	 * 获取token值
	 */
	public void requestToken(final int action) {
		// action selects the follow-up step: only 1 submits the feedback. Any other value stops
		// after a token is obtained.
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.tokenUrl,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.log("获取token失败");
						showRequestFailed();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						String result = response.result;

						JSONObject object;

						LogUtil.log("获取token成功");

						try {
							object = new JSONObject(result);
							String returnCode = null;
							String returnMsg = null;
							String token = null;
							String userId = null;
							JSONObject data = null;

							// Each key is read only when it is present and non-null; a missing key
							// leaves its variable null.
							if (!object.isNull("returnCode")) {
								returnCode = object.getString("returnCode");
							}

							if (!object.isNull("returnMsg")) {
								returnMsg = object.getString("returnMsg");
							}

							if (!object.isNull("data")) {
								data = object.getJSONObject("data");
							}

							if (data != null) {
								if (!data.isNull("token")) {
									token = data.getString("token");
								}

								if (!data.isNull("userId")) {
									userId = data.getString("userId");
								}

								// The token is encoded with the app key before use. A response
								// without data, or with an empty token such as
								// {"data":{"token":""}}, falls through to showRequestFailed.
								if (!TextUtils.isEmpty(token)) {
									token = CryptoUtils.encodeToken(token,
											AppConfig.appKey);
									if (action == 1) {
										submitFeedback(token, contactEdit
												.getText().toString(),
												contentEdit.getText()
														.toString());
									}
									return;
								}
							}
							showRequestFailed();
						} catch (JSONException e) {
							LogUtil.log("获取token失败");
							showRequestFailed();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the feedback page as started on each resume; onPause sends the matching "end"
		// event with the same page id.
		PageEvent publicEvent = Monitor.GetPublicPageEvent(
				PageType.FEEDBACK.getName(), null, null, null);
		PageEvent privateEvent = Monitor.GetPrivatePageEvent(
				PageType.FEEDBACK.getName(), null, null, null, null, null);
		Monitor.PageEvent(this, "start", PageType.FEEDBACK.getId(),
				publicEvent, privateEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent publicEvent = Monitor.GetPublicPageEvent(
				PageType.FEEDBACK.getName(), null, null, null);
		PageEvent privateEvent = Monitor.GetPrivatePageEvent(
				PageType.FEEDBACK.getName(), null, null, null, null, null);
		Monitor.PageEvent(this, "end", PageType.FEEDBACK.getId(),
				publicEvent, privateEvent);
	}

	public void checkLogin(final Context context, final int action) {
		// Validates the stored fresh token, user id and user agent. A returnCode of "0" continues
		// to requestToken with the same action. A response that cannot be parsed, or any other
		// code, dismisses the progress dialog, shows returnMsg as a toast if present, and calls
		// ExitActivityUtil.ExitActivity.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("freshToken",
				UserPrefs.getFreshToken(context));
		params.addBodyParameter("userId", UserPrefs.getUserId(context));
		params.addBodyParameter("userAgent",UserPrefs.getUserAgent(context));

		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.validateLoginUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure here only dismisses the progress dialog, with no
						// message, and any exception from dismiss is ignored.
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						String result = response.result;
						ValidateLoginBean bean = JsonUtils.jsonObject(
								ValidateLoginBean.class, result);
						if (bean != null && "0".equals(bean.getReturnCode())) {
							requestToken(action);
						} else {
							try {
								progressDialog.dismiss();
							} catch (Exception e) {
							}
							if (bean != null && bean.getReturnMsg() != null) {
								CheckTokenUtils.ShowToastMsg(context,
										bean.getReturnMsg());
							}
							ExitActivityUtil.ExitActivity(context);
						}
					}
				});
	}
}
