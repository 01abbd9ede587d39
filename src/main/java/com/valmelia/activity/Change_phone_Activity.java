/*
 * Lets a logged-in user replace the stored mobile number: an SMS code is first sent to the new
 * number, then the new number, the code and the current password are submitted, and on success the
 * locally stored profile is rewritten from the server's reply. Both actions run the same
 * asynchronous chain: an optional login-state check (validateLoginThen), a token fetch
 * (fetchTokenThen), and then the request itself. An int flag travels through that chain, 1 for
 * sending the code and 2 for submitting, so that success and failure reach the right step.
 * sendSmsCode must succeed before a submit can pass, because it sets smsToken and sentPhone, which
 * the submit path reads. When an auth server is configured, a successful change continues through
 * fetchServerTimeThen, requestAuthToken and changePhoneRequest before the screen closes, and every
 * dialog goes through the one shared dialogBuilder.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.valmelia.bean.ChangePhoneBean;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CheckTokenUtils;
import com.valmelia.util.CustomDialog2;
import com.valmelia.util.CustomProgressDialog;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.MD5util;
import com.valmelia.util.Monitor;
import com.valmelia.util.PointTypeUtil;
import com.valmelia.util.TimeButton;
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
import unnamed.NetworkUtils;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.PageType;

/**
 * Acts as its own click listener for the verify, back and submit controls. Every network step is
 * an xUtils HttpUtils callback, so the fields below carry state from one callback to the next.
 */
public class Change_phone_Activity extends BaseActivity implements View.OnClickListener {

    Context selfContext = this;

    /**
     * Field for the new number; its trimmed text is what gets validated, sent the SMS code,
     * compared with sentPhone and submitted.
     */
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    RelativeLayout submitButton;
    ImageView backButton;
    TextView titleView;
    /**
     * Shared by every message dialog on this screen. The message and positive-button listener last
     * set stay in the builder, so a path that needs OK to either close or keep the screen sets its
     * own listener before create(), and later dialogs keep that listener until another path
     * replaces it.
     */
    CustomDialog2.Builder dialogBuilder;
    private TimeButton verifyButton;
    /**
     * Parsed reply of the change request; the message taken from it stays in dialogBuilder and is
     * what the auth-chain dialogs show later.
     */
    UpdateInfo updateResult;
    Context appContext;
    /**
     * Shown only on the submit path and dismissed by whichever step ends that chain.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Profile values read once in onCreate. savedPassword is compared with the MD5 of the typed
     * password, and the others become arguments of submitPhoneChange.
     */
    String savedPassword = null;
    String customerName = null;
    String oldPhone = null;
    String accountNumber = null;
    String customerId = null;

    private EditText oldPhoneEdit;
    /**
     * Holds the data field of a successful send-code reply and is sent back as seqno on submit; it
     * stays empty until a code has been sent.
     */
    private String smsToken = "";
    /*- 发送验证码时使用的手机号 -*/
    String sentPhone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays
        // while the password and code are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_changephone);

        // Read before initViews because initViews puts oldPhone into the old-phone field.
        customerId = UserPrefs.getCustomerId(this);
        customerName = UserPrefs.getUserName(this);
        savedPassword = UserPrefs.getPassword(this);
        oldPhone = UserPrefs.getMobilePhone(this);
        // accountNumber comes from getAvatar and is later submitted as the studentId argument,
        // which becomes vsInData15.
        accountNumber = UserPrefs.getAvatar(this);

        // Views and listeners are wired here, so no click can arrive before the profile fields
        // above are loaded.
        initViews();

        progressDialog = new CustomProgressDialog(this);

    }

    private void initViews() {

        View view = findViewById(R.id.layout_main_bg);

        View titleView = findViewById(R.id.layout_maintitle_bg);

        // Theme, secondary, background and font colours from UserPrefs tint the background, title,
        // buttons and the dialog builder below.
        int colorTheme = UserPrefs.getThemeColor(this);
        int colorVice = UserPrefs.getViceColor(this, null);
        int colorBg = UserPrefs.getBackgroundColor(this);
        int colorFont = UserPrefs.getFontColor(this);

        view.setBackgroundColor(colorBg);
        titleView.setBackgroundColor(colorBg);

        // This first positive button only dismisses. The validation messages in onClick and
        // requestVerifyCode set no listener of their own, so they use whichever listener the
        // builder holds at that moment.
        dialogBuilder = new CustomDialog2.Builder(this, colorTheme);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Used as the context for every Toast in the network callbacks.
        appContext = Change_phone_Activity.this;
        // The title TextView's id comes from another library's R class, not this app's.
        this.titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        this.titleView.setText("修改手机号");
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setColorFilter(colorFont);
        this.titleView.setTextColor(colorFont);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_num);
        codeEdit = (EditText) findViewById(R.id.edit_yanzhengma);
        oldPhoneEdit = (EditText) findViewById(R.id.old_phone);

        // The current number is only shown here; the check that the new number differs from it
        // uses the oldPhone field itself.
        oldPhoneEdit.setText(oldPhone);

        verifyButton = (TimeButton) findViewById(R.id.approve_verify);
        verifyButton.setBackground(ShapeUtils.tintDrawable(this, R.drawable.icon_yzm, colorTheme));
        verifyButton.setTextColor(colorTheme);

        submitButton = (RelativeLayout) findViewById(R.id.rejest);
        submitButton.setBackground(ShapeUtils.createRoundBackground(colorTheme, colorVice, 20.0F));
        submitButton.setOnClickListener(this);

        verifyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The button shows 获取验证码 before the countdown and the 秒后重新获取 suffix while it runs. The
        // length passed is 1000 * 100 = 100000.
        verifyButton.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(1000 * 100);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Sends a code to the number in the phone field after requestVerifyCode's own checks.
            case R.id.approve_verify:
                requestVerifyCode();
                break;

            case R.id.back:

                finish();

                break;

            // Submit checks run in a fixed order and stop at the first failure, each with one
            // message: empty phone, empty code, code not exactly 4 characters, empty password, no
            // code sent yet, phone edited since the code was sent, wrong password.
            case R.id.rejest:

                /*- 验证手机号 -*/
                if (phoneEdit.getText().toString().trim().equals("")) {
                    dialogBuilder.setMessage("手机号不能为空");
                    dialogBuilder.create().show();
                    return;
                }

                if (codeEdit.getText().toString().trim().equals("")) {
                    dialogBuilder.setMessage("验证码不能为空");
                    dialogBuilder.create().show();
                    return;
                }

                // Length is tested after trim, so " 1234 " passes while "123" or "12345" gets the
                // format message; the characters themselves are not checked.
                if (!(codeEdit.getText().toString().trim().length() == 4)) {
                    dialogBuilder.setMessage("验证码格式不对");
                    dialogBuilder.create().show();
                    return;
                }
                // The password is not trimmed, so spaces are part of what gets hashed and
                // compared.
                if (passwordEdit.getText().toString().equals("")) {
                    dialogBuilder.setMessage("密码不能为空");
                    dialogBuilder.create().show();
                    return;
                }
                // sentPhone is only set when sendSmsCode gets returnCode "0", so it is empty until
                // a code has actually been sent.
                if (TextUtils.isEmpty(sentPhone)) {
                    dialogBuilder.setMessage("请先获取验证码");
                    dialogBuilder.create().show();
                    return;
                }
                // Example: a code is sent to number A, then the field is edited to B; B no longer
                // equals sentPhone, so submit is refused until a code is sent to B.
                if (!sentPhone.equals(phoneEdit.getText().toString().trim())) {
                    dialogBuilder.setMessage("请使用发送验证码的手机号进行注册");
                    dialogBuilder.create().show();
                    return;
                }

                // The typed password is hashed with MD5util and compared without case, so the
                // stored hash matches whether its hex digits are upper- or lower-case.
                if (!savedPassword.equalsIgnoreCase(MD5util.md5(passwordEdit.getText().toString()))) {
                    dialogBuilder.setMessage("密码错误");
                    dialogBuilder.create().show();
                    return;
                }

                // Shown before the chain starts; it is dismissed in onTokenFailed, in either
                // validateLoginThen callback when login is refused or the request fails, or in the
                // submitPhoneChange callbacks.
                progressDialog.show();

                {
                    // Only the exact flag value "1" routes through validateLoginThen, which calls
                    // fetchTokenThen(2) itself when login is confirmed. The return stops the
                    // direct token fetch below from also running.
                    if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(Change_phone_Activity.this)) && "1".equals(UserPrefs.getLoginCheckFlag(Change_phone_Activity.this))) {/*- 验证登录状态 -*/
                        validateLoginThen(Change_phone_Activity.this, 2);
                        return;
                    }/*-token验证-*/
                    fetchTokenThen(2);

                }
                break;
        }

    }

    /**
     * Validates the new number, locks the verify button and starts the send-code chain with flag
     * 1.
     */
    public void requestVerifyCode() {

        /*- 验证手机号 -*/
        if (!(phoneEdit.getText().toString().trim().length() == 11)) {
            // Inside the not-11 branch an empty field gets its own message; any other length, for
            // example 10 digits, gets the generic one.
            if (phoneEdit.getText().toString().trim().length() == 0) {
                dialogBuilder.setMessage("手机号不能为空");
                phoneEdit.requestFocus();
                dialogBuilder.create().show();
                return;
            }
            dialogBuilder.setMessage("请输入正确的手机号");
            dialogBuilder.create().show();
            phoneEdit.requestFocus();
            return;
        }

        // Rejects the number already stored as the profile's phone, since changing to it would
        // change nothing.
        if (phoneEdit.getText().toString().trim().equals(oldPhone)) {
            dialogBuilder.setMessage("手机号不能和原号码相同");
            dialogBuilder.create().show();
            return;
        }

        // After the length and sameness checks, NetworkUtils.isPhoneNumber still decides whether
        // an 11-character value is an acceptable number.
        if (!NetworkUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
            dialogBuilder.setMessage("请输入正确的手机号");
            dialogBuilder.create().show();
            return;
        }
        // Disabled so repeated taps cannot start parallel requests; each failure path that sees
        // flag 1 enables it again.
        verifyButton.setEnabled(false);
        {
            // Same gating as on submit, with flag 1 so the chain ends in sendSmsCode.
            if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(Change_phone_Activity.this)) && "1".equals(UserPrefs.getLoginCheckFlag(Change_phone_Activity.this))) {/*- 验证登录状态 -*/
                validateLoginThen(Change_phone_Activity.this, 1);
                return;
            }/*-token验证-*/
            fetchTokenThen(1);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the TimeButton is cleared when the screen goes away.
        verifyButton.clear();
    }

    /**
     * Posts the new number to SEND_CODE_URL with a signature. On returnCode "0" it stores the
     * reply's data as smsToken and the number as sentPhone, then starts the countdown; any other
     * outcome re-enables the button.
     */
    public void sendSmsCode(String accessToken) {

        String cusNo = phoneEdit.getText().toString().trim();
        String nostr = MD5Util.getNonceStr();
        // Millisecond time as a decimal string; it is sent as timesstamp and is also part of the
        // signature.
        String timesstamp = System.currentTimeMillis() + "";

        String time = MD5Util.getCurrTimeDate();
        // bst is the MD5 of APP_ID followed by the current date-time string. That string is only
        // hashed here and never sent itself.
        String bst = MD5util.md5(AppConfig.APP_ID + time);
        // sign is the MD5 of APP_ID, phone, bst, nonce and millisecond timestamp concatenated in
        // that order; the nonce and timestamp are also posted so the server can rebuild it.
        String sign = MD5util.md5(AppConfig.APP_ID + cusNo + bst + nostr + timesstamp);

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", accessToken);
        requestParams.addBodyParameter("belongsapptype", AppConfig.APP_ID);
        requestParams.addBodyParameter("phone", phoneEdit.getText().toString().trim());
        requestParams.addBodyParameter("nostr", nostr);
        requestParams.addBodyParameter("timesstamp", timesstamp);
        requestParams.addBodyParameter("sign", sign);

        new HttpUtils().send(HttpRequest.HttpMethod.POST, AppConfig.SEND_CODE_URL, requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        System.out.println("arg1:" + arg1);
                        // A transport failure shows the library's message text and re-enables the
                        // button so the user can try again.
                        Toast.makeText(appContext, "获取验证码失败:" + arg1, Toast.LENGTH_SHORT).show();
                        verifyButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            // Missing fields become empty strings, so a reply without returnCode
                            // counts as a failure at the check below.
                            String responseCode = jsonObject.isNull("returnCode") ? "" : jsonObject.getString("returnCode");
                            String msg = jsonObject.isNull("returnMsg") ? "" : jsonObject.getString("returnMsg");

                            // Anything other than exactly "0" is a failure; the server's message
                            // is preferred, with a default text when it is empty.
                            if (!"0".equals(responseCode)) {
                                Toast.makeText(appContext, TextUtils.isEmpty(msg) ? "获取验证码失败" : msg, Toast.LENGTH_SHORT).show();
                                verifyButton.setEnabled(true);
                                return;
                            }
                            // The phone field is read again when the reply arrives, so sentPhone
                            // records what the field holds then, and submit compares against that
                            // value.
                            smsToken = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
                            sentPhone = phoneEdit.getText().toString().trim();

                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(appContext, "短信发送成功，请耐心等候", Toast.LENGTH_SHORT).show();

                            }

                            // The countdown starts only after a successful send; the button was
                            // disabled before the request.
                            verifyButton.start();

                        } catch (JSONException e) {

                            // A reply that is not valid JSON is reported like any other failure
                            // and unlocks the button.
                            LogUtil.log("发送验证码解析异常");
                            Toast.makeText(appContext, "获取验证码失败", Toast.LENGTH_SHORT).show();
                            verifyButton.setEnabled(true);
                        }

                    }
                });

    }

    /**
     * Sends the change to INTERFACE_URL with vsDtype=3. Every value except vsInData20 goes through
     * CryptoUtils.encrypt; the password hash is sent twice, as vsInData3 and vsInData16, together
     * with the seqno from sendSmsCode and the typed code.
     */
    public void submitPhoneChange(String accessToken, String cusID, String cusName,
                                  String mobilePhone, String scorepwd, String studentId,
                                  String smsToken, String smsCode) {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", accessToken);
        requestParams.addBodyParameter("vsInData0", CryptoUtils.encrypt(cusID));
        requestParams.addBodyParameter("vsInData1", CryptoUtils.encrypt(cusName));
        requestParams.addBodyParameter("vsInData2", CryptoUtils.encrypt(mobilePhone));
        requestParams.addBodyParameter("vsInData3", CryptoUtils.encrypt(scorepwd));
        requestParams.addBodyParameter("vsInData15", CryptoUtils.encrypt(studentId));
        requestParams.addBodyParameter("vsInData16", CryptoUtils.encrypt(scorepwd));
        requestParams.addBodyParameter("vsInData18", CryptoUtils.encrypt(AppUtils.getAppVersionName(appContext)));
        requestParams.addBodyParameter("vsInData19", CryptoUtils.encrypt(AppConfig.APP_ID));
        // This one value is sent as plain text, unlike the other fields.
        requestParams.addBodyParameter("vsInData20", "4");
        requestParams.addBodyParameter("seqno", CryptoUtils.encrypt(smsToken));
        requestParams.addBodyParameter("code", CryptoUtils.encrypt(smsCode));

        new HttpUtils().send(HttpRequest.HttpMethod.POST, AppConfig.INTERFACE_URL + "&vsDtype=3",
                requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // The listener is reset to dismiss-only so a finish listener left in the
                        // builder by another path cannot close the screen after a failed request.
                        progressDialog.dismiss();
                        dialogBuilder.setMessage("操作失败");
                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.create().show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // Dismissed before parsing so every outcome below, including a null parse
                        // result, clears the progress dialog.
                        progressDialog.dismiss();

                        String jsonStr = responseInfo.result;
                        LogUtil.log("更换手机号请求：" + jsonStr);
                        try {
                            // parseUpdateInfo may throw JSONException, which the catch below turns
                            // into the generic failure dialog.
                            updateResult = JsonParser.parseUpdateInfo(jsonStr);
                            // A null result is logged only; no dialog is shown and the screen
                            // stays open.
                            if (updateResult == null) {

                                LogUtil.log("更改手机号 返回数据为空");
                                return;
                            }
                            // This message stays in the builder. In the auth branch it is the text
                            // shown later when changePhoneRequest succeeds or showDialogAndExit
                            // runs.
                            dialogBuilder.setMessage(updateResult.getVsResultmsg());

                            // Success requires vnResult to be exactly "0"; a null or other value
                            // goes to the dismiss-only dialog.
                            if (updateResult.getVnResult() != null && updateResult.getVnResult().equals("0")) {

                                /*- 监测 -*/
                                CountEvent eventMonitor = Monitor.GetPublicCountEvent(CountEventType.USERCHANGEINFO.getName(), "5",
                                        null, null);
                                // Public and private count events under the USERCHANGEINFO name
                                // with "5" are reported together under that type's id.
                                CountEvent event = Monitor.GetPrivateCountEvent(CountEventType.USERCHANGEINFO.getName(), "5",
                                        null, null, null, null);
                                Monitor.CountEvent(Change_phone_Activity.this, CountEventType.USERCHANGEINFO.getId() + "",
                                        eventMonitor, event);

                                CryptoUtils.decrypt(updateResult.getVsOutData1());
                                CryptoUtils.decrypt(updateResult.getVsOutData15());
                                // The local profile is overwritten with the decrypted server
                                // outputs: id, name, phone, password and the value getAvatar
                                // returns. This happens before the auth chain starts, so the
                                // customer id and password it reads below are the ones just
                                // stored.
                                UserPrefs.setUserId(Change_phone_Activity.this, CryptoUtils.decrypt(updateResult.getVsOutData0()));
                                UserPrefs.setUserName(Change_phone_Activity.this, CryptoUtils.decrypt(updateResult.getVsOutData1()));
                                UserPrefs.setMobilePhone(Change_phone_Activity.this, CryptoUtils.decrypt(updateResult.getVsOutData2()));
                                UserPrefs.setPassword(Change_phone_Activity.this, CryptoUtils.decrypt(updateResult.getVsOutData3()));
                                UserPrefs.setAvatar(Change_phone_Activity.this, CryptoUtils.decrypt(updateResult.getVsOutData15()));

                                // Auth runs only when an auth server URL is stored and the enabled
                                // flag is exactly "1"; the result dialog is then shown at the end
                                // of that chain instead of here.
                                if (!TextUtils.isEmpty(UserPrefs.getAuthServerUrl(Change_phone_Activity.this)) && "1".
                                        equals(UserPrefs.getAuthEnabled(Change_phone_Activity.this))) {/*- 需要鉴权 -*/
                                    try {
                                        // Exceptions thrown while starting the request are printed
                                        // and not shown to the user.
                                        fetchServerTimeThen(Change_phone_Activity.this,
                                                UserPrefs.getCustomerId(Change_phone_Activity.this),
                                                UserPrefs.getPassword(Change_phone_Activity.this), true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Without auth the change is finished, so OK closes the
                                    // screen.
                                    dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    dialogBuilder.create().show();
                                }
                            } else {
                                // On a server rejection OK only dismisses, leaving the form filled
                                // in for another attempt with the server's message shown.
                                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialogBuilder.create().show();
                            }

                        } catch (JSONException e) {
                            LogUtil.log("更换手机号接口解析异常");
                            // A parse failure replaces the server message with 操作失败 and keeps the
                            // screen open.
                            dialogBuilder.setMessage("操作失败");
                            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialogBuilder.create().show();
                            return;
                        }

                    }
                });

    }

    /*-token相关-*/
    public void fetchTokenThen(final int accessFlag) {

        // Gets a fresh token from TOKEN_URL and passes it, encoded by CryptoUtils.encodeToken with
        // APP_ID, to the step chosen by accessFlag: 1 sends the code, 2 submits. The form fields
        // for submit are read when the token reply arrives, not when the button was pressed.
        HttpUtils utils = new HttpUtils();

        utils.send(HttpRequest.HttpMethod.GET,
                AppConfig.TOKEN_URL,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtil.log("获取token失败");
                        onTokenFailed(accessFlag);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String info = responseInfo.result;

                        LogUtil.log("获取token成功");

                        try {
                            JSONObject object = new JSONObject(info);
                            String returnCode = object.isNull("returnCode") ? "" : object.getString("returnCode");
                            String msg = object.isNull("returnMsg") ? "" : object.getString("returnMsg");
                            // data must be a JSON object; a non-object value throws and goes to
                            // the catch, so it is handled the same way as a missing token.
                            JSONObject tokenObject = object.isNull("data") ? null : object.getJSONObject("data");

                            if (tokenObject != null) {
                                String newToken = tokenObject.isNull("token") ? "" : tokenObject.getString("token");
                                String userId = tokenObject.isNull("userId") ? "" : tokenObject.getString("userId");
                                // An empty token skips the dispatch and reaches onTokenFailed
                                // below.
                                if (!TextUtils.isEmpty(newToken)) {

                                    String token = CryptoUtils.encodeToken(newToken, AppConfig.APP_ID);

                                    if (accessFlag == 1) {
                                        sendSmsCode(token);
                                    } else if (accessFlag == 2) {
                                        submitPhoneChange(token,
                                                customerId,
                                                customerName,
                                                phoneEdit.getText().toString().trim(),
                                                MD5util.md5(passwordEdit.getText().toString()),
                                                accountNumber,
                                                smsToken,
                                                codeEdit.getText().toString().trim());
                                    }
                                    // This return bypasses the failure handling. A valid token
                                    // with a flag other than 1 or 2 starts nothing.
                                    return;
                                }
                            }
                            // Reached when data or its token is missing, so the UI lock is
                            // released just as it is for a network error.
                            onTokenFailed(accessFlag);

                        } catch (JSONException e) {

                            LogUtil.log("获取token失败");
                            onTokenFailed(accessFlag);

                        }


                    }
                });

    }


    /**
     * Releases the lock for the flow that failed: flag 1 re-enables the verify button, and any
     * other value dismisses the progress dialog. Both cases show the same toast.
     */
    private void onTokenFailed(int accessFlag) {
        if (accessFlag == 1) {
            verifyButton.setEnabled(true);
        } else {
            progressDialog.dismiss();
        }
        Toast.makeText(appContext, "操作失败", Toast.LENGTH_SHORT).show();
    }

    private int[] tempArray = new int[4];

    /**
     * Reports a start page event for CHANGEPHONE; onPause sends the matching end event with the
     * same name and id, so the two mark one visit.
     */
    @Override
    protected void onResume() {
        super.onResume();

        /*- 监测 -*/
        PageEvent pu = Monitor.GetPublicPageEvent(PageType.CHANGEPHONE.getName(), null, null, null);
        PageEvent pi = Monitor.GetPrivatePageEvent(PageType.CHANGEPHONE.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", PageType.CHANGEPHONE.getId(), pu, pi);

    }

    @Override
    protected void onPause() {
        super.onPause();

        /*- 监测 -*/
        PageEvent pu = Monitor.GetPublicPageEvent(PageType.CHANGEPHONE.getName(), null, null, null);
        PageEvent pi = Monitor.GetPrivatePageEvent(PageType.CHANGEPHONE.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", PageType.CHANGEPHONE.getId(), pu, pi);

    }

    /**
     * POSTs to the auth server's /api/getSysTime, stores the returned data with setServerTime,
     * then either requests an auth token (accessFlag true, as in each call in this class) or goes
     * straight to changePhoneRequest. Every failure here ends in showDialogAndExit, whose OK
     * closes the screen.
     */
    public void fetchServerTimeThen(final Context context, String userId, String passWord, boolean accessFlag) {
        LogUtil.log("鉴权开始获取系统时间");
        HttpUtils httpUtils = new HttpUtils();

        // The base URL comes from UserPrefs on every call, so this depends on getAuthServerUrl
        // returning a usable address.
        String url = UserPrefs.getAuthServerUrl(context) + "/api/getSysTime";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String string = stringResponseInfo.result;
                try {
                    JSONObject timeObject = new JSONObject(string);

                    String timestamp = timeObject.isNull("data") ? "" : timeObject.getString("data");
                    if (!TextUtils.isEmpty(timestamp)) {/*- 获取到系统时间 -*/
                        try {

                            // Stored before continuing because changePhoneRequest sends this value
                            // as its timestamp.
                            UserPrefs.setServerTime(context, timestamp);
                            if (accessFlag) {
                                requestAuthToken(context, userId, passWord, timestamp);
                                return;
                            }
                            changePhoneRequest(Change_phone_Activity.this, PointTypeUtil.Type_biangengshoujihao_id, PointTypeUtil.Type_biangengshoujihao_desc);

                        } catch (Exception e) {
                            // Catches the checked crypto and IO exceptions that requestAuthToken
                            // declares, as well as anything changePhoneRequest throws while
                            // building its request.
                            LogUtil.log("鉴权获取token值异常");
                            showDialogAndExit();
                        }

                    } else {

                        LogUtil.log("鉴权获取服务器时间异常");
                        showDialogAndExit();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    showDialogAndExit();

                    LogUtil.log("鉴权获取token:" + "获取时间异常");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.log("鉴权获取时间失败：" + s);
                showDialogAndExit();
            }
        });

    }


    /**
     * Signs the customer id, password and client values, encrypts the signed JSON, and posts it to
     * the auth server's /token/getToken. A 1000 reply yields an access token that is stored before
     * changePhoneRequest runs; 1001 clears the local profile, and other coded errors close the
     * screen.
     */
    private void requestAuthToken(final Context context, final String userId, final String passWord, final String timestamp) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        LogUtil.log("鉴权开始获token");

        HttpUtils httpUtils = new HttpUtils();

        // Client id, client secret, public key and private key come from string resources of the
        // libs module.
        String mClientId = context.getResources().getString(com.valmelia.libs.R.string.local_one1);
        String mClientIdSecret = context.getResources().getString(com.valmelia.libs.R.string.local_two2);
        String mPublicKey = context.getResources().getString(com.valmelia.libs.R.string.local_thr3);
        String mPrivateKey = context.getResources().getString(com.valmelia.libs.R.string.local_fou4);

        String url = UserPrefs.getAuthServerUrl(context) + "/token/getToken";
        LogUtil.log("开始鉴权：" + url);
        // TreeMap keeps keys in natural order, so the map iterates clientId, clientIdSecret,
        // customerId, devno, nonceStr, password, timestamp when the signature is built.
        SortedMap<Object, Object> signParams = new TreeMap<>();

        String noncestr = MD5Util.getNonceStr();

        signParams.put("customerId", userId);
        signParams.put("password", passWord);

        LogUtil.log("customerId:" + userId);

        signParams.put("timestamp", timestamp);
        signParams.put("nonceStr", noncestr);
        signParams.put("clientId", mClientId);
        signParams.put("clientIdSecret", mClientIdSecret);
        signParams.put("devno", UserPrefs.getDeviceId(context));
        // The signature covers all seven entries, the secret among them, and is then added as an
        // eighth entry.
        signParams.put("signature", RequestHandler.createSign(signParams, null, "utf-8"));
        // Removing the secret after signing means it affects the signature but is not part of the
        // payload.
        signParams.remove("clientIdSecret");

        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject(signParams);

        // noc_str is the key for AESOperator.encrypt below and is itself sent as state after
        // RSA2.encrypt with the public key and base64 encoding.
        final String noc_str = utils.getNoc(16);

        String param_str = AESOperator.encrypt(param.toJSONString(), noc_str);

        String state = RSA2.encryptBASE64(RSA2.encrypt(noc_str.getBytes(), mPublicKey));

        // Only clientId, the encrypted params, state and two plain identifiers are posted; the
        // signed fields travel inside params.
        RequestParams params = new RequestParams();
        params.addBodyParameter("clientId", mClientId);
        params.addBodyParameter("params", param_str);
        params.addBodyParameter("state", state);
        params.addBodyParameter("sysType", "Android");
        params.addBodyParameter("appId", AppConfig.APP_ID);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String serverTokenTime = stringResponseInfo.result;
                LogUtil.log("鉴权返回token：" + serverTokenTime);
                try {

                    JSONObject responseObj = new JSONObject(serverTokenTime);

                    // A reply without responseCode ends in the exit dialog.
                    if (responseObj.isNull("responseCode")) {

                        LogUtil.log("鉴权localpay_tok返回码不存在");
                        showDialogAndExit();
                    } else {/*- responseCode -*/

                        // The code is compared through toString, so a numeric 1000 and a string
                        // "1000" both match.
                        if (StringUtils.equals(responseObj.get("responseCode").toString(), "1000")) {/*- 鉴权成功 -*/

                            com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject.parseObject(responseObj.get("data").toString());
                            try {
                                // The reply's state is base64-decoded and decrypted with the
                                // private key; the resulting bytes form the key that AESOperator
                                // uses to decrypt the token.
                                byte[] keys = RSA2.decryptBASE64(data.get("state").toString());

                                keys = RSA2.decrypt(keys, mPrivateKey);

                                String access_key = new String(keys);

                                String token = AESOperator.decrypt(data.getString("token"), access_key);

                                JSONObject json = new JSONObject(token);
                                String access_token = json.isNull("access_token") ? "" : json.getString("access_token");
                                // A missing access_token is stored as an empty string and the
                                // change request still proceeds.
                                UserPrefs.setAccessToken(context, access_token);

                                // The token is stored first because changePhoneRequest's request
                                // parameters come from Autenticcations.NewScoreParams using this
                                // context.
                                changePhoneRequest(Change_phone_Activity.this, PointTypeUtil.Type_biangengshoujihao_id, PointTypeUtil.Type_biangengshoujihao_desc);

                                LogUtil.log("鉴权获取token 成功");

                            } catch (Exception e) {
                                LogUtil.log("鉴权获取tok_state异常:" + e.getMessage());
                                showDialogAndExit();
                            }

                        } else if (StringUtils.equals(responseObj.get("responseCode").toString(), "1001")) {

                            // 1001 shows the server's error_description with a prompt to log in
                            // again, then clears the stored profile; no dialog is shown and the
                            // screen is not closed here.
                            Toast.makeText(context, "" + responseObj.getString("error_description") + "：请重新登录", Toast.LENGTH_SHORT).show();

                            // Score, level, type and video flag are reset directly in the "user"
                            // preferences file; apply writes them asynchronously.
                            SharedPreferences settings = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            UserPrefs.setUserId(context, "");
                            UserPrefs.setUserName(context, "");
                            UserPrefs.setMobilePhone(context, "");
                            UserPrefs.setPassword(context, "");
                            UserPrefs.setAvatar(context, "");

                            editor.putString("score", "0");/*- 积分值 -*/
                            editor.putString("userLevel", "0");/*- 级别 -*/
                            editor.putInt("type", 0);
                            editor.putBoolean("isHaveVideoUser", false);
                            editor.apply();

                        } else if (!responseObj.isNull("error_description")) {/*- 鉴权失败 -*/
                            // A code other than 1000 or 1001 without error_description matches no
                            // branch, so nothing is shown in that case.
                            LogUtil.log("鉴权获取token ：" + responseObj.getString("error_description"));
                            showDialogAndExit();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.log("鉴权获取token 异常");
                    showDialogAndExit();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.log("鉴权失败：" + s);
                showDialogAndExit();
            }
        });


    }

    /**
     * Shows the message the builder last received with an OK that closes the screen; that listener
     * remains on the shared builder afterwards.
     */
    public void showDialogAndExit() {
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Reports the new number to the auth server's /api/users/changePhone. The body comes from
     * Autenticcations.NewScoreParams applied to a JSON of the stored name and id (already replaced
     * in submitPhoneChange), the untrimmed phone field and the stored server time.
     */
    public void changePhoneRequest(final Context context, String accessToken, String smsCode) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {

        JSONObject object = new JSONObject();
        // A failing put is swallowed, so that key is simply left out of the JSON.
        try {
            object.put("customerName", UserPrefs.getUserName(Change_phone_Activity.this));
            object.put("customerId", UserPrefs.getCustomerId(Change_phone_Activity.this));
            object.put("mobilePhone", phoneEdit.getText().toString());
            // Needs the value saved by fetchServerTimeThen, which is why this request only runs
            // after that step.
            object.put("timestamp", UserPrefs.getServerTime(context));
        } catch (Exception e) {
        }
        String url = UserPrefs.getAuthServerUrl(context);

        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                url + "/api/users/changePhone",
                Autenticcations.NewScoreParams(context, object),
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Transport failure: OK closes the screen and the message is whatever the
                        // builder last held, normally the server message set in submitPhoneChange.
                        LogUtil.log(arg1);
                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialogBuilder.create().show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.log(responseInfo.result);
                        // A reply that cannot be parsed gives null and falls through to
                        // showDialogAndExit.
                        ChangePhoneBean bean = JsonUtils.jsonObject(ChangePhoneBean.class, responseInfo.result);
                        // responseCode 1000 completes the whole flow; OK closes the screen.
                        if (bean != null && "1000".equals(bean.getResponseCode())) {
                            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialogBuilder.create().show();
                        } else if (bean != null && bean.getError() != null && "expired_token".equals(bean.getError())) {
                            // expired_token restarts the time and token chain, which ends by
                            // calling this method again; the return skips the exit dialog while
                            // that runs.
                            try {
                                fetchServerTimeThen(Change_phone_Activity.this,
                                        UserPrefs.getCustomerId(Change_phone_Activity.this),
                                        UserPrefs.getPassword(Change_phone_Activity.this),
                                        true);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other reply ends in the exit dialog with the last message.
                            showDialogAndExit();
                        }

                    }
                });
    }

    /*- 验证登录状态 -*/
    public void validateLoginThen(final Context context, final int accessFlag) {

        // Posts the refresh token, customer id and device id to VALIDATE_LOGIN_URL. returnCode "0"
        // continues to fetchTokenThen with the same flag; anything else dismisses the progress
        // dialog, shows the server message if there is one, and calls
        // ExitActivityUtil.ExitActivity.
        HttpUtils httpUtils = new HttpUtils();

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("freshToken", UserPrefs.getFreshToken(context));
        requestParams.addBodyParameter("userId", UserPrefs.getCustomerId(context));
        requestParams.addBodyParameter("userAgent", UserPrefs.getDeviceId(context));

        httpUtils.send(HttpRequest.HttpMethod.POST,
                AppConfig.VALIDATE_LOGIN_URL,
                requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        ValidateLoginBean bean = JsonUtils.jsonObject(ValidateLoginBean.class, responseInfo.result);

                        if (bean != null && "0".equals(bean.getReturnCode())) {/*- 成功验证 -*/
                            fetchTokenThen(accessFlag);
                        } else {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                            if (bean != null && bean.getReturnMsg() != null) {
                                CheckTokenUtils.ShowToastMsg(context, bean.getReturnMsg());
                            }/*- 退到登陆界面 -*/
                            // Runs even when the reply could not be parsed, so an unreadable reply
                            // is handled like a refused login.
                            ExitActivityUtil.ExitActivity(context);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure only unlocks the UI, re-enabling the verify button for
                        // flag 1, and shows no message.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e1) {
                        }
                        if (accessFlag == 1) {
                            verifyButton.setEnabled(true);
                        }
                    }

                });


    }

}
