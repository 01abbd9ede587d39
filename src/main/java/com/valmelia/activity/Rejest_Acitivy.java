/*
 * Runs the account sign-up screen: it collects a name, a phone number, an SMS code, a password, an
 * optional cropped avatar and a referral code, and submits them to the app's servers in a chain of
 * asynchronous requests. Every server step first calls fetchToken, which gets a fresh token and
 * uses its integer type to pick the next step: 4 checks whether the phone is registered, 1 sends
 * the SMS code, 2 submits the registration, 3 posts user info and 5 loads the agreement and
 * privacy links. Sending the code records sentPhone and smsData, and the register button requires
 * both before it submits. If an avatar was picked, a worker thread uploads it and only then
 * requests the registration token. A successful registration saves the returned profile and then
 * either runs the points flow (fetchSystemTime, then requestAuthToken, then submitPoints) or falls
 * back to submitUserInfo; these paths set the static flags and close the screen.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;
import com.doublefi123.diary.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.ChangeDate;
import com.valmelia.bean.ChangeScoreBean;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CustomDialog2;
import com.valmelia.util.CustomProgressDialog;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.MD5util;
import com.valmelia.util.Monitor;
import com.valmelia.util.PointTypeUtil;
import com.valmelia.util.PwdCheckUtil;
import com.valmelia.util.TimeButton;
import com.valmelia.util.localpay.AESOperator;
import com.valmelia.util.localpay.Autenticcations;
import com.valmelia.util.localpay.MD5Util;
import com.valmelia.util.localpay.RSA2;
import com.valmelia.util.localpay.RequestHandler;
import com.valmelia.util.localpay.utils;
import com.valmelia.view.dialog.MyAlertDialog;
import com.valmelia.xinfu.R;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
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
 * The activity is its own click listener for the verify, back, avatar, password-notice and
 * register views. Its fields hold the state that the chained network callbacks share, so one
 * step's result, such as sentPhone, smsData, avatarUrl or updateInfo, is read by a later step.
 */
public class Rejest_Acitivy extends BaseActivity implements OnClickListener {
    /**
     * Static, so it keeps the value from getVsOutData15() of a successful registration after this
     * activity has finished. Until then it holds whatever an earlier registration left in it.
     */
    public static String userKey;
    ImageView backButton;
    private EditText phoneEdit, verifyCodeEdit, nameEdit, passwordEdit, referralEdit;
    private TimeButton verifyButton;
    RelativeLayout registerLayout;
    CircularImage userPhoto;
    CustomDialog2.Builder dialogBuilder;
    TextView titleText;
    /**
     * Refers to this activity, so dialogs, toasts and the preference writes in the anonymous
     * callbacks below resolve to it.
     */
    Context context = this;
    /**
     * avatarPath is the local cropped file from the picker; while it is empty, registration skips
     * the upload. avatarUrl is set to null when a new image is picked, filled from the upload
     * response, and completed with a host prefix in fetchToken type 2.
     */
    String avatarPath = "", avatarUrl = "";
    /**
     * Holds the most recent parsed server reply. The upload response is written here first and is
     * then replaced by the registration reply, which submitPoints later reads for the user id,
     * name, phone and password. submitPoints therefore depends on a successful submitRegister
     * having run first.
     */
    UpdateInfo updateInfo;
    /**
     * Shown once the register checks pass. It is dismissed when the upload fails, when a type-2
     * token request fails, or when the registration reply arrives, whether that reply is a success
     * or a failure.
     */
    private CustomProgressDialog progressDialog;
    BitmapUtils bitmapUtils;
    ////运营协议和隐私说明
    private CheckBox agreementCheckBox;
    private TextView userAgreementView;
    private TextView privacyPolicyView;
    /**
     * Both links start empty. A tap fills them from the preference cache, and fetchAgreement
     * overwrites them from the server.
     */
    private String userAgreementUrl;
    private String privacyPolicyUrl;
    private int[] positions = new int[4];

    @Override
    /**
     * 创建注册界面
     * 将信息提交至服务器进行注册
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes Android treat the window as secure: screenshots are blocked and the
        // content is hidden on non-secure displays, which covers the password and SMS code typed
        // here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.zhuce);
        bitmapUtils = new BitmapUtils(context);
        initViews();
        progressDialog = new CustomProgressDialog(this);
    }


    //初始化值
    private void initViews() {
        // color_tbb, color_tbt, color_half and color are not declared here; they come from
        // BaseActivity and carry the theme colours used throughout initViews.
        View mainView = findViewById(R.id.layout_main_bg);
        View titleView = findViewById(R.id.layout_maintitle_bg);
        mainView.setBackgroundColor(color_tbb);
        titleView.setBackgroundColor(color_tbb);

        // One builder serves every alert on this screen. Each caller sets the message and then
        // calls create().show(), so a message left over from an earlier alert is replaced, never
        // shown alongside the new one. Later code only swaps in listeners that also just dismiss.
        dialogBuilder = new CustomDialog2.Builder(context, color);//弹出框
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //用户协议以及隐私政策跳转
        userAgreementView = (TextView) findViewById(R.id.tv_userAgreement);
        privacyPolicyView = (TextView) findViewById(R.id.tv_privatePolicy);
        userAgreementView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no link is known yet, it reads the cached one and starts fetchToken(5) to
                // refresh it. The page opens at once with the cached value and does not wait for
                // the request, so the refreshed link is used only from the next tap on.
                if(TextUtils.isEmpty(userAgreementUrl)){
                    userAgreementUrl = UserPrefs.getUserAgreementUrl(Rejest_Acitivy.this);//从缓存获取
                    fetchToken(5);//获取地址后更新

                    JumpInterfaceUtil.setData(Rejest_Acitivy.this, userAgreementUrl, null, null);
                }else{
                    JumpInterfaceUtil.setData(Rejest_Acitivy.this, userAgreementUrl, null, null);
                }
            }
        });
        privacyPolicyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the agreement link: a cached value is opened immediately, while
                // the fetchToken(5) round trip updates both privacyPolicyUrl and userAgreementUrl
                // for later taps.
                if(TextUtils.isEmpty(privacyPolicyUrl)){
                    privacyPolicyUrl = UserPrefs.getPrivacyPolicyUrl(Rejest_Acitivy.this);//从缓存获取
                    fetchToken(5);//获取地址后更新
                    JumpInterfaceUtil.setData(Rejest_Acitivy.this, privacyPolicyUrl, null, null);
                }else{
                    JumpInterfaceUtil.setData(Rejest_Acitivy.this, privacyPolicyUrl, null, null);
                }
            }
        });

        // The register path refuses to submit until this box is checked; it is tested after every
        // field check has passed.
        agreementCheckBox = (CheckBox) findViewById(R.id.checkbox);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("注册");
        userPhoto = (CircularImage) findViewById(R.id.cover_user_photo);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setColorFilter(color_tbt);
        titleText.setTextColor(color_tbt);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_num);
        verifyCodeEdit = (EditText) findViewById(R.id.edit_yanzhengma);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        referralEdit = (EditText) findViewById(R.id.edit_tuijianma);

        // The button is tinted with the theme colour. Its countdown is started in sendVerifyCode
        // only after the server accepts the SMS request.
        verifyButton = (TimeButton) findViewById(R.id.approve_verify);
        verifyButton.setBackground(ShapeUtils.tintDrawable(this, R.drawable.icon_yzm, color));
        verifyButton.setTextColor(color);

        registerLayout = (RelativeLayout) findViewById(R.id.rejest);
        registerLayout.setBackground(ShapeUtils.createRoundBackground(color,
                color_half, 20));


        findViewById(R.id.icon_notice).setOnClickListener(this);

        registerLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userPhoto.setOnClickListener(this);

        // The two texts are the label shown while the countdown runs and the label shown before
        // it. The length value is passed to TimeButton as is.
        verifyButton.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(100000);

        // Each edit runs the name through filterInput and writes the result back only when it
        // differs. The write-back fires this listener once more, but the filtered text is already
        // clean, so that second pass makes no change and the loop ends. For example, typing "ab@"
        // leaves "ab" with the cursor at 2. Because filterInput also trims, a trailing space is
        // removed as soon as it is typed.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String editable=nameEdit.getText().toString();
                String str=nameEdit.getText().toString();
                String longT=filterInput(str.toString());
                if(!str.equals(longT)){
                    nameEdit.setText(longT);
                    // 设置新的光标所在位置
                    nameEdit.setSelection(longT.length());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * 正则过滤用户输入，去掉 /\:*?<>|"@ 以及换行和制表符
     * */
    public static String filterInput(String input){
        // Inside the character class, "\\:" in Java source becomes the regex escape for a colon.
        // The class therefore matches slash, colon, asterisk, question mark, angle brackets, pipe,
        // double quote, newline, tab and at-sign.
        String regEx="[/\\:*?<>|\"\n\t@]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(input);
        // Trimming runs after the removal, so spaces that a removed character left at the ends are
        // cut too. For example, " a:b@\t" becomes " ab" after replaceAll and "ab" after trim.
        return m.replaceAll("").trim();
    }
    /**
     * 验证手机号码格式
     */
    public void validatePhone() {
        // Three outcomes: exactly 11 trimmed characters that pass NetworkUtils.isPhoneNumber start
        // fetchToken(4); an empty field shows the "cannot be empty" alert; anything else, such as
        // a 10-digit entry, shows the format alert. Only the first outcome reaches the server.
        if (phoneEdit.getText().toString().trim().length() == 11) {
            if (NetworkUtils.isPhoneNumber(
                    phoneEdit.getText().toString().trim())) {
                fetchToken(4);
            } else {
                dialogBuilder.setMessage("请输入正确的手机号");
                dialogBuilder.create().show();
            }
        } else if (phoneEdit.getText().toString().trim().length() == 0) {
            dialogBuilder.setMessage("手机号不能为空");
            phoneEdit.requestFocus();
            dialogBuilder.create().show();
        } else {
            dialogBuilder.setMessage("请输入正确的手机号");
            dialogBuilder.create().show();
            phoneEdit.requestFocus();
        }
    }

    @Override
    /**
     * 注册界面的点击事件
     */
    public void onClick(View v) {
        // The views are told apart by resource id, so each one registered in initViews needs a
        // matching case here.
        switch (v.getId()) {
            case R.id.approve_verify:
                /**
                 * 验证手机号码的格式，如果正确，检查是否已注册并发送验证码
                 * */
                validatePhone();
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.cover_user_photo:
                /**
                 * 调用相册和本地资源
                 */
                openPhotoPicker();
                break;
            case R.id.icon_notice:
                try {
                    MyAlertDialog myAlertDialog = new MyAlertDialog(this);
                    myAlertDialog
                            .setContentText("请输入不少于八位并且包含英文和数字组合的密码");
                    myAlertDialog.setCancelable(true);
                    myAlertDialog.setCanceledOnTouchOutside(true);
                    myAlertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The checks run in a fixed order and stop at the first failure, which shows its
            // alert: name, phone, empty code, code length other than 4 (so "123" fails), empty
            // password, password under 8 characters, the letter-and-digit check, the agreement
            // box, then whether a code was sent. All checks test trimmed text.
            case R.id.rejest:
                //点击注册后提交注册信息，先判断信息是否为空
                if (nameEdit.getText().toString().trim().equals("")) {
                    dialogBuilder.setMessage("用户名不能为空");
                    dialogBuilder.create().show();
                } else if (phoneEdit.getText().toString().trim().equals("")) {
                    dialogBuilder.setMessage("手机号不能为空");
                    dialogBuilder.create().show();
                } else if (verifyCodeEdit.getText().toString().trim()
                        .equals("")) {
                    dialogBuilder.setMessage("验证码不能为空");
                    dialogBuilder.create().show();
                } else if (verifyCodeEdit.getText().toString().trim().length() != 4) {
                    dialogBuilder.setMessage("验证码格式不对");
                    dialogBuilder.create().show();
                } else if (TextUtils.isEmpty(passwordEdit.getText()
                        .toString().trim())) {
                    dialogBuilder.setMessage("密码不能为空");
                    dialogBuilder.create().show();
                } else if (passwordEdit.getText().toString().trim()
                        .length() < 8) {
                    dialogBuilder.setMessage("密码不能低于八位数");
                    dialogBuilder.create().show();
                } else if (!PwdCheckUtil.isLetterDigit(passwordEdit
                        .getText().toString().trim())) {
                    dialogBuilder.setMessage("密码应包含字母与数字");
                    dialogBuilder.create().show();
                }else if(!agreementCheckBox.isChecked()){
                    //提示确认隐私说明
                    dialogBuilder.setMessage("请阅读并同意《用户隐私》及《隐私政策》");
                    dialogBuilder.create().show();
                }else if (TextUtils.isEmpty(sentPhone)) {
                    //判断获取验证码是否互相对应或操作
                    dialogBuilder.setMessage("请先获取验证码");
                    dialogBuilder.create().show();
                } else if (!sentPhone.equals(phoneEdit.getText().toString()
                        .trim())) {
                    // sentPhone is recorded only when the SMS request succeeds. This check
                    // therefore blocks registering a number other than the one that received the
                    // code, for example after the phone field was edited.
                    dialogBuilder.setMessage("请使用发送验证码的手机号进行注册");
                    dialogBuilder.create().show();
                } else {
                    // The dialog stays up across the whole chain until the registration reply
                    // arrives or a failure handler dismisses it.
                    progressDialog.show();
                    // The hash is taken from the raw text, not the trimmed value the checks used,
                    // so spaces at either end become part of the hashed password. It is stored in
                    // a field because fetchToken type 2 reads it later, in a callback.
                    passwordMd5 = MD5util.md5(passwordEdit.getText()
                            .toString()); //MD5加密密码
                    // Without an avatar, registration goes straight to the token request. With
                    // one, uploadFile requests the same type-2 token itself after a successful
                    // upload, so the registration is still submitted only once.
                    if (TextUtils.isEmpty(avatarPath)) {
                        //没有选择头像时直接提交注册
                        fetchToken(2);
                    } else {
                        // uploadFile uses a blocking HttpClient call, and Android forbids network
                        // I/O on the main thread, so the upload runs on a separate thread.
                        new Thread(uploadTask).start(); //上传用户头像的线程
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 打开相册选择头像
     * **/
    public void openPhotoPicker() {
        // Opens a single-image gallery with the camera enabled, a square 1:1 crop and compression.
        // The request code 188 must match the check in onActivityResult, otherwise the cropped
        // file is ignored.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160,160)
                .withAspectRatio(1,1)
                .hideBottomControls(false)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .isDragFrame(true)
                .minimumCompressSize(100)
                .forResult(188);
    }

    /**
     * passwordMd5 is set just before fetchToken(2) and read in its callback. sentPhone stays empty
     * until an SMS send succeeds, which is what the register checks rely on.
     */
    String passwordMd5 = null, sentPhone = "";

    /**
     * 获取手机验证码（用户手机号）
     * 输入手机号获取验证码
     */
    public void sendVerifyCode(String token) {
        // Builds a signed SMS request. The sign is the MD5 of appId + phone + MD5(appId + current
        // date string) + nonce + millisecond timestamp, concatenated in exactly that order; the
        // same nonce and timestamp are sent alongside, so any change to the order or values gives
        // a different sign.
        String phone = phoneEdit.getText().toString().trim();
        String nostr = MD5Util.getNonceStr();
        String timesstamp = System.currentTimeMillis() + "";
        String signString = MD5util.md5(AppConfig.appId + MD5Util.getCurrTimeDate());
        String sign = MD5util.md5(AppConfig.appId + phone + signString + nostr + timesstamp);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("belongsapptype", AppConfig.appId);
        params.addBodyParameter("phone",phoneEdit.getText().toString().trim());
        params.addBodyParameter("nostr", nostr);
        params.addBodyParameter("timesstamp", timesstamp);
        params.addBodyParameter("sign", sign);
        LogUtil.debug("注册随机数" + nostr);
        LogUtil.debug("注册时间戳" + timesstamp);
        LogUtil.debug("注册第一个md5" + signString);
        LogUtil.debug("注册第二个md5" + sign);
        HttpUtils httpUtils = new HttpUtils();
        //获取验证码接口
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.smsCodeUrl, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String message;
                LogUtil.debug("验证码：" + arg0.result);
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String returnCode = jsonObject.isNull("returnCode") ? ""
                            : jsonObject.getString("returnCode");
                    message = jsonObject.isNull("returnMsg") ? ""
                            : jsonObject.getString("returnMsg");
                    // Only the string "0" counts as success. A missing returnCode becomes "" and
                    // is treated as failure, and the toast shows the server message or a default
                    // text when that message is empty.
                    if (!"0".equals(returnCode)) {
                        Toast.makeText(context, TextUtils.isEmpty(message) ? "获取验证码失败" : message,
                                Toast.LENGTH_SHORT).show();
                        verifyButton.setEnabled(true);
                        return;
                    }
                    // smsData from the reply is later sent as the encrypted "seqno" in
                    // submitRegister. The phone is captured here, at the moment of success, to
                    // become sentPhone, so an edit made later is caught by the register checks.
                    smsData = jsonObject.isNull("data") ? "" : jsonObject
                            .getString("data");
                    sentPhone = phoneEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(context, message,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        message = "短信发送成功，请耐心等候";
                        Toast.makeText(context, message,
                                Toast.LENGTH_SHORT).show();
                    }
                    // The countdown starts only after success. On every failure path the button is
                    // re-enabled instead.
                    verifyButton.start();
                } catch (JSONException e) {
                    LogUtil.debug("发送验证码解析异常");
                    Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    verifyButton.setEnabled(true);
                }
            }

            // A transport failure shows the error text from xUtils and restores the button.
            // sentPhone and smsData keep their earlier values.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                System.out.println("arg1:" + arg1);
                Toast.makeText(context, "获取验证码失败:" + arg1,
                        Toast.LENGTH_SHORT).show();
                verifyButton.setEnabled(true);
            }
        });
    }

    /**
     * 上传头像文件到服务器
     * **/
    public void uploadFile(String srcPath, String url) throws IOException {


        // Runs on the upload thread. The file is posted as a multipart part named "file". Only
        // status 200 is parsed: getVsResultmsg() of the reply becomes avatarUrl, and the
        // registration token is then requested. A non-200 status, a parse error or an I/O error
        // goes to showUploadFailed, and registration is not submitted.
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // 设置参数
            HttpPost httppost = new HttpPost(url);
            FileBody bin = new FileBody(new File(srcPath));
            MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart("file", bin);
            httppost.setEntity(reqEntity);
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == 200) {
                MainActivity.isLoaded = true;
                String enstity = EntityUtils.toString(
                        response.getEntity(), "UTF-8");
                try {
                    // The upload reply is parsed into updateInfo and its result message is taken
                    // as the avatar address. That address may be relative; fetchToken type 2 adds
                    // the image host prefix when it does not start with "http".
                    LogUtil.debug("获取网络头像：" + enstity);
                    //解析返回的UpdataInfo 字段
                    updateInfo = JsonParser
                            .parseUploadInfo(enstity);
                    //获取网络的头像URL地址，在图片上传成功的时候获取
                    avatarUrl = updateInfo.getVsResultmsg();
                    //获取网络头像后，提交注册
                    fetchToken(2);
                } catch (JSONException e) {
                    //头像上传后解析失败
                    e.printStackTrace();
                    showUploadFailed();
                }
            } else {
                showUploadFailed();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            showUploadFailed();
        } catch (IOException e) {
            e.printStackTrace();
            showUploadFailed();
        } catch (ParseException e) {
            e.printStackTrace();
            showUploadFailed();
        } finally {
            try {
                // Shutting down the connection manager in finally releases the client's
                // connections on success and on every caught failure. Errors from the shutdown
                // itself are dropped so they cannot hide the result.
                httpclient.getConnectionManager().shutdown();
            } catch (Exception ignore) {
            }
        }
    }

    /** 头像上传失败：关闭进度框并提示 */
    private void showUploadFailed() {
        // Dismissing the progress dialog lets the user tap register again. Because avatarPath is
        // still set, the retry uploads the same file again.
        progressDialog.dismiss();
        dialogBuilder.setMessage("头像上传失败");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();//取消弹出框
            }
        }).create().show();
    }

    /**
     * 子线程上传头像
     */
    Runnable uploadTask = new Runnable() {
        // Looper.prepare gives this worker thread a message queue, which handler-based objects
        // created from it need, such as the xUtils callbacks started by fetchToken(2) or the
        // dialog in showUploadFailed. Looper.loop then processes those messages and keeps the
        // thread running after the upload.
        public void run() {
            Looper.prepare();
            try {
                //上传头像文件
                uploadFile(
                        avatarPath,
                        AppConfig.uploadUrlPrefix
                                + "interface=uploadIsAI&belongsapptype="
                                + AppConfig.appId + "&systype=0"
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
            Looper.loop();
        }
    };

    @Override
    //取得裁剪后的头像地址并显示
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 188 is handled. The loop keeps the last
        // entry, and the picker allows one image. Clearing avatarUrl stops an address from an
        // earlier upload being reused; the new file is uploaded when register is tapped.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    avatarPath = media.getCutPath();
                    userPhoto.setImageURI(Uri.parse(media.getCutPath()));
                    avatarUrl = null;
                }
            }
        }
    }

    @Override
    /**
     * 页面统计：进入注册页
     */
    protected void onResume() {
        super.onResume();
        // Reports a "start" page event for the register page; onPause sends the matching "end"
        // event with the same page id, so each visit is recorded as a pair.
        PageEvent m_PageEvent = Monitor.GetPublicPageEvent(
                PageType.REGISTER.getName(), null, null, null
        );
        PageEvent p_PageEvent = Monitor.GetPrivatePageEvent(
                PageType.REGISTER.getName(), null, null, null, null,
                null);
        Monitor.PageEvent(this,
                "start", PageType.REGISTER.getId(),
                m_PageEvent, p_PageEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent m_PageEvent = Monitor.GetPublicPageEvent(
                PageType.REGISTER.getName(), null, null, null
        );
        PageEvent p_PageEvent = Monitor.GetPrivatePageEvent(
                PageType.REGISTER.getName(), null, null, null, null,
                null);
        Monitor.PageEvent(this, "end",
                PageType.REGISTER.getId(), m_PageEvent,
                p_PageEvent);
    }

    @Override
    /**
     * 注册界面点击back键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. Every key, back included, returns false from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return false;
    }

    //注册完成的标识
    public static Boolean registerDone = false;

    /**
     * 更新用户信息
     */
    public void submitUserInfo(String token, String name, String phone) {
        // Posts user info with CryptoUtils-encrypted fields and vsDtype=100. In this file it is
        // called only from fetchToken type 3, with the stored user id as name and "1" as phone, so
        // vsInData0 carries "1" and vsInData1 carries the user id.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0",
                CryptoUtils.encrypt(phone));
        params.addBodyParameter("vsInData1",
                CryptoUtils.encrypt(name));
        String channelId = AppConfig.appId;
        params.addBodyParameter("vsInData2",
                CryptoUtils.encrypt(channelId));
        String version = AppUtils
                .getAppVersionName(this);
        params.addBodyParameter("vsInData18",
                CryptoUtils.encrypt(version)); // 当前版本号
        params.addBodyParameter("vsInData19",
                CryptoUtils.encrypt(AppConfig.appId));
        httpUtils.send(HttpMethod.POST, AppConfig.submitUrl + "&vsDtype=100", params,
                new RequestCallBack<String>() {
                    private UpdateInfo userInfo;

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A transport failure closes the screen without setting registerDone or
                        // the login flag.
                        finish();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The score values are written only when vnResult is "0", and that branch
                        // also marks the user as logged in. Any reply that parses still sets
                        // registerDone and closes the screen; a JSONException leaves the screen
                        // open.
                        SharedPreferences.Editor editor = getSharedPreferences(
                                "user", Context.MODE_PRIVATE).edit();
                        LogUtil.debug("arg0.result:" + arg0.result);
                        try {
                            userInfo = JsonParser.parseUpdateInfo(arg0.result);
                            if (userInfo != null
                                    && userInfo.getVnResult().equals("0")) {
                                editor.putString("score", CryptoUtils
                                        .decrypt(userInfo.getVsOutData0())); // 原积分
                                editor.putString("get_score", CryptoUtils
                                        .decrypt(userInfo.getVsOutData1())); // 获得积分
                                editor.commit();
                                LoginActivity.isLoginSuccess = true;

                            }
                            // registerDone is static, so it can still be read after this activity
                            // has been destroyed. It is also set by submitPoints when the points
                            // flow is used instead.
                            registerDone = true;
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        verifyButton.clear();
    }

    /**
     * Sends the registration with vsDtype=1. Most values are encrypted with CryptoUtils; the
     * device number in vsInData20 and userAgent and the isAppToken value are sent as stored. In
     * this file registerMethod receives AppConfig.appId, and head_img is the avatar address or an
     * empty string when no avatar was picked.
     */
    public void submitRegister(String token, String name, String userid,
                               String pass, String registerMethod, String head_img,
                               String friendId, String tokenData, String codeData) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        //	登陆名称
        params.addBodyParameter("vsInData1",
                CryptoUtils.encrypt(name));
        //	手机号(用户名)
        params.addBodyParameter("vsInData2",
                CryptoUtils.encrypt(userid));
        //	登陆密码
        params.addBodyParameter("vsInData3",
                CryptoUtils.encrypt(pass));
        params.addBodyParameter("vsInData4",
                CryptoUtils.encrypt(registerMethod));
        //	注册方式
        params.addBodyParameter("vsInData5",
                CryptoUtils.encrypt("1"));
        /*
         * 用户头像
         */
        params.addBodyParameter("vsInData15",
                CryptoUtils.encrypt(head_img));
        /*
         * 推荐人（推荐码）
         */
        params.addBodyParameter("vsInData8",
                CryptoUtils.encrypt(friendId));
        /*
         * 用户类型
         */
        params.addBodyParameter("vsInData9",
                CryptoUtils.encrypt("0"));
        String version = AppUtils
                .getAppVersionName(context);
        params.addBodyParameter("vsInData18", CryptoUtils.encrypt(version));
        params.addBodyParameter("vsInData19",
                CryptoUtils.encrypt(AppConfig.appId));

        //	设备唯一标号
        params.addBodyParameter("vsInData20",
                UserPrefs.getDeviceNo(this));
        // seqno is the smsData from the SMS reply and code is the typed code, so both come from
        // the same send that set sentPhone.
        params.addBodyParameter("seqno", CryptoUtils.encrypt(tokenData));
        params.addBodyParameter("code", CryptoUtils.encrypt(codeData));
        // userAgent 提交设备编号，isAppToken 提交应用标识
        params.addBodyParameter("userAgent",UserPrefs.getDeviceNo(this));
        params.addBodyParameter("isAppToken",UserPrefs.getIsAppToken(this));
        // Every value is encrypted again just for logging; the password field is left out of these
        // logs.
        LogUtil.debug("token:"+token);
        LogUtil.debug("vsInData1:"+CryptoUtils.encrypt(name));
        LogUtil.debug("vsInData2:"+CryptoUtils.encrypt(userid));
        LogUtil.debug("vsInData4:"+CryptoUtils.encrypt(registerMethod));
        LogUtil.debug("vsInData5:"+CryptoUtils.encrypt("1"));
        LogUtil.debug("vsInData15:"+CryptoUtils.encrypt(head_img));
        LogUtil.debug("vsInData8:"+CryptoUtils.encrypt(friendId));
        LogUtil.debug("vsInData9:"+CryptoUtils.encrypt("0"));
        LogUtil.debug("vsInData18:"+CryptoUtils.encrypt(AppUtils.getAppVersionName(context)));
        LogUtil.debug("vsInData19:"+CryptoUtils.encrypt(AppConfig.appId));
        LogUtil.debug("vsInData20:"+UserPrefs.getDeviceNo(this));
        LogUtil.debug("seqno:"+CryptoUtils.encrypt(tokenData));
        LogUtil.debug("code:"+CryptoUtils.encrypt(codeData));
        LogUtil.debug("userAgent:"+UserPrefs.getDeviceNo(this));
        LogUtil.debug("userAgent:"+UserPrefs.getIsAppToken(this));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, AppConfig.submitUrl + "&vsDtype=1", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        try {
                            // Any failure in showing the alert, for example after the window is
                            // gone, is caught, so the callback itself does not throw.
                            progressDialog.dismiss();
                            dialogBuilder.setMessage("注册失败");
                            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            if (!(Rejest_Acitivy.this == null)) {
                                dialogBuilder.create().show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            // The dialog is dismissed before parsing, so every outcome below,
                            // including a parse error, leaves the screen usable.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String enstity = arg0.result;
                        LogUtil.debug("注册返回数据："+enstity);
                        try {
                            updateInfo = JsonParser
                                    .parseUpdateInfo(enstity);
                            // A null parse result shows a toast and stops. No profile data is
                            // stored and the screen stays open.
                            if (updateInfo == null) {
                                Toast.makeText(Rejest_Acitivy.this, "提示：获取数据异常",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Log.e("首页判断是否退出登录", "" + updateInfo.getFreshToken());
                            // The fresh token is stored before vnResult is checked, so a rejected
                            // registration still updates it.
                            UserPrefs.setFreshToken(Rejest_Acitivy.this,updateInfo.getFreshToken());
                            // The server message is set for every reply but is shown only in the
                            // failure branch below; on success the alert is not displayed here.
                            dialogBuilder.setMessage(""
                                    + updateInfo.getVsResultmsg());
                            if (updateInfo.getVnResult()
                                    .equals("0")) {
                                // On vnResult "0", out-data fields 0, 1, 2, 3 and 15 are decrypted
                                // and stored as user id, name, phone, password and avatar; 7 and 8
                                // become the user's own and the entered referral codes; 9 and 10
                                // are stored under "vs9" and "vs10".
                                userKey = updateInfo.getVsOutData15();
                                // 发送数据埋点
                                CountEvent m_Event = Monitor.GetPublicCountEvent(
                                        CountEventType.USERREGIST.getName(), null, null,
                                        null);
                                CountEvent p_Event = Monitor.GetPrivateCountEvent(
                                        CountEventType.USERREGIST.getName(), null, null,
                                        null, null, null);
                                Monitor.CountEvent(Rejest_Acitivy.this,
                                        CountEventType.USERREGIST.getId() + "", m_Event,
                                        p_Event);
                                UserPrefs.setUserId(Rejest_Acitivy.this,
                                        CryptoUtils.decrypt(updateInfo.getVsOutData0()));
                                UserPrefs.setUserName(Rejest_Acitivy.this,
                                        CryptoUtils.decrypt(updateInfo.getVsOutData1()));
                                UserPrefs.setMobilePhone(Rejest_Acitivy.this,
                                        CryptoUtils.decrypt(updateInfo.getVsOutData2()));
                                UserPrefs.setPassword(Rejest_Acitivy.this,
                                        CryptoUtils.decrypt(updateInfo.getVsOutData3()));
                                UserPrefs.setAvatar(Rejest_Acitivy.this,
                                        CryptoUtils.decrypt(updateInfo.getVsOutData15()));
                                SharedPreferences.Editor editor = getSharedPreferences(
                                        "user", Context.MODE_PRIVATE).edit();
                                editor.putString("mine_tuijianma", CryptoUtils
                                        .decrypt(updateInfo.getVsOutData7())); // 自己的推荐码
                                editor.putString("other_tuijianma", ""
                                        + CryptoUtils
                                        .decrypt(updateInfo.getVsOutData8())); // 填写的推荐码
                                editor.putString("vs9", CryptoUtils.decrypt(updateInfo.getVsOutData9()));

                                editor.putString("vs10", CryptoUtils.decrypt(updateInfo.getVsOutData10()));
                                editor.commit();

                                //注册成功后，提交积分
                                if(!TextUtils.isEmpty(UserPrefs.getPointsServerUrl(Rejest_Acitivy.this)) && "1".equals(UserPrefs.getAuthEnabled(Rejest_Acitivy.this))) {
                                    // The points flow runs only when a points server address is
                                    // stored and the auth flag equals "1". fetchSystemTime(...,
                                    // true) then continues to requestAuthToken and submitPoints,
                                    // and its exceptions are only printed. Otherwise fetchToken(3)
                                    // leads to submitUserInfo. Either path is what finally closes
                                    // the screen.
                                    try {
                                        fetchSystemTime(getApplicationContext(),UserPrefs.getUserId(Rejest_Acitivy.this),UserPrefs.getPassword(getApplicationContext()),true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    // In this fallback, submitUserInfo sets registerDone and
                                    // finishes once its reply parses.
                                    fetchToken(3);
                                }

                                //神策登录
                                SensorsDataAPI.sharedInstance().login(UserPrefs.getUserId(Rejest_Acitivy.this));
                                // The analytics user profile is set right after the login call
                                // with the stored province, city and area and empty sex and age.
                                // Errors are only printed and do not affect registration.
                                try {
                                    JSONObject profile = new JSONObject();
                                    profile.put("c_province", UserPrefs.getProvince(Rejest_Acitivy.this));//省
                                    profile.put("c_city", UserPrefs.getCity(Rejest_Acitivy.this));//市
                                    profile.put("c_area", UserPrefs.getArea(Rejest_Acitivy.this));//区县
                                    profile.put("c_sex", "");//性别
                                    profile.put("c_age", "");//年龄
                                    SensorsDataAPI.sharedInstance().profileSet(profile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A non-zero vnResult shows the server's message in the shared
                                // alert, and the user can correct the input and submit again.
                                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!(Rejest_Acitivy.this == null)) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                if (!(Rejest_Acitivy.this == null)) {
                                    dialogBuilder.create().show();
                                }
                            }

                        } catch (JSONException e) {
                            // A parse error is only logged. The dialog was already dismissed, so
                            // the user can try again.
                            LogUtil.debug("返回注册数据解析异常");
                        }
                    }
                });
    }

    /**
     * 验证用户手机号是否被注册过
     * 已被注册时返回用户信息，未注册时获取验证码
     */
    public void checkPhoneRegistered(String token, String phone) {
        // The phone is appended to the query URL unencoded, together with the app version, the app
        // id and the token. The reply decides whether a code may be sent: a non-empty vsOutData1
        // means the number is taken.
        String httpUrl = AppConfig.queryUrl
                + "&vsDtype=3005&vsInData2="
                + phone + "&vsInData18=" + AppUtils.getAppVersionName(this)
                + "&vsInData19=" + AppConfig.appId + "&token=" + token;
        LogUtil.debug("检测手机是否被注册过:" + httpUrl);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.GET, httpUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (!(Rejest_Acitivy.this == null)) {
                            Toast.makeText(Rejest_Acitivy.this,
                                    "手机号码验证失败，请检查手机号是否正确", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        JSONObject jsonObject;
                        String returnCode, returnMsg;
                        String result = arg0.result;
                        LogUtil.debug("验证手机号获取成功数据：" + result);
                        try {
                            jsonObject = new JSONObject(result);
                            returnCode = jsonObject.isNull("returnCode") ? ""
                                    : jsonObject.getString("returnCode");
                            returnMsg = jsonObject.isNull("returnMsg") ? ""
                                    : jsonObject.getString("returnMsg");
                            // Only returnCode "0" goes on to read data. Any other code shows
                            // returnMsg as a toast, which is blank when the field is missing.
                            if (returnCode.equals("0")) {
                                JSONObject jsonData = jsonObject
                                        .optJSONObject("data");
                                // optJSONObject returns null both when "data" is missing and when
                                // it is not an object, and both cases show the same toast.
                                if (jsonData == null) {
                                    Toast.makeText(Rejest_Acitivy.this,
                                            "验证接口数据异常", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    String vnResult;
                                    vnResult = jsonData.isNull("vnResult") ? ""
                                            : jsonData.getString("vnResult");
                                    String vsOutData0 = jsonData
                                            .isNull("vsOutData0") ? "" : jsonData
                                            .getString("vsOutData0");
                                    String vsOutData1 = jsonData
                                            .isNull("vsOutData1") ? "" : jsonData
                                            .getString("vsOutData1");
                                    String vsOutData3 = jsonData
                                            .isNull("vsOutData3") ? "" : jsonData
                                            .getString("vsOutData3");
                                    if (!TextUtils.isEmpty(vsOutData1)) {
                                        dialogBuilder.setMessage("该手机号已被占用");
                                        if (!(Rejest_Acitivy.this == null)) {
                                            dialogBuilder.create().show();
                                        }
                                    } else {
                                        // The button is disabled before the token request.
                                        // sendVerifyCode re-enables it on failure, and
                                        // onTokenFailed does the same for type 1.
                                        verifyButton.setEnabled(false);
                                        //获取token
                                        fetchToken(1);
                                    }
                                }
                            } else {
                                if (!(Rejest_Acitivy.this == null)) {
                                    Toast.makeText(Rejest_Acitivy.this,
                                            returnMsg, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.debug("验证收号接口解析异常");
                            Toast.makeText(Rejest_Acitivy.this,
                                    "验证接口数据异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 注册获取token，按type执行后续请求
     */
    public void fetchToken(final int type) {
        // Requests a new token on every call; the token is never kept between steps. The type
        // survives into the callback because it is final. Types 1 to 5 select the next request;
        // any other type with a valid token just returns. A missing data object, an empty token or
        // a JSONException ends in onTokenFailed(type).
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.GET, AppConfig.tokenUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtil.debug("获取token失败");
                        onTokenFailed(type);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        LogUtil.debug("获取token成功");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String returnCode = jsonObject
                                    .isNull("returnCode") ? "" : jsonObject
                                    .getString("returnCode");
                            String returnMsg = jsonObject.isNull("returnMsg") ? ""
                                    : jsonObject.getString("returnMsg");

                            JSONObject jsonObject_data = jsonObject
                                    .isNull("data") ? null : jsonObject
                                    .getJSONObject("data");

                            if (jsonObject_data != null) {
                                String token = jsonObject_data
                                        .isNull("token") ? "" : jsonObject_data
                                        .getString("token");
                                String userId = jsonObject_data
                                        .isNull("userId") ? "" : jsonObject_data
                                        .getString("userId");
                                if (!TextUtils.isEmpty(token)) {
                                    // The raw token is combined with AppConfig.appId by
                                    // CryptoUtils.encodeToken; the result is the token value
                                    // passed to each follow-up request.
                                    String s = CryptoUtils.encodeToken(token,
                                            AppConfig.appId);
                                    if (type == 1){
                                        sendVerifyCode(s);
                                    }
                                    else if(type == 2) {
                                        // A relative address gets the image host prefix: "a/b.jpg"
                                        // becomes AppConfig.imageUrlPrefix + "a/b.jpg", while a
                                        // value starting with "http" is kept as is. Null or empty
                                        // means no avatar and is sent unchanged.
                                        if (!TextUtils.isEmpty(avatarUrl)) {
                                            if (!avatarUrl.startsWith("http"))
                                                avatarUrl = AppConfig.imageUrlPrefix
                                                        + avatarUrl;
                                        }
                                        //  提交注册信息
                                        submitRegister(s, nameEdit.getText().toString().trim(),
                                                phoneEdit.getText().toString().trim(), passwordMd5,
                                                AppConfig.appId, avatarUrl,
                                                referralEdit.getText().toString().trim(), smsData, verifyCodeEdit.getText().toString().trim());
                                    }else if(type ==3 ){
                                        //提交用户信息
                                        submitUserInfo(s, UserPrefs.getUserId(Rejest_Acitivy.this),"1");
                                    }else if(type == 4){
                                        //检查手机号是否已注册
                                        checkPhoneRegistered(s, phoneEdit.getText()
                                                .toString().trim());
                                    }else if(type == 5){
                                        fetchAgreement(s);
                                    }
                                    // Returning here keeps onTokenFailed from running after a
                                    // successful dispatch. Only the failure paths reach the call
                                    // below.
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.debug("获取token失败");
                        }
                        onTokenFailed(type);
                    }
                });
    }

    /**
     * Always shows the token toast, then undoes the waiting state of the step that failed: type 1
     * re-enables the verify button and type 2 dismisses the progress dialog. Types 3, 4 and 5 only
     * get the toast.
     */
    private void onTokenFailed(int type) {
        Toast.makeText(Rejest_Acitivy.this,
                "提示：token值获取失败，请联系管理员", Toast.LENGTH_SHORT)
                .show();
        if (type == 1) {
            verifyButton.setEnabled(true);
        } else if (type == 2) {
            progressDialog.dismiss();
        }
    }

    // 获取注册协议以及隐私说明
    public void fetchAgreement(final String token) {
        // Fetches both document links with vsDtype=17006. vsOutData1 becomes the user agreement
        // link and vsOutData2 the privacy link; both the fields and the preference cache are
        // overwritten. A transport failure does nothing, so the fields keep their earlier values.
        final String httpUrl = AppConfig.queryUrl + "&vsDtype=17006" + "&vsInData0="+ AppConfig.appId+"&token="
                + token ;
        LogUtil.debug("获取注册的协议:" + httpUrl);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.GET, httpUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        JSONObject jsonObject;
                        String returnCode, returnMsg;
                        String result = arg0.result;
                        LogUtil.debug("获取到注册协议：" + result);
                        try {
                            jsonObject = new JSONObject(result);
                            returnCode = jsonObject.isNull("returnCode") ? ""
                                    : jsonObject.getString("returnCode");
                            returnMsg = jsonObject.isNull("returnMsg") ? ""
                                    : jsonObject.getString("returnMsg");
                            if (returnCode.equals("0")) {
                                // getJSONObject throws a JSONException when "data" is missing or
                                // is not an object, so that case ends in the catch below and is
                                // only logged.
                                JSONObject jsonData = jsonObject
                                        .getJSONObject("data");
                                if (jsonData == null) {
                                    Toast.makeText(Rejest_Acitivy.this,
                                            "验证接口数据异常", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    String vnResult;
                                    vnResult = jsonData.isNull("vnResult") ? ""
                                            : jsonData.getString("vnResult");
                                    String vsOutData0 = jsonData
                                            .isNull("vsOutData0") ? "" : jsonData
                                            .getString("vsOutData0");
                                    String vsOutData1 = jsonData
                                            .isNull("vsOutData1") ? "" : jsonData
                                            .getString("vsOutData1");
                                    String vsOutData2 = jsonData
                                            .isNull("vsOutData2") ? "" : jsonData
                                            .getString("vsOutData2");

                                    userAgreementUrl = vsOutData1;
                                    privacyPolicyUrl = vsOutData2;
                                    //写入缓存
                                    // 用户协议
                                    UserPrefs.setUserAgreementUrl(Rejest_Acitivy.this, vsOutData1);
                                    // 隐私政策
                                    UserPrefs.setPrivacyPolicyUrl(Rejest_Acitivy.this, vsOutData2);
                                }
                            } else {
                                Toast.makeText(Rejest_Acitivy.this, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            LogUtil.debug("验证收号接口解析异常");
                        }
                    }
                });
    }


    private String token = "";

    /**
     * 上传用户头像
     * **/
    private final int requestCodePhoto = 108;
    private final int requestCodeCamera = 109;
    /**
     * Filled from the "data" of a successful SMS reply; submitRegister sends it, encrypted, as
     * seqno.
     */
    private String smsData = "";

    /**
     * Gets the points server's time, stores it with UserPrefs.setServerTime, and passes it on as
     * the auth timestamp. With pointchange true it requests an auth token first; with false it
     * calls submitPoints directly. In this file both callers pass true. An empty time, a parse
     * error or a transport failure is only logged.
     */
    public void fetchSystemTime(final Context context, final String customerId, final String password, final boolean pointchange) {
        LogUtil.debug("鉴权开始获取系统时间");
        HttpUtils httpUtils = new HttpUtils();
        String dnsStr = UserPrefs.getPointsServerUrl(context);
        String url = dnsStr + "/api/getSysTime";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            UserPrefs.setServerTime(context, data);
                            if (pointchange) {
                                requestAuthToken(context, customerId, password, data);
                            } else {
                                submitPoints(Rejest_Acitivy.this, PointTypeUtil.Type_zhuce_id, PointTypeUtil.Type_zhuce_desc);
                            }
                        } catch (Exception e) {
                            LogUtil.debug("鉴权获取token值异常");
                        }

                    } else {
                        LogUtil.debug("鉴权获取服务器时间异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.debug("鉴权获取token:获取时间异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.debug("鉴权获取时间失败：" + s);
            }
        });
    }


    //积分鉴权步骤1————获取token
    private void requestAuthToken(final Context context, final String customerId, final String password, final String timestamp) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Requests a points-server access token. Parameters go into a TreeMap so
        // RequestHandler.createSign sees them in sorted key order; the signature is added and
        // clientIdSecret is then removed, so the secret is part of the signature without being
        // sent. The remaining map is serialised as JSON and encrypted with a random AES key, and
        // that key is RSA-encrypted and Base64-encoded as "state".
        LogUtil.debug("鉴权开始获token");
        HttpUtils httpUtils = new HttpUtils();
        // The client id, client secret, public key and private key are read from string resources.
        // The private key is declared final because the response callback needs it.
        String clientId = context.getResources().getString(R.string.local_one1);
        String clientIdSecret = context.getResources().getString(R.string.local_two2);
        String publicKey = context.getResources().getString(R.string.local_thr3);
        final String privateKey = context.getResources().getString(R.string.local_fou4);
        String dnsStr = UserPrefs.getPointsServerUrl(context);
        String url = dnsStr + "/token/getToken";
        LogUtil.debug("开始鉴权：" + url);
        SortedMap packageParams = new TreeMap<String, String>();
        String nonceStr = MD5Util.getNonceStr();
        packageParams.put("customerId", customerId);
        packageParams.put("password", password);
        LogUtil.debug("customerId:" + customerId);
        packageParams.put("timestamp", timestamp);
        packageParams.put("nonceStr", nonceStr);
        packageParams.put("clientId", clientId);
        packageParams.put("clientIdSecret", clientIdSecret);
        packageParams.put("devno", UserPrefs.getDeviceNo(context));
        String sign = RequestHandler.createSign(packageParams, null, "utf-8");
        packageParams.put("signature", sign);
        //移除不需要提交的参数
        packageParams.remove("clientIdSecret");
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(packageParams);
        String jsonObjectString = jsonObject.toJSONString();

        // A fresh 16-character AES key is made for each request. Its bytes are RSA-encrypted below
        // with the server's public key, so the server can recover the key and decrypt "params".
        String aesKey = utils.getNoc(16);

        String data = AESOperator.encrypt(jsonObjectString, aesKey);
        String state = RSA2.encryptBASE64(RSA2.encrypt(aesKey.getBytes(), publicKey));

        RequestParams params = new RequestParams();
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("params", data);
        params.addBodyParameter("state", state);
        params.addBodyParameter("sysType", "Android");
        params.addBodyParameter("appId", AppConfig.appId);

        // clientId, appId and sysType go in plain text next to the encrypted params and state, so
        // the receiver can find the client before decrypting.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                LogUtil.debug("鉴权返回token：" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.isNull("responseCode")) {
                        LogUtil.debug("鉴权localpay_tok返回码不存在");
                    } else {
                        // Code "1000" means success: data.state is decrypted with the private key
                        // to get the AES key, and that key decrypts data.token into JSON. Its
                        // access_token is stored and the registration points are then submitted.
                        // Any exception in this step is only logged, and the screen stays open.
                        if (StringUtils.equals(jsonObject.get("responseCode").toString(), "1000")) {
                            //鉴权成功后获取token以及tokenState
                            com.alibaba.fastjson.JSONObject jsonObject_ = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.get("data").toString());
                            try {
                                byte[] tokenState = RSA2.decrypt(RSA2.decryptBASE64(jsonObject_.get("state").toString()), privateKey);
                                String aesToken = new String(tokenState);
                                String token = AESOperator.decrypt(jsonObject_.getString("token"), aesToken);
                                JSONObject jsonObject_Token = new JSONObject(token);
                                String token_t = jsonObject_Token.isNull("access_token") ? "" : jsonObject_Token.getString("access_token");
                                UserPrefs.setAccessToken(context, token_t);
                                submitPoints(Rejest_Acitivy.this, PointTypeUtil.Type_zhuce_id, PointTypeUtil.Type_zhuce_desc);
                                LogUtil.debug("鉴权获取token 成功：");

                            } catch (Exception e) {
                                LogUtil.debug("鉴权获取tok_state异常:" + e.getMessage());
                            }
                        } else if (StringUtils.equals(jsonObject.get("responseCode").toString(), "1001")) {
                            // Code "1001" clears the stored user id, name, phone, password and
                            // avatar and resets score, level, type and video flag in the "user"
                            // preferences. The toast asks the user to log in again, but this
                            // screen stays open.
                            Toast.makeText(context, jsonObject.getString("error_description") + "：请重新登录", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor localEditor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                            UserPrefs.setUserId(context, "");//用户主键
                            UserPrefs.setUserName(context, "");
                            UserPrefs.setMobilePhone(context, "");
                            UserPrefs.setPassword(context, "");
                            UserPrefs.setAvatar(context, "");
                            localEditor.putString("score", "0"); // 原积分
                            localEditor.putString("userLevel", "0"); // 原等级
                            localEditor.putInt("type", 0);
                            localEditor.putBoolean("isHaveVideoUser", false);
                            localEditor.apply();
                        } else if (!jsonObject.isNull("error_description")) {
                            // Any other code is only logged, and only when error_description is
                            // present.
                            LogUtil.debug("鉴权获取token ：" + jsonObject.getString("error_description"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.debug("鉴权获取token 异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.debug("鉴权失败：" + s);
            }
        });
    }

    // 提交积分
    public void submitPoints(final Context context, String sourceId, final String desc) throws
            IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Builds the points payload from the updateInfo saved by submitRegister plus the stored
        // server time. Any exception while filling it is swallowed, so the request is still sent
        // with whatever fields were already added. Autenticcations.NewScoreParams turns the object
        // into the request parameters.
        JSONObject object = new JSONObject();
        try {
            object.put("customerName",
                    CryptoUtils.decrypt(updateInfo.getVsOutData1()));
            object.put("customerId", CryptoUtils.decrypt(updateInfo.getVsOutData0()));

            object.put("mobilePhone",
                    CryptoUtils.decrypt(updateInfo.getVsOutData2()));
            object.put("timestamp", UserPrefs.getServerTime(context));

            object.put("sourceId", sourceId);
            object.put("desc", desc);
        } catch (Exception e) {
        }
        String dnsStr = UserPrefs.getPointsServerUrl(context);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, dnsStr + "/api/users/points", Autenticcations.NewScoreParams(context, object), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                LogUtil.debug(stringResponseInfo.result);
                ChangeDate changeScoreInfo = JsonUtils.jsonObject(ChangeDate.class, stringResponseInfo.result);
                // A null parse result or any unlisted response code changes nothing and leaves the
                // screen open. Only codes "1000" and "1002", the expired_token error and a
                // transport failure lead anywhere.
                if (changeScoreInfo != null && "1000".equals(changeScoreInfo.getResponseCode()) && changeScoreInfo.getData() != null) {
                    ChangeScoreBean changeScoreBean = changeScoreInfo.getData();
                    //将接口返回的积分信息记录到本地
                    if (changeScoreBean != null && !(changeScoreBean.getSumPoints() == null))
                        UserPrefs.setSumPoints(context, changeScoreBean.getSumPoints());

                    if (changeScoreBean != null && !(changeScoreBean.getNewPoints() == null))
                        UserPrefs.setNewPoints(context, changeScoreBean.getNewPoints());

                    LoginActivity.isLoginSuccess = true;
                    registerDone = true;
                    finish();

                } else if (changeScoreInfo != null && "1002".equals(changeScoreInfo.getResponseCode())) {
                    ChangeScoreBean changeScoreBean = changeScoreInfo.getData();
                    //将接口返回的积分信息记录到本地
                    if (changeScoreBean != null && !(changeScoreBean.getSumPoints() == null))
                        UserPrefs.setSumPoints(context, changeScoreBean.getSumPoints());
                    // Code "1002" still finishes registration but records zero new points, keeping
                    // the total from the reply when one is present.
                    UserPrefs.setNewPoints(context, "0");
                    LoginActivity.isLoginSuccess = true;
                    registerDone = true;
                    finish();
                } else if (changeScoreInfo != null && changeScoreInfo.getError() != null && "expired_token".equals(changeScoreInfo.getError())) {
                    //再次调用鉴权
                    try {
                        // For expired_token, the auth chain is restarted with the user id and
                        // password decrypted from updateInfo. A successful run calls submitPoints
                        // again, so the screen closes only when a later attempt ends in a
                        // finishing branch.
                        fetchSystemTime(Rejest_Acitivy.this, CryptoUtils.decrypt(updateInfo.getVsOutData0()), CryptoUtils.decrypt(updateInfo.getVsOutData3()), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A transport failure is treated as complete: the login and registration flags are set
            // and the screen closes, although no points were recorded.
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.debug(s);
                LoginActivity.isLoginSuccess = true;
                registerDone = true;
                finish();
            }
        });


    }
}
