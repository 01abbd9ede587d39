/*
 * Lets a user enter an invitation code and submits it to the server through a chain of
 * asynchronous requests. Tapping confirm with a non-empty code shows a progress dialog. If the
 * stored login-check flag is "1", the login is validated first; otherwise the code goes straight
 * to fetching a token. A fetched token is encoded with the app key and passed to submitInviteCode
 * along with the user id and the entered code. One shared dialog builder shows every message, and
 * its button listener is replaced for each outcome. On success the code is saved to the "user"
 * preferences, and confirming the dialog closes the screen.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CheckTokenUtils;
import com.valmelia.util.CustomDialog2;
import com.valmelia.util.CustomProgressDialog;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CryptoUtils;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.PageType;

/**
 * 填写推荐码
 */
public class Tuijian_Activity extends BaseActivity implements
        OnClickListener {
    TextView titleView;// 标题文本
    ImageView backButton;// 返回按钮
    RelativeLayout confirmLayout;
    EditText inviteCodeInput;
    /**
     * Set to the activity itself at construction; used to build the dialog and to validate the
     * login.
     */
    protected Context context = this;
    /**
     * Read once in onCreate and sent as the submitter's id; the userId parsed in fetchToken does
     * not replace it.
     */
    String userId = null;

    private CustomProgressDialog progressDialog;
    /**
     * One builder reused for every message, so each setMessage or setPositiveButton changes what
     * the next create() shows.
     */
    CustomDialog2.Builder dialogBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijian);

        SharedPreferences sp = getSharedPreferences("user",
                MODE_PRIVATE);

        userId = UserPrefs.getUserId(Tuijian_Activity.this);
        String tuijianma = sp.getString("tuijianma", "");
        initViews();

        // Created after initViews; it is only needed once a confirm click starts a request.
        progressDialog = new CustomProgressDialog(this);
    }

    public void initViews() {
        View layout_title_bg = findViewById(R.id.layout_main_bg);
        View layout_sub_title_bg = findViewById(R.id.layout_maintitle_bg);
        layout_title_bg.setBackgroundColor(color_tbb);
        layout_sub_title_bg.setBackgroundColor(color_tbb);

        dialogBuilder = new com.valmelia.util.CustomDialog2.Builder(context, color);
        // Default button only dismisses. A successful submit later replaces it with one that also
        // closes the activity.
        dialogBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });

        inviteCodeInput = (EditText) findViewById(R.id.edit_num);
        backButton = (ImageView) findViewById(R.id.back);// 返回按钮
        confirmLayout = (RelativeLayout) findViewById(R.id.ok);
        backButton.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("推荐码");
        backButton.setColorFilter(color_tbt);
        titleView.setTextColor(color_tbt);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Tuijian_Activity.this.finish();// 返回
                break;
            case R.id.ok:
                // Only an empty field is rejected; text made only of spaces passes and is sent as
                // typed.
                if (inviteCodeInput.getText().toString().length() == 0) {
                    dialogBuilder.setMessage("邀请码不能为空");
                    dialogBuilder.create().show();
                } else {
                    System.out.println("id:" + userId + "yanzm:"
                            + inviteCodeInput.getText().toString());

                    // The progress dialog stays up through validateLogin, fetchToken and
                    // submitInviteCode. It is dismissed by the submit callbacks, when the token
                    // request fails, or when login validation fails.
                    progressDialog.show();
                    // A flag of "1" sends the refresh token for validation first; null, empty or
                    // any other value skips to fetching the token. The argument 1 on either path
                    // means "submit the invite code once a token is obtained".
                    if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(this)) && "1".equals(UserPrefs.getLoginCheckFlag(this))) {
                        validateLogin(this, 1);
                    } else {
                        fetchToken(1);
                    }
                }
                break;
            default:
                break;
        }
        // Reported after the switch, so every click, including back and the empty-code case, is
        // tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * @Title: submitInviteCode
     * @Description: 添加邀请码请求服务端服务
     */
    public void submitInviteCode(String token, String id, String yanzm) {


        // The form body carries the token, user id, entered code, app version name and app key
        // under the server's field names.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0", id);
        params.addBodyParameter("vsInData1", yanzm);
        params.addBodyParameter("vsInData18",
                AppUtils.getAppVersionName(this));
        params.addBodyParameter("vsInData19", AppConfig.appKey);

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.submitUrl
                + "&vsDtype=6", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String response) {
                // The progress dialog is dismissed first, then the error message is shown with a
                // button that only dismisses.
                progressDialog.dismiss();
                dialogBuilder.setMessage("请求失败");
                dialogBuilder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                if (Tuijian_Activity.this != null) {
                    dialogBuilder.create().show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Dismissed before parsing. If the parse returns null, the method returns after
                // this with no message shown.
                progressDialog.dismiss();

                String responseStr = arg0.result;
                try {
                    UpdateInfo updateInfo = JsonParser
                            .parseUpdateInfo(responseStr);

                    if (updateInfo == null) {
                        return;
                    } else {
                        // The server's message is shown for both outcomes; only the result code
                        // decides what the button does.
                        dialogBuilder.setMessage(updateInfo.getVsResultmsg());
                        // Result "0" means accepted: the entered code is stored as other_tuijianma
                        // in the "user" preferences, and pressing the button closes the activity.
                        // Example: result "0" leads to the code being saved and the screen
                        // finishing.
                        if (updateInfo.getVnResult().equals("0")) {
                            SharedPreferences sp = getSharedPreferences(
                                    "user", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("other_tuijianma",
                                    inviteCodeInput.getText().toString());
                            // apply writes in the background, so the finish that follows does not
                            // wait for the disk write.
                            editor.apply();

                            try {
                                dialogBuilder
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    @SensorsDataInstrumented
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        dialog.dismiss();

                                                        Tuijian_Activity.this
                                                                .finish();
                                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);

                                                    }
                                                }).create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            // Any other result code leaves the screen open so the user can correct
                            // the code and try again.
                            try {
                                dialogBuilder
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    @SensorsDataInstrumented
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                    }
                                                }).create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; the progress dialog was already dismissed
                    // above.
                    LogUtil.log("添加推荐码返回数据解析异常");
                }
            }
        });
    }

    /**
     * Requests a token by GET. A flag of 1 continues to submitInviteCode; any other value stops
     * once the token has been read.
     */
    public void fetchToken(final int flag) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.tokenUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String response) {
                        // A network failure ends the chain here with the shared "request failed"
                        // message.
                        LogUtil.log("获取token失败");
                        progressDialog.dismiss();
                        dialogBuilder.setMessage("请求失败");
                        dialogBuilder.create().show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String responseStr = arg0.result;

                        LogUtil.log("获取token成功");

                        try {
                            // Only data.token decides whether the chain goes on; returnCode and
                            // returnMsg default to empty and do not change the path.
                            JSONObject obj = new JSONObject(responseStr);
                            String returnCode = "";
                            if (!obj.isNull("returnCode")) {
                                returnCode = obj.getString("returnCode");
                            }
                            String returnMsg = "";
                            if (!obj.isNull("returnMsg")) {
                                returnMsg = obj.getString("returnMsg");
                            }
                            JSONObject dataObj = null;
                            if (!obj.isNull("data")) {
                                dataObj = obj.getJSONObject("data");
                            }
                            if (dataObj != null) {
                                String token = "";
                                if (!dataObj.isNull("token")) {
                                    token = dataObj.getString("token");
                                }
                                String userId = "";
                                if (!dataObj.isNull("userId")) {
                                    userId = dataObj.getString("userId");
                                }

                                // The raw token is encoded with the app key before it is sent. A
                                // missing or empty token, or a missing data object, leads to no
                                // submit call.
                                if (!TextUtils.isEmpty(token)) {
                                    token = CryptoUtils.encodeToken(token,
                                            AppConfig.appKey);
                                    if (flag == 1) {
                                        // Sends the activity's userId field, not the one parsed
                                        // above. It reads the code from the input at this moment,
                                        // so edits made while waiting are what get submitted.
                                        submitInviteCode(token, Tuijian_Activity.this.userId, inviteCodeInput
                                                .getText().toString());

                                    }

                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is handled like a network failure: the dialog is
                            // dismissed and "request failed" is shown.
                            LogUtil.log("获取token失败");
                            progressDialog.dismiss();
                            dialogBuilder.setMessage("请求失败");
                            dialogBuilder.create().show();
                        }
                    }
                });
    }

    /**
     * onResume
     * onPause 统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Same start/end bracketing as the other screens, under the referrer page type.
        PageEvent pageEvent_Public = Monitor.GetPublicPageEvent(PageType.REFERRER.getTitle(), null, null, null);
        PageEvent pageVent_Private = Monitor.GetPrivatePageEvent(PageType.REFERRER.getTitle(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", (PageType.REFERRER.getCode()), pageEvent_Public, pageVent_Private);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent pageEvent_Public = Monitor.GetPublicPageEvent(PageType.REFERRER.getTitle(), null, null, null);
        PageEvent pageVent_Private = Monitor.GetPrivatePageEvent(PageType.REFERRER.getTitle(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", (PageType.REFERRER.getCode()), pageEvent_Public, pageVent_Private);
    }
    /**
     * 校验用户登录是否过期
     * @param type 校验通过后传给fetchToken，1:提交推荐码
     */
    public void validateLogin(final Context context, final int type) {
        // Sends the stored refresh token, user id and user agent. A returnCode of "0" passes type
        // on to fetchToken.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("freshToken", UserPrefs.getFreshToken(context));
        params.addBodyParameter("userId", UserPrefs.getUserId(context));
        params.addBodyParameter("userAgent", UserPrefs.getUserAgent(context));

        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.validateLoginUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String response) {
                        // A network failure only dismisses the dialog; any exception from dismiss,
                        // for example once the window is gone, is ignored.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        String responseStr = arg0.result;
                        ValidateLoginBean validateLoginBean = JsonUtils
                                .jsonObject(ValidateLoginBean.class, arg0.result);
                        // An unparseable response (null bean) and any code other than "0" are both
                        // treated as an expired login.
                        if (validateLoginBean != null && "0".equals(validateLoginBean.getReturnCode())) {

                            fetchToken(type);
                        } else {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                            if (validateLoginBean != null && validateLoginBean.getReturnMsg() != null) {
                                // The server's message is shown as a toast only when it is
                                // present.
                                CheckTokenUtils.ShowToastMsg(context, validateLoginBean.getReturnMsg());
                            }
                            // Called on every failed validation, whether or not a message was
                            // shown.
                            ExitActivityUtil.ExitActivity(context);
                        }

                    }
                });
    }
}
