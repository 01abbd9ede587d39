/*
 * Plays one video from the intent's "url" and "title" extras in a Jzvd standard player backed by
 * JZMediaIjk, turned 90 degrees for landscape display. When the intent carries extras, the more
 * button shares the video: it first asks for write access to storage through RxPermissions and
 * calls PagerShareUtil only if access is granted. onResume and onPause send "start" and "end"
 * events for the video details page to Monitor. Playback is released in both onPause and
 * onDestroy.
 */
package com.valmelia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.allyes.analytics.data.message.PageEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.util.Monitor;
import com.valmelia.util.PagerShareUtil;
import com.valmelia.view.JZMediaIjk;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import unnamed.LogUtil;
import unnamed.PageType;

public class JZPlayerActivity extends Activity {

    private JzvdStd player;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jzplayer);

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The share listener is attached only when extras exist; without them the more button
            // has no click action, while the player is still set up below.
            if(bundle!=null) {
                //视频分享字段
                final String Img = bundle.getString("shareImg");
                final String Title = bundle.getString("shareTitle");
                final String Content = bundle.getString("shareContext");
                final String url = bundle.getString("shareUrl");
                findViewById(R.id.img_more_play).setOnClickListener(v -> requestStoragePermissionAndShare(Img, Title, Content, url, v));
            }

            player = findViewById(R.id.jz);
            String title = intent.getStringExtra("title");
            String videoUrl = intent.getStringExtra("url");
            player.setUp(videoUrl, title, 0, JZMediaIjk.class);

            //设置横屏全屏
            Jzvd.setTextureViewRotation(90);
            Jzvd.setVideoImageDisplayType(1);
            player.startVideo();
        } else {
            Toast.makeText(this, "提示：数据传递异常", Toast.LENGTH_SHORT).show();
        }

    }
    @SensorsDataInstrumented
    private void requestStoragePermissionAndShare(final String shareImg, final String title, final String content,  final String shareUrl, View view) {
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(grant -> shareContent(shareImg, title, content, shareUrl, grant));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * grant is the RxPermissions outcome: true sends the share, false shows a toast asking for
     * storage access.
     */
    private void shareContent(String shareImg, String title, String content, String shareUrl, Boolean grant) {
        if(grant){
            LogUtil.log("分享的图标："+shareImg);
            LogUtil.log("分享的标题："+title);
            LogUtil.log("分享的内容："+content);
            LogUtil.log("分享的地址："+shareUrl);
            PagerShareUtil.toShare(this, shareImg, title, content, shareUrl);
        }else{
            Toast.makeText(this,"提示：需要授权存储权限", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the activity, yet the call still falls through to super and to menu
        // tracking.
        if (id == android.R.id.home) {
            finish();
        }
        boolean ret = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageEvent PublicPageEvent = Monitor.GetPublicPageEvent(PageType.VIDEODETAILS.getPageName(),null,null,null);
        PageEvent PrivatePageEvent = Monitor.GetPrivatePageEvent(PageType.VIDEODETAILS.getPageName(),null,null,null,null,null);
        // The "start" event pairs with the "end" event sent in onPause, both tagged with the video
        // details page id.
        Monitor.PageEvent(this,"start", PageType.VIDEODETAILS.getPageId(), PublicPageEvent,PrivatePageEvent );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause stops playback as soon as the screen is left; onDestroy repeats the
        // release.
        Jzvd.releaseAllVideos();
        PageEvent PublicPageEvent = Monitor.GetPublicPageEvent(PageType.VIDEODETAILS.getPageName(),null,null,null);
        PageEvent PrivatePageEvent = Monitor.GetPrivatePageEvent(PageType.VIDEODETAILS.getPageName(),null,null,null,null,null);
        Monitor.PageEvent(this,"end", PageType.VIDEODETAILS.getPageId(), PublicPageEvent,PrivatePageEvent );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}
