/*
 * Plays a video full screen and lets the user share it. onCreate reads share fields and the "url"
 * extra from the launching intent, configures VideoPlayerView and starts playback. The more button
 * first asks for storage write permission through RxPermissions, and only after a grant passes the
 * share fields to PagerShareUtil. onResume and onPause restart and pause the player and report
 * paired start and end page events. For one app code they also time the visit in seconds and
 * record it against shareId.
 */
package com.valmelia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.allyes.analytics.data.message.PageEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.util.Monitor;
import com.valmelia.util.Monitor_bh;
import com.valmelia.util.PagerShareUtil;
import com.valmelia.view.VideoPlayerView;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.PageType;

public class PLMediaPlayerActivity extends Activity {


    /**
     * Stays null when the launching intent is null, because it is only looked up inside that
     * branch.
     */
    private VideoPlayerView playerView;
    //分享id
    private String shareId = "";
    //分享图片地址
    private String shareImg = "";
    //分享标题
    private String shareTitle = "";
    //分享简介
    private String shareContent = "";
    //分享路径
    private String shareUrl = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before setContentView, because Android only accepts requestWindowFeature before
        // content is added to the window.
        initWindow();//初始化窗口

        setContentView(R.layout.activity_plmediaplayer);

        Intent intent = getIntent();

        String videoPath;//视频播放地址

        if (null != intent) {
            //分享视频
            Bundle bundle_share = intent.getExtras();
            // Bundle.getString returns null for a missing key, so absent extras replace the ""
            // defaults with null. The more button only gets its listener here, so without extras
            // tapping it does nothing.
            if (null != bundle_share) {
                shareId = bundle_share.getString("shareId");//分享id
                shareImg = bundle_share.getString("shareImg");//分享图片
                shareTitle = bundle_share.getString("shareTitle");//分享标题
                // The description is read from the "shareContext" key, not "shareContent".
                shareContent = bundle_share.getString("shareContext");//分享简介
                shareUrl = bundle_share.getString("shareUrl");//分享地址


                //为分享按钮设置点击事件
                findViewById(R.id.img_more_play).setOnClickListener(this::onMoreClick);
            }

            //获取视频播放地址
            videoPath = intent.getStringExtra("url");

            playerView = findViewById(R.id.player_view);
            playerView.setOnFullScreenClickListener(this);//设置点击事件
            playerView.isShowFullScreenBtn(true);//是否显示全屏按钮
            playerView.isShowPlayerBottomBar(true);//是否显示整个底部控制栏
            playerView.isShowCenterPlayerBtn(true);//是否显示中央播放按钮
            playerView.isTouchForPause(true);//触屏事件暂定
            // setPlayerPath returns the view, so start is chained onto it; without a "url" extra
            // the path is null.
            playerView.setPlayerPath(videoPath).start();//设置播放地址并开始播放
        } else {
            Toast.makeText(this, "提示：数据传递异常", Toast.LENGTH_SHORT).show();
        }

    }

    @SensorsDataInstrumented
    private void onMoreClick(View view) {
        // The share only runs inside the subscription callback, after the permission request
        // yields a result.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPermissionResult(Boolean result) {
        // result is a boxed Boolean and is unboxed here.
        if (result) {
            //请求权限后执行："已授权"
            LogUtil.debug("分享的图标：" + shareImg);
            LogUtil.debug("分享的标题：" + shareTitle);
            LogUtil.debug("分享的内容：" + shareContent);
            LogUtil.debug("分享的地址：" + shareUrl);
            //分享视频
            PagerShareUtil.toShare(PLMediaPlayerActivity.this, shareImg, shareTitle, shareContent, shareUrl);
        } else {
            //请求权限后执行："未授权"
            Toast.makeText(PLMediaPlayerActivity.this, "提示：需要授权存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        //默认把MenuItem id 为 android.R.id.home 的返回按钮事件关闭整个Activity
        if (item.getItemId() == android.R.id.home) {
            // finish only schedules the close; the event still goes to the superclass and to the
            // click tracker below.
            this.finish();
        }
        boolean returnValue = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return returnValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when the activity was created without an intent.
        if (playerView != null) {
            playerView.start();
        }
        PageEvent globalPage = Monitor.GetPublicPageEvent(PageType.VIDEODETAILS.getPageName(), null, null, null);
        PageEvent localPage = Monitor.GetPrivatePageEvent(PageType.VIDEODETAILS.getPageName(), null, null, null, null, null);
        Monitor.PageEvent(this, "start", PageType.VIDEODETAILS.getPageId(), globalPage, localPage);

        //行为采集
        if ("17jsbh".equals(AppConfig.appCode)) {
            // Whole seconds since the epoch; 0 means no visit is being timed.
            startTime = (int) (System.currentTimeMillis() / 1000);
        }
    }

    /**
     * Set in onResume and cleared in onPause, so each resume and pause pair is timed once.
     */
    private int startTime = 0;

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
        PageEvent globalPage = Monitor.GetPublicPageEvent(PageType.VIDEODETAILS.getPageName(), null, null, null);
        PageEvent localPage = Monitor.GetPrivatePageEvent(PageType.VIDEODETAILS.getPageName(), null, null, null, null, null);
        Monitor.PageEvent(this, "end", PageType.VIDEODETAILS.getPageId(), globalPage, localPage);

        //行为采集
        if ("17jsbh".equals(AppConfig.appCode) && startTime > 0) {
            int endTime = (int) (System.currentTimeMillis() / 1000);
            // For example, a resume at 1000 s and a pause at 1045 s give 45, which is saved with
            // shareId; a result of 0 or an empty shareId saves nothing.
            int currentPlayTime = endTime - startTime;
            if (currentPlayTime > 0 && !TextUtils.isEmpty(shareId)) {
                Monitor_bh.saveBehaviors_zhibo(this, 5, shareId, 80, currentPlayTime);
            }
            // Reset so that a later pause without a fresh resume cannot record the same interval
            // again.
            startTime = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the end of the activity's life on to the player view.
        playerView.onDestroy();
    }



    //初始化窗口
    private void initWindow() {
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /**
         * 设置当前窗口为全屏显示
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /**
         * 保持屏幕常亮
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
