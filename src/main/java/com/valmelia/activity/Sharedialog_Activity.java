/*
 * Runs a share sheet for the page or video shown in WebActivity. WebActivity's static fields
 * (title, current URL, share content, image) supply most of what is shared, and intent extras for
 * author, list and task text take priority when present. Each share click rebuilds shareUrl for
 * the video mode, appendTrackParams adds query parameters, and shareToPlatform logs analytics,
 * fills ShareSDK parameters and starts the share. The platform callback then sets a result code
 * and finishes. The sheet also copies the link, toggles a CollectDao favorite, adds a desktop
 * shortcut, starts a video download and stores a font size step. When the stored auto-share flag
 * is "1", a share or favorite click also posts the saved login token and exits on a rejected
 * answer.
 */
package com.valmelia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.allyes.analytics.data.message.CountEvent;
import com.example.sdk.statisticssdk.StatisticsMainInit;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.util.CheckTokenUtils;
import com.valmelia.util.CustomProgressDialog;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.Monitor_bh;
import com.valmelia.util.SHWAnalyticsUtils;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CollectDao;
import unnamed.CountEventType;
import unnamed.FavoriteItem;
import unnamed.ImageUtil;
import unnamed.LogUtil;
import unnamed.StringUtil;
import unnamed.UserPrefs;

/**
 * Implements View.OnClickListener itself, so every control registered in initViews is handled by
 * the single onClick, which switches on the view id.
 */
public class Sharedialog_Activity extends Activity implements View.OnClickListener {
    ImageView qqView;
    ImageView qzoneView;
    ImageView wechatView;
    ImageView momentsView;
    ImageView weiboView;
    ImageView fontSizeView;
    ImageView saveView;
    Button cancelButton;
    TextView saveText;
    TextView fontText;
    RelativeLayout fontLayout;
    SeekBar fontSeekBar;
    /**
     * Shown just before each platform share starts. It is dismissed by the ShareSDK callbacks, by
     * onStop, by onResume after a WeChat click, and by the token check when it fails or is
     * rejected.
     */
    CustomProgressDialog dialog;
    /**
     * The "user" preferences file. It is read and written under the key "ziti_size" for the font
     * step, and it must be opened before initViews reads it.
     */
    private SharedPreferences prefs;
    /**
     * Local PNG that is the last fallback share image. saveLogo writes a file to this same
     * directory and name, so the two paths must change together.
     */
    String imagePath;
    Context context = this;
    // 是否是视频页面跳转过来的 1:视频播放页面  2:短视频页面
    int videoMode = 0;
    /**
     * Both encoded values are filled only in video mode 1 by onCreate. Otherwise they stay empty
     * and are read only by the mode 1 URL in onClick.
     */
    String encodedTitle = "";
    String encodedVideoUrl = "";
    private CollectDao dao;

    /**
     * Remote logo address from UserPrefs. It is used as a share image only when it starts with
     * "http" and no author image or page image is available.
     */
    private String logoUrl;
    private ImageView downloadView;
    private LinearLayout downloadLayout;
    private LinearLayout toDeskLayout;

    /**
     * Live seek bar progress, loaded from "ziti_size" with 50 as the default. onProgressChanged
     * updates it while dragging, and onStopTrackingTouch snaps it to one of three steps before
     * saving.
     */
    int fontSize = 0;

    public static boolean sharingInProgress;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_activity);
        // Must be assigned before initViews, which reads the stored font step from it.
        prefs = getSharedPreferences("user", MODE_PRIVATE);

        channelCode = UserPrefs.getChannelCode(Sharedialog_Activity.this);
        dao = new CollectDao(this);
        // A touch outside the dialog-styled window does not close it. Cancel, a share callback or
        // the desktop shortcut action ends it instead.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();

        // The file name comes from the R.string.pack resource, so different builds write and read
        // different file names under the same directory.
        imagePath = "/sdcard/GuiMi/image/"
                + getResources()
                .getText(R.string.pack).toString() + ".png";

        logoUrl = UserPrefs.getLogoUrl(this);

        // The author extras feed only the image choice in shareToPlatform. There, authorImg is
        // used when it starts with "http".
        author = intent.getStringExtra("author");
        LogUtil.log("接收到传递来的author："+author);
        authorImg = intent.getStringExtra("authorImg");
        LogUtil.log("接收到传递来的authorImg："+authorImg);

        // A missing extra becomes an empty string, so later reads and concatenations never see
        // null.
        if(TextUtils.isEmpty(author)){
            author = "";
        }
        if(TextUtils.isEmpty(authorImg)){
            authorImg = "";
        }

        // Read before initViews, which uses it for control visibility and for
        // refreshFavoriteState.
        videoMode = intent.getIntExtra("is_video", 0);
        // The user id stays "" when the extra is missing. onClick strips "uuid=" plus this value
        // from the page URL.
        if(intent.getStringExtra("userID")!=null){
            this.intentUserId = intent.getStringExtra("userID") ;
        }
        // When listTitle is non-empty, the list values replace the page title, URL and image in
        // every share branch, in the desktop shortcut, in the favorite event and in the result
        // code.
        taskHelp = intent.getStringExtra("taskHelp") ;
        listTitle = intent.getStringExtra("listTitle") ;
        listImages = intent.getStringExtra("listImages") ;
        listUrl = intent.getStringExtra("listUrl") ;
        // Normalised because it is concatenated into Weibo text. A null would otherwise show up as
        // the text "null".
        if(TextUtils.isEmpty(listUrl)){
            listUrl = "";
        }

        // In video mode 1 the title and the video address are URL-encoded here, because onClick
        // places them as query values in the play-video URL. The encoded video address is kept in
        // encodedVideoUrl, and WebActivity.lastShareUrl keeps its original form.
        if (videoMode == 1) {
            // If encoding throws, the caught exception is only printed and both encoded fields
            // keep their empty defaults.
            try {
                encodedTitle = URLEncoder.encode(WebActivity.pageTitle, "utf-8");
                encodedVideoUrl = URLEncoder.encode(WebActivity.lastShareUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Runs after all intent fields are read, because the visibility choices and the favorite
        // label depend on videoMode.
        initViews();
        dialog = new CustomProgressDialog(context);
        Sharedialog_Activity _this = this;
        // RxPermissions emits whether storage write access was granted, and saveLogo receives that
        // Boolean. The views and the dialog are already set up, so the sheet can be used before
        // the answer arrives.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(_this::saveLogo);
    }

    /**
     * Writes the bundled logo to the file that imagePath points at, but only when the permission
     * was granted. If it was refused, the fallback path may have no file behind it.
     */
    private void saveLogo(Boolean aBoolean) {
        if (aBoolean) {
            LogUtil.log("读卡权限已经授权");
            // The app id "10001" picks the wx_mylogo drawable, and every other app id picks
            // mylogo. Both go to the same file name.
            if (AppConfig.appId.equals("10001")) {
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.wx_mylogo);
                ImageUtil.saveBitmap(bitmap, "/sdcard/GuiMi/image/", getResources()
                        .getText(R.string.pack).toString() + ".png");
            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mylogo);
                ImageUtil.saveBitmap(bitmap, "/sdcard/GuiMi/image/", getResources()
                        .getText(R.string.pack).toString() + ".png");
            }
        }
    }

    private void initViews() {
        qqView = (ImageView) findViewById(R.id.share_qq);
        saveView = (ImageView) findViewById(R.id.save);
        downloadView = (ImageView) findViewById(R.id.share_download);
        fontText = (TextView) findViewById(R.id.zite_text);
        saveText = (TextView) findViewById(R.id.save_text);
        fontLayout = (RelativeLayout) findViewById(R.id.set_ziti);
        fontSizeView = (ImageView) findViewById(R.id.ziti_size);
        qzoneView = (ImageView) findViewById(R.id.share_qzone);
        wechatView = (ImageView) findViewById(R.id.share_wx);
        momentsView = (ImageView) findViewById(R.id.share_wx_circle);
        weiboView = (ImageView) findViewById(R.id.share_wb);
        cancelButton = (Button) findViewById(R.id.cancel);
        fontSeekBar = (SeekBar) findViewById(R.id.seek);

        // Hidden first and made visible again only in the ordinary page branch below, so favorites
        // can be toggled only outside the video modes.
        saveView.setVisibility(View.GONE);

        ImageView botton = (ImageView) findViewById(R.id.copy);

        downloadLayout = (LinearLayout) findViewById(R.id.layout_share_download);
        toDeskLayout = (LinearLayout) findViewById(R.id.layout_todesk);

        // Mode 1 hides the save label and font controls, and leaves both download and desktop
        // layouts invisible. Mode 2 does the same but shows the download layout. Other modes show
        // the font and favorite controls and the desktop layout, and leave fontLayout as the
        // layout file set it.
        if (videoMode == 1) {
            saveText.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            fontText.setVisibility(View.GONE);
            fontSizeView.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.INVISIBLE);
            toDeskLayout.setVisibility(View.INVISIBLE);
        } else {
            if (videoMode == 2) {
                saveText.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                fontText.setVisibility(View.GONE);
                fontSizeView.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                toDeskLayout.setVisibility(View.INVISIBLE);

                // 下载按钮显示

            } else {
                fontText.setVisibility(View.VISIBLE);
                saveView.setVisibility(View.VISIBLE);
                saveText.setVisibility(View.VISIBLE);
                fontSizeView.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.INVISIBLE);
                toDeskLayout.setVisibility(View.VISIBLE);
            }
        }

        // The default 50 matches the middle snap step, so a fresh install starts on the middle
        // size.
        fontSize = prefs.getInt("ziti_size", 50);
        userId = UserPrefs.getUserId(Sharedialog_Activity.this);

        fontSeekBar.setProgress(fontSize);
        fontSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @SensorsDataInstrumented
                    public void onStopTrackingTouch(SeekBar arg0) {
                        int sizepos;
                        // Snaps the last dragged value to a step. For example, progress 30 falls
                        // in 25 to 74 and becomes 50, and 80 becomes 100. 24 becomes 0.
                        if (fontSize < 25) {
                            fontSeekBar.setProgress(0);
                            sizepos = 0;
                        } else if (fontSize >= 25 && fontSize < 75) {
                            fontSeekBar.setProgress(50);
                            sizepos = 50;
                        } else {
                            fontSeekBar.setProgress(100);
                            sizepos = 100;
                        }

                        // commit writes synchronously, so the chosen step is stored before the
                        // listener returns.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("ziti_size", sizepos);
                        editor.commit();
                        // Tracking is called here by hand because this listener is not a click
                        // handler.
                        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    }

                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    public void onProgressChanged(SeekBar arg0, int arg1,
                                                  boolean arg2) {
                        // Only records the value. Saving waits for the touch to end, so dragging
                        // writes nothing.
                        fontSize = arg1;
                    }
                });

        qqView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        toDeskLayout.setOnClickListener(this);
        qzoneView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        momentsView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        fontSizeView.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        botton.setOnClickListener(this);
        // Must come after saveText is found, because it sets that label's text.
        refreshFavoriteState();
    }

    /**
     * Declared here but set in onCreate from the "userID" extra. It keeps "" when the extra is
     * absent.
     */
    private String intentUserId = "";

    /**
     * Maps the platform to a one-character code. WechatMoments gives "0", Wechat "1", QQ "2",
     * SinaWeibo "3", QZone "4", and anything else "5". These match the shareType values set in
     * onClick. The method relies on onClick having already built and extended shareUrl.
     */
    public void shareToPlatform(String platformType) {
        String codeStr = "5";
        if (platformType.equals(SinaWeibo.NAME)) {
            codeStr = "3";
        } else if (platformType.equals(QQ.NAME)) {
            codeStr = "2";
        } else if (platformType.equals(QZone.NAME)) {
            codeStr = "4";
        } else if (platformType.equals(Wechat.NAME)) {
            codeStr = "1";
        } else if (platformType.equals(WechatMoments.NAME)) {
            codeStr = "0";
        }

        // Analytics report the list URL when a list title was passed, and otherwise the tracked
        // shareUrl.
        String shareTempUrl = shareUrl;
        if(!TextUtils.isEmpty(listTitle)){
            shareTempUrl = listUrl;
        }

        // Short video shares use the short video subtitle and pass WebActivity.lastLink to the
        // private event. Page shares use the page title and also record the summary event before
        // the per-platform one.
        if(videoMode == 2){
            com.allyes.analytics.data.message.CountEvent urlE = Monitor.GetPublicCountEvent(StringUtil.truncate(WebActivity.shareSubtitle, 30), codeStr, null, shareTempUrl);
            com.allyes.analytics.data.message.CountEvent urlP = Monitor.GetPrivateCountEvent(StringUtil.truncate(WebActivity.shareSubtitle, 30), codeStr, null, shareTempUrl,WebActivity.lastLink,null);
            // Only codes "0" to "4" have a per-platform event. Code "5" records nothing here.
            if(codeStr.equals("1")){
                Monitor.CountEvent(this, CountEventType.SHORTVIDEO_SHARE_1.getCode()+"", urlE, urlP);
            }else if(codeStr.equals("2")){
                Monitor.CountEvent(this, CountEventType.SHORTVIDEO_SHARE_3.getCode()+"", urlE, urlP);
            }else if(codeStr.equals("3")){
                Monitor.CountEvent(this, CountEventType.SHORTVIDEO_SHARE_5.getCode()+"", urlE, urlP);
            }else if(codeStr.equals("4")){
                Monitor.CountEvent(this, CountEventType.SHORTVIDEO_SHARE_4.getCode()+"", urlE, urlP);
            }else if(codeStr.equals("0")){
                Monitor.CountEvent(this, CountEventType.SHORTVIDEO_SHARE_2.getCode()+"", urlE, urlP);
            }

        }else{
            com.allyes.analytics.data.message.CountEvent urlE = Monitor.GetPublicCountEvent(StringUtil.truncate(WebActivity.pageTitle, 30), codeStr, null, shareTempUrl);
            com.allyes.analytics.data.message.CountEvent urlP = Monitor.GetPrivateCountEvent(StringUtil.truncate(WebActivity.pageTitle, 30), codeStr, null, shareTempUrl,null,null);
            // 易观分享汇总
            Monitor.CountEvent(this, CountEventType.NEWSSHARE.getCode()+"", urlE, urlP);
            if(codeStr.equals("1")){
                Monitor.CountEvent(this, CountEventType.NEWSSHARE_1.getCode()+"", urlE, urlP);
            }else if(codeStr.equals("2")){
                Monitor.CountEvent(this, CountEventType.NEWSSHARE_3.getCode()+"", urlE, urlP);
            }else if(codeStr.equals("3")){
                Monitor.CountEvent(this, CountEventType.NEWSSHARE_5.getCode()+"", urlE, urlP);
            }else if(codeStr.equals("4")){
                Monitor.CountEvent(this, CountEventType.NEWSSHARE_4.getCode()+"", urlE, urlP);
            }else if(codeStr.equals("0")){
                Monitor.CountEvent(this, CountEventType.NEWSSHARE_2.getCode()+"", urlE, urlP);
            }
        }

        // Groups the code for the statistics SDK. For example, a QZone share has code "4" and
        // becomes statCode 2, and Weibo "3" becomes 1.
        if(AppConfig.isStatisticsEnabled()){
            // 0:微信/朋友圈 1:微博 2:QQ/QQ空间 3:其他
            int statCode = 3;
            if(codeStr.equals("0")||codeStr.equals("1")){
                statCode = 0;
            }else if(codeStr.equals("3")){
                statCode = 1;
            }else if(codeStr.equals("2")||codeStr.equals("4")){
                statCode = 2;
            }
            StatisticsMainInit.shareLog(UserPrefs.getUserId(this),WebActivity.lastShareUrl,WebActivity.pageTitle,statCode);
        }else{
            // Behaviour logging covers only codes "0" to "3", so a QZone share records no
            // behaviour in this branch.
            if ("17jsbh".equals(AppConfig.appId)) {
                if (codeStr.equals("1")) { // 微信
                    Monitor_bh.saveBehaviors_share(this, 11, "0", shareTempUrl, WebActivity.pageTitle);
                } else if (codeStr.equals("0")) { // 朋友圈
                    Monitor_bh.saveBehaviors_share(this, 11, "1", shareTempUrl, WebActivity.pageTitle);
                }else if (codeStr.equals("2")) { // QQ
                    Monitor_bh.saveBehaviors_share(this, 11, "2", shareTempUrl, WebActivity.pageTitle);
                }else if (codeStr.equals("3")) { // 微博
                    Monitor_bh.saveBehaviors_share(this, 11, "3", shareTempUrl, WebActivity.pageTitle);
                }
            }
        }

        // One parameter set is filled per branch. Weibo gets only text and image. QQ and QZone get
        // text, title, title URL and image. Every other platform gets title, text, URL and image.
        Platform.ShareParams sp = new Platform.ShareParams();
        // The Weibo text joins a title with the link and one space. It uses listTitle with
        // listUrl, else taskHelp with shareUrl, else the page title with shareUrl.
        if (platformType.equals(SinaWeibo.NAME)) {
            if(!TextUtils.isEmpty(listTitle)){
                // 设置分享的内容
                sp.setText(listTitle + " " + listUrl);
                LogUtil.log("微博分享标题："+listTitle + " " + listUrl);
            }else if (!TextUtils.isEmpty(taskHelp)){
                // 设置分享的内容
                sp.setText(taskHelp + " " + shareUrl);
                LogUtil.log("微博分享标题："+taskHelp + " " + shareUrl);
            }else{
                // 设置分享的内容
                sp.setText(WebActivity.pageTitle + " " + shareUrl);
                LogUtil.log("微博分享标题："+WebActivity.pageTitle + " " + shareUrl);
            }

            // Image priority: listImages when listTitle is set. Otherwise, when WebActivity.shareImageUrl is
            // empty, the order is authorImg, then logoUrl, each only if it starts with "http"
            // (which also covers "https"), then the local imagePath file.
            if(!TextUtils.isEmpty(listTitle)){
                // 设置分享的图片得路径，本地路径或者网络路径
                sp.setShareType(4);
                sp.setImageUrl(listImages);
                LogUtil.log("微博分享图标："+listImages);
            }else if (TextUtils.isEmpty(WebActivity.shareImageUrl)) {

                if(!TextUtils.isEmpty(authorImg)&&authorImg.startsWith("http")){
                    sp.setImageUrl(authorImg);
                    LogUtil.log("微博分享图标："+authorImg);
                }else if(!TextUtils.isEmpty(logoUrl)&&logoUrl.startsWith("http")){
                    sp.setImageUrl(logoUrl);
                    LogUtil.log("微博分享图标："+logoUrl);
                }else{
                    sp.setImagePath(imagePath);
                    LogUtil.log("微博分享图标："+imagePath);
                }

            } else {

                sp.setShareType(4);

                // With WebActivity.shareImageUrl set, video mode 1 joins it with the image base URL plus
                // AppConfig.imageDir. Other modes prefer an http authorImg and otherwise join
                // WebActivity.shareImageUrl with WebActivity.baseUrlPrefix + "/". The QQ and WeChat branches repeat this
                // order.
                if (videoMode == 1) {
                    sp.setImageUrl(CheckStartWithHttpUtil.isStartHttp(
                            UserPrefs
                                    .getImageBaseUrl(Sharedialog_Activity.this)
                                    + AppConfig.imageDir,
                            WebActivity.shareImageUrl));
                    LogUtil.log("微博分享图标："+CheckStartWithHttpUtil.isStartHttp(
                            UserPrefs
                                    .getImageBaseUrl(Sharedialog_Activity.this)
                                    + AppConfig.imageDir,
                            WebActivity.shareImageUrl));
                } else {
                    String mIconUrlpack = WebActivity.baseUrlPrefix + "/";
                    String urlLink = CheckStartWithHttpUtil.isStartHttp(
                            mIconUrlpack, WebActivity.shareImageUrl);

                    if(!TextUtils.isEmpty(authorImg)&&authorImg.startsWith("http")){
                        sp.setImageUrl(authorImg);
                        LogUtil.log("微博分享图标："+authorImg);
                    }else{
                        sp.setImageUrl(urlLink);
                        LogUtil.log("微博分享图标："+urlLink);
                    }

                }
            }
        } else if (platformType.equals(QQ.NAME) || platformType.equals(QZone.NAME)) {
            // QQ and QZone share one branch. The text falls back to WebActivity.shareContent, while the title
            // falls back to taskHelp and then WebActivity.pageTitle. A trailing space is appended to each
            // value.
            if(!TextUtils.isEmpty(listTitle)){
                sp.setText(listTitle + " ");//qq的文本
                LogUtil.log("QQ分享内容："+listTitle + " ");
            }else{
                sp.setText(WebActivity.shareContent + " ");//qq的文本
                LogUtil.log("QQ分享内容："+WebActivity.shareContent + " ");
            }

            // The title uses the same order as Weibo but without a link, and the link goes
            // separately into setTitleUrl.
            if(!TextUtils.isEmpty(listTitle)){
                sp.setTitle(listTitle + " ");
                LogUtil.log("QQ分享标题："+listTitle + " ");
            }else if (!TextUtils.isEmpty(taskHelp)){
                sp.setTitle(taskHelp + " ");
                LogUtil.log("QQ分享标题："+taskHelp + " ");
            }else{
                sp.setTitle(WebActivity.pageTitle + " ");
                LogUtil.log("QQ分享标题："+WebActivity.pageTitle + " ");
            }

            if(!TextUtils.isEmpty(listTitle)){
                // 点击分享内容跳转到第三方网页
                sp.setTitleUrl(listUrl); //qq的网页地址
                LogUtil.log("QQ分享URL："+listUrl);
            }else{
                // 点击分享内容跳转到第三方网页
                sp.setTitleUrl(shareUrl); //qq的网页地址
                LogUtil.log("QQ分享URL："+shareUrl);
            }

            // The list image, when a list title is present, also sets share type 4. In this branch
            // it skips the author image and logo fallbacks.
            if(!TextUtils.isEmpty(listTitle)){
                sp.setShareType(4);
                sp.setImageUrl(listImages);
                LogUtil.log("QQ分享图标："+listImages);
            }else{
                if (TextUtils.isEmpty(WebActivity.shareImageUrl)) {
                    if(!TextUtils.isEmpty(authorImg)&&authorImg.startsWith("http")){
                        sp.setImageUrl(authorImg);
                        LogUtil.log("QQ分享图标："+authorImg);
                    }else if(!TextUtils.isEmpty(logoUrl)&&logoUrl.startsWith("http")){
                        sp.setImageUrl(logoUrl);
                        LogUtil.log("QQ分享图标："+logoUrl);
                    }else{
                        sp.setImagePath(imagePath);
                        LogUtil.log("QQ分享图标："+imagePath);
                    }

                } else {
                    if (videoMode == 1) {
                        sp.setImageUrl(CheckStartWithHttpUtil.isStartHttp(
                                UserPrefs
                                        .getImageBaseUrl(Sharedialog_Activity.this)
                                        + AppConfig.imageDir,
                                WebActivity.shareImageUrl));
                        LogUtil.log("QQ分享图标："+CheckStartWithHttpUtil.isStartHttp(
                                UserPrefs
                                        .getImageBaseUrl(Sharedialog_Activity.this)
                                        + AppConfig.imageDir,
                                WebActivity.shareImageUrl));
                    } else {

                        sp.setShareType(4);
                        String mIconUrlpack = WebActivity.baseUrlPrefix + "/";
                        String urlLink = CheckStartWithHttpUtil.isStartHttp(
                                mIconUrlpack, WebActivity.shareImageUrl);

                        if(!TextUtils.isEmpty(authorImg)&&authorImg.startsWith("http")){
                            sp.setImageUrl(authorImg);
                            LogUtil.log("QQ分享图标："+authorImg);
                        }else{
                            sp.setImageUrl(urlLink);
                            LogUtil.log("QQ分享图标："+urlLink);
                        }

                    }
                }

            }
        } else {
            // Covers Wechat, WechatMoments and any other name passed in. Share type 4 is set up
            // front here, unlike the other two branches.
            sp.setShareType(4);

            if(!TextUtils.isEmpty(listTitle)){
                sp.setTitle(listTitle + " ");
                LogUtil.log("微信分享标题："+listTitle + " ");
            }else if (!TextUtils.isEmpty(taskHelp)){
                sp.setTitle(taskHelp + " ");
                LogUtil.log("微信分享标题："+taskHelp + " ");
            }else{
                sp.setTitle(WebActivity.pageTitle + " ");// 用于名字和微信的标题
                LogUtil.log("微信分享标题："+WebActivity.pageTitle + " ");
            }

            if(!TextUtils.isEmpty(listTitle)){
                sp.setText(listTitle + " ");
                LogUtil.log("微信分享内容："+listTitle + " ");
            }else{
                sp.setText(WebActivity.shareContent + " ");
                LogUtil.log("微信分享内容："+WebActivity.shareContent + " ");
            }

            // WeChat takes the link through setUrl, while the QQ branch uses setTitleUrl.
            if(!TextUtils.isEmpty(listTitle)){
                sp.setUrl(listUrl);
                LogUtil.log("微信分享URL："+listUrl);
            }else{
                sp.setUrl(shareUrl);
                LogUtil.log("微信分享URL："+shareUrl);
            }

            if(!TextUtils.isEmpty(listTitle)){
                sp.setImageUrl(listImages);
                LogUtil.log("微信分享图标："+listImages);
            }else{
                if (TextUtils.isEmpty(WebActivity.shareImageUrl)) {
                    if(!TextUtils.isEmpty(authorImg)&&authorImg.startsWith("http")){
                        sp.setImageUrl(authorImg);
                        LogUtil.log("微信分享图标："+authorImg);
                    }else if(!TextUtils.isEmpty(logoUrl)&&logoUrl.startsWith("http")){
                        sp.setImageUrl(logoUrl);
                        LogUtil.log("微信分享图标："+logoUrl);
                    }else{
                        sp.setImagePath(imagePath);
                        LogUtil.log("微信分享图标："+imagePath);
                    }

                } else {
                    if (videoMode == 1) {
                        sp.setImageUrl(CheckStartWithHttpUtil
                                .isStartHttp(
                                        UserPrefs
                                                .getImageBaseUrl(Sharedialog_Activity.this)
                                                + AppConfig.imageDir,
                                        WebActivity.shareImageUrl));
                        LogUtil.log("微信分享图标："+CheckStartWithHttpUtil
                                .isStartHttp(
                                        UserPrefs
                                                .getImageBaseUrl(Sharedialog_Activity.this)
                                                + AppConfig.imageDir,
                                        WebActivity.shareImageUrl));
                    } else {

                        sp.setShareType(4);
                        String mIconUrlpack = WebActivity.baseUrlPrefix + "/";
                        String urlLink = CheckStartWithHttpUtil.isStartHttp(
                                mIconUrlpack, WebActivity.shareImageUrl);

                        if(!TextUtils.isEmpty(authorImg)&&authorImg.startsWith("http")){
                            sp.setImageUrl(authorImg);
                            LogUtil.log("微信分享图标："+authorImg);
                        }else{
                            sp.setImageUrl(urlLink);
                            LogUtil.log("微信分享图标："+urlLink);
                        }

                    }
                }

            }
        }

        // The listener is attached before share, so every outcome reaches one of the three
        // callbacks below.
        Platform platform = ShareSDK.getPlatform(platformType);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                LogUtil.log("分享失败");
                LogUtil.log("arg0:" + arg0);
                LogUtil.log("arg1:" + arg1);
                LogUtil.log("arg2:" + arg2);
                // Dismissed before finish, so the progress dialog does not outlive the share
                // sheet. No result is set here, so the caller receives the default result.
                dialog.dismiss();
                shareFailed = true;

                finish();
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                // Success records a forward, sets one of three result codes and finishes.
                dialog.dismiss();
                shareSucceeded = true;
                LogUtil.log("分享成功");
                // Both video modes report the shared URL with a fixed label. Other modes report
                // WebActivity.currentUrl and WebActivity.articleId.
                if(videoMode == 1|| videoMode == 2){
                    SHWAnalyticsUtils
                            .forwardNews(Sharedialog_Activity.this, shareUrl,
                                    "shipinzhuanfa");
                }else{
                    SHWAnalyticsUtils.forwardNews(Sharedialog_Activity.this,
                            WebActivity.currentUrl,
                            WebActivity.articleId);
                }
                // The extras carry the shareType code, the tracked shareUrl and WebActivity.pageTitle.
                Intent intent = new Intent();
                intent.putExtra("shareType", shareType);
                intent.putExtra("shareURL", shareUrl);
                intent.putExtra("shareTitle", WebActivity.pageTitle);

                // Result 1005 marks a list share, 2001 a short video share, and 1002 any other
                // share. A list title takes priority over video mode 2.
                if(!TextUtils.isEmpty(listTitle)){
                    setResult(1005, intent);
                    finish();
                }else{
                    if (videoMode == 2) {
                        // 短视频分享成功回调2001
                        LogUtil.log("分享成功：短视频回调2001");
                        setResult(2001, intent);
                        finish();
                    }else{
                        LogUtil.log("分享成功：返回回调1002");
                        setResult(1002, intent);
                        finish();

                    }
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                // A cancelled share is treated like an error. It sets shareFailed and finishes
                // without a result.
                LogUtil.log("onCancel");
                dialog.dismiss();
                shareFailed = true;
                finish();
            }
        });
        // The share runs through ShareSDK. When this call returns, onClick continues to the
        // optional token check.
        platform.share(sp);
    }

    @Override
    protected void onResume() {
        // awaitingReturn is set only by the WeChat click. When the activity comes back to the
        // foreground, the progress dialog is closed if still showing and the flag is cleared.
        if (awaitingReturn) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            resetSharing();
        }

        super.onResume();
    }

    /**
     * Clears the WeChat wait flag so a later resume does not dismiss a dialog again.
     */
    private void resetSharing() {
        awaitingReturn = false;
    }

    /**
     * Loaded in initViews from UserPrefs.
     */
    protected String userId = "";

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 处理无标题
        if (TextUtils.isEmpty(WebActivity.pageTitle)) {
            // An empty WebActivity.pageTitle is replaced with the app name before any URL or share text is
            // built on this click.
            WebActivity.pageTitle = "" + getResources().getText(com.daasuu.ei.R.string.app_name);
        }
        // Every click rebuilds shareUrl from scratch. Tracking parameters added on an earlier
        // click therefore do not pile up. Mode 1 points at a fixed play page with the title and
        // video address encoded in onCreate.
        if (videoMode == 1) {
            shareUrl = UserPrefs.getServerUrl(Sharedialog_Activity.this) + "/syncott/Modile/WirelessLY/PalyVideo.jsp?title=" + encodedTitle + "&videoUrl=" + encodedVideoUrl;
        } else if (videoMode == 2) {
            // WebActivity.lastLink is used directly as the video id in both short video URL forms.
            String videoId = WebActivity.lastLink;
            // Share mode "1" uses the server's apishare page. Any other or empty value uses the H5
            // base URL with AppConfig.shareUrlPath. Both pass WebActivity.lastLink as videoId.
            if(!TextUtils.isEmpty(UserPrefs.getShareMode(this))&&UserPrefs.getShareMode(this).equals("1")){
                shareUrl = UserPrefs.getServerUrl(Sharedialog_Activity.this)
                        + "/apishare/index.html?videoId=" + videoId;
            }else {
                shareUrl = UserPrefs.getH5Url(Sharedialog_Activity.this)
                        + (AppConfig.shareUrlPath) + "?videoId=" + videoId;
            }
            LogUtil.log("短视频分享地址：" + shareUrl);
        } else {
            // Concatenating with "" means a null current URL becomes the text "null" instead of
            // throwing.
            shareUrl = WebActivity.currentUrl + "";
            LogUtil.log("网页提取的地址：" + shareUrl);
            if(shareUrl.contains("?onapp=yes")){
                shareUrl = shareUrl.replace("?onapp=yes","");
            }else if(shareUrl.contains("&onapp=yes")){
                shareUrl = shareUrl.replace("&onapp=yes","");
            }
            // The device id from UserPrefs is the value matched after "&uuid=".
            String ua = UserPrefs.getDeviceId(context);

            if(shareUrl.contains("&uuid="+ua)){
                shareUrl = shareUrl.replace("&uuid="+ua,"");
            }
            // When intentUserId is "", the bare text "&uuid=" or "?uuid=" is what gets removed.
            if(shareUrl.contains("&uuid="+intentUserId)){
                shareUrl = shareUrl.replace("&uuid="+intentUserId,"");
            }else if(shareUrl.contains("?uuid="+intentUserId)){
                shareUrl = shareUrl.replace("?uuid="+intentUserId,"");
            }
        }

        switch (v.getId()) {

            case R.id.share_download:// 视频下载到本地
                if(!TextUtils.isEmpty(WebActivity.lastShareUrl)){
                    LogUtil.log("准备下载到本地的视频地址："+WebActivity.lastShareUrl);
                    StringBuilder sb = new StringBuilder();
                    sb.append("callapp:toDownload;");
                    sb.append(WebActivity.lastShareUrl);

                    JumpInterfaceUtil.setData(this,sb.toString(),null,null);

                    com.allyes.analytics.data.message.CountEvent urlE = Monitor.GetPublicCountEvent(StringUtil.truncate(WebActivity.shareSubtitle, 30), null, null, WebActivity.lastShareUrl);
                    com.allyes.analytics.data.message.CountEvent urlP = Monitor.GetPrivateCountEvent(StringUtil.truncate(WebActivity.shareSubtitle, 30), null, null, WebActivity.lastShareUrl,WebActivity.lastLink,null);
                    Monitor.CountEvent(this, CountEventType.SHORTVIDEO_DOWDLOAD.getCode()+"", urlE, urlP);
                }
                break;
            case R.id.ziti_size:
                // Toggles the font panel between GONE and VISIBLE. INVISIBLE counts as not GONE,
                // so it becomes GONE.
                if (fontLayout.getVisibility() == View.GONE) {
                    fontLayout.setVisibility(View.VISIBLE);
                } else {
                    fontLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.share_qq:
                // Tracking parameters must be added before shareToPlatform reads shareUrl.
                // shareType must be set before the success callback copies it into the result.
                appendTrackParams("2");
                shareType = "2";

                // Shown before the share call. The callbacks, onStop or the token check close it.
                dialog.show();
                shareToPlatform(QQ.NAME);
                // The token check runs only when the auto-share flag is exactly "1". Each action
                // passes its own number: Weibo 1, WeChat 2, Moments 3, QQ 4, QZone 5, favorite 6.
                if(!TextUtils.isEmpty(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                    if("1".equals(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                        checkLoginToken(Sharedialog_Activity.this,4);
                    }
                }

                break;
            case R.id.share_qzone:
                appendTrackParams("4");
                shareType = "4";

                dialog.show();
                shareToPlatform(QZone.NAME);
                if(!TextUtils.isEmpty(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                    if("1".equals(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                        checkLoginToken(Sharedialog_Activity.this,5);
                    }
                }


                break;
            case R.id.share_wx:
                appendTrackParams("1");
                shareType = "1";

                dialog.show();
                // Only the WeChat path marks the activity as waiting, so onResume closes the
                // dialog when the user comes back.
                awaitingReturn = true;
                shareToPlatform(Wechat.NAME);
                if(!TextUtils.isEmpty(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                    if("1".equals(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                        checkLoginToken(Sharedialog_Activity.this,2);
                    }
                }
                break;
            case R.id.share_wx_circle:
                appendTrackParams("0");
                shareType = "0";

                dialog.show();
                shareToPlatform(WechatMoments.NAME);
                if(!TextUtils.isEmpty(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                    if("1".equals(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                        checkLoginToken(Sharedialog_Activity.this,3);
                    }
                }
                break;

            case R.id.share_wb:
                // Tracking parameters are added before the install check. shareUrl is already
                // extended even when the share stops here, and the next click rebuilds it.
                appendTrackParams("3");// 新浪分享

                // 判断是否已经安装新浪微博客户端
                if (!isAppInstalled("com.sina.weibo")) {
                    Toast.makeText(this, "您还未安装新浪微博客户端",
                            Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return; // 直接返回不用再调用sdk分享
                }

                // shareType is set only after the install check passes, so a refused Weibo click
                // leaves the previous value.
                shareType = "3";

                dialog.show();
                shareToPlatform(SinaWeibo.NAME);
                if(!TextUtils.isEmpty(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                    if("1".equals(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                        checkLoginToken(Sharedialog_Activity.this,1);
                    }
                }

                break;

            case R.id.cancel:
                // Finishing here sets no result, so the caller sees the default.
                finish();
                break;

            case R.id.copy://复制到剪贴板
                LogUtil.log("复制到剪贴板地址：" + WebActivity.currentUrl);
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets the normalised shareUrl, not the WebActivity.currentUrl value logged
                // above.
                ClipData clipData = ClipData.newPlainText("Label", shareUrl);
                cm.setPrimaryClip(clipData);

                Toast.makeText(Sharedialog_Activity.this, "地址已复制到剪贴板", Toast.LENGTH_SHORT).show();

                // The copy event uses the short video subtitle and lastLink in mode 2, and the
                // page title otherwise. Both record the copied shareUrl, which has no tracking
                // parameters because appendTrackParams was not called.
                if(videoMode == 2){
                    CountEvent objectE = Monitor.GetPublicCountEvent(StringUtil.truncate(WebActivity.shareSubtitle, 30), null, null, shareUrl);
                    CountEvent objectP = Monitor.GetPrivateCountEvent(StringUtil.truncate(WebActivity.shareSubtitle, 30), null, null, shareUrl, WebActivity.lastLink, null);
                    Monitor.CountEvent(Sharedialog_Activity.this, CountEventType.SHORTVIDEO_COPYURL.getCode()+"", objectE, objectP);// 短视频复制到剪贴板
                }else{
                    CountEvent objectE = Monitor.GetPublicCountEvent(StringUtil.truncate(WebActivity.pageTitle, 30), null, null, shareUrl);
                    CountEvent objectP = Monitor.GetPrivateCountEvent(StringUtil.truncate(WebActivity.pageTitle, 30), null, null, shareUrl, null, null);
                    Monitor.CountEvent(Sharedialog_Activity.this, CountEventType.NEWS_COPYURL.getCode()+"", objectE, objectP);
                }
                break;

            case R.id.layout_todesk://添加到桌面
                // The shortcut uses the list URL when a list title exists, else the untracked
                // shareUrl. It passes "1", the URL and the page title, with empty strings for the
                // other arguments, and then closes the sheet.
                String pageUrl = shareUrl;
                if(!TextUtils.isEmpty(listTitle)){
                    pageUrl = listUrl;
                }
                LogUtil.log("");
                AppUtils.GreateIconDesk(this,"1", pageUrl, ""+ WebActivity.pageTitle, "",
                        "", "", "", "", "");
                finish();
                break;

            case R.id.save:
                // Adds or removes the favorite before the optional token check with action number
                // 6.
                toggleFavorite();
                if(!TextUtils.isEmpty(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                    if("1".equals(UserPrefs.getAutoShareFlag(Sharedialog_Activity.this))){
                        checkLoginToken(Sharedialog_Activity.this,6);
                    }
                }
                break;

            default:
                break;
        }
        // Records the click for every path except the Weibo early return, which records it itself.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Platform code of the last share click, "5" until one is made. It is sent back as the
     * "shareType" extra on success.
     */
    private String shareType = "5";
    private String channelCode = "";
    /**
     * Rebuilt at the start of each onClick and then extended by appendTrackParams before
     * shareToPlatform reads it.
     */
    String shareUrl = "";
    /**
     * Set on a WeChat click and cleared by onResume through resetSharing.
     */
    public boolean awaitingReturn = false;
    public boolean sharePending = false;
    /**
     * Set by the ShareSDK callbacks: success sets shareSucceeded, and an error or a cancel sets
     * shareFailed.
     */
    public boolean shareSucceeded = false;
    public boolean shareFailed = false;

    public void appendTrackParams(String bodyId) {
        // 被排除的url不追加统计参数
        boolean excludedUrl = UserPrefs.isExcludedUrl(this,shareUrl);
        if (!excludedUrl) {
            //如果有登录用户，就加上用户参数
            if (!TextUtils.isEmpty(UserPrefs.getUserId(this))) {
                String uid = UserPrefs.getUserId(Sharedialog_Activity.this);
                if (shareUrl.contains("?")) {
                    shareUrl += "&uid=" + uid;
                } else {
                    shareUrl += "?uid=" + uid;
                }
            }

            String appId = AppConfig.appId;

            if (shareUrl.contains("?")) {
                shareUrl += "&aid=" + appId;
            } else {
                shareUrl += "?aid=" + appId;
            }
            if (shareUrl.contains("?")) {
                shareUrl += "&pt=" + bodyId;
            } else {
                shareUrl += "?pt=" + bodyId;
            }
        }

        // 加入分享标识
        if (shareUrl.contains("?")) {
            shareUrl += "&fxbs=1";
        } else {
            shareUrl += "?fxbs=1";
        }
        LogUtil.log("分享后的地址" + shareUrl);
    }

    /**
     * Index of the stored favorite that matches the current page, set by refreshFavoriteState.
     * toggleFavorite deletes the entry at this index.
     */
    int favoriteIndex = 0;
    boolean favorited = false;

    private String author = "";
    private String authorImg = "";

    /**
     * These fields stay "" when the extras are absent. Most branches test only listTitle, so
     * listUrl and listImages are used only alongside a title.
     */
    private String taskHelp = "";//视频分享的内容
    private String listTitle = "";//标题
    private String listImages = "";//图片
    private String listUrl = "";//跳转的URL

    /**
     * Desc 添加收藏
     */
    public void addFavorite() {
        // Saves the current page as one FavoriteItem. An empty current URL only shows the failure
        // toast. The stored url is WebActivity.currentUrl, the same value refreshFavoriteState
        // later compares against.
        List<FavoriteItem> favoriteList = new ArrayList<FavoriteItem>();
        String urlString = WebActivity.currentUrl;
        if (urlString.equals("")) {
            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
        } else {
            String tempUrl = "";
            // The image is stored only when the page has a share image. It is joined with the base
            // URL prefix and "/" through CheckStartWithHttpUtil, and otherwise left as "".
            if(WebActivity.shareImageUrl!=null &&!WebActivity.shareImageUrl.equals("")
                    && WebActivity.shareImageUrl.length() != 0){
                String mIconUrlpack = WebActivity.baseUrlPrefix + "/";
                tempUrl = CheckStartWithHttpUtil.isStartHttp(mIconUrlpack,
                        WebActivity.shareImageUrl);
            }

            // Fields in order: page title, share content, current URL, WebActivity.lastShareUrl
            // and the built image address.
            favoriteList.add(new FavoriteItem(WebActivity.pageTitle,
                    WebActivity.shareContent, urlString,
                    WebActivity.lastShareUrl,
                    tempUrl));
            Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
            // The label and flag change before saveAll runs. If saveAll throws, toggleFavorite
            // catches it after the toast and label have already changed.
            saveText.setText("已收藏");
            favorited = true;
            dao.saveAll(favoriteList);

            // The statistics SDK gets a collect record of kind 1 when enabled. Otherwise only the
            // "17jsbh" app logs a behaviour.
            if(AppConfig.isStatisticsEnabled()){
                int kind = 1;
                StatisticsMainInit.newsInfoCollect(UserPrefs.getUserId(this), WebActivity.lastShareUrl,WebActivity.pageTitle,kind+"");
            }else{
                if ("17jsbh".equals(AppConfig.appId)) {
                    Monitor_bh.saveBehaviors_collect(this, 10, WebActivity.lastShareUrl, 10);
                }
            }

            // The collect event uses the list URL when a list title exists, else shareUrl.
            // shareUrl was rebuilt on this click without tracking parameters.
            if(!TextUtils.isEmpty(listTitle)){
                com.allyes.analytics.data.message.CountEvent urlE = Monitor.GetPublicCountEvent(StringUtil.truncate(WebActivity
                        .pageTitle, 30), null, null, listUrl);
                com.allyes.analytics.data.message.CountEvent urlP = Monitor.GetPrivateCountEvent(StringUtil.truncate(WebActivity
                        .pageTitle, 30), null, null, listUrl, null, null);
                Monitor.CountEvent(Sharedialog_Activity.this, CountEventType.NEWSCOLLECT.getCode()+"", urlE, urlP);
            }else {
                com.allyes.analytics.data.message.CountEvent urlE = Monitor.GetPublicCountEvent(StringUtil.truncate(WebActivity.pageTitle, 30), null, null, shareUrl);
                com.allyes.analytics.data.message.CountEvent urlP = Monitor.GetPrivateCountEvent(StringUtil.truncate(WebActivity.pageTitle, 30), null, null, shareUrl, null, null);
                Monitor.CountEvent(Sharedialog_Activity.this, CountEventType.NEWSCOLLECT.getCode()+"", urlE, urlP);
            }
        }
    }

    /**
     * 设置收藏图标
     */
    public void refreshFavoriteState() {
        // Marks the page as favorited if WebActivity.currentUrl matches a stored url, and keeps that
        // entry's index for toggleFavorite. The first match wins. With no match the label ends as
        // "收藏". With an empty list, or in video mode 1, the label is left as the layout set it.
        List<FavoriteItem> favoriteList = dao.getAll();
        for (int i = 0; i < favoriteList.size(); i++) {
            // In video mode 1 the loop checks nothing, so the label keeps whatever it had.
            if (videoMode != 1) {
                if (!TextUtils.isEmpty(WebActivity.currentUrl)
                        && WebActivity.currentUrl.equals(favoriteList.get(i).url
                        + "")) {
                    saveText.setText("已收藏");
                    favoriteIndex = i;
                    favorited = true;
                    return;
                } else {
                    // Each non-matching entry resets the flag and label, but a later match still
                    // wins because the match branch returns immediately.
                    favorited = false;
                    saveText.setText("收藏");
                }
            }
        }
    }

    /**
     * Desc 停止
     */
    @Override
    protected void onStop() {
        // Closes the progress dialog whenever the sheet leaves the screen, including while a
        // platform app is in front.
        super.onStop();
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The DAO is closed here, so no favorite work may run after destruction.
        dao.close();
    }

    /**
     * Scans every installed package for an exact package name match. It returns false when the
     * list is null or no entry matches.
     */
    public boolean isAppInstalled(final String bundleName) {
        PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals(bundleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds when the store is empty or the page is not favorited, and otherwise deletes the entry
     * at favoriteIndex. A failed delete keeps the "已收藏" state. Any exception is only logged.
     */
    public void toggleFavorite() {
        try {
            List<FavoriteItem> favoriteList = dao.getAll();
            if (favoriteList.size() == 0) {
                addFavorite();
            } else if (favorited) {
                if (dao.delete(favoriteList.get(favoriteIndex).id)) {
                    Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
                    saveText.setText("收藏");
                    favorited = false;
                } else {
                    Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    saveText.setText("已收藏");
                    favorited = true;
                }
            } else {
                addFavorite();
            }
        } catch (Exception e) {
            LogUtil.log("收藏出错");
        }
    }

    /**
     *@Description 验证userId、userAgent、freshToken
     */
    public void checkLoginToken(final Context context, final int actionType) {
        // Posts the stored freshToken, user id and device id as form fields to
        // AppConfig.validateLoginPath. The answer arrives asynchronously, after the share or
        // favorite action has already started.
        HttpUtils htUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String freshTokens = UserPrefs.getFreshToken(context);
        String userIds = UserPrefs.getUserId(context);
        String userAgents = UserPrefs.getDeviceId(context);
        params.addBodyParameter("freshToken",freshTokens);
        params.addBodyParameter("userId",userIds);
        params.addBodyParameter("userAgent",userAgents);
        htUtils.send(HttpRequest.HttpMethod.POST, AppConfig.validateLoginPath, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A network failure only closes the progress dialog. Any exception from
                        // dismiss is swallowed so the callback ends quietly.
                        try{
                            dialog.dismiss();
                        }catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        ValidateLoginBean bean = JsonUtils.jsonObject(ValidateLoginBean.class, arg0.result);
                        // An unparseable body gives a null bean and counts as a rejection, the
                        // same as any return code other than "0". The server message is shown only
                        // when one exists.
                        if(bean==null||!"0".equals(bean.getReturnCode())){
                            try{
                                dialog.dismiss();
                            }catch (Exception e1) {
                            }
                            if(bean!=null&&bean.getReturnMsg()!=null){
                                CheckTokenUtils.ShowToastMsg(context, bean.getReturnMsg());
                            }
                            // A rejected or unparseable answer always ends in
                            // ExitActivityUtil.ExitActivity, whether or not a message was shown.
                            ExitActivityUtil.ExitActivity(context);
                        }
                    }
                });
    }

}
