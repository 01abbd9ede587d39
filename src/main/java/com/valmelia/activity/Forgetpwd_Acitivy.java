/*
 * Drives a password-reset screen in two network rounds, each preceded by a token fetch. Tapping
 * the code button validates the phone number, calls fetchToken(1) and then requestSmsCode, which
 * on success records the phone number and the server's seqno. Tapping the submit area checks every
 * field, shows the progress dialog and calls fetchToken(2), which passes the token, the stored
 * seqno and the typed code to submitReset. The fields phone and seqno link the two rounds.
 * approve_verify stays disabled while a code request is in flight, and each failure path of that
 * request re-enables it.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CustomDialog2;
import com.valmelia.util.CustomProgressDialog;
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
import unnamed.JsonParser;
import unnamed.PageType;

public class Forgetpwd_Acitivy extends BaseActivity
 implements View.OnClickListener{
	RelativeLayout rejest;
	private EditText edit_phone_num,edit_password,edit_qr_password,edit_yanzhengma;
	private TimeButton approve_verify;
	Context context=this;

	private CustomProgressDialog progressDialog;
	String pendingE=null;
	String commitY=null;
	String UID=null;
	/**
	 * One builder serves every message dialog on the screen: callers set the message, then create
	 * and show a new dialog. The positive button set in initView only dismisses; submitReset
	 * replaces it, and the replacement stays for every later dialog built here.
	 */
	private CustomDialog2.Builder builder;	
	
	TextView title;
	UpdateInfo updateInfo;
	ImageView back_icon;
	
	Context appContext=this;
    public static Boolean ISTAG=false;
    private String regulationString = "";
    private final int requestCodeOne = 108;
    private final int requestCodeTwo = 109;
    /**
     * Sequence number from the "data" field of a successful SMS response, or empty when that field
     * is null; submitReset sends it back with the typed code.
     */
    private String seqno="";
    private int[] result = new int[4];
    /**
     * Trimmed phone number for which the last SMS code request succeeded, empty until then; the
     * submit checks compare it with the current input.
     */
    private String phone="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window, which shows passwords, out of screenshots and non-secure
		// displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_forget);
		initView();
		progressDialog=new CustomProgressDialog(this);
	}
	
	private void initView()
	{

		View btn_LinearLayout=(View) findViewById(R.id.layout_main_bg);
		View left_title=(View) findViewById(R.id.layout_maintitle_bg);
		btn_LinearLayout.setBackgroundColor(color_tbb);
		left_title.setBackgroundColor(color_tbb);
		
		builder = new CustomDialog2.Builder(appContext,color);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});

		title=(TextView)findViewById(com.daasuu.ei.R.id.title);
		title.setText("忘记密码");
		edit_password=(EditText)findViewById(R.id.edit_password);
		edit_qr_password=(EditText)findViewById(R.id.edit_qr_password);
		back_icon=(ImageView)findViewById(R.id.back);
		back_icon.setColorFilter(color_tbt);
		title.setTextColor(color_tbt);
		
		
		edit_phone_num=(EditText)findViewById(R.id.edit_phone_num);
		edit_yanzhengma=(EditText)findViewById(R.id.edit_yanzhengma);
		approve_verify=(TimeButton)findViewById(R.id.approve_verify);
		approve_verify.setBackground(ShapeUtils.tintDrawable(Forgetpwd_Acitivy.this, R.drawable.icon_yzm, color));
		approve_verify.setTextColor(color);
		rejest=(RelativeLayout)findViewById(R.id.rejest);
		rejest.setBackground(ShapeUtils.createRoundBackground(color, color_half, 20f));

		findViewById(R.id.icon_notice).setOnClickListener(this);
		rejest.setOnClickListener(this);
		approve_verify.setOnClickListener(this);
		back_icon.setOnClickListener(this);
		
		approve_verify.setTextAfter("秒后重新获取").setTextBefore("获取验证码")
		.setLenght(100000);
	}
/**
 * 验证手机号
 */
	public void validatePhone() {
		// Length is tested on the untrimmed text and the pattern on the trimmed text. For example
		// "1380000000 " (ten digits and a space) passes the 11-character test, and then only the
		// ten trimmed digits reach isPhoneNumber.
		if (edit_phone_num.getText().toString().length() == 11) {// 输入手机号位数为11位则进行下一步判断
			if (NetworkUtils
					.isPhoneNumber(edit_phone_num
							.getText().toString().trim())) {// 输入为合法手机号则向服务器发送请求
				// Disabling first stops repeated taps from starting parallel token and SMS
				// requests; every failure path of fetchToken(1) and requestSmsCode turns the
				// button back on.
				approve_verify.setEnabled(false);
				fetchToken(1);
			} else {
				builder.setMessage("请输入正确的手机号");
				builder.create().show();
			}
		} else {
			// Any length other than 11 lands here: zero gets the empty-number message, every other
			// length the invalid-number message.
			if (edit_phone_num.getText().toString().length() == 0) {
				builder.setMessage("手机号不能为空");
				edit_phone_num.requestFocus();
				builder.create().show();
			} else {
				builder.setMessage("请输入正确的手机号");
				builder.create().show();
				edit_phone_num.requestFocus();
			}
		}
	}
	
	/**
	 * Dispatches by view id; the tracking call at the end runs for every click, including ones
	 * that finish the activity or show an error.
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.approve_verify:
			validatePhone();

			break;
		case R.id.back:
			finish();
			break;
		case R.id.icon_notice:
			try
			{
				MyAlertDialog dialogBuilderUpdate=new MyAlertDialog(Forgetpwd_Acitivy.this);

				dialogBuilderUpdate.setContentText("请输入不少于八位并且包含英文和数字组合的密码");
				dialogBuilderUpdate.setCancelable(true);
				dialogBuilderUpdate.setCanceledOnTouchOutside(true);
				dialogBuilderUpdate.show();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		case R.id.rejest:
			// Checks run in order and stop at the first failure, so one tap shows at most one
			// message. The phone equality compares the raw input with the trimmed stored number,
			// so "13800000000 " typed after requesting a code for "13800000000" is rejected.
			if(edit_phone_num.getText().toString().equals(""))
			{
				
				builder.setMessage("电话号码不能为空");
				builder.create().show();
			}
			else if(TextUtils.isEmpty(phone)){
				builder.setMessage("请先获取验证码");
				builder.create().show();
			}else if (!phone.equals(edit_phone_num.getText().toString())) {
				builder.setMessage("请使用获取验证码的手机号进行修改");
				builder.create().show();
			}
			else if(edit_yanzhengma.getText().toString().equals(""))
			{
				
				builder.setMessage("验证码不能为空");
				builder.create().show();
			}
			else if(edit_yanzhengma.getText().toString().length()!=4)
			{
				
				builder.setMessage("验证码格式不对");
				builder.create().show();
			}else if(edit_password.getText().toString().equals(""))
			{
				builder.setMessage("密码不能为空");
				builder.create().show();
			}
			else if ((edit_password.getText().toString().trim().length()) < 8) {
				builder.setMessage("密码不能低于八位字符");
				builder.create().show();
			}
			else if(!PwdCheckUtil.isLetterDigit(edit_password.getText().toString().trim())) {
				builder.setMessage("密码应包含字母与数字");
				builder.create().show();
			}
			else if(edit_qr_password.getText().toString().equals(""))
			{
				builder.setMessage("确认密码不能为空");
				builder.create().show();
			}
			else if(!edit_password.getText().toString().equals(edit_qr_password.getText().toString()))
			{
				builder.setMessage("两次填写的密码不一样");
				builder.create().show();
			}
			else
			{
				// The progress dialog is dismissed in submitReset's callbacks or when fetchToken fails.
				progressDialog.show();
				fetchToken(2);
			}
			break;
		default :
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		
	}
	
	

/**
 * Posts the reset with every value except the token passed through CryptoUtils.encrypt, because
 * fetchToken already encodes the token. The new password is the MD5 of the confirmation text,
 * encrypted afterwards. The input fields are read when this runs, after the token round trip, not
 * when validation ran.
 */
public void submitReset(String token,String seqno,String code){
	RequestParams params = new RequestParams();
	params.addBodyParameter("token", token);
	params.addBodyParameter("vsInData2", CryptoUtils.encrypt(edit_phone_num.getText().toString()));
	params.addBodyParameter("vsInData3", CryptoUtils.encrypt(MD5util.md5(edit_qr_password.getText().toString())));
	params.addBodyParameter("vsInData18",CryptoUtils.encrypt(AppUtils.getAppVersionName(Forgetpwd_Acitivy.this)));
	params.addBodyParameter("vsInData19",CryptoUtils.encrypt(AppConfig.APP_TYPE));
	params.addBodyParameter("seqno",CryptoUtils.encrypt(seqno));
	params.addBodyParameter("code",CryptoUtils.encrypt(code));
	HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConfig.USER_URL+ "&vsDtype=4",
				params, new RequestCallBack<String>() {
			@Override
		public void onLoading(long total, long current, boolean isUploading) {
				System.out.println(current + "/" + total);
		}
		
			
			@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed before parsing, so every outcome below, a parse error included, leaves
				// the spinner closed.
				progressDialog.dismiss();
				try {
					updateInfo = JsonParser.parseUpdateInfo(responseInfo.result);
					LogUtil.log("修改完成："+responseInfo.result);
					if (updateInfo != null) {
						// A vnResult of "0" is treated as success: the server message is shown and
						// its OK button closes the screen. Any other value shows the message and
						// keeps the form open for another try.
						if (updateInfo.getVnResult().equals("0")) {
							builder.setMessage(updateInfo.getVsResultmsg());
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@SensorsDataInstrumented
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
											SensorsDataAutoTrackHelper.trackDialog(dialog, which);
										}
									});
							if (Forgetpwd_Acitivy.this != null)
								builder.create().show();
						} else {
							builder.setMessage("" + updateInfo.getVsResultmsg());
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@SensorsDataInstrumented
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											SensorsDataAutoTrackHelper.trackDialog(dialog, which);
										}
									});
							if (Forgetpwd_Acitivy.this != null)
								builder.create().show();
						}
					} else {
						// A null parse result and a JSONException both end in the same data-error
						// toast.
						Toast.makeText(Forgetpwd_Acitivy.this, "提示：数据异常",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Forgetpwd_Acitivy.this, "提示：数据异常",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure closes the progress dialog and shows a generic failure
				// message; approve_verify is left as it is.
				progressDialog.dismiss();
				builder.setMessage("操作失败");
				builder.create().show();
			}

			@Override
			public void onStart() {

			}

		});
}
	/**
	 * 发送验证码
	 */
	public void requestSmsCode(String token){
		// The signature is built as md5(APP_TYPE + phone + md5(APP_TYPE + getCurrTimeDate()) +
		// nonce + timestamp), concatenated as strings. The same trimmed phone, nonce and timestamp
		// are also sent as separate fields.
		String phones=edit_phone_num.getText().toString().trim();
		String nostr= MD5Util.getNonceStr();
		// Epoch milliseconds rendered as a decimal string, for use in both the signature and the
		// request body.
		String timesstamp=System.currentTimeMillis()+"";
		String md5=MD5util.md5(AppConfig.APP_TYPE+MD5Util.getCurrTimeDate());
		String sign=MD5util.md5(AppConfig.APP_TYPE+phones+md5+nostr+timesstamp);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("belongsapptype", AppConfig.APP_TYPE);
		params.addBodyParameter("phone", edit_phone_num.getText().toString().trim());
		params.addBodyParameter("nostr", nostr);
		params.addBodyParameter("timesstamp", timesstamp);
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, AppConfig.SMS_CODE_URL,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("arg1:" + msg);
                         Toast.makeText(context, "获取验证码失败:"+msg, Toast.LENGTH_SHORT).show();
                         approve_verify.setEnabled(true);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.log("haha:" + responseInfo.result);
                        try {
                            JSONObject json=new JSONObject(responseInfo.result);
                            String code=json.isNull("returnCode")?"":json.getString("returnCode");
                            String msg=json.isNull("returnMsg")?"":json.getString("returnMsg");
                            // Any returnCode other than "0", including a missing one read as "",
                            // counts as failure; the server message is shown when present,
                            // otherwise a generic one.
                            if (!"0".equals(code)) {
                                Toast.makeText(context, TextUtils.isEmpty(msg)?"获取验证码失败":msg, Toast.LENGTH_SHORT).show();
                                approve_verify.setEnabled(true);
                                return;
                            }
                            // phone and seqno change only after a successful response, so a failed
                            // request keeps the values from the last successful one.
                            phone=edit_phone_num.getText().toString().trim();
                            if(json.isNull("data"))
                            {
                                seqno="";
                            }else{
                                seqno=json.getString("data");
                            }

                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context, "短信发送成功，请耐心等候", Toast.LENGTH_SHORT).show();
                            }
                            // start() is called only on success; the failure paths above just
                            // re-enable the button.
                            approve_verify.start();
                        } catch (JSONException e) {
                            LogUtil.log("发送验证码解析异常");
                            Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                            approve_verify.setEnabled(true);
                        }
                    }

                });
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Public and private page events for the same page are reported as "start" on resume and
        // "end" on pause, so each visible period is bracketed by one pair.
        PageEvent pageEvents = Monitor.GetPublicPageEvent(PageType.FORGETPWD.getPageName(), null, null, null);

        PageEvent pageEvent = Monitor.GetPrivatePageEvent(PageType.FORGETPWD.getPageName(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", PageType.FORGETPWD.getPageId(), pageEvents, pageEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent pageEvents = Monitor.GetPublicPageEvent(PageType.FORGETPWD.getPageName(), null, null, null);
        PageEvent pageEvent = Monitor.GetPrivatePageEvent(PageType.FORGETPWD.getPageName(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", PageType.FORGETPWD.getPageId(), pageEvents, pageEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        approve_verify.clear();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly. false is returned for every key, and super.onKeyDown
		// is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	//获取token接口使用

	public void fetchToken(final int type){
		// type selects the continuation: 1 sends the SMS request and 2 submits the reset; any
		// other value fetches a token and does nothing with it. Before use, the token is passed
		// through CryptoUtils.encodeToken with the app type.
		HttpUtils client=new HttpUtils();
		client.send(HttpRequest.HttpMethod.GET, AppConfig.TOKEN_URL , new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				LogUtil.log("获取token成功");
				JSONObject json=null;
				try {
					json=new JSONObject(result);
					String returnCode=json.isNull("returnCode")?"":json.getString("returnCode");
					String rtnMsg=json.isNull("returnMsg")?"":json.getString("returnMsg");
					JSONObject data=json.isNull("data")?null:json.getJSONObject("data");
					// A missing "data" object or an empty token ends the flow here with a failure
					// message to the user.
					if (data!=null) {
						String token=data.isNull("token")?"":data.getString("token");
						String userID=data.isNull("userId")?"":data.getString("userId");
						if (!TextUtils.isEmpty(token)) {
							String mToken = null;
							mToken=CryptoUtils.encodeToken(token,AppConfig.APP_TYPE);
							if (type==1) {
								requestSmsCode(mToken);
							}else if (type==2) {
                                // seqno is read at this moment, so it holds the value stored by
                                // the most recent successful SMS request, which the submit checks
                                // require to have happened.
                                submitReset(mToken,seqno,edit_yanzhengma.getText().toString().trim());
							}
								
						} else {
							onTokenFailed(type);
						}
					} else {
						onTokenFailed(type);
					}
				} catch (JSONException e) {
					LogUtil.log("获取token失败");
					onTokenFailed(type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) 
			{
				// A network failure resets the UI state of both rounds whatever the type, unlike
				// onTokenFailed, which resets only the round that started the fetch.
				LogUtil.log("获取token失败");
				approve_verify.setEnabled(true);
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Undoes the state set for the round that started the fetch: type 1 re-enables the code button
	 * and any other type closes the progress dialog, and then a generic failure toast is shown.
	 */
	private void onTokenFailed(int type) {
		if (type==1) {
			approve_verify.setEnabled(true);
		} else {
			progressDialog.dismiss();
		}
		Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
	}
}
