/*
 * Runs the daily sign-in screen: it loads today's sign status, shows it in a grid and text views,
 * and lets the user sign in by tapping today's cell. onCreate builds and themes the views from the
 * inherited colors color, color_tbb and color_tbt, then loadSignStatus (vsDtype=12) fills
 * signedToday, signDays and points, which refreshSignViews and the adapter render. When an auth
 * server URL is stored and its flag is "1", a tap starts a chain: fetch server time, post sign
 * points (getting a fresh token on expired_token), optionally validate the login, then submitSign
 * (vsDtype=13); otherwise the tap goes straight to the login check or submitSign. The grid is
 * disabled while a chain runs, and the failure branches re-enable it. Every message uses the one
 * dialogBuilder made in initViews, so that must exist before any callback shows a dialog.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.ChangeDate;
import com.valmelia.bean.ChangeScoreBean;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CheckTokenUtils;
import com.valmelia.util.CustomDialog2;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.PointTypeUtil;
import com.valmelia.util.localpay.AESOperator;
import com.valmelia.util.localpay.Autenticcations;
import com.valmelia.util.localpay.MD5Util;
import com.valmelia.util.localpay.RSA2;
import com.valmelia.util.localpay.RequestHandler;
import com.valmelia.util.localpay.utils;
import com.valmelia.xinfu.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.valmelia.commons.codec.binary.StringUtils;

import unnamed.AppConfig;
import unnamed.CryptoUtils;
import unnamed.ShapeUtils;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.PageType;
import unnamed.SignAdapter;

public class Sign_Activity extends BaseActivity {
    /**
     * Day cells; disabled while a sign chain is running so a second tap cannot start another
     * request.
     */
    GridView gridView;

    /**
     * Created in initViews with the initial values (0 days, not signed) before any reply arrives,
     * then updated through markSigned and setSignDays.
     */
    SignAdapter adapter;

    /**
     * True when the status reply says "1" or a submit succeeds; reset to false when a submit or
     * points request fails.
     */
    boolean signedToday = false;
    /**
     * Day count from the status reply; stays 0 until it loads, and the grid ignores taps while it
     * is 0. Today's cell is at index signDays - 1.
     */
    int signDays = 0;
    /**
     * Shown as "+N 积分". Outside auth mode it comes from the status reply; in auth mode it comes
     * from the points reply (newPoints, or 5 on code 1002).
     */
    int points = 0;

    /**
     * Shared by every prompt: callers set the message, then create().show() builds a new dialog
     * each time.
     */
    CustomDialog2.Builder dialogBuilder;
    private ImageView backButton;

    private TextView titleText;
    /**
     * Same object as this; assigned in onCreate before initViews because showConfirmDialog and
     * initAdapter read it.
     */
    Context context;
    TextView signOkText;
    TextView signDaysText;
    TextView scoreText;
    /**
     * The "user" preferences file; submitSign writes the returned score here.
     */
    SharedPreferences userPrefs;
    /**
     * Loading overlay, shown while the status request runs and hidden in both of its callbacks.
     */
    private RelativeLayout progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign);
        // Must be set before initViews, which builds the dialog builder and adapter from it.
        context = this;
        userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        //设置各控件属性
        initViews();
        // Runs after initViews because its callbacks use progressLayout, adapter, dialogBuilder
        // and the text views created there.
        loadSignStatus();
    }

    /**
     * 创建提示框
     *
     * @param colorInt
     */
    public void showConfirmDialog(int colorInt) {

        // Only configures the builder; nothing is shown here. The single positive button just
        // dismisses the dialog.
        dialogBuilder = new CustomDialog2.Builder(context, colorInt);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    public void loadSignStatus() {
        // Hidden again in both onFailure and onSuccess, so the overlay never stays up after a
        // reply.
        progressLayout.setVisibility(View.VISIBLE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Every body value goes through CryptoUtils.encode. vsInData1 and vsInData19 both carry
        // APP_ID.
        params.addBodyParameter("vsInData0", CryptoUtils.encode(UserPrefs.getUserId(this)));
        params.addBodyParameter("vsInData1", CryptoUtils.encode(AppConfig.APP_ID));
        //添加版本名
        params.addBodyParameter("vsInData18", CryptoUtils.encode(AppUtils.getAppVersionName(this)));
        params.addBodyParameter("vsInData19", CryptoUtils.encode(AppConfig.APP_ID));
        // vsDtype=12 is the status query; submitSign uses the same parameters with vsDtype=13.
        String url = AppConfig.INTERFACE_URL + "&vsDtype=12";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                progressLayout.setVisibility(View.GONE);
                // Skips showing a dialog once the activity is finishing, since its window may
                // already be gone.
                if (!isFinishing()) {
                    dialogBuilder.setMessage("请查看网络是否正常!");
                    dialogBuilder.create().show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                progressLayout.setVisibility(View.GONE);
                LogUtil.debug("签到12返回结果：" + arg0.result);
                try {
                    UpdateInfo info = JsonParser.parseUpdateInfo(arg0.result);
                    if (info != null) {
                        // vsOutData1: 1：已签当天
                        String isSigned = CryptoUtils.decode(info.getVsOutData1());

                        if (isSigned.equals("1")) {
                            signedToday = true;
                            adapter.markSigned();
                        } else {
                            signedToday = false;
                        }

                        // vsOutData2: 签到天数
                        if (!TextUtils.isEmpty(CryptoUtils.decode(info.getVsOutData2()))) {
                            signDays = Integer.parseInt(CryptoUtils.decode(info.getVsOutData2()));
                        }
                        //获取积分
                        if (!TextUtils.isEmpty(CryptoUtils.decode(info.getVsOutData0()))) {
                            // The server's points are used only when no auth URL is stored or the
                            // auth flag is "0"; in auth mode points comes from the points API
                            // instead.
                            if (TextUtils.isEmpty(UserPrefs.getAuthServerUrl(Sign_Activity.this)) ||
                                    "0".equals(UserPrefs.getAuthEnabled(Sign_Activity.this))) {
                                points = Integer.parseInt(CryptoUtils.decode(info.getVsOutData0()));
                            }
                        }

                        // Example: decoded replies "0" and "3" give signedToday false and signDays
                        // 3, so the text reads "已经签到2天" and tapping cell index 2 signs in.
                        refreshSignViews();
                        adapter.setSignDays(signDays);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void submitSign() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("vsInData0", CryptoUtils.encode(UserPrefs.getUserId(this)));
        params.addBodyParameter("vsInData1", CryptoUtils.encode(AppConfig.APP_ID));
        //添加版本名
        params.addBodyParameter("vsInData18", CryptoUtils.encode(AppUtils.getAppVersionName(this)));
        params.addBodyParameter("vsInData19", CryptoUtils.encode(AppConfig.APP_ID));
        // vsDtype=13 submits today's sign; the parameters match the status query.
        String url = AppConfig.INTERFACE_URL + "&vsDtype=13";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure leaves the user unsigned and unlocks the grid so they can tap
                // again.
                signedToday = false;
                gridView.setEnabled(true);
                if (!isFinishing()) {
                    dialogBuilder.setMessage("签到失败!");
                    dialogBuilder.create().show();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                try {
                    // Re-enabled before parsing, so every reply path unlocks the grid, including a
                    // JSON error.
                    gridView.setEnabled(true);
                    LogUtil.debug("arg0:" + arg0.result);
                    UpdateInfo info = JsonParser.parseUpdateInfo(arg0.result);
                    if (info != null) {
                        // Result "0" means the sign was accepted; any other value shows the
                        // server's message.
                        if (info.getVnResult().equals("0")) {

                            // Records a sign count event on both the public and the private
                            // analytics channel.
                            CountEvent con = Monitor.GetPublicCountEvent(CountEventType.SIGN.getName(), null, null, null);
                            CountEvent con1 = Monitor.GetPrivateCountEvent(CountEventType.SIGN.getName(), null, null, null, null, null);
                            Monitor.CountEvent(Sign_Activity.this, CountEventType.SIGN.getId() + "", con, con1);

                            signedToday = true;
                            // Updates the adapter and the texts at once without reloading status;
                            // refreshSignViews now shows the full signDays.
                            adapter.markSigned();
                            refreshSignViews();

                            //更新用户信息中score
                            SharedPreferences.Editor editor = userPrefs.edit();
                            // The score returned in vsOutData0 is stored decoded, as a string,
                            // under "score".
                            String scoreStr = CryptoUtils.decode(info.getVsOutData0());
                            editor.putString("score", scoreStr + "");
                            editor.commit();

                            if (!isFinishing()) {
                                // In auth mode the message reports the points got from the points
                                // API; otherwise the server's own result message is shown.
                                if (!TextUtils.isEmpty(UserPrefs.getAuthServerUrl(Sign_Activity.this))
                                        && "1".equals(UserPrefs.getAuthEnabled(Sign_Activity.this))) {
                                    dialogBuilder.setMessage("操作成功，账户新增金币 " + points + "个");
                                } else {
                                    dialogBuilder.setMessage(info.getVsResultmsg() + "");
                                }
                                dialogBuilder.create().show();
                            }

                        } else {
                            // A rejected sign leaves signedToday false so today's cell can be
                            // tapped again.
                            signedToday = false;
                            if (!isFinishing()) {
                                dialogBuilder.setMessage(info.getVsResultmsg() + "");
                                dialogBuilder.create().show();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    private void initViews() {
        progressLayout = findViewById(R.id.public_pro_relative);
        View bgMain = findViewById(R.id.layout_main_bg);
        View bgTitle = findViewById(R.id.layout_maintitle_bg);
        TextView sign1Text = (TextView) findViewById(R.id.tv_sign_1);
        TextView sign2Text = (TextView) findViewById(R.id.tv_sign_2);
        TextView sign3Text = (TextView) findViewById(R.id.tv_sign_3);
        TextView sign6Text = (TextView) findViewById(R.id.tv_sign_6);
        TextView sign4Text = (TextView) findViewById(R.id.tv_sign_4);
        TextView sign5Text = (TextView) findViewById(R.id.tv_sign_5);
         signOkText = (TextView) findViewById(R.id.txt_sign_ok);
         RelativeLayout signItemsBg = (RelativeLayout) findViewById(R.id.rl_sign_items_bg);
        scoreText = (TextView) findViewById(R.id.txt_score);
        signDaysText = (TextView) findViewById(R.id.txt_sign_days);

        //根据本地鉴权配置，控制控件是否显示
        if (!TextUtils.isEmpty(UserPrefs.getAuthServerUrl(Sign_Activity.this)) && "1".equals(UserPrefs.getAuthEnabled(Sign_Activity.this))) {
            sign3Text.setVisibility(View.INVISIBLE);
            sign4Text.setVisibility(View.INVISIBLE);
            sign5Text.setVisibility(View.INVISIBLE);
            scoreText.setVisibility(View.INVISIBLE);
        } else {
            sign3Text.setVisibility(View.VISIBLE);
            sign4Text.setVisibility(View.VISIBLE);
            sign5Text.setVisibility(View.VISIBLE);
            scoreText.setVisibility(View.VISIBLE);
        }

        // Must run before any network callback, because they all call setMessage on dialogBuilder.
        showConfirmDialog(color);

        bgMain.setBackgroundColor(color_tbb);
        bgTitle.setBackgroundColor(color_tbb);
        sign1Text.setTextColor(color);
        sign2Text.setTextColor(color);
        // Each background is a drawable tinted with the theme color through
        // ShapeUtils.tintDrawable.
        sign2Text.setBackgroundDrawable(ShapeUtils.tintDrawable(this,R.drawable.cicle1,color));

        sign3Text.setBackgroundDrawable(ShapeUtils.tintDrawable(this, R.drawable.cicle4, color));
        scoreText.setBackgroundDrawable(ShapeUtils.tintDrawable(this, R.drawable.cicle3, color));
        sign6Text.setBackgroundDrawable(ShapeUtils.tintDrawable(this, R.drawable.cicle6, color));
        signOkText.setTextColor(color);
        signItemsBg.setBackgroundDrawable(ShapeUtils.tintDrawable(this, R.drawable.cicle5, color));
        signDaysText.setBackgroundColor(color);

        // The title view id comes from another library's R class, not the app's own.
        titleText = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleText.setText("每日签到");

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Back icon and title use the title-bar text color; the backgrounds above use color_tbb.
        backButton.setColorFilter(color_tbt);
        titleText.setTextColor(color_tbt);
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // With no day count yet, any tap is ignored and no prompt is shown.
                if (signDays == 0) {
                    return;
                }
                // Example: with signDays 4, today's cell is pos 3; pos 4 or more gives "别急,一天一签到!"
                // and pos 0 to 2 gives "向前看,别回头!".
                if ((signDays - 1) == pos) {
                    if (!signedToday) {
                        // Disabled before any request starts; the chain's failure branches enable
                        // it again.
                        gridView.setEnabled(false);
                        if (!TextUtils.isEmpty(UserPrefs.getAuthServerUrl(Sign_Activity.this))
                                && "1".equals(UserPrefs.getAuthEnabled(Sign_Activity.this))) {
                            try {
                                // The last argument false means that after the server time
                                // arrives, points are posted at once without first requesting a
                                // token.
                                fetchServerTimeThenSign(Sign_Activity.this,
                                        UserPrefs.getUserId(Sign_Activity.this),
                                        UserPrefs.getPassword(getApplicationContext()), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(Sign_Activity.this))
                                && "1".equals(UserPrefs.getLoginCheckFlag(Sign_Activity.this))) {
                            // Action 10 tells checkLoginThenSign to call submitSign once the login
                            // is valid.
                            checkLoginThenSign(Sign_Activity.this, 10);
                        } else {
                            submitSign();
                        }
                    } else {
                        dialogBuilder.setMessage("今日已经签到!");
                        dialogBuilder.create().show();
                    }
                } else if ((signDays - 1) < pos) {
                    dialogBuilder.setMessage("别急,一天一签到!");
                    dialogBuilder.create().show();
                } else {
                    dialogBuilder.setMessage("向前看,别回头!");
                    dialogBuilder.create().show();
                }

            }

        });

        // The adapter and texts start from the defaults (0 days, not signed) and are refreshed
        // when the status reply arrives.
        initAdapter(color);
        refreshSignViews();
    }

    private void initAdapter(int color) {
        adapter = new SignAdapter(context, signDays, signedToday, color);
        gridView.setAdapter(adapter);
    }

    private void refreshSignViews() {
        // While unsigned, signDays already counts today's pending cell, so one is subtracted and
        // clamped at 0. Example: 3 becomes "已经签到2天", and after signing the text shows 3.
        if (!signedToday) {

            signOkText.setText("今日还没签到");
            signDaysText.setText("已经签到" + Math.max(signDays - 1, 0) + "天");
        } else {

            signOkText.setText("今日签到成功");
            signDaysText.setText("已经签到" + signDays + "天");
        }

        scoreText.setText("+" + points + " 积分");
    }

    /**
     * 页面监测
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A page "start" event on both channels; onPause sends the matching "end" event with the
        // same page id.
        PageEvent pe = Monitor.GetPublicPageEvent(PageType.SIGNIN.getName(), null, null, null);
        PageEvent pe1 = Monitor.GetPrivatePageEvent(PageType.SIGNIN.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", PageType.SIGNIN.getId(), pe, pe1);
    }


    @Override
    protected void onPause() {
        super.onPause();

        PageEvent pe = Monitor.GetPublicPageEvent(PageType.SIGNIN.getName(), null, null, null);
        PageEvent pe1 = Monitor.GetPrivatePageEvent(PageType.SIGNIN.getName(), null, null, null, null, null);
        // Pairs with the "start" event in onResume, so each visible period is bounded.
        Monitor.PageEvent(this, "end", PageType.SIGNIN.getId(), pe, pe1);
    }

    /**
     * 获取服务器端时间
     */
    public void fetchServerTimeThenSign(final Context context, final String customerId,
                                        final String password, final boolean submitSign) {
        HttpUtils httpUtils = new HttpUtils();
        String url = "";
        String loadUrl = UserPrefs.getAuthServerUrl(context);
        // The endpoint is appended to the stored auth server URL.
        url = loadUrl + "/api/getSysTime";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                String timestamp = "";
                try {
                    JSONObject obj = new JSONObject(result);
                    // A missing or null data field gives an empty timestamp, which stops the chain
                    // and unlocks the grid.
                    if (obj.isNull("data")) {
                        timestamp = "";
                    } else {
                        timestamp = obj.getString("data");
                    }
                    if (!TextUtils.isEmpty(timestamp)) {
                        try {
                            // Stored so postSignPoints can read it back for its payload timestamp.
                            UserPrefs.setServerTime(context, timestamp);
                            // true (from the expired_token path) requests a new token first; false
                            // goes straight to posting points.
                            if (submitSign) {
                                requestAuthToken(context, customerId, password, timestamp);
                            } else {
                                postSignPoints(Sign_Activity.this, PointTypeUtil.Type_qiandao_id,
                                        PointTypeUtil.Type_qiandao_desc);
                            }

                        } catch (Exception e) {
                            gridView.setEnabled(true);
                            LogUtil.debug("鉴权获取token值异常");
                        }
                    } else {
                        gridView.setEnabled(true);
                        LogUtil.debug("鉴权获取服务器时间异常");
                    }
                } catch (JSONException e) {
                    gridView.setEnabled(true);
                    e.printStackTrace();
                    LogUtil.debug("鉴权获取token:获取时间异常");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                gridView.setEnabled(true);
                LogUtil.debug("鉴权获取时间失败：" + arg1);
            }
        });
    }

    /**
     * 鉴权验证获取token标识字符串
     */
    private void requestAuthToken(final Context context, final String customerId,
                                  final String password, String timestamp) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        LogUtil.debug("鉴权开始获token");
        HttpUtils httpUtils = new HttpUtils();
        // Four resource strings with set roles here: the first is sent as clientId, the second is
        // used only for signing, the third is the RSA key that encrypts the AES key, and the
        // fourth is the RSA key that decrypts the returned state.
        String one = context.getResources().getString(com.valmelia.libs.R.string.local_one1);
        String two = context.getResources().getString(com.valmelia.libs.R.string.local_two2);
        String three = context.getResources().getString(com.valmelia.libs.R.string.local_thr3);
        String fresh = context.getResources().getString(com.valmelia.libs.R.string.local_fou4);
        String url = "";
        String loadUrl = UserPrefs.getAuthServerUrl(context);
        url = loadUrl + "/token/getToken";
        LogUtil.debug("开始鉴权：" + url);
        // A TreeMap keeps the keys sorted, so RequestHandler.createSign sees the parameters in key
        // order.
        SortedMap parameters = new TreeMap<>();
        String nonceStr = MD5Util.getNonceStr();
        parameters.put("customerId", customerId);
        parameters.put("password", password);
        LogUtil.debug("customerId:" + customerId);
        parameters.put("timestamp", timestamp);
        parameters.put("nonceStr", nonceStr);
        parameters.put("clientId", one);
        parameters.put("clientIdSecret", two);
        String deviceId = UserPrefs.getDeviceId(context);
        parameters.put("devno", deviceId);
        // The signature covers every entry, including clientIdSecret. That entry is removed
        // afterwards, so the secret affects the signature but is never sent.
        String sign = RequestHandler.createSign(parameters, null, "utf-8");
        parameters.put("signature", sign);

        parameters.remove("clientIdSecret");
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject(parameters);
        // AES加密参数

        String data = param.toJSONString();
        // A key from utils.getNoc(16) AES-encrypts the JSON payload. That key is RSA-encrypted
        // with the third string and Base64-encoded into state, which the server needs to recover
        // the payload.
        String key = utils.getNoc(16);
        String params = AESOperator.encrypt(data, key);
        // RSA加密AES密钥

        String state = RSA2.encryptBASE64(RSA2.encrypt(key.getBytes(), three));
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("clientId", one);
        requestParams.addBodyParameter("params", params);
        requestParams.addBodyParameter("state", state);
        requestParams.addBodyParameter("sysType", "Android");
        requestParams.addBodyParameter("appId", AppConfig.APP_ID);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        LogUtil.debug("鉴权返回token：" + result);
                        JSONObject obj;
                        String token = "";
                        String returnCode = "";
                        String returnMsg = "";
                        try {
                            obj = new JSONObject(result);
                            if (obj.isNull("responseCode")) {
                                LogUtil.debug("鉴权localpay_tok返回码不存在");
                                gridView.setEnabled(true);
                            } else {
                                returnCode = obj.get("responseCode").toString();
                                // Every code except 1000 unlocks the grid here; on 1000 it stays
                                // disabled because the chain goes on.
                                if (!StringUtils.equals(returnCode, "1000")) {
                                    gridView.setEnabled(true);
                                }
                                if (StringUtils.equals(returnCode, "1000")) {
                                    com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject
                                            .parseObject(obj.get("data").toString());
                                    String tok_state = "";
                                    try {

                                        tok_state = data.get("state").toString();
                                        // The reply mirrors the request: state is Base64-decoded
                                        // and RSA-decrypted with the fourth string to get the AES
                                        // key, which decrypts the token field into JSON holding
                                        // access_token.
                                        byte[] keybytes = RSA2.decrypt(RSA2.decryptBASE64(tok_state), fresh);
                                        tok_state = new String(keybytes);
                                        String tok_token = data.getString("token");
                                        tok_token = AESOperator.decrypt(tok_token, tok_state);
                                        obj = new JSONObject(tok_token);
                                        if (obj.isNull("access_token")) {
                                            token = "";
                                        } else {
                                            token = obj.getString("access_token");
                                        }
                                        // The token is stored, empty if absent, and then the
                                        // points request is sent, continuing the sign chain.
                                        UserPrefs.setAccessToken(context, token);
                                        postSignPoints(Sign_Activity.this, PointTypeUtil.Type_qiandao_id,
                                                PointTypeUtil.Type_qiandao_desc);
                                        LogUtil.debug("鉴权获取token 成功");
                                    } catch (Exception e) {
                                        LogUtil.debug("鉴权获取tok_state异常:" + e.getMessage());
                                        gridView.setEnabled(true);
                                    }
                                } else if (StringUtils.equals(returnCode, "1001")) {
                                    // Code 1001 shows the server's description with a prompt to
                                    // log in again.
                                    returnMsg = obj.getString("error_description");
                                    Toast.makeText(context, returnMsg + "：请重新登录", Toast.LENGTH_SHORT)
                                            .show();

                                    SharedPreferences userPreferences = context
                                            .getSharedPreferences("user",
                                                    Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = userPreferences.edit();// 获取编辑器

                                    // Clears the stored identity and resets score, level, type and
                                    // video flag. The grid was already re-enabled above, since
                                    // 1001 is not 1000.
                                    UserPrefs.setUserId(context, "");
                                    UserPrefs.setUserName(context, "");
                                    UserPrefs.setMobilePhone(context, "");
                                    UserPrefs.setPassword(context, "");
                                    UserPrefs.setAvatar(context, "");

                                    editor.putString("score", "0");
                                    editor.putString("userLevel", "0");
                                    editor.putInt("type", 0);//身份
                                    editor.putBoolean("isHaveVideoUser", false);
                                    editor.apply();

                                } else if (!obj.isNull("error_description")) {
                                    // Any other code with a description is only logged; the grid
                                    // was already unlocked.
                                    LogUtil.debug("鉴权获取token ："
                                            + obj.getString("error_description"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            gridView.setEnabled(true);
                            LogUtil.debug("鉴权获取token 异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtil.debug("鉴权失败：" + arg1);
                        gridView.setEnabled(true);
                    }
                });
    }

    /**
     * 提交签到积分，成功后继续签到
     */
    public void postSignPoints(final Context context, String sourceId, String desc)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The payload comes from the stored user fields plus the server time saved by
        // fetchServerTimeThenSign. Exceptions from put are swallowed, which leaves those keys out.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("customerName", UserPrefs.getUserName(context));
            jsonParam.put("customerId", UserPrefs.getUserId(context));
            jsonParam.put("mobilePhone", UserPrefs.getMobilePhone(context));
            jsonParam.put("timestamp", UserPrefs.getServerTime(context));
            jsonParam.put("sourceId", sourceId);
            jsonParam.put("desc", desc);
        } catch (Exception e) {
        }
        String url = UserPrefs.getAuthServerUrl(context);
        // Autenticcations.NewScoreParams builds the request parameters from the JSON payload.
        RequestParams params = Autenticcations.NewScoreParams(context, jsonParam);
        HttpUtils httpUtils = new HttpUtils();
        String scoreUrl = url + "/api/users/points";
        httpUtils.send(HttpRequest.HttpMethod.POST, scoreUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        LogUtil.debug(msg);
                        // A network failure resets the signed flag, unlocks the grid and shows
                        // "签到失败!"; the try block keeps dialog errors from escaping the callback.
                        signedToday = false;
                        try {
                            gridView.setEnabled(true);
                            dialogBuilder.setMessage("签到失败!");
                            dialogBuilder.create().show();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = "";
                        result = responseInfo.result;
                        LogUtil.debug("签到结果：" + result);
                        ChangeDate changeDate = JsonUtils.jsonObject(ChangeDate.class, result);
                        // Code 1000 with data stores the total points and parses newPoints into
                        // points. A null or non-numeric value gives 0; for example "10" shows as
                        // "+10 积分".
                        if (changeDate != null && "1000".equals(changeDate.getResponseCode()) &&
                                changeDate.getData() != null) {
                            ChangeScoreBean bean = changeDate.getData();
                            if (bean != null) {
                                UserPrefs.setSumPoints(context, bean.getSumPoints());
                                UserPrefs.setSumPoints(context, bean.getSumPoints());
                                if (bean.getNewPoints() != null) {
                                    try {
                                        points = Integer.parseInt(bean.getNewPoints());
                                    } catch (NumberFormatException e) {
                                        points = 0;
                                        LogUtil.debug("积分转int 值异常");
                                    }
                                } else {
                                    points = 0;
                                }
                            } else {
                                points = 0;
                            }
                            // After points succeed the sign itself still has to be submitted,
                            // through a login check when that flag is "1", or directly otherwise.
                            if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(Sign_Activity.this))
                                    && "1".equals(UserPrefs.getLoginCheckFlag(Sign_Activity.this))) {
                                checkLoginThenSign(Sign_Activity.this, 10);
                            } else {
                                submitSign();
                            }

                        } else if (changeDate != null && "1002".equals(changeDate.getResponseCode())) {
                            ChangeScoreBean bean = changeDate.getData();
                            // Code 1002 stores points state "0", sets the total if data is
                            // present, fixes points at 5 and still goes on to sign.
                            UserPrefs.setPointsState(context, "0");
                            if (bean != null) {
                                UserPrefs.setSumPoints(context, bean.getSumPoints());
                            }
                            points = 5;
                            if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(Sign_Activity.this))
                                    && "1".equals(UserPrefs.getLoginCheckFlag(Sign_Activity.this))) {
                                checkLoginThenSign(Sign_Activity.this, 10);
                            } else {
                                submitSign();
                            }

                        } else if (changeDate != null && changeDate.getError() != null &&
                                "expired_token".equals(changeDate.getError())) {
                            // An expired token starts again from the server time with true, so
                            // requestAuthToken gets a token and then calls postSignPoints again.
                            try {
                                fetchServerTimeThenSign(Sign_Activity.this,
                                        UserPrefs.getUserId(Sign_Activity.this),
                                        UserPrefs.getPassword(getApplicationContext()), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Any other reply unlocks the grid and reports failure without
                                // submitting the sign.
                                gridView.setEnabled(true);
                                dialogBuilder.setMessage("签到失败!");
                                dialogBuilder.create().show();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * 验证是否登录
     */
    public void checkLoginThenSign(final Context context, final int action) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sends the stored refresh token, user id and device id (as userAgent) to the login
        // validation endpoint.
        params.addBodyParameter("freshToken", UserPrefs.getFreshToken(context));
        params.addBodyParameter("userId", UserPrefs.getUserId(context));
        params.addBodyParameter("userAgent", UserPrefs.getDeviceId(context));
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.VALIDATE_LOGIN_URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A network failure only unlocks the grid; no message is shown.
                        gridView.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        ValidateLoginBean loginBean = JsonUtils.jsonObject(
                                ValidateLoginBean.class, result);
                        // Return code "0" means the login is valid. Only action 10 is handled; for
                        // any other value nothing further runs.
                        if (loginBean != null && "0".equals(loginBean.getReturnCode())) {
                            switch (action) {
                                case 10:
                                    try {
                                        submitSign();
                                    } catch (Exception e) {
                                    }
                                    break;
                            }

                        } else {
                            // An invalid login unlocks the grid, shows the server message if there
                            // is one, and then hands the context to ExitActivityUtil.ExitActivity.
                            gridView.setEnabled(true);
                            if (loginBean != null && loginBean.getReturnMsg() != null) {
                                CheckTokenUtils.ShowToastMsg(context, loginBean.getReturnMsg());
                            }

                            ExitActivityUtil.ExitActivity(context);
                        }

                    }

                });
    }

}
