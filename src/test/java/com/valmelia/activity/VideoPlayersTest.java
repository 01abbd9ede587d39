/*
 * Opens both player screens with the exact Intent that JumpInterfaceUtil.toPlayVideo builds, then
 * drives them through Robolectric shadows. The on-demand test registers media info for its URL
 * with ShadowMediaPlayer and hands the texture view a surface. It then waits for playback, taps
 * the controls, pauses and resumes, and opens sharing, first with storage denied and then granted.
 * The live test checks that the VideoView got the path and follows its state through the pause
 * button and through an activity pause and resume.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.valmelia.Jobs;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.view.VideoPlayerView;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.time.Duration;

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

/**
 * Video players: the on-demand player (JiaoZi) and the live player play the URL they are given, pause and resume
 * from their controls, and share it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {
    /**
     * This one URL keys the registered media info and is the URL the player must report as
     * current, so both uses must match exactly.
     */
    private static final String VIDEO = AppConfig.HOST + "/page/video?videoUrl=m1.mp4";

    @Test
    public void vodPlaysPausesResumesAndShares() {
        // A clip of 60000 ms (one minute) whose preparation takes 0 ms.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 0);
        media.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);   // the first frame shows
        // ShadowMediaPlayer rejects a data source that has no registered media info, so playback
        // depends on this registration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), media);
        JZPlayerActivity player = Robolectric.buildActivity(JZPlayerActivity.class, play(VIDEO, "VOD")).setup().get();
        JzvdStd view = player.findViewById(R.id.jz);
        // Robolectric draws no frames: the texture view gets its surface as the display would give it
        view.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // Preparing and starting finish on later looper turns, so the test polls isPlaying instead
        // of asserting at once.
        Jobs.await(() -> view.mediaInterface.isPlaying());
        // One more second of main-looper time delivers the info scheduled at 100 ms before the
        // state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Jzvd.STATE_PLAYING, view.state);
        assertEquals(VIDEO, view.jzDataSource.getCurrentUrl());

        // A single tap on the container brings up the controls: the title from the Intent, the
        // start button and the progress bar.
        tap(view.textureViewContainer);
        String shown = Jobs.text(view);
        assertTrue(shown, shown.contains("城市故事\n"));
        assertTrue(view.startButton.isShown() && view.progressBar.isShown());
        // While the clip plays, the start button must carry the pause drawable.
        // getCreatedFromResId names the resource that the drawable was loaded from.
        assertEquals(cn.jzvd.R.drawable.jz_click_pause_selector, shadowOf(view.startButton.getDrawable()).getCreatedFromResId());

        // Clicking the button pauses playback. The button stays shown and its drawable flips to
        // the play selector.
        view.startButton.performClick();
        assertFalse(view.mediaInterface.isPlaying());
        assertTrue(view.startButton.isShown());
        assertEquals(cn.jzvd.R.drawable.jz_click_play_selector, shadowOf(view.startButton.getDrawable()).getCreatedFromResId());

        view.startButton.performClick();
        assertTrue(view.mediaInterface.isPlaying());
        assertEquals(Jzvd.STATE_PLAYING, view.state);

        player.findViewById(R.id.img_more_play).performClick();
        // The more button asks for storage through RxPermissions. Answering with a denial must end
        // in the "storage permission needed" toast.
        answerPermission(player, PackageManager.PERMISSION_DENIED);
        assertEquals("提示：需要授权存储权限", ShadowToast.getTextOfLatestToast());

        // Once storage is granted, the same click needs no answer and shows the share list
        // directly.
        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player.findViewById(R.id.img_more_play).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信", sheet.getListView().getAdapter().getItem(0));
        shadowOf(sheet).clickOnItem(0);
        // Choosing WeChat must end in the share-failed toast, which the test waits for because it
        // arrives later.
        Jobs.await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void livePlaysPausesAndResumes() {
        String live = AppConfig.HOST + "/page/live?videoUrl=l1.m3u8";
        ActivityController<PLMediaPlayerActivity> screen =
                Robolectric.buildActivity(PLMediaPlayerActivity.class, play(live, "LIVE")).setup();
        PLMediaPlayerActivity player = screen.get();
        VideoPlayerView view = player.findViewById(R.id.player_view);
        // The first child of the player view is the VideoView whose path and state ShadowVideoView
        // records.
        ShadowVideoView video = shadowOf((VideoView) view.getChildAt(0));
        assertEquals(live, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The expected text is the two control labels, pause and full screen, each followed by a
        // newline.
        assertEquals("暂停\n全屏\n", Jobs.text(view));

        Jobs.find(view, "暂停").performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // Pausing and resuming the activity must start the video again, even though it was paused
        // by hand just before.
        screen.pause().resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** The player Intent as the lists send it (JumpInterfaceUtil.toPlayVideo). */
    private static Intent play(String url, String type) {
        // Runs the real utility from a throwaway activity and takes the Intent it started. The
        // players therefore receive the same extras the lists send, including the share bundle.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle share = new Bundle();
        share.putString("shareId", "m1");
        share.putString("shareTitle", "城市故事");
        share.putString("shareContext", "城市故事");
        share.putString("shareUrl", AppConfig.HOST + "/share/video?title=x");
        JumpInterfaceUtil.toPlayVideo(list, url, "城市故事", type, share);
        return shadowOf(list).getNextStartedActivity();
    }

    /** A finger's single tap on the view, confirmed once no second tap follows. */
    private static void tap(View view) {
        // Both events share one downTime. The up event comes 50 ms after the down, which is short
        // enough to count as a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Half a second of looper time lets the double-tap window pass, so the gesture is
        // confirmed as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The user's answer to the storage permission prompt. */
    private static void answerPermission(Activity activity, int answer) {
        // This is the fragment RxPermissions adds while it asks. Calling its
        // onRequestPermissionsResult answers the prompt the way the system would.
        RxPermissions.PermissionsFragment prompt = (RxPermissions.PermissionsFragment)
                activity.getFragmentManager().findFragmentByTag("RxPermissions");
        prompt.onRequestPermissionsResult(42, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {answer});
    }
}
