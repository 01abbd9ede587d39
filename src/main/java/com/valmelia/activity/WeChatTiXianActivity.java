/*
 * Shows the user's withdrawable red-packet balance and lets them withdraw it to WeChat. onCreate
 * reads the customer id and base URL from UserPrefs, then fetchWithdrawable posts to the max-money
 * endpoint, stores the returned amount in money and enables the withdraw button only when it is 1
 * or more. A click runs authorizeWechat, which clears any stored ShareSDK WeChat authorization and
 * requests user info. On completion, the openId and nickname go to submitWithdraw, which re-checks
 * the amount range and posts the payment request. The submitting flag blocks a second payment
 * request while one is pending, and a successful payment triggers a fresh balance fetch.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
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
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.CountEventType;
import unnamed.PageType;

/**
 * Holds the view references and the state shared by the balance fetch, the WeChat authorization
 * callbacks and the withdraw request, all of which show and hide the same progress overlay.
 */
public class WeChatTiXianActivity extends BaseActivity {
    Context context = this;
    /**
     * Message 1001 sent through this handler switches the progress text to the withdrawing
     * message; the handler delivers it on the looper of the thread that built the activity.
     */
    WeakActivityHandler handler = new WeakActivityHandler(this);
    private RelativeLayout progressLayout;
    private TextView progressText, moneyText;
    private Button withdrawButton;
    /**
     * money keeps the server's amount as the raw string from the last fetch and is passed
     * unchanged to submitWithdraw, so an empty or unparsable value is rejected there; customerId
     * and baseUrl are read once in onCreate.
     */
    private String money = "", customerId = "", nickname = "", openId = "", baseUrl = "";
    /**
     * True from just before the payment request is sent until a response arrives; both response
     * handlers clear it, and fetchWithdrawable refuses to run while it is set.
     */
    boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechattixian);
        View bg = findViewById(R.id.layout_main_bg);
        View title_bg = findViewById(R.id.layout_maintitle_bg);
        bg.setBackgroundColor(color_tbb);
        title_bg.setBackgroundColor(color_tbb);
        customerId = UserPrefs.getCustomerId(WeChatTiXianActivity.this);
        baseUrl = UserPrefs.getBaseUrl(WeChatTiXianActivity.this);
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        progressText = (TextView) findViewById(R.id.public_pro_txt);
        moneyText = (TextView) findViewById(R.id.money_num);
        progressText.setText("loading...");
        progressText.setTextSize(10);
        // The overlay stays up until fetchWithdrawable hides it, either in its callback or in one
        // of its early returns.
        progressLayout.setVisibility(View.VISIBLE);
        TextView titleText = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleText.setText("红包余额");
        titleText.setTextColor(color_tbt);
        withdrawButton = (Button) findViewById(R.id.tixian_money);
        // Starts disabled so a withdrawal cannot begin until the fetched balance parses to at
        // least 1.
        withdrawButton.setEnabled(false);
        withdrawButton.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setColorFilter(color_tbt);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The overlay shown here is hidden again by the authorization callbacks or by one
                // of submitWithdraw's checks and responses.
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText("微信验证中请稍后...");
                authorizeWechat(Wechat.NAME);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Loads the balance at once; its response decides whether the button becomes enabled.
        fetchWithdrawable();

        // Records a balance count event, built through both the public and the private event
        // builders.
        CountEvent countEvent = Monitor.GetPublicCountEvent(CountEventType.BALANCE.getName(), null, null, null);
        CountEvent privateCountEvent = Monitor.GetPrivateCountEvent(CountEventType.BALANCE.getName(), null, null, null, null, null);
        Monitor.CountEvent(WeChatTiXianActivity.this, CountEventType.BALANCE.getId() + "", countEvent, privateCountEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageEvent pageEvent = Monitor.GetPublicPageEvent(PageType.BALANCE.getName(), null, null, null);
        PageEvent privatePageEvent = Monitor.GetPrivatePageEvent(PageType.BALANCE.getName(), null, null, null, null, null);
        // Sends a page start event, which pairs with the end event sent in onPause under the same
        // page id.
        Monitor.PageEvent(WeChatTiXianActivity.this, "start", PageType.BALANCE.getId(), pageEvent, privatePageEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent pageEvent = Monitor.GetPublicPageEvent(PageType.BALANCE.getName(), null, null, null);
        PageEvent privatePageEvent = Monitor.GetPrivatePageEvent(PageType.BALANCE.getName(), null, null, null, null, null);
        Monitor.PageEvent(WeChatTiXianActivity.this, "end", PageType.BALANCE.getId(), pageEvent, privatePageEvent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("ShowToast")
    public void authorizeWechat(String platformName) {
        final Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onError(Platform errorPlatform, int action, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "授权失败", Toast.LENGTH_LONG).show();
                progressLayout.setVisibility(View.GONE);
                progressText.setText("loading...");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // Only a user-info result goes on; any other action is only logged.
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();
                    platDB.getToken();
                    platDB.getUserGender();
                    nickname = platDB.getUserName();
                    openId = platDB.getUserId();
                    // unionid is used only for the log line; a missing value becomes an empty
                    // string.
                    String unionId = platDB.get("unionid") == null ? "" : platDB.get("unionid");
                    LogUtil.log("微信openid:" + openId + ",微信unionid：" + unionId);
                    // An empty openId stops the flow here with its own toast and an overlay reset,
                    // before any payment is attempted.
                    if (TextUtils.isEmpty(openId)) {
                        Toast.makeText(context, "获取openID为空", Toast.LENGTH_LONG).show();
                        progressLayout.setVisibility(View.GONE);
                        progressText.setText("loading...");
                        return;
                    }
                    // Queues the progress-text change, then submits using the money field from the
                    // last balance fetch.
                    handler.sendEmptyMessage(1001);
                    submitWithdraw(customerId, nickname, openId, money);
                } else {
                    LogUtil.log("微信没返回用户信息");
                }
            }

            @Override
            public void onCancel(Platform cancelPlatform, int action) {
                progressLayout.setVisibility(View.GONE);
                progressText.setText("loading...");
                Toast.makeText(context, "授权取消", Toast.LENGTH_LONG).show();
            }
        });
        // Clears a still-valid stored authorization before requesting user info, so the openId
        // read in onComplete comes from this request.
        if (platform.isAuthValid()) platform.removeAccount(true);
        platform.showUser(null);
    }

    /**
     * Posts customerId and AppConfig.yys to the max-money endpoint; on a success code it stores
     * data in money and sets the button's state from the parsed amount.
     */
    public void fetchWithdrawable() {
        // No balance refresh runs while a payment is pending; the payment success handler clears
        // the flag before it calls this method again.
        if (submitting) {
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(context, "操作过于频繁，请稍后再试", Toast.LENGTH_LONG).show();
            return;
        }
        String url = baseUrl + "/sypro/customerMoney/getMaxMoney?";
        LogUtil.log("获取可提现金额：" + url);
        if (TextUtils.isEmpty(customerId)) {
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("customerId", customerId);
        params.addBodyParameter("yys", AppConfig.yys);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(2000);
        // Requests time out after 20000 ms, that is, 20 seconds.
        http.configTimeout(20000);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                progressLayout.setVisibility(View.GONE);
                LogUtil.log("获取可提现金额数据失败");
                Toast.makeText(context, "提现失败：获取金额接口异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json_str = responseInfo.result;
                LogUtil.log("获取可提现金额数据：" + json_str);
                try {
                    JSONObject json_obj = new JSONObject(json_str);
                    String responseCode = json_obj.isNull("responseCode") ? "" : json_obj.getString("responseCode");
                    String responseMsg = json_obj.isNull("responseMsg") ? "" : json_obj.getString("responseMsg");
                    // money is replaced before the response code is checked, so any parsed
                    // response overwrites the stored amount, with an empty string when data is
                    // null.
                    money = json_obj.isNull("data") ? "" : json_obj.getString("data");
                    if (responseCode.equals("1000")) {
                        try {
                            // For example, "0.5" is shown with the button kept disabled and
                            // "12.30" enables it; an empty or non-numeric value throws and lands
                            // in the catch, leaving the button as it was.
                            if (Float.parseFloat(money) >= 1) {
                                moneyText.setText(money);
                                withdrawButton.setEnabled(true);
                                withdrawButton.setBackgroundResource(R.drawable.buttonpress_bg);
                            } else {
                                moneyText.setText(money);
                                withdrawButton.setEnabled(false);
                                withdrawButton.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
                            }
                        } catch (Exception e) {
                            progressLayout.setVisibility(View.GONE);
                            Toast.makeText(WeChatTiXianActivity.this, "获取红包余额异常", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after either branch or the catch, so the overlay is hidden whenever
                        // the code is "1000".
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        LogUtil.log("返回数据不成功，返回信息为：" + responseMsg);
                        Toast.makeText(context, "提现失败：获取金额失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressLayout.setVisibility(View.GONE);
                    LogUtil.log("获取可提现金额数据解析异常");
                    Toast.makeText(context, "提现失败：获取金额解析异常", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @SuppressLint("ShowToast")
    public void submitWithdraw(String customerId, String nickname, String openId, String money) {
        if (TextUtils.isEmpty(customerId)) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            progressLayout.setVisibility(View.GONE);
            progressText.setText("loading...");
            return;
        }
        if (TextUtils.isEmpty(openId)) {
            Toast.makeText(this, "获取微信授权失败", Toast.LENGTH_SHORT).show();
            progressLayout.setVisibility(View.GONE);
            progressText.setText("loading...");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            progressLayout.setVisibility(View.GONE);
            progressText.setText("loading...");
            Toast.makeText(this, "余额为零", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                // Only amounts from 1 up to below 200 may be withdrawn here
                if (!(Float.parseFloat(money) >= 1) || !(Float.parseFloat(money) < 200)) {
                    // Splits the out-of-range case: 250 gets the too-large toast, while 0.5 falls
                    // to the minimum toast, as does a NaN parse result, since NaN fails every
                    // comparison.
                    if (Float.parseFloat(money) >= 200) {
                        Toast.makeText(this, "当前提现金额过大，请联系客服进行提现", Toast.LENGTH_LONG).show();
                        progressLayout.setVisibility(View.GONE);
                        progressText.setText("loading...");
                        return;
                    } else {
                        Toast.makeText(this, "余额大于1元方可提现至微信", Toast.LENGTH_LONG).show();
                        progressLayout.setVisibility(View.GONE);
                        progressText.setText("loading...");
                        return;
                    }
                }
            } catch (Exception e) {
                // A non-numeric amount such as "abc" throws NumberFormatException and ends here
                // with only the overlay reset and no toast.
                progressLayout.setVisibility(View.GONE);
                progressText.setText("loading...");
                return;
            }
        }

        // A repeated tap that reaches this point while a payment request is pending only hides the
        // overlay.
        if (submitting) {
            progressLayout.setVisibility(View.GONE);
            return;
        }
        // Set before sending; the failure and success handlers each clear it.
        submitting = true;
        String url = baseUrl + "/sypro/pay/toPay?";
        LogUtil.log("web提现：" + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("customerId", customerId);
        params.addBodyParameter("yys", AppConfig.yys);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("openId", openId);
        params.addBodyParameter("money", money);
        params.addBodyParameter("payType", "0");
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(10000);
        http.configTimeout(20000);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                progressLayout.setVisibility(View.GONE);
                progressText.setText("loading...");
                submitting = false;
                Toast.makeText(context, "提现失败，提现接口异常，请联系客服", Toast.LENGTH_LONG).show();
                LogUtil.log("web提现数据失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared first so the fetchWithdrawable call after a successful payment is not
                // blocked by its own guard.
                submitting = false;
                String json_str = responseInfo.result;
                LogUtil.log("web提现数据：" + json_str);
                String responseCode, responseMsg, data;
                try {
                    JSONObject json_obj = new JSONObject(json_str);
                    responseCode = json_obj.isNull("responseCode") ? "" : json_obj.getString("responseCode");
                    responseMsg = json_obj.isNull("responseMsg") ? "" : json_obj.getString("responseMsg");
                    data = json_obj.isNull("data") ? "" : json_obj.getString("data");
                    // Only "1000" counts as success, the same code the balance fetch checks; any
                    // other code shows the server's responseMsg in the toast.
                    if (responseCode.equals("1000")) {
                        progressLayout.setVisibility(View.GONE);
                        progressText.setText("loading...");
                        LogUtil.log("web提现请求 完成");
                        Toast.makeText(context, "提现成功", Toast.LENGTH_LONG).show();
                        // Refreshes the shown balance and the money field, so a second withdrawal
                        // uses the new amount.
                        fetchWithdrawable();
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(context, "提现失败，原因：" + responseMsg, Toast.LENGTH_LONG).show();
                        LogUtil.log("web提现返回数据不成功，返回信息为：" + responseMsg);
                    }
                    // Resets the text for both response codes; the JSON catch below does its own
                    // reset.
                    progressText.setText("loading...");
                } catch (JSONException e) {
                    progressLayout.setVisibility(View.GONE);
                    progressText.setText("loading...");
                    submitting = false;
                    Toast.makeText(context, "提现失败，数据解析异常", Toast.LENGTH_LONG).show();
                    LogUtil.log("web提现数据解析异常");
                }
            }
        });
    }

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity in memory; a
     * message arriving after the activity has been collected is dropped.
     */
    static class WeakActivityHandler extends Handler {
        private WeakReference<WeChatTiXianActivity> activityRef;

        private WeakActivityHandler(WeChatTiXianActivity activity) {
            this.activityRef = new WeakReference<WeChatTiXianActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WeChatTiXianActivity theActivity = activityRef.get();
            if (theActivity == null) {
                return;
            }
            // Message 1001 is the only one handled; every other message is ignored.
            switch (msg.what) {
                case 1001:
                    theActivity.progressText.setText("提现中请稍候...");
                    break;

                default:
                    break;
            }
        }
    }


}
