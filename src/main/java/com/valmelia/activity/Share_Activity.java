/*
 * Shares the web page currently described by WebActivity's static fields to one ShareSDK platform,
 * then asks a server to award points for that share. onCreate builds the link and calls
 * shareToPlatform, chosen by WebActivity.shareType. When the share completes and a user id is
 * stored, onComplete follows one of three chains: server time then the points API, login
 * validation then a token fetch then the score interface, or the token fetch alone. If the points
 * API reports expired_token, syncServerTimeAndAward reruns with requestAuthToken to get a new
 * access token and then awards again. Callbacks store results in UserPrefs or the "user"
 * SharedPreferences and set Sharedialog_Activity.sharingInProgress. Most paths end by finishing
 * the activity.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.PointTypeUtil;
import com.valmelia.util.localpay.AESOperator;
import com.valmelia.util.localpay.Autenticcations;
import com.valmelia.util.localpay.MD5Util;
import com.valmelia.util.localpay.RSA2;
import com.valmelia.util.localpay.RequestHandler;
import com.valmelia.util.localpay.utils;
import com.valmelia.xinfu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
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
import unnamed.CollectDao;
import unnamed.JsonParser;

/**
 * 分享页：包含获得积分：成功获得积分：返回 1002 超过积分
 *
 */
public class Share_Activity extends Activity {
    /**
     * Alias for the activity itself; onCreate passes it to the device id lookup.
     */
    Context context = this;
    /**
     * Local path returned by saveLogoFile. QQ and the default branch send it as the share image
     * when WebActivity.shareImageUrl is empty.
     */
    String logoPath;//分享标题图标
    int count = 0;
    String title = "";
    String shareUrl = "";
    /**
     * Holds the user id read from UserPrefs.getUserId, not a server token. If it is empty, a
     * completed share just finishes the activity. Otherwise fetchAuthToken passes it as the id
     * argument of submitShareScore.
     */
    private String token = "";

    private CollectDao shareHelper;
    /**
     * Set only for the Wechat share. Android calls onResume right after onCreate, so this flag
     * makes the first resume finish the activity once the Wechat request has been issued.
     */
    private boolean finishOnResume = false;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_dialog);
        // Decodes the bundled logo so saveLogoFile can write it out as a PNG file for platforms
        // that need a local image path.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.mylogo);
        logoPath = saveLogoFile(bitmap);
        getSharedPreferences("user", Context.MODE_PRIVATE);
        // Stops this dialog-styled activity from closing on an outside touch, so that only the
        // share and network callbacks end it.
        this.setFinishOnTouchOutside(false);
        token = UserPrefs.getUserId(this);
        shareHelper = new CollectDao(this);
        // When the page title is empty, the app name is used instead, so the share title and text
        // built later never start with an empty title.
        if (!TextUtils.isEmpty(WebActivity.pageTitle)) {//标题
        } else {
            WebActivity.pageTitle = getResources().getText(com.daasuu.ei.R.string.app_name) + "";
        }
        // Appending "" turns a null currentUrl into the string "null", so the contains calls below
        // cannot throw.
        shareUrl = WebActivity.currentUrl + "";
        if (shareUrl.contains("?onapp=yes")) {
            shareUrl = shareUrl.replace("?onapp=yes", "");
        } else if (shareUrl.contains("&onapp=yes")) {
            shareUrl = shareUrl.replace("&onapp=yes", "");
        }
        String devNo = UserPrefs.getDeviceId(context);
        LogUtil.log("a:" + shareUrl + "\n" + devNo);
        // Only the "&uuid=" form is stripped, and only when the value equals this device's id. A
        // uuid that is the first parameter (after "?") stays in the link.
        if (shareUrl.contains("&uuid=" + devNo)) {
            shareUrl = shareUrl.replace("&uuid=" + devNo, "");
        }
        if (shareUrl.contains("?")) {
            shareUrl = shareUrl + "&fxbs=1";
        } else {
            shareUrl = shareUrl + "?fxbs=1";
        }
        // Codes "1" to "4" select WechatMoments, Wechat, QQ and SinaWeibo. Any other value starts
        // no share and no callback, so the dialog stays open.
        if (WebActivity.shareType.equals("1")) {//分享到朋友圈
            shareToPlatform(WechatMoments.NAME);
        } else if (WebActivity.shareType.equals("2")) {
            finishOnResume = true;
            shareToPlatform(Wechat.NAME);
        } else if (WebActivity.shareType.equals("3")) {
            shareToPlatform(QQ.NAME);
        } else if (WebActivity.shareType.equals("4")) {
            shareToPlatform(SinaWeibo.NAME);
        }
    }

    /**
     * Writes the PNG only when logo.png does not exist yet, so an earlier saved file is reused.
     * File errors are caught and printed, and the same fixed path is returned whether or not the
     * write succeeded.
     */
    public String saveLogoFile(Bitmap mBitmap) {
        File logoFile = new File("/sdcard/GuiMi/image/", "logo.png");

        if (!logoFile.exists()) {
            try {
                FileOutputStream fos = new FileOutputStream(logoFile);
                // For PNG output Android ignores the quality argument, because the format is
                // lossless.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "/sdcard/GuiMi/image/logo.png";
    }

    @Override
    protected void onResume() {
        // The flag is cleared before finishing, so the finish happens on one resume only.
        if (finishOnResume) {
            finishOnResume = false;
            this.finish();
        }
        super.onResume();
    }

    /**
     * 分享到指定平台
     */
    public void shareToPlatform(String shareID) {
        // 分享参数的封装
        Platform.ShareParams sp = new Platform.ShareParams();
        // Weibo receives a single text, so the title and link are joined with a space. The image
        // URL and share type are added only when a share image is set.
        if (shareID.equals(SinaWeibo.NAME)) {// 新浪微博
            sp.setText(WebActivity.pageTitle + " " + shareUrl);
            if (!TextUtils.isEmpty(WebActivity.shareImageUrl)) {// 分享图片
                sp.setShareType(4);
                sp.setImageUrl(WebActivity.baseUrlPrefix + "/"
                        + WebActivity.shareImageUrl);
            }
        } else if (shareID.equals(QQ.NAME) || shareID.equals(QZone.NAME)) {
            // QQ and QZone take the link as the title URL. The trailing spaces keep the text and
            // title from being empty when the source fields are empty.
            sp.setText(WebActivity.shareContent + " ");
            sp.setTitle(WebActivity.pageTitle + " ");
            sp.setTitleUrl(shareUrl);// title
            if (!TextUtils.isEmpty(WebActivity.shareImageUrl)) {
                sp.setShareType(4);
                sp.setImageUrl(WebActivity.baseUrlPrefix + "/"
                        + WebActivity.shareImageUrl);
            } else {// 分享默认图片处理

                sp.setImagePath(logoPath);// 本地图片路径
            }

        } else {// 默认封装
            // This branch handles WechatMoments and Wechat, the only other names onCreate passes.
            // Both get title, text and link, plus either the remote image or the local logo.
            sp.setShareType(4);
            sp.setTitle(WebActivity.pageTitle + " ");
            sp.setText(WebActivity.shareContent + " ");
            sp.setUrl(shareUrl);

            if (!TextUtils.isEmpty(WebActivity.shareImageUrl)) {// 分享图片
                sp.setShareType(4);
                sp.setImageUrl(WebActivity.baseUrlPrefix + "/"
                        + WebActivity.shareImageUrl);
            } else {// 分享默认图片处理
                sp.setImagePath(logoPath);// 本地图片路径
            }
        }


        // The listener must be attached before share() is called, so that the asynchronous result
        // reaches this activity.
        Platform platform = ShareSDK.getPlatform(shareID);

        platform.setPlatformActionListener(new PlatformActionListener() {// 设置分享事件回调
            // 分享失败的回调方法
            @Override
            public void onError(Platform platform, int action,
                                Throwable t) {
                Share_Activity.this.finish();
            }

            // 分享成功的回调方法
            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                // token  为空 退出 不为空验证是否有积分权限对应的配置
                if (TextUtils.isEmpty(token)) {
                    Share_Activity.this.finish();
                } else if (!TextUtils.isEmpty(UserPrefs.getPointsServerUrl(Share_Activity.this))
                        && "1".equals(UserPrefs.getAuthEnabled(Share_Activity.this))) {
                    try {
                        // The stored password is passed as the devno argument, which
                        // requestAuthToken later sends as "password". false means awarding points
                        // directly with the access token already saved.
                        syncServerTimeAndAward(Share_Activity.this,
                                UserPrefs.getUserId(Share_Activity.this),
                                UserPrefs.getPassword(getApplicationContext()),
                                false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(Share_Activity.this))
                        && "1".equals(UserPrefs
                        .getLoginCheckFlag(Share_Activity.this))) {//先验证登录再获取token
                    // authtype 1 is forwarded to fetchAuthToken, whose switch acts only on 1.
                    validateLoginThenShare(Share_Activity.this, 1);
                } else {
                    fetchAuthToken(1);
                }
            }

            // 分享取消的回调方法
            @Override
            public void onCancel(Platform platform, int action) {
                Share_Activity.this.finish();
            }
        });

        // Starts the asynchronous share. Results arrive only through the listener above.
        platform.share(sp);// 分享开始
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开始分享请求服务器积分
     *
     * @param token  获取的token
     * @param id     积分来源ID
     * @param desec  积分来源描述
     */
    public void submitShareScore(String token, String id, String desec) {
        // Every body field passes through CryptoUtils.encode. The app id is sent twice, as
        // vsInData2 and vsInData19. The id argument here receives the user id, and desec receives
        // "3" from fetchAuthToken.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0", CryptoUtils.encode(desec));
        params.addBodyParameter("vsInData1", CryptoUtils.encode(id));
        params.addBodyParameter("vsInData2", CryptoUtils.encode(AppConfig.appId));
        params.addBodyParameter("vsInData18",
                CryptoUtils.encode(AppUtils.getAppVersionName(this)));
        params.addBodyParameter("vsInData19", CryptoUtils.encode(AppConfig.appId));
        // vsDtype is joined with "&", so AppConfig.scoreUrl is expected to already carry a query
        // string.
        String liscenceurl = AppConfig.scoreUrl + "&vsDtype=" + 100;//用户增加积分接口

        httpUtils.send(HttpRequest.HttpMethod.POST, liscenceurl, params,
                new RequestCallBack<String>() {

                    private UpdateInfo updateInfo;

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Share_Activity.this.finish();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        SharedPreferences.Editor editor = getSharedPreferences("user",
                                Context.MODE_PRIVATE).edit();
                        LogUtil.log("arg0.result:" + arg0.result);
                        try {
                            updateInfo = JsonParser.parseUpdateInfo(arg0.result);
                            // A vnResult of "0" stores the decoded total score and gained score
                            // and sets sharingInProgress. Any other result finishes without
                            // storing. On a JSONException the activity stays open.
                            if (updateInfo.getVnResult().equals("0")) {
                                editor.putString("score", CryptoUtils.decode(
                                        updateInfo.getVsOutData0()));
                                editor.putString("get_score", CryptoUtils.decode(
                                        updateInfo.getVsOutData1()));
                                editor.apply();
                                Sharedialog_Activity.sharingInProgress = true;
                            }
                            Share_Activity.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 授权登录
     */
    public void fetchAuthToken(final int ShareID) {
        // Sends a GET request to pointsAuthUrl and reads data.token. Only a non-empty token, with
        // ShareID 1, leads to submitShareScore. Any other case, including a JSON error, leaves the
        // activity open.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.pointsAuthUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtil.log("获取token失败");
                        Share_Activity.this.finish();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String str = arg0.result;
                        LogUtil.log("获取token成功");


                        try {

                            JSONObject json = new JSONObject(str);
                            String returnCode = "";
                            if (!json.isNull("returnCode")) {
                                returnCode = json.getString("returnCode");
                            }

                            String returnMsg = "";
                            if (!json.isNull("returnMsg")) {
                                returnMsg = json.getString("returnMsg");
                            }

                            JSONObject jsonInfo = null;
                            if (!json.isNull("data")) {
                                jsonInfo = json.getJSONObject("data");
                            }
                            if (null != jsonInfo) {

                                String tok = "";
                                if (!jsonInfo.isNull("token")) {
                                    tok = jsonInfo.getString("token");
                                }

                                String userId = "";
                                if (!jsonInfo.isNull("userId")) {
                                    userId = jsonInfo.getString("userId");
                                }

                                if (!TextUtils.isEmpty(tok)) {
                                    // This local token shadows the field. The encoded server token
                                    // goes first, and the field (the user id) goes second as the
                                    // id.
                                    String token = CryptoUtils.encodeToken(tok,
                                            AppConfig.appId);

                                    switch (ShareID) {
                                        case 1:
                                            submitShareScore(token,
                                                    Share_Activity.this.token,
                                                    "3");
                                            break;
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            LogUtil.log("获取token失败");
                        }
                    }
                });

    }

    /***
     * 从服务器获取标准UTC时间，
     *
     * @param context
     * @param userId
     * @param devno
     * @param isCarryToken 是否调用拿到token后积分操作
     */
    public void syncServerTimeAndAward(final Context context,
                                       final String userId, final String devno,
                                       final boolean isCarryToken) {
        // Posts to the points server's "/api/getSysTime" and saves the "data" string as the server
        // time. awardSharePoints sends that value as its timestamp, and requestAuthToken signs it,
        // so this step must come first.
        LogUtil.log("鉴权开始获取系统时间");
        HttpUtils httpUtils = new HttpUtils();
        String url = UserPrefs.getPointsServerUrl(context);
        String sysTimeUrl = url + "/api/getSysTime";
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        final RequestCallBack<String> callBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String firstLoginRet = info.result;
                try {
                    String time_data = "";
                    JSONObject jsonobj = new JSONObject(firstLoginRet);
                    if (!jsonobj.isNull("data")) {
                        time_data = jsonobj.getString("data");
                    }

                    // An empty or missing time stops the chain with only a log entry, leaving the
                    // activity open.
                    if (!TextUtils.isEmpty(time_data)) {
                        try {
                            UserPrefs.setServerTime(context, time_data);
                            //时间不为空，根据开关继续积分流程
                            if (isCarryToken) {

                                // Used on the expired_token retry. devno, which holds the stored
                                // password, becomes flowId, and the fetched time becomes the
                                // signed timestamp.
                                requestAuthToken(context, userId, devno, time_data);
                            } else {
                                awardSharePoints(Share_Activity.this, PointTypeUtil.Type_fenxiang_id,
                                        PointTypeUtil.Type_fenxiang_desc);
                            }
                        } catch (Exception e) {
                            LogUtil.log("鉴权获取token值异常");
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
            public void onFailure(HttpException e, String s) {
                LogUtil.log("鉴权获取时间失败：" + s);
                Share_Activity.this.finish();
            }
        };
        httpUtils.send(method, sysTimeUrl, callBack);
    }

    /**
     * 获取token值
     *
     * @param context
     * @param userId
     * @param flowId
     * @param timestamp
     */
    private void requestAuthToken(final Context context, final String userId,
                                  final String flowId, final String timestamp)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Builds a signed login request and sends it encrypted. On responseCode 1000 it decrypts
        // the access token, stores it and awards points. On 1001 it clears the stored login. Any
        // other code is only logged.
        LogUtil.log("鉴权开始获token");
        HttpUtils httpUtils = new HttpUtils();

        // Four string resources supply, in order, the client id, the client secret used only for
        // signing, the RSA key for the outgoing AES key, and the RSA key for the returned one.
        String clientid = context.getResources().getString(com.valmelia.libs.R.string.local_one1);
        String clientIdSecret = context.getResources().getString(
                com.valmelia.libs.R.string.local_two2);
        String phoneSign = context.getResources().getString(com.valmelia.libs.R.string.local_thr3);
        String token_keyRSA = context.getResources().getString(com.valmelia.libs.R.string.local_fou4);
        String remott = UserPrefs.getPointsServerUrl(context);
        String token_url = remott + "/token/getToken";
        LogUtil.log("开始鉴权：" + token_url);

        // A TreeMap keeps the keys sorted, so createSign always sees the parameters in the same
        // alphabetical order.
        SortedMap parMap = new TreeMap<>();
        String noncestr = MD5Util.getNonceStr();
        parMap.put("customerId", userId);

        String password = flowId;

        parMap.put("password", password);

        LogUtil.log("customerId:" + userId);

        parMap.put("timestamp", timestamp);
        parMap.put("nonceStr", noncestr);
        parMap.put("clientId", clientid);
        parMap.put("clientIdSecret", clientIdSecret);
        parMap.put("devno", UserPrefs.getDeviceId(context));

        // The signature covers clientIdSecret, but that entry is removed before sending. The
        // secret itself never leaves the device, but it is part of the signed data.
        String sign = RequestHandler.createSign(parMap, null, "utf-8");
        parMap.put("signature", sign);
        parMap.remove("clientIdSecret");

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(parMap);
        String params = jsonObject.toJSONString();
        // The value from utils.getNoc(16) becomes the AES key for this request. The request JSON
        // is encrypted with it, and the key itself is RSA-encrypted, base64-encoded and sent as
        // "state".
        String tmpAesKey = utils.getNoc(16);
        String encryptData = AESOperator.encrypt(params, tmpAesKey);
        byte[] encrypted = RSA2.encrypt(tmpAesKey.getBytes(), phoneSign);
        String tmpKey = RSA2.encryptBASE64(encrypted);
        //通信加密结束
        RequestParams params2 = new RequestParams();
        params2.addBodyParameter("clientId", clientid);
        params2.addBodyParameter("params", encryptData);
        params2.addBodyParameter("state", tmpKey);
        params2.addBodyParameter("sysType", "Android");
        params2.addBodyParameter("appId", AppConfig.appId);
        httpUtils.send(HttpRequest.HttpMethod.POST, token_url, params2,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String tokenRet = responseInfo.result;
                        LogUtil.log("鉴权返回token：" + tokenRet);
                        try {
                            JSONObject jsonObj = new JSONObject(tokenRet);
                            String responseCode = "";
                            if (jsonObj.isNull("responseCode")) {
                                LogUtil.log("鉴权localpay_tok返回码不存在");
                            } else {
                                responseCode = jsonObj.get("responseCode")
                                        .toString();
                                // "1000" means success. The reply's state is base64-decoded and
                                // RSA-decrypted to recover an AES key, which then decrypts
                                // data.token into JSON holding access_token.
                                if (StringUtils.equals(responseCode, "1000")) {
                                    com.alibaba.fastjson.JSONObject jsonPareObj = com.alibaba.fastjson.JSONObject
                                            .parseObject(jsonObj.get("data").toString());
                                    try {

                                        byte[] str = RSA2.decryptBASE64(jsonPareObj
                                                .get("state").toString());
                                        byte[] ddd = RSA2.decrypt(str, token_keyRSA);
                                        String tok_aes = jsonPareObj.getString("token");
                                        String key_token = new String(ddd);
                                        String tok_result = AESOperator.decrypt(
                                                tok_aes, key_token);
                                        JSONObject json = new JSONObject(tok_result);
                                        String access_token = "";
                                        if (json.isNull("access_token")) {
                                            access_token = "";
                                        } else {
                                            access_token = json.getString("access_token");
                                        }

                                        // A missing access_token is stored as an empty string, and
                                        // awarding points is still attempted with it.
                                        UserPrefs.setAccessToken(context, access_token);
                                        awardSharePoints(Share_Activity.this, PointTypeUtil.Type_fenxiang_id,
                                                PointTypeUtil.Type_fenxiang_desc);
                                        LogUtil.log("鉴权获取token 成功");

                                    } catch (Exception e) {
                                        LogUtil.log("鉴权获取tok_state异常:" + e.getMessage());

                                    }
                                } else if (StringUtils.equals(responseCode, "1001")) {
                                    String responseMsg = jsonObj
                                            .getString("error_description");
                                    Toast.makeText(context,
                                            responseMsg + "：请重新登录",
                                            Toast.LENGTH_SHORT).show();

                                    final SharedPreferences.Editor editor = context.getSharedPreferences(
                                            "user", Context.MODE_PRIVATE).edit();
                                    UserPrefs.setUserId(context, "");
                                    UserPrefs.setUserName(context, "");
                                    UserPrefs.setMobilePhone(context, "");
                                    UserPrefs.setPassword(context, "");
                                    UserPrefs.setAvatar(context, "");
                                    editor.putString("score", "0");
                                    editor.putString("userLevel", "0");
                                    editor.putInt("type", 0);
                                    editor.putBoolean("isHaveVideoUser", false);
                                    editor.apply();
                                } else {
                                    String returnCode = "";
                                    if (!jsonObj.isNull("error_description")) {
                                        returnCode = jsonObj.getString("error_description");
                                        LogUtil.log("鉴权获取token ："
                                                + returnCode);
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.log("鉴权获取token 异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        LogUtil.log("鉴权失败：" + msg);
                        Share_Activity.this.finish();
                    }
                });
    }

    /**
     * 开始分享添加积分
     *
     * @param context 上下文
     * @param type_id 积分来源ID
     * @param des     积分来源描述
     */
    public void awardSharePoints(Context context, String type_id, String des)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            JSONException {

        // JSONObject.put failures are swallowed, so the request may go out with fewer fields. The
        // timestamp is the server time saved by syncServerTimeAndAward.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerName", UserPrefs.getUserName(context));
            jsonObject.put("customerId", UserPrefs.getUserId(context));
            jsonObject.put("mobilePhone", UserPrefs.getMobilePhone(context));
            jsonObject.put("timestamp", UserPrefs.getServerTime(context));
            jsonObject.put("sourceId", type_id);
            jsonObject.put("desc", des);
        } catch (Exception e) {

        }

        String str_url = UserPrefs.getPointsServerUrl(context);
        String url_award = str_url + "/api/users/points";
        HttpUtils httpUtils = new HttpUtils();
        //分享积分进行新的加密
        RequestParams map = Autenticcations.NewScoreParams(context, jsonObject);
        httpUtils.send(HttpRequest.HttpMethod.POST, url_award, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        LogUtil.log(msg);
                        Share_Activity.this.finish();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String jsonResult = info.result;
                        LogUtil.log(jsonResult);
                        // An unparsable reply gives null and falls through to the final
                        // toast-and-finish branch.
                        ChangeDate date = JsonUtils.jsonObject(ChangeDate.class, jsonResult);
                        // "1000" with data stores whichever of the sum and new points are present,
                        // sets sharingInProgress to true and finishes.
                        if (date != null && "1000".equals(date.getResponseCode()) && date.getData() != null) {
                            ChangeScoreBean scoreBean = date.getData();
                            if (scoreBean.getSumPoints() != null) {
                                UserPrefs.setSumPoints(context, scoreBean.getSumPoints());
                            }
                            if (scoreBean.getNewPoints() != null) {
                                UserPrefs.setNewPoints(context, scoreBean.getNewPoints());
                            }
                            Sharedialog_Activity.sharingInProgress = true;
                            Share_Activity.this.finish();
                        } else if (date != null && "1002".equals(date.getResponseCode())) {
                            ChangeScoreBean scoreBean = date.getData();
                            //没有新获得积分
                            UserPrefs.setNewPoints(context, "0");
                            if (scoreBean != null) {
                                UserPrefs.setSumPoints(context, scoreBean.getSumPoints());
                            }
                            Sharedialog_Activity.sharingInProgress = false;
                            Share_Activity.this.finish();
                        } else if (date != null && date.getError() != null && "expired_token".equals(date.getError())) {
                            try {
                                syncServerTimeAndAward(Share_Activity.this, UserPrefs.getUserId(Share_Activity.this),
                                        UserPrefs.getPassword(getApplicationContext()),
                                        true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Any other reply shows a "login failed, try later" toast and closes
                            // the dialog.
                            Toast.makeText(context, "登录失败，请稍后再试",
                                    Toast.LENGTH_SHORT).show();
                            Share_Activity.this.finish();
                        }
                    }

                });
    }

    /**
     * ssoLogin到验证登录有效性验证
     */
    public void validateLoginThenShare(final Context context, final int authtype) {

        // Posts the refresh token, user id and device id (as userAgent) to validateLoginUrl. A
        // returnCode of "0" continues to fetchAuthToken. Otherwise the server message, if present,
        // is shown and ExitActivityUtil.ExitActivity is called.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("freshToken", UserPrefs.getFreshToken(context));
        params.addBodyParameter("userId", UserPrefs.getUserId(context));
        params.addBodyParameter("userAgent",
                UserPrefs.getDeviceId(context));
        String url = AppConfig.validateLoginUrl;
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String userInfo = responseInfo.result;
                        ValidateLoginBean loginBean = JsonUtils.jsonObject(ValidateLoginBean.class, userInfo);
                        if (loginBean != null && "0".equals(loginBean.getReturnCode())) {
                            fetchAuthToken(authtype);
                        } else {
                            if (loginBean != null && loginBean.getReturnMsg() != null) {
                                CheckTokenUtils.ShowToastMsg(context, loginBean.getReturnMsg());
                            }
                            ExitActivityUtil.ExitActivity(context);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String error) {
                        // A network failure ends only this dialog, unlike a rejected login above.
                        Share_Activity.this.finish();


                    }
                });

    }


}
