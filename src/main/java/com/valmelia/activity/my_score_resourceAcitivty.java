/*
 * Shows the signed-in user's points history in a list, loaded by one of two request paths picked
 * from stored preferences. When no auth server URL is stored or the auth flag is not exactly "1",
 * it posts for the bill list with the customer id and, separately, validates the login or fetches
 * a token, which in turn requests update info. Otherwise each step of a chain runs from the
 * previous step's success callback: fetch the server time, request a signed and encrypted access
 * token, then request encrypted point details. The HTTP callbacks share the list, the adapter and
 * the progress and fault views, so initViews must run before any request. Page and count events go
 * to Monitor from the lifecycle methods.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.bean.scoreInfo;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CheckTokenUtils;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.Monitor;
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
import java.util.ArrayList;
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
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.PageType;
import unnamed.ScoreAdapter;

public class my_score_resourceAcitivty extends BaseActivity {
    /**
     * Rows shown by the list. loadScores replaces this list with a parsed one, while loadPoints
     * appends to it, so the auth path must clear it before a retry.
     */
    ArrayList<scoreInfo> scoreInfos = new ArrayList<scoreInfo>();
    ScoreAdapter adapter;
    ListView listView;
    /**
     * Set when the instance is built; the HTTP callbacks use it to build the adapter after
     * onCreate has returned.
     */
    Context context = this;
    RelativeLayout relativeLayout;
    RelativeLayout progreLayout;
    private TextView title;
    private ImageView backImg;
    /**
     * Read once in onCreate and used later by loadScores, the fault-view retry and fetchToken's
     * update-info request.
     */
    String customerId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_resource);

        customerId = UserPrefs.getCustomerId(this);
        UserPrefs.getUserName(this);
        UserPrefs.getPassword(this);
        UserPrefs.getMobilePhone(this);
        UserPrefs.getUserName(this);

        // Runs before any request is sent, because every callback below shows or hides
        // progreLayout and relativeLayout or sets the list adapter.
        initViews();
        // Legacy path when the auth URL is empty or the flag is anything but "1". For example, a
        // stored URL with flag "0" still lands here.
        if (TextUtils.isEmpty(UserPrefs.getAuthServerUrl(this)) || !"1".equals(UserPrefs.getAuthEnabled(this))) {
            // With the check flag on, the fresh token is validated first, and fetchToken runs only
            // if the server accepts it. Otherwise the user is logged out instead.
            if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(this)) && "1".equals(UserPrefs.getLoginCheckFlag(this))) { // 判断是否需要进行token校验
                validateLogin(this, 1);
            } else { // 直接获取最新token
                fetchToken(1);
            }
            // Sent right away and does not wait for the token or validation requests; the calls
            // are asynchronous and their results are not used here.
            loadScores(customerId);
        }else{
            // Starts the chain fetchSystemTime → authenticate → loadPoints. Nothing further
            // happens here, since each later step starts only from the previous success callback.
            try {
                //1.获取系统时间
                fetchSystemTime(this,UserPrefs.getCustomerId(this),UserPrefs.getPassword(this),false);

            } catch (Exception e) {
            }
        }

        // One INTEGRAL count event is reported per creation of the screen, with the type id sent
        // as a string.
        CountEvent event = Monitor.GetPublicCountEvent(CountEventType.INTEGRAL.getName(), null, null, null);
        CountEvent attrs = Monitor.GetPrivateCountEvent(CountEventType.INTEGRAL.getName(), null, null, null, null, null);
        Monitor.CountEvent(this, CountEventType.INTEGRAL.getId() + "", event, attrs);

    }

    private void initViews() {
        final View content_main_bg = this.findViewById(R.id.layout_main_bg);
        final View layout_maintitle_bg = this.findViewById(R.id.layout_maintitle_bg);

        // 背景以及字体颜色设置
        UserPrefs.getLayoutMode(this);
        UserPrefs.getBackgroundColor(this);

        // color_tbb and color_tbt are not declared here, so they come from BaseActivity. The
        // background takes one color and the title text and back icon take the other.
        content_main_bg.setBackgroundColor(color_tbb);
        layout_maintitle_bg.setBackgroundColor(color_tbb);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的积分");
        backImg = (ImageView) findViewById(R.id.back);
        backImg.setColorFilter(color_tbt);
        title.setTextColor(color_tbt);

        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                my_score_resourceAcitivty.this.finish();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        relativeLayout = (RelativeLayout) findViewById(R.id.Rel_fault);
        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the fault view retries the request of the path chosen in onCreate.
                if (TextUtils.isEmpty(UserPrefs.getAuthServerUrl(my_score_resourceAcitivty.this)) || !"1".equals(UserPrefs.getAuthEnabled(my_score_resourceAcitivty.this))) {
                    // loadScores replaces scoreInfos wholesale, so no clear is needed on this
                    // branch.
                    loadScores(customerId);
                } else {
                    // loadPoints appends rows. Without this clear, a retry after a partial or
                    // failed load would show rows from the earlier attempt again.
                    scoreInfos.clear();
                    fetchSystemTime(my_score_resourceAcitivty.this, UserPrefs.getCustomerId(my_score_resourceAcitivty.this), UserPrefs.getPassword(my_score_resourceAcitivty.this), false);
                }
            }
        });
        // Progress overlay shown in each request's onStart and hidden in its success or failure
        // callback.
        progreLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);


    }

    public void loadScores(String customerId) {
        // The customer id goes into the query string, and the POST is sent with no body.
        String url = AppConfig.interfaceUrl + "interface=getbilllist&customerid=" + customerId;
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);

            }

            @Override
            public void onStart() {
                progreLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On a network failure the progress overlay is hidden and the tappable fault view
                // shown, which lets the user retry.
                relativeLayout.setVisibility(View.VISIBLE);
                progreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                LogUtil.log("arg0.result:" + arg0.result);
                relativeLayout.setVisibility(View.GONE);
                progreLayout.setVisibility(View.GONE);

                // On a JSONException both views stay hidden and the adapter is not replaced, so
                // the list keeps whatever it showed before.
                try {
                    // 获取到集合
                    scoreInfos = JsonParser.parseScoreList(arg0.result);
                    LogUtil.log("size:" + scoreInfos.size());
                    for (int i = 0; i < scoreInfos.size(); i++) {
                        LogUtil.log("arg0:" + scoreInfos.get(i).getAddnum());
                    }
                    // A new adapter is built on each success instead of updating the old one,
                    // because scoreInfos now points to a new list.
                    adapter = new ScoreAdapter(context, scoreInfos);
                    listView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取更新信息
    public void fetchUpdateInfo(final String token, final String customerId) {
        // Needs the encoded token from fetchToken. The URL carries the customer id, the app
        // version name, the app id and that token. Network failures are ignored and parse errors
        // only printed, so nothing on screen depends on this request.
        HttpUtils http = new HttpUtils();

        HttpRequest.HttpMethod method = null;

        String url = null;

        String app_version = AppUtils.getAppVersionName(my_score_resourceAcitivty.this);

        url = AppConfig.updateUrl + "&vsDtype=" + "102" + "&vsInData1=" + customerId + "&vsInData18=" + app_version + "&vsInData19="
                + AppConfig.appId + "&token=" + token;

        method = HttpRequest.HttpMethod.POST;

        http.send(method, url, new RequestCallBack<String>() {

            private UpdateInfo updateInfo;

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtil.log("arg0.resultddd:" + arg0.result);
                SharedPreferences sp = null;
                SharedPreferences.Editor editor = null;
                try {
                    sp = getSharedPreferences("user", MODE_PRIVATE);
                    editor = sp.edit();
                    // 解析jsonobject-------->updateInfo
                    updateInfo = JsonParser.parseUpdateInfo(arg0.result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onStart() {
            }
        });

    }

    /**
     * GET to the token URL. A missing returnCode, returnMsg, data or token leaves the value empty,
     * and an empty token stops the flow quietly. Example: a body {"data":{"token":"abc"}} with
     * mode 1 encodes "abc" with the app id and passes the result to fetchUpdateInfo; any other
     * mode only parses the body.
     */
    public void fetchToken(final int mode) {

        String url = null;
        HttpUtils http = new HttpUtils();

        HttpRequest.HttpMethod method = null;
        method = HttpRequest.HttpMethod.GET;
        url = AppConfig.tokenUrl;

        http.send(method, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

                LogUtil.log("获取token失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String json = arg0.result;
                LogUtil.log("获取token成功");

                try {

                    JSONObject obj = new JSONObject(json);

                    String returnCode = "";
                    if (!obj.isNull("returnCode")) {
                        returnCode = obj.getString("returnCode");
                    }
                    ;
                    String returnMsg = "";
                    if (!obj.isNull("returnMsg")) {
                        returnMsg = obj.getString("returnMsg");
                    }
                    ;

                    JSONObject dataObj = null;
                    if (!obj.isNull("data")) {
                        dataObj = obj.getJSONObject("data");
                    }
                    if (dataObj != null) {
                        String token = "";
                        if (!dataObj.isNull("token")) {
                            token = dataObj.getString("token");
                        }
                        ;
                        String userId = "";
                        if (!dataObj.isNull("userId")) {
                            userId = dataObj.getString("userId");
                        }
                        ;

                        // A JSONException from a malformed body is caught below and only logged,
                        // so the screen gets no fault view from this request.
                        if (!TextUtils.isEmpty(token)) {
                            String base64_token = CryptoUtils.encodeToken(token, AppConfig.appId);

                            // 获取更新信息
                            if (mode == 1) {
                                fetchUpdateInfo(base64_token, customerId);
                            }
                        }

                    }
                } catch (JSONException e) {
                    LogUtil.log("获取token失败");
                }

            }
        });

    }

    @Override
    protected void onResume() {
        // The "start" here pairs with the "end" sent in onPause, both for the INTEGRAL page type,
        // so each visible period is reported once.
        super.onResume();
        // 页面统计
        PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.INTEGRAL.getName(), null, null, null);
        PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.INTEGRAL.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", PageType.INTEGRAL.getId(), publicEvent, privateEvent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面统计
        PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.INTEGRAL.getName(), null, null, null);
        PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.INTEGRAL.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", PageType.INTEGRAL.getId(), publicEvent, privateEvent);

    }

    /**
     * 新版积分记录
     */
    public void loadPoints() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        // The timestamp comes from the server time that fetchSystemTime stored, so this request is
        // meant to run after that step. Offset "0" with limit "100000" asks for up to that many
        // rows in one page. Errors from put are swallowed, which leaves a key out of the body.
        JSONObject obj = new JSONObject();
        try {
            obj.put("customerId", UserPrefs.getCustomerId(this));
            obj.put("mobilePhone", UserPrefs.getMobilePhone(this));
            obj.put("timestamp", UserPrefs.getServerTime(this));
            obj.put("offset", "0");
            obj.put("limit", "100000");
        } catch (Exception e) {

        }

        /** 前置路径地址 */
        String top_url = UserPrefs.getAuthServerUrl(context);

        // Same auth server base URL as the time and token requests.
        String url = top_url + "/api/users/detailPoints";

        HttpUtils httpUtils = new HttpUtils();
        // Autenticcations.NewScoreParams turns the JSON body into the request parameters; what it
        // adds is decided there.
        RequestParams ps = Autenticcations.NewScoreParams(this, obj);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, ps, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtil.log(arg1);
                relativeLayout.setVisibility(View.VISIBLE);
                progreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                super.onStart();
                progreLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                relativeLayout.setVisibility(View.GONE);
                progreLayout.setVisibility(View.GONE);
                LogUtil.log(arg0.result);
                com.alibaba.fastjson.JSONObject temp_obj;
                try {
                    // A body that fastjson cannot parse shows the fault view and stops here.
                    temp_obj = com.alibaba.fastjson.JSONObject.parseObject(arg0.result);
                } catch (Exception e) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // Only responseCode "1000" is treated as success. Its data holds an RSA-encrypted
                // key in state and an AES-encrypted list in account.
                if (temp_obj != null && temp_obj.get("responseCode") != null && "1000".equals(temp_obj.get("responseCode").toString())) {
                    try {
                        com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject.parseObject(temp_obj.get("data").toString());
                        // 私钥 解密
                        byte[] pwd = RSA2.decrypt(RSA2.decryptBASE64(data.get("state").toString()), getResources().getString(R.string.local_fou4));
                        String pwd_str = new String(pwd);

                        String list_str = AESOperator.decrypt(data.getString("account"), pwd_str);

                        JSONArray list = JSONArray.parseArray(list_str);
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                com.alibaba.fastjson.JSONObject temp = list.getJSONObject(i);

                                // A missing field becomes an empty string, so a partial row still
                                // appears. Each scoreInfo takes the description, the points value
                                // and the date in that order.
                                String changeDate = temp.containsKey("changeDate") ? temp.getString("changeDate") : ""; // 变动时间
                                String changeDesc = temp.containsKey("changeDesc") ? temp.getString("changeDesc") : ""; // 变动描述
                                String changeType = temp.containsKey("changeType") ? temp.getString("changeType") : "";
                                String payid = temp.containsKey("logId") ? temp.getString("logId") : "";
                                String payPoints = temp.containsKey("payPoints") ? temp.getString("payPoints") : ""; // 变动积分值
                                scoreInfo info = new scoreInfo(changeDesc, payPoints, changeDate);
                                scoreInfos.add(info);

                            }

                            // An empty decrypted list leaves the previous adapter in place, and
                            // the fault view stays hidden.
                            if (scoreInfos != null && scoreInfos.size() > 0) {
                                adapter = new ScoreAdapter(context, scoreInfos);
                                listView.setAdapter(adapter);
                            }

                        }

                    } catch (Exception e) {
                        // Any failure in decrypting or parsing lands here and shows the fault view
                        // so the user can tap to retry.
                        LogUtil.log("获取tok_state异常:" + e.getMessage());
                        relativeLayout.setVisibility(View.VISIBLE);
                    }

                } else if (temp_obj != null && temp_obj.containsKey("error") && temp_obj.get("error") != null) {
                    // An expired token restarts the whole chain from fetchSystemTime. The chain
                    // ends in loadPoints again, with the newly stored access token. Other error
                    // values only leave the progress overlay hidden.
                    if (StringUtils.equals(temp_obj.get("error").toString(), "expired_token")) { // token过期
                        try {
                            fetchSystemTime(my_score_resourceAcitivty.this,UserPrefs.getCustomerId(my_score_resourceAcitivty.this),UserPrefs.getPassword(my_score_resourceAcitivty.this),true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * 获取系统时间
     */
    public void fetchSystemTime(final Context context, final String customerId, final String pwd, final boolean bool) {
        // The server's data string is saved as the timestamp and then passed to authenticate, so
        // the time stored by the app and the time used in the signed request are the same. An
        // empty data value or a network failure is only logged: no fault view appears and the
        // chain stops.
        LogUtil.log("鉴权开始获取系统时间");
        HttpUtils httpUtils = new HttpUtils();
        String url = UserPrefs.getAuthServerUrl(context)
                + "/api/getSysTime";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    JSONObject allObj = new JSONObject(result);
                    String data = "";
                    if (!allObj.isNull("data")) {
                        data = allObj.getString("data");
                    }
                    // 有服务器返回时间
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            // Stored before authenticate, because loadPoints later reads the
                            // timestamp back from preferences, not from this call.
                            UserPrefs.setServerTime(context,data);//更新时间数据
                            authenticate(context,customerId,pwd,data);//----根据修改好的时间进行鉴权
                        } catch (Exception e) {
                            LogUtil.log("鉴权获取token值异常");
                            // authenticate throws only while building the request (key or cipher
                            // errors). In that case the user sees the fault view and can retry.
                            relativeLayout.setVisibility(View.VISIBLE);
                            progreLayout.setVisibility(View.GONE);
                        }

                    } else {
                        LogUtil.log("鉴权获取服务器时间异常");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.log("鉴权获取token:获取时间异常");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtil.log("鉴权获取时间失败：" + arg1);
            }
        });
    }

    /**
     * 获取local_pay token
     */
    private void authenticate(final Context context,final String customerId,final String pwd,final String timestamp) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Builds a signed parameter set, AES-encrypts it with a fresh 16-character nonce, and
        // sends that nonce RSA-encrypted with the local_thr3 resource. A success response is
        // decrypted the same way as in loadPoints, using local_fou4. local_fou is final because
        // the callback below reads it.
        LogUtil.log("鉴权开始获token");

        HttpUtils httpUtils = new HttpUtils();

        String local_one = context.getResources().getString(R.string.local_one1);
        String local_two = context.getResources().getString(R.string.local_two2);
        String local_thr = context.getResources().getString(R.string.local_thr3);
        final String local_fou = context.getResources().getString(R.string.local_fou4);

        /** 统一认证到地址 */
        String top_url = UserPrefs.getAuthServerUrl(context);
        String url = top_url
                + "/token/getToken";
        LogUtil.log("开始鉴权：" + url);

        // 组装签名参数
        SortedMap parameters = new TreeMap();
        parameters.put("customerId", customerId);
        parameters.put("password", pwd);
        LogUtil.log("customerId:" + customerId);

        parameters.put("timestamp", timestamp);

        /** 生成的随机数*/
        String random_number = MD5Util.getNonceStr();
        parameters.put("nonceStr", random_number);
        parameters.put("clientId", local_one);
        parameters.put("clientIdSecret", local_two);
        parameters.put("devno", UserPrefs.getDeviceNo(context));
        String sign = RequestHandler.createSign(parameters, null, "utf-8");
        // The signature is computed while clientIdSecret is still in the map. The secret is then
        // removed, so it affects the signature but is not sent in the params.
        parameters.put("signature", sign);
        parameters.remove("clientIdSecret");

        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject(parameters);
        String data = object.toJSONString();
        String noc = utils.getNoc(16);
        data = AESOperator.encrypt(data, noc);
        // The nonce that keys the AES payload is sent only in RSA-encrypted, Base64-encoded form,
        // as the state parameter.
        String password = RSA2.encryptBASE64(RSA2.encrypt(noc.getBytes(), local_thr));//RSA2公钥加密

        RequestParams ps = new RequestParams();
        ps.addBodyParameter("clientId", local_one);
        ps.addBodyParameter("params", data);
        ps.addBodyParameter("state", password);
        ps.addBodyParameter("sysType", "Android");
        ps.addBodyParameter("appId", AppConfig.appId);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, ps, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                LogUtil.log("鉴权返回token：" + result);
                try {
                    JSONObject temp_obj = new JSONObject(result);
                    String token = "";
                    // A missing responseCode only logs. "1000" stores the token and loads points,
                    // "1001" clears the session, and any other code logs error_description if
                    // present.
                    if (temp_obj.isNull("responseCode")) {
                        LogUtil.log("鉴权localpay_tok返回码不存在");
                    } else if (StringUtils.equals(temp_obj.get("responseCode").toString(), "1000")) {
                        com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject.parseObject(temp_obj.get("data").toString());
                        try {
                            // 私钥 解密
                            byte[] pwd = RSA2.decrypt(RSA2.decryptBASE64(data.get("state").toString()), local_fou);
                            String pwd_str = new String(pwd);

                            // The decrypted token text is itself JSON. A missing access_token
                            // stores an empty token, and loadPoints still runs with it.
                            String token_str = AESOperator.decrypt(data.getString("token"), pwd_str);//AEs解密
                            JSONObject obj = new JSONObject(token_str);
                            if (obj.isNull("access_token")) {
                                token = "";
                            } else {
                                token = obj.getString("access_token");
                            }
                            //更新本地token
                            UserPrefs.setAccessToken(context,token);
                            // loadPoints declares checked exceptions. These are caught just below
                            // and only logged, so no fault view is shown if it throws.
                            loadPoints();
                            LogUtil.log("鉴权获取token 成功");

                        } catch (Exception e) {
                            LogUtil.log("鉴权获取tok_state异常:" + e.getMessage());
                        }

                    } else if (StringUtils.equals(temp_obj.get("responseCode").toString(), "1001")) {
                        // Code "1001" clears the stored identity and password. It also resets
                        // score, userLevel, type and isHaveVideoUser in the "user" preferences,
                        // and apply writes them without blocking.
                        Toast.makeText(context, temp_obj.getString("error_description") + "：请重新登录", Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();

                        UserPrefs.setUserId(context,"");
                        UserPrefs.setUserName(context,"");
                        UserPrefs.setMobilePhone(context,"");
                        UserPrefs.setPassword(context,"");
                        UserPrefs.setUserName(context,"");

                        editor.putString("score", "0");
                        editor.putString("userLevel", "0");
                        editor.putInt("type", 0);
                        editor.putBoolean("isHaveVideoUser", false);
                        editor.apply();
                    } else {
                        if (!temp_obj.isNull("error_description")) { // 有其他错误返回
                            LogUtil.log("鉴权获取token ：" + temp_obj.getString("error_description"));
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.log("鉴权获取token 异常");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtil.log("鉴权失败：" + arg1);
            }
        });
    }

    /**
     * 校验登录状态
     */
    public void validateLogin(final Context context, final int mode) {
        // Sends the stored fresh token, the customer id as userId, and the device number as
        // userAgent. Only returnCode "0" continues to fetchToken. Any other code, or a body that
        // does not parse into ValidateLoginBean, shows the server message when there is one and
        // calls ExitActivityUtil.ExitActivity. A network failure does nothing, so no token is
        // fetched.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("freshToken", UserPrefs.getFreshToken(context));
        params.addBodyParameter("userId", UserPrefs.getCustomerId(context));
        params.addBodyParameter("userAgent", UserPrefs.getDeviceNo(context));
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.validateLoginUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                String json = arg0.result;
                ValidateLoginBean vb = JsonUtils.jsonObject(ValidateLoginBean.class, json);

                if (vb != null && "0".equals(vb.getReturnCode())) {
                    // 获取token
                    fetchToken(mode);
                } else {
                    if (vb != null && vb.getReturnMsg() != null) {
                        CheckTokenUtils.ShowToastMsg(context, vb.getReturnMsg());

                    }
                    // 退出登录
                    ExitActivityUtil.ExitActivity(context);
                }
            }

        });

    }
}
