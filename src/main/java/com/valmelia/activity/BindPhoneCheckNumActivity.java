/*
 * Asks for a phone number, checks with the server whether it already belongs to an account, and
 * either shows that account in a slide-in panel or moves on to Bind_phone_Activity. Tapping
 * yesbind checks the number's format, then runs validateLogin first when the stored login-check
 * flag is "1" (whose success calls fetchToken) or fetchToken directly; fetchToken gets and encodes
 * a token and hands it to checkPhoneRegistered. The account name that check finds is kept in
 * oldLoginName and returned to the caller with result code 1002. Skipping or backing out with
 * optional binding returns code 1001 with isToLogin "0".
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CheckTokenUtils;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.view.MyRoundImageView;
import com.valmelia.xinfu.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CryptoUtils;
import unnamed.ShapeUtils;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;

public class BindPhoneCheckNumActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * "1" hides the skip button and makes back finish with no result set; defaults to "0" when the
	 * extra is absent or empty.
	 */
	private String isMustPhone = "0"; //是否必须绑定
	/**
	 * Filled from vsOutData1 by checkPhoneRegistered; stays "" until a check returns a name, and
	 * is sent back as isOldLogin when to_loginin is tapped.
	 */
	private String oldLoginName = ""; //老的用户名
	private EditText phoneNumEdit; 
	private LinearLayout bindLayout;
	private MyRoundImageView bindImageView;
	private TextView bindNameView;
	private Animation showAnim,hideAnim;
	/**
	 * sId, sName and handImageUrl come from the launching intent and are only forwarded unchanged
	 * to Bind_phone_Activity; they may be null.
	 */
	private String sId = "";
	private String sName = "";
	private String handImageUrl = "";
	
	/**
	 * Changes the to_regist label and is forwarded to Bind_phone_Activity; defaults to "0" like
	 * isMustPhone.
	 */
	private String isSan = "0"; //是否为散户
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window content out of screenshots and out of non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_bindphonechecknum);
		
		TextView noBind = (TextView)findViewById(R.id.nobind);
		TextView yesBind = (TextView)findViewById(R.id.yesbind);
		View one = findViewById(R.id.layout_main_bg);
		View two = findViewById(R.id.layout_maintitle_bg);
		one.setBackgroundColor(color_tbb);
		two.setBackgroundColor(color_tbb);
		noBind.setBackground(ShapeUtils.createRoundBackground(color, color_half, 20.0f));
		yesBind.setBackground(ShapeUtils.createRoundBackground(color, color_half, 20.0f));
		
        Intent intent = getIntent();
        isSan = intent.getStringExtra("isSan");
        // getStringExtra returns null for a missing extra, so defaulting here keeps the later
        // isSan.equals calls from failing.
        if(TextUtils.isEmpty(isSan)){
        	isSan = "0";
        }
        isMustPhone = intent.getStringExtra("isMustPhone");
        if(TextUtils.isEmpty(isMustPhone)){
        	isMustPhone = "0";
        }
        sId = intent.getStringExtra("sID");
    	sName = intent.getStringExtra("sName");
    	handImageUrl = intent.getStringExtra("sHandImage");
        
        TextView headText = (TextView) findViewById(com.daasuu.ei.R.id.title);
        headText.setText("绑定手机号");
        ImageView backImg = (ImageView) findViewById(R.id.back);
        
		phoneNumEdit = (EditText)findViewById(R.id.phone_num_edit);
		
		if(isMustPhone.equals("1")){ //必须绑定
			noBind.setVisibility(View.GONE);
		}
		bindLayout= (LinearLayout)findViewById(R.id.layout_isbindphone);
		// The account panel stays hidden until checkPhoneRegistered finds a login name for the
		// number.
		bindLayout.setVisibility(View.GONE);
		bindImageView = (MyRoundImageView) findViewById(R.id.bind_image);
		bindNameView = (TextView) findViewById(R.id.bind_name);
		
		TextView toLogin = (TextView) findViewById(R.id.to_loginin);
		TextView toRegist = (TextView) findViewById(R.id.to_regist);
		// The "continue registering" label appears only when the user is not isSan "1" and binding
		// is mandatory; every other combination reads "continue binding".
		if(isSan.equals("1")){ //散户
			toRegist.setText("不是我的，继续绑定");
		}else{
			if(isMustPhone.equals("1")){
				toRegist.setText("不是我的，继续注册");
			}else{
				toRegist.setText("不是我的，继续绑定");
			}
		}
		
		TextView tellKefu = (TextView)findViewById(R.id.lianxikefu);
		
		tellKefu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		backImg.setOnClickListener(this);
		noBind.setOnClickListener(this);
		yesBind.setOnClickListener(this);
		toLogin.setOnClickListener(this);
		toRegist.setOnClickListener(this);
		tellKefu.setOnClickListener(this);
		
		showAnim = AnimationUtils.loadAnimation(this, R.anim.bindphone_dialog_view);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.bindphone_dialog_view_out);
    }
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The back case repeats the logic of onKeyDown, so a change to one should be made in both.
		switch(v.getId()){
			case R.id.back: //返回
				// With the panel open, back only closes the panel with the hide animation and the
				// activity stays.
				if(bindLayout.getVisibility() == View.VISIBLE){
					bindLayout.startAnimation(hideAnim);
					bindLayout.setVisibility(View.GONE);
				}else{
					if(isMustPhone.equals("1")){
						finish();
					}else{
						Intent intent = new Intent();
						intent.putExtra("isToLogin", "0");
						setResult(1001, intent);
						finish();
					}
				}
				break;
			case R.id.nobind: //暂不绑定
			{
				Intent intent = new Intent();
				intent.putExtra("isToLogin", "0");
				setResult(1001, intent);
				finish();
			}	
				break;
			case R.id.to_loginin: //直接登录
			{
				Intent intent = new Intent();
				intent.putExtra("isOldLogin", oldLoginName);
				setResult(1002, intent);
				finish();
			}	
			break;
			case R.id.to_regist: //继续注册
			{
				// Passes the trimmed phone text as typed; the activity finishes right after
				// starting the next screen, so it returns no result itself.
				Intent intent = new Intent(this,Bind_phone_Activity.class);
				intent.putExtra("isSan",isSan);
				intent.putExtra("sID",sId);
				intent.putExtra("sName",sName);
				intent.putExtra("sPhoneNum",phoneNumEdit.getText().toString().trim());
				intent.putExtra("sHandImage",handImageUrl);
				startActivity(intent);
				finish();
			}	
			break;
			case R.id.yesbind: //验证手机号
			{
				InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// The number's format is checked locally before any network call; a bad number
				// only shows a toast.
				if(NetworkUtils.isPhoneNumber(phoneNumEdit.getText().toString().trim())){
					// Flag value "1" means the saved session must be validated before a token is
					// requested.
					if(!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(BindPhoneCheckNumActivity.this))
							&&("1".equals(UserPrefs.getLoginCheckFlag(BindPhoneCheckNumActivity.this)))){
						validateLogin(this, 1);
					}else{
						fetchToken(1);
					}
				}else{
					Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			}	
			break;
		}
		// Runs after the switch for every click, including ids no case matches.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	/**
	 * mode 1 验证手机号是否验证过
	 */
	public void fetchToken(final int mode){
		// GETs tokenUrl and reads data.token; a non-empty token is encoded with appKey and, only
		// for mode 1, passed to checkPhoneRegistered together with the phone text read at response
		// time, not at click time. A missing data object or empty token ends the flow with no
		// request and no message; a JSON error is only logged.
		HttpUtils util = new HttpUtils();
		util.send(HttpRequest.HttpMethod.GET, AppConfig.tokenUrl,
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						LogUtil.debug("获取token失败");
						Toast.makeText(BindPhoneCheckNumActivity.this, "手机号码验证失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						String netData = arg0.result;
						LogUtil.debug("获取token成功");
						try{
							JSONObject json = new JSONObject(netData);
							String returnCode = "";
							if(!json.isNull("returnCode")){
								returnCode = json.getString("returnCode");
							}
							String returnMsg = "";
							if(!json.isNull("returnMsg")){
								returnMsg = json.getString("returnMsg");
							}
							JSONObject data = null;
							if(!json.isNull("data")){
								data = json.getJSONObject("data");
							}
							if(data!=null){
								String token = "";
								if(!data.isNull("token")){
									token = data.getString("token");
								}
								String userId = "";
								if(!data.isNull("userId")){
									userId = data.getString("userId");
								}
								if(!TextUtils.isEmpty(token)){
									token = CryptoUtils.encodeToken(token, AppConfig.appKey);
									if(mode == 1){
										checkPhoneRegistered(token, phoneNumEdit.getText().toString().trim());
									}
								} 
							}
						}catch(JSONException e){
							LogUtil.debug("mainAcitivity中获取token失败");
						}
					}
				});
	}
	/**
	 * 验证手机号是否被注册过
	 * @param phoneNum
	 */
	public void checkPhoneRegistered(String token,String phoneNum){
		HttpUtils util = new HttpUtils();
		// The query carries request type 3005, the phone, the app version name and appKey, with
		// the token placed last so the log line below can drop it by cutting at the last
		// "&token=".
		String url = AppConfig.interfaceUrl + "&vsDtype=3005"+ "&vsInData2=" + phoneNum+ "&vsInData18="+AppUtils.getAppVersionName(BindPhoneCheckNumActivity.this)+"&vsInData19="+AppConfig.appKey+"&token="+token;
		// 日志中不输出token
		LogUtil.debug("检测手机是否被注册过:"+url.substring(0, url.lastIndexOf("&token=")));
		util.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						Toast.makeText(BindPhoneCheckNumActivity.this, "手机号码验证失败，请检查手机号是否正确", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						String netData = arg0.result;
						LogUtil.debug("验证手机号获取成功数据："+netData);
						try{
							JSONObject json = new JSONObject(netData);
							String returnCode = json.isNull("returnCode") ? "" : json.getString("returnCode");
							String returnMsg =  json.isNull("returnMsg") ? "" : json.getString("returnMsg");
							
							// Only returnCode "0" counts as success; any other code shows the
							// server's returnMsg, which may be empty.
							if(returnCode.equals("0")){ //成功
								JSONObject data = json.optJSONObject("data");
								// optJSONObject yields null when data is missing or not an object,
								// so that case gets its own message instead of throwing.
								if(data == null){
									Toast.makeText(BindPhoneCheckNumActivity.this, "验证接口数据异常", Toast.LENGTH_SHORT).show();
								}else{
									String vResult = data.isNull("vnResult") ? "" : data.getString("vnResult");
									String userID = data.isNull("vsOutData0") ? "" : data.getString("vsOutData0");
									oldLoginName = data.isNull("vsOutData1") ? "" : data.getString("vsOutData1");
									String handImg = data.isNull("vsOutData3") ? "" : data.getString("vsOutData3");
									// A non-empty vsOutData1 means the number already has an
									// account, so the panel is shown; an empty one sends the user
									// straight to Bind_phone_Activity with the same extras as
									// to_regist.
									if(!TextUtils.isEmpty(oldLoginName)){
										
										bindNameView.setText(oldLoginName);
										if(!TextUtils.isEmpty(handImg)){
											BitmapUtils bitmapUtils = new BitmapUtils(BindPhoneCheckNumActivity.this) ;
											try{
												// A value containing "http" is used as a full URL;
												// otherwise it is treated as a path, e.g. "a/b.jpg"
												// loads AppConfig.imageUrl + "a/b.jpg".
												if(handImg.contains("http")){
													bitmapUtils.display(bindImageView,handImg);
												}else{
													bitmapUtils.display(bindImageView, AppConfig.imageUrl+handImg);
												}
											}catch(Exception e){
												// A failed avatar load is only logged; the name and
												// panel are still shown.
												LogUtil.debug("加载头像图片异常");
											}
										}
										bindLayout.setVisibility(View.VISIBLE);
										bindLayout.startAnimation(showAnim);
									}else{
										Intent intent = new Intent(BindPhoneCheckNumActivity.this,Bind_phone_Activity.class);
										intent.putExtra("isSan",isSan);
										intent.putExtra("sID",sId);
										intent.putExtra("sName",sName);
										intent.putExtra("sPhoneNum",phoneNumEdit.getText().toString().trim());
										intent.putExtra("sHandImage",handImageUrl);
										startActivityForResult(intent, 1001);
										finish();
									}
								}
							}else{ //验证失败
								Toast.makeText(BindPhoneCheckNumActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}catch(JSONException e){
							LogUtil.debug("验证收号接口解析异常");
							Toast.makeText(BindPhoneCheckNumActivity.this, "验证接口数据异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	@Override
    public boolean onKeyDown(int keyCode,KeyEvent event){ 
		// Consuming the back key by returning true stops the default handling from finishing the
		// activity without the result set here.
		if (keyCode== KeyEvent.KEYCODE_BACK) {
			if(bindLayout.getVisibility() == View.VISIBLE){
				bindLayout.startAnimation(hideAnim);
				bindLayout.setVisibility(View.GONE);
			}else{
				if(isMustPhone.equals("1")){
					finish();
				}else{
					Intent intent = new Intent();
					intent.putExtra("isToLogin", "0");
					setResult(1001, intent);
					finish();
				}
			}
			return true;
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event); 
	} 
	
	
	
	/**
	 * mode 1 验证手机号是否验证过
	 */
	public void validateLogin(final Context context,final int mode){
		
		// POSTs the stored freshToken, userId and userAgent to validateLoginUrl; returnCode "0"
		// continues with fetchToken(mode).
		HttpUtils util = new HttpUtils();
		
		RequestParams params = new RequestParams();
		
		String freshToken = UserPrefs.getFreshToken(context);
		
		params.addBodyParameter("freshToken", freshToken);
		params.addBodyParameter("userId", UserPrefs.getUserId(context));
		params.addBodyParameter("userAgent", UserPrefs.getUserAgent(context));
		
		util.send(HttpRequest.HttpMethod.POST, AppConfig.validateLoginUrl,params,
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						Toast.makeText(BindPhoneCheckNumActivity.this, "手机号码验证失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						String validateResult = arg0.result;
						// A response that cannot be parsed gives a null bean and takes the failure
						// branch, which shows returnMsg only when present and then calls
						// ExitActivityUtil.ExitActivity.
						ValidateLoginBean result = JsonUtils.jsonObject(ValidateLoginBean.class, validateResult);
						if(result != null && "0".equals(result.getReturnCode())){
							
							fetchToken(mode);
							
						}else{
							if(result != null && result.getReturnMsg()!=null){
								CheckTokenUtils.ShowToastMsg(context,result.getReturnMsg());
							}
							ExitActivityUtil.ExitActivity(context);
						}
					}
				});
	}
}
