/*
 * Screen where the signed-in user edits a nickname and avatar, submits them to the user-info
 * service and saves the returned profile through UserPrefs. Submitting is a chain of asynchronous
 * callbacks: an optional avatar upload, then a login check when the stored login check flag is
 * "1", then a token fetch, then the encoded update request. The fields nameEdit, selectedImagePath
 * and uploadAvatarUrl carry state between these steps. Each step reports its outcome through the
 * shared dialogBuilder and progressDialog. When a new picture is picked, the update is sent only
 * after the upload callback has returned the picture's server address.
 */
package com.valmelia.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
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
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CryptoUtils;
import unnamed.ShapeUtils;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.PageType;

/**
 * Handles its own clicks for the back arrow, the submit button and the avatar image through the
 * single onClick switch below.
 */
public class Change_Info_Activity extends BaseActivity implements View.OnClickListener {
    public static String sharedTag;
    ImageView backView;
    EditText nameEdit;
    Context context = this;
    String oldName = null;
    TextView titleView;
    String extraInfo2 = null;
    String extraInfo3 = null;
    String userId = null;
    /**
     * Holds the most recently parsed server response, from either the upload or the update call;
     * each callback overwrites it.
     */
    protected UpdateInfo updateInfo;
    CircularImage photoView;
    /**
     * One builder is shared by every message shown on this screen, so each caller sets the message
     * and, where it matters, the positive button again before create().show().
     */
    CustomDialog2.Builder dialogBuilder;
    RelativeLayout okLayout;
    BitmapUtils bitmapUtils;
    /**
     * 将原始的头像地址信息
     */
    private String photoUrl,pendingUrl;
    private String placeholder = "";
    private final int requestCodeFirst = 108;
    private final int requestCodeSecond = 109;
    //选择的图片地址
    protected String selectedImagePath = null;
    private CustomProgressDialog progressDialog;
    SharedPreferences userPrefs;
    int userType = 0;
    /**
     * Avatar address sent with the update: copied from photoUrl when no picture was picked, or
     * taken from the upload response message after a successful upload.
     */
    private String uploadAvatarUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_change_userinfo);
        initViews();
        // The progress dialog is created after initViews and is shown and dismissed by the request
        // callbacks.
        progressDialog = new CustomProgressDialog(this);
    }

    public void initViews() {
        View mainBgView = findViewById(R.id.layout_main_bg);
        View titleBgView = findViewById(R.id.layout_maintitle_bg);
        mainBgView.setBackgroundColor(color_tbb);
        titleBgView.setBackgroundColor(color_tbb);
        // The default positive button only closes the dialog; later callers replace it, for
        // example with a button that also finishes the activity.
        dialogBuilder = new CustomDialog2.Builder(this, color);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        bitmapUtils = new BitmapUtils(context);
        // Loads the cached profile; extraInfo3 and extraInfo2 are later passed unchanged to
        // updateUserInfo as its description and email arguments.
        userId = UserPrefs.getUserId(this);
        oldName = UserPrefs.getUserName(this);
        extraInfo3 = UserPrefs.getPassword(this);
        extraInfo2 = UserPrefs.getMobilePhone(this);
        photoUrl = UserPrefs.getAvatar(this);
        LogUtil.log("获取头像地址：" + photoUrl);
        userPrefs = getSharedPreferences("user", MODE_PRIVATE);
        userType = userPrefs.getInt("type", 0);
        photoView = (CircularImage) findViewById(R.id.cover_user_photo);
        // A stored avatar containing "http" is used as is; any other value is treated as a path
        // and prefixed, for example "/img/a.jpg" becomes AppConfig.imageBaseUrl + "/img/a.jpg".
        if (photoUrl.contains("http")) {
            bitmapUtils.display(photoView, photoUrl);
        } else {
            photoUrl = AppConfig.imageBaseUrl + photoUrl;
            bitmapUtils.display(photoView, photoUrl);
        }
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        backView.setColorFilter(color_tbt);
        titleView.setTextColor(color_tbt);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        nameEdit.setText(oldName);
        okLayout = (RelativeLayout) findViewById(R.id.ok);
        okLayout.setBackground(ShapeUtils.createRoundBackground(color, color_half, 20));
        okLayout.setOnClickListener(this);
        titleView.setText("修改信息");
        backView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        // Cleans the nickname as it is typed: whenever stripIllegalChars changes the text, the
        // cleaned text is written back and the cursor moves to the end.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameEdit.getText().toString();
                String text = nameEdit.getText().toString();
                String filtered = stripIllegalChars(text.toString());
                if (!text.equals(filtered)) {
                    // setText fires onTextChanged again, but the second pass finds the text
                    // already clean, so the rewrite stops after one round; typing "ab@" leaves
                    // "ab", and a trailing space is trimmed away at once.
                    nameEdit.setText(filtered);
                    nameEdit.setSelection(filtered.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Removes every slash, colon, asterisk, question mark, angle bracket, pipe, double quote,
     * newline, tab and "@" from the content, then trims the ends; for example " a:b@c " becomes
     * "abc".
     */
    public static String stripIllegalChars(String content) {
        String regEx = "[/\\:*?<>|\"\n\t@]"; // 要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        return m.replaceAll("").trim();
    }

    /**
     * Shared failure path for the token and update requests: hides the progress dialog and shows a
     * failure message with a button that only closes the dialog.
     */
    private void showOperationFailed() {
        progressDialog.dismiss();
        dialogBuilder.setMessage("操作失败");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        // Skipped while the activity is finishing, since a dialog cannot be shown for a window
        // that is going away.
        if (!isFinishing())
            dialogBuilder.create().show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.ok:
                // A name that is empty or only spaces ends the click with no message and no
                // request.
                if (nameEdit.getText().toString().trim().equals("") || nameEdit.getText().length() == 0)
                    break;

                // Nothing is sent when the trimmed name equals the stored name and no picture was
                // picked; the user is told nothing has changed.
                if (oldName.equals(nameEdit.getText().toString().trim()) && selectedImagePath == null) {
                    dialogBuilder.setMessage("你还没有任何信息进行更改！");
                    if (!isFinishing()) dialogBuilder.create().show();
                    break;
                }

                // Without a new picture the existing avatar address is resent; with one, the file
                // is uploaded first and the rest of the chain continues from the upload callback.
                if (selectedImagePath == null) {
                    uploadAvatarUrl = photoUrl;
                    LogUtil.log("img头像地址：" + uploadAvatarUrl);
                    progressDialog.show();
                    // A login check flag of "1" routes through validateLoginThenFetchToken, which
                    // calls fetchTokenAndUpdate only when the refresh succeeds; any other value
                    // fetches the token directly.
                    if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(this)) && "1".equals(UserPrefs.getLoginCheckFlag(this))) {
                        validateLoginThenFetchToken(this, 1);
                    } else {
                        fetchTokenAndUpdate(1);
                    }
                } else {
                    progressDialog.show();
                    uploadAvatar(selectedImagePath);
                }
                break;
            case R.id.cover_user_photo:
                // The gallery opens only after both storage and camera permissions are granted; a
                // denial does nothing.
                new RxPermissions(Change_Info_Activity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA).subscribe(granted -> {
                    if (granted) {
                        LogUtil.log("读卡拍照权限已经授权");
                        openGallery2();
                    }
                });
                break;
            default:
                break;
        }
        // Every click is reported for analytics, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Opens the picker for a single image with square, compressed cropping; the result comes back
     * through onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    public void openGallery2(){
        PictureSelector.create(Change_Info_Activity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .isDragFrame(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the picker request is handled; a cancelled pick leaves
        // selectedImagePath and the shown avatar unchanged.
        if (resultCode == RESULT_OK&&requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // The picker is limited to one image, so this loop runs for that single entry; the
            // cropped file path becomes the pending avatar and is previewed right away.
            for (LocalMedia media : selectList) {
                selectedImagePath = media.getCutPath();
                photoView.setImageURI(Uri.parse(media.getCutPath()));
                // 上传本地头像，URL为空
                pendingUrl = null;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start is reported on every resume and page end on every pause, so each visible
        // period is logged as one start/end pair.
        PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.CHANGEINFO.getName(), null, null, null);
        PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.CHANGEINFO.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", PageType.CHANGEINFO.getId(), publicEvent, privateEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent publicEvent = Monitor.GetPublicPageEvent(PageType.CHANGEINFO.getName(), null, null, null);
        PageEvent privateEvent = Monitor.GetPrivatePageEvent(PageType.CHANGEINFO.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", PageType.CHANGEINFO.getId(), publicEvent, privateEvent);

    }

    /**
     * Back finishes the activity; the method returns false for every key without calling the
     * superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * 提前获取Token
     */
    public void fetchTokenAndUpdate(final int type) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.tokenUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String result) {
                        LogUtil.log("获取token失败");
                        showOperationFailed();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = (String) responseInfo.result;
                        LogUtil.log("获取token成功");
                        String token = "";
                        try {
                            JSONObject json = new JSONObject(result);
                            String returnCode = json.isNull("returnCode") ? null : json.getString("returnCode");
                            String returnMsg = json.isNull("returnMsg") ? null : json.getString("returnMsg");
                            JSONObject data = json.isNull("data") ? null : json.getJSONObject("data");
                            /* 取出单个子节点的值 */
                            if (data != null) {
                                token = data.isNull("token") ? "" : data.getString("token");
                                String imToken = data.isNull("userId") ? null : data.getString("userId");

                                if (!TextUtils.isEmpty(token)) {
                                    // The raw token is encoded together with the app type, and
                                    // that encoded string is what updateUserInfo sends as the
                                    // token parameter.
                                    String tokenStr = CryptoUtils.encodeToken(token, AppConfig.appType);
                                    // Only type 1 leads to an update. For any other type the
                                    // token is fetched and nothing further is sent.
                                    if (type == 1) {
                                        // An empty uploadAvatarUrl only logs a message, and no
                                        // update is sent in that case.
                                        if (!TextUtils.isEmpty(uploadAvatarUrl)) {
                                            // A relative avatar path returned by the upload is
                                            // made absolute with the same image base URL that
                                            // initViews uses.
                                            if (!uploadAvatarUrl.startsWith("http"))
                                                uploadAvatarUrl = AppConfig.imageBaseUrl + uploadAvatarUrl;
                                            LogUtil.log("准备修改的头像：" + uploadAvatarUrl);
                                            updateUserInfo(tokenStr, userId, nameEdit.getText().toString().trim(), extraInfo2, extraInfo3, uploadAvatarUrl);
                                        } else {
                                            LogUtil.log("修改信息上传的头像为空");
                                        }
                                    }
                                }

                            }
                            // This runs after the data block, so a missing data object or an empty
                            // token both lead to the failure dialog.
                            if (TextUtils.isEmpty(token)) {
                                showOperationFailed();
                            }
                        } catch (JSONException e) {
                            LogUtil.log("mainAcitivity中获取token失败");
                            showOperationFailed();
                        }
                    }
                });

    }

    /**
     * 上传头像
     */
    public void uploadAvatar(String imgUrl) {
        LogUtil.log("本地头像地址：" + imgUrl);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(imgUrl));
        StringBuilder ss = new StringBuilder();
        // The query string appended to the upload base URL carries the app type and a fixed
        // systype of 0.
        ss.append(AppConfig.uploadBaseUrl).append("interface=uploadIsAI&belongsapptype=").append(AppConfig.appType).append("&systype=0");
        String url = ss.toString();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String result) {
                // The progress dialog is hidden here, and on success the token step shows it again
                // only through the paths that call progressDialog.show elsewhere.
                progressDialog.dismiss();
                dialogBuilder.setMessage("头像上传失败");
                if (!isFinishing())
                    dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).create().show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String result = (String) responseInfo.result;
                LogUtil.log("第一次上传都想返回数据：" + result);
                // Set on every upload response, before the result is parsed or its return code
                // checked.
                MainActivity.isLoaded = true;
                try {
                    updateInfo = JsonParser.parseUploadResult(result);
                    // On success the result message field holds the uploaded avatar address, which
                    // fetchTokenAndUpdate later prefixes if it is relative; on failure the same
                    // field is shown as the error text.
                    uploadAvatarUrl = updateInfo.getVsResultmsg();
                    String returnCode = updateInfo.getReturnCode();
                    String msgContent = updateInfo.getVsResultmsg();

                    if (returnCode.equals("0")) {
                        // Same login-check branching as the submit click, now with the uploaded
                        // address stored in uploadAvatarUrl.
                        if (!TextUtils.isEmpty(UserPrefs.getLoginCheckFlag(Change_Info_Activity.this)) && "1".equals(UserPrefs.getLoginCheckFlag(Change_Info_Activity.this))) {
                            validateLoginThenFetchToken(Change_Info_Activity.this, 1);
                        } else {
                            fetchTokenAndUpdate(1);
                        }
                    } else {
                        dialogBuilder.setMessage(msgContent);
                        if (!isFinishing())
                            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).create().show();
                    }
                } catch (JSONException e) {
                    dialogBuilder.setMessage("提示：头像上传失败");
                    if (!isFinishing())
                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }).create().show();
                }
            }
        });
    }

    /**
     * Sends the edited profile to the user-info service with each field encoded, then, on a "0"
     * result, saves the decoded profile that the server returns and offers a button that closes
     * the screen.
     */
    public void updateUserInfo(String
                                       token, String userId, String nickName, String email,
                               String description, String faceUrl) {
        // Analytics code "3" is counted when both the name changed and a picture was picked;
        // otherwise "1" is counted for a new picture and "2" for a changed name, each on its own.
        if (!oldName.equals(nameEdit.getText().toString().trim()) && selectedImagePath != null) {
            CountEvent publicEvent = Monitor.GetPublicCountEvent(CountEventType.USERCHANGEINFO.getName(), "3", null, null);
            CountEvent privateEvent = Monitor.GetPrivateCountEvent(CountEventType.USERCHANGEINFO.getName(), "3", null, null, null, null);
            Monitor.CountEvent(this, CountEventType.USERCHANGEINFO.getId() + "", publicEvent, privateEvent);
        } else {
            if (selectedImagePath != null) {
                CountEvent publicEvent = Monitor.GetPublicCountEvent(CountEventType.USERCHANGEINFO.getName(), "1", null, null);
                CountEvent privateEvent = Monitor.GetPrivateCountEvent(CountEventType.USERCHANGEINFO.getName(), "1", null, null, null, null);
                Monitor.CountEvent(this, CountEventType.USERCHANGEINFO.getId() + "", publicEvent, privateEvent);
            }
            if (!oldName.equals(nameEdit.getText().toString().trim())) {
                CountEvent publicEvent = Monitor.GetPublicCountEvent(CountEventType.USERCHANGEINFO.getName(), "2", null, null);
                CountEvent privateEvent = Monitor.GetPrivateCountEvent(CountEventType.USERCHANGEINFO.getName(), "2", null, null, null, null);
                Monitor.CountEvent(this, CountEventType.USERCHANGEINFO.getId() + "", publicEvent, privateEvent);
            }
        }

        LogUtil.log("vsInData0:" + userId);
        LogUtil.log("vsInData1:" + nickName);
        LogUtil.log("vsInData2:" + email);
        // The plain log shows only "***" or an empty string for description, while the encoded
        // value is logged further down.
        LogUtil.log("vsInData3:" + (TextUtils.isEmpty(description) ? "" : "***"));
        LogUtil.log("vsInData15:" + faceUrl);
        LogUtil.log("vsInData18:" + AppUtils.getAppVersionName(this));
        LogUtil.log("vsInData19:" + AppConfig.appType);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0", CryptoUtils.encode(userId));
        params.addBodyParameter("vsInData1", CryptoUtils.encode(nickName));
        params.addBodyParameter("vsInData2", CryptoUtils.encode(email));
        params.addBodyParameter("vsInData3", CryptoUtils.encode(description));
        params.addBodyParameter("vsInData15", CryptoUtils.encode(faceUrl));
        params.addBodyParameter("vsInData18", CryptoUtils.encode(AppUtils.getAppVersionName(this)));
        params.addBodyParameter("vsInData19", CryptoUtils.encode(AppConfig.appType));
        // vsInData20 is the only field sent without CryptoUtils.encode.
        params.addBodyParameter("vsInData20", "6");
        LogUtil.log("1vsInData0:" + CryptoUtils.encode(userId));
        LogUtil.log("1vsInData1:" + CryptoUtils.encode(nickName));
        LogUtil.log("1vsInData2:" + CryptoUtils.encode(email));
        LogUtil.log("1vsInData3:" + CryptoUtils.encode(description));
        LogUtil.log("1vsInData15:" + CryptoUtils.encode(faceUrl));
        LogUtil.log("1vsInData18:" + CryptoUtils.encode(AppUtils.getAppVersionName(this)));
        LogUtil.log("1vsInData19:" + CryptoUtils.encode(AppConfig.appType));
        LogUtil.log("1vsInData20:" + CryptoUtils.encode("6"));
        HttpUtils http = new HttpUtils();
        // Cache expiry is 3 seconds and the request timeout is 10 seconds for this update only.
        http.configDefaultHttpCacheExpiry(3 * 1000);
        http.configTimeout(10 * 1000);
        StringBuilder ss = new StringBuilder();
        // vsDtype=3 is appended with "&", so AppConfig.userInfoUrl already carries a query string.
        ss.append(AppConfig.userInfoUrl).append("&vsDtype=3");
        String url = ss.toString();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String result) {
                LogUtil.log("第二次修改用户信息返回数据失败");
                showOperationFailed();
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String result = (String) responseInfo.result;
                LogUtil.log("第二次修改用户信息返回数据：" + result);
                if (Change_Info_Activity.this == null) {
                    return;
                }
                try {
                    updateInfo = JsonParser.parseUpdateResult(result);
                    // A null parse result shows a short toast and returns, leaving the shared
                    // dialog unchanged.
                    if (updateInfo == null) {
                        Toast.makeText(Change_Info_Activity.this, "提示：数据异常", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The server message is set before the result check, so both the success and
                    // failure dialogs show it.
                    dialogBuilder.setMessage(updateInfo.getVsResultmsg());
                    if (updateInfo.getVnResult() != null && updateInfo.getVnResult().equals("0")) {
                        // A non-empty vsOutData20 makes saving conditional on it being "0"; when
                        // it is empty, the returned profile is saved regardless.
                        if (!TextUtils.isEmpty(updateInfo.getVsOutData20())) {
                            if ("0".equals(updateInfo.getVsOutData20())) {
                                UserPrefs.setUserId(Change_Info_Activity.this, CryptoUtils.decode(updateInfo.getVsOutData0()));
                                UserPrefs.setMobilePhone(Change_Info_Activity.this, CryptoUtils.decode(updateInfo.getVsOutData2()));
                                UserPrefs.setUserName(Change_Info_Activity.this, CryptoUtils.decode(updateInfo.getVsOutData1()));
                                UserPrefs.setPassword(Change_Info_Activity.this, CryptoUtils.decode(updateInfo.getVsOutData3()));
                                UserPrefs.setAvatar(Change_Info_Activity.this, CryptoUtils.decode(updateInfo.getVsOutData15()));
                            }
                        } else {
                            UserPrefs.setUserId(Change_Info_Activity.this, CryptoUtils.decode(updateInfo.getVsOutData0()));
                            UserPrefs.setUserName(Change_Info_Activity.this, CryptoUtils.decode(updateInfo.getVsOutData1()));
                            UserPrefs.setMobilePhone(Change_Info_Activity.this, CryptoUtils.decode(updateInfo.getVsOutData2()));
                            UserPrefs.setPassword(Change_Info_Activity.this, CryptoUtils.decode(updateInfo.getVsOutData3()));
                            UserPrefs.setAvatar(Change_Info_Activity.this, CryptoUtils.decode(updateInfo.getVsOutData15()));
                        }
                        LogUtil.log("保存JM的头像：" + CryptoUtils.decode(updateInfo.getVsOutData15()));
                        // On success the positive button also finishes the activity, so confirming
                        // the message leaves the screen with the saved profile.
                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                        if (!isFinishing())
                            dialogBuilder.create().show();
                    } else {
                        // On a non-zero result the button is reset to only close the dialog, so
                        // the user stays on the screen and can edit and submit again.
                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                        if (!isFinishing())
                            dialogBuilder.create().show();
                    }

                } catch (JSONException e) {
                    LogUtil.log("更改用户信息解析异常");
                    Toast.makeText(Change_Info_Activity.this, "提示：数据异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * token过期重新获取
     * type:1 修改个人信息
     */
    public void validateLoginThenFetchToken(final Context context, final int type) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("freshToken", UserPrefs.getFreshToken(context));
        params.addBodyParameter("userId", UserPrefs.getUserId(context));
        params.addBodyParameter("userAgent", UserPrefs.getUserAgent(context));
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.refreshTokenUrl,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String result) {
                        // A network failure only hides the progress dialog; exceptions thrown by
                        // dismiss are caught and ignored.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = (String) responseInfo.result;
                        // A response that cannot be mapped to ValidateLoginBean gives null and
                        // takes the logout branch.
                        ValidateLoginBean response = JsonUtils.jsonObject(ValidateLoginBean.class, result);
                        if (response != null && "0".equals(response.getReturnCode())) {//login success
                            fetchTokenAndUpdate(type);
                        } else {//logout
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                            // The server's message is shown only when there is one, and
                            // ExitActivityUtil runs in every non-success case.
                            if (response != null && response.getReturnMsg() != null) {
                                CheckTokenUtils.ShowToastMsg(context, response.getReturnMsg());
                            }
                            ExitActivityUtil.ExitActivity(context);
                        }
                    }
                });

    }
}
