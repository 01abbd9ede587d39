/*
 * Shows a red-packet card for the user, packet and shop passed in as Intent extras, and tells the
 * server to open the packet. Tapping the open button disables it and posts message 1001 to the
 * handler. The handler starts an endless Y-axis spin on the button and, 2000 ms later, calls
 * openRedBag with the stored userId and bagNo. openRedBag sends a GET with those ids and the area
 * id, and a "0" in vnResult swaps to the opened layout showing the amount from the Intent. The
 * rotateAnim field is shared so the network callbacks and onDestroy can cancel the spin.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.valmelia_gaode_demo.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.UserPrefs;

@SuppressLint("NewApi")
public class GetRedBagActivity extends Activity {

	private ImageView closeButton;
	private Button openButton;
	private RelativeLayout redPacketLayout, openedLayout;
	private TextView moneyText;//红包金额
	private TextView personText;
	private ImageView personImage;
	private TextView personNameText;
	
	private String baseUrl;
	private String bagNo = "";
	private String money = "";
	private String userId = "";
	private ObjectAnimator rotateAnim;
	/**
	 * Created without a looper argument while the activity is being built, so it binds to the main
	 * looper, and both the message and the delayed open run on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1001, which the open button sends, does anything; any other message is
			// ignored.
			if(msg.what == 1001){
				// The spin starts before the request, so it covers both the 2000 ms wait and the
				// network round trip.
				startRotateAnimation();
				//动画转动两秒后再通知后台拆开红包
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Reads the userId and bagNo fields when the delay ends, as set in
						// onCreate.
						openRedBag(userId,bagNo);
					}
				}, 2000);
			} else {
			}
		};
	};
	private String shopImage = "";
	private String shopName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getredbag);
		//声明基地址
		baseUrl = UserPrefs.getBaseUrl(GetRedBagActivity.this);
		
		// getStringExtra returns null for a missing key, which replaces the "" defaults of these
		// fields.
		userId=getIntent().getStringExtra("userID");
		bagNo=getIntent().getStringExtra("bagNO");
		money=getIntent().getStringExtra("mOMEY");
		shopImage=getIntent().getStringExtra("shopImg");
		shopName=getIntent().getStringExtra("shopName");
		
		closeButton = (ImageView) findViewById(R.id.close_red);
		openButton = (Button) findViewById(R.id.iv_chai);
		redPacketLayout = (RelativeLayout) findViewById(R.id.rl_hongbao);
		openedLayout = (RelativeLayout) findViewById(R.id.rl_chaihongbao);
		moneyText = (TextView) findViewById(R.id.openhongbaomoney);
		personText = (TextView) findViewById(R.id.tv_openhongbaoperson);
		personImage = (ImageView)findViewById(R.id.iv_hongbaoperson);
		personNameText = (TextView)findViewById(R.id.tv_hongbaoperson1);
		
		// A null or empty image URL falls back to a bundled icon; otherwise BitmapUtils loads the
		// URL into the view.
		if(TextUtils.isEmpty(shopImage)){
			personImage.setImageResource(R.drawable.icon_qczl);
		}else{
			BitmapUtils bitmapUtils = new BitmapUtils(GetRedBagActivity.this);
			bitmapUtils.display(personImage, shopImage);
		}
		personNameText.setText(shopName);
		
		personText.setText(shopName);
		openButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// Disabling first stops repeated taps from queuing more 1001 messages, and so more
				// spins and requests; only the failure paths in openRedBag enable it again.
				openButton.setEnabled(false);
				handler.sendEmptyMessage(1001);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	/**
	 * Rotates 0 to 360 degrees about the Y axis every 1300 ms and restarts forever, until
	 * cancelled through the reference kept in rotateAnim.
	 */
	private void startRotateAnimation() {
		ObjectAnimator anim = ObjectAnimator.ofFloat(openButton, "rotationY",
				0.0f, 360.0f);
		anim.setRepeatCount(ValueAnimator.INFINITE);
		anim.setRepeatMode(ValueAnimator.RESTART);
		anim.setDuration(1300);
		anim.start();
		rotateAnim = anim;

	}

	/**
	 * The field is nulled after cancel, so a second call does nothing.
	 */
	private void stopRotateAnimation() {
		if (rotateAnim != null) {
			rotateAnim.cancel();
			rotateAnim = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The animator repeats forever, so it is cancelled here before the activity goes away.
		stopRotateAnimation();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		// For Back the short-circuit returns true and consumes the event without calling super;
		// other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 打开红包
	 */
	public void openRedBag(final String userId,String redBagID){
		HttpUtils utils = new HttpUtils();
		String areaId = UserPrefs.getAreaId(GetRedBagActivity.this);
		// Parameters are appended to the configured path, e.g. userId "u1", redBagID "b9", areaId
		// "3" gives baseUrl+OPEN_RED_BAG_PATH+"&vsInData1=u1&vsInData2=b9&areaid=3".
		String url = baseUrl+AppConfig.OPEN_RED_BAG_PATH+"&vsInData1="+userId+"&vsInData2="+redBagID+"&areaid="+areaId;
		Log.i("JSON","通知后台已拆开红包"+url);
		
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure the spin stops and the button is enabled again so the user
				// can retry.
				stopRotateAnimation();
				openButton.setEnabled(true);
				Toast.makeText(GetRedBagActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String responseText = responseInfo.result;
				System.out.println("通知返回数据："+responseText);
				try {
					JSONObject jsonObject = new JSONObject(responseText);
					String resultCose = "";
					String resultMsg = "";
					// A missing or null field keeps "", so a reply without vnResult takes the
					// toast branch.
					if(!jsonObject.isNull("vnResult")) resultCose = jsonObject.getString("vnResult");
					if(!jsonObject.isNull("vsResultmsg")) resultMsg = jsonObject.getString("vsResultmsg");
					
					// On success the amount shown is the money extra from the Intent, not a value
					// from the reply.
					if(resultCose.equals("0")){
						redPacketLayout.setVisibility(View.GONE);
						moneyText.setText(money);
						openedLayout.setVisibility(View.VISIBLE);
						
					} else {
						Toast.makeText(GetRedBagActivity.this, resultMsg+"", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					System.out.println("解析错误");
					// On a parse error the spin stops and the button is enabled again, the same as
					// on network failure.
					stopRotateAnimation();
					openButton.setEnabled(true);
					Toast.makeText(GetRedBagActivity.this, "数据解析错误，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
