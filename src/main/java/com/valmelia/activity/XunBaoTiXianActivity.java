/*
 * Shows the user's red-packet balance and lets them withdraw it to WeChat. On creation the
 * activity posts a balance query, and the reply decides whether the withdraw button is enabled. A
 * click runs WeChat authorization through ShareSDK, which supplies the openId and nickname. Those
 * values, the user id and the last fetched balance are posted to the pay endpoint, and a
 * successful reply triggers a fresh balance query. The shared flag requesting stops a withdrawal
 * from being posted while another is in flight, and a spinner overlay stays visible during each
 * network or authorization step.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.valmelia_gaode_demo.activity.RedBagMingXiActivity;
import com.valmelia.xinfu.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;

/**
 * <p>
 *      红包余额提现至微信页面
 */
public class XunBaoTiXianActivity extends BaseActivity {

    private RelativeLayout progressLayout;
    private TextView progressText;
    private TextView moneyText;
    private Button withdrawButton;
    Context context = this;
    /**
     * Built when the activity is constructed on the main thread, so its messages are handled on
     * the main looper.
     */
    WithdrawHandler handler = new WithdrawHandler(this);

    //提现金额
    private String redPacketMoney = "";
    /**
     * Read from preferences in onCreate. An empty value blocks the balance query, the detail page
     * and withdrawal.
     */
    private String userId = "";
    private String userName = "";
    /**
     * Filled only by the WeChat authorization callback, together with userName, just before
     * submitWithdraw is called.
     */
    private String openId = "";
    /**
     * Prefix for both the balance query URL and the withdrawal URL.
     */
    private String baseUrl = "";

    /**
     * Wires the views, shows the spinner until the first balance reply arrives, and starts that
     * query as its last step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechattixian);

        View mainView = findViewById(R.id.layout_main_bg);
        View titleView  =   findViewById(R.id.layout_maintitle_bg);//layout_maintitle_bg
        mainView.setBackgroundColor(color_tbb);
        titleView.setBackgroundColor(color_tbb);
        userId = UserPrefs.getUserId(this);
        baseUrl = UserPrefs.getBaseUrl(this);
        ((TextView)findViewById(R.id.tixiancishu)).setText("金额超过10元即可提现");
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        progressText = (TextView) findViewById(R.id.public_pro_txt);
        progressText.setText("loading...");
        progressText.setTextSize(10);
        progressLayout.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(com.daasuu.ei.R.id.title);
        tv_title.setText("红包余额");
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.line_share);
        shareLayout.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.redmingxi_text);
        textView.setText("红包明细");



        tv_title.setTextColor(color_tbt);
        textView.setTextColor(color_tbt);
        moneyText = (TextView) findViewById(R.id.money_num);
        withdrawButton = (Button) findViewById(R.id.tixian_money);
        // The button stays disabled until queryBalance parses a balance of at least 10, so a click
        // cannot come before redPacketMoney is filled.
        withdrawButton.setEnabled(false);
        withdrawButton.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
        ImageView backView = (ImageView) findViewById(R.id.back);

        backView.setColorFilter(color_tbt);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The spinner stays up through authorization. Each failure path in the callbacks
                // and in submitWithdraw hides it again.
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText("微信验证中请稍后...");
                authorizeWechat(Wechat.NAME);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // The detail page needs the user id as the "uid" extra, so a missing login shows a
                // toast instead of opening it.
                if(!TextUtils.isEmpty(userId)){
                    startActivity(new Intent(XunBaoTiXianActivity.this, RedBagMingXiActivity.class).putExtra("uid", userId));
                }else{
                    Toast.makeText(XunBaoTiXianActivity.this,"请重新登录",Toast.LENGTH_SHORT).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        queryBalance(userId, AppConfig.appCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取微信授权，返回openID，后执行方法
     * @param wxName
     */
    @SuppressLint("ShowToast")
    public void authorizeWechat(String wxName) {
        // The listener must be set before showUser, because the results come back only through its
        // callbacks.
        Platform wechat = ShareSDK.getPlatform(wxName);
        wechat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            @SuppressLint("ShowToast")
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                arg2.printStackTrace();
                Toast.makeText(context,"授权失败",Toast.LENGTH_LONG).show();
                progressLayout.setVisibility(View.GONE);
                progressText.setText("loading...");
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                // Only a user-info result moves on. Other action codes leave the spinner as it is.
                if (arg1 == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = arg0.getDb();// 获取数据库中的数据
                    platDB.getToken();
                    platDB.getUserGender();
                    userName = platDB.getUserName();
                    openId = platDB.getUserId();//OpenID
                    // A missing unionid becomes an empty string. It is only logged.
                    String unionId = (platDB.get("unionid")==null)?"":platDB.get("unionid");//unionID
                    LogUtil.log("微信openid:"+openId+",微信unionid："+unionId);

                    // Without an openId the payout has no target account, so the flow stops here
                    // and the spinner is reset.
                    if(TextUtils.isEmpty(openId)){
                        Toast.makeText(context,"获取openID为空",Toast.LENGTH_LONG).show();
                        progressLayout.setVisibility(View.GONE);
                        progressText.setText("loading...");
                    }else{
                        // Goes through the handler so that the "in progress" text is set on the
                        // main thread before the withdrawal request starts.
                        handler.sendEmptyMessage(1001);
                        submitWithdraw(userId, userName, openId, redPacketMoney);
                    }
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(context,"授权取消",Toast.LENGTH_LONG).show();
            }
        });

        // Drops any stored authorization first, so showUser goes through authorization again and
        // reports the account now chosen.
        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }
        wechat.showUser(null);
    }



    /**
     * Set only by submitWithdraw and cleared in its callbacks. While it is true, both queryBalance
     * and a second submitWithdraw return early.
     */
    boolean requesting = false;
    /**
     * <p>
     *     获取红包余额,根据余额判断提现按钮是否可用
     * @param userid
     * @param areaId
     *
     */
    public void queryBalance(String userid, String areaId) {

        // Refuses to query during a withdrawal. This runs before the login check and before any
        // URL is built.
        if(requesting) {
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(context,"操作过于频繁，请稍后再试",Toast.LENGTH_LONG).show();
            return;
        }

        long l = System.currentTimeMillis();
        // The current time in milliseconds is appended, so no two queries share a URL and a cached
        // reply is not reused within the 2-second cache window.
        String url = baseUrl + AppConfig.QUERY_BALANCE_PATH + userid + "&areaid=" + areaId + "&time=" + l;
        LogUtil.log("寻宝获取可提现金额："+url);

        // Checks the userId field rather than the userid parameter. Every call in this class
        // passes that same field.
        if(TextUtils.isEmpty(userId)){
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(context,"请先登录",Toast.LENGTH_LONG).show();
            return;
        }
        HttpUtils httputils = new HttpUtils();
        httputils.configCurrentHttpCacheExpiry(2000);//2秒
        httputils.configTimeout(20000);
        httputils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                progressLayout.setVisibility(View.GONE);
                LogUtil.log("获取可提现金额数据失败");
                Toast.makeText(context,"提现失败：获取金额接口异常",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String jsonString = arg0.result;
                LogUtil.log("寻宝获取可提现金额数据："+jsonString);
                try {
                    // The reply is expected to be a JSON array whose first object holds the
                    // fields. An empty array or an object at the top level throws a JSONException
                    // and leads to the parse-failure toast.
                    JSONObject jsonObject = new JSONArray(jsonString).getJSONObject(0);

                    if (!jsonObject.isNull("customerid")) {

                        jsonObject
                                .getString("customerid");
                    }
                    if (!jsonObject.isNull("customername")) {

                        jsonObject
                                .getString("customername");
                    }
                    String  redpacket_momey = "";
                    // A missing or null redpacket_momey key leaves the balance empty.
                    // Float.parseFloat then throws, so the amount shows "--".
                    if (!jsonObject.isNull("redpacket_momey")) {

                        redpacket_momey = jsonObject
                                .getString("redpacket_momey");
                    }
                    redPacketMoney = redpacket_momey;
                    try {
                        float balance = Float.parseFloat(redPacketMoney);
                        // The threshold is inclusive. "12.5" enables the button, while "9.99"
                        // shows the amount with the button disabled.
                        if (balance >= 10) {
                            moneyText.setText(redPacketMoney);
                            withdrawButton.setEnabled(true);
                            withdrawButton.setBackgroundResource(R.drawable.buttonpress_bg);
                        } else {
                            moneyText.setText(redPacketMoney);
                            withdrawButton.setEnabled(false);
                            withdrawButton.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
                        }
                    } catch (Exception e) {
                        moneyText.setText("--");
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(XunBaoTiXianActivity.this, "获取红包余额异常", Toast.LENGTH_SHORT).show();
                    }
                    // Hides the spinner on both the parsed and the unparsed path.
                    progressLayout.setVisibility(View.GONE);
                } catch (JSONException e) {
                    progressLayout.setVisibility(View.GONE);
                    LogUtil.log("获取可提现金额数据解析异常");
                    Toast.makeText(context,"提现失败：获取金额解析异常",Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * <p>
     *     进行提现
     *
     * @param customerId
     *      用户ID
     */
    @SuppressLint("ShowToast")
    public void submitWithdraw(String customerId, String name, String openId,String money) {
        // Each early return hides the spinner and restores the "loading..." text, so the screen
        // can be used again.
        if (TextUtils.isEmpty(customerId)) {
            Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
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
        // Empty when no balance has been parsed yet, or when the reply lacked the amount.
        if(TextUtils.isEmpty(money)){
            progressLayout.setVisibility(View.GONE);
            progressText.setText("loading...");
            Toast.makeText(this,"余额为零",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Accepts amounts from 10 up to but not including 200. For example, 250 gets the
            // contact-support toast, 5 gets the minimum-amount toast, and 10 or 199.99 go on.
            if (!(Float.parseFloat(money) >= 10 && Float.parseFloat(money)<200)) {

                if (Float.parseFloat(money)>=200) {
                    Toast.makeText(this,"当前提现金额过大，请联系客服进行提现", Toast.LENGTH_LONG).show();
                    progressLayout.setVisibility(View.GONE);
                    progressText.setText("loading...");
                    return;
                }
                Toast.makeText(this,"余额大于10元方可提现至微信", Toast.LENGTH_LONG).show();
                progressLayout.setVisibility(View.GONE);
                progressText.setText("loading...");
                return;
            }
        }catch (Exception e){
            progressLayout.setVisibility(View.GONE);
            progressText.setText("loading...");
            return;
        }
        if(requesting){
            progressLayout.setVisibility(View.GONE);
            return;
        }
        // Set before the request is sent and cleared in both callbacks, which keeps repeated
        // clicks from sending duplicate payouts.
        requesting = true;
        String url = baseUrl +  "/sypro/pay/toPay?";
        LogUtil.log("web提现："+url);
        RequestParams param = new RequestParams();
        param.addBodyParameter("customerId",customerId);
        param.addBodyParameter("yys",AppConfig.appCode);
        param.addBodyParameter("nickname",name);
        param.addBodyParameter("openId",openId);
        param.addBodyParameter("money",money);
        param.addBodyParameter("payType","1");

        HttpUtils httputils = new HttpUtils();
        httputils.configCurrentHttpCacheExpiry(10000);//10秒
        httputils.configTimeout(20000);
        // The amount sent is the raw balance string from the last query, not a value the user
        // typed.
        httputils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                progressLayout.setVisibility(View.GONE);
                progressText.setText("loading...");
                requesting = false;
                Toast.makeText(context, "提现失败，提现接口异常，请联系客服", Toast.LENGTH_LONG).show();
                LogUtil.log("web提现数据失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Cleared before the response is parsed, so the queryBalance call on success is
                // not refused by its own guard.
                requesting = false;
                String jsonString = arg0.result;
                LogUtil.log("web提现数据："+jsonString);
                try {
                    JSONObject object = new JSONObject(jsonString);

                    String responseCode = "";
                    if (!object.isNull("responseCode")) {

                        responseCode = object.getString("responseCode");
                    }
                    String responseMsg = "";
                    if (!object.isNull("responseMsg")) {

                        responseMsg = object.getString("responseMsg");
                    }
                    if (!object.isNull("data")) {

                        object.getString("data");
                    }
                    // The code treats only "1000" as success. Any other code, including an empty
                    // one from a missing key, shows the server's responseMsg.
                    if(responseCode.equals("1000")){
                        progressLayout.setVisibility(View.GONE);
                        progressText.setText("loading...");
                        LogUtil.log("web提现请求 完成");
                        Toast.makeText(context, "提现成功", Toast.LENGTH_LONG).show();
                        // Fetches the balance again so that the shown amount and the button state
                        // reflect the withdrawal.
                        queryBalance(customerId, AppConfig.appCode);
                    }else{
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(context, "提现失败，原因："+responseMsg, Toast.LENGTH_LONG).show();
                        LogUtil.log("web提现返回数据不成功，返回信息为："+responseMsg);
                    }
                    // Restores the default spinner text on both branches. The failure branch does
                    // not reset it before this point.
                    progressText.setText("loading...");
                } catch (JSONException e) {
                    progressLayout.setVisibility(View.GONE);
                    progressText.setText("loading...");
                    requesting = false;
                    Toast.makeText(context, "提现失败，数据解析异常", Toast.LENGTH_LONG).show();
                    LogUtil.log("web提现数据解析异常");
                }


            }
        });
    }


    /**
     * 定义静态Handler类
     */
    static class  WithdrawHandler extends Handler {
            /**
             * Holds the activity weakly, so a queued message does not keep a finished activity
             * alive. If it has been collected, the message is dropped.
             */
            private WeakReference<XunBaoTiXianActivity> activityRef;
            private WithdrawHandler(XunBaoTiXianActivity activity) {
                activityRef =new WeakReference<XunBaoTiXianActivity>(activity);
            }

            @Override
            public void handleMessage(Message msg) {
                XunBaoTiXianActivity activity = activityRef.get();

                if (activity!= null) {
                    switch (msg.what) {
                        // 1001 is the only message sent. It switches the spinner text to the
                        // "withdrawal in progress" wording.
                        case 1001:
                            activity.progressText.setText("提现中,请稍后...");
                            break;
                        default:
                            break;
                    }
                }
            }

    }



}
