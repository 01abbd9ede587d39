/*
 * Talks to the points and auth servers. seal wraps any JSON in the common envelope: a fresh
 * 16-character AES key encrypts the JSON into "params", and RSA with the public key string
 * local_thr3 encrypts that key into "state", next to clientId, sysType and appId. NewScoreParams
 * adds to such an envelope whatever access token is stored at that moment. GetSysTime fetches the
 * server time and only then calls getToken, which signs the login fields, sends them sealed and
 * stores the token it decrypts from the reply.
 */
package com.valmelia.util.localpay;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.xinfu.R;

import org.json.JSONObject;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;

/**
 * Requests to the points server. A JSON payload travels AES-encrypted under a one-time key
 * ("params"); the key travels RSA-encrypted with the public key local_thr3 ("state").
 */
public class Autenticcations {

    /** The envelope of a points-server call: the payload sealed as above plus the access token. */
    public static RequestParams NewScoreParams(Context context, JSONObject payload)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            InvalidKeySpecException {
        // Each call seals with a new key of its own, so two envelopes for the same payload differ.
        RequestParams params = seal(context, payload.toString());
        params.addBodyParameter("access_token", UserPrefs.getAccessToken(context));
        return params;
    }

    /** Fetches the server time, then a new access token for the user, and stores both. */
    public static void GetSysTime(final Context context, final String userId, final String password) {
        // Both requests of the token chain go to the auth server URL held in UserPrefs.
        String url = UserPrefs.getAuthServerUrl(context) + "/api/getSysTime";
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    String time = new JSONObject(info.result).optString("data");
                    // An empty or missing "data" field ends the chain silently: no time is stored
                    // and no token is requested.
                    if (!TextUtils.isEmpty(time)) {
                        UserPrefs.setServerTime(context, time);
                        // getToken runs inside this try, so any failure while signing or sealing
                        // lands in the catch below and is only logged.
                        getToken(context, userId, password, time);
                    }
                } catch (Exception e) {
                    LogUtil.log("鉴权获取时间异常:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                LogUtil.log("鉴权获取时间失败：" + msg);
            }
        });
    }

    private static void getToken(final Context context, String userId, String password, String timestamp)
            throws Exception {
        // The TreeMap keeps the keys sorted, which is the order in which createSign joins them.
        SortedMap<String, Object> map = new TreeMap<String, Object>();
        map.put("customerId", userId);
        map.put("password", password);
        map.put("timestamp", timestamp);
        map.put("nonceStr", MD5Util.getNonceStr());
        map.put("clientId", context.getString(R.string.local_one1));
        map.put("clientIdSecret", context.getString(R.string.local_two2));
        map.put("devno", UserPrefs.getDeviceNo(context));
        // The signature covers every non-empty field, clientIdSecret included, with no extra key
        // since null is passed. The secret is removed straight after, so it is signed but never
        // sent in the body.
        map.put("signature", RequestHandler.createSign(map, null, "utf-8"));
        map.remove("clientIdSecret");
        String url = UserPrefs.getAuthServerUrl(context) + "/token/getToken";
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, seal(context, new JSONObject(map).toString()),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            JSONObject reply = new JSONObject(info.result);
                            // Only responseCode "1000" counts as success; any other code keeps the
                            // token already stored and logs error_description.
                            if ("1000".equals(reply.optString("responseCode"))) {
                                JSONObject data = reply.getJSONObject("data");
                                // The reply mirrors the request: "state" holds the Base64 of the
                                // RSA-encrypted AES key, which is opened here with the private key
                                // string local_fou4. That key then decrypts "token" into JSON that
                                // holds access_token.
                                String key = new String(RSA2.decrypt(RSA2.decryptBASE64(data.getString("state")),
                                        context.getString(R.string.local_fou4)), "UTF-8");
                                JSONObject token = new JSONObject(AESOperator.decrypt(data.getString("token"), key));
                                UserPrefs.setAccessToken(context, token.optString("access_token"));
                            } else {
                                LogUtil.log("鉴权获取token ：" + reply.optString("error_description"));
                            }
                        } catch (Exception e) {
                            LogUtil.log("鉴权获取token 异常:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        LogUtil.log("鉴权失败：" + msg);
                    }
                });
    }

    private static RequestParams seal(Context context, String json) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException {
        // A new 16-character key for each envelope, which gives exactly the 16 bytes that
        // AESOperator needs for its key and IV.
        String key = utils.getNoc(16);
        RequestParams params = new RequestParams();
        params.addBodyParameter("clientId", context.getString(R.string.local_one1));
        params.addBodyParameter("params", AESOperator.encrypt(json, key));
        // getBytes() without a charset uses the platform default, which gives the same 16 bytes as
        // UTF-8 for the ASCII letters and digits that getNoc produces.
        params.addBodyParameter("state", RSA2.encryptBASE64(RSA2.encrypt(key.getBytes(),
                context.getString(R.string.local_thr3))));
        params.addBodyParameter("sysType", "Android");
        params.addBodyParameter("appId", AppConfig.appId);
        return params;
    }
}
