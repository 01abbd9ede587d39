package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.VideoView;

import com.valmelia.Jobs;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.view.VideoPlayerView;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import unnamed.AppConfig;

/** J38 video players: the on-demand player (JiaoZi) and the live player play the URL they are given, and share it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {
    private static final String VIDEO = AppConfig.HOST + "/page/video?videoUrl=m1.mp4";

    @Test
    public void vodPlaysAndSharesWithStoragePermission() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        JZPlayerActivity player = Robolectric.buildActivity(JZPlayerActivity.class, play(VIDEO, "VOD")).setup().get();
        JzvdStd view = player.findViewById(R.id.jz);
        Jobs.await(() -> view.getState() == Jzvd.STATE_PLAYING);
        assertEquals(VIDEO, view.getUrl());
        assertEquals("城市故事", view.getTitle());

        player.findViewById(R.id.img_more_play).performClick();
        answerPermission(player, PackageManager.PERMISSION_DENIED);
        assertEquals("提示：需要授权存储权限", ShadowToast.getTextOfLatestToast());

        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player.findViewById(R.id.img_more_play).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信", sheet.getListView().getAdapter().getItem(0));
        shadowOf(sheet).clickOnItem(0);
        Jobs.await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void livePlaysPausesAndResumes() {
        String live = AppConfig.HOST + "/page/live?videoUrl=l1.m3u8";
        ActivityController<PLMediaPlayerActivity> screen =
                Robolectric.buildActivity(PLMediaPlayerActivity.class, play(live, "LIVE")).setup();
        PLMediaPlayerActivity player = screen.get();
        VideoPlayerView view = player.findViewById(R.id.player_view);
        ShadowVideoView video = shadowOf((VideoView) view.getChildAt(0));
        assertEquals(live, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("暂停\n全屏\n", Jobs.text(view));

        Jobs.find(view, "暂停").performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        screen.pause().resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** The player Intent as the lists send it (JumpInterfaceUtil.toPlayVideo). */
    private static Intent play(String url, String type) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle share = new Bundle();
        share.putString("shareId", "m1");
        share.putString("shareTitle", "城市故事");
        share.putString("shareContext", "城市故事");
        share.putString("shareUrl", AppConfig.HOST + "/share/video?title=x");
        JumpInterfaceUtil.toPlayVideo(list, url, "城市故事", type, share);
        return shadowOf(list).getNextStartedActivity();
    }

    /** The user's answer to the storage permission prompt. */
    private static void answerPermission(Activity activity, int answer) {
        RxPermissions.PermissionsFragment prompt = (RxPermissions.PermissionsFragment)
                activity.getFragmentManager().findFragmentByTag("RxPermissions");
        prompt.onRequestPermissionsResult(42, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {answer});
    }
}
