/*
 * Shows the installed app version and lets the user either check the server for a newer one or
 * open a sliding panel of version notes. A tap on the check row shows a progress overlay and
 * fetches a token by GET. It then encodes the token and posts it with device and user fields to
 * the service, and compares the version name in the reply with the installed one. If they differ,
 * it requests storage permission and picks an update dialog from a stored config string; if they
 * match, it shows a toast. The network callbacks reach the UI only by sending message 4 or 0 to
 * UpdateHandler, which hides the overlay.
 */
package com.valmelia.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.AppUtils;
import com.valmelia.util.Monitor;
import com.valmelia.util.MyUpdateTypeUtils;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

import unnamed.AppConfig;
import unnamed.UpdateItemRepo;
import unnamed.UpdateItem;
import unnamed.CryptoUtils;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.CountEventType;
import unnamed.PageType;

public class VersionActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout progressLayout;
    /**
     * Stays empty if the package lookup in onCreate throws. The update check then compares an
     * empty string with the server's version name, so any non-empty server value counts as
     * different.
     */
    private String currentVersionName = "";
    /**
     * Read from UserPrefs just before each check and used later, inside the token callback, when
     * the upload is built.
     */
    private String deviceId;
    /**
     * Built when the activity is constructed, so it is bound to the main thread's looper; the HTTP
     * callbacks send it message codes instead of changing the overlay directly.
     */
    UpdateHandler handler = new UpdateHandler(this);
    /**
     * The "user" preferences file, read by the update dialog path for the stored "versionInfo"
     * tips; uploadVersionInfo opens the same file again to write to it.
     */
    private SharedPreferences preferences;
    /**
     * Sent as the personNo field of the upload; nothing in this class assigns it, so it goes out
     * as an empty string.
     */
    String userName = "";

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity in
     * memory; once the activity has been collected, messages are dropped.
     */
    static class UpdateHandler extends Handler {
        private WeakReference<VersionActivity> activityRef;

        private UpdateHandler(VersionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VersionActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Code 4 only hides the overlay. It is sent on every failure path, and also
                    // just before the install flow when the server reports a different version.
                    case 4:
                        activity.progressLayout.setVisibility(View.GONE);
                        break;
                    // Code 0 means the server version equals the installed one.
                    case 0:
                        activity.progressLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, "当前为最新版本！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings are made before setContentView, so the first layout already uses
        // them; the keyboard starts hidden, and if it opens the window resizes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_version);

        this.preferences = getSharedPreferences("user", MODE_PRIVATE);

        View layout_main = findViewById(R.id.layout_main_bg);
        View layout_title = findViewById(R.id.layout_maintitle_bg);
        // color_tbb and color_tbt are not declared here, so they come from BaseActivity; they tint
        // the background, the title bar, the back arrow and the title text.
        layout_main.setBackgroundColor(color_tbb);
        layout_title.setBackgroundColor(color_tbb);

        TextView title_text = (TextView) findViewById(com.daasuu.ei.R.id.title);
        title_text.setText("版本信息");
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setColorFilter(color_tbt);
        title_text.setTextColor(color_tbt);

        this.progressLayout = ((RelativeLayout) findViewById(R.id.public_pro_relative));
        // The overlay stays hidden until a check starts.
        this.progressLayout.setVisibility(View.GONE);

        PackageManager manager = getPackageManager();
        // If the lookup throws NameNotFoundException, the exception is swallowed and the version
        // label shows an empty string.
        try {
            currentVersionName = manager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        TextView tv_version = (TextView) findViewById(R.id.versionName);
        tv_version.setText(currentVersionName);
        LinearLayout checkversion_layout = (LinearLayout) findViewById(R.id.checkversion_layout);
        LinearLayout versionmessage_layout = (LinearLayout) findViewById(R.id.versionmessage_layout);
        back.setOnClickListener(this);
        checkversion_layout.setOnClickListener(this);
        versionmessage_layout.setOnClickListener(this);

        // The notes panel and its list are only wired up here; the list gets its adapter each time
        // showVersionDetails runs.
        layoutUpdate = (LinearLayout) findViewById(R.id.layout_updata);
        cancelButton = (ImageView) findViewById(R.id.updata_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                layoutUpdate.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        updateInfoList = (ListView) findViewById(R.id.list_updainfo);

        // Touches that reach the panel itself close it, and returning true consumes them so they
        // go no further.
        layoutUpdate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                layoutUpdate.setVisibility(View.GONE);
                return true;
            }
        });

        // Records one count event for opening this screen. It is built in a public and a private
        // form, and both are sent together under the event's numeric code turned into a string.
        CountEvent countEvent = Monitor.GetPublicCountEvent(CountEventType.VERSIONINFO.getName(), null, null, null);
        CountEvent pcountEvent = Monitor.GetPrivateCountEvent(CountEventType.VERSIONINFO.getName(), null, null, null, null, null);
        Monitor.CountEvent(this, CountEventType.VERSIONINFO.getCode() + "", countEvent, pcountEvent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // After the switch, every click, whichever view it came from, is reported to the analytics
        // helper.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.checkversion_layout:
                // With no network, the overlay stays hidden and no request is made.
                if (NetworkUtils.isNetworkAvailable(VersionActivity.this)) {
                    // The progress overlay is hidden only by handler messages 4 or 0, which come
                    // from the network callbacks.
                    progressLayout.setVisibility(View.VISIBLE);
                    getSharedPreferences("user", MODE_PRIVATE);
                    deviceId = UserPrefs.getDeviceId(VersionActivity.this);
                    // Type 1 is the value for which requestTokenThenUpload goes on to call
                    // uploadVersionInfo once it has a token.
                    requestTokenThenUpload(1);
                } else {
                    Toast.makeText(VersionActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.versionmessage_layout:
                showVersionDetails();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Replaced with a new animation on each call to showVersionDetails.
     */
    private TranslateAnimation ta;
    private LinearLayout layoutUpdate;
    private ImageView cancelButton;
    private ListView updateInfoList;
    /**
     * The last parsed server reply; replaced on every successful upload response.
     */
    private UpdateInfo updateInfo;

    /**
     * Shows the panel and gives the list a new adapter, which reads the repository's items again.
     * It then slides the panel from one full panel height below its place up to its place over 200
     * ms.
     */
    public void showVersionDetails() {
        ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        ta.setDuration(200);
        layoutUpdate.setVisibility(View.VISIBLE);
        updateInfoList.setAdapter(new VersionDetailAdapter());
        layoutUpdate.startAnimation(ta);
    }

    /**
     * Reads its item list from UpdateItemRepo once, when the adapter is built; each row's id is
     * its position.
     */
    class VersionDetailAdapter extends BaseAdapter {
        ArrayList<UpdateItem> updateItems = UpdateItemRepo.getItems();

        public VersionDetailAdapter() {
        }

        public int getCount() {
            return this.updateItems.size();
        }

        public Object getItem(int i) {
            return this.updateItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewgroup) {
            ViewHolder holder = null;
            // A row is inflated and tagged only when the list offers no view to reuse. A reused
            // row carries its ViewHolder as its tag, so the two findViewById lookups are skipped.
            if (v == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(VersionActivity.this).inflate(R.layout.item_updatainfo, null);
                holder.title = (TextView) v.findViewById(R.id.title_item);
                holder.details = (TextView) v.findViewById(R.id.details_item);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.title.setText(this.updateItems.get(i).getTitle());
            holder.details.setText(this.updateItems.get(i).getDetails());
            return v;
        }

        /**
         * Every row is disabled, so rows show no selection and take no item clicks; the list is
         * for reading only.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    class ViewHolder {
        TextView details;
        TextView title;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the notes panel first if it is showing, and only a second press finishes the
        // activity. Returning true keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutUpdate.getVisibility() == View.VISIBLE)
                layoutUpdate.setVisibility(View.GONE);
            else
                finish();
            return true;
        }
        // Every other key goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for the external storage write permission, then picks an update UI from the stored
     * update config string by its loadType marker. With "web", the raw config goes to
     * MyUpdateTypeUtils.updateOfView. Every other case, an empty config included, needs a stored
     * new version name, builds a headline from it and passes the headline and a tip text to
     * updateOfVisible. If the permission is refused, a long toast is shown instead.
     */
    private void checkStoragePermissionAndInstall() {
        RxPermissions rxPermissions = new RxPermissions(VersionActivity.this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // aBoolean is the grant result for the one permission requested.
                if (aBoolean) {
                    LogUtil.debug("安装APK 读卡权限已经授权");
                    String configStr = UserPrefs.getUpdateConfig(VersionActivity.this);
                    // The markers are tested in the order web, visible, must, list, so a config
                    // that contains several of them takes the first match.
                    if (!TextUtils.isEmpty(configStr) && configStr.contains("loadType=web")) {
                        MyUpdateTypeUtils.updateOfView(VersionActivity.this, configStr);
                        return;
                    } else if (!TextUtils.isEmpty(configStr) && configStr.contains("loadType=visible")) {
                        // If no new version name is stored, nothing is shown.
                        String appVersion = UserPrefs.getNewVersionName(VersionActivity.this);
                        if (TextUtils.isEmpty(appVersion)) {
                            return;
                        }
                        String string = "全新V" + appVersion + "版本上线啦！";
                        // The default tip is the details of the repository's first item, so the
                        // repository must hold at least one item at this point.
                        String tipContent = UpdateItemRepo.getItems().get(0).getDetails();
                        // Stored tips are one string with ';' between items; for example "a;b;c"
                        // becomes the three lines "a\nb\nc". A value such as ";;" splits into no
                        // parts, so the joined text is empty and the default tip stays.
                        String updateTips = preferences.getString("versionInfo", "");
                        String joinedTips = "";
                        if (!TextUtils.isEmpty(updateTips)) {
                            String[] tipStr = updateTips.split(";");
                            if (tipStr != null) {
                                try {
                                    if (tipStr.length > 0) {
                                        for (int i = 0; i < tipStr.length; i++) {
                                            if (i == 0) {
                                                joinedTips += tipStr[i];
                                            } else {
                                                joinedTips += "\n" + tipStr[i];
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    joinedTips = tipContent;
                                }
                            }
                            if (!TextUtils.isEmpty(joinedTips)) {
                                tipContent = joinedTips;
                            }
                        }
                        MyUpdateTypeUtils.updateOfVisible(VersionActivity.this, configStr, string, tipContent);
                        return;
                    } else if (!TextUtils.isEmpty(configStr) && configStr.contains("loadType=must")) {
                        String appVersion = UserPrefs.getNewVersionName(VersionActivity.this);
                        if (TextUtils.isEmpty(appVersion)) {
                            return;
                        }
                        String string = "全新V" + appVersion + "版本上线啦！";
                        String tipContent = UpdateItemRepo.getItems().get(0).getDetails();
                        String updateTips = preferences.getString("versionInfo", "");
                        String joinedTips = "";
                        if (!TextUtils.isEmpty(updateTips)) {
                            String[] tipStr = updateTips.split(";");
                            if (tipStr != null) {
                                try {
                                    if (tipStr.length > 0) {
                                        for (int i = 0; i < tipStr.length; i++) {
                                            if (i == 0) {
                                                joinedTips += tipStr[i];
                                            } else {
                                                joinedTips += "\n" + tipStr[i];
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    joinedTips = tipContent;
                                }
                            }
                            if (!TextUtils.isEmpty(joinedTips)) {
                                tipContent = joinedTips;
                            }
                        }
                        MyUpdateTypeUtils.updateOfVisible(VersionActivity.this, configStr, string, tipContent);
                        return;
                    } else if (!TextUtils.isEmpty(configStr) && configStr.contains("loadType=list")) {
                        String appVersion = UserPrefs.getNewVersionName(VersionActivity.this);
                        if (TextUtils.isEmpty(appVersion)) {
                            return;
                        }
                        String string = "全新V" + appVersion + "版本上线啦！";
                        String tipContent = UpdateItemRepo.getItems().get(0).getDetails();
                        String updateTips = preferences.getString("versionInfo", "");
                        String joinedTips = "";
                        if (!TextUtils.isEmpty(updateTips)) {
                            String[] tipStr = updateTips.split(";");
                            if (tipStr != null) {
                                try {
                                    if (tipStr.length > 0) {
                                        for (int i = 0; i < tipStr.length; i++) {
                                            if (i == 0) {
                                                joinedTips += tipStr[i];
                                            } else {
                                                joinedTips += "\n" + tipStr[i];
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    joinedTips = tipContent;
                                }
                            }
                            if (!TextUtils.isEmpty(joinedTips)) {
                                tipContent = joinedTips;
                            }
                        }
                        MyUpdateTypeUtils.updateOfVisible(VersionActivity.this, configStr, string, tipContent);
                        return;
                    } else {
                        String appVersion = UserPrefs.getNewVersionName(VersionActivity.this);
                        if (TextUtils.isEmpty(appVersion)) {
                            return;
                        }
                        String string = "全新V" + appVersion + "版本上线啦！";
                        String tipContent = UpdateItemRepo.getItems().get(0).getDetails();
                        String updateTips = preferences.getString("versionInfo", "");
                        String joinedTips = "";
                        if (!TextUtils.isEmpty(updateTips)) {
                            String[] tipStr = updateTips.split(";");
                            if (tipStr != null) {
                                try {
                                    if (tipStr.length > 0) {
                                        for (int i = 0; i < tipStr.length; i++) {
                                            if (i == 0) {
                                                joinedTips += tipStr[i];
                                            } else {
                                                joinedTips += "\n" + tipStr[i];
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    joinedTips = tipContent;
                                }
                            }
                            if (!TextUtils.isEmpty(joinedTips)) {
                                tipContent = joinedTips;
                            }
                        }
                        MyUpdateTypeUtils.updateOfVisible(VersionActivity.this, configStr, string, tipContent);
                    }
                } else {
                    Toast.makeText(VersionActivity.this, "请先授权读取内存卡权限，方便APK安装", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the body fields to the service URL with vsDtype=10000. secretId goes in vsInData0,
     * vsInData1 is the constant "0", and personNo through ip fill vsInData2 to vsInData6. The
     * installed version name and the app code go in vsInData18 and vsInData19.
     */
    public void uploadVersionInfo(String token, String secretId, String userNo, String personNo, String deviceNo, String phoneNo, String areaCode, String ip) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0", secretId);
        params.addBodyParameter("vsInData1", "0");
        params.addBodyParameter("vsInData2", personNo);
        params.addBodyParameter("vsInData3", deviceNo);
        params.addBodyParameter("vsInData4", phoneNo);
        params.addBodyParameter("vsInData5", areaCode);
        params.addBodyParameter("vsInData6", ip);
        params.addBodyParameter("vsInData18", AppUtils.getAppVersionName(this));
        params.addBodyParameter("vsInData19", AppConfig.appCode);
        // A new HttpUtils is made for each call; the callback below decides both the result toast
        // and when the overlay is hidden.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, AppConfig.serviceUrl + "&vsDtype=10000", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                VersionActivity.this.handler.sendEmptyMessage(4);
                Toast.makeText(VersionActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String jsonString = arg0.result;
                LogUtil.debug("获取系统参数:" + jsonString);
                if (VersionActivity.this == null) {
                } else {
                    VersionActivity.this.updateInfo = new UpdateInfo();
                    try {
                        // The reply counts as accepted only if it parses and its result code is
                        // "0"; anything else sends code 4 and shows a failure toast.
                        VersionActivity.this.updateInfo = JsonParser.parseUpdateInfo(jsonString);

                        if (VersionActivity.this.updateInfo == null || !VersionActivity.this.updateInfo.getVnResult().equals("0")) {
                            VersionActivity.this.handler.sendEmptyMessage(4);
                            Toast.makeText(VersionActivity.this, "数据库操作失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // The server's version name and download URL are saved as
                            // "versionName" and "appDownloadUrl"; apply writes them to disk in the
                            // background.
                            SharedPreferences.Editor editor = VersionActivity.this.getSharedPreferences("user", MODE_PRIVATE).edit();
                            editor.putString("versionName", VersionActivity.this.updateInfo.getVsOutData4());
                            editor.putString("appDownloadUrl", VersionActivity.this.updateInfo.getVsOutData6());
                            editor.apply();
                            VersionActivity.this.getPackageManager();
                            // The decision is plain string inequality. For example, installed
                            // "2.1.0" against server "2.1.0" shows the up-to-date toast, while
                            // "2.0.9" against "2.1.0", and likewise "2.2.0" against "2.1.0",
                            // starts the install flow.
                            if (!VersionActivity.this.currentVersionName.equals(VersionActivity.this.updateInfo.getVsOutData4())) {
                                VersionActivity.this.handler.sendEmptyMessage(4);
                                // The overlay is already hidden by the time the permission prompt
                                // starts, and any exception thrown while starting the prompt is
                                // swallowed.
                                try {
                                    checkStoragePermissionAndInstall();
                                } catch (Exception e) {
                                }
                            } else {
                                VersionActivity.this.handler.sendEmptyMessage(0);
                                // Only the up-to-date outcome records the check-update count
                                // event, with "0" as its second field.
                                CountEvent countEvent = Monitor.GetPublicCountEvent(CountEventType.CHECKUPDATE.getName(), "0", null, null);
                                CountEvent pcountEvent = Monitor.GetPrivateCountEvent(CountEventType.CHECKUPDATE.getName(), null, null, null, null, null);
                                Monitor.CountEvent(VersionActivity.this, CountEventType.CHECKUPDATE.getCode() + "", countEvent, pcountEvent);
                            }
                        }
                    } catch (JSONException ex) {
                        // A parse failure is logged, hides the spinner and shows a failure toast.
                        LogUtil.debug("获取系统参数解析异常");
                        VersionActivity.this.handler.sendEmptyMessage(4);
                        Toast.makeText(VersionActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Fetches a token by GET from the token URL, reads data.token from the JSON reply and encodes
     * it with the app code. For request type 1, it then calls uploadVersionInfo with the saved
     * phone number, area code and IP address, plus deviceId and userName. The overlay is hidden
     * through message 4 when the request fails, when the body is not valid JSON, or when no token
     * is found.
     */
    public void requestTokenThenUpload(final int requestType) {
        HttpUtils http = new HttpUtils();
        String url = AppConfig.tokenUrl;
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtil.debug("获取token失败");
                VersionActivity.this.handler.sendEmptyMessage(4);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                LogUtil.debug("获取token成功");
                try {
                    JSONObject obj = new JSONObject(result);
                    // The outcome depends only on whether data.token is present, not on returnCode
                    // or returnMsg.
                    if (!obj.isNull("returnCode")) {
                        obj.getString("returnCode");
                    }
                    if (!obj.isNull("returnMsg")) {
                        obj.getString("returnMsg");
                    }
                    String token = "", userId = "";
                    if (!obj.isNull("data")) {
                        JSONObject dataObj = obj.getJSONObject("data");
                        if (dataObj != null) {
                            if (!dataObj.isNull("token")) {
                                token = dataObj.getString("token");
                            }
                            if (!dataObj.isNull("userId")) {
                                userId = dataObj.getString("userId");

                            }
                            if (!TextUtils.isEmpty(token)) {
                                // The raw token is never sent; only the value returned by
                                // CryptoUtils.encodeToken for it and the app code goes into the
                                // upload.
                                token = CryptoUtils.encodeToken(token, AppConfig.appCode);
                                if (requestType == 1) {
                                    String phoneNumber = UserPrefs.getMobilePhone(VersionActivity.this);
                                    String areaCode = UserPrefs.getAreaCode(VersionActivity.this);
                                    String ipAddress = UserPrefs.getIpAddress(VersionActivity.this);
                                    uploadVersionInfo(token, AppConfig.appCode, "0", userName, deviceId, phoneNumber, areaCode, ipAddress);
                                }
                            }
                        }
                    }
                    // A missing data object or token field leaves the token empty, so no upload is
                    // sent and the overlay is hidden here.
                    if (TextUtils.isEmpty(token)) {
                        VersionActivity.this.handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    LogUtil.debug("获取token失败");
                    VersionActivity.this.handler.sendEmptyMessage(4);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent together with the matching event in onPause: a "start" page event on each resume
        // and an "end" event on each pause mark the time this screen is visible.
        PageEvent pageEvent = Monitor.GetPublicPageEvent(PageType.VERSIONS.getName(), null, null, null);
        PageEvent ppageEvent = Monitor.GetPrivatePageEvent(PageType.VERSIONS.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", PageType.VERSIONS.getCode(), pageEvent, ppageEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent pageEvent = Monitor.GetPublicPageEvent(PageType.VERSIONS.getName(), null, null, null);
        PageEvent ppageEvent = Monitor.GetPrivatePageEvent(PageType.VERSIONS.getName(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", PageType.VERSIONS.getCode(), pageEvent, ppageEvent);
    }
}
