/*
 * Shows the user's red-packet balance and controls the path to withdrawal. onCreate reads the
 * "uid" extra, wires the close, detail, help and more-questions entries, shows a loading overlay
 * and calls loadBalance. loadBalance fetches the balance and hides the overlay on either outcome.
 * On a parsable reply it stores the amount in money, displays it and enables the withdraw button,
 * which starts disabled. A withdraw tap opens MoneyTiXianActivity only for an amount of at least
 * 10, and a returned "result" of "0" reloads the balance.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.valmelia_gaode_demo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.UserPrefs;

public class MoneyDetailActivity extends BaseActivity {

	private String baseUrl;
	private TextView moneyText;//金额
	private Button withdrawButton;//提现按钮
	private String userId = "";
	/**
	 * Set only by loadBalance; it stays "" until a reply is parsed, while the withdraw button is
	 * still disabled.
	 */
	private String money = "";//余额
	private RelativeLayout loadingLayout;//回旋加载中画面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneydetail);
		
		//基地址
		baseUrl = UserPrefs.getBaseUrl(MoneyDetailActivity.this);
		//用戶id
		userId = getIntent().getStringExtra("uid");
		//加载中画面
		loadingLayout = (RelativeLayout) findViewById(R.id.public_dialog);
		
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("我的余额");
		
		TextView hongbaoTextView = (TextView) findViewById(R.id.redmingxi_text);
		hongbaoTextView.setText("红包明细");
		TextView hongbaoHelpText = (TextView) findViewById(R.id.hongbaohelp);
		TextView moreQuestionText = (TextView)findViewById(R.id.morequestion);
		
		//设置余额
		moneyText = (TextView)findViewById(R.id.money_num);
		//提现按钮
		withdrawButton = (Button) findViewById(R.id.tixian_money);
		// The button starts disabled with the grey background, so a withdrawal cannot begin before
		// a balance has been loaded.
		withdrawButton.setEnabled(false);//默认不能点击
		withdrawButton.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
		//关闭按钮
		LinearLayout closeLayout = (LinearLayout) findViewById(R.id.line_close);
		//红包明细入口
		LinearLayout shareLayout = (LinearLayout)findViewById(R.id.line_share);
		shareLayout.setVisibility(View.VISIBLE);
		
		//提现按钮
		withdrawButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// When userId is empty the tap only reports the click to analytics.
				if(!userId.equals("")){//用户id不为空
					try {
						// Float.parseFloat throws on "" or on text that is not a number, and the
						// catch below shows a toast. For example, "9.50" parses to 9.5, which is
						// below 10 and shows the insufficient-balance toast, while "10" opens the
						// withdraw screen.
						float moneyFloat = Float.parseFloat(money);
						if(moneyFloat>=10){//大于等于10元
							if(!money.equals("")){//余额不为空
								Intent intent = new Intent(MoneyDetailActivity.this,MoneyTiXianActivity.class);
								intent.putExtra("uid", userId);
								intent.putExtra("moneyNum", money);
								// Request code 1001; onActivityResult reads the "result" extra
								// this screen returns.
								startActivityForResult(intent,1001);
							}
						} else{//小于10元的
							Toast.makeText(MoneyDetailActivity.this, "您的余额不足10元无法提现", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.i("OTH", "获取金额异常请稍后再试");
						Toast.makeText(MoneyDetailActivity.this, "获取金额异常请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		//关闭按钮
		closeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});
		//红包明细入口
		shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Without a user id the detail list is not opened and the user is asked to log in
				// again.
				if (!TextUtils.isEmpty(userId)) {
					startActivity(new Intent(MoneyDetailActivity.this,
							RedBagMingXiActivity.class).putExtra("uid", userId));
				} else {
					Toast.makeText(MoneyDetailActivity.this, "请重新登录",
							Toast.LENGTH_SHORT).show();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		//红包帮助的提示
		hongbaoHelpText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				//传递一个类型表示点击的是红包帮助
				startActivity(new Intent(MoneyDetailActivity.this, MoreQuestionActivity.class).putExtra("type", "1"));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		//更多问题的提示
		moreQuestionText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				//传递一个类型表示要显示的是更多问题的相关界面
				startActivity(new Intent(MoneyDetailActivity.this, MoreQuestionActivity.class).putExtra("type", "2"));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		//进来首先显示加载中画面
		loadingLayout.setVisibility(View.VISIBLE);
		//获取用户余额
		loadBalance(userId);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return whose "result" extra equals "0" triggers a reload; requestCode and resultCode
		// are not consulted.
		String result = data.getStringExtra("result");
		if(result.equals("0")){
			//刷新数据
			loadBalance(userId);
		}
	}
	
	/**
	 *  获取用户红包余额
	 * @param uid 用户id
	 */
	public void loadBalance(final String uid){
		String areaId = UserPrefs.getAreaId(MoneyDetailActivity.this);
		HttpUtils utils = new HttpUtils();
		// uid goes straight after BALANCE_PATH, e.g. uid "42" and areaId "5" give
		// baseUrl+BALANCE_PATH+"42&areaid=5&time=" plus the current milliseconds, so each request
		// URL differs.
		String addr = baseUrl+AppConfig.BALANCE_PATH+uid+"&areaid="+areaId+
				"&time="+System.currentTimeMillis();
		Log.i("JSON","获取用户红包余额地址："+addr);
		
		utils.send(HttpRequest.HttpMethod.GET, addr, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				//出错后也要关闭加载中画面
				loadingLayout.setVisibility(View.GONE);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//成功后也要关闭加载中画面
				loadingLayout.setVisibility(View.GONE);
				String result = responseInfo.result;
				Log.i("JSON","我的余额："+result);
				
				try {
					// The reply must be a JSON array whose first object holds the fields; an empty
					// array throws at getJSONObject(0), leaving money and the button as they were.
					JSONArray jsonArray = new JSONArray(result);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String id = "";
					if(!jsonObject.isNull("customerid")) id = jsonObject.getString("customerid");
					String userName = "";
					if(!jsonObject.isNull("customername")) userName = jsonObject.getString("customername");
					// Reset to "" before reading, so a reply without redpacket_momey shows an
					// empty amount, and a later withdraw tap ends in the parse-error toast.
					money = "";
					if(!jsonObject.isNull("redpacket_momey")) money = jsonObject.getString("redpacket_momey");
					//设置给控件显示
					moneyText.setText(money);
					
					//提现按钮显示可以点击
					withdrawButton.setEnabled(true);
					// Enabled whenever the object parses, even if money stayed "".
					withdrawButton.setBackgroundResource(R.drawable.buttonpress_bg);
				} catch (JSONException e) {
					// After a parse error the overlay is already hidden, but the amount text and
					// button keep their previous state.
					Log.i("JSON", "获取我的余额解析错误");
				}
			}
		});
	}

	
}
